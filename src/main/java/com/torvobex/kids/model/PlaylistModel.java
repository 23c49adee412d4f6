package com.torvobex.kids.model;

import java.io.Serializable;

/**
 * Built field by field through setters: until set, strings are null, ints 0 and flags false.
 * Serializable, so adding, removing or retyping a field changes the default serialized form and
 * earlier serialized copies stop reading back.
 */
public class PlaylistModel implements Serializable {
    /**
     * EpisodeClickTracker sends this as episode_id, written in decimal, so 42 is sent as "42".
     */
    int episodeIndex;
    String title;
    int durationSeconds;
    String description;
    String author;
    String category;
    int views;
    int likes;
    String imageUrl;
    String shareUrl;
    String thumbnailUrl;
    String audioUrl;
    int rank;
    boolean downloaded;
    boolean favorite;
    int sequence;
    String episodeType;
    int totalEpisodes;
    int playCount;
    String summary;
    String language;
    int progress;
    int bookmarkPosition;
    int maxAge;
    /**
     * Stays 0 until setLastPosition is called, so a stored 0 cannot be told apart from never set.
     */
    int lastPosition;


    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given with no range check; the same holds for every setter in this class.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }



    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSequence() {
        return sequence;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setTotalEpisodes(int totalEpisodes) {
        this.totalEpisodes = totalEpisodes;
    }

    public void setEpisodeType(String episodeType) {
        this.episodeType = episodeType;
    }

    public String getDescription() {
        return description;
    }

    public void setBookmarkPosition(int bookmarkPosition) {
        this.bookmarkPosition = bookmarkPosition;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLikes() {
        return likes;
    }

    public int getViews() {
        return views;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getEpisodeType() {
        return episodeType;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public int getTotalEpisodes() {
        return totalEpisodes;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getSummary() {
        return summary;
    }

    public int getRank() {
        return rank;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
