/*
 * Second stage of a deferred skin load: run asks the owning SkinIdleTask's SkinManager to load the
 * skin from the theme of the interface's current activity.
 */
package com.valriza.gui;

import com.valriza.framework.CocosInterface;

final class SkinActivityTask implements Runnable {

	SkinActivityTask(SkinIdleTask task, CocosInterface cocosInterface) {
		this.task = task;
		this.cocosInterface = cocosInterface;
	}

	final SkinIdleTask task;

	private final CocosInterface cocosInterface;

	public final void run() {
		this.task.manager
				.loadSkinFromTheme(this.cocosInterface.getActivity());
	}
}
