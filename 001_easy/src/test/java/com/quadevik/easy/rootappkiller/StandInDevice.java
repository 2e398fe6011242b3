package com.quadevik.easy.rootappkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.service.AppKillerService;
import com.quadevik.easy.rootappkiller.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device under the start and the tests: the apps of stubs/device_apps.txt installed and
 * running, plus this app's own process. Stopping a package (killBackgroundProcesses, or
 * forceStopPackage from the root program) ends its process; the root program's broadcasts reach
 * the app's receivers. Registered for every run in robolectric.properties.
 */
public class StandInDevice {

	/** Packages stopped on the device, in order. */
	public static final List<String> stopped = new ArrayList<String>();

	public static void install() throws Exception {
		stopped.clear();
		Application app = RuntimeEnvironment.getApplication();
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		processes.add(process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		for (String line : Files.readAllLines(Paths.get("../stubs/device_apps.txt"))) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String[] column = line.split("\t");
			PackageInfo info = new PackageInfo();
			info.packageName = column[0];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = column[0];
			info.applicationInfo.nonLocalizedLabel = column[3];
			if (column[1].equals("system"))
				info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
			if (column[1].equals("stopped"))
				info.applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
			shadowOf(app.getPackageManager()).installPackage(info);
			processes.add(process(column[0], Integer.parseInt(column[2])));
		}
		activityManager().setProcesses(processes);
	}

	/** Creates MainService and hands its binder to the binding, as Android does for bindService. */
	public static ServiceController<MainService> startService() {
		ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
				controller.get().onBind(new Intent(app, MainService.class)));
		return controller;
	}

	/** Runs the main looper until the condition holds, while the other threads work. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** Lets the worker thread run what it was given, then the main looper. */
	public static void settle() throws Exception {
		for (int i = 0; i < 2; i++) {
			final boolean[] done = new boolean[1];
			WorkerThread.post(new Runnable() {
				@Override
				public void run() {
					done[0] = true;
				}
			});
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return done[0];
				}
			});
		}
	}

	/** The service's listed app of that package. */
	public static RunningAppInfo runningApp(AppKillerService service, String packageName) throws Exception {
		for (Object app : service.getRunningApps()) {
			if (((RunningAppInfo) app).getPackageName().equals(packageName))
				return (RunningAppInfo) app;
		}
		throw new AssertionError(packageName + " is not listed");
	}

	/**
	 * Does the host's part of a root shell run, as app_process does on a device: runs the class
	 * that app_process printed (stubs/app_process) with the arguments it printed. False if the
	 * shell's output shows no app_process run.
	 */
	public static boolean runAppProcess(String shellLog) throws Exception {
		String prefix = "app_process CLASSPATH=";
		int start = shellLog.indexOf(prefix);
		if (start < 0)
			return false;
		// class path, folder, class, arguments
		String[] run = shellLog.substring(start + prefix.length(), shellLog.indexOf(']', start)).trim().split("\\s+");
		Class.forName(run[2]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(run, 3, run.length));
		return true;
	}

	public static List<String> runningPackages() {
		List<String> packages = new ArrayList<String>();
		for (RunningAppProcessInfo process : processes())
			packages.addAll(Arrays.asList(process.pkgList));
		return packages;
	}

	private static List<RunningAppProcessInfo> processes() {
		List<RunningAppProcessInfo> processes = ((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		return processes != null ? processes : new ArrayList<RunningAppProcessInfo>();
	}

	private static DeviceActivityManager activityManager() {
		return (DeviceActivityManager) shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
	}

	private static RunningAppProcessInfo process(String packageName, int importance) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, packageName.hashCode() & 0xffff,
				new String[] { packageName });
		process.importance = importance;
		return process;
	}

	static synchronized void stop(String packageName) {
		stopped.add(packageName);
		List<RunningAppProcessInfo> left = new ArrayList<RunningAppProcessInfo>(processes());
		for (RunningAppProcessInfo process : new ArrayList<RunningAppProcessInfo>(left)) {
			if (Arrays.asList(process.pkgList).contains(packageName))
				left.remove(process);
		}
		activityManager().setProcesses(left);
	}

	@Implements(ActivityManager.class)
	public static class DeviceActivityManager extends ShadowActivityManager {
		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			super.killBackgroundProcesses(packageName);
			stop(packageName);
		}
	}

	/** The system's activity manager as the root program reaches it. */
	@Implements(className = "android.app.ActivityManagerNative", isInAndroidSdk = false)
	public static class DeviceActivityManagerNative {
		@Implementation
		protected static IActivityManager getDefault() {
			return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
					new Class[] { IActivityManager.class }, (proxy, method, args) -> {
						if (method.getName().equals("forceStopPackage"))
							stop((String) args[0]);
						else if (method.getName().equals("broadcastIntent"))
							RuntimeEnvironment.getApplication().sendBroadcast((Intent) args[1]);
						return method.getReturnType() == int.class ? 0 : null;
					});
		}
	}
}
