/*
 * Wraps an activity so that running it calls handlePostedTask on that activity, which lets the
 * call be posted as a task.
 */
package com.valriza;

final class ActivityRunnable implements Runnable {

    final ValriZaActivity activityRef;

    ActivityRunnable(ValriZaActivity activity) {
        super();
        activityRef = activity;
    }

    @Override
    public final void run() {
        activityRef.handlePostedTask();
    }
}
