package com.torvobex.kids.util.notification;

import android.content.Intent;

import com.google.android.gms.iid.b;

public class MyInstanceIDListenerService extends b {
    
	/**
	 * Each call to a() starts RegistrationIntentService again to fetch and send a token.
	 */
	@Override
	public void a() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
	}
}
