package com.quadevik.easy.rootappkiller.filter;

import android.content.Context;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

/**
 * Matches this app's own package, so the killer never lists or kills itself.
 */
public class ProtectedAppFilter extends AppFilter {
	private final String ownPackage;

	public ProtectedAppFilter(Context context) {
		this.ownPackage = context.getPackageName();
	}

	@Override
	protected boolean matches(RunningAppInfo info) {
		return info != null && ownPackage.equals(info.getPackageName());
	}
}
