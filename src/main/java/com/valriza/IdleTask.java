/*
 * Marks a Runnable to run when the looper is idle; IdleTaskQueue checks for this type.
 */
package com.valriza;

final class IdleTask implements Runnable {
	final IdleTaskQueue queue;
	Runnable task;

	IdleTask(IdleTaskQueue queue, Runnable task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.run();
	}
}
