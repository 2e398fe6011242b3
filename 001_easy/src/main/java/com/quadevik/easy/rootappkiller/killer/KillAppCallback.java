/*
 * Carries one app through root shell startup for KillManager.killApp: when the shell reports, the
 * stored info and the rooted flag go to killAppWithResult, and onReady does nothing.
 */
package com.quadevik.easy.rootappkiller.killer;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.root.RootCallback;

class KillAppCallback implements RootCallback {
	final KillManager manager;

	private final RunningAppInfo info;

	KillAppCallback(KillManager manager,
			RunningAppInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public void onReady() 
	{
		
	}

	@Override
	public void onResult(boolean rooted) {
		manager.killAppWithResult(rooted, info);
	}
}
