/*
 * Wraps AppModule.providePreferences in a javax.inject Provider; the module is asked again on
 * every get call, and nothing is kept here.
 */
package unnamed;

import android.content.SharedPreferences;

import javax.inject.Provider;

public final class PreferencesFactory {
    public static Provider<SharedPreferences> create(final AppModule module) {
        return new Provider<SharedPreferences>() {
            @Override
            public SharedPreferences get() {
                return module.providePreferences();
            }
        };
    }
}
