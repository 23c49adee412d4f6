/*
 * Turns each incoming push message that has extras into a fixed system notification, working on
 * IntentService's worker thread. onHandleIntent reads the extras, calls showNotification with a
 * set title and message, then passes the intent to GcmBroadcastReceiver.completeWakefulIntent.
 * Tapping the notification opens NotificationOpenActivity.
 */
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
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torvobex.kids.android.R;
import com.torvobex.kids.view.activity.NotificationOpenActivity;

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
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, refreshing its
			// extras instead of creating another.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
	
			builder.setSmallIcon(R.drawable.ic_music_notification)
					.setLargeIcon(bm)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setContentText(message)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(title))
					.setContentTitle(title);
					
					builder.setTicker(title);
	
			// Pattern of off and on times in ms: wait 1000, then vibrate 1000.
			builder.setVibrate(new long[] { 1000, 1000 });
			// The LED is on for 3000 ms and off for 3000 ms in turn.
			builder.setLights(Color.RED, 3000, 3000);
			builder.setAutoCancel(true);
	
			builder.setContentIntent(pendingIntent);
	
			Notification notification = builder.build();
	
			// The fixed id 1 makes each new notification replace the previous one rather than
			// stack.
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
        // The returned message type is discarded, so every message type with extras gets the same
        // notification.
        GoogleCloudMessaging.getInstance(this).getMessageType(intent);
		Log.v("notification", extras + "");
        // Null extras or a null intent throws and is caught below, so GcmBroadcastReceiver.completeWakefulIntent is
        // skipped in that case.
        if (!extras.isEmpty()) {
            Log.v("notification", extras + "");
			// The text is fixed; nothing from the extras is shown.
			showNotification("New episodes added", "Episodes in ANdroid");
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
		catch(Exception ex){
			
		}
	}
}
