/*
 * Runs the queue's head task, either as a Handler message or as an idle callback, then asks the
 * queue to schedule the next task.
 */
package com.valriza;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

final class IdleTaskHandler extends Handler implements MessageQueue.IdleHandler {
	final IdleTaskQueue queue;

	IdleTaskHandler(IdleTaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public final void handleMessage(Message message) {
		Runnable runnable;
		synchronized (this.queue.tasks) {
			if (this.queue.tasks.size() == 0)
				return;
			runnable = (Runnable) this.queue.tasks.removeFirst();
		}
		runnable.run();
		synchronized (this.queue.tasks) {
			this.queue.scheduleNext();
		}
	}

	@Override
	public final boolean queueIdle() {
		handleMessage(null);
		// Returning false drops this idle handler after one run; scheduleNext adds it back when
		// the next head is an IdleTask.
		return false;
	}
}
