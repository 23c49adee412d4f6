/*
 * Shows a list of PlaylistModel entries in a RecyclerView. getItemViewType picks a row kind for
 * each entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from
 * the entry at that position. Item rows also read the shared preferences to mark the episode that
 * is playing. Row and info taps go to the PlaylistClickListener with the position and entry
 * captured at bind time. The adapter reads the list it was given and never changes it.
 */
package com.torvobex.kids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.util.RoundedCornersTransformation;

import java.util.ArrayList;

/**
 * Adapter with two row kinds over one list. A playlist whose isHeader() is true gets the
 * header layout, and every other entry gets the item layout. Each position is one list entry, so
 * there are no extra header positions.
 */
public class PlaylistAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The caller's list, kept by reference and not copied, so a caller that changes it must notify
	 * the adapter for the rows to match.
	 */
	private ArrayList<PlaylistModel> playlists;
	private Context context;
	private final PlaylistClickListener listener;
	/**
	 * onCreateViewHolder tests only for viewTypeHeader, so any other type value gets the item
	 * layout.
	 */
	private final int viewTypeItem = 1;
	private final int viewTypeHeader = 0;
	SharedPreferences preferences;

	public PlaylistAdapter2(Context context, ArrayList<PlaylistModel> playlists, PlaylistClickListener clickListener) {
		this.playlists = playlists;
		this.context = context;
		this.listener = clickListener;
		// Read on every item bind to find CURRENT_EPISODE_ID.
		preferences = context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Each list entry is one position, with nothing added for headers or footers.
	 */
	@Override
	public int getItemCount() {
		return this.playlists.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is given the item type; the header layout is chosen only when the entry
		// exists and isHeader() is true.
		PlaylistModel playlist = playlists.get(position);

		if (playlist != null && playlist.isHeader()) {
			return viewTypeHeader;
		} else {
			return viewTypeItem;
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// The holder class created here decides which branch onBindViewHolder runs, so the two
		// always follow getItemViewType.
		if (viewType == viewTypeHeader) {
			View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_rated_list_header_item,
					viewGroup, false);
			viewHolder = new HeaderViewHolder(v1);
		} else {
			View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_search_list_item, viewGroup,
					false);
			viewHolder = new ItemViewHolder(v2);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Positions map one to one onto list entries, because getItemCount returns the list size.
		PlaylistModel playlist = this.playlists.get(position);

		// The item branch sets every view on every bind, because holders are recycled between
		// rows. It also resets the progress bar to 0, shows the playing button only when the
		// stored CURRENT_EPISODE_ID equals the episode id (GONE otherwise), and rebinds both click
		// listeners.
		if (viewHolder instanceof ItemViewHolder) {
			((ItemViewHolder) viewHolder).titleText.setText(playlist.getEpisodeName());
			((ItemViewHolder) viewHolder).channelText.setText(playlist.getChannelTitle());

			String mSummary = "";

			// 45 seconds gives "45 sec" and 150 gives "2 mins"
			// because integer division truncates. Zero or a negative value leaves the text empty.
			int mSeconds = playlist.getTotalDurationInSeconds();
			if (mSeconds > 0 && mSeconds < 60) {
				mSummary = Integer.toString(mSeconds) + " sec";
			} else if (mSeconds >= 60) {
				mSummary = Integer.toString(mSeconds / 60) + " mins";
			}

			((ItemViewHolder) viewHolder).durationText.setText(mSummary);

			((ItemViewHolder) viewHolder).itemRatingBar.setRating(playlist.getAverageRating());

			// INVISIBLE keeps the label's space in the layout, so rows line up whether or not
			// isSponsored() is set.
			int mVisibility = View.INVISIBLE;
			if (playlist.isSponsored()) {
				mVisibility = View.VISIBLE;
			}
			((ItemViewHolder) viewHolder).sponsoredText.setVisibility(mVisibility);

			// With 12 ratings and 3 listens the text is "(12) • 3 " plus the plural string for 3.
			// With 0 ratings it starts with " • ". With both 0 it is empty.
			int mCount = playlist.getRatingCount();
			String mCountSumm = "";
			if (mCount > 0) {
				mCountSumm = "(" + mCount + ")";
			}

			int mProgress = playlist.getListenCount();
			// The plural resource is picked by mProgress, so its wording follows the listen count.
			if (mProgress > 0) {
				mCountSumm += " \u2022 " + mProgress + " "
						+ context.getResources().getQuantityString(R.plurals.listens_txt, mProgress);
			} else {
				mCountSumm += "";
			}
			((ItemViewHolder) viewHolder).ratingCountText.setText(mCountSumm);
			// glide image from url
			Glide.with(context).load(playlist.getChannelImageUrl()).override(200, 200)
					.bitmapTransform(new com.bumptech.glide.load.Transformation[] { new RoundedCornersTransformation(context, 12, 12) })
					.placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(((ItemViewHolder) viewHolder).thumbnail);

			((ItemViewHolder) viewHolder).progressBar.setProgress(0);

			// Show the playing indicator on the episode that is currently playing
			if (preferences.getInt("CURRENT_EPISODE_ID", 0) == playlist.getEpisodeId()) {
				((ItemViewHolder) viewHolder).playingButton.setVisibility(View.VISIBLE);
			} else {
				((ItemViewHolder) viewHolder).playingButton.setVisibility(View.GONE);
			}

			((ItemViewHolder) viewHolder).dateText.setText(playlist.getPublishedDate());

			((ItemViewHolder) viewHolder).bindPlaylistClick(position, playlist, listener);
			((ItemViewHolder) viewHolder).bindInfoClick(position, playlist, listener,
					((ItemViewHolder) viewHolder).showInfoBox);

		} else if (viewHolder instanceof HeaderViewHolder) { // TOP HEADER

			((HeaderViewHolder) viewHolder).ratingBar.setRating(playlist.getHeaderRating());
			((HeaderViewHolder) viewHolder).countText.setText(playlist.getEpisodeName());

		}

	}

	/**
	 * Holds the views of one item row. They are looked up once when the row is inflated so that
	 * each bind can reuse them, and onBindViewHolder writes to these public fields directly.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		public TextView titleText;
		public TextView channelText;
		public TextView ratingCountText;
		public TextView durationText;
		public TextView dateText;
		public TextView sponsoredText;
		public ImageView thumbnail;
		public ImageButton showInfoButton;
		public ImageButton playingButton;
		public RatingBar itemRatingBar;
		public LinearLayout showInfoBox;
		public ProgressBar progressBar;

		/**
		 * Each id must exist in custom_search_list_item, or findViewById returns null for that
		 * field and the first bind that uses it throws.
		 */
		public ItemViewHolder(View v) {
			super(v);
			titleText = (TextView) v.findViewById(R.id.podcast_title);
			channelText = (TextView) v.findViewById(R.id.channel_title);
			ratingCountText = (TextView) v.findViewById(R.id.rating_count);
			durationText = (TextView) v.findViewById(R.id.episode_duration);
			dateText = (TextView) v.findViewById(R.id.episode_date);
			sponsoredText = (TextView) v.findViewById(R.id.is_sponsored);
			thumbnail = (ImageView) v.findViewById(R.id.podcast_thumbnail);
			showInfoButton = (ImageButton) v.findViewById(R.id.show_info_btn);
			playingButton = (ImageButton) v.findViewById(R.id.current_playing);
			itemRatingBar = (RatingBar) v.findViewById(R.id.podcast_rating);
			showInfoBox = (LinearLayout) v.findViewById(R.id.show_info_btn_box);
			progressBar = (ProgressBar) v.findViewById(R.id.episode_progress);
		}

		/**
		 * Sets the listener on the whole row, replacing the one from this holder's previous bind;
		 * the callback gets the position and entry from that bind.
		 */
		public void bindPlaylistClick(final int position, final PlaylistModel playlist,
				final PlaylistClickListener listener) {
			this.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onPlaylistClick(position, playlist);
				}
			});
		}

		/**
		 * The tap target is the showInfoBox container rather than showInfoButton. The view passed
		 * back is infoBox, which onBindViewHolder supplies as that same container.
		 */
		public void bindInfoClick(final int position, final PlaylistModel playlist,
				final PlaylistClickListener listener, final View infoBox) {
			showInfoBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onPlaylistInfoClick(position, playlist, infoBox);
				}
			});
		}

	}

	/**
	 * Holds the header row's rating bar and text. The star colours are set once here, so a bind
	 * only changes the rating and the text.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public RatingBar ratingBar;
		public TextView countText;

		public HeaderViewHolder(View v) {
			super(v);

			ratingBar = (RatingBar) v.findViewById(R.id.header_rating);
			countText = (TextView) v.findViewById(R.id.rating_count);

			// The cast needs the bar's progress drawable to be a LayerDrawable with at least three
			// layers. Layers 2 and 1 share one accent colour and layer 0 gets grey. SRC_ATOP draws
			// the colour only where the star is drawn, so each star keeps its shape.
			LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
			stars.getDrawable(2).setColorFilter(Color.parseColor("#E64A6F"), PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(1).setColorFilter(Color.parseColor("#E64A6F"), PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(0).setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
		}

	}

	/**
	 * Passed into the constructor. Both callbacks receive the position and entry captured when the
	 * row was bound.
	 */
	public static interface PlaylistClickListener {
		public void onPlaylistClick(int position, PlaylistModel playlist);

		public void onPlaylistInfoClick(int position, PlaylistModel playlist, View infoView);
	}

}
