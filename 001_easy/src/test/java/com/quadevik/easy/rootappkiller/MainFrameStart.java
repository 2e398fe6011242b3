package com.quadevik.easy.rootappkiller;

import com.quadevik.easy.rootappkiller.service.MainService;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The app's start under Robolectric (see the README): MainFrame opened on the stand-in device of
 * stubs/device_apps.txt, with MainService created and its binder handed to the binding as Android
 * does. Prints what the list shows; -Dpress=id,id... clicks those views first (for example
 * kill_button), printing the list and the root shell's log after each. On the root path it then
 * runs what app_process printed, as the device would.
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
		int shellRuns = 0;
		for (String id : System.getProperty("press", "").split(",")) {
			if (id.isEmpty())
				continue;
			System.out.println("press " + id);
			frame.findViewById(frame.getResources().getIdentifier(id, "id", frame.getPackageName())).performClick();
			Thread.sleep(1000);
			StandInDevice.settle();
			List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("devtrace");
			for (ShadowLog.LogItem item : log.subList(shellRuns, log.size())) {
				System.out.println("root shell: " + item.msg);
				if (StandInDevice.runAppProcess(item.msg))
					System.out.println("ran what app_process printed");
			}
			shellRuns = log.size();
			StandInDevice.settle();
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
