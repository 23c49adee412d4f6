/*
 * Drives the splash screen under Robolectric against a local API server that Host starts before
 * each test and stops after it. The first test checks a first launch: a user is fetched, its id
 * and recording interval are saved in shared preferences, the music service is started and the
 * main screen opens. The second test replaces that server with a bare HttpServer on the port taken
 * from the api_url resource, so the app's requests reach it without other setup. It checks that a
 * refused request is asked again and that the main screen opens only after that.
 */
package com.torvobex.kids.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;
import com.torvobex.kids.MusicService;
import com.torvobex.kids.android.R;
import com.torvobex.kids.server.ApiServer;
import com.torvobex.kids.start.Host;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Handle on the running local server, read after the screen flow to see which user records the
     * app created or changed.
     */
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps user records from one test out of the next.
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void firstStartGetsAUserStoresItAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The splash work finishes asynchronously, so this polls until an activity is started; the
        // one-element array lets the lambda keep the intent it found.
        Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        SharedPreferences prefs = splash.getSharedPreferences("TorvoBexPreferences", 0);
        // The stored id and interval must match what the server returned, which proves the
        // response was parsed and persisted before navigating.
        assertEquals("kid-1", prefs.getString("USER_ID", null));
        assertEquals(30, prefs.getInt("record_interval_in_sec", 0));
        // The server-side record carrying country US shows the app sent the country when it asked
        // for the user.
        assertEquals("US", server.user("kid-1").country);
        List<String> services = new ArrayList<>();
        // Drains every started service, because only membership is asserted, not order or count.
        for (Intent started; (started = shadowOf(splash).getNextStartedService()) != null; ) {
            services.add(String.valueOf(started.getComponent()));
        }
        assertTrue(services.toString(), services.contains(new ComponentName(splash, MusicService.class).toString()));
    }

    @Test
    public void aRefusedGetUserIsAskedAgainAndOnlyItsAnswerOpensMain() throws Exception {
        // Stops the shared server first so its port is free for the peer bound below.
        Host.stopServer();
        // Counts requests; it is an array so the handler lambda can change it.
        int[] calls = {0};
        HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort()), 0);
        peer.createContext("/", exchange -> {
            byte[] json = "{\"user\":{\"id\":\"kid-9\"},\"settings\":{\"episode_send_progress_timer_interval_secs\":30}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The post-increment makes the first request see 0 and get 503; every later request
            // gets 200 with the same body.
            exchange.sendResponseHeaders(calls[0]++ == 0 ? 503 : 200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        peer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent[] next = new Intent[1];
            Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

            // Exactly two calls: one refused, then one accepted. A third would mean the app kept
            // asking after success.
            assertEquals(2, calls[0]);
            assertEquals("kid-9", splash.getSharedPreferences("TorvoBexPreferences", 0).getString("USER_ID", null));
        } finally {
            // Stops at once so the port is released before tearDown runs.
            peer.stop(0);
        }
    }
}
