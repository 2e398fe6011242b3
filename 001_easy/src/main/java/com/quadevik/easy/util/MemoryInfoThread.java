package com.quadevik.easy.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads total RAM off the calling thread into owner.totalMemory, in kB as /proc/meminfo reports
 * it. On any error the field is left unchanged.
 */
class MemoryInfoThread extends Thread {
	final SystemInfo owner;
	MemoryInfoThread(SystemInfo systemInfo, String string) {
		super(string);
		this.owner = systemInfo;
	}
	public void run() {
		super.run();
		try {
			FileReader mReader = new FileReader("/proc/meminfo");
			BufferedReader mBufReader = new BufferedReader(mReader, 4096);
			String totalMemoryLine = mBufReader.readLine();
			mBufReader.close();
			if (totalMemoryLine != null) {
				// A first line such as "MemTotal: 3891420 kB" splits into [MemTotal:, 3891420,
				// kB], so index 1 holds the number.
				String[] arrayOfString = totalMemoryLine.split("\\s+");
				if ((arrayOfString != null) && (arrayOfString.length >= 2)) {
					owner.totalMemory = Long.parseLong(arrayOfString[1]);// KB
				}
			}
		} catch (NumberFormatException e) {
			Log.d("taskManager", "getTotalMemory error");
		} catch (FileNotFoundException e) {
			Log.d("taskManager", "getTotalMemory error");
		} catch (IOException e) {
			Log.d("taskManager", "getTotalMemory error");
		}
	}
}
