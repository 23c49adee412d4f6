/*
 * Reports a click on an episode by building a clickEpisode API request that carries the user id,
 * the episode id and the list position. The tracker passes itself as the callback.
 */
package com.torvobex.kids.util;

import android.content.Context;

import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.model.PlaylistModel;

import java.util.HashMap;

public class EpisodeClickTracker implements ApiRequest.ResultCallback {

    Context context;

    public EpisodeClickTracker(Context context) {
        this.context = context;

    }

    public void logEpisodeClick(PlaylistModel model,String clickPosition, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The id is turned into text because every param is a string; an episode whose id was
        // never set goes out as 0.
        params.put("episode_id", Integer.toString(model.getEpisodeId()));
        params.put("click_to_listen_position_in_list",clickPosition);
        // The new request is not kept in a field, so nothing here can cancel or inspect it
        // afterwards.
        new ApiRequest(context,"clickEpisode",new RawJsonHandler(),this,params,getClass().getSimpleName(),1);
    }

    /**
     * The outcome is ignored: status, failed and caller id have no effect.
     */
    @Override
    public void onResult(int status, Boolean failed, int callerId) {

    }
}
