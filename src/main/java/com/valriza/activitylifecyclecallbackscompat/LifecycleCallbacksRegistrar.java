/*
 * Chooses at class load between two registration paths for compat callbacks: on SDK levels below
 * 14 they go into the LifecycleCallbacksDispatcher singleton, otherwise they are wrapped in a
 * LifecycleCallbacksAdapter and handed to the Application.
 */
package com.valriza.activitylifecyclecallbackscompat;

import android.app.Application;
import android.os.Build;

/**
 * Auto check weather support ActivityLifecycleCallbacks.
 */
@SuppressWarnings("javadoc")
public final class LifecycleCallbacksRegistrar {
    /**
     * Parses the legacy string field Build.VERSION.SDK; for example "10" gives 10 < 14, so
     * legacySdk is true. A non-numeric value would throw NumberFormatException during class
     * initialization.
     */
    public static final boolean legacySdk = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * 注册 {@link ActivityLifecycleCallbacksCompat}
     *
     * @param application
     * @param callbacks
     */
    public static void registerCallbacks(final Application application, final  ActivityLifecycleCallbacksCompat callbacks) {
        if (legacySdk) {
            // On this path the application argument is unused, so it may be null.
            LifecycleCallbacksDispatcher.getInstance().addCallback(callbacks);
        } else {
            // Each call registers a new adapter; registering the same callbacks twice adds two
            // adapters, and each then forwards every event.
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter(callbacks));
        }
    }

    /**
     * 注销 {@link ActivityLifecycleCallbacksCompat}
     *
     * @param application
     * @param callbacks
     */
    public static void unregisterCallbacks(final Application application, final ActivityLifecycleCallbacksCompat callbacks) {
        if (legacySdk) {
            LifecycleCallbacksDispatcher.getInstance().removeCallback(callbacks);
        } else {
            // A new adapter is enough here because adapters compare equal when they wrap the same
            // callbacks instance.
            application.unregisterActivityLifecycleCallbacks(new LifecycleCallbacksAdapter(callbacks));
        }
    }
}
