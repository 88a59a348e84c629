/*
 * Declares the two injection entry points an activity component offers: one for any BaseActivity
 * and one for MainActivity.
 */
package unnamed;

import com.landerel.picsquarify.BaseActivity;
import com.landerel.picsquarify.MainActivity;

public interface ActivityComponentInterface {
    void inject(BaseActivity activity);

    void injectMainActivity(MainActivity activity);
}
