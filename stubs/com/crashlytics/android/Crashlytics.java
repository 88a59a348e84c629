package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service (see README): exceptions go to the log only.
 */
public final class Crashlytics {
    public static void logException(Throwable throwable) {
        // The real Crashlytics.logException records the throwable as a non-fatal report for
        // upload; here it only reaches logcat.
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
