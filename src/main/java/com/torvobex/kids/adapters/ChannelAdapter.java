/*
 * Shows channel banners as rows with a title, category, episode counts, last-episode date and a
 * rounded thumbnail loaded through Glide. Two listener callbacks tell a tap on the whole row apart
 * from a tap on its info box, and the info-box callback also passes that box's view. Rows are
 * created by createHolder and filled by bindChannel.
 */
package com.torvobex.kids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.util.RoundedCornersTransformation;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter {

    private Context context;
	private ArrayList<ContentBanner> channels;
    SharedPreferences prefs;

    private final ChannelListener listener;

    public ChannelAdapter(Context context, ArrayList<ContentBanner> channels, ChannelListener listener) {
        this.channels = channels;
        this.context = context;
        this.listener = listener;

        // This is the same preferences file that the other adapters here open.
        this.prefs = context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
		RecyclerView.ViewHolder vh = createHolder(viewGroup, i);
        return vh;

    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because every holder comes from createHolder, which builds a
		// ChannelViewHolder.
		bindChannel((ChannelViewHolder)viewHolder, i);
	}


    public void bindChannel(ChannelViewHolder viewHolder, int i) {
        ContentBanner channel = channels.get(i);

        viewHolder.titleView.setText( channel.getTitle() );
        viewHolder.categoryView.setText( channel.getCategory() );
        // An episode count of 7 shows as "7 Episodes".
        viewHolder.episodeCountView.setText( channel.getEpisodeCount() + " Episodes" );

        // For example, a date "X" shows as "X (Latest Episode)".
        viewHolder.dateView.setText( channel.getLastEpisodeDate() + " (Latest Episode)" );

        // A positive new-episode count shows that number in the new-episodes badge. Zero or a
        // negative value hides the badge. The explicit GONE clears what a reused holder showed
        // before.
        if ( channel.getNewEpisodeCount() > 0 ) {
            viewHolder.newEpisodesView.setVisibility(View.VISIBLE);
            // The count is turned into a String on purpose, because setText with an int would be
            // read as a string resource id.
            viewHolder.newEpisodesView.setText(Integer.toString(channel.getNewEpisodeCount()));
        }
        else {
            viewHolder.newEpisodesView.setVisibility(View.GONE);
        }

        // The image is decoded at 200x200 with 12px rounded
        // corners, and RESULT caches the transformed image on disk. default_icon is shown while
        // loading and on failure.
        Glide.with(context).load(channel.getImageUrl()).override(200, 200).bitmapTransform(new RoundedCornersTransformation(context, 12, 12)).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(viewHolder.thumbnailView);

        // Both listeners are attached again on every bind, so a recycled holder reports the
        // current position and channel.
        viewHolder.setClickListener(i, channel, listener);
        // The info box is passed both as the view whose click is handled and as the view handed to
        // onChannelInfoClick.
        viewHolder.setInfoClickListener(i, channel, listener, viewHolder.infoButtonBox);

	}
	
    public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.custom_channel_list_item, parent, false);
        return new ChannelViewHolder(view);
	}
	


	/**
	 * Looks up each child view once when the row is inflated, so a bind only has to set values.
	 */
	public class ChannelViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public ImageView thumbnailView;
		public TextView dateView;
		public TextView episodeCountView;
        public TextView newEpisodesView;
        public LinearLayout infoButtonBox;

		
		public ChannelViewHolder(View view) {
			super(view);
			this.titleView = (TextView)view.findViewById(R.id.channel_title);
			this.categoryView = (TextView)view.findViewById(R.id.channel_category);
			this.dateView = (TextView)view.findViewById(R.id.channel_last_pub_date);
			this.episodeCountView = (TextView)view.findViewById(R.id.channel_episode_count);
			this.newEpisodesView = (TextView)view.findViewById(R.id.new_episodes_count);
			this.thumbnailView = (ImageView)view.findViewById(R.id.channel_thumbnail);
            this.infoButtonBox = (LinearLayout) view.findViewById(R.id.show_info_btn_box);
		}

		public void setClickListener (final int position, final ContentBanner item, final ChannelListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onChannelClick(position, item);
                }
            });

		}

        /**
         * The click listener always goes on this holder's own infoButtonBox. The infoView argument
         * is only passed on to the callback.
         */
        public void setInfoClickListener (final int position, final ContentBanner item, final ChannelListener listener, final View infoView) {

            infoButtonBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelInfoClick(position, item, infoView);
                }
            });

        }
	}
	


	/**
	 * Receives taps from rows bound by this adapter. onChannelInfoClick also gets the view of the
	 * info box that was tapped.
	 */
	public interface ChannelListener {
        void onChannelClick(int position, ContentBanner item);
        void onChannelInfoClick(int position, ContentBanner item, View infoView);
    }
}
