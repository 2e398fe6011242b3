/*
 * Receives slide-layer state changes for MainFrame; the switch has only a default branch, so every
 * state returns without effect.
 */
package com.quadevik.easy.rootappkiller;

import com.quadevik.easy.rootappkiller.slide.SlideStateListener;

class SlideListener implements SlideStateListener {
	final MainFrame frame;

	SlideListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onStateChanged(int state) {
		switch (state) {
		default:
			return;
		}
	}
}
