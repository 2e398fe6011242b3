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

	private Context context;
	private PackageManager packageManager;

	private DevicePolicyManager devicePolicy;

	private BroadcastReceiver receiver;
	
	KillListener listener;

	private AppFilter appFilter;

	private AppFilter systemFilter;

	private static KillManager instance;

	public static synchronized KillManager getInstance(Context context) {
		if (instance == null)
			instance = new KillManager(context);
		return instance;
	}

	private KillManager(Context context) {
		this.context = context;

		appFilter = new WhitelistFilter();
		SystemAppFilter localSystemAppFilter = new SystemAppFilter(context);
		appFilter.setNext(localSystemAppFilter);

		systemFilter = new ProtectedAppFilter(context);
		devicePolicy = ((DevicePolicyManager) context
				.getSystemService("device_policy"));
		packageManager = context.getPackageManager();

		registerReceiver();
	}

	public ArrayList<RunningAppInfo> getRunningApps() {
		if (context != null) {
			Context localContext = context.getApplicationContext();
			List<ActivityManager.RunningAppProcessInfo> localList1 = ((ActivityManager) localContext
					.getSystemService("activity")).getRunningAppProcesses();
			ArrayList<RunningAppInfo> localArrayList1 = new ArrayList<RunningAppInfo>();
			ArrayList<String> localArrayList2 = new ArrayList<String>();
			for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo : localList1) {
				if (localRunningAppProcessInfo == null)
					continue;
				String[] arrayOfString = localRunningAppProcessInfo.pkgList;
				if (arrayOfString == null)
					continue;
				int length = arrayOfString.length;
				for (int i = 0; i < length; ++i) {
					String str = arrayOfString[i];
					if ((str == null) || TextUtils.isEmpty(str)
							|| localArrayList2.contains(str))
						continue;
					// skip stopped packages (ApplicationInfo.FLAG_STOPPED)
					boolean bool = false;
					try {
						ApplicationInfo localApplicationInfo = this.packageManager
								.getApplicationInfo(str, 0);
						if ((localApplicationInfo.flags & 0x200000) != 0)
							bool = true;
					} catch (Exception localException) {
						localException.printStackTrace();
					}
					if (!bool && !isDeviceAdmin(str)) {
						localArrayList2.add(str);
						RunningAppInfo localRunningAppInfo1 = new RunningAppInfo();
						localRunningAppInfo1.setPackageName(str);
						localRunningAppInfo1
								.setLabel(PackageUtils
										.getAppLabel(this.context, str));
						localRunningAppInfo1.setIcon(PackageUtils
								.getAppIcon(this.context, str));
						localRunningAppInfo1
								.setProcessInfo(localRunningAppProcessInfo);
						localArrayList1.add(localRunningAppInfo1);
					}
				}
			}
			if (systemFilter != null) {
				ArrayList<RunningAppInfo> localArrayList4 = new ArrayList<RunningAppInfo>();
				Iterator sysIterator = localArrayList1.iterator();
				while (sysIterator.hasNext()) {
					RunningAppInfo localRunningAppInfo4 = (RunningAppInfo) sysIterator
							.next();
					if (systemFilter.isFiltered(localRunningAppInfo4))
						localArrayList4.add(localRunningAppInfo4);
				}
				localArrayList1.removeAll(localArrayList4);
			}
			SpecialAppManager.getInstance(localContext)
					.matchRunningApps(localArrayList1);
			return localArrayList1;
		}
		return null;
	}

	private boolean isDeviceAdmin(String paramString) {
		if (devicePolicy != null)
			try {
				return ((Boolean) DevicePolicyManager.class.getMethod(
						"packageHasActiveAdmins", new Class[]{String.class}).invoke(
						devicePolicy, new Object[] { paramString }))
						.booleanValue();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		return false;
	}

	public boolean isKillable(RunningAppInfo paramRunningAppInfo) {
		if ((appFilter == null) || (!appFilter.isFiltered(paramRunningAppInfo)))
			return true;
		return false;
	}

	public void killAll() {
		RootShell localRootShell = RootShell.getInstance();
		if (!localRootShell.isRunning()) {
			KillAllCallback localShellCallback = new KillAllCallback(this);
			localRootShell.setCallback(localShellCallback);
			localRootShell.startInitThread();
		} else {
			killAllRunning(true);
		}
	}

	public void killAllRunning(boolean paramBoolean) {
		if (listener != null)
			listener.onStart();
		boolean bool = false;
		if (paramBoolean)
			bool = killAllWithShell();
		else
			killAllBackground();
		// when the shell script ran, the finish broadcast notifies the listener
		if (((!paramBoolean) || (!bool)) && (listener != null))
			listener.onFinish();
	}

	public void killApp(RunningAppInfo paramRunningAppInfo) {
		RootShell localRootShell = RootShell.getInstance();
		if (!localRootShell.isRunning()) {
			KillAppCallback localShellCallback = new KillAppCallback(this,
					paramRunningAppInfo);
			localRootShell.setCallback(localShellCallback);
			localRootShell.startInitThread();
		} else {
			killAppWithResult(true, paramRunningAppInfo);
		}
	}

	public void killAppWithResult(boolean paramBoolean,
			RunningAppInfo paramRunningAppInfo) {
		String str;
		if (paramRunningAppInfo == null)
			str = null;
		else
			str = paramRunningAppInfo.getPackageName();
		if (listener != null)
			listener.onAppKilled(str);
		boolean result = false;
		boolean notify = true;

		if (paramRunningAppInfo != null)
			if (paramBoolean) {
				if (killAppWithShell(paramRunningAppInfo))
					notify = false;
			} else {
				killBackground(paramRunningAppInfo);
				result = true;
			}
		if (notify && (listener != null))
			listener.onKillResult(result, str);
	}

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

	public void freezeApp(RunningAppInfo paramRunningAppInfo) {
		RootShell localRootShell = RootShell.getInstance();
		if (!localRootShell.isRunning()) {
			ToggleAppCallback localShellCallback = new ToggleAppCallback(this,
					paramRunningAppInfo);
			localRootShell.setCallback(localShellCallback);
			localRootShell.startInitThread();
		} else {
			freezeAppWithResult(true, paramRunningAppInfo);
		}
	}

	public void freezeAppWithResult(boolean paramBoolean,
			RunningAppInfo paramRunningAppInfo) {
		if (paramBoolean)
			killAppWithResult(paramBoolean, paramRunningAppInfo);
		else
			AppDetailsHelper.showAppDetails(context, paramRunningAppInfo.getPackageName());
	}

	private boolean killAppWithShell(RunningAppInfo paramRunningAppInfo) {
		if ((paramRunningAppInfo != null) && (context != null)) {
			String str = paramRunningAppInfo.getPackageName();

			if ((str != null) && (!TextUtils.isEmpty(str))
					&& (isKillable(paramRunningAppInfo)))
				return runKillScript("true " + str);
		}
		return false;
	}

	private void killAllBackground() {
		ArrayList localArrayList = getRunningApps();
		if ((localArrayList != null) && (this.context != null)) {
			Iterator localIterator = localArrayList.iterator();
			while (true) {
				if (!localIterator.hasNext())
					return;
				RunningAppInfo localRunningAppInfo = (RunningAppInfo) localIterator
						.next();
				if (localRunningAppInfo != null)
					killBackground(localRunningAppInfo);
			}
		}
	}

	private void killBackground(RunningAppInfo paramRunningAppInfo) {
		if ((paramRunningAppInfo != null) && (context != null)) {
			String str = paramRunningAppInfo.getPackageName();

			if ((str != null) && (!TextUtils.isEmpty(str))
					&& (isKillable(paramRunningAppInfo)))
				((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE))
						.killBackgroundProcesses(str);
		}
	}

	private boolean runKillScript(String paramString) {
		if (context != null) {
			String str2=context.getFilesDir().getAbsolutePath();
			
			String str1 = new StringBuilder(String.valueOf(str2)).append("/")
					.append("root_appkiller.jar").toString();
			boolean bool = new File(str1).exists();
			if (!bool) {
				AssetCopier.copyAsset(context, "root_appkiller.jar", str1);
			}
			File localFile = context.getFileStreamPath("killapp.sh");
			if (!localFile.exists()) {
				String localObject = new StringBuilder(
						"export CLASSPATH=").append(str1).append("\n")
						.append("chmod 755 ").append(str1).append("\n").append(
								"exec app_process "
										+ str2
										+ " com.quadevik.easy.rootappkiller.RootAppKillMain $@")
						.toString();
				try {
					FileOutputStream localFileOutputStream1 = context.openFileOutput("killapp.sh", 0);
					localFileOutputStream1.write(localObject.getBytes("ASCII"));
					localFileOutputStream1.flush();
					localFileOutputStream1.close();
				} catch (Exception localException2) {
					localException2.printStackTrace();
				}
			}
			String localObject = localFile.getAbsolutePath();
			String str3 = "chmod 700 " + localObject + "\nsh " + localObject
					+ " " + paramString + "\n";
			Command localCommand = new Command(str3);
			RootShell.getInstance().execute(localCommand);
			return localCommand.isFinished();
		}
		return false;
	}

	private void registerReceiver() {
		receiver = new KillStatusReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter(ACTION_APP_KILL_START);
		localIntentFilter.addAction(ACTION_SINGLE_APP_KILL);
		localIntentFilter.addAction(ACTION_APP_KILL_FINISH);
		context.registerReceiver(this.receiver, localIntentFilter);
	}

	private void unregisterReceiver() {
		if ((receiver != null) && (context != null)) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}


	public void setListener(KillListener listener) {
		this.listener = listener;
	}

	private void clearState() {
		unregisterReceiver();
		context = null;
		appFilter = null;
		systemFilter = null;
		packageManager = null;
		devicePolicy = null;
		listener = null;
		context = null;
	}

	public static synchronized void release() {
		if (instance != null)
			instance.clearState();
		instance = null;
	}


}
