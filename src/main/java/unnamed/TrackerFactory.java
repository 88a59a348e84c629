/*
 * Wraps ActivityModule.provideTracker in a javax.inject Provider that asks the module again on
 * each get call.
 */
package unnamed;

import javax.inject.Provider;

public final class TrackerFactory {
    public static Provider<Tracker> create(final ActivityModule module) {
        return new Provider<Tracker>() {
            @Override
            public Tracker get() {
                return module.provideTracker();
            }
        };
    }
}
