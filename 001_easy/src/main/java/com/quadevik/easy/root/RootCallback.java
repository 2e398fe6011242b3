/*
 * RootStartThread calls onReady first, then onResult with whether su is usable.
 */
package com.quadevik.easy.root;

public interface RootCallback {
	public void onReady();
	public void onResult(boolean success);
}
