/*
 * Robolectric tests of the root kill path. setUp installs the device, starts MainService, gets its
 * interface through MainServiceStub, records each event as a "type message" string and starts
 * monitoring. The tests check that the su shell runs commands. They also check that kill-all and
 * kill-one start app_process with RootAppKillMain and the expected arguments, and that calling
 * RootAppKillMain.main afterwards leads to the finish events. tearDown destroys the service and
 * settles the queued work.
 */
package com.quadevik.easy.rootappkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quadevik.easy.root.Command;
import com.quadevik.easy.root.RootShell;
import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.service.AppKillerService;
import com.quadevik.easy.rootappkiller.service.Event;
import com.quadevik.easy.rootappkiller.service.EventCallbackStub;
import com.quadevik.easy.rootappkiller.service.MainService;
import com.quadevik.easy.rootappkiller.service.MainServiceStub;
import com.quadevik.easy.util.AssetCopier;
import com.quadevik.easy.util.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The root path: run with the su and app_process stand-ins of stubs/ first on PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class KillAsRootTest {
	private ServiceController<MainService> controller;
	private AppKillerService service;
	/**
	 * Each event as its type, plus a space and the message when there is one, for example "4
	 * com.example.notes".
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		StandInDevice.install();
		controller = StandInDevice.startService();
		// The service's own binder from onBind, used through the same interface that MainFrame
		// uses.
		service = MainServiceStub.asInterface(controller.get().onBind(null));
		service.registerCallback(new EventCallbackStub() {
			@Override
			public void onEvent(Event event) {
				events.add(event.type + (event.message != null ? " " + event.message : ""));
			}
		});
		// As the main screen does: an event 5 sent before the callback was registered comes again.
		service.startMonitoring();
		StandInDevice.settle();
	}

	@After
	public void tearDown() throws Exception {
		controller.destroy();
		StandInDevice.settle();
	}

	private RunningAppInfo app(String packageName) throws Exception {
		return StandInDevice.runningApp(service, packageName);
	}

	/** What app_process was asked to run, as the shell command's output shows it. */
	private String rootProgramRun() throws Exception {
		// Waits for the first devtrace entry, the shell's record of the command it ran.
		StandInDevice.waitUntil(() -> !ShadowLog.getLogsForTag("devtrace").isEmpty());
		String log = ShadowLog.getLogsForTag("devtrace").get(0).msg;
		// The command must have finished; the entry ends with its finish flag.
		assertTrue(log, log.endsWith("finish:true"));
		String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
		// Everything after this prefix and before the last ']' is what app_process ran: the main
		// class and its arguments, such as "...RootAppKillMain true com.example.notes".
		String prefix = "[app_process CLASSPATH=" + files + "/root_appkiller.jar " + files + " ";
		return log.substring(log.indexOf(prefix) + prefix.length(), log.lastIndexOf(']'));
	}

	/** Runs the command on a thread of its own, so a shell that never answers fails the test. */
	private static Command execute(String line) throws Exception {
		Command command = new Command(line);
		Thread thread = new Thread(() -> RootShell.getInstance().execute(command));
		thread.setDaemon(true);
		thread.start();
		// Waits at most ten seconds; after that the thread is left to the cleanup below.
		thread.join(10000);
		if (thread.isAlive()) {
			// Ends the su that never answered, so that it holds the shell's lock for no later test.
			ProcessHandle.current().children().forEach(ProcessHandle::destroy);
		}
		return command;
	}

	@Test
	public void restartServiceFindsRootAndTheShellRunsCommands() throws Exception {
		// True here because su is found on PATH.
		assertTrue(PathUtils.hasSuBinary());
		service.restartService();
		StandInDevice.waitUntil(() -> RootShell.getInstance().isRunning());
		Command command = new Command("echo hello\necho world");
		RootShell.getInstance().execute(command);
		assertTrue(command.isFinished());
		// The command's text shows its output lines as a list between the ",  " separators.
		assertTrue(command.toString(), command.toString().contains(",  [hello, world],  "));

		// Output without a final newline still ends; after su exits, the next command gets a new su.
		assertTrue(execute("printf last").toString().endsWith(",  [last],  finish:true"));
		// exit ends su itself, so this command never reaches its finish.
		assertFalse(execute("exit").isFinished());
		assertTrue(execute("echo again").toString().endsWith(",  [again],  finish:true"));
	}

	@Test
	public void killAllRunsTheRootProgramOnTheKillableApps() throws Exception {
		// Mail goes on the white list, so it is missing from the kill-all arguments below.
		service.addWhiteApp(app("com.example.mail"));
		service.startKillingApps();
		// Kill-all passes false as the first argument, and the packages follow in the order
		// asserted; kill-one below passes true.
		assertEquals("com.quadevik.easy.rootappkiller.RootAppKillMain false com.example.music com.example.notes com.example.chat",
				rootProgramRun().trim());
		File jar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root_appkiller.jar");
		// The asset copies out and its jar contains the class that app_process is asked to start.
		assertTrue(AssetCopier.copyAsset(RuntimeEnvironment.getApplication(), "root_appkiller.jar", jar.getPath()));
		try (ZipFile zip = new ZipFile(jar)) {
			assertNotNull(zip.getEntry("com/quadevik/easy/rootappkiller/RootAppKillMain.class"));
		}
		// Event 1 arrives once the kill starts, and event 2 does not come until RootAppKillMain
		// reports its end.
		StandInDevice.waitUntil(() -> events.contains("1"));
		assertFalse(events.contains("2"));

		// What app_process would start on a device; its finish broadcast ends the kill.
		RootAppKillMain.main(new String[] { "false", "com.example.music", "com.example.notes", "com.example.chat" });
		StandInDevice.waitUntil(() -> events.contains("2"));
		// StandInDevice.stopped records the packages in the order they were stopped.
		assertEquals(Arrays.asList("com.example.music", "com.example.notes", "com.example.chat"), StandInDevice.stopped);
	}

	@Test
	public void killOneRunsTheRootProgramOnThatApp() throws Exception {
		service.killApp(app("com.example.notes"));
		assertEquals("com.quadevik.easy.rootappkiller.RootAppKillMain true com.example.notes", rootProgramRun().trim());
		File script = RuntimeEnvironment.getApplication().getFileStreamPath("killapp.sh");
		// The kill script written to the app's files must not be writable by other users.
		assertFalse(Files.getPosixFilePermissions(script.toPath()).contains(PosixFilePermission.OTHERS_WRITE));

		RootAppKillMain.main(new String[] { "true", "com.example.notes" });
		StandInDevice.waitUntil(() -> events.contains("4 com.example.notes"));
		// The whole sequence: 5 from startMonitoring, then 3 and 4 for the app; a single kill
		// sends no event 1 or 2.
		assertEquals(Arrays.asList("5", "3 com.example.notes", "4 com.example.notes"), events);
	}
}
