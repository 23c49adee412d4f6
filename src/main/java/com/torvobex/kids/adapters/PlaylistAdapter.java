/*
 * Shows episodes as rows with a title, channel, duration, listening progress, rating, sponsored
 * mark, publish date and a thumbnail loaded through Glide. The episode that is currently playing
 * gets a marker: each row's episode id is compared with the id stored in shared preferences. Taps
 * on a row and on its info box go to the PlaylistListener with the captured position and model,
 * and the info-box callback also gets the box's view.
 */
package com.torvobex.kids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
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

public class PlaylistAdapter extends RecyclerView.Adapter {

    private Context context;
	private ArrayList<PlaylistModel> playlists;
    SharedPreferences prefs;

    private final PlaylistListener listener;

    public PlaylistAdapter(Context context, ArrayList<PlaylistModel> playlists, PlaylistListener listener) {
        this.playlists = playlists;
        this.context = context;
        this.listener = listener;
        this.prefs = this.context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
		RecyclerView.ViewHolder vh = createHolder(viewGroup, i);
        return vh;

    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because createHolder always returns a PlaylistViewHolder.
		bindPlaylist((PlaylistViewHolder)viewHolder, i);
	}


    public void bindPlaylist(PlaylistViewHolder viewHolder, int i) {
        PlaylistModel playlist = playlists.get(i);

        viewHolder.podcastTitleView.setText(playlist.getEpisodeName());
        viewHolder.channelTitleView.setText(playlist.getChannelTitle());



        String durationStr = "";

        // Under a minute shows seconds, so 45 gives "45 sec". A minute or more shows whole minutes
        // rounded down, so 150 gives "2 mins". Zero or a negative value leaves the text empty.
        int seconds = playlist.getTotalDurationInSeconds();

        if ( seconds > 0 && seconds < 60 ) {
            durationStr = Integer.toString(seconds) + " sec";
        }
        else if ( seconds >= 60 ) {
            int mod = seconds / 60;
            durationStr = Integer.toString(mod) + " mins";
        }

        // The max is the total duration and the progress is the last position, so both have to use
        // the same unit. For example, 90 against 600 fills 15% of the bar.
        if ( playlist.getTotalDurationInSeconds() > 0 ) {
            viewHolder.progressBar.setMax(playlist.getTotalDurationInSeconds());
            viewHolder.progressBar.setProgress(playlist.getLastPosition());
        } else {
            viewHolder.progressBar.setProgress(0);
        }



        viewHolder.durationView.setText( durationStr );
        viewHolder.ratingBar.setRating( playlist.getAverageRating() );

        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // between sponsored rows and other rows.
        int sponsoredVisibility = ( playlist.isSponsored() ) ? View.VISIBLE : View.INVISIBLE;

        viewHolder.sponsoredView.setVisibility( sponsoredVisibility );

        int likesCount = playlist.getRatingCount();
        int listenCount = playlist.getListenCount();

        String ratingStr = "";

        // Examples: 4 ratings and 10 listens give "(4) • 10 " followed by the plural text. With 0
        // ratings and 1 listen the string starts with a space. With both at zero it is empty.
        if ( likesCount > 0 ) {
            ratingStr = "(" + likesCount + ")";
        }

        if ( listenCount > 0 ) {
            ratingStr += " \u2022 " + listenCount + " " + context.getResources().getQuantityString(R.plurals.listens_txt, listenCount);
        }

        viewHolder.ratingCountView.setText( ratingStr );



        // The thumbnail is the episode image. It is decoded at 200x200 with 12px rounded
        // corners, and default_icon is shown while loading and on failure.
        Glide.with(context).load(playlist.getEpisodeImageUrl()).override(200, 200).bitmapTransform(new RoundedCornersTransformation(context, 12, 12)).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(viewHolder.thumbnailView);

        // A missing stored id reads as 0. Only the row whose episode id equals the stored id shows
        // the marker, and setting GONE clears it from a recycled row.
        if ( prefs.getInt("CURRENT_EPISODE_ID", 0) == playlist.getEpisodeId() ) {
            viewHolder.currentPlayingButton.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.currentPlayingButton.setVisibility(View.GONE);
        }



        viewHolder.dateView.setText( playlist.getPublishedDate() );

        // The listeners are attached again on every bind, so a reused holder reports its current
        // position and playlist.
        viewHolder.setClickListener(i, playlist, listener);

        // The info box is both the view that receives the click and the view handed to
        // onPlaylistInfoClick.
        viewHolder.setInfoClickListener(i, playlist, listener, viewHolder.infoButtonBox);
        viewHolder.setDownloadClickListener(i, playlist, listener, viewHolder.downloadButtonBox);

	}

    public PlaylistViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.custom_search_list_item, parent, false);
        return new PlaylistViewHolder(view);
	}
	


	/**
	 * Looks up the row's views once, at inflation. infoButton is looked up here, but the bind
	 * attaches the info listener to infoButtonBox.
	 */
	public class PlaylistViewHolder extends RecyclerView.ViewHolder {
		public TextView podcastTitleView;
		public TextView channelTitleView;
		public TextView ratingCountView;
		public TextView durationView;
		public ImageView thumbnailView;
		public TextView dateView;
		public ImageButton infoButton;
		public ImageButton currentPlayingButton;
		public RatingBar ratingBar;
		public LinearLayout infoButtonBox;
		public LinearLayout downloadButtonBox;
        public ProgressBar progressBar;
        public TextView sponsoredView;

		
		public PlaylistViewHolder(View view) {
			super(view);
			this.podcastTitleView = (TextView)view.findViewById(R.id.podcast_title);
			this.channelTitleView = (TextView)view.findViewById(R.id.channel_title);
			this.ratingCountView = (TextView)view.findViewById(R.id.rating_count);
			this.durationView = (TextView)view.findViewById(R.id.episode_duration);
			this.dateView = (TextView)view.findViewById(R.id.episode_date);
			this.thumbnailView = (ImageView)view.findViewById(R.id.podcast_thumbnail);
			this.infoButton = (ImageButton)view.findViewById(R.id.show_info_btn);
			this.currentPlayingButton = (ImageButton)view.findViewById(R.id.current_playing);
            this.ratingBar = (RatingBar)view.findViewById(R.id.podcast_rating);
            this.infoButtonBox = (LinearLayout) view.findViewById(R.id.show_info_btn_box);
            this.downloadButtonBox = (LinearLayout) view.findViewById(R.id.download_btn_box);
            this.progressBar = (ProgressBar) view.findViewById(R.id.episode_progress);
            this.sponsoredView = (TextView) view.findViewById(R.id.is_sponsored);
		}

		/**
		 * position and item are captured when the row is bound, and a tap reports those captured
		 * values.
		 */
		public void setClickListener (final int position, final PlaylistModel item, final PlaylistListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPlaylistClick(position, item);
                }
            });

		}

        /**
         * The listener always goes on this holder's infoButtonBox, and infoView is only passed on
         * to the callback.
         */
        public void setInfoClickListener (final int position, final PlaylistModel item, final PlaylistListener listener, final View infoView) {

            infoButtonBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPlaylistInfoClick(position, item, infoView);
                }
            });

        }

        public void setDownloadClickListener (final int position, final PlaylistModel item, final PlaylistListener listener, final View downloadView) {

            downloadButtonBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
	}
	


	/**
	 * Receives taps from rows bound by this adapter.
	 */
	public interface PlaylistListener {
        void onPlaylistClick(int position, PlaylistModel item);
        void onPlaylistInfoClick(int position, PlaylistModel item, View infoView);
    }
}
