/*
 * Shows a read-only preview of one ContentBanner channel in a dialog with a transparent window
 * background. The constructor stores the banner. onCreate inflates the layout, makes the header
 * and channel box visible, hides the subscribe button, then fills the text views through
 * bindChannel.
 */
package com.torvobex.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.model.ContentBanner;

public class ChannelPreviewDialog extends Dialog {

    ContentBanner channel;
    TextView titleView, subTitleView, lastPublishedView, episodeCountView, categoryView, headerView;
    Button subscribeButton;
    LinearLayout channelBox;

    public ChannelPreviewDialog(Context context, ContentBanner channelItem) {
        super(context);
        this.channel = channelItem;
    }

    /**
     * Title and description are parsed as HTML; category, episode count and latest-episode date
     * are shown as plain text. Any exception stops binding at that field, so the views after it
     * keep their layout text.
     */
    private void bindChannel(){
        try{
            String episodeCount;
            titleView.setText(Html.fromHtml(channel.getTitle()));
            // A null or empty description leaves the subtitle view with its layout text.
            if(channel.getDescription()!=null && !channel.getDescription().isEmpty()) subTitleView.setText(Html.fromHtml(channel.getDescription()));

            categoryView.setText(channel.getCategory());

            // An episode count of 12 gives "12 Episodes".
            episodeCount = channel.getEpisodeCount() + " Episodes";
            episodeCountView.setText(episodeCount);
            lastPublishedView.setText(channel.getLastEpisodeDate() + " (Latest Episode)");
        }
        catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_channel);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // SET CONTENT VIEWS
        titleView = (TextView) findViewById(R.id.channel_title);
        subTitleView = (TextView) findViewById(R.id.channel_description);
        lastPublishedView = (TextView) findViewById(R.id.channel_last_published_date);
        episodeCountView = (TextView) findViewById(R.id.channel_episode_count);
        categoryView = (TextView) findViewById(R.id.channel_category);

        headerView = (TextView) findViewById(R.id.channel_header);
        headerView.setVisibility(View.VISIBLE);
        subscribeButton = (Button) findViewById(R.id.subscribe_channel);
        // With the button hidden, this dialog offers no subscription action.
        subscribeButton.setVisibility(View.GONE);
        channelBox = (LinearLayout) findViewById(R.id.channel_box);
        channelBox.setVisibility(View.VISIBLE);

        // Binding must follow the findViewById calls; run earlier, every view would be null and
        // the catch would leave the dialog blank.
        bindChannel();
    }


}
