package com.quadevik.easy.rootappkiller.service;

import com.quadevik.easy.rootappkiller.data.DataHelper;

/**
 * Last cleanup of a destroyed service, run on the worker thread after its queued saves.
 */
class ShutdownTask implements Runnable {

	@Override
	public void run() {
		DataHelper.release();
	}
}
