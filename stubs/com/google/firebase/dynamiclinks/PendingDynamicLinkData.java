package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in for the data of a received dynamic link: the link itself.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /**
     * Only the link is kept; the library's class also has getClickTimestamp and
     * getMinimumAppVersion.
     */
    public Uri getLink() {
        return link;
    }
}
