/*
 * Lists the episodes and shows of one category, passed in the CAT_OBJECT argument, in two tabs
 * over one layout. Loading runs as two chained requests. onCreateView calls showEpisodeTab, which
 * finds no episodes and calls loadEpisodes; onResult then routes the reply to onEpisodesLoaded,
 * which fills the episode list and calls loadChannels with the channel map the episode parser
 * built, and that reply fills the shows list. After each result updateTabTitles adds the item
 * counts. Tapping an episode hands the whole episode list to MainActivity and opens
 * PlayerActivity; the info buttons blur the window behind a dialog, and onDismiss removes the
 * blur.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

import com.torvobex.kids.adapters.ChannelAdapter;
import com.torvobex.kids.adapters.PlaylistAdapter;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.ChannelUpdateHandler;
import com.torvobex.kids.parser.EpisodeParser;
import com.torvobex.kids.model.CategoryModel;
import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.EpisodeClickTracker;
import com.torvobex.kids.view.dialog.ChannelPreviewDialog;
import com.torvobex.kids.view.dialog.EpisodeOptionsDialog;
import com.torvobex.kids.view.activity.MainActivity;
import com.torvobex.kids.view.activity.PlayerActivity;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CategoryShowsFragment extends Fragment implements DialogInterface.OnDismissListener, ChannelAdapter.ChannelListener, PlaylistAdapter.PlaylistListener  ,ApiRequest.ResultCallback {
    /**
     * Must run after the episode reply has been parsed, because the channel ids it sends come from
     * episodeRepo. A fresh ChannelUpdateHandler over the given map parses the reply, and the
     * request passes 2, the value that onResult routes to onChannelsLoaded. An exception here ends
     * the method without sending a request.
     */
    private void loadChannels(final LinkedHashMap<Integer, ContentBanner> map) {

        try {

            String channelUserId = prefs.getString("USER_ID", "leela_first_time_user");
            channelRepo = new ChannelUpdateHandler(map);

            HashMap<String, String> postParmas = new HashMap<>();

            postParmas.put("user_id", channelUserId);

            postParmas.put("channel_ids", episodeRepo.getChannelIds());

            new ApiRequest(getActivity(), "getChannelsInfo", channelRepo, CategoryShowsFragment.this, postParmas, getClass().getSimpleName(), 2);

        } catch (Exception e) {

        }
    }

    String selectedChannel = "0";

    private static String logTag = "CategoryShowsList";
    int pageSize = 10;


    private void setupEpisodeList() {

        episodeAdapter = new PlaylistAdapter(getActivity(), episodes, this);

        RecyclerView.LayoutManager lLayout = new LinearLayoutManager(getActivity());

        episodeList.setLayoutManager(lLayout);
        episodeList.setAdapter(episodeAdapter);
        episodeList.setItemAnimator(new DefaultItemAnimator());
    }
    private void setupShowsList() {

        showsAdapter = new ChannelAdapter(getActivity(), shows, this);

        RecyclerView.LayoutManager lLayout = new LinearLayoutManager(getActivity());

        showsList.setLayoutManager(lLayout);
        showsList.setAdapter(showsAdapter);
        showsList.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupTabs() {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 is Episodes and 1 is Shows, the order in which addTabs creates them.
                switch (tab.getPosition()) {

                    case 0:
                        showEpisodeTab();
                        break;
                    case 1:
                        showShowsTab();
                        break;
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

    private void showEpisodeTab() {

        // With episodes already loaded this only swaps visibility. While the list is still empty,
        // each call issues a new episode request instead, and the list is made visible in
        // onEpisodesLoaded.
        if(episodes.size() > 0){

            showsList.setVisibility(View.GONE);
            episodeList.setVisibility(View.VISIBLE);

        } else {
            loadEpisodes();
        }

    }

    private void showShowsTab() {

            episodeList.setVisibility(View.GONE);
            showsList.setVisibility(View.VISIBLE);

    }
    private void addTabs() {
        tabs.addTab(tabs.newTab().setText("Episodes"));
        tabs.addTab(tabs.newTab().setText("Shows"));

    }

    /**
     * Only non-empty lists change their label, so 12 episodes gives "Episodes (12)"; with zero
     * items the tab keeps its previous text.
     */
    private void updateTabTitles() {
        int episodeSize = episodes.size();
        if(episodeSize > 0){
            tabs.getTabAt(0).setText("Episodes (" + Integer.toString(episodeSize) + ")");
        }
        int showSize = shows.size();
        if(showSize > 0){
            tabs.getTabAt(1).setText("Shows (" + Integer.toString(showSize) + ")");
        }
    }
    /**
     * Runs for result code 2: hides the progress bar, appends the parsed channels to shows and
     * refreshes the shows adapter.
     */
    private void onChannelsLoaded() {

        progressBar.setVisibility(View.GONE);

        ArrayList<ContentBanner> items = channelRepo.getChannels();

            shows.addAll(items);
            showsAdapter.notifyDataSetChanged();

    }
    public CategoryShowsFragment() {

    }
    /**
     * Sends the category title in lower case with its age bounds. A fresh EpisodeParser is made on
     * each call to receive the reply, and onEpisodesLoaded and loadChannels later read it. Passing
     * 1 routes the result to onEpisodesLoaded, and an exception ends the method with no request.
     */
    public void loadEpisodes() {

        try {

            episodeRepo = new EpisodeParser(getActivity());

            HashMap<String, String> postParmas = new HashMap<>();

            postParmas.put("user_id", userId);

            postParmas.put("category", category.getTitle().toLowerCase());

            postParmas.put("min_age", category.getMinAge());
            postParmas.put("max_age", category.getMaxAge());

            new ApiRequest(getActivity(), "categoryToEpisodes", episodeRepo, CategoryShowsFragment.this, postParmas, getClass().getSimpleName(), 1);

        } catch (Exception e) {

        }
    }

    @Override
    public void onPlaylistClick(int position, PlaylistModel playlistModel) {
        playEpisode(playlistModel, position);
    }

    @Override
    public void onPlaylistInfoClick(int position, PlaylistModel playlistModel, View view) {
        // decorView is kept in a field so that onDismiss passes the same view to Blurry.delete when the
        // dialog closes.
        decorView = getActivity().getWindow().getDecorView();
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) decorView);
        EpisodeOptionsDialog episodeOptionsDialog = new EpisodeOptionsDialog(getActivity(), playlistModel);
        episodeOptionsDialog.setOnDismissListener(this);
        episodeOptionsDialog.show();
    }

    /**
     * The cast requires the host activity to be a MainActivity.
     */
    @Override
    public void onChannelClick(int position, ContentBanner channel) {
        ((MainActivity) getActivity()).onFilterSelected(channel);
    }

    @Override
    public void onChannelInfoClick(int position, ContentBanner channel, View view) {
        // Uses the same blur and dismiss path as onPlaylistInfoClick, but with a channel preview
        // dialog; decorView is overwritten, so onDismiss clears the blur of the latest dialog.
        decorView = getActivity().getWindow().getDecorView();
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) decorView);
        ChannelPreviewDialog dialog = new ChannelPreviewDialog(getActivity(), channel);
        dialog.setOnDismissListener(this);
        dialog.show();
    }



    /**
     * Dispatch depends only on resultTypeCode, and responseCode and failed are not read, so the
     * parsers are read whatever the outcome. An exception from a handler is caught and logged,
     * which also skips updateTabTitles.
     */
    @Override
    public void onResult(int responseCode, Boolean failed, int resultTypeCode) {

        try {

            // 1: episodes request, 2: channels info request
            switch (resultTypeCode) {

                case 1:
                    onEpisodesLoaded();
                    break;

                case 2:
                    onChannelsLoaded();
                    break;

            }

            updateTabTitles();

        } catch (Exception e) {
            Log.v(logTag, "exce : " + e);
        }


    }

    /**
     * position indexes the episodes list handed to MainActivity, so updateMusicQueue runs before
     * PlayerActivity reads CURRENT_POS.
     */
    public void playEpisode(PlaylistModel playlistModel, int position) {

        ((MainActivity) getActivity()).updateMusicQueue(episodes);

        // Uses 60 when record_interval_in_sec has never been stored.
        int recordInterval = prefs.getInt("record_interval_in_sec", 60);

        ((MainActivity) getActivity()).setRecordInterval(recordInterval);

        // Concatenates the fixed prefix with the position as text, so position 3 gives "50000003".
        String episodeId = Integer.toString(5000000) + Integer.toString(position);

        helper.logEpisodeClick(playlistModel, episodeId, userId);

        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("CURRENT_POS", position);
        startActivity(intent);

    }

    RecyclerView episodeList;
    RecyclerView showsList;
    /**
     * onEpisodesLoaded clears and refills this list in place rather than assigning a new one, then
     * notifies episodeAdapter, which was built from it.
     */
    ArrayList<PlaylistModel> episodes;

    PlaylistAdapter episodeAdapter;
    ChannelAdapter showsAdapter;

    /**
     * Replaced on each loadChannels call; onChannelsLoaded reads the latest one.
     */
    ChannelUpdateHandler channelRepo;

    /**
     * Replaced on each loadEpisodes call; onEpisodesLoaded reads its episodes and then its channel
     * ids and channel map for loadChannels.
     */
    EpisodeParser episodeRepo;
    View decorView;
    EpisodeClickTracker helper;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String userId;
    ProgressBar progressBar;
    LinearLayout emptyBox;
    CategoryModel category;
    TabLayout tabs;
    ArrayList<ContentBanner> shows;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);

        editor = prefs.edit();

        helper = new EpisodeClickTracker(getActivity());

        // The bundle must carry a CategoryModel under CAT_OBJECT, as
        // SearchMainFragment.showCategory sets it; with no arguments at all, getArguments()
        // returns null and this line throws.
        category = (CategoryModel) getArguments().getSerializable("CAT_OBJECT");

        userId = prefs.getString("USER_ID", "leela_first_time_user");

        episodes = new ArrayList<PlaylistModel>();
        shows = new ArrayList<ContentBanner>();

        View v = inflater.inflate(R.layout.fragment_search_list, container, false);

        tabs = (TabLayout) v.findViewById(R.id.episode_tabs);

        // addTabs runs before setupTabs, so the automatic selection of the first added tab happens
        // with no listener attached and does not call showEpisodeTab before the lists are found.
        addTabs();
        setupTabs();

        progressBar = (ProgressBar) v.findViewById(R.id.loading_bar);

        emptyBox = (LinearLayout) v.findViewById(R.id.no_episode_available_box);

        episodeList = (RecyclerView) v.findViewById(R.id.search_list);

        showsList = (RecyclerView) v.findViewById(R.id.shows_list);

        setupEpisodeList();
        setupShowsList();

        // Tapping the empty-state box asks MainActivity to reset the search.
        emptyBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).resetSearch();

            }
        });

        // episodes is still empty here, so this call starts the first episode request.
        showEpisodeTab();

        return v;

    }


    public void onEpisodesLoaded() {

        progressBar.setVisibility(View.GONE);


        ArrayList<PlaylistModel> items = episodeRepo.getEpisodes();
        // Only a non-empty result replaces the list; an empty one shows emptyBox and leaves the
        // list as it was. In both cases the channel request follows.
        if (items.size() > 0) {

            episodeList.setVisibility(View.VISIBLE);
            episodes.clear();
            episodes.addAll(items);
            episodeAdapter.notifyDataSetChanged();

        } else {

            emptyBox.setVisibility(View.VISIBLE);

        }

        loadChannels(episodeRepo.getChannelMap());
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

        // Removes the blur added by whichever info click ran last, using the decorView it stored.
        Blurry.delete((ViewGroup) decorView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // episodeAdapter is assigned only in onCreateView, so the check skips the refresh when no
        // view exists.
        if(episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }

    }
}
