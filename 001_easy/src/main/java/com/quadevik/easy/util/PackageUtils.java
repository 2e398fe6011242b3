/*
 * Static PackageManager lookups for a package's version name, system flag, icon and label. Each
 * returns null or false when the context or package name is missing or when the lookup throws, for
 * instance because the package is not installed, so callers only need that one check.
 */
package com.quadevik.easy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class PackageUtils {
	public static String getVersionName(Context context) {
		// Without a package name this looks up the calling app itself.
		return context != null ? getVersionName(context, context.getPackageName()) : null;
	}
	public static String getVersionName(Context context, String packageName) {
		String versionName = null;
		if (context != null && !TextUtils.isEmpty(packageName)) {
			try {
				// Only versionName is read from the result; failures here are swallowed without
				// printing, unlike the other lookups.
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					versionName = pi.versionName;
				}
			} catch (Exception e) {
				
			}
		}
		return versionName;
	}
	
	public static boolean isSystemApp(Context context, String packageName) {
		boolean isSystem = false;
		if (context != null && packageName != null && !TextUtils.isEmpty(packageName)) {
			try {
				// FLAG_SYSTEM is a single bit, so masking flags with it yields either zero or that
				// bit, and > 0 tests whether it is set.
				isSystem = (context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSystem;
	}
	
	public static Drawable getAppIcon(Context context, String packageName) {
		Drawable icon = null;
		if (context != null && packageName != null && !TextUtils.isEmpty(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				icon = pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return icon;
	}
	
	public static String getAppLabel(Context context, String packageName) {
		String label = null;
		if (context != null && packageName != null && !TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				// A null label leaves the result null instead of producing the string "null".
				CharSequence charSequence = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
				if (charSequence != null) {
					label = charSequence.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return label;
	}
}
