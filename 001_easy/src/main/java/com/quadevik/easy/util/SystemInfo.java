package com.quadevik.easy.util;

/**
 * Device facts; total memory (kB, from /proc/meminfo) is read by a MemoryInfoThread that
 * startLoading starts, and stays 0 until it is read.
 */
public class SystemInfo {
	volatile long totalMemory;

	public Thread startLoading() {
		MemoryInfoThread thread = new MemoryInfoThread(this, "MemoryInfoThread");
		thread.start();
		return thread;
	}

	public long getTotalMemory() {
		return totalMemory;
	}
}
