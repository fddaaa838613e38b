/*
 * Keeps one process-wide list of compat callbacks and relays each lifecycle event to every entry,
 * for devices whose SDK is below the platform callback API. LifecycleCallbacksRegistrar adds and
 * removes entries; each on* method takes a snapshot of the list under its lock and then calls the
 * entries in insertion order without holding the lock. The list is the only shared state, and
 * every access to it synchronizes on the list itself.
 */
package com.valriza.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Dispatch for device which SDK Version lower then 14
 */
@SuppressWarnings("javadoc")
public final class LifecycleCallbacksDispatcher implements ActivityLifecycleCallbacksCompat {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final LifecycleCallbacksDispatcher instance = new LifecycleCallbacksDispatcher();
    /**
     * Raw list of ActivityLifecycleCallbacksCompat entries guarded by its own monitor; duplicates
     * are kept, so a callback added twice is called twice per event.
     */
    private final ArrayList listeners = new ArrayList();

    private LifecycleCallbacksDispatcher() {
    }

    public static LifecycleCallbacksDispatcher getInstance() {
        return instance;
    }

    /**
     * Returns a copy so callbacks may add or remove entries during dispatch without disturbing the
     * loop or blocking on the lock; returns null when the list is empty, which the callers check
     * to skip the loop.
     */
    private Object[] snapshotCallbacks() {
        Object[] back = null;
        synchronized (this.listeners) {
            if (listeners.size() > 0) {
                back = listeners.toArray();
            }
        }
        return back;
    }

    /**
     * Appends at the end, so callbacks run in registration order; no duplicate or null check is
     * made.
     */
    final void addCallback(ActivityLifecycleCallbacksCompat callback) {
        synchronized (this.listeners) {
            this.listeners.add(callback);
        }
    }

    /**
     * ArrayList.remove drops only the first entry equal to the argument, so a callback added twice
     * needs two removals.
     */
    final void removeCallback(ActivityLifecycleCallbacksCompat callback) {
        synchronized (this.listeners) {
            this.listeners.remove(callback);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // With callbacks A and B registered, the snapshot is [A, B] and A.onActivityCreated runs
        // before B's; an entry removed while A runs is still called this time.
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Same snapshot-then-call pattern as onActivityCreated; an exception from one callback
        // stops delivery to the rest.
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivityPaused(activity);
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivityResumed(activity);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivityStarted(activity);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object object : callbacks) {
                ((ActivityLifecycleCallbacksCompat) object).onActivityStopped(activity);
            }
        }
    }
}
