package com.torvobex.kids.model;

/**
 * Has only the default constructor and is filled through setters, so strings stay null and ints 0
 * until set. Not Serializable, unlike CategoryModel, and setters accept any value.
 */
public class ContentBanner {
    int width;
    String title;
    String subtitle;
    String imageUrl;
    String videoUrl;
    String link;
    int count;
    int position;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }
}
