/*
 * Serializable, mutable record of one episode as listed in a playlist. It holds the episode's
 * channel details, its ratings, a voting question and response, and its playback positions. Each
 * value goes in through its own setter and comes back unchanged, with no validation or derivation.
 * Ints start at zero and strings at null until set. A header flag and a headerRating sit in the
 * same object beside the episode fields.
 */
package com.torvobex.kids.model;

import java.io.Serializable;

public class PlaylistModel implements Serializable {
    int episodeId;
    String episodeUrl;
    /**
     * averageRating, userRating and ratingCount are set independently; changing the user rating or
     * the count never recomputes the average.
     */
    int averageRating;
    String episodeName;
    String channelImageUrl;
    String channelLanguage;
    int userRating;
    int ratingCount;
    String channelTitle;
    String votingQuestion;
    String channelDescription;
    String episodeDescription;
    /**
     * Stored apart from votingQuestion; nothing checks that a response belongs to the current
     * question.
     */
    int votingResponse;
    /**
     * header and sponsored are independent flags, both false on a fresh instance.
     */
    boolean header;
    boolean sponsored;
    /**
     * An int, so only whole values fit; the setter stores any value, including negative ones,
     * without a range check.
     */
    int totalDurationInSeconds;
    /**
     * Kept as a string exactly as set; no parsing or format check happens here.
     */
    String publishedDate;
    int headerRating;
    int channelRating;
    String channelCategory;
    String episodeImageUrl;
    int listenCount;
    /**
     * bookmarkPosition and lastPosition are separate values; setting one never moves the other.
     */
    int bookmarkPosition;
    /**
     * Both channel and episode ids are plain ints, defaulting to 0 when a setter has not been
     * called.
     */
    int channelId;
    int lastPosition;


    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public void setEpisodeDescription(String episodeDescription) {
        this.episodeDescription = episodeDescription;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public String getEpisodeDescription() {
        return episodeDescription;
    }

    /**
     * Replaces the stored position outright; no comparison with the duration or the bookmark is
     * made.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }



    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeImageUrl(String episodeImageUrl) {
        this.episodeImageUrl = episodeImageUrl;
    }

    public String getEpisodeImageUrl() {
        return episodeImageUrl;
    }

    public void setTotalDurationInSeconds(int totalDurationInSeconds) {
        this.totalDurationInSeconds = totalDurationInSeconds;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setAverageRating(int averageRating) {
        this.averageRating = averageRating;
    }

    public void setChannelImageUrl(String channelImageUrl) {
        this.channelImageUrl = channelImageUrl;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public void setChannelRating(int channelRating) {
        this.channelRating = channelRating;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public int getTotalDurationInSeconds() {
        return totalDurationInSeconds;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getEpisodeUrl() {
        return episodeUrl;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    public void setHeaderRating(int headerRating) {
        this.headerRating = headerRating;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setBookmarkPosition(int bookmarkPosition) {
        this.bookmarkPosition = bookmarkPosition;
    }

    public void setChannelCategory(String channelCategory) {
        this.channelCategory = channelCategory;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setVotingQuestion(String votingQuestion) {
        this.votingQuestion = votingQuestion;
    }

    public int getAverageRating() {
        return averageRating;
    }

    public void setVotingResponse(int votingResponse) {
        this.votingResponse = votingResponse;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public int getUserRating() {
        return userRating;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public boolean isHeader() {
        return header;
    }

    public int getHeaderRating() {
        return headerRating;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelCategory() {
        return channelCategory;
    }

    public int getVotingResponse() {
        return votingResponse;
    }

    public String getVotingQuestion() {
        return votingQuestion;
    }
}
