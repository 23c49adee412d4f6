/*
 * Gives hand-built "results" JSON straight to the parsers' onResponse methods, with no network,
 * and checks what the parsers expose. The tests cover EpisodeParser's episodes and channel
 * grouping, PlaylistParser's dates and voting questions, NewEpisodeCountHandler's channel updates
 * and local broadcast, and ChannelUpdateHandler's handling of a channel it does not hold.
 * Host.idleUntil is used only to run the main looper so that local broadcasts are delivered.
 */
package com.torvobex.kids.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.start.Host;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one item containing every key the tests expect the parsers to read. The title has
     * padding spaces and the subcategory has an HTML entity, so that trimming and decoding can be
     * checked.
     */
    static JSONObject episode(int id, int channel) throws Exception {
        JSONObject episode = new JSONObject().put("episode_id_leela", id).put("episode_title", " Title " + id + " ")
                .put("channel_title", "Channel " + channel).put("episode_description", "d").put("channel_description", "c")
                .put("episode_itunes_duration_in_seconds_m", 60).put("episode_partial_listen1_count_leela", 2)
                .put("episode_itunes_image_url", "").put("channel_itunes_image_url", "").put("channel_image_url", "img")
                .put("episode_url", "u").put("episode_average_rating_leela", 4).put("channel_itunes_rating", 3)
                .put("episode_current_user_rating_leela", 0).put("channel_language", "English")
                .put("episode_pubdate_m", "2020-01-02 10:00:00").put("episode_current_user_time_slider_in_secs_leela", 5)
                .put("channel_id_leela", channel).put("channel_itunes_subcategory_m", "Tales &amp; Songs");
        // The ratings 1 to 5 go under episode_rating1_leela through episode_rating5_leela and add
        // up to 15, which is the getRatingCount value the first test expects.
        for (int i = 1; i <= 5; i++) {
            episode.put("episode_rating" + i + "_leela", i);
        }
        return episode;
    }

    static JSONObject results(Object... items) {
        // Wraps the items as {"results": [...]}. List.of rejects null items.
        return new JSONObject(java.util.Map.of("results", new JSONArray(List.of(items))));
    }

    @Test
    public void episodesGiveOneBannerPerChannelInFirstSeenOrderAndTheirIdList() throws Exception {
        EpisodeParser parser = new EpisodeParser(context);
        // Channel 7 appears twice. The expected "7,9" and key order [7, 9] show that duplicates
        // are merged and first-seen order is kept.
        parser.onResponse(results(episode(1, 7), episode(2, 9), episode(3, 7)));

        assertEquals("7,9", parser.getChannelIds());
        assertEquals(List.of(7, 9), new ArrayList<>(parser.getChannelMap().keySet()));
        // " Title 1 " is expected back trimmed, "Tales &amp; Songs" decoded to "&", a missing
        // voting question as "", and "2020-01-02 10:00:00" as "Jan 02, 2020".
        assertEquals("Title 1", parser.getEpisodes().get(0).getEpisodeName());
        assertEquals(15, parser.getEpisodes().get(0).getRatingCount());
        assertEquals("Tales & Songs", parser.getEpisodes().get(0).getChannelCategory());
        assertEquals("", parser.getEpisodes().get(0).getVotingQuestion());
        assertEquals("Jan 02, 2020", parser.getEpisodes().get(0).getPublishedDate());
    }

    @Test
    public void aMissingKeyKeepsTheEpisodesBeforeItButNoChannelIds() throws Exception {
        EpisodeParser parser = new EpisodeParser(context);
        JSONObject broken = episode(2, 9);
        // With episode_url removed, the second item cannot be parsed. The test expects the first
        // episode to be kept and getChannelIds to be empty.
        broken.remove("episode_url");
        parser.onResponse(results(episode(1, 7), broken));
        assertEquals(1, parser.getEpisodes().size());
        assertEquals("", parser.getChannelIds());
    }

    @Test
    public void playlistDatesOfThisYearLeaveOutTheYearAndBadDatesAreEmpty() throws Exception {
        PlaylistParser parser = new PlaylistParser(context);
        // The current year is read at run time, so the year-less case does not depend on the day
        // the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("Mar 04", parser.formatDate(year + "-03-04 10:00:00"));
        assertEquals("Mar 04, 2019", parser.formatDate("2019-03-04 10:00:00"));
        // A date that cannot be parsed is expected to give "" rather than an exception.
        assertEquals("", parser.formatDate("yesterday"));

        // The voting question is kept word for word, "|||" separators included. The second item
        // has no such key and is expected to give "".
        JSONObject voting = episode(1, 7).put("episode_voting_question_leela", "q|||a|||b|||1|||2");
        parser.onResponse(results(voting, episode(2, 7)));
        assertEquals("q|||a|||b|||1|||2", parser.getPlaylists().get(0).getVotingQuestion());
        assertEquals("", parser.getPlaylists().get(1).getVotingQuestion());
    }

    @Test
    public void newEpisodeCountsChannelsWithNewEpisodesAndBroadcastsOnlyThen() throws Exception {
        // Collects the count extra of each channel_count_broadcast. A -1 would mean the extra was
        // missing.
        List<Integer> counts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                counts.add(intent.getIntExtra("count", -1));
            }
        }, new IntentFilter("channel_count_broadcast"));
        ArrayList<ContentBanner> channels = new ArrayList<>();
        for (int id : new int[]{7, 9, 11}) {
            ContentBanner channel = new ContentBanner();
            channel.setChannelId(id);
            channels.add(channel);
        }
        // info is copied through toString for each item, so the later put calls change separate
        // objects and not one shared object.
        JSONObject info = new JSONObject().put("num_total_episodes", 4).put("last_episode_pubdate", "2019-03-04 10:00:00");

        // First response: channels 7 and 11, which are in the list, have 3 and 5 new episodes, and
        // channel 5 is not in the list. So the expected count is 2. The second response gives
        // channel 9 zero new episodes, and counts staying [2] shows that no broadcast is sent
        // then.
        new NewEpisodeCountHandler(channels, context).onResponse(results(
                new JSONObject(info.toString()).put("channel_id", 7).put("num_new_episodes", 3),
                new JSONObject(info.toString()).put("channel_id", 5).put("num_new_episodes", 1),
                new JSONObject(info.toString()).put("channel_id", 11).put("num_new_episodes", 5)));
        new NewEpisodeCountHandler(channels, context).onResponse(results(
                new JSONObject(info.toString()).put("channel_id", 9).put("num_new_episodes", 0)));
        // LocalBroadcastManager delivers on the main looper, so the looper has to run before
        // counts is read.
        Host.idleUntil(() -> true);

        assertEquals(List.of(2), counts);
        assertEquals(3, channels.get(0).getNewEpisodeCount());
        // channels.get(1) is channel 9. Its total of 4 came from the second response, so that
        // response updated the channel even though it sent no broadcast.
        assertEquals(4, channels.get(1).getEpisodeCount());
        assertEquals("Mar 04, 2019", channels.get(2).getLastEpisodeDate());
    }

    @Test
    public void channelUpdatesStopAtAChannelTheListDoesNotHold() throws Exception {
        EpisodeParser episodes = new EpisodeParser(context);
        episodes.onResponse(results(episode(1, 7)));
        // The map comes from the episode parser and holds only channel 7.
        ChannelUpdateHandler update = new ChannelUpdateHandler(episodes.getChannelMap());
        JSONObject info = new JSONObject().put("num_total_episodes", 4).put("last_episode_pubdate", "2019-03-04 10:00:00");
        // Channel 7 is expected to be updated and channel 8, which is not in the map, not to be
        // added, leaving a single channel.
        update.onResponse(results(new JSONObject(info.toString()).put("channel_id", 7),
                new JSONObject(info.toString()).put("channel_id", 8)));
        assertEquals(1, update.getChannels().size());
        assertEquals(4, update.getChannels().get(0).getEpisodeCount());
        assertFalse(update.getChannels().get(0).getLastEpisodeDate().isEmpty());
    }
}
