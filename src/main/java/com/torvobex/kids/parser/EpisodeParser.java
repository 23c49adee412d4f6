/*
 * Parses an episode list response into PlaylistModel entries and, from the same objects, builds
 * one ContentBanner per channel. onResponse fills episodes and channelMap in response order, then
 * joins the map's keys into channelIds. The three getters return these fields and are meaningful
 * only after onResponse has run. Dates go through formatDate and the category text through
 * decodeAmpersand.
 */
package com.torvobex.kids.parser;

import android.content.Context;
import android.util.Log;

import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.model.PlaylistModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeParser extends JsonResponseHandler {

	private static String TAG = "EpisodeHandler";
	JSONObject response;
	ArrayList<PlaylistModel> episodes = new ArrayList<PlaylistModel>();
	/**
	 * Comma-joined channel ids, filled by buildChannelIdList; it stays empty if parsing throws
	 * before the loop ends.
	 */
	String channelIds = "";
	/**
	 * Keyed by channel id in first-seen order. A channel that repeats keeps its original slot but
	 * holds the banner built from its latest episode.
	 */
	LinkedHashMap<Integer, ContentBanner> channelMap = new LinkedHashMap<Integer, ContentBanner>();

	/**
	 * The context is not kept.
	 */
	public EpisodeParser(Context context) {
	}

	/**
	 * Only "&amp;" is replaced, so "Arts &amp; Crafts" becomes "Arts & Crafts" and any other
	 * entity stays as received.
	 */
	private String decodeAmpersand(String input) {
		input = input.replace("&amp;", "&");
		return input;
	}

	// Builds a comma separated list of the collected channel ids
	private void buildChannelIdList() {
		// Keys come out in insertion order. With keys 7 and 12 the loop yields "7,12," and the
		// trim below drops the last comma to give "7,12"; with no keys there is no comma and the
		// string is left unchanged.
		ArrayList<Integer> keysAsArray = new ArrayList<Integer>(channelMap.keySet());
		for (int i = 0; i < keysAsArray.size(); i++) {
			int mValue = keysAsArray.get(i);
			channelIds += Integer.toString(mValue) + ",";
		}
		if (channelIds.contains(",")) {
			channelIds = channelIds.substring(0, channelIds.length() - 1);
		}
	}

	public String formatDate(String mdate) {
		// kk is the hour field counted 1 to 24. Parsing and the year check use the default time
		// zone and locale, so month names follow the device language.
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

			// Only the calendar year is compared with now: a date in the current year leaves the
			// year out, and any other year, past or future, includes it.
			boolean sameYear = (calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR));
			if (sameYear)
				formattedDate = dateformatsame.format(date1);
			else
				formattedDate = dateformatother.format(date1);
			System.out.println(date1 + " : " + formattedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On a parse failure the stack trace is printed and "" is returned, so the episode shows
		// no date.
		return formattedDate;
	}

	
	public ArrayList<PlaylistModel> getEpisodes() {
		return episodes;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		this.response = response;

		// Parse the episodes here
		JSONObject obj;
		try {
			// A missing "results" key or any episode that fails ends parsing in the catch below.
			// Episodes added before the failure remain, but buildChannelIdList is then skipped.
			JSONArray mEpisodes = this.response.getJSONArray("results");

			for (int i = 0; i < mEpisodes.length(); i++) {
				PlaylistModel mEpisode = new PlaylistModel();
				obj = (JSONObject) mEpisodes.get(i);
				mEpisode.setEpisodeId(obj.getInt("episode_id_leela"));
				String pTitle = obj.getString("episode_title");
				// trim removes leading and trailing whitespace; the empty check only skips a call
				// that would change nothing.
				if (!pTitle.isEmpty()) {
					pTitle = pTitle.trim();
				}
				mEpisode.setEpisodeName(pTitle);
				mEpisode.setChannelTitle(obj.getString("channel_title"));
				mEpisode.setEpisodeDescription(obj.getString("episode_description"));
				mEpisode.setChannelDescription(obj.getString("channel_description"));

				mEpisode.setTotalDurationInSeconds(obj.getInt("episode_itunes_duration_in_seconds_m"));
				mEpisode.setListenCount(obj.getInt("episode_partial_listen1_count_leela"));
				mEpisode.setEpisodeImageUrl(obj.getString("episode_itunes_image_url"));
				// optBoolean gives false when the key is missing, whereas the getString and getInt
				// calls around it throw.
				mEpisode.setSponsored(obj.optBoolean("episode_is_sponsored_leela"));
				
				// The voting keys may be absent, in which case the defaults are "" and 0.
				if (obj.has("episode_voting_question_leela")) {
					mEpisode.setVotingQuestion(obj.getString("episode_voting_question_leela"));
				} else {
					mEpisode.setVotingQuestion("");
				}
				if (obj.has("episode_current_user_voting_response_leela")) {
					mEpisode.setVotingResponse(obj.getInt("episode_current_user_voting_response_leela"));
				} else {
					mEpisode.setVotingResponse(0);
				}
				

				// The channel image is the channel iTunes image, else the channel image URL. The
				// episode image is taken as it comes.
				String episodeImage = obj.getString("channel_itunes_image_url");
				String channelImage = obj.getString("channel_image_url");
				if (episodeImage.isEmpty()) {
					episodeImage = channelImage.isEmpty() ? "" : channelImage;
				}

				mEpisode.setChannelImageUrl(episodeImage);

				mEpisode.setEpisodeUrl(obj.getString("episode_url"));

				// The rating count is the sum of the five bucket counts, for example 4 + 0 + 1 + 2
				// + 5 = 12. The average is read separately as an int and is not computed from
				// these.
				int mTotalCount = obj.getInt("episode_rating1_leela") + obj.getInt("episode_rating2_leela")
						+ obj.getInt("episode_rating3_leela") + obj.getInt("episode_rating4_leela")
						+ obj.getInt("episode_rating5_leela");
				mEpisode.setAverageRating(obj.getInt("episode_average_rating_leela"));
				mEpisode.setChannelRating(obj.getInt("channel_itunes_rating"));
				mEpisode.setRatingCount(mTotalCount);
				mEpisode.setUserRating(obj.getInt("episode_current_user_rating_leela"));

				mEpisode.setChannelLanguage(obj.getString("channel_language"));

				mEpisode.setPublishedDate(formatDate(obj.getString("episode_pubdate_m")));

				// Both positions start from the same stored slider time.
				mEpisode.setLastPosition(obj.getInt("episode_current_user_time_slider_in_secs_leela"));
				mEpisode.setBookmarkPosition(obj.getInt("episode_current_user_time_slider_in_secs_leela"));

				mEpisode.setChannelId(obj.getInt("channel_id_leela"));

				// Only this category string is entity-decoded; titles and descriptions are stored
				// as received.
				String mSummary = obj.getString("channel_itunes_subcategory_m");
				mSummary = decodeAmpersand(mSummary);

				mEpisode.setChannelCategory(mSummary);
				// Banner fields mirror ChannelListParser: channel id, title, description, image URL
				// and category. This lets the map feed ChannelUpdateHandler.
				ContentBanner channel = new ContentBanner();
				channel.setTitle(mEpisode.getChannelTitle());
				channel.setDescription(mEpisode.getChannelDescription());
				channel.setImageUrl(episodeImage);
				channel.setChannelId(mEpisode.getChannelId());
				channel.setCategory(mEpisode.getChannelCategory());

				channelMap.put(mEpisode.getChannelId(), channel);

				episodes.add(mEpisode);

			}

			// Runs once after every episode has been read, so each channel id appears once in
			// channelIds.
			buildChannelIdList();
		} catch (Exception e) {
			Log.v(EpisodeParser.TAG, EpisodeParser.TAG + " Error: " + e.toString());
		}

	}

	public String getChannelIds() {
		return channelIds;
	}

	public LinkedHashMap<Integer, ContentBanner> getChannelMap() {
		return channelMap;
	}

}
