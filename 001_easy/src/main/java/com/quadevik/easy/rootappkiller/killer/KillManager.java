/*
 * Lists running apps and kills them, either through a root shell script or, without root, through
 * ActivityManager.killBackgroundProcesses. It is a process-wide singleton whose constructor builds
 * the filters and registers KillStatusReceiver. A kill call first checks the root shell: if the
 * shell is not running, it installs a callback and starts it, and that callback re-enters the
 * matching WithResult method with the rooted flag. The KillListener hears results directly on the
 * non-root path and through broadcasts when the script runs. release unregisters the receiver and
 * clears the state.
 */
package com.quadevik.easy.rootappkiller.killer;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quadevik.easy.root.Command;
import com.quadevik.easy.root.RootShell;
import com.quadevik.easy.util.AssetCopier;
import com.quadevik.easy.util.PackageUtils;
import com.quadevik.easy.rootappkiller.details.AppDetailsHelper;
import com.quadevik.easy.rootappkiller.filter.AppFilter;
import com.quadevik.easy.rootappkiller.filter.ProtectedAppFilter;
import com.quadevik.easy.rootappkiller.filter.SystemAppFilter;
import com.quadevik.easy.rootappkiller.filter.WhitelistFilter;
import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.special.SpecialAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KillManager {
	/** 杀完开始 */
	static final String ACTION_APP_KILL_START = "com.quadevik.easy.rootappkiller.app.AppsControler.ACTION_APP_KILL_START";
	// 杀完结束
	static final String ACTION_APP_KILL_FINISH = "com.quadevik.easy.rootappkiller.app.AppsControler.ACTION_APP_KILL_FINISH";

	// 单个应用杀完
	static final String ACTION_SINGLE_APP_KILL = "com.quadevik.easy.rootappkiller.app.AppsControler.ACTION_SINGLE_APP_KILL";

	/**
	 * Holds the context from the first getInstance call until release; once it is null, the
	 * methods that check it return early.
	 */
	private Context context;
	private PackageManager packageManager;

	private DevicePolicyManager devicePolicy;

	private BroadcastReceiver receiver;
	
	/**
	 * Package-private so KillStatusReceiver can report to it; it may be null, and every call site
	 * checks it.
	 */
	KillListener listener;

	/**
	 * Whitelist filter chained to a system-app filter; an app matched by the chain is not
	 * killable.
	 */
	private AppFilter appFilter;

	/**
	 * Apps this filter matches are removed from every list that getRunningApps returns.
	 */
	private AppFilter protectedAppFilter;

	private static KillManager instance;

	/**
	 * Creates the singleton on first use; later context arguments are ignored until release clears
	 * the instance.
	 */
	public static synchronized KillManager getInstance(Context context) {
		if (instance == null)
			instance = new KillManager(context);
		return instance;
	}

	private KillManager(Context context) {
		this.context = context;

		appFilter = new WhitelistFilter();
		appFilter.setNext(new SystemAppFilter(context));

		protectedAppFilter = new ProtectedAppFilter(context);
		devicePolicy = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		packageManager = context.getPackageManager();

		// The receiver is registered here, so it lives as long as the instance and only release
		// removes it.
		registerReceiver();
	}

	/**
	 * Walks each package of each running process and keeps each package once, skipping stopped
	 * packages and active device admins. Returns null once the context has been cleared.
	 */
	public ArrayList<RunningAppInfo> getRunningApps() {
		if (context != null) {
			Context appContext = context.getApplicationContext();
			List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) appContext
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
			ArrayList<RunningAppInfo> apps = new ArrayList<RunningAppInfo>();
			ArrayList<String> packageNames = new ArrayList<String>();
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process == null)
					continue;
				String[] pkgList = process.pkgList;
				if (pkgList == null)
					continue;
				int length = pkgList.length;
				for (int i = 0; i < length; ++i) {
					String packageName = pkgList[i];
					// packageNames is the set of names already seen; a package found in processes
					// A and B gives one entry tied to A.
					if ((packageName == null) || TextUtils.isEmpty(packageName)
							|| packageNames.contains(packageName))
						continue;
					// skip stopped packages (ApplicationInfo.FLAG_STOPPED)
					boolean stopped = false;
					// If the lookup throws, stopped stays false and the package is kept.
					try {
						ApplicationInfo appInfo = this.packageManager
								.getApplicationInfo(packageName, 0);
						if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0)
							stopped = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!stopped && !isDeviceAdmin(packageName)) {
						packageNames.add(packageName);
						RunningAppInfo app = new RunningAppInfo();
						app.setPackageName(packageName);
						app.setLabel(PackageUtils.getAppLabel(this.context, packageName));
						app.setIcon(PackageUtils.getAppIcon(this.context, packageName));
						app.setProcessInfo(process);
						apps.add(app);
					}
				}
			}
			// Matches are collected during the scan and removed in one removeAll afterwards.
			if (protectedAppFilter != null) {
				ArrayList<RunningAppInfo> filtered = new ArrayList<RunningAppInfo>();
				Iterator<RunningAppInfo> iterator = apps.iterator();
				while (iterator.hasNext()) {
					RunningAppInfo app = iterator.next();
					if (protectedAppFilter.isFiltered(app))
						filtered.add(app);
				}
				apps.removeAll(filtered);
			}
			// Runs on the list after the protected apps are gone.
			SpecialAppManager.getInstance(appContext)
					.matchRunningApps(apps);
			return apps;
		}
		return null;
	}

	/**
	 * Calls DevicePolicyManager.packageHasActiveAdmins through reflection; any failure, including
	 * a missing method, is printed and treated as not an admin.
	 */
	private boolean isDeviceAdmin(String packageName) {
		if (devicePolicy != null)
			try {
				return (Boolean) DevicePolicyManager.class.getMethod(
						"packageHasActiveAdmins", String.class).invoke(
						devicePolicy, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;
	}

	/**
	 * True when there is no filter chain or the chain does not match the app.
	 */
	public boolean isKillable(RunningAppInfo info) {
		if ((appFilter == null) || (!appFilter.isFiltered(info)))
			return true;
		return false;
	}

	/**
	 * If the root shell is not running, the kill waits for KillAllCallback to pass in the shell's
	 * rooted result; otherwise root is assumed and the kill runs at once on the calling thread.
	 */
	public void killAll() {
		RootShell rootShell = RootShell.getInstance();
		if (!rootShell.isRunning()) {
			rootShell.setCallback(new KillAllCallback(this));
			rootShell.startInitThread();
		} else {
			killAllRunning(true);
		}
	}

	/**
	 * onStart fires first. onFinish fires here only on the non-root path or when the script did
	 * not run; otherwise KillStatusReceiver calls it when the finish broadcast arrives.
	 */
	public void killAllRunning(boolean rooted) {
		if (listener != null)
			listener.onStart();
		boolean scriptRan = false;
		if (rooted)
			scriptRan = killAllWithShell();
		else
			killAllBackground();
		// when the shell script ran, the finish broadcast notifies the listener
		if (((!rooted) || (!scriptRan)) && (listener != null))
			listener.onFinish();
	}

	/**
	 * Same root-shell deferral as killAll, through KillAppCallback.
	 */
	public void killApp(RunningAppInfo info) {
		RootShell rootShell = RootShell.getInstance();
		if (!rootShell.isRunning()) {
			rootShell.setCallback(new KillAppCallback(this, info));
			rootShell.startInitThread();
		} else {
			killAppWithResult(true, info);
		}
	}

	/**
	 * onAppKilled fires before any work, with a null name when info is null. The outcome is
	 * reported here unless the rooted script ran, in which case the single-app broadcast reports
	 * it: rooted with the script not run reports false, and the non-root path reports true after
	 * killBackground.
	 */
	public void killAppWithResult(boolean rooted,
			RunningAppInfo info) {
		String packageName;
		if (info == null)
			packageName = null;
		else
			packageName = info.getPackageName();
		if (listener != null)
			listener.onAppKilled(packageName);
		boolean result = false;
		boolean notify = true;

		if (info != null)
			if (rooted) {
				if (killAppWithShell(info))
					notify = false;
			} else {
				killBackground(info);
				result = true;
			}
		if (notify && (listener != null))
			listener.onKillResult(result, packageName);
	}

	/**
	 * Builds one space-separated list of killable package names and runs the script once. For
	 * example, apps a.b and c.d give "false a.b c.d ". With no killable app the script is not run
	 * and the method returns false.
	 */
	private boolean killAllWithShell() {
		ArrayList<RunningAppInfo> apps = getRunningApps();
		if (apps != null) {
			StringBuilder pkgsBuilder = new StringBuilder();
			for (RunningAppInfo info : apps) {
				if (info == null)
					continue;

				String pkg = info.getPackageName();
				if ((pkg == null) || (TextUtils.isEmpty(pkg))
						|| (!isKillable(info)))
					continue;

				pkgsBuilder.append(pkg).append(" ");
			}

			String pkgString = pkgsBuilder.toString();
			if ((pkgString != null) && (!TextUtils.isEmpty(pkgString)))
				return runKillScript("false " + pkgString);
		}
		return false;
	}

	/**
	 * Same root-shell deferral, through ToggleAppCallback.
	 */
	public void freezeApp(RunningAppInfo info) {
		RootShell rootShell = RootShell.getInstance();
		if (!rootShell.isRunning()) {
			rootShell.setCallback(new ToggleAppCallback(this, info));
			rootShell.startInitThread();
		} else {
			freezeAppWithResult(true, info);
		}
	}

	/**
	 * With root this is the single-app kill; without root the package name goes to
	 * AppDetailsHelper.showAppDetails instead.
	 */
	public void freezeAppWithResult(boolean rooted,
			RunningAppInfo info) {
		if (rooted)
			killAppWithResult(rooted, info);
		else
			AppDetailsHelper.showAppDetails(context, info.getPackageName());
	}

	/**
	 * Runs the script for one killable package with a leading true, where killAllWithShell passes
	 * false; filtered or unnamed apps return false without running it.
	 */
	private boolean killAppWithShell(RunningAppInfo info) {
		if ((info != null) && (context != null)) {
			String packageName = info.getPackageName();

			if ((packageName != null) && (!TextUtils.isEmpty(packageName))
					&& (isKillable(info)))
				return runKillScript("true " + packageName);
		}
		return false;
	}

	/**
	 * Non-root batch: each listed app goes through killBackground, which skips apps that the
	 * filter chain matches.
	 */
	private void killAllBackground() {
		ArrayList<RunningAppInfo> apps = getRunningApps();
		if ((apps != null) && (this.context != null)) {
			for (RunningAppInfo app : apps) {
				if (app != null)
					killBackground(app);
			}
		}
	}

	/**
	 * killBackgroundProcesses needs no root, and this path reports nothing back.
	 */
	private void killBackground(RunningAppInfo info) {
		if ((info != null) && (context != null)) {
			String packageName = info.getPackageName();

			if ((packageName != null) && (!TextUtils.isEmpty(packageName))
					&& (isKillable(info)))
				((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.killBackgroundProcesses(packageName);
		}
	}

	/**
	 * Makes sure the helper jar and killapp.sh exist in the app's files directory, then runs the
	 * script through the root shell with the arguments appended. Each file is written only when it
	 * is missing, so an existing copy is reused as it is.
	 */
	private boolean runKillScript(String arguments) {
		if (context != null) {
			String filesDir = context.getFilesDir().getAbsolutePath();
			
			String jarPath = filesDir + "/root_appkiller.jar";
			if (!new File(jarPath).exists()) {
				AssetCopier.copyAsset(context, "root_appkiller.jar", jarPath);
			}
			File scriptFile = context.getFileStreamPath("killapp.sh");
			if (!scriptFile.exists()) {
				// The script sets CLASSPATH to the jar and starts RootAppKillMain with
				// app_process, passing on all its arguments through $@.
				String script = "export CLASSPATH=" + jarPath + "\n"
						+ "chmod 755 " + jarPath + "\n"
						+ "exec app_process " + filesDir
						+ " com.quadevik.easy.rootappkiller.RootAppKillMain $@";
				try {
					FileOutputStream out = context.openFileOutput("killapp.sh", Context.MODE_PRIVATE);
					out.write(script.getBytes("ASCII"));
					out.flush();
					out.close();
				} catch (Exception e) {
					// A write failure is only printed; the command below is still built and
					// executed.
					e.printStackTrace();
				}
			}
			String scriptPath = scriptFile.getAbsolutePath();
			// The chmod is sent every time, so the script is executable even if it was written
			// earlier with other permissions.
			Command command = new Command("chmod 700 " + scriptPath + "\nsh " + scriptPath
					+ " " + arguments + "\n");
			RootShell.getInstance().execute(command);
			// Callers treat true as "the script ran" and leave status reporting to
			// KillStatusReceiver.
			return command.isFinished();
		}
		return false;
	}

	/**
	 * Listens for the three kill-status actions declared above.
	 */
	private void registerReceiver() {
		receiver = new KillStatusReceiver(this);
		IntentFilter filter = new IntentFilter(ACTION_APP_KILL_START);
		filter.addAction(ACTION_SINGLE_APP_KILL);
		filter.addAction(ACTION_APP_KILL_FINISH);
		context.registerReceiver(this.receiver, filter);
	}

	/**
	 * Setting receiver to null makes a second call do nothing.
	 */
	private void unregisterReceiver() {
		if ((receiver != null) && (context != null)) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}


	public void setListener(KillListener listener) {
		this.listener = listener;
	}

	/**
	 * Leaves the old instance unusable: the context-checking methods return early and listener
	 * calls stop.
	 */
	private void clearState() {
		unregisterReceiver();
		context = null;
		appFilter = null;
		protectedAppFilter = null;
		packageManager = null;
		devicePolicy = null;
		listener = null;
	}

	/**
	 * Drops the singleton, so the next getInstance builds a fresh instance with a new receiver.
	 */
	public static synchronized void release() {
		if (instance != null)
			instance.clearState();
		instance = null;
	}


}
