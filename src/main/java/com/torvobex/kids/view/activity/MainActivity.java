/*
 * Runs the app's two-page home screen: a pager holding a search page and an options page, a tab
 * bar with custom views that moves the pager, and a toolbar whose title follows the current page,
 * the chosen category or filter, and the fragment back stack. Its public methods switch to the
 * right page, cast the adapter's fragment to that page's type and forward the request. It binds
 * MusicService in onStart, and once connected the service decides whether the floating player
 * button shows and receives playlists. When the launching intent carries episode IDs, it fetches
 * them through ApiRequest, queues the result in the service and opens PlayerActivity at the first
 * episode.
 */
package com.torvobex.kids.view.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvobex.kids.CustomLayouts.NonSwipeViewPager;
import com.torvobex.kids.MusicService;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.CategoryModel;
import com.torvobex.kids.model.ContentBanner;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.model.SubCategoryModel;
import com.torvobex.kids.parser.PlaylistParser;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.EpisodeClickTracker;
import com.torvobex.kids.util.NetworkChecker;
import com.torvobex.kids.view.BaseActivity;
import com.torvobex.kids.view.dashboard.DashboardMainFragment;
import com.torvobex.kids.view.dashboard.SearchMainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener for the floating player button and ResultCallback to receive the
 * episode fetch started in fetchEpisodes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,ApiRequest.ResultCallback {


    /**
     * Holds the same fragment instances for the activity's life, so the methods below can cast
     * getItem(getCurrentItem()) to the fragment type of that page.
     */
    TabPagerAdapter pagerAdapter;
    Toolbar toolbar;
    AppBarLayout appBar;
    /**
     * Read from the launching intent in onStart; a non-null value starts the episode fetch.
     */
    String episodeIds;
    /**
     * Handed to ApiRequest as the parser; onResult and playPlaylist later read the parsed
     * playlists from it.
     */
    PlaylistParser episodeLoader;
    SharedPreferences prefs;
    PlaylistModel playlist;
    FloatingActionButton playerButton;
    NetworkChecker networkUtil;

    String subTitle;

    private TabLayout tabLayout;
    private NonSwipeViewPager viewPager;
    /**
     * Parallel to tabTitles: setupTabs loops over tabIcons.length and reads tabTitles with the
     * same index, so both arrays need the same length and the order of the pager pages.
     */
    private int[] tabIcons = {
            R.drawable.ic_action_search_dark,
            R.drawable.ic_action_more
    };

    private String[] tabTitles = {
            "Categories",
            "Options"
    };


    boolean categorySelected = false;
    /**
     * Heading built by onCategorySelected; restoreTitle shows it again when the back stack drops
     * back to one entry on page 0.
     */
    String categoryTitle = "";
    String defaultTitle = "Kid's Age";


    private MusicService musicService;
    private Intent serviceIntent;
    /**
     * Guards onStart so that binding and the episode fetch happen once. It is set right after
     * bindService and cleared only by onServiceDisconnected, so a later onStart rebinds only after
     * a disconnect.
     */
    private boolean serviceBound = false;
    private BroadcastReceiver receiver;

    boolean filterActive = false;

    boolean titleVisible = true;

    /**
     * Serves fragments by index. Fragments and titles are added together in addFragment, so
     * getPageTitle(i) always matches getItem(i).
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            // An index at or above getCount() throws, because it is passed straight to the list.
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

    }

    /**
     * Page order matters: index 0 is the search fragment and index 1 the options fragment, and
     * other methods treat getCurrentItem() == 0 as the search page. The labels shown on the tabs
     * come from tabTitles, not from these titles.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new SearchMainFragment(), "Search");
        pagerAdapter.addFragment(new DashboardMainFragment(), "Options");
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Only called by onCategorySelected after it has moved to page 0, so the cast targets the
     * search fragment. Any exception, the cast included, is caught, and the title and app bar then
     * stay as they were.
     */
    private void showCategoryInPager(CategoryModel category) {
        try {
            ((SearchMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showSubCategory(category);
            getSupportActionBar().setTitle(categoryTitle);
            appBar.setExpanded(true);
        } catch (Exception e) {

        }
    }

    /**
     * For example, popping from depth 2 to depth 1 on page 0 brings the category heading back,
     * while deeper entries keep the title they already show.
     */
    private void restoreTitle(int count) {
        if (viewPager.getCurrentItem() == 0 && count == 1) {
            getSupportActionBar().setTitle(categoryTitle);
        }
    }

    /**
     * The title depends only on the page: the age heading on page 0, "Options" on any other page.
     */
    private void resetTitle() {
        if (viewPager.getCurrentItem() == 0) {
            getSupportActionBar().setTitle(defaultTitle);
        } else {
            getSupportActionBar().setTitle("Options");
        }
    }


    private void addBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                MainActivity.this.onBackStackChanged();
            }
        });

    }

    /**
     * With an empty stack the up arrow is hidden and the page's default title returns. With
     * entries on the stack the arrow shows and restoreTitle may restore the category heading.
     * Exceptions are caught, and the action bar then stays as it was.
     */
    private void onBackStackChanged() {

        try {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                resetTitle();
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                restoreTitle(count);
            }
        } catch (Exception e) {

        }
    }

    private void onPostLaunch() {

    }

    /**
     * Tabs are built by hand with custom views and are not linked to the pager here.
     * setTabListener moves the pager when a tab is chosen, and colorTabs paints the starting
     * state.
     */
    private void setupTabs() {

        for (int i = 0; i < tabIcons.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.custom_tab_icon_view, null);
            view.findViewById(R.id.icon).setBackgroundResource(tabIcons[i]);
            ((TextView) view.findViewById(R.id.tab_title)).setText(tabTitles[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }


    /**
     * USER_ID falls back to a default string when the preference is absent. The result arrives in
     * onResult through this activity, tagged with handler ID 1. Any exception while the request is
     * built is caught, and no playback starts.
     */
    private void fetchEpisodes() {

        try {
            episodeLoader = new PlaylistParser(this);

            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", prefs.getString("USER_ID", "acme_first_time_user"));
            params.put("episode_ids", episodeIds);
            params.put("app", "kids");
            // The final 1 is the handler ID that onResult checks for.
            new ApiRequest(this, "getEpisodes", episodeLoader, this, params, getClass().getSimpleName(), 1);
        }catch (Exception e){

        }
    }


    /**
     * popBackStack only queues the pop, so the count in the loop condition stays the same while
     * the loop runs. One pop is queued for each entry present at the start, for example three pops
     * for three entries.
     */
    private void popAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    /**
     * Runs on resume and whenever the search tab is selected; it shows the offline dialog or
     * dismisses it, depending on the current network state.
     */
    private void checkConnectivity() {
        boolean connectivity = networkUtil.isOnline(this);
        System.out.println("connec : " + connectivity);
        if (!connectivity) {
            networkUtil.showOfflineDialog(this);
        } else {
            networkUtil.dismissDialog();
        }
    }


    /**
     * Reached from onPageSelected and onTabReselected. setCurrentItem on the page already shown
     * does not fire onPageSelected again, so this does not loop. The queued pops later trigger
     * onBackStackChanged, which hides the up arrow and resets the title once more.
     */
    public void showTab(int position) {
        popAllFragments();
        viewPager.setCurrentItem(position);
        resetTitle();
    }

    @Override
    public void onResult(int resultCode, Boolean failed,int handlerId) {
        System.out.println("Handler ID : "+handlerId);
        if (handlerId == 1) {
            playlist = episodeLoader.getPlaylists().get(0);
            playPlaylist();
        }
    }

    /**
     * Must run before any getSupportActionBar call, which is why onCreate calls it before the rest
     * of the setup.
     */
    public void setupToolbar(Toolbar toolbar, boolean backStack) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(defaultTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(backStack);
    }

    /**
     * The age range comes from minAge and maxAge, e.g. title "Stories", minAge "3", maxAge "5"
     * gives "Stories (3-5 yrs)", and minAge "12" gives "Stories (12+ yrs)". A non-numeric minAge
     * throws, and the catch leaves the title unchanged.
     */
    public void onCategorySelected(CategoryModel category) {
        try {
            String suffix = "-" + category.getMaxAge();
            if (Integer.parseInt(category.getMinAge()) == 12) {
                suffix = "+";
            }

            categoryTitle = category.getTitle() + " (" + category.getMinAge() + suffix + " yrs)";
            categorySelected = true;
            // Switching first makes getCurrentItem() return 0, so the cast below lands on the
            // search fragment.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }

            // These two titles take the sub-category path through showCategoryInPager; every other
            // category is shown directly. Both paths set the heading and expand the app bar.
            if(category.getTitle().contentEquals("History")||category.getTitle().contentEquals("Learn Languages")){
                showCategoryInPager(category);
            }else {
                ((SearchMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showCategory(category);
                getSupportActionBar().setTitle(categoryTitle);
                appBar.setExpanded(true);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Sends the stored record interval (60 seconds when unset) to the service if it is bound, logs
     * the click and opens PlayerActivity with the position. The tracking ID joins "5000000" and
     * the position as text, so position 3 gives "50000003" and position 12 gives "500000012".
     */
    public void playEpisode(PlaylistModel episode, int position) {
        setRecordInterval(prefs.getInt("record_interval_in_sec", 60));
        new EpisodeClickTracker(this)
                .logEpisodeClick(episode, Integer.toString(5000000) + Integer.toString(position), prefs.getString("USER_ID", "acme_first_time_user"));
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("CURRENT_POS", position);
        startActivity(intent);

    }

    /**
     * The heading and the title passed on are both taken from fullTitle, and sub's own title is
     * overwritten with it before the fragment sees it.
     */
    public void onSubCategorySelected(SubCategoryModel sub) {
        try {
            // Uses the same age-suffix rule as onCategorySelected, but the heading is built from
            // fullTitle.
            String suffix = "-" + sub.getMaxAge();
            if (Integer.parseInt(sub.getMinAge()) == 12) {
                suffix = "+";
            }
            subTitle = sub.getFullTitle() + " (" + sub.getMinAge() + suffix + " yrs)";
            categorySelected = true;
            // Moves to page 0 before the cast, for the same reason as in onCategorySelected.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            sub.setTitle(sub.getFullTitle());
            ((SearchMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showCategory(sub);
            getSupportActionBar().setTitle(subTitle);
            appBar.setExpanded(true);
        } catch (Exception e) {

        }


    }

    /**
     * Acts only on the search page. It turns on the up arrow itself, whatever the back stack
     * count; the next back-stack change works the arrow out again.
     */
    public void onFilterSelected(ContentBanner banner) {
        int currentItem = viewPager.getCurrentItem();
        if (pagerAdapter.getItem(currentItem) instanceof SearchMainFragment) {
            filterActive = true;
            getSupportActionBar().setTitle(banner.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((SearchMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showChannelEpisodes(banner.getChannelId());
        }

    }

    public void setTitleText(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Until onServiceConnected sets musicService, the list is not passed on.
     */
    public void updateMusicQueue(ArrayList<PlaylistModel> playlists) {

        if (musicService != null)
            musicService.setPlaylist(playlists);
    }


    /**
     * Like updateMusicQueue, this does nothing while the service is not connected.
     */
    public void setRecordInterval(int intervalInSec) {
        if (musicService != null)
            musicService.setProgressIntervalSeconds(intervalInSec);
    }

    public void onPostLayout() {

    }


    /**
     * Paints the starting state. Tab 0 gets the accent on its label and icon, and tab 1 gets the
     * hint color on its icon. This is needed because tab 0 is already selected before
     * setTabListener attaches its listener, so onTabSelected never colors it.
     */
    public void colorTabs() {
        try {
            int activeColor = android.support.v4.content.ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent);
            ((TextView) tabLayout
                    .getTabAt(0)
                    .getCustomView()
                    .findViewById(R.id.tab_title)).setTextColor(activeColor);
            int textHintDark = android.support.v4.content.ContextCompat.getColor(this.getApplicationContext(), R.color.textHint);
            tabLayout
                    .getTabAt(0)
                    .getCustomView()
                    .findViewById(R.id.icon)
                    .getBackground()
                    .setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            tabLayout
                    .getTabAt(1)
                    .getCustomView()
                    .findViewById(R.id.icon)
                    .getBackground()
                    .setColorFilter(textHintDark, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {

        }
    }

    /**
     * Colors the selected tab with the accent and the unselected one with the hint color.
     * Reselecting a tab calls showTab, which clears the back stack and returns that page to its
     * root.
     */
    public void setTabListener() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("tabs : selected" + tab.getPosition());
                int colorAccent = android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
                tab.getCustomView()
                        .findViewById(R.id.icon)
                        .getBackground()
                        .setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
                ((TextView) tab.getCustomView()
                        .findViewById(R.id.tab_title)).setTextColor(colorAccent);
                // Changing the page fires onPageSelected, which goes through showTab to pop the
                // back stack and reset the title.
                viewPager.setCurrentItem(tab.getPosition());

                // Returning to the search tab checks the network again and refreshes the player
                // button.
                if(tab.getPosition()==0){
                    checkConnectivity();
                    updatePlayerButton();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                System.out.println("tabs : not selected" + tab.getPosition());
                int textHintDark = android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.textHint);
                tab.getCustomView()
                        .findViewById(R.id.icon)
                        .getBackground()
                        .setColorFilter(textHintDark, PorterDuff.Mode.SRC_IN);
                ((TextView) tab.getCustomView()
                        .findViewById(R.id.tab_title)).setTextColor(textHintDark);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                showTab(tab.getPosition());
            }
        });

    }

    /**
     * Depends on onResult having set playlist first. It queues every fetched playlist in the
     * service, then opens the player at position 0.
     */
    public void playPlaylist() {
        updateMusicQueue(episodeLoader.getPlaylists());
        playEpisode(playlist, 0);
    }

    /**
     * Only onPageSelected does anything, and it routes each page change through showTab.
     */
    public void setPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                showTab(position);

            }
        });
    }


    /**
     * Like showRated and showAgeVisibility, this acts only when the options page is current: it
     * sets the heading and forwards the call to that fragment.
     */
    public void showListened() {
        int currentItem = viewPager.getCurrentItem();
        if (pagerAdapter.getItem(currentItem) instanceof DashboardMainFragment) {
            filterActive = true;
            getSupportActionBar().setTitle("Listened");
            ((DashboardMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showListened();
        }
    }

    public void showRated() {
        int currentItem = viewPager.getCurrentItem();
        if (pagerAdapter.getItem(currentItem) instanceof DashboardMainFragment) {
            filterActive = true;
            getSupportActionBar().setTitle("Rated");
            ((DashboardMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showRated();
        }
    }

    public void showAgeVisibility() {
        int currentItem = viewPager.getCurrentItem();
        if (pagerAdapter.getItem(currentItem) instanceof DashboardMainFragment) {
            filterActive = true;
            getSupportActionBar().setTitle("Age visibility");
            ((DashboardMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showAgeVisibility();
        }
    }


    /**
     * categorySelected is cleared on any page, but the back stack is cleared and the trending view
     * shown only when the search page is current.
     */
    public void resetSearch() {
        categorySelected = false;
        if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof SearchMainFragment) {
            popAllFragments();
            ((SearchMainFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).showTrend();
            getSupportActionBar().setTitle(defaultTitle);
        }
    }

    public void openPlayer() {
        startActivity(new Intent(this, PlayerActivity.class));
    }

    /**
     * Pops one fragment when the stack has entries and otherwise closes the activity; the
     * toolbar's home button comes here too.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating player button registers this activity as its listener.
        switch (v.getId()) {

            case R.id.open_player:
                openPlayer();
                break;
            default:
                break;
        }
    }
    /**
     * Order matters: the theme is set before setContentView, and the toolbar before any action-bar
     * use. The pager is built before the tabs, and the tabs before their listener and colorTabs.
     * prefs is ready before onStart, which reads it when fetching episodes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.NoActionBar);
        setContentView(R.layout.activity_main);
        networkUtil = new NetworkChecker();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        setupToolbar(toolbar, false);
        getSupportActionBar().setHomeButtonEnabled(false);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (NonSwipeViewPager) findViewById(R.id.viewpager);
        playerButton = (FloatingActionButton) findViewById(R.id.open_player);
        playerButton.setOnClickListener(this);
        viewPager.setPagingEnabled(false);
        // With two pages, an offscreen limit of 1 keeps both page fragments alive while the other
        // page is shown.
        viewPager.setOffscreenPageLimit(1);
        addBackStackListener();
        setupViewPager(viewPager);
        setupTabs();
        setTabListener();
        setPageListener();
        colorTabs();
        onPostLayout();
        onPostLaunch();
        prefs = getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        // Registered in onResume and removed in onPause; it only logs the SENT_TOKEN_TO_SERVER
        // flag.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("reg_complete : " + prefs.getBoolean("SENT_TOKEN_TO_SERVER", false));
            }
        };
    }


    @Override
    protected void onDestroy() {
        // Unbinds only when a bind was requested, also after a disconnect cleared serviceBound, so
        // the binding is always released.
        if (serviceIntent != null) {
            unbindService(serviceConnection);
        }
        // Clearing the reference makes any later updateMusicQueue or setRecordInterval call do
        // nothing.
        musicService = null;
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the service connects, updatePlayerButton does nothing; onServiceConnected calls
        // it again once the binding is up.
        checkConnectivity();
        updatePlayerButton();
        // Listens for local "reg_complete" broadcasts only while the activity is in the
        // foreground.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("reg_complete"));

    }


    @Override
    protected void onStart() {
        super.onStart();
        if(serviceBound == false) {
            serviceIntent = new Intent(this, MusicService.class);
            this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
            // The ID list comes from the launching intent, so it is read only when the bind runs,
            // on the first start or after a disconnect.
            episodeIds = getIntent().getStringExtra("2131624027");


            if( episodeIds != null) {
                fetchEpisodes();
            }
        }
    }


    /**
     * Shows the button when the service has a current index of 0 or more and foregroundStopped is
     * false, and hides it otherwise. While unbound, the button keeps its current state.
     */
    public void updatePlayerButton(){
        if(musicService != null) {
            if (musicService.getCurrentIndex() >= 0 && !musicService.foregroundStopped) {
                playerButton.setVisibility(View.VISIBLE);
            } else {
                playerButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The cast to MusicBinder expects the in-process binder of MusicService. A disconnect clears
     * only the flag, and musicService keeps its last reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicService = binder.getService();
            System.out.println("service binded");
            serviceBound = true;
            updatePlayerButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

}
