/*
 * Merges a channel status response into the caller's list of ContentBanner objects, matched by
 * channel id through findChannelIndex. Each match gets its total episode count, new episode count
 * and formatted last episode date. If at least one matched channel has new episodes, the number of
 * such channels is broadcast in process through LocalBroadcastManager.
 */
package com.torvobex.kids.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.util.DateFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewEpisodeCountHandler extends JsonResponseHandler {

	ArrayList<ContentBanner> channels;
	/**
	 * Counts channels that have new episodes, not episodes. It is never reset, so a second
	 * response adds to the total from the first.
	 */
	int newEpisodeCount = 0;
	Context context;

	public NewEpisodeCountHandler(ArrayList<ContentBanner> channels, Context mContext) {
		this.context = mContext;
		this.channels = channels;
	}

	/**
	 * Linear search on the channel id. Returns the first match, or -1.
	 */
	private int findChannelIndex(int ChannelId) {
		int objpos = -1;
		for (int i = 0; i < channels.size(); i++) {
			ContentBanner mBanner = channels.get(i);
			if (mBanner.getChannelId() == ChannelId) {
				objpos = i;
				break;
			}
		}

		return objpos;
	}

	/**
	 * Sends the action "channel_count_broadcast" with the count under "count"; only receivers
	 * registered with the same LocalBroadcastManager in this process get it.
	 */
	private void broadcastNewEpisodeCount() {
		Intent intent = new Intent();
		intent.setAction("channel_count_broadcast");
		intent.putExtra("count", newEpisodeCount);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public ArrayList<ContentBanner> getChannels() {
		return channels;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);

		JSONObject obj;
		try {
			JSONArray mChannels = response.getJSONArray("results");

			for (int i = 0; i < mChannels.length(); i++) {
				obj = (JSONObject) mChannels.get(i);

				int ChannelId = obj.getInt("channel_id");
				int objpos = findChannelIndex(ChannelId);
				System.out.println("objpos : " + objpos);
				// Results whose ids are not in the list are skipped. Matched banners are changed
				// in place, so the caller's list shows the updates.
				if (objpos != -1) {
					ContentBanner channel;
					channel = channels.get(objpos);

					channel.setEpisodeCount(obj.getInt("num_total_episodes"));
					String mDate = obj.getString("last_episode_pubdate");
					String formattedDate = (new DateFormatter()).formatDate(mDate);
					int newEpisodes = obj.getInt("num_new_episodes");
					// With num_new_episodes of 3, 0 and 1 across three matched channels, the count
					// becomes 2.
					if (newEpisodes > 0) {
						newEpisodeCount++;
					}
					channel.setNewEpisodeCount(newEpisodes);
					channel.setLastEpisodeDate(formattedDate);
					channels.set(objpos, channel);
				}

			}

			// A result that fails ends the loop in the catch, so no broadcast is sent even when
			// earlier channels were counted.
			if (newEpisodeCount > 0)
				broadcastNewEpisodeCount();

		} catch (Exception e) {
			Log.v("NewEpisodeCountHandler", "NewEpisodeCountHandler Error: " + e.toString());
		}

	}

}
