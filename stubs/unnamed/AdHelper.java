package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad service (see README): no ad network is reached. show() puts a plain
 * placeholder banner into the container, so the screen keeps the room an ad takes.
 */
public class AdHelper {
    public final Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(Activity activity, ViewGroup container) {
        container.removeAllViews();
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        container.addView(banner);
    }
}
