/*
 * Runs on WorkerThread, loads the special-app list and settings once per service, and then posts
 * message 5 so that ServiceHandler finishes startup.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Message;

/**
 * 后台初始化任务
 *
 */
class StopCheckTask implements Runnable {

    final MainService service;

	// 中止标记
	private boolean cancelled;

	StopCheckTask(MainService service){
		this.service = service;
		cancelled = false;
	}

	@Override
	public void run() {
		if(!service.active){
			//	初始化白名单和配置
			if(service.specialAppManager != null && service.settingsManager != null){
				service.specialAppManager.loadApps();
				service.settingsManager.loadSettings();
				// 标记为已激活
				service.active = true;
			}
		}

		// A cancelled task still loads data but does not send message 5, so only the newest task
		// ends startup.
		if(service.handler != null && service.active && !getCancelled()){//  激活状态才能继续
			Message msg = service.handler.obtainMessage();
			msg.what = 5;
			msg.sendToTarget();
		}
	}

	public boolean getCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

}
