package com.torvobex.kids.model;

/**
 * Not Serializable, unlike the category and playlist models.
 */
public class DashboardModel {
    public enum SettingsType {
        LISTENED, RATED, SHARED,
        SHARE_FEEDBACK, REQUEST_FEATURE, RATE_APP, SECTION,FAQ, ABOUT, POLICY, TELL_A_FRIEND, PUSH_NOTIFICATION, AGE_VISIBILITY, WIFI_DOWNLOAD, DOWNLOADS
    }
    int iconRes;
    String label;
    int rowType;
    SettingsType type;
    boolean enabled;

    /**
     * iconRes is the last argument, after enabled, unlike the field order. There are no setters, so
     * values are fixed once built outside this package.
     */
    public DashboardModel(String label, int rowType, SettingsType type, boolean enabled, int iconRes) {
        this.label = label;
        this.rowType = rowType;
        this.type = type;
        this.enabled = enabled;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getRowType() {
        return rowType;
    }

    public SettingsType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
