/*
 * Checks that SystemInfo, once its loading has been joined, reports as total memory the number on
 * the first line of the host's /proc/meminfo.
 */
package com.quadevik.easy.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
	@Test
	public void totalMemoryIsReadFromProcMeminfo() throws Exception {
		SystemInfo info = new SystemInfo();
		info.startLoading().join();
		String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
		assertEquals(Long.parseLong(memTotal.split("\\s+")[1]), info.getTotalMemory());
	}
}
