/*
 * Serializable holder for a category's title, its minimum and maximum age and an icon resource id.
 * After construction, only the title can change, through setTitle. Both ages are strings, so any
 * numeric comparison must parse them first.
 */
package com.torvobex.kids.model;

import java.io.Serializable;

public class CategoryModel implements Serializable{

    String title;
    String minAge;
    String maxAge;
    int iconResource;

    public CategoryModel(String title, String minAge, String maxAge, int iconResource) {
        this.title = title;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getMinAge() {
        return minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }


}
