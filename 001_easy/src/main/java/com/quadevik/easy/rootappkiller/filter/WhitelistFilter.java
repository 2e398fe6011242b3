package com.quadevik.easy.rootappkiller.filter;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

/**
 * Matches the apps on the protected (white) list.
 */
public class WhitelistFilter extends AppFilter {
	@Override
	protected boolean matches(RunningAppInfo info) {
		return info != null && info.isProtected();
	}
}
