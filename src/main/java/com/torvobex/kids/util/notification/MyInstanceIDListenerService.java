package com.torvobex.kids.util.notification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    
	/**
	 * Each call to onTokenRefresh() starts RegistrationIntentService again to fetch and send a token.
	 */
	@Override
	public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
	}
}
