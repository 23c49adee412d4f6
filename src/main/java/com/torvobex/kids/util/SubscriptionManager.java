/*
 * Keeps one shared list of subscribed channel banners, loaded through two chained requests.
 * fetchSubscribedChannels sends caller id 1. onResult takes that parser's list and then calls
 * fetchAllChannelInfo, which hands the current list to a NewEpisodeCountHandler and sends caller
 * id 2. That second result replaces the list again. Both requests run only when the stored
 * subscribed count is above zero, and each sends the stored user id.
 */
package com.torvobex.kids.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvobex.kids.parser.ChannelListParser;
import com.torvobex.kids.parser.NewEpisodeCountHandler;
import com.torvobex.kids.model.ContentBanner;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionManager implements ApiRequest.ResultCallback{
    private static SubscriptionManager instance;
    String userId;
    Context context;
    ChannelListParser subscribedChannelsRequest;
    NewEpisodeCountHandler allChannelsInfoRequest;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Each result replaces this reference rather than merging into it. The constructor starts it
     * empty.
     */
    ArrayList<ContentBanner> channels;

    private SubscriptionManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
        channels = new ArrayList<ContentBanner>();
    }

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    public static SubscriptionManager getInstance(Context context) {
        if(instance==null){
            instance= new SubscriptionManager(context);
        }
        return instance;
    }

    private void applyChannelInfo() {
        channels = allChannelsInfoRequest.getChannels();
    }

    private void applySubscribedChannels() {
        // clear() empties the old list object itself, so any other holder of that reference sees
        // it emptied before the field is repointed.
        channels.clear();
        channels = subscribedChannelsRequest.getChannels();
        // Chained here so the info request receives the freshly loaded subscribed list.
        fetchAllChannelInfo();
    }

    public void fetchSubscribedChannels(){
        try{
            int count = preferences.getInt("CHANNEL_SUBSCRIBED_COUNT", 0);
            if (count>0){
                userId = preferences.getString("USER_ID", "leela_first_time_user");
                subscribedChannelsRequest = new ChannelListParser();
                HashMap<String, String> values = new HashMap<>();
                values.put("user_id", userId);
                // The final 1 is the caller id that onResult switches on to route this response.
                new ApiRequest(context, "getSubscribedChannels", subscribedChannelsRequest, this, values,
                        this.getClass().getSimpleName(), 1);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onResult(int resultCode, Boolean failed, int callerId) {
        // Code 1 reads subscribedChannelsRequest and chains into the info fetch. Code 2 reads
        // allChannelsInfoRequest. failed is not checked, and exceptions are swallowed. In case
        // 1, a failure after clear() leaves the list empty.
        switch (callerId){
            case 1:
                try{
                    applySubscribedChannels();
                }catch(Exception e){
                }
                break;
            case 2:
                try{
                    applyChannelInfo();
                }catch(Exception e){
                }
        }
    }

    public void fetchAllChannelInfo(){
        try{
            int count = preferences.getInt("CHANNEL_SUBSCRIBED_COUNT", 0);
            if (count>0){
                userId = preferences.getString("USER_ID", "leela_first_time_user");
                // The handler gets whatever list is held at this moment, so an early direct call
                // passes the list as it stands then.
                allChannelsInfoRequest = new NewEpisodeCountHandler(channels, context);
                HashMap<String, String> values = new HashMap<>();
                values.put("user_id", userId);
                new ApiRequest(context, "getAllSubscribedChannelsInfo", allChannelsInfoRequest, this, values,
                        this.getClass().getSimpleName(), 2);
            }
        }catch (Exception e){
        }
    }
}
