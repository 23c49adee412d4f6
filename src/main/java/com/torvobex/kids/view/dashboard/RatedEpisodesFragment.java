/*
 * Fetches the rated episodes for the stored user id and lists them under rating headers from 5
 * down to 1, each header labelled with its episode count. onCreateView builds empty lists and the
 * adapter, then sends the "getMyRatedEpisodes" request 600 ms later. ApiRequest reports back
 * through onResult, which runs showRatedEpisodes to sort, group and refresh the list. allEpisodes
 * holds the fetched episodes sorted by rating and becomes the player queue, groupedEpisodes
 * collects headers and episodes, and ratedEpisodes backs the adapter. Row taps start playback, and
 * info taps blur the window behind an options dialog until it is dismissed.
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

import com.torvobex.kids.adapters.PlaylistAdapter2;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.parser.EpisodeParser;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.EpisodeClickTracker;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.PlayerActivity;
import com.torvobex.kids.view.dialog.EpisodeOptionsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

public class RatedEpisodesFragment extends Fragment implements DialogInterface.OnDismissListener,PlaylistAdapter2.PlaylistClickListener,ApiRequest.ResultCallback {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private static String logTag = "CategoryEpisodesList";

    RecyclerView episodeList;
    /**
     * ratedEpisodes is handed to the adapter in onCreateView, so it is only refilled in place and
     * never reassigned; allEpisodes is pointed at the store's list on each result.
     */
    ArrayList<PlaylistModel> ratedEpisodes,groupedEpisodes,allEpisodes;
    PlaylistAdapter2 adapter;

    ProgressBar  loadingBar;
    LinearLayout emptyBox;

    EpisodeClickTracker playbackHelper;

    EpisodeParser episodeStore;
    String userId;
    String zeroKey = "0";
    int groupLimit = 5;
    View decorView;

    /**
     * Returns the position in the rating-sorted allEpisodes, or -1 when the episode is absent. The
     * adapter's own position counts header rows, so it cannot serve as the player index.
     */
    public int indexOfEpisode(PlaylistModel epi){
       return  allEpisodes.lastIndexOf(epi);
    }

    public void loadRatedEpisodes(){
        try {
            // Falls back to a fixed default id when no USER_ID is stored.
            userId = prefs.getString("USER_ID","leela_first_time_user");
            episodeStore = new EpisodeParser(getActivity());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", userId);
            // Passing this as the callback routes the response to onResult, which reads the parsed
            // episodes from episodeStore, so the store must stay in this field.
            new ApiRequest(getActivity(), "getMyRatedEpisodes", episodeStore, this, params, getClass().getSimpleName(), 1);
        }catch (Exception e){

        }
    }

    // Adds a header for the given rating followed by its episodes, then continues down to rating 1.
    public void groupByRating(int rating){
        // Rating 0 ends the recursion, so a start at 5 always adds five headers, and episodes
        // rated outside 1 to 5 are never added. For ratings 5, 3, 5 the rows are header "(2)",
        // both 5s, header "(0)", header "(1)", the 3, then two "(0)" headers.
        if(rating != 0){

            PlaylistModel group =  new PlaylistModel();
            group.setHeader(true);
            group.setHeaderRating(rating);
            groupedEpisodes.add(group);
             int count = 0;
            for(int i=0;i<ratedEpisodes.size();i++){
                PlaylistModel epi = ratedEpisodes.get(i);
                epi.setHeader(false);
                int epiRating = epi.getUserRating();
                if(epiRating == rating) {
                    groupedEpisodes.add(epi);
                    count++;
                }
            }
            int index = groupedEpisodes.lastIndexOf(group);
            // The count is only known after the scan, so the header's label is filled in
            // afterwards, for example "(2)".
            group.setEpisodeName("("+count+")");
            groupedEpisodes.set(index, group);
            groupByRating(rating-1);
        }

    }

    @Override
    public void onResult(int resultCode, Boolean failed, int callerId) {
        // resultCode and failed are not checked, so the list is built from whatever the store
        // holds, and any exception is only logged.
        try{
            Log.v(logTag, "result : "+episodeStore.getEpisodes().size());
            showRatedEpisodes();
        }catch (Exception e){
            Log.v(logTag,"exce : "+e);
        }
    }

    @Override
    public void onPlaylistClick(int pos, PlaylistModel episode) {
                playEpisode(episode,pos);
    }

    @Override
    public void onPlaylistInfoClick(int pos, PlaylistModel episode,View v) {
        // The decor view is kept in a field so onDismiss removes the blur from the same view.
        decorView = getActivity().getWindow().getDecorView();
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup)decorView);
        EpisodeOptionsDialog cdd=new EpisodeOptionsDialog(getActivity(),episode);
        cdd.setOnDismissListener(this);
        cdd.show();
    }

    /**
     * The whole sorted allEpisodes list becomes MainActivity's queue, so the index from
     * indexOfEpisode is the matching CURRENT_POS for the player.
     */
    public void playEpisode(PlaylistModel currentEpi,int pos){
        ((MainActivity) getActivity()).updateMusicQueue(allEpisodes);

        // Defaults to 60 when the preference is absent.
        int listReload = prefs.getInt("record_interval_in_sec",60);
        ((MainActivity) getActivity()).setRecordInterval(listReload);
        int epiClickPlaylistId = indexOfEpisode(currentEpi);
        // The two numbers are joined as text, not added: index 4 gives "30000004".
        String epiPlayName = Integer.toString(3000000)+Integer.toString(epiClickPlaylistId);

        playbackHelper.logEpisodeClick(currentEpi ,epiPlayName ,userId);

        Intent epiIntent = new Intent(getActivity(),PlayerActivity.class);
        epiIntent.putExtra("CURRENT_POS", epiClickPlaylistId);
        startActivity(epiIntent);

    }

    public void showRatedEpisodes(){
        loadingBar.setVisibility(View.GONE);
        ArrayList<PlaylistModel> tempEpisodes = episodeStore.getEpisodes();
         // The old list is cleared before the field is pointed at the store's list, and the sort
         // below runs on that store list.
         allEpisodes.clear();
        allEpisodes = episodeStore.getEpisodes();
        sortByRating();
        if(tempEpisodes.size() > 0) {
            episodeList.setVisibility(View.VISIBLE);
            // ratedEpisodes first holds the raw episodes for groupByRating to scan, then is
            // refilled with the grouped rows the adapter shows.
            ratedEpisodes.clear();
            ratedEpisodes.addAll(tempEpisodes);
            groupByRating(5);
            ratedEpisodes.clear();
            ratedEpisodes.addAll(groupedEpisodes);
            // The title set next counts only fetched episodes, not header rows.
            adapter.notifyDataSetChanged();
            ((MainActivity)getActivity()).setTitleText("Rated ("+tempEpisodes.size()+")");
        }
        else emptyBox.setVisibility(View.VISIBLE);


    }

    public void sortByRating() {
        // Sorts in descending order of user rating. Comparing ratings 2 and 5 returns 5 - 2 = 3,
        // so the 5-rated episode comes first.
        Collections.sort(allEpisodes, new Comparator(){
            public int compareByRating(PlaylistModel o1,PlaylistModel o2) {
                return o2.getUserRating()-o1.getUserRating();
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByRating((PlaylistModel) o1, (PlaylistModel) o2);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        playbackHelper = new EpisodeClickTracker(getActivity());
        // The lists are created before the adapter, which keeps the ratedEpisodes reference.
        ratedEpisodes = new ArrayList<PlaylistModel>();
        groupedEpisodes = new ArrayList<PlaylistModel>();
        allEpisodes =  new ArrayList<PlaylistModel>();

        View root = inflater.inflate(R.layout.fragment_rated,
                container, false);

        loadingBar = (ProgressBar) root.findViewById(R.id.loading_bar);
        emptyBox = (LinearLayout) root.findViewById(R.id.no_episode_available_box);

        episodeList = (RecyclerView)root.findViewById(R.id.search_list);
        adapter = new PlaylistAdapter2(getActivity(), ratedEpisodes ,this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        episodeList.setLayoutManager(mLayoutManager);
        episodeList.setAdapter(adapter);
        episodeList.setItemAnimator(new DefaultItemAnimator());

        // Loading starts 600 ms after the view is built and runs on the thread that created the
        // Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRatedEpisodes();
            }
        }, 600);

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Blurry.delete((ViewGroup)decorView);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows whenever the fragment comes back to the foreground.
        if(adapter != null) adapter.notifyDataSetChanged();
    }

}
