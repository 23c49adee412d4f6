/*
 * Shows details of one playlist episode and its channel in a two-tab dialog, and lets the user
 * subscribe to or unsubscribe from that channel. onCreate sizes the window from the screen size
 * captured in the constructor, binds the episode fields from the PlaylistModel, then requests
 * channel info from the server. ApiRequest results come back through onResult, keyed by job type.
 * Job 1 fills in the channel's episode count, latest date and subscribed state, and job 2
 * refreshes the subscribed-channel list. The subscribed flag, the channelInfo handler and the
 * subscription count stored in shared preferences are shared by these paths.
 */
package com.torvobex.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvobex.kids.android.R;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.DateFormatter;
import com.torvobex.kids.util.HtmlHelper;
import com.torvobex.kids.util.SubscriptionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class EpisodeOptionsDialog extends Dialog implements
        android.view.View.OnClickListener, ApiRequest.ResultCallback {

    Context context;
    PlaylistModel playlist;
    RawJsonHandler channelInfo;
    TextView episodeTitleView, channelTitleView, channelDescriptionView, episodeDescriptionView,
            lastPublishedView, episodeCountView, channelCategoryView, episodeDetailView;
    Button subscribeButton;
    private TabLayout tabLayout;
    private String[] tabTitles = {"Episode", "Show"};
    LinearLayout channelBox,episodeBox;
    /**
     * Tracks whether the user is subscribed to the channel. applyChannelInfo sets it from the
     * server, and toggleSubscription flips it locally before the request is answered.
     */
    boolean subscribed = false;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int screenWidth, screenHeight;

    public EpisodeOptionsDialog(Context context, PlaylistModel playlist) {
        super(context);
        this.context = context;
        this.playlist = playlist;

        // Private preferences that supply the user id and hold the running subscribed-channel
        // count.
        prefs = this.context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // Screen size is captured once, at construction, for the window sizing in onCreate.
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

    }

    /**
     * With shouldConfirm true and an active subscription, only the confirmation dialog is shown;
     * its yes button calls back with false to do the actual unsubscribe. Subscribing never asks
     * for confirmation.
     */
    private void toggleSubscription(boolean shouldConfirm){
        try{
            if(subscribed&&shouldConfirm){
                confirmUnsubscribe();
            }
            else{
                // Falls back to a fixed id when no user id is stored.
                String userId = prefs.getString("USER_ID", "leela_first_time_user");
                channelInfo = new RawJsonHandler();
                HashMap<String, String> values = new HashMap<>();
                values.put("user_id", userId);
                // channel_id is the episode's channel id, the same as in fetchChannelInfo. Both must stay
                // in step.
                values.put("channel_id", Integer.toString(playlist.getChannelId()));
                String apiCall = "subscribeChannel";
                // The stored count moves with each toggle. Subscribing from 3 gives 4, which is
                // also sent as "index"; unsubscribing from 0 gives -1, which is clamped to 0
                // before saving.
                int chanNo = prefs.getInt("CHANNEL_SUBSCRIBED_COUNT", 0);
                if(subscribed){
                    apiCall = "unsubscribeChannel";
                    subscribed = false;
                    chanNo--;
                }
                else{
                    subscribed = true;
                    chanNo++;
                    values.put("index", Integer.toString(chanNo));
                }
                // The button shows the new state before the server replies.
                updateSubscribeButton();
                // Job type 2 routes the reply to the subscription refresh in onResult.
                new ApiRequest(context, apiCall, channelInfo, this, values, getClass().getSimpleName(), 2);

                if(chanNo<0) chanNo = 0;
                prefsEditor.putInt("CHANNEL_SUBSCRIBED_COUNT", chanNo);
                // commit writes the count synchronously, before toggleSubscription returns.
                prefsEditor.commit();
            }
        }
        catch (Exception e){}

    }

    /**
     * Job type 1 routes the reply to applyChannelInfo, which reads the JSON that this handler
     * collects.
     */
    private void fetchChannelInfo(){
        try{
            String userId = prefs.getString("USER_ID", "leela_first_time_user");
            channelInfo = new RawJsonHandler();
            HashMap<String, String> values = new HashMap<>();
            values.put("user_id", userId);
            values.put("channel_id", Integer.toString(playlist.getChannelId()));

            new ApiRequest(context, "getChannelInfo", channelInfo, this, values, getClass().getSimpleName(), 1);
        }
        catch (Exception e){}
    }

    /**
     * Fields are bound in order inside one try, so an exception at one field leaves the later
     * views with their layout text.
     */
    private void bindEpisode(){
        try{
            String episodeTimeDetail,duration;
            // Lets links inside the spanned description be tapped.
            episodeDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            if(playlist.getEpisodeDescription()!=null && !playlist.getEpisodeDescription().isEmpty()) episodeDescriptionView.setText(HtmlHelper.toHtmlSpanned(playlist.getEpisodeDescription()));
            episodeTitleView.setText(Html.fromHtml(playlist.getEpisodeName()));

            channelTitleView.setText(Html.fromHtml(playlist.getChannelTitle()));

            if(playlist.getChannelDescription()!=null && !playlist.getChannelDescription().isEmpty()) channelDescriptionView.setText(Html.fromHtml(playlist.getChannelDescription()));

            // Duration text: 45 seconds gives "45 sec" and 150 gives "2 mins" (whole minutes,
            // remainder dropped). A value of 0 or less gives an empty string, so the detail line
            // ends in the bullet.
            duration = "";
            int d = playlist.getTotalDurationInSeconds();
            if(d>0&&d<60) duration = Integer.toString(d) + " sec";
            if(d>=60) duration = (Integer.toString(d/60)) + " mins";

            episodeTimeDetail = playlist.getPublishedDate() + " \u2022 " + duration;

            episodeDetailView.setText(episodeTimeDetail);

            channelCategoryView.setText(playlist.getChannelCategory());
        }
        catch (Exception e){}
    }

    /**
     * Asks the shared SubscriptionManager to fetch the subscribed channels again after a subscribe
     * or unsubscribe call returns.
     */
    private void onSubscriptionChanged(){
        SubscriptionManager.getInstance(context).fetchSubscribedChannels();
    }

    /**
     * Reads num_total_episodes, last_episode_pubdate and user_subscribed from the response. A
     * missing key throws, and the catch leaves the remaining fields, including the subscribed
     * flag, unchanged.
     */
    private void applyChannelInfo(){
        try{
            String episodeCount;
            JSONObject jsonObj = channelInfo.getResponse();
            episodeCount = jsonObj.getString("num_total_episodes") + " Episodes";
            episodeCountView.setText(episodeCount);
            DateFormatter formatter = new DateFormatter();
            String date = formatter.formatDate(jsonObj.getString("last_episode_pubdate")) + " (Latest Episode)";
            lastPublishedView.setText(date);
            // Any positive user_subscribed value counts as subscribed.
            subscribed = jsonObj.getInt("user_subscribed")>0;
            updateSubscribeButton();
        }
        catch (Exception e){}
    }

    private void updateSubscribeButton(){
        if(subscribed) subscribeButton.setText("Unsubscribe");
        else subscribeButton.setText("Subscribe");
    }

    /**
     * Adds the "Episode" tab at position 0 and "Show" at position 1; the listener in
     * setupTabListener depends on this order.
     */
    public void setupTabs(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setElevation exists only from Lollipop on, hence the version check.
            tabLayout.setElevation(0);
        }
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
    }

    /**
     * statusCode and failed are not read. Job 2 refreshes the subscribed channels whatever the
     * outcome.
     */
    @Override
    public void onResult(int statusCode, Boolean failed, int jobType) {
        switch (jobType){
            case 1:
                try{
                    applyChannelInfo();
                }catch (Exception e){}
                break;
            case 2:
                try{
                    onSubscriptionChanged();
                }catch (Exception e){}
        }
    }


    /**
     * Position 0 shows the episode box and any other position shows the channel box. The listener
     * is attached after the tabs are added, so the initial box visibility comes from the layout.
     */
    public void setupTabListener(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0) {
                    channelBox.setVisibility(View.GONE);
                    episodeBox.setVisibility(View.VISIBLE);
                }
                else {
                    episodeBox.setVisibility(View.GONE);
                    channelBox.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Only the positive button acts; the negative button and dismissing both leave the
     * subscription as it is.
     */
    public void confirmUnsubscribe(){
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.unsub_alert_title);
        builder.setMessage(R.string.unsub_alert_desc)
                .setPositiveButton(R.string.unsub_alert_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        toggleSubscription(false);
                    }
                })
                .setNegativeButton(R.string.unsub_alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the subscribe button is registered with this listener.
        switch (v.getId()){
            case R.id.subscribe_channel:
                toggleSubscription(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window takes four-fifths of the screen width and three-quarters of its height, so
        // 1080 x 1920 gives 864 x 1440.
        this.getWindow().setLayout((screenWidth*4/5), (screenHeight*3/4));

        // SET CONTENT VIEWS
        episodeDescriptionView = (TextView) findViewById(R.id.episode_description);
        episodeTitleView = (TextView) findViewById(R.id.episode_title);

        channelTitleView = (TextView) findViewById(R.id.channel_title);
        episodeDetailView = (TextView) findViewById(R.id.episode_detail);

        channelDescriptionView = (TextView) findViewById(R.id.channel_description);
        lastPublishedView = (TextView) findViewById(R.id.channel_last_published_date);
        episodeCountView = (TextView) findViewById(R.id.channel_episode_count);
        channelCategoryView = (TextView) findViewById(R.id.channel_category);

        subscribeButton = (Button) findViewById(R.id.subscribe_channel);
        subscribeButton.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.info_tabs);

        channelBox = (LinearLayout) findViewById(R.id.channel_box);
        episodeBox = (LinearLayout) findViewById(R.id.episode_box);
        
        // Tabs and the listener must be set up after their views are found. Channel info is
        // requested last so that its reply finds the views ready.
        setupTabs();
        setupTabListener();
        bindEpisode();

        fetchChannelInfo();
    }


}
