package com.quadevik.easy.rootappkiller;

import com.quadevik.easy.rootappkiller.service.MainService;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric (see the README): MainFrame opened on the stand-in device of
 * stubs/device_apps.txt, with MainService created and its binder handed to the binding as Android
 * does. Prints what the list shows; -Dpress=id,id... clicks those views first (for example
 * kill_button), printing the list and the root shell's log after each.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameStart {
	@Test
	public void start() throws Exception {
		StandInDevice.install();
		ServiceController<MainService> service = StandInDevice.startService();
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		StandInDevice.settle();
		System.out.println("PATH=" + System.getenv("PATH"));
		print(frame);
		for (String id : System.getProperty("press", "").split(",")) {
			if (id.isEmpty())
				continue;
			System.out.println("press " + id);
			frame.findViewById(frame.getResources().getIdentifier(id, "id", frame.getPackageName())).performClick();
			Thread.sleep(1000);
			StandInDevice.settle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("devtrace"))
				System.out.println("root shell: " + item.msg);
			print(frame);
		}
		service.destroy();
		StandInDevice.settle();
	}

	private static void print(MainFrame frame) {
		for (String row : MainFrameTest.rows((ListView) frame.findViewById(R.id.running_app_list)))
			System.out.println("  " + row);
	}
}
