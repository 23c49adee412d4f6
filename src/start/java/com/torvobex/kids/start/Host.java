/*
 * Static helpers used by AppStart and the tests. The one ApiServer and MusicService live in static
 * fields, so startServer must run before signIn, and stopServer after each use. startMusicService
 * makes every bindService receive the binder of the service it created. idleUntil moves the main
 * looper forward in small steps while real threads work, and shownTexts collects the text that is
 * visible on screen.
 */
package com.torvobex.kids.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvobex.kids.MusicService;
import com.torvobex.kids.android.R;
import com.torvobex.kids.server.ApiServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's and the system's part that Robolectric leaves out: the API server stand-in on this
 * machine, the media behind its episode URLs, the created MusicService whose binder bindService
 * hands over, and time passing on the main looper.
 */
public class Host {

    /**
     * Null until startServer runs and null again after stopServer. signIn reads it, so signIn
     * needs a started server.
     */
    public static ApiServer server;
    public static MusicService musicService;

    /** Starts the server stand-in at api_url and gives the player the media of its episodes. */
    public static ApiServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ApiServer(app.getString(R.string.api_url), app.getString(R.string.hash_string));
        server.start();
        // Each media URL the server reports is registered with ShadowMediaPlayer together with its
        // duration and a preparation delay of 0. A player pointed at one of these URLs therefore
        // prepares at once and reports that duration.
        for (Map.Entry<String, Integer> media : server.mediaDurations().entrySet()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getKey()),
                    new ShadowMediaPlayer.MediaInfo(media.getValue(), 0));
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Creates MusicService as startService would and hands its binder to every bindService. */
    public static MusicService startMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        // create runs onCreate only. onStartCommand is not called.
        musicService = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), musicService.onBind(null));
        return musicService;
    }

    /** A user the server knows, stored as the app stores it after its first start. */
    public static String signIn() {
        String userId = server.register();
        RuntimeEnvironment.getApplication().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE)
                .edit().putString("USER_ID", userId).commit();
        return userId;
    }

    /**
     * Runs the main looper, its clock going on with the real one, while the network and worker
     * threads answer, until done holds.
     */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Each round moves the looper clock 10 ms and runs what falls due, then sleeps 10 ms
            // of real time so that network and worker threads can post their results. done is
            // checked only after the looper has run, so a condition that is already true still
            // gets one looper step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked after done, so a condition that turns true in the last round
            // still counts as success.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idleUntil(BooleanSupplier done) {
        // Uses a 10 s limit.
        idleUntil(done, 10000);
    }

    /** The texts of every TextView under view that shows on the screen, in screen order. */
    public static void shownTexts(View view, List<String> texts) {
        // A view that is not VISIBLE, or whose global visible rectangle is empty, is skipped
        // together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews add nothing. Children are visited in index order, which sets the order
        // of texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
