package com.torvobex.kids.util.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.aa;
import android.util.Log;

import com.google.android.gms.b.a_2;
import com.torvobex.kids.android.R;
import com.torvobex.kids.view.activity.NotificationOpenActivity;

/**
 * Posts a fixed-text notification for each incoming intent that has extras.
 */
public class GcmIntentService extends IntentService {

	private NotificationManager notificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private void showNotification(String title, String message) {
		Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher);
		try{
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(getApplicationContext(), NotificationOpenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
			// notification replaces the intent's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			aa.c builder = new aa.c(this);
	
			builder.a(R.drawable.ic_music_notification)
					.a(bm)
					.b(2)
					.a((CharSequence) message)
					.a(new aa.b().a(title))
					.b(title);
					
					builder.c(title);
	
			builder.a(new long[] { 1000, 1000 });
			builder.a(Color.RED, 3000, 3000);
			builder.b(true);
	
			builder.a(pendingIntent);
	
			Notification notification = builder.a();
	
			// The fixed id 1 makes each new notification replace the previous one instead of
			// stacking.
			notificationManager.notify(1, notification);
		}catch (SecurityException se){
			se.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		try{
		Bundle extras = intent.getExtras();
        a_2.a(this).a(intent);
		Log.v("notification", extras + "");
        // Null extras or a null intent throws and is caught below, so GcmBroadcastReceiver.a is
        // skipped in that case.
        if (!extras.isEmpty()) {
            Log.v("notification", extras + "");
			showNotification("New episodes added", "Episodes in ANdroid");
        }
        GcmBroadcastReceiver.a(intent);
		}
		catch(Exception ex){
			
		}
	}
}
