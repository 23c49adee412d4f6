/*
 * Checks connectivity and shows one offline alert at a time. isOnline is true when the active
 * network is connected or connecting, and false when there is no active network. showOfflineDialog
 * first dismisses any dialog this instance still shows, then shows a new one and keeps it in
 * dialog so dismissDialog can close it later. The dialog's button finishes the activity only when
 * the context is a SplashActivity.
 */
package com.torvobex.kids.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvobex.kids.view.activity.SplashActivity;

public class NetworkChecker {
	
	android.support.v7.app.AlertDialog.Builder dialogBuilder;
	android.support.v7.app.AlertDialog dialog;
	private static String TAG = "ReachabilityUtil";
	
	public void dismissDialog(){
		try{
			if(dialog != null && dialog.isShowing()){
				System.out.println("connec : here");
				dialog.dismiss();
			}
		}catch(Exception ex){
			
		}
	}
	
	public boolean isOnline(final Context context) {
	    ConnectivityManager manager = (ConnectivityManager) (context).getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
	    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
	    	return true;
	    }
	    return false;
	}
	
	public void showOfflineDialog(final Context context){
		try{
			dismissDialog();
			dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
			dialogBuilder.setTitle("This feature is only available online").setMessage("Please connect to Internet and try again.")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					if(context instanceof SplashActivity){
						((SplashActivity)context).finish();
					}
				}
			}); 
			 // Any exception from building or showing the dialog is swallowed, and no alert
			 // appears.
			 dialog = dialogBuilder.show();
		}catch(Exception ex){
		
		}
	}

}
