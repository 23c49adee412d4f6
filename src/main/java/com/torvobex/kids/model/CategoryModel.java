package com.torvobex.kids.model;

import java.io.Serializable;

/**
 * Serializable, so every field type must stay serializable; SubCategoryModel inherits this, and
 * its own fields count too.
 */
public class CategoryModel implements Serializable{

    String title;
    String imageUrl;
    String description;
    int sortOrder;

    public CategoryModel(String title, String imageUrl, String description, int sortOrder) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }


}
