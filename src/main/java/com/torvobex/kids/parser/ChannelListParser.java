/*
 * Turns a JSON response whose "results" array holds channel objects into a list of ContentBanner
 * entries, read through getChannels after onResponse has run. Every object must carry all five
 * keys read here.
 */
package com.torvobex.kids.parser;

import android.util.Log;

import com.torvobex.kids.model.ContentBanner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel id is the key NewEpisodeCountHandler.findChannelIndex
 * matches on.
 */
public class ChannelListParser extends JsonResponseHandler {

	/**
	 * Null until the first onResponse call; each response replaces it with a new list.
	 */
	ArrayList<ContentBanner> channels;

	public ArrayList<ContentBanner> getChannels() {
		return channels;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);

		JSONObject obj;
		try {
			// The list is created before the array is read, so a missing "results" key leaves it
			// empty, and an object that fails keeps the entries parsed before it.
			channels = new ArrayList<ContentBanner>();

			JSONArray mChannels = response.getJSONArray("results");

			for (int i = 0; i < (mChannels).length(); i++) {
				ContentBanner mChannel = new ContentBanner();
				obj = (JSONObject) mChannels.get(i);
				mChannel.setChannelId(obj.getInt("channel_id_leela"));
				mChannel.setTitle(obj.getString("channel_title"));
				mChannel.setCategory(obj.getString("channel_itunes_subcategory_m"));
				mChannel.setImageUrl(obj.getString("channel_image_url"));
				mChannel.setDescription(obj.getString("channel_description"));

				channels.add(mChannel);
			}

		} catch (Exception e) {
			Log.v("ChannelListParser", "ChannelListParser Error: " + e.toString());
		}

	}

}
