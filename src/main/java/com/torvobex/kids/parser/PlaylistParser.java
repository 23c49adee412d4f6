/*
 * Parses a playlist response into PlaylistModel entries in response order, available through
 * getPlaylists after onResponse. Image URLs go through two fallback helpers, the publish date
 * through formatDate and the category through decodeAmpersand. Unlike EpisodeParser it builds no
 * channel map, and it reads the voting fields with optString and optInt.
 */
package com.torvobex.kids.parser;

import android.content.Context;
import android.util.Log;

import com.torvobex.kids.model.PlaylistModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the episodes of a playlist; the episode image falls back to the channel's images, and
 * the rating count is the sum of the five rating buckets.
 */
public class PlaylistParser extends JsonResponseHandler {

	/**
	 * Created once per parser, so each onResponse call appends to the same list.
	 */
	ArrayList<PlaylistModel> playlists = new ArrayList<PlaylistModel>();

	/**
	 * The context is not kept.
	 */
	public PlaylistParser(Context context) {
	}

	/**
	 * Only "&amp;" is decoded. Other entities stay as received.
	 */
	private String decodeAmpersand(String input) {
		input = input.replace("&amp;", "&");
		return input;
	}

	/**
	 * For an empty episode image, the fallback is the channel iTunes image, then the channel
	 * image, then "". All three keys must be present: if any is missing, the catch returns "" even
	 * when the episode image exists.
	 */
	private String getEpisodeImageUrl(JSONObject mEpisode) {

		String mSummary = "";
		try {
			String episodeImage = mEpisode.getString("episode_itunes_image_url");
			String channelItunesImage = mEpisode.getString("channel_itunes_image_url");
			String channelImage = mEpisode.getString("channel_image_url");
			if (episodeImage.isEmpty()) {
				mSummary = channelItunesImage.isEmpty() ? (channelImage.isEmpty() ? ""
						: channelImage) : channelItunesImage;
			} else {
				mSummary = episodeImage;
			}

		} catch (Exception e) {

		}
		return mSummary;
	}

	/**
	 * Follows the same order without the episode image: channel iTunes image, then channel image,
	 * then "". A missing key also yields "".
	 */
	private String getChannelImageUrl(JSONObject mEpisode) {

		String mSummary = "";
		try {
			String channelItunesImage = mEpisode.getString("channel_itunes_image_url");
			String channelImage = mEpisode.getString("channel_image_url");
			if (channelItunesImage.isEmpty())
				mSummary = channelImage.isEmpty() ? "" : channelImage;
			else {
				mSummary = channelItunesImage;
			}

		} catch (Exception e) {

		}

		return mSummary;
	}

	/**
	 * Same rules as EpisodeParser.formatDate: a date in the current calendar year prints as month
	 * and day, other years add the year, and a parse failure gives "".
	 */
	public String formatDate(String mdate) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		SimpleDateFormat dateformatsame = new SimpleDateFormat("MMM dd");
		SimpleDateFormat dateformatother = new SimpleDateFormat("MMM dd, yyyy");
		String formattedDate = "";
		try {
			Date date1 = dateformat.parse(mdate);

			Date date2 = new Date();

			Calendar calendarA = Calendar.getInstance();
			calendarA.setTime(date1);
			Calendar calendarB = Calendar.getInstance();
			calendarB.setTime(date2);

			boolean sameYear = (calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR));
			if (sameYear)
				formattedDate = dateformatsame.format(date1);
			else
				formattedDate = dateformatother.format(date1);
			System.out.println(date1 + " : " + formattedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formattedDate;
	}

	public ArrayList<PlaylistModel> getPlaylists() {
		return playlists;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);

		JSONObject obj;
		try {
			// A missing key in any entry throws and ends the loop; entries added before it stay in
			// the list.
			JSONArray mPlaylists = response.getJSONArray("results");

			for (int i = 0; i < (mPlaylists).length(); i++) {
				PlaylistModel mPlaylist = new PlaylistModel();
				obj = (JSONObject) mPlaylists.get(i);
				mPlaylist.setEpisodeId(obj.getInt("episode_id_leela"));
				String pTitle = obj.getString("episode_title");
				if (!pTitle.isEmpty()) {
					pTitle = pTitle.trim();
				}
				mPlaylist.setEpisodeName(pTitle);
				mPlaylist.setChannelTitle(obj.getString("channel_title"));
				mPlaylist.setEpisodeDescription(obj.getString("episode_description"));
				mPlaylist.setChannelDescription(obj.getString("channel_description"));

				mPlaylist.setTotalDurationInSeconds(obj.getInt("episode_itunes_duration_in_seconds_m"));
				mPlaylist.setListenCount(obj.getInt("episode_partial_listen1_count_leela"));
				// A missing sponsored flag reads as false.
				mPlaylist.setSponsored(obj.optBoolean("episode_is_sponsored_leela"));
				// Voting fields are optional, as in EpisodeParser; the player reads the question
				// from shareUrl, so an episode without one gets "".
				mPlaylist.setVotingQuestion(obj.optString("episode_voting_question_leela"));
				mPlaylist.setVotingResponse(obj.optInt("episode_current_user_voting_response_leela"));

				mPlaylist.setEpisodeUrl(obj.getString("episode_url"));

				mPlaylist.setEpisodeImageUrl(getEpisodeImageUrl(obj));

				mPlaylist.setChannelImageUrl(getChannelImageUrl(obj));

				// Every bucket key must be present. The sum, for example 2 + 1 + 0 + 3 + 6 = 12,
				// is the count that PlaylistAdapter2 shows in parentheses.
				int mTotalCount = obj.getInt("episode_rating1_leela") + obj.getInt("episode_rating2_leela")
						+ obj.getInt("episode_rating3_leela") + obj.getInt("episode_rating4_leela")
						+ obj.getInt("episode_rating5_leela");
				mPlaylist.setAverageRating(obj.getInt("episode_average_rating_leela"));
				mPlaylist.setChannelRating(obj.getInt("channel_itunes_rating"));
				mPlaylist.setRatingCount(mTotalCount);
				mPlaylist.setUserRating(obj.getInt("episode_current_user_rating_leela"));

				mPlaylist.setChannelLanguage(obj.getString("channel_language"));

				mPlaylist.setPublishedDate(formatDate(obj.getString("episode_pubdate_m")));

				// The resume and bookmark positions both start from the user's stored slider time,
				// in seconds.
				mPlaylist.setLastPosition(obj.getInt("episode_current_user_time_slider_in_secs_leela"));
				mPlaylist.setBookmarkPosition(obj.getInt("episode_current_user_time_slider_in_secs_leela"));

				mPlaylist.setChannelId(obj.getInt("channel_id_leela"));

				// Only the category is decoded, so "Kids &amp; Family" becomes "Kids & Family".
				String mSummary = obj.getString("channel_itunes_subcategory_m");
				mSummary = decodeAmpersand(mSummary);

				mPlaylist.setChannelCategory(mSummary);

				playlists.add(mPlaylist);
			}

		} catch (Exception e) {
			Log.v("PlaylistParser", "PlaylistParser Error: " + e.toString());
		}

	}

}
