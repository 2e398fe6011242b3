/*
 * A background service that links the singleton kill, settings and special-app managers and hands
 * clients a binder controller. onCreate creates the handler, then the process monitor with its
 * listener, then the comparator, then the settings manager with its observer, then the special-app
 * manager. Only after that does it start monitoring and register the screen-off receiver. Events
 * go to every registered callback while the callback list is locked. onDestroy cancels the killer
 * task, releases each singleton, clears the callbacks and finally posts a shutdown task.
 */
package com.quadevik.easy.rootappkiller.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.quadevik.easy.rootappkiller.WorkerThread;
import com.quadevik.easy.rootappkiller.killer.AppComparator;
import com.quadevik.easy.rootappkiller.killer.KillListener;
import com.quadevik.easy.rootappkiller.killer.KillManager;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsManager;
import com.quadevik.easy.rootappkiller.special.SpecialAppManager;

import java.util.ArrayList;

public class MainService extends Service {

	// 进程状态回调
	private KillListener processListener;
	// 屏幕关闭广播
	private BroadcastReceiver screenOffReceiver;

	Handler handler;

	// 事件回调定义
	ArrayList<EventCallback> callbacks = new ArrayList<EventCallback>();

	// 进程监听器
	KillManager processMonitor;

	// 配置存储
	SettingsManager settingsManager;
	private com.quadevik.easy.rootappkiller.settings.SettingsChangeListener settingsObserver;

	SpecialAppManager specialAppManager;

	// Service的远程调用接口
	MainServiceStub controller = new MainServiceBinder(this);

	private final int EVENT_NONE = 0;
	private final int EVENT_APP_KILLED = 1;
	private final int EVENT_SCREEN_OFF = 2;
	private final int EVENT_PROCESS_CHANGED = 3;

	/**
	 * Starts at EVENT_NONE; the four codes defined above run from 0 to 3.
	 */
	int eventCode = EVENT_NONE;

	boolean active = false;
	StopCheckTask killerTask;
	AppComparator appComparator;

	private final int FOREGROUND_ID = 1001;
	private Notification foregroundNotification;

	private void initHandler() {
		// Built on the main looper, so the handler's messages run on the main thread.
		this.handler = new ServiceHandler(this, getMainLooper());
	}

	private void initProcessListener() {
		this.processListener = new ServiceCallbackAdapter(this);
	}

	private void initSettingsObserver() {
		this.settingsObserver = new ServiceSettingsListener(this);
	}

	void sendEvent(int type) {
		Event evt = new Event();
		evt.type = type;
		dispatchEvent(evt);
	}

	/**
	 * Callbacks are called in turn while the list lock is held. An exception from one is printed
	 * and skipped, so the rest still get the event.
	 */
	void dispatchEvent(Event evt) {
		if (callbacks != null) {
			synchronized (callbacks) {
				for (EventCallback callback : callbacks) {
					if (callback != null) {
						try {
							callback.onEvent(evt);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	boolean destroyed = false;

	@Override
	public void onCreate() {
		// 初始化Handler
		this.initHandler();

		Context ctx = getApplicationContext();

		// 初始化进程监控
		this.processMonitor = KillManager.getInstance(ctx);

		this.initProcessListener();
		// The listener is created and attached here, so the monitor already has it when monitoring
		// starts further down.
		this.processMonitor.setListener(this.processListener);

		this.appComparator = new AppComparator();

		// 初始化配置监视
		this.settingsManager = SettingsManager.getInstance(ctx);
		this.initSettingsObserver();
		this.settingsManager.setListener(this.settingsObserver);

		// 初始化特殊应用管理
		this.specialAppManager = SpecialAppManager.getInstance(ctx);

		// 启动监视
		if (this.controller != null) {
			try {
				// Monitoring starts through the binder controller, the same path a client uses; a
				// failure is printed and creation goes on.
				this.controller.startMonitoring();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 注册屏幕关闭事件
		registerScreenOffReceiver();
	}

	final void startForegroundIfNeeded() {
		if (this.settingsManager != null) {
			SettingsInfo settings = this.settingsManager.getSettings();
			if (settings != null) {
				// Foreground mode is entered only when the stop-when-screen-off setting is on;
				// with no manager or settings, nothing happens.
				if (settings.isStopWhenScreenOff()) {
					this.startForegroundNotification();
				}
			}
		}
	}

	final void startForegroundNotification() {
		this.foregroundNotification = new Notification();
		this.foregroundNotification.flags = -1;
		this.startForeground(FOREGROUND_ID, this.foregroundNotification);
	}

	final void stopForegroundNotification() {
		// Passing true also removes the notification that startForegroundNotification posted under
		// FOREGROUND_ID.
		this.stopForeground(true);
	}

	private void registerScreenOffReceiver() {
		this.screenOffReceiver = new ScreenOffReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on the application context, which is why unregisterScreenOffReceiver uses the
		// same context.
		this.getApplicationContext().registerReceiver(screenOffReceiver,
				filter);
	}

	private void unregisterScreenOffReceiver() {
		// The field is nulled after unregistering, so a second call does nothing.
		if (this.screenOffReceiver != null) {
			this.getApplicationContext().unregisterReceiver(screenOffReceiver);
			this.screenOffReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.destroyed = true;

		// 解注册广播事件
		unregisterScreenOffReceiver();

		// 取消killer任务
		if (this.killerTask != null) {
			// The task is both marked cancelled and removed from the worker queue.
			this.killerTask.setCancelled(true);
			WorkerThread.cancel(this.killerTask);
			this.killerTask = null;
		}

		this.processMonitor = null;
		this.processListener = null;
		// The fields are cleared first and the singletons released after, so this service holds no
		// reference to them afterwards.
		KillManager.release();

		this.specialAppManager = null;
		SpecialAppManager.destroy();

		this.settingsManager = null;
		SettingsManager.clearInstance();

		// 清理回调事件
		if (this.callbacks != null) {
			synchronized (callbacks) {
				// Checked again inside the lock, because another thread may have set the list to
				// null between the outer check and taking the lock.
				if (this.callbacks != null) {
					this.callbacks.clear();
					this.callbacks = null;
				}
			}
		}

		this.appComparator = null;
		this.handler = null;
		this.controller = null;

		// The shutdown task is posted last, after every manager and callback has been released.
		WorkerThread.post(new ShutdownTask());

	}

	@Override
	public IBinder onBind(Intent intent) {
		// After onDestroy the controller is null, so a bind at that point gets no binder.
		return this.controller;
	}

}
