/*
 * Shows a swipeable pager of playlist episodes and drives their playback through a bound
 * MusicService. onStart binds the service, and onServiceBound then copies the service's playlist
 * and media player, builds the pager and plays the starting episode; after that, each page
 * selection calls playEpisode. The service reports prepare, completion, error and transport events
 * back through the MediaPlayerListener methods, which refresh the controls or move the pager. A
 * Handler loop refreshes the seek bar and elapsed time every 100 ms, and ratings and slider
 * releases are posted to the server through ApiRequest. onDestroy calls releaseService, which
 * detaches the listener and unbinds.
 */
package com.torvobex.kids.view.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvobex.kids.CustomLayouts.ScalePageTransformer;
import com.torvobex.kids.MusicService;
import com.torvobex.kids.android.R;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.player.MediaPlayerListener;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.util.NetworkChecker;
import com.torvobex.kids.view.BaseActivity;
import com.torvobex.kids.view.dashboard.PlayerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PlayerActivity extends BaseActivity implements View.OnClickListener, MediaPlayerListener,
        ApiRequest.ResultCallback {

    private MusicService musicService;
    /**
     * A connect hands the binder to onServiceBound. A disconnect only clears serviceBound, so the
     * next onStart binds again.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            onServiceBound(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceBound = false;
        }
    };
    private Intent serviceIntent;
    private boolean serviceBound = false;
    Toolbar toolbar;
    private ViewPager pager;
    private PlaylistPagerAdapter adapter;
    ArrayList<PlaylistModel> playlist;
    boolean playing = false;
    /**
     * Playback times in milliseconds, cached from the player. seekForward and seekBackward step
     * from elapsedMs rather than asking the player.
     */
    private double elapsedMs = 0.0;
    private double durationMs = 0.0;
    private Handler handler = new Handler();
    /**
     * Index into playlist of the episode on screen. It comes from the CURRENT_POS extra or from
     * the service's current index.
     */
    int position;

    ProgressBar loadingBar;
    LinearLayout controllerBox;
    RatingBar ratingBar;
    MediaPlayer mediaPlayer;
    ImageView playButton, forwardButton, backwardButton;
    AppCompatSeekBar seekBar;
    boolean seeking = false;
    /**
     * When true, loadPlaylist keeps the position taken from the intent instead of replacing it
     * with the service's index.
     */
    boolean hasStartPosition = false;

    // Seek step in milliseconds
    private int forwardStepMs = 15000;
    private int backwardStepMs = 15000;

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    PlaylistModel currentEpisode;
    NetworkChecker networkHelper;

    TextView startTimeText, durationText, errorText;
    TextView voteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.NoActionBar);
        prefs = getSharedPreferences("TorvoBexPreferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        setContentView(R.layout.activity_player);
        networkHelper = new NetworkChecker();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setupToolbar(toolbar);


        // Without this extra, position stays 0 until loadPlaylist reads the service's current
        // index.
        if (getIntent().hasExtra("CURRENT_POS")) {
            hasStartPosition = true;
            position = getIntent().getExtras().getInt("CURRENT_POS");
        }

        // Starts empty and is filled by loadPlaylist after binding. The adapter reads this list
        // directly, which is why onServiceBound builds the pager only after loading it.
        playlist = new ArrayList<>();
        pager = (ViewPager) findViewById(R.id.pager);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        controllerBox = (LinearLayout) findViewById(R.id.controller_box);
        ratingBar = (RatingBar) findViewById(R.id.user_rating);
        playButton = (ImageView) findViewById(R.id.play);
        forwardButton = (ImageView) findViewById(R.id.forward);
        backwardButton = (ImageView) findViewById(R.id.backward);
        seekBar = (AppCompatSeekBar) findViewById(R.id.progress);
        setupSeekBar();
        seekBar.setPadding(0, 0, 0, 0);
        startTimeText = (TextView) findViewById(R.id.start_time);
        durationText = (TextView) findViewById(R.id.duration);
        errorText = (TextView) findViewById(R.id.episode_error_txt);
        voteButton = (TextView) findViewById(R.id.voteButton);
        voteButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        errorText.setOnClickListener(this);

        // Elevation is applied only on Lollipop and later; older devices skip it in
        // setElevationCompat.
        setElevationCompat(toolbar, 10);
        setElevationCompat(pager, 4);
        setupRatingBar();
        showSwipeHint();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseService();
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
    public void onResume() {
        super.onResume();
        checkConnection();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!serviceBound) {
            serviceIntent = new Intent(PlayerActivity.this, MusicService.class);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    /**
     * Builds one PlayerFragment per playlist entry and tracks the page that is currently shown, so
     * the vote button and page scrolls can call into the visible fragment.
     */
    public class PlaylistPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> fragmentCache = new SparseArray<>();
        private Fragment currentFragment;

        public PlaylistPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls getItem only when it has no saved fragment for that
            // position, so each call builds a fresh fragment from the playlist entry.
            final Fragment fragment = new PlayerFragment();
            PlaylistModel model = playlist.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PLAYLIST_MODEL", model);
            // True only on the last page of a playlist with more than one entry. With size 3 it is
            // true at position 2; with size 1 it is false at position 0.
            bundle.putBoolean("IS_LAST", ((position == (playlist.size() - 1)) && playlist.size() != 1));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records the fragment returned by the superclass, which may be a restored instance
            // rather than one built by getItem.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return playlist.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Updated only when the primary page changes. It stays null until the pager first
            // calls setPrimaryItem.
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * The seek bar's max is set to the duration in milliseconds in startProgressUpdates, so
     * progress values are milliseconds. Only user drags seek the player; the progress loop's
     * setProgress calls arrive with fromUser false and do not seek.
     */
    public void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    if (fromUser) {
                        System.out.println("progress : " + progress);
                        mediaPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb reports the new position to the server through
                // recordProgress.
                seeking = false;
                recordProgress();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The error text doubles as a retry button.
        switch (v.getId()) {
            case R.id.play:
                togglePlayPause();
                break;
            case R.id.forward:
                seekForward();
                break;
            case R.id.backward:
                seekBackward();
                break;
            case R.id.episode_error_txt:
                retryEpisode();
                break;
            case R.id.voteButton:
                ((PlayerFragment)adapter.getCurrentFragment()).showVotingQuestion();
                break;

        }
    }

    /**
     * Called on each resume: it shows the offline dialog when there is no connection and dismisses
     * it otherwise.
     */
    private void checkConnection() {
        boolean connected = networkHelper.isOnline(this);
        System.out.println("connec : " + connected);
        if(!connected) {
            networkHelper.showOfflineDialog(this);
        } else {
            networkHelper.dismissDialog();
        }
    }


    /**
     * Does nothing until musicService is bound. If the service already has this episode prepared,
     * matched by URL ignoring case, it only refreshes the controls, so revisiting a page does not
     * restart playback. Otherwise it shows the spinner and asks the service to play; onPrepared
     * later calls updateControls. Exceptions are swallowed.
     */
    public void playEpisode(int index) {

        try {
            if (musicService != null) {
                errorText.setVisibility(View.GONE);
                position = index;
                currentEpisode = playlist.get(index);
                ratingBar.setRating(currentEpisode.getUserRating());
                if ((mediaPlayer != null) && musicService.isPrepared()
                        && musicService.getCurrentEpisode() != null
                        && musicService.getCurrentEpisode().getEpisodeUrl().equalsIgnoreCase(currentEpisode.getEpisodeUrl())) {
                    updateControls();
                } else {
                    showLoading();
                    musicService.setCurrentIndex(index);
                    musicService.playEpisode(currentEpisode);
                    // The title is one-based: index 2 in a list of 5 gives "3 of 5".
                    String title = Integer.toString(index + 1) + " of " + Integer.toString(playlist.size());
                    getSupportActionBar().setTitle(title);
                    // The vote button is hidden while loading; updateControls shows it again if
                    // the episode has a voting question.
                    voteButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onPlayPause(MediaPlayer mp) {
        togglePlayPause();
    }

    /**
     * Moving the pager fires onPageSelected, which plays the episode on the new page.
     */
    @Override
    public void onNext(MediaPlayer mp) {
        int size = playlist.size();
        if (position < size) {
            pager.setCurrentItem(position + 1);
        }
    }

    /**
     * Ignored on the first page; otherwise the pager moves back one page and its selection plays
     * that episode.
     */
    @Override
    public void onPrevious(MediaPlayer mp) {
        if (position > 0) {
            pager.setCurrentItem(position - 1);
        }
    }

    /**
     * Truncates the star value, so 3.5 is sent as 3 and 0.5 becomes 0, which is not sent. A rating
     * is sent only when the player has a positive duration. The elapsed time goes in whole
     * seconds: 95400 ms is sent as 95.
     */
    public void submitRating(float rating) {

        try {
            int rate = (int) rating;
            if (rate > 0) {
                if ((mediaPlayer != null) && (mediaPlayer.getDuration() > 0)) {
                    String userId = prefs.getString("USER_ID", "leela_first_time_user");
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("user_id", userId);
                    postParams.put("episode_id", Integer.toString(currentEpisode.getEpisodeId()));
                    postParams.put("rating", Integer.toString(rate));
                    postParams.put("elapsed_playback_time_secs", Integer.toString(mediaPlayer.getCurrentPosition() / 1000));
                    postParams.put("is_sponsored", Boolean.toString(currentEpisode.isSponsored()));
                    new ApiRequest(this, "rateEpisode", new RawJsonHandler(), this, postParams,
                            this.getClass().getSimpleName(), 1);
                    // The rating is stored as the user's rating, which playEpisode reads back into
                    // the rating bar. Both lists are updated at the same index so they stay in
                    // step.
                    currentEpisode.setUserRating(rate);
                    musicService.getPlaylist().set(position, currentEpisode);
                    playlist.set(position, currentEpisode);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Server replies to the rating and progress requests are ignored.
     */
    @Override
    public void onResult(int code, Boolean isError, int tag) {

    }

    public void setElevationCompat(View view, float elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(elevation);
        }
    }

    /**
     * The Snackbar appears on each create until the user taps GOT IT, which stores swipe_helper as
     * true with a synchronous commit.
     */
    public void showSwipeHint() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("swipe_helper", true);
                prefsEditor.commit();
            }
        };
        if(!prefs.getBoolean("swipe_helper", false)) {
            Snackbar.make(pager, "Swipe to change episodes", Snackbar.LENGTH_LONG)
                    .setAction("GOT IT", onClickListener)
                    .show();
        }
    }

    /**
     * Any scroll movement hides the voting view on the current fragment, and each settled
     * selection plays that page's episode.
     */
    public void setupPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pos, float positionOffset,
                          int positionOffsetPixels) {
                ((PlayerFragment)adapter.getCurrentFragment()).hideVoting();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int pos) {
                playEpisode(pos);
            }
        });
    }

    /**
     * Refreshes the time and bar only while playing, but reschedules itself every 100 ms either
     * way, so the loop keeps running through pauses.
     */
    private void updateProgress() {
        try {
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                elapsedMs = mediaPlayer.getCurrentPosition();

                // Shows mm:ss. For 125000 ms this gives minutes 2 and seconds 125 − 120 = 5, so
                // "02:05". Minutes do not roll over into hours: 3900000 ms shows "65:00".
                startTimeText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) elapsedMs),
                        TimeUnit.MILLISECONDS.toSeconds((long) elapsedMs) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) elapsedMs))));
                seekBar.setProgress((int) elapsedMs);
            }

            handler.postDelayed(progressUpdater, 100);
        } catch (Exception e) {
        }
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Sets the seek bar's max to the duration in milliseconds and fills both time labels, then
     * (re)starts the refresh loop. For example, 180000 ms gives a max of 180000 and "03:00".
     */
    public void startProgressUpdates() {
        try {
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                durationMs = mediaPlayer.getDuration();
                System.out.println("progress : finalTime" + durationMs );
                elapsedMs = mediaPlayer.getCurrentPosition();
                seekBar.setMax((int) durationMs);
                durationText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) durationMs),
                        TimeUnit.MILLISECONDS.toSeconds((long) durationMs) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationMs))));
                startTimeText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) elapsedMs),
                        TimeUnit.MILLISECONDS.toSeconds((long) elapsedMs) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) elapsedMs))));
                seekBar.setProgress((int) elapsedMs);
            }

            // Drop a pending update so only one refresh loop runs
            if (handler != null) {
                handler.removeCallbacks(progressUpdater);
            }
            handler.postDelayed(progressUpdater, 100);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        updateControls();
    }

    /**
     * Advancing the pager makes its page selection play the next episode.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    /**
     * The retry text appears only if the player is still at position 0.
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        showEpisodeError();
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Podcast");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Same pager step as onNext, with exceptions swallowed.
     */
    public void playNext() {
        try {
            int size = playlist.size();
            if (position < size) {
                pager.setCurrentItem(position + 1);
            }
        } catch (Exception e){
        }
    }

    /**
     * Replays the current position. If the service already has that episode prepared, this only
     * refreshes the controls.
     */
    public void retryEpisode() {
        playEpisode(position);
    }

    /**
     * Steps from the cached elapsedMs and moves only if the target is within the duration. For
     * example, elapsed 170000 and duration 180000 give 185000, which is ignored. elapsedMs updates
     * at once, so quick taps add up before the next tick.
     */
    public void seekForward() {
        try {
            if (((int) elapsedMs + forwardStepMs) <= durationMs) {
                elapsedMs = elapsedMs + forwardStepMs;
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int) elapsedMs);
                }
            }
        } catch (Exception e){}
    }

    /**
     * The target must be strictly above 0: at 10000 ms the target −5000 is ignored, and at 15000
     * ms the target 0 is ignored too.
     */
    public void seekBackward() {
        try {
            if (((int) elapsedMs - backwardStepMs) > 0) {
                elapsedMs = elapsedMs - backwardStepMs;
                mediaPlayer.seekTo((int) elapsedMs);
            }
        } catch (Exception e){}
    }

    /**
     * Posts the current and total times in whole seconds. Nothing is sent while the duration is
     * not positive.
     */
    public void recordProgress() {
        try {
            if ((mediaPlayer != null) && (mediaPlayer.getDuration() > 0)) {
                int duration = mediaPlayer.getDuration() / 1000;
                int current = mediaPlayer.getCurrentPosition() / 1000;
                String userId = prefs.getString("USER_ID", "leela_first_time_user");
                HashMap<String, String> postParams = new HashMap<>();
                postParams.put("user_id", userId);
                postParams.put("episode_id", Integer.toString(currentEpisode.getEpisodeId()));
                postParams.put("time_slider_in_seconds", Integer.toString(current));
                postParams.put("total_duration_in_seconds", Integer.toString(duration));
                postParams.put("is_sponsored", Boolean.toString(currentEpisode.isSponsored()));
                new ApiRequest(this, "recordProgressEpisode", new RawJsonHandler(), this, postParams,
                        this.getClass().getSimpleName(), 1);
            }
        } catch (Exception e) {}
    }

    /**
     * Chooses by the player's actual state, not the playing field. The icon then shows the action
     * the next tap will take.
     */
    public void togglePlayPause() {
        try {
            if (mediaPlayer != null && musicService != null) {
                if (mediaPlayer.isPlaying()) {
                    musicService.pause();
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_player_play);
                } else {
                    musicService.play();
                    playing = false;
                    playButton.setImageResource(R.drawable.ic_player_pause);
                }
            }
        } catch (Exception e){}
    }

    /**
     * The order matters here: the listener is registered and the playlist loaded before
     * setupPager, because the adapter's count reads playlist. Position 0 is played directly; any
     * other position is reached with an unanimated setCurrentItem, whose page selection plays it.
     */
    private void onServiceBound(IBinder service) {
        try {
            musicService = ((MusicService.MusicBinder) service).getService();
            System.out.println("service binded");
            serviceBound = true;
            registerServiceListener();
            loadPlaylist();
            mediaPlayer = musicService.getMediaPlayer();
            setupPager();
            if(position == 0) {
                playEpisode(0);
            }else{
                pager.setCurrentItem(position,false);
            }
        } catch (Exception e) {}

    }

    /**
     * Makes this activity receive the service's prepare, completion, error and transport
     * callbacks.
     */
    public void registerServiceListener() {
        musicService.setPlaybackListener(this);
    }

    /**
     * Replaces playlist with the service's list, or keeps the current contents if the service
     * returns null. Position comes from the service unless the intent supplied one.
     */
    public void loadPlaylist() {
        try {
            if (musicService != null) {
                if (!hasStartPosition) {
                    position = musicService.getCurrentIndex();
                }
                ArrayList<PlaylistModel> playlistModels = musicService.getPlaylist();
                if (playlistModels != null) {
                    playlist.clear();
                    playlist.addAll(playlistModels);
                }
                String title = Integer.toString(position + 1) + " of " + Integer.toString(playlist.size());
                getSupportActionBar().setTitle(title);
            }
        } catch (Exception e) {}
    }

    /**
     * Clears the listener before unbinding so the service stops calling into this activity. It
     * also drops pending progress ticks; handler is null afterwards. serviceIntent is set by the
     * bind in onStart and, unlike serviceBound, stays after a disconnect, whose binding still
     * needs the unbind.
     */
    public void releaseService() {
        if (serviceIntent != null) {
            if (musicService != null) {
                musicService.setPlaybackListener(null);
            }
            unbindService(serviceConnection);
            musicService = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }

    /**
     * The page listener is attached before the adapter is set.
     */
    public void setupPager() {
        setupPageListener();
        adapter = new PlaylistPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new ScalePageTransformer());
    }

    /**
     * Colors the RatingBar's three layers: layers 2 (filled) and 1 (partial) share one color, and
     * layer 0 (background) gets another.
     */
    public void setupRatingBar() {

        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#E64A6F"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#E64A6F"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // A drag below one star snaps the bar back to 1. submitRating still receives
                    // the original value, which truncates to 0 and is not sent.
                    if (rating < 1.0f) {
                        PlayerActivity.this.ratingBar.setRating(1.0f);
                    }
                    submitRating(rating);
                }
            }
        });
    }

    public void showLoading() {
        controllerBox.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Refetches the player from the service, sets the icon to match its state, restarts the
     * refresh loop, and swaps the spinner and error text for the controls.
     */
    public void updateControls() {
        mediaPlayer = musicService.getMediaPlayer();
        if (mediaPlayer.isPlaying()) {
            playing = true;
            playButton.setImageResource(R.drawable.ic_player_pause);
        } else {
            playing = false;
            playButton.setImageResource(R.drawable.ic_player_play);
        }
        startProgressUpdates();
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        controllerBox.setVisibility(View.VISIBLE);
        // The vote button shows only for episodes with a voting question.
        if(currentEpisode.getVotingQuestion().equalsIgnoreCase("")) {
            voteButton.setVisibility(View.INVISIBLE);
        }else{
            voteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a failure before any playback position shows the retry text; errors later in an episode
     * leave the screen as it is.
     */
    public void showEpisodeError() {
        if ((mediaPlayer != null) && (mediaPlayer.getCurrentPosition() == 0)) {
            loadingBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page selection that follows plays episode 0.
     */
    public void goToFirstEpisode() {
        pager.setCurrentItem(0);
    }

    /**
     * Finishes instead of the default back handling; onDestroy then unbinds through
     * releaseService.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
