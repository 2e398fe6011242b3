/*
 * Matches a running app when PackageUtils.isSystemApp reports its package as a system app; a null
 * info never matches.
 */
package com.quadevik.easy.rootappkiller.filter;

import android.content.Context;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.util.PackageUtils;

/**
 * Matches system apps.
 */
public class SystemAppFilter extends AppFilter {
	private final Context context;

	public SystemAppFilter(Context context) {
		this.context = context;
	}

	@Override
	protected boolean matches(RunningAppInfo info) {
		return info != null && PackageUtils.isSystemApp(context, info.getPackageName());
	}
}
