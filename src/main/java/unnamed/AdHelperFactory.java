/*
 * Wraps an ActivityModule in a Provider; each get call asks the module for a new AdHelper.
 */
package unnamed;

import javax.inject.Provider;

public final class AdHelperFactory {
    public static Provider<AdHelper> create(final ActivityModule module) {
        return new Provider<AdHelper>() {
            @Override
            public AdHelper get() {
                return module.provideAdHelper();
            }
        };
    }
}
