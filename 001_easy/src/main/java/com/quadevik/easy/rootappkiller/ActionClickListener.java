/*
 * Handles the buttons of the running-app popup for MainFrame: each button acts on
 * frame.selectedAppInfo through frame.mainService, and AppItemClickListener sets that selection
 * before the popup opens.
 */
package com.quadevik.easy.rootappkiller;

import android.os.RemoteException;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final MainFrame frame;

	ActionClickListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onClick(View v) {

		// The two status buttons switch the app between lists and then reload the running list so
		// the change shows; start and stop only forward the call.
		switch (v.getId()) {
		case R.id.running_app_status_normal:
			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				// A protected app is taken off the white list and any other app is added, so
				// repeated clicks alternate.
				if (frame.selectedAppInfo.isProtected())
					frame.mainService.removeWhiteApp(frame.selectedAppInfo);
				else
					frame.mainService.addWhiteApp(frame.selectedAppInfo);
				frame.loadRunningApps();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.running_app_action_start:

			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				frame.mainService.unlockApp(frame.selectedAppInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.running_app_status_selected:
			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				// The same toggle applies to the kill list, based on isAutoKill.
				if (frame.selectedAppInfo.isAutoKill())
					frame.mainService.removeKillList(frame.selectedAppInfo);
				else
					frame.mainService.addKillList(frame.selectedAppInfo);
				frame.loadRunningApps();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.running_app_action_stop:

			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				frame.mainService.killApp(frame.selectedAppInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}

		// Runs after every branch, including the early breaks when there is no service or no
		// selection, so the popup closes on every click.
		frame.dismissRunningAppPopup();
	}
}
