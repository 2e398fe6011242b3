package com.quadevik.easy.rootappkiller;

import android.view.View;

class KillClickListener implements View.OnClickListener {
	final MainFrame frame;

	KillClickListener(MainFrame paramMainFrame) {
		frame = paramMainFrame;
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
