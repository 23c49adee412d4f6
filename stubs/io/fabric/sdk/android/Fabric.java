/*
 * Unlike the real Fabric.with, which starts the given kits, this with ignores them.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves: it starts nothing and
 * reports nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
