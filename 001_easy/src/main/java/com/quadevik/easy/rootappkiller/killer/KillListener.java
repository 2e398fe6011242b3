package com.quadevik.easy.rootappkiller.killer;

public interface KillListener {

	/**
	 * 开始杀进程
	 */
	void onStart();

	/**
	 * 结束杀进程
	 */
	void onFinish();

	/**
	 * 杀进程过程中
	 * 
	 * @param killing
	 *            正在被杀进程
	 */

	void onAppKilled(String killing);

	/**
	 * 杀进程结果
	 */
	void onKillResult(boolean killResult, String packageName);

}
