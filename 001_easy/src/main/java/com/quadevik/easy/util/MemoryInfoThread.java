/*
 * Reads the first line of /proc/meminfo on its own thread and stores its second
 * whitespace-separated field, the total memory in kB, into the owner's totalMemory.
 */
package com.quadevik.easy.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class MemoryInfoThread extends Thread {
	final SystemInfo owner;
	MemoryInfoThread(SystemInfo systemInfo, String name) {
		super(name);
		this.owner = systemInfo;
	}
	public void run() {
		super.run();
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 4096);
			String totalMemoryLine = reader.readLine();
			reader.close();
			if (totalMemoryLine != null) {
				// For "MemTotal:   3882440 kB" the split gives "MemTotal:", "3882440" and "kB", so
				// fields[1] parses to 3882440.
				String[] fields = totalMemoryLine.split("\\s+");
				if ((fields != null) && (fields.length >= 2)) {
					owner.totalMemory = Long.parseLong(fields[1]);// KB
				}
			}
		} catch (NumberFormatException e) {
			// On any read or parse error totalMemory keeps whatever value it had before; the error
			// is only logged.
			Log.d("taskManager", "getTotalMemory error");
		} catch (FileNotFoundException e) {
			Log.d("taskManager", "getTotalMemory error");
		} catch (IOException e) {
			Log.d("taskManager", "getTotalMemory error");
		}
	}
}
