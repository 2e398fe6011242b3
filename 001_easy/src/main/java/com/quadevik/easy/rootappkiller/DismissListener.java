package com.quadevik.easy.rootappkiller;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	final MainFrame frame;

	DismissListener(MainFrame paramMainFrame) {
		frame = paramMainFrame;
	}

	@Override
	public void onDismiss() {
		frame.hideMask();
	}
}
