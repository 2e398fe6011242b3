/*
 * Turns a list-row tap into a popup: a row whose view tag holds a RunningAppInfo has it stored as
 * frame.selectedAppInfo, which ActionClickListener reads, before showRunningAppPopup is called.
 */
package com.quadevik.easy.rootappkiller;

import android.view.View;
import android.widget.AdapterView;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

class AppItemClickListener implements AdapterView.OnItemClickListener {
	final MainFrame frame;

	AppItemClickListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object tag = view.getTag();
		if (tag instanceof RunningAppInfo) {
			RunningAppInfo info = (RunningAppInfo) tag;
			frame.selectedAppInfo = info;
			this.frame.showRunningAppPopup(info);
		}
	}

}
