/*
 * Plays a list of episodes in a bound Service with one MediaPlayer, keeps a foreground media
 * notification in step with play state, and posts listening start, periodic position and
 * completion to a remote API. Clients bind through MusicBinder, set a playlist and index, then
 * call playEpisode. playUrl prepares asynchronously, and onPrepared starts playback, seeks to the
 * saved position and starts the progress timer. Media keys, notification buttons and audio-focus
 * loss all lead to handleMediaKey or pause. An optional MediaPlayerListener can take over
 * play/pause, next, previous and completion. The prepared, paused, hasError and foregroundStopped
 * flags are shared between these callbacks and the notification builder.
 */
package com.torvobex.kids;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.player.MediaPlayerListener;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.view.activity.NotificationOpenActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener , AudioManager.OnAudioFocusChangeListener , ApiRequest.ResultCallback{

    private MediaPlayer mediaPlayer;
    private ArrayList<PlaylistModel> playlist ;
    /**
     * Index into playlist of the episode being played; -1 means none is chosen yet, so playNext
     * from here moves to index 0.
     */
    private int currentIndex = -1;
    private final IBinder binder = new MusicBinder();
    Uri currentUri;
    PlaylistModel currentEpisode;
    boolean prepared = false;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Milliseconds between progress reports; onCreate replaces this default with the stored
     * seconds value times 1000.
     */
    int progressIntervalMs = 60 * 1000;
    /**
     * Set by onError so the completion callback that follows an error neither reports the episode
     * finished nor skips ahead.
     */
    boolean hasError = false;
    private AudioManager audioManager ;
    boolean paused = false;
    ComponentName mediaButtonReceiver;
    String logTag = "MusicServiceLog";
    RemoteControlReceiver remoteControlReceiver;
    static String channelId = "Leela";
    static String channelName = "Brightbell Junior";
    static String channelDescription = "Brightbell Junior App";
    /**
     * True after stopForegroundNotification; while it is set, audio-focus loss does not pause.
     * playEpisode and showNotification clear it.
     */
    public boolean foregroundStopped = false;
    private NotificationManager notificationManager;
    private Handler handler;
    /**
     * When set, this listener handles play/pause, next, previous and completion in place of the
     * built-in playlist logic.
     */
    MediaPlayerListener playbackListener;

    /**
     * Reports the position, then reposts itself, so reports repeat every progressIntervalMs; the
     * null check ends the chain once stopProgressTimer has cleared the handler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("kowal : " + progressIntervalMs);
            reportCurrentProgress();
            if(handler != null)
                handler.postDelayed(this, progressIntervalMs);
        }
    };

    /**
     * Replies to the reporting calls are ignored; all three report methods pass this service as
     * the callback with caller id 1.
     */
    @Override
    public void onResult(int resultCode, Boolean failed, int callerId) {
    }

    public void setPlaybackListener(MediaPlayerListener playbackListener){
        this.playbackListener = playbackListener;
    }

    /**
     * The flags are reset before playUrl so onPrepared and onCompletion judge the new episode, not
     * the old one. The start report and the notification read currentEpisode, so it must be
     * assigned first. The episode id is committed synchronously to preferences.
     */
    public void playEpisode(PlaylistModel episode){
        foregroundStopped = false;
        hasError = false;
        prepared = false;
        currentEpisode = episode;
        paused = false;
        playUrl(episode.getEpisodeUrl());
        reportEpisodeStart();
        loadArtworkAndNotify();
        preferencesEditor.putInt("CURRENT_EPISODE_ID", episode.getEpisodeId());
        preferencesEditor.commit();
    }

    /**
     * Returns before playback begins: prepareAsync finishes later in onPrepared, which starts the
     * player. Failures such as an unreachable URL are only printed, and the player stays
     * unprepared.
     */
    public void playUrl(String url){
        currentUri = Uri.parse(url);
        try {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, currentUri);
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            System.out.println("playerError : " + e);
        }
    }

    /**
     * Local binding only: clients in the same process get the service instance itself and call its
     * methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void setPlaylist(ArrayList<PlaylistModel> playlist) {
        System.out.println(logTag + "servicesize : " + playlist.size());
        this.playlist = playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * PLAY, PAUSE and HEADSETHOOK all toggle, so a PLAY key pressed while already playing pauses.
     * Unlisted codes do nothing, including KEYCODE_UNKNOWN from a broadcast without an extra.
     */
    public void handleMediaKey(int keyCode){
        switch (keyCode){
            case KeyEvent.KEYCODE_HEADSETHOOK :
            case KeyEvent.KEYCODE_MEDIA_PLAY :
                togglePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE :
                togglePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT :
                playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS :
                playPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_CLOSE :
                stopForegroundNotification();
                break;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * The notification is rebuilt even when nothing was playing, so its play icon and close button
     * follow the paused flag.
     */
    public void pause(){
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                paused = true;
            }
        }catch (Exception e){

        }
        showNotification(null, false);
    }

    /**
     * Starts without checking the prepared flag; any exception from start is swallowed, and the
     * notification is refreshed either way.
     */
    public void play(){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                paused = false;
            }
        }catch(Exception e){

        }
        showNotification(null, false);
    }

    public ArrayList<PlaylistModel> getPlaylist() {
        return playlist;
    }

    public PlaylistModel getCurrentEpisode(){
        return currentEpisode;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Cancels a pending report. The new interval applies once startProgressTimer posts
     * progressRunnable again; for example, 30 seconds gives 30000 ms.
     */
    public void setProgressIntervalSeconds(int progressIntervalSeconds) {
        if(handler != null)
            handler.removeCallbacks(progressRunnable);
        this.progressIntervalMs = progressIntervalSeconds * 1000;
    }

    /**
     * Receives the local "media_btn_broadcast" sent by RemoteControlReceiver and
     * NotificationService; other apps can't reach it. The int extra "keycode" is passed to
     * handleMediaKey, and a missing one matches no key.
     */
    public void registerRemoteControlReceiver(){
        remoteControlReceiver = new RemoteControlReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                int keyCode = intent.getIntExtra("keycode", KeyEvent.KEYCODE_UNKNOWN);
                handleMediaKey(keyCode);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteControlReceiver, new IntentFilter("media_btn_broadcast"));
    }

    /**
     * Drops the foreground state and removes its notification; the flag keeps a later focus loss
     * from pausing. Playback itself continues.
     */
    public void stopForegroundNotification(){
        try {
            foregroundStopped = true;
            stopForeground(true);
        }catch(Exception e){}
    }

    /**
     * Without a listener, toggling requires a prepared player; before onPrepared runs, only the
     * notification refreshes.
     */
    public void togglePlayPause(){
        try {
            if(playbackListener != null)
                playbackListener.onPlayPause(mediaPlayer);
            else {
                if (mediaPlayer != null && isPrepared()) {
                    if (mediaPlayer.isPlaying()) {
                        paused = true;
                        mediaPlayer.pause();
                    } else {
                        paused = false;
                        mediaPlayer.start();
                    }
                }
                showNotification(null, false);
            }
        }catch(Exception e){}
    }

    /**
     * Called from onCreate. A second call reuses the existing player and resets it rather than
     * registering the listeners again.
     */
    public void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Set the audio stream type to music
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Set MediaPlayer callbacks
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else {
            mediaPlayer.reset();
        }
    }

    /**
     * Stops at the last entry: with 5 episodes and index 4, nothing plays; from index -1 it moves
     * to index 0.
     */
    public void playNext(){
        try {
            if(playbackListener != null)
                playbackListener.onNext(mediaPlayer);
            else{
                int listSize = playlist.size();
            if (currentIndex < listSize - 1) {
                setCurrentIndex(currentIndex + 1);
                playEpisode(playlist.get(currentIndex));
            }
            }
        }catch(Exception e){}
    }

    /**
     * At index 0 or -1 nothing happens; there is no wrap to the end of the list.
     */
    public void playPrevious(){
        try {
            if(playbackListener != null)
                playbackListener.onPrevious(mediaPlayer);
            else {
                if (currentIndex > 0) {
                    setCurrentIndex(currentIndex - 1);
                    playEpisode(playlist.get(currentIndex));
                }
            }
        }catch(Exception e){}
    }

    /**
     * Clearing the handler also ends the runnable's reposting, since it reposts only while handler
     * is non-null.
     */
    public void stopProgressTimer(){
        if(handler != null){
            handler.removeCallbacksAndMessages(progressRunnable);
            handler = null;
        }
    }

    /**
     * An existing handler has its pending report removed and is replaced with a fresh one, so only
     * one report chain runs. The first report comes one interval after preparation, not
     * immediately.
     */
    public void startProgressTimer(){
        try {
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
                handler = new Handler();
            }
            handler.postDelayed(progressRunnable, progressIntervalMs);
        }catch (Exception e){}
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        System.out.println(logTag + "focus : " + focusChange);
        if(mediaPlayer != null && !foregroundStopped) {
            // Focus-loss codes are negative (permanent, transient and transient-may-duck) and
            // gains are positive, so any loss pauses and a gain changes nothing here.
            if (focusChange <= 0) {
                pause();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // onError returns false, so MediaPlayer follows an error with this completion call; the
        // flag keeps that case from being recorded as a finished listen or advancing the playlist.
        if(!hasError){
            // Completion is reported as a position equal to the total duration before playback
            // moves on.
            reportEpisodeProgress();
            if(playbackListener != null)
                playbackListener.onCompletion(player);
            else
                playNext();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println(logTag + "service created");
        preferences = this.getSharedPreferences("TorvoBexPreferences",Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        audioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Hardware media buttons go to RemoteControlReceiver, which rebroadcasts them locally to
        // the receiver registered below.
        mediaButtonReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        handler = new Handler();
        // The stored value is in seconds with a default of 60, so an absent setting gives 60000
        // ms.
        progressIntervalMs = preferences.getInt("record_interval_in_sec", 60);
        progressIntervalMs = progressIntervalMs * 1000;
        registerRemoteControlReceiver();
        initMediaPlayer();
        // Channels exist only from Android O, and this one must exist before showNotification
        // posts with channelId.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            createNotificationChannel();
        }
    }

    @Override
    public void onDestroy() {
        System.out.println(logTag + "onDestroy");
        // Reports are stopped first so none fire against a released player.
        stopProgressTimer();
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        }catch(Exception e){}
        if(notificationManager != null)
            notificationManager.cancelAll();
        // Undoes the media-button, audio-focus and local-receiver registrations made in onCreate.
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.abandonAudioFocus(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteControlReceiver);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        hasError = true;
        if(playbackListener != null)
            playbackListener.onError(player, what, extra);
        // Returning false lets MediaPlayer go on to call onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        hasError = false;
        prepared = true;
        mediaPlayer.start();
        // Positions are held in seconds. An episode whose saved position equals its duration
        // restarts from zero; otherwise, for example, a lastPosition of 90 seeks to 90000 ms.
        if(currentEpisode.getLastPosition() != currentEpisode.getTotalDurationInSeconds())
            mediaPlayer.seekTo(currentEpisode.getLastPosition() * 1000);
        startProgressTimer();
        if(playbackListener != null)
            playbackListener.onPrepared(player);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println(logTag + "onStartCommand : ");
        return START_STICKY;
    }

    public void reportEpisodeStart(){
        try {
            // A fallback id is sent when no user id is stored.
            String userId = preferences.getString("USER_ID", "brightbell_first_time_user");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", userId);
            hashMap.put("episode_id", Integer.toString(currentEpisode.getEpisodeId()));
            hashMap.put("is_sponsored", Boolean.toString(currentEpisode.isSponsored()));
            new ApiRequest(this, "startEpisodeListen", new RawJsonHandler(), this, hashMap, getClass().getSimpleName(), 1);
        }catch (Exception e){

        }
    }

    /**
     * Marks the episode finished: time_slider_in_seconds and total_duration_in_seconds both carry
     * the duration held on the episode, last set by reportCurrentProgress.
     */
    public void reportEpisodeProgress(){
        try{
            int seconds = currentEpisode.getTotalDurationInSeconds();
            String userId = preferences.getString("USER_ID", "brightbell_first_time_user");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", userId);
            hashMap.put("episode_id", Integer.toString(currentEpisode.getEpisodeId()));
            hashMap.put("time_slider_in_seconds", Integer.toString(seconds));
            hashMap.put("total_duration_in_seconds", Integer.toString(seconds));
            hashMap.put("is_sponsored", Boolean.toString(currentEpisode.isSponsored()));
            new ApiRequest(this, "recordProgressEpisode", new RawJsonHandler(), this, hashMap, getClass().getSimpleName(), 1);
        }catch(Exception e){}
    }

    /**
     * Reports only while playing with a known duration. Milliseconds are cut to whole seconds, so
     * 125499 ms becomes 125. The episode is updated and written back into playlist at
     * currentIndex, so readers of the playlist see the saved position.
     */
    public void reportCurrentProgress(){
        try{
            if(mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0){
                int duration = mediaPlayer.getDuration()/1000;
                int position = mediaPlayer.getCurrentPosition()/1000;
                currentEpisode.setTotalDurationInSeconds(duration);
                currentEpisode.setLastPosition(position);
                playlist.set(currentIndex, currentEpisode);
                String userId = preferences.getString("USER_ID", "brightbell_first_time_user");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", userId);
                hashMap.put("episode_id", Integer.toString(currentEpisode.getEpisodeId()));
                hashMap.put("time_slider_in_seconds", Integer.toString(position));
                hashMap.put("total_duration_in_seconds", Integer.toString(duration));
                hashMap.put("is_sponsored", Boolean.toString(currentEpisode.isSponsored()));
                new ApiRequest(this, "recordProgressEpisode", new RawJsonHandler(), this, hashMap, getClass().getSimpleName(), 1);
            }
        }catch(Exception e){}
    }

    /**
     * Posts the notification at once without art so the service goes foreground without waiting
     * for the download. It posts again with a 100x100 bitmap when Glide delivers one; a failed
     * load leaves the first notification in place.
     */
    public void loadArtworkAndNotify(){
        try {
            showNotification(null, false);
            Glide.with(getApplicationContext())
                    .load(currentEpisode.getEpisodeImageUrl())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            showNotification(bitmap, true);
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * Both layouts are built from scratch on each call, so artwork appears only when artWorkLoaded
     * is true and bitmap is non-null. startForeground with the fixed id 1 replaces the earlier
     * notification rather than adding another.
     */
    private void showNotification(Bitmap bitmap, boolean artWorkLoaded){
        try {
            foregroundStopped = false;

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews expandedViews = new RemoteViews(getPackageName(),
                    R.layout.audio_player_notofication_expanded);
            RemoteViews collapsedViews = new RemoteViews(getPackageName(),
                    R.layout.audio_player_notofication_collapsed);

            expandedViews.setTextViewText(R.id.episode_title, Html.fromHtml(currentEpisode.getEpisodeName()));
            collapsedViews.setTextViewText(R.id.episode_title, Html.fromHtml(currentEpisode.getEpisodeName()));

            expandedViews.setTextViewText(R.id.episode_desc, Html.fromHtml(currentEpisode.getEpisodeDescription()));
            collapsedViews.setTextViewText(R.id.episode_desc, Html.fromHtml(currentEpisode.getEpisodeDescription()));

            // The close button is shown only while paused.
            if(paused)
                expandedViews.setViewVisibility(R.id.cancel_btn, View.VISIBLE);
            else
                expandedViews.setViewVisibility(R.id.cancel_btn, View.GONE);

            if(artWorkLoaded){
                if(bitmap != null) {
                    expandedViews.setImageViewBitmap(R.id.status_bar_album_art, bitmap);
                    collapsedViews.setImageViewBitmap(R.id.status_bar_album_art, bitmap);
                }
            }

            if(paused){
                expandedViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
                collapsedViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
            }else{
                expandedViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
                collapsedViews.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
            }

            // All four PendingIntents use request code 0; their different actions keep them
            // distinct, so none replaces another.
            Intent previousIntent = new Intent(this, NotificationService.class);
            previousIntent.setAction("com.torvobex.android.action.prev");
            PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                    previousIntent, 0);

            Intent playIntent = new Intent(this, NotificationService.class);
            playIntent.setAction("com.torvobex.android.action.play");
            PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                    playIntent, 0);

            Intent nextIntent = new Intent(this, NotificationService.class);
            nextIntent.setAction("com.torvobex.android.action.next");
            PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                    nextIntent, 0);

            Intent stopIntent = new Intent(this, NotificationService.class);
            stopIntent.setAction("com.torvobex.android.action.stopforeground");
            PendingIntent pstopIntent = PendingIntent.getService(this, 0,
                    stopIntent, 0);

            collapsedViews.setOnClickPendingIntent(R.id.status_bar_play,
                    pplayIntent);
            expandedViews.setOnClickPendingIntent(R.id.status_bar_play,
                    pplayIntent);

            collapsedViews.setOnClickPendingIntent(R.id.status_bar_next,
                    pnextIntent);
            expandedViews.setOnClickPendingIntent(R.id.status_bar_next,
                    pnextIntent);

            collapsedViews.setOnClickPendingIntent(R.id.status_bar_prev,
                    ppreviousIntent);
            expandedViews.setOnClickPendingIntent(R.id.status_bar_prev,
                    ppreviousIntent);

            collapsedViews.setOnClickPendingIntent(R.id.cancel_btn,
                    pstopIntent);
            expandedViews.setOnClickPendingIntent(R.id.cancel_btn,
                    pstopIntent);

            Intent intent = new Intent(getApplicationContext(), NotificationOpenActivity.class);

            PendingIntent pending = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder builder1 = createNotificationBuilder();

            // Public version for the lock screen: the same views, without the content or delete
            // intent.
            Notification incompleteNotification = builder1.setSmallIcon(R.drawable.ic_music_notification)
                    .setCustomBigContentView(expandedViews).setCustomContentView(collapsedViews).build();

            // Swiping the notification away fires the same stop action as the close button.
            android.support.v4.app.NotificationCompat.Builder builder = createNotificationBuilder()
                    .setSmallIcon(R.drawable.ic_music_notification).setPublicVersion(incompleteNotification).setCustomBigContentView(expandedViews)
                    .setContentIntent(pending).setDeleteIntent(pstopIntent).setChannelId(channelId).setCustomContentView(collapsedViews);

            // A paused notification is ongoing and cannot be swiped off; while playing, it can be.
            if(paused)
                builder.setOngoing(true).setAutoCancel(false);
            else
                builder.setOngoing(false).setAutoCancel(true);

            Notification notification = builder.build();
            startForeground(1, notification);
        }catch(SecurityException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private android.support.v4.app.NotificationCompat.Builder createNotificationBuilder(){
        return new android.support.v4.app.NotificationCompat.Builder(this, channelId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(){
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance makes the channel silent.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }catch(Exception e){

        }
    }
}
