/*
 * Each provide call builds a new instance bound to the activity given at construction, so a caller
 * that needs a single instance must keep it.
 */
package unnamed;

import android.app.Activity;

/**
 * Per-activity dependencies: the ad helper and the tracker of one activity.
 */
public class ActivityModule {
    public final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public AdHelper provideAdHelper() {
        return new AdHelper(activity);
    }

    public Tracker provideTracker() {
        return new Tracker(activity);
    }
}
