package com.quadevik.easy.rootappkiller;

import android.view.View;
import android.widget.AdapterView;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

class AppItemClickListener implements AdapterView.OnItemClickListener {
	final MainFrame frame;

	AppItemClickListener(MainFrame paramMainFrame) {
		frame = paramMainFrame;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Object localObject = paramView.getTag();
		if ((localObject != null) && ((localObject instanceof RunningAppInfo))) {
			RunningAppInfo localRunningAppInfo = (RunningAppInfo) localObject;
			frame.selectedAppInfo = localRunningAppInfo;
			this.frame.showRunningAppPopup(localRunningAppInfo);
		}
	}

}
