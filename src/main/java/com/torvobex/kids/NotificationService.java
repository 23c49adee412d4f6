/*
 * Turns notification button actions into key codes on the local media-button broadcast that
 * MusicService listens for, so the player reacts as if a hardware key were pressed. The service is
 * started, never bound, and each start handles one action.
 */
package com.torvobex.kids;

import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Started by the notification buttons' PendingIntents. Each action is turned into a local
 * "media_btn_broadcast" whose key code MusicService.handleMediaKey maps to an action.
 */
public class NotificationService extends Service {
    String logTag = "NOTIFICATION_CLICK";

    /**
     * HEADSETHOOK is sent rather than a play or pause code because handleMediaKey toggles on it,
     * so one button serves both states.
     */
    public void sendPlayBroadcast(){
        Intent mediaButtonIntent = new Intent("media_btn_broadcast");
        mediaButtonIntent.putExtra("keycode", KeyEvent.KEYCODE_HEADSETHOOK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mediaButtonIntent);
    }

    public void sendNextBroadcast(){
        Intent mediaButtonIntent = new Intent("media_btn_broadcast");
        mediaButtonIntent.putExtra("keycode", KeyEvent.KEYCODE_MEDIA_NEXT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mediaButtonIntent);
    }

    public void sendPrevBroadcast(){
        Intent mediaButtonIntent = new Intent("media_btn_broadcast");
        mediaButtonIntent.putExtra("keycode", KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mediaButtonIntent);
    }

    /**
     * MEDIA_CLOSE makes MusicService leave the foreground and remove its notification; playback is
     * not stopped.
     */
    public void sendStopBroadcast(){
        Intent mediaButtonIntent = new Intent("media_btn_broadcast");
        mediaButtonIntent.putExtra("keycode", KeyEvent.KEYCODE_MEDIA_CLOSE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mediaButtonIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or empty action does nothing. The startforeground action and unknown actions
        // also fall through without a broadcast. START_NOT_STICKY keeps a killed service from
        // restarting, since each start is a single click.
        if (intent.getAction() == null || intent.getAction().isEmpty())
            return START_NOT_STICKY;
        else if (intent.getAction().equals(
                "com.torvobex.android.action.startforeground")) {

        } else if (intent.getAction().equals("com.torvobex.android.action.prev")) {
            Log.i(logTag, "Clicked Previous");
            sendPrevBroadcast();
        } else if (intent.getAction().equals("com.torvobex.android.action.play")) {
            Log.i(logTag, "Clicked Play");
            sendPlayBroadcast();
        } else if (intent.getAction().equals("com.torvobex.android.action.next")) {
            Log.i(logTag, "Clicked Next");
            sendNextBroadcast();
        } else if (intent.getAction().equals(
                "com.torvobex.android.action.stopforeground")) {
            Log.i(logTag, "Clicked close");
            sendStopBroadcast();
        }
        return START_NOT_STICKY;
    }
}
