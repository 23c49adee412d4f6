package com.torvobex.kids.model;

/**
 * Adds only the full title; the other four values go to CategoryModel unchanged.
 */
public class SubCategoryModel extends CategoryModel {

    String fullTitle;
    public SubCategoryModel(String title, String minAge, String maxAge, int iconResource, String fullTitle) {
        super(title, minAge, maxAge, iconResource);
        this.fullTitle = fullTitle;
    }

    public String getFullTitle() {
        return fullTitle;
    }
}
