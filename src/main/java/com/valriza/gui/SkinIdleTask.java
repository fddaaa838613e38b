/*
 * First stage of a deferred skin load: run queues a SkinActivityTask through postIdle, so the
 * theme is read only when the interface next goes idle.
 */
package com.valriza.gui;

import com.valriza.framework.CocosInterface;

final class SkinIdleTask implements Runnable {

	SkinIdleTask(SkinManager manager, CocosInterface cocosInterface) {
		this.manager = manager;
		this.cocosInterface = cocosInterface;
	}

	final SkinManager manager;

	private final CocosInterface cocosInterface;

	public final void run() {
		this.cocosInterface.postIdle(new SkinActivityTask(this,
				this.cocosInterface));
	}
}
