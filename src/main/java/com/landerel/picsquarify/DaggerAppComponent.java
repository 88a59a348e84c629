/*
 * Wires the app's objects using Dagger's DoubleCheck and Preconditions helpers. The builder
 * requires an AppModule, and the component wraps the preferences factory in a DoubleCheck
 * provider, so one preferences object is shared by all injections. createActivityComponent makes
 * an inner component per activity. That component holds its own cached providers for the ad helper
 * and tracker, while preferences come from the outer component. Injection sets the ad helper, then
 * preferences, then the tracker through ActivityMembersInjector.
 */
package com.landerel.picsquarify;

import android.content.SharedPreferences;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import unnamed.ActivityComponentInterface;
import unnamed.ActivityMembersInjector;
import unnamed.ActivityModule;
import unnamed.AdHelper;
import unnamed.AdHelperFactory;
import unnamed.AppModule;
import unnamed.ApplicationComponent;
import unnamed.PreferencesFactory;
import unnamed.Tracker;
import unnamed.TrackerFactory;

/**
 * Dependency injection component: provides the shared preferences and creates the
 * per-activity components.
 */
public final class DaggerAppComponent implements ApplicationComponent {
    /**
     * Set once by initialize in the constructor. DoubleCheck calls the factory on the first get
     * only and returns the same object afterwards.
     */
    public Provider<SharedPreferences> preferencesProvider;

    public DaggerAppComponent(AppModule appModule) {
        initialize(appModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public ActivityComponentInterface createActivityComponent(ActivityModule activityModule) {
        // A null module throws NullPointerException here, before any activity component is built.
        Preconditions.checkNotNull(activityModule);
        return new ActivityComponentImpl(activityModule);
    }

    public final void initialize(AppModule appModule) {
        preferencesProvider = DoubleCheck.provider(PreferencesFactory.create(appModule));
    }

    public static final class Builder {
        public AppModule appModule;

        public Builder() {}

        public Builder setModule(AppModule module) {
            appModule = Preconditions.checkNotNull(module);
            return this;
        }

        public ApplicationComponent build() {
            // Throws IllegalStateException if setModule was never called, so build cannot yield a
            // component without its module.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new DaggerAppComponent(appModule);
        }
    }

    /**
     * An inner class, not a static one, so it can read the outer component's preferences provider.
     * Each instance has its own ad helper and tracker providers.
     */
    public final class ActivityComponentImpl implements ActivityComponentInterface {
        public Provider<AdHelper> adHelperProvider;
        public Provider<Tracker> trackerProvider;

        public ActivityComponentImpl(ActivityModule activityModule) {
            initialize(activityModule);
        }

        @Override
        public void inject(BaseActivity activity) {
            injectBaseActivityMembers(activity);
        }

        @Override
        public void injectMainActivity(MainActivity activity) {
            injectMainActivityMembers(activity);
        }

        public final void initialize(ActivityModule activityModule) {
            adHelperProvider = DoubleCheck.provider(AdHelperFactory.create(activityModule));
            trackerProvider = DoubleCheck.provider(TrackerFactory.create(activityModule));
        }

        @CanIgnoreReturnValue
        public final BaseActivity injectBaseActivityMembers(BaseActivity activity) {
            // The DoubleCheck providers return the same ad helper and tracker on every get within
            // one activity component, so injecting twice through it reuses them.
            ActivityMembersInjector.injectAdHelper(activity, adHelperProvider.get());
            ActivityMembersInjector.injectPreferences(activity, DaggerAppComponent.this.preferencesProvider.get());
            ActivityMembersInjector.injectTracker(activity, trackerProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        public final MainActivity injectMainActivityMembers(MainActivity activity) {
            // Same steps as for BaseActivity. A MainActivity can also go through inject, since it
            // is a BaseActivity.
            ActivityMembersInjector.injectAdHelper(activity, adHelperProvider.get());
            ActivityMembersInjector.injectPreferences(activity, DaggerAppComponent.this.preferencesProvider.get());
            ActivityMembersInjector.injectTracker(activity, trackerProvider.get());
            return activity;
        }
    }
}
