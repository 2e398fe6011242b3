/*
 * Checks su on its own thread while holding the shell's callbackLock. It calls onReady, then
 * reports true at once if the shell is already running. Otherwise it runs SuCheckThread and waits
 * up to 60 seconds; a successful probe's su becomes the shell's process.
 */
package com.quadevik.easy.root;

class RootStartThread extends Thread {
	final RootShell owner;
	RootStartThread(RootShell shell) {
		super();
		this.owner = shell;
	}
	public void run() {
		
		synchronized (owner.callbackLock) {
			if (owner.callback != null) {
				owner.callback.onReady();
			}
			if (owner.isRunning()) {
				if (owner.callback != null) {
					owner.callback.onResult(true);
				}
			} else {
				SuCheckThread checkThread = new SuCheckThread();
				checkThread.setPriority(MAX_PRIORITY);
				checkThread.start();
				try {
					checkThread.join(60 * 1000);
					if (checkThread.isSuccess() && checkThread.getShellProcess() != null) {
						owner.setRunning(true);
						owner.setProcess(checkThread.getShellProcess());
						if (owner.callback != null) {
							owner.callback.onResult(true);
						}
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reached on failure, timeout or interruption: the shell is stopped, the probe's
				// su is destroyed and onResult(false) is sent.
				owner.setRunning(false);
				owner.closeProcess();
				checkThread.setShouldDestroy(true);
				checkThread.setCancelled(true);
				if (owner.callback != null) {
					owner.callback.onResult(false);
				}
			}
		}
	}
}
