/*
 * Applies a channel update response to banners already held in a map keyed by channel id. For each
 * result it sets the episode count and the formatted last episode date on the mapped
 * ContentBanner, then collects that banner for getChannels. The banners are changed in place, so
 * the caller's map sees the same updates.
 */
package com.torvobex.kids.parser;

import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.util.DateFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelUpdateHandler extends JsonResponseHandler {

	JSONObject response;
	ArrayList<ContentBanner> channels = new ArrayList<ContentBanner>();
	/**
	 * The caller's map, not copied, so the banners updated below are the caller's own objects.
	 */
	LinkedHashMap<Integer, ContentBanner> channelMap;

	public ChannelUpdateHandler(LinkedHashMap<Integer, ContentBanner> mChannelMap) {
		this.channelMap = mChannelMap;
	}

	public ArrayList<ContentBanner> getChannels() {
		return channels;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		this.response = response;

		// Populate the channel
		JSONObject obj;
		try {
			JSONArray mChannels = this.response.getJSONArray("results");

			for (int i = 0; i < mChannels.length(); i++) {

				obj = (JSONObject) mChannels.get(i);
				int channelId = obj.getInt("channel_id");

				// An id that is not in the map gives null, and the call on the next line throws.
				// The empty catch then ends the loop, keeping only the channels added before that
				// result.
				ContentBanner channel = channelMap.get(channelId);
				channel.setEpisodeCount(obj.getInt("num_total_episodes"));
				channel.setLastEpisodeDate((new DateFormatter()).formatDate(obj.getString("last_episode_pubdate")));

				// The list lives as long as the handler, so a second response appends to it.
				channels.add(channel);

			}
		} catch (Exception e) {
		}
	}

}
