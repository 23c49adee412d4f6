/*
 * Plays episodes through the player screen and the music service, which runs on Robolectric's
 * shadow media player. openPlayer taps a Bedtime Stories row, builds PlayerActivity from the
 * intent the main screen started, and play waits until Host.musicService has prepared and is
 * playing. Tests then drive the controls, the seek bar, rating, voting, notification actions,
 * media keys, the notification tap and an episode link. They check the UI, the service's playlist
 * and position, and what the local server recorded. Delayed work such as progress reports and the
 * vote panel's hiding runs by advancing the main looper with pass. Slider values on the server are
 * in seconds, so 100 means a resume at 100000 ms.
 */
package com.torvobex.kids.view.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.torvobex.kids.MusicService;
import com.torvobex.kids.NotificationService;
import com.torvobex.kids.RemoteControlReceiver;
import com.torvobex.kids.android.R;
import com.torvobex.kids.start.Host;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.NotificationOpenActivity;
import com.torvobex.kids.view.activity.PlayerActivity;
import com.torvobex.kids.view.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends ScreenTest {

    /**
     * Set by openPlayer and read by later steps and helpers, so they always point at the latest
     * player screen.
     */
    PlayerActivity player;
    ActivityController<PlayerActivity> playerScreen;
    Intent playerIntent;

    MusicService service() {
        return Host.musicService;
    }

    MediaPlayer mediaPlayer() {
        return service().getMediaPlayer();
    }

    /** Taps row of the Bedtime Stories list (The Sleepy Owl, The Lost Blanket, Counting Clouds) and opens the player. */
    void openPlayer(int row) {
        openCategory(0, "Bedtime Stories");
        row(list("search_fragment", R.id.search_list, 3), row).performClick();
        playerIntent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch started activities, so the player is built by hand from the
        // captured intent.
        playerScreen = Robolectric.buildActivity(PlayerActivity.class, playerIntent).setup();
        player = playerScreen.get();
    }

    /** Opens the player at row from the app's start and waits until it plays. */
    void play(int row) {
        launch();
        openPlayer(row);
        Host.idleUntil(() -> service().isPrepared() && mediaPlayer().isPlaying());
    }

    View notificationView() {
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        // Inflates the foreground notification's RemoteViews into a throwaway FrameLayout so its
        // text and image can be read.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void tappingAnEpisodePlaysItFromTheListWhereTheUserLeftIt() {
        // A saved slider of 100 seconds for episode 1002 makes playback resume at 100000 ms.
        Host.server.user(userId).sliders.put(1002, 100);
        play(1);

        assertEquals(PlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        assertEquals(1, playerIntent.getIntExtra("CURRENT_POS", -1));
        assertTrue(Host.server.user(userId).clicks.contains("1002@50000001"));
        assertEquals(3, service().getPlaylist().size());
        assertEquals(1, service().getCurrentIndex());
        // Row 1 must play the second URL in the server's media map, so the test relies on that
        // map's order matching the list order.
        assertEquals(DataSource.toDataSource(Host.server.mediaDurations().keySet().toArray()[1].toString()),
                shadowOf(mediaPlayer()).getDataSource());
        // Resuming at 100 s, the position must lie within 5 s of it.
        assertTrue(mediaPlayer().getCurrentPosition() >= 100000 && mediaPlayer().getCurrentPosition() < 105000);
        assertEquals("2 of 3", player.getSupportActionBar().getTitle().toString());
        Host.idleUntil(() -> Host.server.user(userId).listened.contains(1002));
        assertEquals(1002, main.getSharedPreferences("TorvoBexPreferences", 0).getInt("CURRENT_EPISODE_ID", 0));

        // The album art loads asynchronously; waiting for it makes sure the notification has been
        // rebuilt with this episode.
        Host.idleUntil(() -> ((ImageView) notificationView().findViewById(R.id.status_bar_album_art)).getDrawable() != null);
        assertEquals("The Lost Blanket", text(notificationView(), R.id.episode_title));
        assertEquals("A blanket goes on an adventure.", text(notificationView(), R.id.episode_desc).trim());

        // Pausing and resuming the main screen refreshes the list, which then marks only row 1 as
        // playing.
        mainScreen.pause().resume();
        Host.idleUntil(() -> list("search_fragment", R.id.search_list, 3).getChildAt(1).findViewById(R.id.current_playing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list("search_fragment", R.id.search_list, 3).getChildAt(0).findViewById(R.id.current_playing).getVisibility());
    }

    int icon(int id) {
        // Resource id of the drawable on the given player image, used to tell the play icon from
        // the pause icon.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void pass(Duration time) {
        // Advances the main looper's clock so delayed tasks due within the time run, then lets
        // follow-up work settle.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Host.idleUntil(() -> true);
    }

    @Test
    public void theControlsDriveThePlayerAndReportProgress() {
        play(0);
        assertEquals("1 of 3", player.getSupportActionBar().getTitle().toString());
        Host.idleUntil(() -> icon(R.id.play) == R.drawable.ic_player_pause);
        player.findViewById(R.id.play).performClick();
        assertFalse(mediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_player_play, icon(R.id.play));
        player.findViewById(R.id.play).performClick();
        assertTrue(mediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_player_pause, icon(R.id.play));

        int at = mediaPlayer().getCurrentPosition();
        player.findViewById(R.id.backward).performClick();
        // Backward must not move past the start point; up to 1 s of drift is allowed.
        assertTrue(mediaPlayer().getCurrentPosition() < at + 1000);
        player.findViewById(R.id.forward).performClick();
        // Forward moves at least 15 s ahead.
        Host.idleUntil(() -> mediaPlayer().getCurrentPosition() >= at + 15000);

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Simulates a drag: start tracking, move to 200000 ms, wait, release. The release sends
        // the slider as 200 seconds.
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 200000, true);
        pass(Duration.ofMillis(300));
        drag.onStopTrackingTouch(seekBar);
        Host.idleUntil(() -> Host.server.user(userId).sliders.getOrDefault(1001, 0) == 200);
        player.findViewById(R.id.backward).performClick();
        // Backward from 200 s lands below 190 s.
        Host.idleUntil(() -> mediaPlayer().getCurrentPosition() < 190000);

        // 61 s of looper time must push a progress report; the 240 to 250 band allows for the
        // rewind and the reporting steps.
        pass(Duration.ofSeconds(61));
        Host.idleUntil(() -> Host.server.user(userId).sliders.get(1001) >= 240);
        assertTrue(Host.server.user(userId).sliders.get(1001) <= 250);

        // Dragging to 418000 ms and waiting 3 s passes the end of the episode. The final slider of
        // 420 and the move to episode 2, in both the pager and the service, show the player went
        // on to the next one.
        drag.onProgressChanged(seekBar, 418000, true);
        pass(Duration.ofSeconds(3));
        Host.idleUntil(() -> "2 of 3".equals(player.getSupportActionBar().getTitle().toString()) && service().isPrepared());
        Host.idleUntil(() -> Host.server.user(userId).sliders.get(1001) == 420);
        assertEquals(1, ((ViewPager) player.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, service().getCurrentIndex());
    }

    @Test
    public void aMediaErrorShowsTheErrorWhoseTapRetries() {
        String url = Host.server.mediaDurations().keySet().iterator().next();
        // A negative preparation delay keeps the shadow player from finishing preparation, so the
        // loading bar stays up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(420000, -1));
        launch();
        openPlayer(0);
        Host.idleUntil(() -> player.findViewById(R.id.loading_bar).getVisibility() == View.VISIBLE);

        // Injects a media error: the error text replaces the loading bar.
        shadowOf(mediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        View error = player.findViewById(R.id.episode_error_txt);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loading_bar).getVisibility());

        // Delay 0 lets the retry prepare at once, so tapping the error must play and bring back
        // the controls.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(420000, 0));
        error.performClick();
        Host.idleUntil(() -> service().isPrepared() && mediaPlayer().isPlaying());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.controller_box).getVisibility());
    }

    @Test
    public void theSwipeHintShowsUntilGotItAndTheLastPageGoesToTheFirst() {
        play(2);
        ArrayList<View> found = new ArrayList<>();
        // The swipe hint is found by its button text; tapping it saves swipe_helper.
        player.getWindow().getDecorView().findViewsWithText(found, "GOT IT", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(player.getSharedPreferences("TorvoBexPreferences", 0).getBoolean("swipe_helper", false));

        assertEquals("3 of 3", player.getSupportActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
        // On the last page the current fragment shows go_to_first, which jumps back to index 0.
        View first = ((PlayerActivity.PlaylistPagerAdapter) pager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.go_to_first);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        Host.idleUntil(() -> service().getCurrentIndex() == 0 && service().isPrepared());
        assertEquals("1 of 3", player.getSupportActionBar().getTitle().toString());

        // A new player screen reads swipe_helper and shows no hint.
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        found.clear();
        again.getWindow().getDecorView().findViewsWithText(found, "GOT IT", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());
    }

    View page() {
        ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
        return ((PlayerActivity.PlaylistPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    @Test
    public void theRatingIsSentInWholeStarsAndShowsAgainWhenTheEpisodeIsReopened() {
        play(1);
        RatingBar bar = (RatingBar) player.findViewById(R.id.user_rating);
        // 3.5 stars reaches the server as 3 whole stars.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3.5f, true);
        Host.idleUntil(() -> Host.server.user(userId).ratings.getOrDefault(1002, 0) == 3);
        // 0.5 shows as 1.0 on the bar, yet the server still holds 3 after 500 ms.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 0.5f, true);
        assertEquals(1.0f, bar.getRating(), 0);
        pass(Duration.ofMillis(500));
        assertEquals(3, (int) Host.server.user(userId).ratings.get(1002));

        player.finish();
        main.onBackPressed();
        // Reopening the same row must show the saved 3 stars again.
        openPlayer(1);
        Host.idleUntil(() -> "2 of 3".equals(player.getSupportActionBar().getTitle().toString()));
        assertEquals(3.0f, ((RatingBar) player.findViewById(R.id.user_rating)).getRating(), 0);
    }

    @Test
    public void aVoteShowsBothSharesWithTheOwnVoteAndThePanelHidesTenSecondsLater() {
        play(0);
        View vote = player.findViewById(R.id.voteButton);
        Host.idleUntil(() -> vote.getVisibility() == View.VISIBLE);
        vote.performClick();
        assertEquals(View.VISIBLE, page().findViewById(R.id.votingQuestionLayout).getVisibility());
        assertEquals("Should the owl sleep at night or in the day?", text(page(), R.id.votingQuestion));
        assertEquals("At night", text(page(), R.id.option1));
        assertEquals("In the day", text(page(), R.id.option2));

        // After voting, both options show a share and the own answer is shown as selected.
        page().findViewById(R.id.option1).performClick();
        assertEquals("At night", text(page(), R.id.selectedAnswer));
        assertEquals("44%", text(page(), R.id.option1Percentage));
        assertEquals("55%", text(page(), R.id.option2Percentage));
        assertEquals("votes for In the day", text(page(), R.id.option2Name));
        Host.idleUntil(() -> Host.server.user(userId).votes.getOrDefault(1001, 0) == 1);
        // After a full real second the panel is still shown; it hides only when the looper moves
        // on ten seconds, so hiding is a delayed main-thread task.
        long answered = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(View.VISIBLE, page().findViewById(R.id.votingQuestionLayout).getVisibility());
        pass(Duration.ofSeconds(10));
        assertEquals(View.GONE, page().findViewById(R.id.votingQuestionLayout).getVisibility());
    }

    void press(String action) {
        // Starts NotificationService with the button's action, as a tap on a notification button
        // would.
        Robolectric.buildService(NotificationService.class, new Intent().setAction(action)).create().startCommand(0, 1);
        pass(Duration.ofMillis(200));
    }

    void mediaKey(int keyCode) {
        // An explicit media button broadcast to RemoteControlReceiver carrying a key-up event.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(main, RemoteControlReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        pass(Duration.ofMillis(200));
    }

    @Test
    public void notificationButtonsAndMediaKeysReachThePlayer() {
        play(0);
        press("com.torvobex.android.action.play");
        assertFalse(mediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_player_play, icon(R.id.play));
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(mediaPlayer().isPlaying());
        // Another app's broadcast, with or without a key code, reaches no player.
        main.sendBroadcast(new Intent("media_btn_broadcast"));
        main.sendBroadcast(new Intent("media_btn_broadcast").putExtra("keycode", KeyEvent.KEYCODE_HEADSETHOOK));
        pass(Duration.ofMillis(200));
        // Still playing shows neither stray broadcast paused the player.
        assertTrue(mediaPlayer().isPlaying());

        press("com.torvobex.android.action.next");
        Host.idleUntil(() -> service().getCurrentIndex() == 1 && service().isPrepared());
        assertEquals("2 of 3", player.getSupportActionBar().getTitle().toString());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        Host.idleUntil(() -> service().getCurrentIndex() == 0 && service().isPrepared());
        assertEquals("1 of 3", player.getSupportActionBar().getTitle().toString());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Losing audio focus through the last focus request's listener must pause playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(mediaPlayer().isPlaying());

        // With the player screen destroyed, media keys and notification actions still drive the
        // service.
        player.finish();
        playerScreenClosed();
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        Host.idleUntil(() -> service().getCurrentIndex() == 1 && service().isPrepared());
        press("com.torvobex.android.action.stopforeground");
        assertTrue(shadowOf(service()).isForegroundStopped());
    }

    void playerScreenClosed() {
        playerScreen.pause().stop().destroy();
    }

    @Test
    public void tappingTheNotificationReopensTheAppFromTheSplashWhenNoScreenIsOpen() {
        play(1);
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        // The notification's tap intent opens NotificationOpenActivity, which starts the splash
        // screen and finishes.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationOpenActivity.class.getName(), tap.getComponent().getClassName());
        NotificationOpenActivity open = Robolectric.buildActivity(NotificationOpenActivity.class, tap).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    @Test
    public void anEpisodeLinkFetchesItsEpisodesAndPlaysTheFirst() {
        // The link lists episode ids; the splash hands off to main, which starts the player.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://kids.torvobex.com/episode?e=1005,1004"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        Host.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);

        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, service().getPlaylist().size());
        // The playlist keeps the link's order, so 1005 plays first.
        assertEquals(1005, service().getPlaylist().get(0).getEpisodeId());
        player = Robolectric.buildActivity(PlayerActivity.class, next[0]).setup().get();
        Host.idleUntil(() -> service().isPrepared() && mediaPlayer().isPlaying());
        assertEquals("Crabs on the Move", service().getCurrentEpisode().getEpisodeName());
        // The server must hold this exact click entry for the linked episode.
        assertTrue(Host.server.user(userId).clicks.contains("1005@50000000"));
    }
}
