/*
 * Fetches a GCM registration token and posts it to the setUserDeviceToken endpoint, storing in
 * SENT_TOKEN_TO_SERVER whether that step got through. Whatever the result, it then broadcasts
 * "reg_complete" locally so listeners learn the attempt has ended. onHandleIntent runs on the
 * IntentService worker thread, so the user-id wait inside ApiRequest's constructor blocks that
 * thread, not the UI.
 */
package com.torvobex.kids.util.notification;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.util.ApiRequest;

import java.util.HashMap;

public class RegistrationIntentService extends IntentService implements ApiRequest.ResultCallback{

    SharedPreferences prefs;
	public RegistrationIntentService() {
		super("RegIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
    	// prefs is set before the try because both sendTokenToServer and the catch block use it.
    	prefs = getSharedPreferences("TorvoBexPreferences", Activity.MODE_PRIVATE);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getString(R.string.gcm_sender_id), "GCM", null);
			
			Log.i("RegIntentService", "GCM Registration Token: " + token);

			// sendTokenToServer rethrows a failure to build the request and returns once it is
			// queued. A stored true therefore means the request was started, not accepted.
			sendTokenToServer(token);

			prefs.edit().putBoolean("SENT_TOKEN_TO_SERVER", true).apply();
		} catch (Exception e) {
			Log.d("RegIntentService", "Failed to complete token refresh", e);
			prefs.edit().putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
		}
		Intent registrationComplete = new Intent("reg_complete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
	
	private void sendTokenToServer(String token){
		try{
			// With no stored id the placeholder is read here and sent as user_id, since
			// ApiRequest's wait does not change these params.
			String userId = prefs.getString("USER_ID", "leela_first_time_user");
			RawJsonHandler handler = new RawJsonHandler();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_id", userId);
			params.put("device_token", token);
			params.put("os_type", "android");
			// This service is the ResultCallback with callerId 1, and a RawJsonHandler receives
			// the reply.
			new ApiRequest(this, "setUserDeviceToken", handler, this, params, this.getClass().getSimpleName(), 1);
			
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The server's answer is ignored here, so SENT_TOKEN_TO_SERVER never reflects it.
	 */
	@Override
	public void onResult(int resultCode, Boolean failed, int callerId) {
		
	}
}
