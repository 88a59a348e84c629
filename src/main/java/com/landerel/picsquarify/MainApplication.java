package com.landerel.picsquarify;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import unnamed.AppModule;
import unnamed.ApplicationComponent;
import unnamed.CrashReporter;

/**
 * Android's main Application class.
 */

public class MainApplication extends Application {

    public static MainApplication instance;
    public static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public static ApplicationComponent appComponent;

    /**
     * Global exception handler for crashes on the main thread; they are passed on to the
     * previously installed default handler.
     */
    public static final Thread.UncaughtExceptionHandler crashHandler =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (Looper.getMainLooper().getThread().equals(t)) {
                        // If this was an exception on the main thread, we have a fatal crash.
                        defaultExceptionHandler.uncaughtException(t, e);
                    }
                }
            };

    public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler() {
        return defaultExceptionHandler;
    }

    public static ApplicationComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized MainApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder()
                .setModule(new AppModule(this))
                .build();


        // Set only after appComponent is built.
        instance = this;

        //register the crash handler as default handler
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        CrashReporter.init(this, "picsquarify", 16);
    }

}
