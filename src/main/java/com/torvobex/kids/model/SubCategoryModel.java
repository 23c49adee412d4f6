package com.torvobex.kids.model;

/**
 * Adds only an icon URL; the other four values go to CategoryModel unchanged.
 */
public class SubCategoryModel extends CategoryModel {

    String iconUrl;
    public SubCategoryModel(String title, String imageUrl, String description, int sortOrder, String iconUrl) {
        super(title, imageUrl, description, sortOrder);
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
