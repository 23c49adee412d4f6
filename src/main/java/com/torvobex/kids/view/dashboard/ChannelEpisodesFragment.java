/*
 * Lists every episode of one channel, whose id comes from the channelId argument. onCreateView
 * binds an empty list to the adapter, and 600 ms later loadEpisodes sends the request. onResult
 * then calls onEpisodesLoaded, which refills the list or shows the empty box. Playback and the
 * blurred info dialog work as in CategoryShowsFragment, with a different prefix in the logged
 * episode id.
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

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelEpisodesFragment extends Fragment implements DialogInterface.OnDismissListener, PlaylistAdapter.PlaylistListener  ,ApiRequest.ResultCallback {


    String selectedChannel = "0";

    private static String logTag = "ChannelEp";
    int pageSize = 5;


    public ChannelEpisodesFragment() {

    }

    /**
     * userId is assigned only here, and playEpisode reads it when logging a click. channelId is 0
     * when the argument was missing. An exception ends the method with no request sent.
     */
    public void loadEpisodes() {

        try {

            userId = prefs.getString("USER_ID", "leela_first_time_user");

            episodeRepo = new EpisodeParser(getActivity());

            HashMap<String, String> postParmas = new HashMap<>();

            postParmas.put("user_id", userId);
            postParmas.put("channel_id", Integer.toString(channelId));

            new ApiRequest(getActivity(), "getAllEpisodesForChannel", episodeRepo, ChannelEpisodesFragment.this, postParmas, getClass().getSimpleName(), 1);

        } catch (Exception e) {

        }
    }

    @Override
    public void onPlaylistClick(int position, PlaylistModel playlistModel) {
        playEpisode(playlistModel, position);
    }

    @Override
    public void onPlaylistInfoClick(int position, PlaylistModel playlistModel, View view) {
        decorView = getActivity().getWindow().getDecorView();
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) decorView);
        EpisodeOptionsDialog episodeOptionsDialog = new EpisodeOptionsDialog(getActivity(), playlistModel);
        episodeOptionsDialog.setOnDismissListener(this);
        episodeOptionsDialog.show();
    }

    /**
     * responseCode, failed and resultTypeCode are not consulted, so the parser is read whatever
     * the outcome. If episodeRepo or its list is null, the log line throws, which is caught and
     * logged, and onEpisodesLoaded is then skipped.
     */
    @Override
    public void onResult(int responseCode, Boolean failed, int resultTypeCode) {

        try {

            Log.v(logTag, "result : " + episodeRepo.getEpisodes().size());
            onEpisodesLoaded();

        } catch (Exception e) {
            Log.v(logTag, "exce : " + e);
        }


    }

    /**
     * position indexes the episodes list given to MainActivity, so updateMusicQueue runs before
     * PlayerActivity gets CURRENT_POS.
     */
    public void playEpisode(PlaylistModel playlistModel, int position) {

        ((MainActivity) getActivity()).updateMusicQueue(episodes);

        int recordInterval = prefs.getInt("record_interval_in_sec", 60);

        ((MainActivity) getActivity()).setRecordInterval(recordInterval);

        // Position 3 gives "20000003", kept apart from the "5000000" prefix used in
        // CategoryShowsFragment.
        String episodeId = Integer.toString(2000000) + Integer.toString(position);

        helper.logEpisodeClick(playlistModel, episodeId, userId);

        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("CURRENT_POS", position);
        startActivity(intent);

    }

    RecyclerView episodeList;
    /**
     * onEpisodesLoaded clears and refills this list in place, then notifies the adapter that was
     * built from it.
     */
    ArrayList<PlaylistModel> episodes;

    PlaylistAdapter adapter;

    EpisodeParser episodeRepo;
    View decorView;
    EpisodeClickTracker helper;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String userId;
    ProgressBar progressBar;
    LinearLayout emptyBox;
    int channelId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Defaults to 0 when the bundle has no channelId; SearchMainFragment.showChannelEpisodes
        // sets this key.
        channelId  = getArguments().getInt("channelId", 0);

        helper = new EpisodeClickTracker(getActivity());

        episodes = new ArrayList<PlaylistModel>();

        View v = inflater.inflate(R.layout.fragment_listened, container, false);

        progressBar = (ProgressBar) v.findViewById(R.id.loading_bar);

        emptyBox = (LinearLayout) v.findViewById(R.id.no_episode_available_box);
        episodeList = (RecyclerView) v.findViewById(R.id.search_list);

        adapter = new PlaylistAdapter(getActivity(), episodes, this);
        RecyclerView.LayoutManager lLayout = new LinearLayoutManager(getActivity());

        episodeList.setLayoutManager(lLayout);
        episodeList.setAdapter(adapter);
        episodeList.setItemAnimator(new DefaultItemAnimator());

        // The Handler is created on the thread running onCreateView, so loadEpisodes runs on that
        // thread 600 ms after the view is returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEpisodes();
            }
        }, 600);

        return v;

    }


    public void onEpisodesLoaded() {

        progressBar.setVisibility(View.GONE);


        ArrayList<PlaylistModel> items = episodeRepo.getEpisodes();
        // A non-empty result replaces the list contents and shows the list; an empty one only
        // shows emptyBox.
        if (items.size() > 0) {

            episodeList.setVisibility(View.VISIBLE);
            episodes.clear();
            episodes.addAll(items);
            adapter.notifyDataSetChanged();

        } else {

            emptyBox.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Clears the blur that onPlaylistInfoClick placed on the stored decorView.
        Blurry.delete((ViewGroup) decorView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is assigned only in onCreateView, so the check skips the refresh when no view
        // was created.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
