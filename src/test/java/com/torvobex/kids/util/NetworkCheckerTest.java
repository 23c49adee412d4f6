/*
 * Takes the device offline in setUp by clearing the active network info, then checks the offline
 * notice on SplashActivity, MainActivity and PlayerActivity. A pause followed by resume makes an
 * activity check the network again, and putting back the saved NetworkInfo brings the device
 * online. The server and MusicService are started so that the screens can come up.
 */
package com.torvobex.kids.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torvobex.kids.start.Host;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.PlayerActivity;
import com.torvobex.kids.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Saved before setUp clears it, so the tests can bring back the default connected network.
     */
    NetworkInfo online = connectivity.getActiveNetworkInfo();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.startMusicService();
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    AlertDialog offlineNotice() {
        // Only the most recent dialog is checked. It must be showing and carry the offline
        // message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please connect to Internet and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    /** The notice shown again when the still offline screen is resumed. */
    AlertDialog offlineNoticeAfter(ActivityController<? extends Activity> controller) {
        // A pause and resume makes the activity run its resume-time network check again.
        controller.pause().resume();
        return offlineNotice();
    }

    @Test
    public void offlineTheSplashShowsTheNoticeWhoseButtonClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On the splash screen, the positive button is expected to finish the activity. Idling
        // runs any work the click posted.
        offlineNotice().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> true);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnlineTheSplashDismissesTheNoticeAndGoesOn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog notice = offlineNotice();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once back online, resuming is expected to dismiss the earlier notice and go on to
        // MainActivity.
        splash.pause().resume();
        assertFalse(notice.isShowing());
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void offlineTheMainAndPlayerScreensShowTheNoticeAndStayOpen() {
        // Each pass ends by clearing the network again, so the next screen also starts offline.
        for (Class<? extends Activity> screen : java.util.List.of(MainActivity.class, PlayerActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            AlertDialog notice = offlineNotice();
            // On these screens the button only closes the notice, and the activity is expected to
            // stay open.
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idleUntil(() -> !notice.isShowing());
            assertFalse(controller.get().isFinishing());
            AlertDialog again = offlineNoticeAfter(controller);
            shadowOf(connectivity).setActiveNetworkInfo(online);
            controller.pause().resume();
            // Resumed while online, the notice that showed again is expected to be dismissed.
            assertFalse(again.isShowing());
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
    }
}
