/*
 * Shows the service's running apps in a list and lets the user kill them all, refresh, change the
 * screen-off setting in the side menu, or act on one app through a popup. onCreate wires the views
 * and listeners and then binds MainService. Once connected, the activity registers eventCallback
 * and starts monitoring. Each event then posts a reload of the list onto the UI thread, and event
 * 5 also reloads the checkbox. mainService is null before the connection, after a disconnect and
 * after onDestroy, so every method that calls the service checks it first.
 */
package com.quadevik.easy.rootappkiller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quadevik.easy.rootappkiller.running.RunningAppAdapter;
import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.running.RunningAppPopup;
import com.quadevik.easy.rootappkiller.service.AppKillerService;
import com.quadevik.easy.rootappkiller.service.Event;
import com.quadevik.easy.rootappkiller.service.EventCallback;
import com.quadevik.easy.rootappkiller.service.EventCallbackStub;
import com.quadevik.easy.rootappkiller.service.MainService;
import com.quadevik.easy.rootappkiller.service.MainServiceStub;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;
import com.quadevik.easy.rootappkiller.slide.SlideLayer;

/**
 * Main screen: the running apps, the kill-all and refresh buttons, the side menu with the settings,
 * and the popup of one app. Everything goes through the bound MainService.
 */
public class MainFrame extends Activity {

	/**
	 * Non-private so that code in the package, such as MainFrameTest, can read the service
	 * settings through it.
	 */
	AppKillerService mainService;
	RunningAppInfo selectedAppInfo;
	SlideLayer slideLayer;

	private ListView listView;
	private RunningAppAdapter adapter;
	private RunningAppPopup popup;
	private View mask;
	private CheckBox stopWhenScreenOffBox;

	// Every service event reloads the list; event 5 (lists and settings loaded) also the settings.
	private final EventCallback eventCallback = new EventCallbackStub() {
		@Override
		public void onEvent(final Event event) {
			// Binder callbacks need not arrive on the main thread, and the adapter and checkbox
			// may only be touched from it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null event still reloads the list; it only skips the settings reload.
					if (event != null && event.type == 5)
						loadSettings();
					loadRunningApps();
				}
			});
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mainService = MainServiceStub.asInterface(binder);
			if (mainService == null)
				return;
			try {
				// Registered before startMonitoring so that the event 5 this call leads to reaches
				// the callback and is not lost.
				mainService.registerCallback(eventCallback);
				// Answered with event 5 once the lists and settings are loaded.
				mainService.startMonitoring();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mainService = null;
		}
	};

	private final CompoundButton.OnCheckedChangeListener stopWhenScreenOffListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Before the connection, a click only changes the box and nothing is stored.
			if (mainService == null)
				return;
			try {
				// Reads the whole settings object, changes one flag and writes it back, so the
				// other stored fields keep their values.
				SettingsInfo settings = mainService.getSettings();
				settings.setStopWhenScreenOff(isChecked);
				mainService.setSettings(settings);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);

		slideLayer = (SlideLayer) findViewById(R.id.slide_layer);
		slideLayer.setOnStateChangeListener(new SlideListener(this));
		mask = findViewById(R.id.mask);
		findViewById(R.id.menu_button).setOnClickListener(new StartClickListener(this));
		findViewById(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.kill_button).setOnClickListener(new KillClickListener(this));
		stopWhenScreenOffBox = (CheckBox) findViewById(R.id.settings_stop_when_screen_off);

		adapter = new RunningAppAdapter(this);
		listView = (ListView) findViewById(R.id.running_app_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppItemClickListener(this));

		popup = new RunningAppPopup(this);
		popup.setActionListener(new ActionClickListener(this));
		popup.setOnDismissListener(new DismissListener(this));

		// BIND_AUTO_CREATE creates the service if it is not running. The list stays empty until
		// onServiceConnected has run and the first event arrives.
		bindService(new Intent(this, MainService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (mainService != null) {
			try {
				// Unregistered while the binder is still bound; after unbindService the callback
				// could no longer be removed through it.
				mainService.unregisterCallback(eventCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		unbindService(connection);
		// Cleared so that reload runnables already posted by late events return early instead of
		// calling the service.
		mainService = null;
		popup.dismiss();
		popup.release();
		super.onDestroy();
	}

	void loadRunningApps() {
		if (mainService == null)
			return;
		try {
			// The adapter's items are replaced as a whole; notifyDataSetChanged makes the ListView
			// draw them again.
			adapter.setItems(mainService.getRunningApps());
			adapter.notifyDataSetChanged();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void loadSettings() {
		if (mainService == null)
			return;
		try {
			SettingsInfo settings = mainService.getSettings();
			// The listener is set after the stored value, so showing it saves nothing.
			stopWhenScreenOffBox.setOnCheckedChangeListener(null);
			stopWhenScreenOffBox.setChecked(settings.isStopWhenScreenOff());
			stopWhenScreenOffBox.setOnCheckedChangeListener(stopWhenScreenOffListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	void showRunningAppPopup(RunningAppInfo info) {
		popup.bindInfo(info);
		// The mask is shown under the popup; MainFrameTest checks that dismissing the popup leaves
		// it GONE again.
		mask.setVisibility(View.VISIBLE);
		// listView only supplies the window to attach to; Gravity.CENTER with offsets 0, 0 centres
		// the popup.
		popup.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}

	void dismissRunningAppPopup() {
		popup.dismiss();
	}

	void hideMask() {
		mask.setVisibility(View.GONE);
	}
}
