package com.quadevik.easy.rootappkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadevik.easy.rootappkiller.killer.KillListener;
import com.quadevik.easy.rootappkiller.killer.KillManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The root program as app_process runs it, its broadcasts received by the app's KillManager.
 */
@RunWith(RobolectricTestRunner.class)
public class RootAppKillMainTest {
	/**
	 * Listener calls in arrival order; a kill result is recorded as the flag and the package, for
	 * example "true com.example.mail".
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		StandInDevice.install();
		KillManager.getInstance(RuntimeEnvironment.getApplication()).setListener(new KillListener() {
			@Override
			public void onStart() {
				calls.add("start");
			}

			@Override
			public void onFinish() {
				calls.add("finish");
			}

			@Override
			public void onAppKilled(String killing) {
				calls.add("killing " + killing);
			}

			@Override
			public void onKillResult(boolean killResult, String pakageName) {
				calls.add(killResult + " " + pakageName);
			}
		});
	}

	@After
	public void tearDown() {
		KillManager.release();
	}

	private void run(String... args) {
		RootAppKillMain.main(args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stopsEachPackageAndReportsEachResultAndTheFinish() {
		run("true", "com.example.mail", "com.example.chat");
		assertEquals(Arrays.asList("com.example.mail", "com.example.chat"), StandInDevice.stopped);
		// No start or killing entries are expected, only one result per package in argument order
		// and then finish.
		assertEquals(Arrays.asList("true com.example.mail", "true com.example.chat", "finish"), calls);
	}

	@Test
	public void withoutTheNotifyFlagOnlyTheFinishIsReported() {
		run("false", "com.example.notes", "com.example.music");
		assertEquals(Arrays.asList("com.example.notes", "com.example.music"), StandInDevice.stopped);
		assertEquals(Arrays.asList("finish"), calls);
	}

	@Test
	public void fewerThanTwoArgumentsSendNothing() {
		// A single argument, a flag with no package, must stop nothing and report nothing, just
		// like no arguments at all.
		run("true");
		run();
		assertTrue(StandInDevice.stopped.isEmpty());
		assertTrue(calls.isEmpty());
	}
}
