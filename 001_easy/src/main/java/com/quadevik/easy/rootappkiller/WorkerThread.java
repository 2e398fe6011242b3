/*
 * Runs tasks on one shared background HandlerThread, which is started when the class loads.
 */
package com.quadevik.easy.rootappkiller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class WorkerThread {
	private static Handler handler;
	private static HandlerThread worker = new HandlerThread(
			"com.quadevik.easy.rootappkiller.service.MainService");

	static {
		worker.start();
		handler = new Handler(worker.getLooper());
	}

	public static void post(Runnable task) {
		if (task == null)
			return;

		// A call made from the worker thread itself runs inline instead of being queued, so it
		// does not wait behind tasks already queued.
		if (worker != null && worker.getThreadId() == Process.myTid()) {
			task.run();
		} else {
			if (handler != null)
				handler.post(task);
		}
	}

	public static void cancel(Runnable task) {
		if (task == null || handler == null)
			return;

		// Only removes copies still waiting in the queue; a task that is running, or that ran
		// inline, is unaffected.
		handler.removeCallbacks(task);
	}
}
