package com.quadevik.easy.rootappkiller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The root program's start under Robolectric (see the README): RootAppKillMain.main with the
 * arguments of -Dargs="notify package...", on the stand-in device, printing what it logs.
 */
@RunWith(RobolectricTestRunner.class)
public class RootAppKillStart {
	@Test
	public void start() throws Exception {
		StandInDevice.install();
		ShadowLog.stream = System.out;
		RootAppKillMain.main(System.getProperty("args", "").trim().split("\\s+"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("stopped on the device: " + StandInDevice.stopped);
	}
}
