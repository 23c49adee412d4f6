package com.torvobex.kids.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvobex.kids.MusicService;
import com.torvobex.kids.server.ApiServer;
import com.torvobex.kids.start.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    ApiServer server;

    @Before
    public void setUp() throws Exception {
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
        Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        SharedPreferences prefs = splash.getSharedPreferences("TorvoBexPreferences", 0);
        assertEquals("kid-1", prefs.getString("USER_ID", null));
        assertEquals(30, prefs.getInt("record_interval_in_sec", 0));
        assertEquals("US", server.user("kid-1").country);
        List<String> services = new ArrayList<>();
        for (Intent started; (started = shadowOf(splash).getNextStartedService()) != null; ) {
            services.add(String.valueOf(started.getComponent()));
        }
        assertTrue(services.toString(), services.contains(new ComponentName(splash, MusicService.class).toString()));
    }
}
