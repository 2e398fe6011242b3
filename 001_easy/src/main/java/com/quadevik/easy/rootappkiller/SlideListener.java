package com.quadevik.easy.rootappkiller;

import com.quadevik.easy.rootappkiller.slide.SlideStateListener;

class SlideListener implements SlideStateListener {
	final MainFrame frame;

	SlideListener(MainFrame paramMainFrame) {
		frame = paramMainFrame;
	}

	@Override
	public void onStateChanged(int paramInt) {
		switch (paramInt) {
		default:
			return;
		}
	}
}
