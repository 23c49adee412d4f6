/*
 * Exercises the main activity's browsing screens through helpers inherited from ScreenTest. Those
 * screens are the age tabs, each age's category list, a category's subcategories or episodes, a
 * category's shows, and the info dialog that subscribes to a show. Each test launches the main
 * screen, then waits with Host.idleUntil for the asynchronous loads before asserting row counts,
 * texts and titles. Tab indexes map to age groups as the asserted titles show: 0 is 3-5, 1 is 5-8,
 * 2 is 8-12 and 3 is 12+. Server state and preferences are read afterwards to check what the
 * screens saved or sent.
 */
package com.torvobex.kids.view.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.start.Host;
import com.torvobex.kids.util.SubscriptionManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends ScreenTest {

    @Test
    public void ageTabsLoadTheirCategoriesAndGreyTheHiddenOnes() {
        // Written before launch so the age tabs are built with the 12+ group hidden.
        prefs.edit().putBoolean("age_permission_12", false).commit();
        launch();
        TabLayout ages = (TabLayout) main.findViewById(R.id.cat_tabs);
        // Tab 2 is the 8-12 group; selecting it must save index 2 as age_selected and load that
        // group's categories.
        ages.getTabAt(2).select();
        // The load is asynchronous, so this waits for the full 28 categories the server holds for
        // this group.
        Host.idleUntil(() -> list(R.id.trend_list).getAdapter().getItemCount() == 28);
        assertEquals(2, prefs.getInt("age_selected", -1));
        assertEquals("Stories", text(list(R.id.trend_list).getChildAt(0), R.id.trend_txt));

        // The TabLayout's first child is the strip holding one view per tab; in each tab view,
        // child 1 is its text.
        LinearLayout strip = (LinearLayout) ages.getChildAt(0);
        // Tab 3 is the hidden 12+ group: grey text, and not clickable, unlike visible tab 1.
        TextView locked = (TextView) ((LinearLayout) strip.getChildAt(3)).getChildAt(1);
        assertEquals(Color.GRAY, locked.getCurrentTextColor());
        assertFalse(strip.getChildAt(3).isClickable());
        assertTrue(strip.getChildAt(1).isClickable());

        main.findViewById(R.id.new_category_suggestion).performClick();
        // The suggestion tap is gated, so no activity starts until passTheGate.
        assertNull(shadowOf(main).getNextStartedActivity());
        passTheGate();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started intent is a chooser; the mail intent sits inside it under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject names the selected age range and the app version.
        assertEquals("New Category 8 - 12 yrs , version - 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void historyOpensItsSubcategoriesAndASubcategoryItsEpisodes() {
        launch();
        openCategory(2, "History");
        // History has subcategories rather than episodes, so it opens sub_category_frag with 7
        // rows expected.
        RecyclerView subcategories = list("sub_category_frag", R.id.trend_list, 7);
        assertEquals("History (8-12 yrs)", title());
        assertEquals("America", text(subcategories.getChildAt(2), R.id.trend_txt));

        // Row 2 is America; its episodes are listed under the title American History.
        subcategories.getChildAt(2).performClick();
        RecyclerView episodes = list("search_fragment", R.id.search_list, 2);
        assertEquals("American History (8-12 yrs)", title());
        assertEquals("The First Thanksgiving", text(episodes.getChildAt(0), R.id.podcast_title));
    }

    @Test
    public void theOldestGroupsCategoriesAreTitledTwelvePlus() {
        launch();
        openCategory(3, "Space");
        list("search_fragment", R.id.search_list, 2);
        // The oldest group uses a 12+ suffix instead of a range in the title.
        assertEquals("Space (12+ yrs)", title());
    }

    @Test
    public void learnLanguagesOffersFourLanguagesFromFiveAndSixFromEight() {
        launch();
        openCategory(1, "Learn Languages");
        assertEquals("Learn Italian", text(list("sub_category_frag", R.id.trend_list, 4).getChildAt(3), R.id.trend_txt));
        // Back pops the subcategory fragment; waiting until it is gone stops the next lookup from
        // finding the old list.
        main.onBackPressed();
        Host.idleUntil(() -> on("sub_category_frag", R.id.trend_list) == null);
        // The same category in the 8-12 group lists six languages, two more than in 5-8.
        openCategory(2, "Learn Languages");
        list("sub_category_frag", R.id.trend_list, 6);
    }

    @Test
    public void aCategoryShowsItsEpisodesAndShowsAndAShowItsEpisodes() {
        launch();
        openCategory(0, "Stories");
        RecyclerView episodes = list("search_fragment", R.id.search_list, 4);
        // Shows load separately from episodes, so the shows list needs its own wait.
        Host.idleUntil(() -> ((RecyclerView) on("search_fragment", R.id.shows_list)).getAdapter().getItemCount() == 2);
        TabLayout tabs = on("search_fragment", R.id.episode_tabs);
        // Each tab label carries its list's count.
        assertEquals("Episodes (4)", tabs.getTabAt(0).getText().toString());
        assertEquals("Shows (2)", tabs.getTabAt(1).getText().toString());
        assertEquals("Stories (3-5 yrs)", title());
        assertEquals("The Alphabet Train", text(episodes.getChildAt(0), R.id.podcast_title));

        tabs.getTabAt(1).select();
        RecyclerView shows = list("search_fragment", R.id.shows_list, 2);
        // Picking the Shows tab hides the episode list instead of removing it.
        assertEquals(View.GONE, episodes.getVisibility());
        assertEquals("Moonlight Tales", text(shows.getChildAt(1), R.id.channel_title));
        // The episode count is the show's 3 episodes, matching the list opened on the next tap.
        assertEquals("3 Episodes", text(shows.getChildAt(1), R.id.channel_episode_count));
        shows.getChildAt(1).performClick();
        assertEquals("The Sleepy Owl", text(list("show_episodes_frag", R.id.search_list, 3).getChildAt(0), R.id.podcast_title));
        assertEquals("Moonlight Tales", title());
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyBoxWhoseTapGoesBack() {
        launch();
        openCategory(0, "Christmas");
        // The null check comes first because the box may not exist yet while the fragment loads.
        Host.idleUntil(() -> on("search_fragment", R.id.no_episode_available_box) != null
                && on("search_fragment", R.id.no_episode_available_box).getVisibility() == View.VISIBLE);
        on("search_fragment", R.id.no_episode_available_box).performClick();
        // Tapping the empty box returns to the home list titled Kid's Age.
        Host.idleUntil(() -> title().equals("Kid's Age"));
        assertEquals(10, list("trend_fragment", R.id.trend_list, 10).getAdapter().getItemCount());
        // An empty back stack and no up arrow show a full return to the root screen, not just one
        // step back.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void episodeInfoSubscribesAndUnsubscribesTheShow() throws Exception {
        // Clears the SubscriptionManager singleton by reflection so a count kept by an earlier
        // test cannot carry into this one.
        Field instance = SubscriptionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // -1 tells no broadcast apart from a broadcast that carries 0.
        int[] newCount = {-1};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newCount[0] = intent.getIntExtra("count", 0);
            }
        }, new IntentFilter("channel_count_broadcast"));
        launch();
        openCategory(0, "Bedtime Stories");
        RecyclerView episodes = list("search_fragment", R.id.search_list, 3);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The info button on the first episode row opens a dialog and adds a view tagged Blurry to
        // the window.
        episodes.getChildAt(0).findViewById(R.id.show_info_btn_box).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(decor.findViewWithTag("Blurry"));
        assertEquals("The Sleepy Owl", text(dialog.getWindow().getDecorView(), R.id.episode_title));
        // The show's episode count loads after the dialog opens.
        Host.idleUntil(() -> text(dialog.getWindow().getDecorView(), R.id.channel_episode_count).equals("3 Episodes"));
        TextView subscribe = (TextView) dialog.findViewById(R.id.subscribe_channel);
        assertEquals("Subscribe", subscribe.getText().toString());

        subscribe.performClick();
        // Waits for the count broadcast, then checks the server, the preference and the button
        // label all agree on one subscription.
        Host.idleUntil(() -> newCount[0] >= 0);
        assertEquals(1, newCount[0]);
        // 101 is the id under which the server keys this show's subscription.
        assertTrue(server.user(userId).subscriptions.containsKey(101));
        assertEquals(1, prefs.getInt("CHANNEL_SUBSCRIBED_COUNT", 0));
        assertEquals("Unsubscribe", subscribe.getText().toString());

        subscribe.performClick();
        // Unsubscribing asks for confirmation; only the positive button sends it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> !server.user(userId).subscriptions.containsKey(101));
        assertEquals(0, prefs.getInt("CHANNEL_SUBSCRIBED_COUNT", -1));
        assertEquals("Subscribe", subscribe.getText().toString());

        dialog.dismiss();
        // An always-true condition is used only to let queued work run before the check.
        Host.idleUntil(() -> true);
        // Dismissing the dialog must remove the blur view it added.
        assertNull(decor.findViewWithTag("Blurry"));
    }

    @Test
    public void aShowRowsInfoBoxPreviewsTheShow() {
        launch();
        openCategory(0, "Stories");
        list("search_fragment", R.id.search_list, 4);
        ((TabLayout) on("search_fragment", R.id.episode_tabs)).getTabAt(1).select();
        list("search_fragment", R.id.shows_list, 2).getChildAt(1).findViewById(R.id.show_info_btn_box).performClick();

        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Moonlight Tales", text(preview, R.id.channel_title));
        assertEquals("3 Episodes", text(preview, R.id.channel_episode_count));
        // The show preview reuses the dialog but hides the subscribe button.
        assertEquals(View.GONE, preview.findViewById(R.id.subscribe_channel).getVisibility());
    }
}
