package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service (see README): init only logs that it ran.
 */
public final class CrashReporter {
    public static void init(Context context, String appName, int version) {
        Log.i("CrashReporter", "crash reporting stand-in for " + appName + " " + version);
    }
}
