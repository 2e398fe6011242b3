/*
 * Reloads MainFrame's running-app list on every click, with no service check.
 */
package com.quadevik.easy.rootappkiller;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MainFrame frame;

	RefreshClickListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onClick(View v) {
		frame.loadRunningApps();
	}

}
