/*
 * Hides MainFrame's mask whenever the popup this listener is attached to is dismissed.
 */
package com.quadevik.easy.rootappkiller;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	final MainFrame frame;

	DismissListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onDismiss() {
		frame.hideMask();
	}
}
