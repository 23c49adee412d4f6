package com.torvobex.kids.model;

/**
 * Not Serializable, unlike the category and playlist models.
 */
public class DashboardModel {
    public enum SettingsType {
        LISTENED, RATED, SHARED,
        SHARE_FEEDBACK, REQUEST_FEATURE, RATE_APP, SECTION,FAQ, ABOUT, POLICY, TELL_A_FRIEND, PUSH_NOTIFICATION, AGE_VISIBILITY, WIFI_DOWNLOAD, DOWNLOADS
    }
    int count;
    String label;
    int iconRes;
    SettingsType type;
    boolean enabled;

    /**
     * count is the last argument, after enabled, unlike the field order. There are no setters, so
     * values are fixed once built outside this package.
     */
    public DashboardModel(String label, int iconRes, SettingsType type, boolean enabled, int count) {
        this.label = label;
        this.iconRes = iconRes;
        this.type = type;
        this.enabled = enabled;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public SettingsType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
