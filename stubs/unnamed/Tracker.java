package unnamed;

import android.content.Context;

/**
 * Stand-in for the analytics service (see README): it is handed around but sends nothing.
 */
public class Tracker {
    public final Context context;

    public Tracker(Context context) {
        this.context = context;
    }
}
