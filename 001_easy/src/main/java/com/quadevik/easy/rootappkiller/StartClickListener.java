/*
 * Toggles MainFrame's slide layer on click, and skips the call while slideLayer is still null.
 */
package com.quadevik.easy.rootappkiller;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	final MainFrame frame;

	StartClickListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onClick(View v) {
		if (frame.slideLayer != null)
			frame.slideLayer.toggle();
	}
}
