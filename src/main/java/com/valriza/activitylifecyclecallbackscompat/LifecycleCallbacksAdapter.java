/*
 * Presents an ActivityLifecycleCallbacksCompat as the platform's
 * Application.ActivityLifecycleCallbacks by forwarding each of the seven lifecycle events
 * unchanged to the wrapped object. Equality and hash code come from the wrapped object's identity,
 * so two adapters around the same callbacks object are interchangeable, which lets a fresh adapter
 * stand for one registered earlier.
 */
package com.valriza.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Wraps an {@link ActivityLifecycleCallbacksCompat} as the platform's ActivityLifecycleCallbacks
 */
@SuppressWarnings("javadoc")
final class LifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * The wrapped target of every forwarded event; set once and never null-checked here, so a null
     * value fails on the first event or hashCode call.
     */
    private final ActivityLifecycleCallbacksCompat callbacks;

    @SuppressWarnings("hiding")
    public LifecycleCallbacksAdapter(final ActivityLifecycleCallbacksCompat callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final boolean equals(final Object object) {
        // Compares the wrapped objects by reference, not equals, so adapters match only when they
        // wrap the very same instance; LifecycleCallbacksRegistrar relies on this when it
        // unregisters with a newly built adapter.
        return this == object ? true
                : (object instanceof LifecycleCallbacksAdapter) ? ((LifecycleCallbacksAdapter) object).callbacks == this.callbacks
                        : false;
    }

    @Override
    public final int hashCode() {
        // Matches equals: adapters that compare equal wrap the same object and so share its hash
        // code.
        return this.callbacks.hashCode();
    }

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        // Passes the arguments straight through; the adapter adds no checks, ordering or state of
        // its own.
        this.callbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        this.callbacks.onActivityDestroyed(activity);
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        this.callbacks.onActivityPaused(activity);
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        this.callbacks.onActivityResumed(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        this.callbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        this.callbacks.onActivityStarted(activity);
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        this.callbacks.onActivityStopped(activity);
    }
}
