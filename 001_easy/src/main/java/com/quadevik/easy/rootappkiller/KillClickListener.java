/*
 * Asks MainFrame's bound service to start killing apps; a click does nothing while mainService is
 * null, and any exception is printed.
 */
package com.quadevik.easy.rootappkiller;

import android.view.View;

class KillClickListener implements View.OnClickListener {
	final MainFrame frame;

	KillClickListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onClick(View v) {
		if (frame.mainService != null)
		{
			try {
				frame.mainService.startKillingApps();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
