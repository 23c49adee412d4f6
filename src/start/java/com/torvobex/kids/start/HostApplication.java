/*
 * Declares the advertising-id action unbindable before MyApplication.onCreate runs, so that any
 * bind the app makes during its own startup is already refused.
 */
package com.torvobex.kids.start;

import static org.robolectric.Shadows.shadowOf;

import com.torvobex.kids.MyApplication;

/**
 * The app as this host starts it (robolectric.properties): the device has no Google Play services,
 * so a bind to the advertising-id service fails at once, as it does on such a device, instead of
 * waiting for ever on a thread of the app's executor.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
