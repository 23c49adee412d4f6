package com.torvobex.kids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

/**
 * Forwards media button events as the local "media_btn_broadcast". Only ACTION_UP is forwarded,
 * so each press is handled once, not on both down and up. An intent without a key event is
 * dropped.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if(event != null && event.getAction() == KeyEvent.ACTION_UP){
            int keyCode = event.getKeyCode();
            Intent mediaButtonIntent = new Intent("media_btn_broadcast");
            mediaButtonIntent.putExtra("keycode", keyCode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mediaButtonIntent);
        }
    }
}
