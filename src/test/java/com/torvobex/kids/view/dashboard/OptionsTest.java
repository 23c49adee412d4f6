/*
 * Tests the Options tab of the main screen: an 11-row list of section headers and option rows,
 * each of which opens a sub-screen or an outside intent. Tests seed the current user's record on
 * Host.server before opening Options, which controls what the Listened and Rated lists load. Then
 * they tap rows by label and check titles, row contents, preferences, server records and started
 * intents. The Age visibility test also checks that its switches survive a lifecycle restart and a
 * recycled row holder, and that a relaunched main screen greys the hidden tab.
 */
package com.torvobex.kids.view.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;

import com.torvobex.kids.adapters.AgeLimitAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.start.Host;
import com.torvobex.kids.view.activity.PlayerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends ScreenTest {

    /**
     * Launches, picks the second top tab and waits for all 11 Options rows before handing the list
     * back.
     */
    RecyclerView openOptions() {
        launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        return list("dashboard_fragment", R.id.play_list, 11);
    }

    /** The Options row labelled label, tapped. */
    void tapOption(String label) {
        RecyclerView options = on("dashboard_fragment", R.id.play_list);
        for (int i = 0; i < 11; i++) {
            if (text(row(options, i), R.id.dashboard_txt).equals(label)) {
                row(options, i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void theOptionsListHasItsSectionsRowsAndIcons() {
        RecyclerView options = openOptions();
        assertEquals("Options", title());
        assertEquals("DASHBOARD", text(row(options, 0), R.id.header_txt));
        // Header rows show no icon.
        assertEquals(View.GONE, row(options, 0).findViewById(R.id.icon_name).getVisibility());
        assertEquals("Listened", text(row(options, 1), R.id.dashboard_txt));
        assertEquals(R.drawable.ic_listened,
                shadowOf(((ImageView) row(options, 1).findViewById(R.id.icon_name)).getDrawable()).getCreatedFromResId());
        assertEquals("SETTINGS", text(row(options, 3), R.id.header_txt));
        assertEquals("Age visibility", text(row(options, 4), R.id.dashboard_txt));
        assertEquals("Contact Us (v 1.0)", text(row(options, 9), R.id.dashboard_txt));
    }

    @Test
    public void listenedShowsTheStartedEpisodesAndPlaysFromThatList() {
        // Seeded before opening, so the Listened screen loads these two ids.
        Host.server.user(userId).listened.addAll(Arrays.asList(1004, 1006));
        openOptions();
        tapOption("Listened");
        RecyclerView listened = list("listened_fragment", R.id.search_list, 2);
        assertEquals("Listened (2)", title());
        // Row 1 plays episode 1004, so the rows list the seeded ids in reverse order and Hello,
        // Mars is 1006.
        assertEquals("Hello, Mars", text(listened.getChildAt(0), R.id.podcast_title));

        listened.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // CURRENT_POS is the tapped row, and the service's playlist is this same list, so index 1
        // is the tapped episode.
        assertEquals(1, play.getIntExtra("CURRENT_POS", -1));
        assertEquals(1004, Host.musicService.getPlaylist().get(1).getEpisodeId());
        // The click reaches the server asynchronously.
        Host.idleUntil(() -> Host.server.user(userId).clicks.contains("1004@20000001"));
    }

    @Test
    public void listenedWithNothingStartedShowsTheEmptyBox() {
        openOptions();
        tapOption("Listened");
        Host.idleUntil(() -> on("listened_fragment", R.id.no_episode_available_box) != null
                && on("listened_fragment", R.id.no_episode_available_box).getVisibility() == View.VISIBLE);
        assertEquals("Listened", title());
    }

    @Test
    public void ratedGroupsTheEpisodesUnderFiveStarHeadersAndPlaysTheSortedList() {
        // Two five-star ratings, one two-star and one one-star, for four rated episodes.
        Host.server.user(userId).ratings.put(1008, 1);
        Host.server.user(userId).ratings.put(1002, 2);
        Host.server.user(userId).ratings.put(1001, 5);
        Host.server.user(userId).ratings.put(1005, 5);
        openOptions();
        tapOption("Rated");
        // Nine rows are five star headers plus the four episodes placed under them.
        RecyclerView rated = list("rated_fragment", R.id.search_list, 9);
        assertEquals("Rated (4)", title());
        // Header rows run from 5 down to 1 stars, carrying counts 2, 0, 0, 1, 1; null marks
        // episode rows, which are skipped, and stars drops by one at each header.
        String[] counts = {"(2)", null, null, "(0)", "(0)", "(1)", null, "(1)", null};
        float stars = 5;
        for (int i = 0; i < 9; i++) {
            View row = row(rated, i);
            if (counts[i] != null) {
                assertEquals(counts[i], text(row, R.id.rating_count));
                assertEquals(stars--, ((RatingBar) row.findViewById(R.id.header_rating)).getRating(), 0);
            }
        }
        // Row 6 sits under the two-star header, so it is episode 1002.
        assertEquals("The Lost Blanket", text(row(rated, 6), R.id.podcast_title));

        row(rated, 6).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // The playlist leaves out headers: the two five-star episodes come first, so row 6 becomes
        // position 2 and the five-star 1001 is position 0.
        assertEquals(2, play.getIntExtra("CURRENT_POS", -1));
        assertEquals(1002, Host.musicService.getPlaylist().get(2).getEpisodeId());
        assertEquals(1001, Host.musicService.getPlaylist().get(0).getEpisodeId());
    }

    @Test
    public void ageVisibilitySavesAndSendsASwitchAndTheCategoriesThenGreyThatTab() {
        // The selected group, 5-8, must show in the instruction text, and its switch cannot be
        // turned off.
        prefs.edit().putInt("age_selected", 1).commit();
        openOptions();
        tapOption("Age visibility");
        RecyclerView ages = list("age_visiblity_fragment", R.id.permission_list, 4);
        assertEquals("Age Group child lock", title());
        assertTrue(text(main.findViewById(R.id.content_frame).getRootView(), R.id.age_visibility_instruction_text).contains("5-8"));
        assertEquals("5-8 years old", text(row(ages, 1), R.id.age_limit));
        assertFalse(row(ages, 1).findViewById(R.id.age_switch).isEnabled());
        Switch teens = (Switch) row(ages, 3).findViewById(R.id.age_switch);
        assertTrue(teens.isEnabled());
        assertTrue(teens.isChecked());

        // The preference is written at once, while the server update arrives later under group
        // index 3.
        teens.performClick();
        assertFalse(prefs.getBoolean("age_permission_12", true));
        Host.idleUntil(() -> Boolean.FALSE.equals(Host.server.user(userId).ageGroupsVisible.get(3)));

        // A full stop-and-restart of the main screen checks that the switches still save and send
        // afterwards.
        mainScreen.pause().stop().restart().start().resume();
        Host.idleUntil(() -> true);
        row(ages, 2).findViewById(R.id.age_switch).performClick();
        assertFalse(prefs.getBoolean("age_permission_8_12", true));
        Host.idleUntil(() -> Boolean.FALSE.equals(Host.server.user(userId).ageGroupsVisible.get(2)));

        // A holder of the hidden 12+ row, recycled for the visible 3-5 row, saves under 3-5.
        AgeLimitAdapter adapter = (AgeLimitAdapter) ages.getAdapter();
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(ages, 0);
        adapter.onBindViewHolder(reused, 3);
        adapter.onBindViewHolder(reused, 0);
        // The value must stay false: binding the holder to the 3-5 row must not write under the
        // 12+ key.
        assertFalse(prefs.getBoolean("age_permission_12", true));

        // A fresh launch builds the age tabs from the saved preferences, so the 12+ tab is not
        // clickable.
        launch();
        View tab = ((android.view.ViewGroup) ((TabLayout) main.findViewById(R.id.cat_tabs)).getChildAt(0)).getChildAt(3);
        assertFalse(tab.isClickable());
    }

    @Test
    public void rateTellAFriendAndContactUsOpenTheirIntents() {
        openOptions();
        tapOption("Rate Tiny Tales");
        // Rating is gated; the store intent appears only after passTheGate.
        assertNull(shadowOf(main).getNextStartedActivity());
        passTheGate();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(main.getString(R.string.play_store_app_url), market.getDataString());

        // Sharing has no gate and wraps a send intent in a chooser whose text ends with the store
        // link.
        tapOption("Tell a Friend");
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.play_store_app_url)));

        tapOption("Contact Us (v 1.0)");
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Issue (Android): v 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body carries device details, and the subject carries the app version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device : "));
    }
}
