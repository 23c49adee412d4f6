/*
 * Mutable holder for one channel banner: id, title, image URL, category, description, last episode
 * date and two episode counts. It has only the default constructor, so every field starts at null
 * or zero until its setter runs. The setters store values as given, with no checks.
 */
package com.torvobex.kids.model;

public class ContentBanner {
    int channelId;
    String title;
    String imageUrl;
    String category;
    String description;
    /**
     * Kept as a plain string; no date format is checked or parsed here.
     */
    String lastEpisodeDate;
    int episodeCount;
    /**
     * Set separately from episodeCount; nothing here keeps it at or below the total.
     */
    int newEpisodeCount;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setNewEpisodeCount(int newEpisodeCount) {
        this.newEpisodeCount = newEpisodeCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLastEpisodeDate(String lastEpisodeDate) {
        this.lastEpisodeDate = lastEpisodeDate;
    }

    public String getLastEpisodeDate() {
        return lastEpisodeDate;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public int getNewEpisodeCount() {
        return newEpisodeCount;
    }
}
