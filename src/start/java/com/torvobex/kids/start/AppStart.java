/*
 * Runs one full app start on Robolectric. It starts the local ApiServer and MusicService through
 * Host, launches SplashActivity from a launcher intent, waits for it to ask for the next activity,
 * and builds MainActivity from that intent. Once MainActivity's list has rows, it prints the
 * visible texts and writes the window as a PNG. The server is stopped in finally, so its port is
 * released even when a wait times out or a step throws.
 */
package com.torvobex.kids.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvobex.kids.android.R;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.SplashActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app (README: mvn -Pstart test): the server stand-in on this machine, then the
 * launcher opens SplashActivity on Robolectric as the device, until MainActivity shows. Prints the
 * texts on that screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        try {
            Host.startMusicService();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // setup takes the activity through create, start, resume and visible, as a launch on a
            // device would.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // A one-element array lets the lambda keep the intent it found, because a lambda can
            // only capture effectively final locals.
            Intent[] next = new Intent[1];
            // Robolectric records the intent the splash starts but does not open that activity, so
            // MainActivity is built by hand from it. The wait allows 20 s because the splash waits
            // for network replies first.
            Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            // Both checks are needed: the list view must exist and at least one row must be laid
            // out. This wait uses the default 10 s limit.
            Host.idleUntil(() -> main.findViewById(R.id.trend_list) != null
                    && ((RecyclerView) main.findViewById(R.id.trend_list)).getChildCount() > 0);

            View screen = main.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            Host.shownTexts(screen, texts);
            System.out.println("Screen " + main.getClass().getSimpleName() + " (user "
                    + main.getSharedPreferences("TorvoBexPreferences", 0).getString("USER_ID", "") + "):");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            // The class runs in NATIVE graphics mode, which is what lets draw put real pixels into
            // this bitmap.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        } finally {
            Host.stopServer();
        }
    }
}
