package com.quadevik.easy.rootappkiller;

import android.os.RemoteException;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final MainFrame frame;

	ActionClickListener(MainFrame paramMainFrame) {
		frame = paramMainFrame;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.action_protected:
			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				if (frame.selectedAppInfo.isProtected())
					frame.mainService.unprotectApp(frame.selectedAppInfo);
				else
					frame.mainService.protectApp(frame.selectedAppInfo);
				frame.loadRunningApps();
			} catch (RemoteException localRemoteException2) {
				localRemoteException2.printStackTrace();
			}
			break;
		case R.id.action_trust:

			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				frame.mainService.trustApp(frame.selectedAppInfo);
			} catch (RemoteException localRemoteException1) {
				localRemoteException1.printStackTrace();
			}
			break;
		case R.id.action_autokill:
			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				if (frame.selectedAppInfo.isAutoKill())
					frame.mainService.removeAutoKill(frame.selectedAppInfo);
				else
					frame.mainService.addAutoKill(frame.selectedAppInfo);
				frame.loadRunningApps();
			} catch (RemoteException localRemoteException3) {
				localRemoteException3.printStackTrace();
			}
			break;
		case R.id.action_ignore:

			if (frame.mainService == null || frame.selectedAppInfo == null)
				break;
			try {
				frame.mainService.ignoreApp(frame.selectedAppInfo);
			} catch (RemoteException localRemoteException4) {
				localRemoteException4.printStackTrace();
			}
			break;
		}

		frame.dismissRunningAppPopup();
	}
}
