package com.quadevik.easy.rootappkiller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.quadevik.easy.rootappkiller.StandInDevice;
import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The service through its binder, as the main screen joins it, without root (no su on PATH).
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	private ServiceController<MainService> controller;
	private AppKillerService service;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Each event becomes its type number, followed by a space and the message when there is one,
	 * so a kill of notes shows as "4 com.example.notes".
	 */
	private final EventCallback callback = new EventCallbackStub() {
		@Override
		public void onEvent(Event event) {
			events.add(event.type + (event.message != null ? " " + event.message : ""));
		}
	};

	@Before
	public void setUp() throws Exception {
		StandInDevice.install();
		start();
	}

	@After
	public void tearDown() throws Exception {
		// Settling after destroy lets the tasks queued for the worker thread finish inside this
		// test rather than during the next one.
		controller.destroy();
		StandInDevice.settle();
	}

	private void start() throws Exception {
		controller = StandInDevice.startService();
		service = MainServiceStub.asInterface(controller.get().onBind(null));
		service.registerCallback(callback);
		// As the main screen does: an event 5 sent before the callback was registered comes again.
		service.startMonitoring();
		// Settling runs what startMonitoring queued, so event 5 is already recorded when a test
		// begins.
		StandInDevice.settle();
	}

	private void restart() throws Exception {
		// The new service starts on the same application, so only what the old one saved survives,
		// and the later assertions rely on that.
		controller.destroy();
		StandInDevice.settle();
		start();
	}

	private RunningAppInfo app(String packageName) throws Exception {
		return StandInDevice.runningApp(service, packageName);
	}

	private void killAll() throws Exception {
		service.startKillingApps();
		// Event 2 marks the end of a kill-all run in these tests; waitUntil fails after 20 seconds
		// without it.
		StandInDevice.waitUntil(() -> events.contains("2"));
	}

	@Test
	public void comesUpWithEventFiveAndStopsSendingWhenDestroyed() throws Exception {
		assertEquals(Arrays.asList("5"), events);
		// An unregistered callback gets nothing from another startMonitoring, so the count stays
		// at one.
		service.unregisterCallback(callback);
		service.startMonitoring();
		StandInDevice.settle();
		assertEquals(1, events.size());
		service.registerCallback(callback);
		// Once destroyed, the service delivers no event, even to a callback registered again just
		// before.
		controller.destroy();
		controller.get().sendEvent(1);
		StandInDevice.settle();
		assertEquals(1, events.size());
		// A fresh service gives tearDown a live one to destroy.
		start();
	}

	@Test
	public void protectedAndAutoKillListsSurviveANewService() throws Exception {
		assertTrue(service.addWhiteApp(app("com.example.mail")).isProtected());
		assertTrue(service.addKillList(app("com.example.chat")).isAutoKill());
		restart();
		assertTrue(app("com.example.mail").isProtected());
		assertFalse(app("com.example.mail").isAutoKill());
		assertTrue(app("com.example.chat").isAutoKill());

		assertFalse(service.removeWhiteApp(app("com.example.mail")).isProtected());
		assertFalse(service.removeKillList(app("com.example.chat")).isAutoKill());
		restart();
		assertFalse(app("com.example.mail").isProtected());
		assertFalse(app("com.example.chat").isAutoKill());
	}

	@Test
	public void killAllStopsWhatIsKillableTwice() throws Exception {
		// With mail protected, the first run stops three packages, while mail, the phone package,
		// com.example.old and the app's own process keep running.
		service.addWhiteApp(app("com.example.mail"));
		killAll();
		assertEquals(Arrays.asList("5", "1", "2"), events);
		// Neither the protected app nor the system app, nor the app itself.
		assertEquals(Arrays.asList("com.example.music", "com.example.notes", "com.example.chat"), StandInDevice.stopped);
		assertEquals(Arrays.asList("com.quadevik.easy.rootappkiller", "com.example.mail", "com.android.phone",
				"com.example.old"), StandInDevice.runningPackages());

		events.clear();
		service.removeWhiteApp(app("com.example.mail"));
		killAll();
		// A second run raises 1 and 2 again but not 5, and now stops mail as well.
		assertEquals(Arrays.asList("1", "2"), events);
		assertTrue(StandInDevice.stopped.contains("com.example.mail"));
	}

	@Test
	public void killOneAppStopsItWithEventsThreeAndFour() throws Exception {
		// Killing a single app reports 3 and then 4, each carrying its package name, and stops
		// only that package.
		service.killApp(app("com.example.notes"));
		StandInDevice.waitUntil(() -> events.contains("4 com.example.notes"));
		assertEquals(Arrays.asList("5", "3 com.example.notes", "4 com.example.notes"), events);
		assertEquals(Arrays.asList("com.example.notes"), StandInDevice.stopped);
	}

	@Test
	public void freezeWithoutRootOpensTheAppDetails() throws Exception {
		// Without su, lockApp stops nothing and instead starts the system's app details screen for
		// the package, as the intent's data URI shows.
		service.lockApp(app("com.example.music"));
		StandInDevice.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.example.music", intent.getDataString());
		assertTrue(StandInDevice.stopped.isEmpty());
	}

	@Test
	public void screenOffSettingPersistsKeepsTheServiceForegroundAndClearsOnScreenOff() throws Exception {
		// Before the setting is on, a screen-off broadcast stops nothing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		StandInDevice.settle();
		assertTrue(StandInDevice.stopped.isEmpty());

		SettingsInfo settings = service.getSettings();
		settings.setStopWhenScreenOff(true);
		service.setSettings(settings);
		// Turning the setting on puts the service in the foreground with a notification.
		assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
		// The save runs on the worker thread; a service destroyed before it ran would drop it.
		StandInDevice.settle();
		restart();
		assertTrue(service.getSettings().isStopWhenScreenOff());
		assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		StandInDevice.waitUntil(() -> events.contains("2"));
		// Four stops: the three of the kill-all test plus mail, which nothing protects here.
		assertEquals(4, StandInDevice.stopped.size());

		settings.setStopWhenScreenOff(false);
		service.setSettings(settings);
		// Turning the setting off takes the service out of the foreground.
		assertTrue(shadowOf(controller.get()).isForegroundStopped());

		// Settings set before any are loaded still reach the service's listener.
		SettingsManager.clearInstance();
		SettingsManager manager = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setListener(new ServiceSettingsListener(controller.get()));
		settings.setStopWhenScreenOff(true);
		manager.updateSettings(settings);
		assertFalse(shadowOf(controller.get()).isForegroundStopped());
	}

	@Test
	public void proxyCallsReachTheServiceOverItsBinder() throws Exception {
		AppKillerService proxy = new MainServiceProxy(controller.get().onBind(null));
		List apps = proxy.getRunningApps();
		// The proxy marshals every call through the binder; the listing holds five apps with Chat
		// first.
		assertEquals(5, apps.size());
		RunningAppInfo chat = (RunningAppInfo) apps.get(0);
		assertEquals("Chat", chat.getLabel());
		assertTrue(proxy.addWhiteApp(chat).isProtected());
		// Protection set through the proxy is seen through the direct interface, so both reach the
		// same service.
		assertTrue(app("com.example.chat").isProtected());

		SettingsInfo settings = proxy.getSettings();
		settings.setStopWhenScreenOff(true);
		proxy.setSettings(settings);
		assertTrue(service.getSettings().isStopWhenScreenOff());

		proxy.registerCallback(callback);
		proxy.killApp(app("com.example.notes"));
		StandInDevice.waitUntil(() -> events.contains("4 com.example.notes"));

		// An app with neither process nor special info crosses the binder whole.
		RunningAppInfo bare = new RunningAppInfo();
		bare.setPackageName("com.example.music");
		proxy.killApp(bare);
		StandInDevice.waitUntil(() -> events.contains("4 com.example.music"));

		// Events cross the callback's binder with or without a payload and extras.
		List<Event> received = new ArrayList<Event>();
		// Wrapping a stub's binder in EventCallbackProxy sends each onEvent across a binder and
		// back into the stub's list.
		EventCallback remote = new EventCallbackProxy(new EventCallbackStub() {
			@Override
			public void onEvent(Event event) {
				received.add(event);
			}
		}.asBinder());
		Event withPayload = new Event();
		withPayload.payload = new Intent("com.example.open");
		remote.onEvent(withPayload);
		Event withExtras = new Event();
		withExtras.extras = new Bundle();
		withExtras.extras.putString("package", "com.example.mail");
		remote.onEvent(withExtras);
		// Each field left unset on the sending side comes back null, not empty.
		assertEquals("com.example.open", ((Intent) received.get(0).payload).getAction());
		assertNull(received.get(0).extras);
		assertNull(received.get(1).payload);
		assertEquals("com.example.mail", received.get(1).extras.getString("package"));
	}
}
