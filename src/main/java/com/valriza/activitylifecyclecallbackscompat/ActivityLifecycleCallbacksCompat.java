/*
 * The same seven hooks as the platform interface, with the same arguments.
 * LifecycleCallbacksRegistrar attaches an implementer such as ValriZaApi to the application's
 * activities.
 */
package com.valriza.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

/**
 * The platform's ActivityLifecycleCallbacks, usable on SDKs that lack them.
 */
public interface ActivityLifecycleCallbacksCompat {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
