/*
 * Base for Robolectric screen tests: before each test, Host starts the server, signs in and starts
 * the music service, and afterwards the server is stopped. A subclass calls launch to build
 * MainActivity and wait for the first list to fill. Every other helper reads main, so launch must
 * come first. The helpers find views inside fragments by tag, wait until RecyclerView rows are
 * laid out, answer the gate's sum and open a category by its shown title.
 */
package com.torvobex.kids.view.dashboard;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.server.ApiServer;
import com.torvobex.kids.start.Host;
import com.torvobex.kids.view.activity.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as a user meets it: the server stand-in, a signed-in user, the host's MusicService, and
 * MainActivity with the screens it stacks, found by their fragment tags.
 */
public abstract class ScreenTest {

    ApiServer server;
    String userId;
    SharedPreferences prefs;
    MainActivity main;
    ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        userId = Host.signIn();
        Host.startMusicService();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    public void launch() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        // Waits until the trend list is attached and has at least one child laid out, not just an
        // adapter with items.
        Host.idleUntil(() -> list(R.id.trend_list) != null && list(R.id.trend_list).getChildCount() > 0);
    }

    RecyclerView list(int id) {
        return (RecyclerView) main.findViewById(id);
    }

    /** The view id of the screen shown under tag, or null while that screen is not there. */
    <T extends View> T on(String tag, int id) {
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(tag);
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller assigns it.
        return screen == null || screen.getView() == null ? null : (T) screen.getView().findViewById(id);
    }

    RecyclerView list(String tag, int id, int rows) {
        // All three must hold at once: the view exists, its adapter has exactly rows items (rows 3
        // keeps waiting at 2 or 4), and at least one row is laid out.
        Host.idleUntil(() -> on(tag, id) != null && ((RecyclerView) on(tag, id)).getAdapter().getItemCount() == rows
                && ((RecyclerView) on(tag, id)).getChildCount() > 0);
        return on(tag, id);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    String title() {
        return main.getSupportActionBar().getTitle().toString();
    }


    /** Row position of list, scrolled into view. */
    View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewByPosition gives null until layout places the scrolled-to row, hence the wait.
        Host.idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Answers the sum that the parents' gate (the latest dialog) asks: "What is A + B". */
    void passTheGate() {
        Dialog gate = ShadowDialog.getLatestDialog();
        Matcher sum = Pattern.compile("What is (\\d+) \\+ (\\d+)").matcher(text(gate.getWindow().getDecorView(), R.id.alert_title));
        // matches() needs the whole title: "What is 3 + 4" passes and makes the answer 7, while a
        // trailing "?" would fail the test.
        assertTrue(sum.matches());
        ((EditText) gate.findViewById(R.id.alert_term)).setText(Integer.toString(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
        gate.findViewById(R.id.set_alert_btn).performClick();
    }

    void openCategory(int ageTab, String title) {
        ((TabLayout) main.findViewById(R.id.cat_tabs)).getTabAt(ageTab).select();
        // The condition is always true, so this ends at idleUntil's first check.
        Host.idleUntil(() -> true);
        RecyclerView categories = on("trend_fragment", R.id.trend_list);
        // There is no bound: rows are tried from 0 until one's trend_txt equals title, so for an
        // absent title the result rests on row's wait for a position that never appears.
        for (int i = 0; ; i++) {
            if (text(row(categories, i), R.id.trend_txt).equals(title)) {
                row(categories, i).performClick();
                return;
            }
        }
    }

}
