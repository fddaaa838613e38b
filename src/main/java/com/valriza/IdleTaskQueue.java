/*
 * Runs Runnables one at a time in FIFO order on the thread that built it, which needs a Looper.
 * Plain tasks go out as Handler messages, and IdleTask items wait until the message queue is idle.
 */
package com.valriza;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public final class IdleTaskQueue {
	
	final LinkedList tasks;
	private final MessageQueue messageQueue;
	private final IdleTaskHandler idleTaskHandler;

	public IdleTaskQueue() {
		this.tasks = new LinkedList();
		this.messageQueue = Looper.myQueue();
		this.idleTaskHandler = new IdleTaskHandler(this);
	}

	final void scheduleNext() {
		if (this.tasks.size() > 0) {
			Runnable r = (Runnable) this.tasks.getFirst();

			if ((r instanceof IdleTask)) {
				this.messageQueue.addIdleHandler(this.idleTaskHandler);
			} else {
				this.idleTaskHandler.sendEmptyMessage(1);
			}
		}
	}

	public final void add(Runnable task) {
		synchronized (this.tasks) {
			this.tasks.add(task);
			// Only an add into an empty list starts the chain; after that, each run ends with the
			// handler calling scheduleNext.
			if (this.tasks.size() == 1)
				scheduleNext();
		}
	}

	public final void remove(Runnable task) {
		synchronized (this.tasks) {
			while (this.tasks.remove(task));
		}
	}
}
