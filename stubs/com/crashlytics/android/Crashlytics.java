package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit handed to Fabric.with; it does nothing.
 */
public class Crashlytics {
}
