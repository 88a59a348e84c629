/*
 * Static setters that each write one dependency straight into a BaseActivity field. The shown
 * assignments need those fields to be reachable from this package.
 */
package unnamed;

import android.content.SharedPreferences;

import com.landerel.picsquarify.BaseActivity;

/**
 * Sets BaseActivity's @Inject fields.
 */
public final class ActivityMembersInjector {
    public static void injectAdHelper(BaseActivity activity, AdHelper adHelper) {
        activity.adHelper = adHelper;
    }

    public static void injectPreferences(BaseActivity activity, SharedPreferences preferences) {
        activity.preferences = preferences;
    }

    public static void injectTracker(BaseActivity activity, Tracker tracker) {
        activity.tracker = tracker;
    }
}
