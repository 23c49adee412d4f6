/*
 * Lists the episodes the current user has listened to and starts playback of a tapped one.
 * onCreateView sets up preferences, the click tracker and an empty adapter. After a 600 ms delay,
 * loadListenedEpisodes asks ApiRequest to fetch into an EpisodeParser. The request calls back
 * onResult, which hands off to showEpisodes to fill the list or reveal the empty box. The info
 * button blurs the whole window behind an options dialog, and the blur is removed when that dialog
 * is dismissed.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvobex.kids.adapters.PlaylistAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.EpisodeParser;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.EpisodeClickTracker;
import com.torvobex.kids.view.dialog.EpisodeOptionsDialog;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.PlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

public class ListenedFragment extends Fragment implements DialogInterface.OnDismissListener, PlaylistAdapter.PlaylistListener, ApiRequest.ResultCallback {
    private static String TAG = "CategoryEpisodesList";
    ArrayList<PlaylistModel> episodes;
    RecyclerView episodeList;
    PlaylistAdapter adapter;
    EpisodeParser episodeStore;
    ProgressBar loadingBar;
    LinearLayout emptyBox;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    View decorView;
    String defaultPosition = "0";
    String userId;
    int pageSize = 5;
    /**
     * Reads the stored user id, falling back to a fixed default when none is saved, and keeps it
     * in userId for the click logging in playEpisode. A fresh EpisodeParser is made on each call,
     * so onResult reads only this request's episodes. Exceptions while starting the request are
     * swallowed, which leaves the loading bar showing.
     */
    public void loadListenedEpisodes() {
        try {            
            userId = prefs.getString("USER_ID", "leela_first_time_user");
            episodeStore = new EpisodeParser(getActivity());
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("user_id", userId);
            new ApiRequest(getActivity(), "getMyListenedEpisodes", episodeStore, this, queryMap, getClass().getSimpleName(), 1);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPlaylistClick(int position, PlaylistModel episode) {
        playEpisode(episode, position);
    }

    /**
     * Created in onCreateView; playEpisode logs every tap through it.
     */
    EpisodeClickTracker playbackTracker;

    @Override
    public void onPlaylistInfoClick(int position, PlaylistModel episode, View view) {
        // The decor view is kept in a field so that onDismiss removes the blur from the same view
        // it was applied to.
        decorView = getActivity().getWindow().getDecorView();
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup)decorView);
        EpisodeOptionsDialog episodeOptionsDialog = new EpisodeOptionsDialog(getActivity(),  episode);
        episodeOptionsDialog.setOnDismissListener(this);
        episodeOptionsDialog.show();
    }

    @Override
    public void onResult(int status_code, Boolean failed, int callerId) {
        // Status code and caller id are not checked. Any exception while showing the result is only
        // logged.
        try {
            Log.v(TAG, "result : " + episodeStore.getEpisodes().size());
            // When the parser holds no episodes, showEpisodes reveals the empty box.
            showEpisodes();
        } catch (Exception e) {
            Log.v(TAG, "exce : " + e);
        }
    }

    /**
     * Replaces the host's queue with the whole displayed list, so the position sent as CURRENT_POS
     * indexes that same list. The record interval comes from preferences and is 60 seconds when
     * unset. The tracking id joins two decimal strings: position 3 gives "2000000" + "3" =
     * "20000003".
     */
    public void playEpisode(PlaylistModel selectedItem, int selectedPosition) {
        ((MainActivity) getActivity()).updateMusicQueue(episodes);
        
        int listenIntervalConfig = prefs.getInt("record_interval_in_sec", 60);
        ((MainActivity) getActivity()).setRecordInterval(listenIntervalConfig);
        String uniqueId = Integer.toString(2000000) + Integer.toString(selectedPosition);
        playbackTracker.logEpisodeClick(selectedItem, uniqueId, userId);
        Intent playerIntent = new Intent(getActivity(), PlayerActivity.class);
        playerIntent.putExtra("CURRENT_POS", selectedPosition);
        startActivity(playerIntent);
    }


    public void showEpisodes() {
        loadingBar.setVisibility(View.GONE);
        // The parser's episodes are copied into the adapter's list. Clearing first makes a
        // repeated result replace the rows instead of appending to them. Example: 4 episodes set
        // the title to "Listened (4)". On an empty result, only the empty box is made visible and
        // the title is left unchanged.
        ArrayList<PlaylistModel> list = episodeStore.getEpisodes();
        if (list.size() > 0) {
            episodeList.setVisibility(View.VISIBLE);
        
            episodes.clear();
            episodes.addAll(list);
            adapter.notifyDataSetChanged();
            ((MainActivity)getActivity()).setTitleText("Listened (" + list.size() + ")");
        } else {
            emptyBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        playbackTracker = new EpisodeClickTracker(getActivity());
        episodes = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_listened, container, false);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        emptyBox = (LinearLayout) rootView.findViewById(R.id.no_episode_available_box);
        episodeList = (RecyclerView) rootView.findViewById(R.id.search_list);
        adapter = new PlaylistAdapter(getActivity(), episodes, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        episodeList.setLayoutManager(layoutManager);
        episodeList.setAdapter(adapter);
        episodeList.setItemAnimator(new DefaultItemAnimator());
        // The Handler binds to the looper of the thread running onCreateView, so the load runs
        // there 600 ms after the view is built.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadListenedEpisodes();
            }
        }, 600);
        return rootView;
       
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Blurry.delete((ViewGroup)decorView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the current list without sending a new request.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
