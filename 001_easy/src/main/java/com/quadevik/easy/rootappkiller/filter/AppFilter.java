package com.quadevik.easy.rootappkiller.filter;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

/**
 * One link of a filter chain: an app is filtered when this filter or any next one matches it.
 */
public abstract class AppFilter {
	private AppFilter next;

	public void setNext(AppFilter next) {
		this.next = next;
	}

	public boolean isFiltered(RunningAppInfo info) {
		return matches(info) || (next != null && next.isFiltered(info));
	}

	protected abstract boolean matches(RunningAppInfo info);
}
