/*
 * Every call opens the same private preferences file by name, so all callers share one store that
 * only this app can read.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application-wide dependencies: the app's shared preferences.
 */
public class AppModule {
    public final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public SharedPreferences providePreferences() {
        return application.getSharedPreferences("com.landerel.picsquarify", Context.MODE_PRIVATE);
    }
}
