/*
 * Registers a user on the local ApiServer, then drives the push paths: a token refresh, a push
 * broadcast and a service started with no extras. Robolectric records startService calls without
 * running the services. runStartedService does the system's part: it takes recorded intents until
 * it finds one for the given class and runs that service with it.
 */
package com.torvobex.kids.util.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torvobex.kids.start.Host;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.NotificationOpenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app = RuntimeEnvironment.getApplication();
    String userId;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        userId = Host.signIn();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** The system's part: runs the service of type that the app started with startService. */
    void runStartedService(Class<? extends Service> type) {
        Intent started;
        // Each recorded intent is used up as it is read, so started intents for other services are
        // dropped.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName()));
        // startCommand passes flags 0 and startId 1, as for a first start.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    @Test
    public void aTokenRefreshRegistersTheTokenAndTellsTheOpenMainScreen() {
        Host.startMusicService();
        // The test's own receiver listens for the same reg_complete action the open main screen is
        // expected to receive.
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean[] told = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("reg_complete"));

        // The InstanceID listener is started directly with its action. RegistrationIntentService,
        // which runStartedService then runs, is expected to have been started from it.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        runStartedService(RegistrationIntentService.class);
        // Waits until both have happened: the broadcast has arrived and the server has stored a
        // token for the user.
        Host.idleUntil(() -> told[0] && Host.server.user(userId).deviceToken != null);

        assertEquals("com.torvobex.kids.android:GCM:480215733694", Host.server.user(userId).deviceToken);
        // The sent-token flag is expected in the same preferences file that holds USER_ID.
        assertTrue(app.getSharedPreferences("TorvoBexPreferences", 0).getBoolean("SENT_TOKEN_TO_SERVER", false));
    }

    @Test
    public void aPushWithExtrasPostsTheNewEpisodesNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast reaches GcmBroadcastReceiver once the looper runs. The wakeful start is
        // only recorded, so GcmIntentService has to be run by hand.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "new"));
        Host.idleUntil(() -> true);
        runStartedService(GcmIntentService.class);
        Host.idleUntil(() -> shadowOf(notifications).size() == 1);

        // The notification is expected under id 1, and its tap intent is expected to open
        // NotificationOpenActivity.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("New episodes added", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationOpenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anIntentWithoutExtrasPostsNothing() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An explicit intent without extras, started with no receiver in between.
        Robolectric.buildService(GcmIntentService.class, new Intent(app, GcmIntentService.class)).create().startCommand(0, 1);
        // The sleep gives any background work time to finish before the looper idles, so a late
        // notification would still be counted.
        Thread.sleep(300);
        Host.idleUntil(() -> true);
        assertEquals(0, shadowOf(notifications).size());
    }
}
