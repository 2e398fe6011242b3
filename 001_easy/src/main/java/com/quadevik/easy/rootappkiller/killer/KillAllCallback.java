/*
 * Continues KillManager.killAll once the root shell has started: the rooted result goes to
 * killAllRunning, and onReady does nothing.
 */
package com.quadevik.easy.rootappkiller.killer;

import com.quadevik.easy.root.RootCallback;

class KillAllCallback implements RootCallback {
	final KillManager manager;

	KillAllCallback(KillManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReady() 
	{
		
	}

	@Override
	public void onResult(boolean rooted) {
		manager.killAllRunning(rooted);
	}

}
