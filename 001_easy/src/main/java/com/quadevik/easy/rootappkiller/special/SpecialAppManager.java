/*
 * Process-wide singleton that caches the stored special-app rows in a map keyed by package.
 * loadApps refills the map from DataHelper. matchRunningApps gives each running app its package's
 * entry, or a new one with both flags off. The four add and remove methods each set one flag,
 * store the entry and attach it to the app. All reads and writes of the map happen under its own
 * lock. destroy clears the context, so a manager still held afterwards no longer loads or updates
 * anything.
 */
package com.quadevik.easy.rootappkiller.special;

import android.content.Context;

import com.quadevik.easy.rootappkiller.data.DataHelper;
import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the protected (white) list and the auto-kill (stop) list, stored through DataHelper.
 */
public class SpecialAppManager {
	private static SpecialAppManager instance;
	private Context context;
	/**
	 * Also the lock for every read and write of the cache.
	 */
	private final HashMap<String, SpecialAppInfo> apps = new HashMap<String, SpecialAppInfo>();

	private SpecialAppManager(Context context) {
		this.context = context;
	}

	public static synchronized SpecialAppManager getInstance(Context context) {
		if (instance == null)
			instance = new SpecialAppManager(context);
		return instance;
	}

	public static synchronized void destroy() {
		if (instance != null)
			instance.context = null;
		instance = null;
	}

	public void loadApps() {
		synchronized (apps) {
			// A null context, after destroy, leaves the cache as it was.
			if (context != null) {
				apps.clear();
				for (SpecialAppInfo info : DataHelper.getInstance(context).querySpecialApps())
					apps.put(info.getPackageName(), info);
			}
		}
	}

	/**
	 * Gives each running app the stored lists of its package.
	 */
	public void matchRunningApps(List<RunningAppInfo> runningApps) {
		if (runningApps == null)
			return;
		synchronized (apps) {
			for (RunningAppInfo app : runningApps) {
				if (app != null)
					app.setSpecialInfo(getSpecialInfo(app.getPackageName()));
			}
		}
	}

	public RunningAppInfo addWhiteApp(RunningAppInfo app) {
		return update(app, true, true);
	}

	public RunningAppInfo removeWhiteApp(RunningAppInfo app) {
		return update(app, true, false);
	}

	public RunningAppInfo addKillList(RunningAppInfo app) {
		return update(app, false, true);
	}

	public RunningAppInfo removeKillList(RunningAppInfo app) {
		return update(app, false, false);
	}

	private SpecialAppInfo getSpecialInfo(String packageName) {
		SpecialAppInfo info = apps.get(packageName);
		if (info == null)
			info = new SpecialAppInfo(packageName);
		return info;
	}

	/**
	 * Sets the white or the stop flag of the app's package, stores it and returns the app with its
	 * updated special info.
	 */
	private RunningAppInfo update(RunningAppInfo app, boolean whiteList, boolean on) {
		// A null app, a null package or a cleared context returns the app unchanged, with nothing
		// stored.
		if (app == null || app.getPackageName() == null || context == null)
			return app;
		synchronized (apps) {
			SpecialAppInfo info = getSpecialInfo(app.getPackageName());
			if (whiteList)
				info.setInWhiteList(on);
			else
				info.setInStopList(on);
			// Put into the map even when both flags are now off, while saveSpecialApp deletes its
			// row. For example, addKillList on a package with no entry creates one with stop on
			// and stores the row white=0, stop=1.
			apps.put(info.getPackageName(), info);
			DataHelper.getInstance(context).saveSpecialApp(info);
			app.setSpecialInfo(info);
		}
		return app;
	}
}
