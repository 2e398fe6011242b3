/*
 * Drives MainFrame through Robolectric with no su on PATH. setUp installs the device, starts
 * MainService, runs the activity through setup() and settles, so the bound service has filled the
 * list. The tests read rows through the adapter, tap rows to get the latest popup window, click
 * buttons, dispatch touch events and run the slide animation by hand. They then check the rows,
 * StandInDevice.stopped, the started intents, the slide offset and the service's foreground state.
 * tearDown destroys the activity before the service, so the activity unbinds from a live service.
 */
package com.quadevik.easy.rootappkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevik.easy.rootappkiller.running.RunningAppPopup;
import com.quadevik.easy.rootappkiller.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen as a user drives it, without root (no su on PATH).
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
	private ServiceController<MainService> service;
	private ActivityController<MainFrame> activity;
	private MainFrame frame;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandInDevice.install();
		service = StandInDevice.startService();
		// setup() runs create, start and resume, so onCreate has already bound MainService.
		activity = Robolectric.buildActivity(MainFrame.class).setup();
		frame = activity.get();
		list = (ListView) frame.findViewById(R.id.running_app_list);
		// Lets the connection, startMonitoring and the event 5 reload finish before each test
		// reads the list.
		StandInDevice.settle();
	}

	@After
	public void tearDown() throws Exception {
		activity.destroy();
		service.destroy();
		StandInDevice.settle();
	}

	/** Each row as label|status|badge. */
	static List<String> rows(ListView list) {
		// Builds every row fresh with getView and a null convertView, giving entries such as
		// "Music|Perceptible, keep|" with an empty badge.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.running_app_name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.running_app_status)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.running_app_action)).getText());
		}
		return rows;
	}

	private RunningAppPopup tap(String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matching label plus "|" keeps "Mail" from matching a longer label that starts the
			// same way.
			if (rows(list).get(i).startsWith(label + "|")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// The popup that the item click showed is the application's most recent
				// PopupWindow.
				return (RunningAppPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			}
		}
		throw new AssertionError(label + " is not listed");
	}

	private void click(RunningAppPopup popup, int id) throws Exception {
		// Settles after the click so the service call and the list reload finish before the test
		// asserts.
		popup.getContentView().findViewById(id).performClick();
		StandInDevice.settle();
	}

	@Test
	public void listsTheRunningAppsSorted() {
		// The app itself and the stopped package are left out.
		assertEquals(Arrays.asList("Chat|Keep|", "Mail|Keep|", "Music|Perceptible, keep|", "Notes|Keep|", "Phone|Keep|"),
				rows(list));
	}

	@Test
	public void refreshReloadsTheList() throws Exception {
		StandInDevice.stop("com.example.chat");
		// Stopping an app does not reload the list; it still shows 5 rows until refresh is
		// pressed.
		assertEquals(5, list.getAdapter().getCount());
		frame.findViewById(R.id.refresh_button).performClick();
		assertEquals(Arrays.asList("Mail|Keep|", "Music|Perceptible, keep|", "Notes|Keep|", "Phone|Keep|"), rows(list));
	}

	@Test
	public void killAllStopsTheKillableAppsAndReloads() throws Exception {
		frame.findViewById(R.id.kill_button).performClick();
		// Waits until only one row is left. The four apps listed below were stopped in that order,
		// and Phone was not.
		StandInDevice.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("com.example.mail", "com.example.music", "com.example.notes", "com.example.chat"),
				StandInDevice.stopped);
		assertEquals(Arrays.asList("Phone|Keep|"), rows(list));
	}

	@Test
	public void tapOpensThePopupOverTheMaskAndDismissHidesIt() {
		RunningAppPopup popup = tap("Music");
		assertTrue(popup.isShowing());
		assertEquals("Music", ((TextView) popup.getContentView().findViewById(R.id.running_app_name)).getText());
		assertEquals(View.VISIBLE, frame.findViewById(R.id.mask).getVisibility());
		popup.dismiss();
		assertEquals(View.GONE, frame.findViewById(R.id.mask).getVisibility());
	}

	@Test
	public void protectToggleLocksTheAppAndKillAllSparesIt() throws Exception {
		RunningAppPopup popup = tap("Mail");
		assertEquals("Protect", ((TextView) popup.getContentView().findViewById(R.id.running_app_action_normal_lock)).getText());
		// Clicking the normal status toggles protection and closes the popup.
		click(popup, R.id.running_app_status_normal);
		assertFalse(popup.isShowing());
		assertEquals(View.GONE, frame.findViewById(R.id.mask).getVisibility());
		// Protected apps sort after the others and wear the lock badge.
		assertEquals("Mail|Keep|Locked", rows(list).get(4));

		frame.findViewById(R.id.kill_button).performClick();
		// Two rows remain: Phone and the protected Mail.
		StandInDevice.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertFalse(StandInDevice.stopped.contains("com.example.mail"));

		popup = tap("Mail");
		assertEquals("Unprotect", ((TextView) popup.getContentView().findViewById(R.id.running_app_action_normal_lock)).getText());
		click(popup, R.id.running_app_status_normal);
		assertTrue(rows(list).contains("Mail|Keep|"));
	}

	@Test
	public void popupStopKillsThatApp() throws Exception {
		// The popup's stop button kills only the tapped app, and the reload drops its row.
		click(tap("Notes"), R.id.running_app_action_stop);
		assertEquals(Arrays.asList("com.example.notes"), StandInDevice.stopped);
		assertFalse(rows(list).contains("Notes|Keep|"));
	}

	@Test
	public void popupStartOpensTheAppDetails() throws Exception {
		click(tap("Chat"), R.id.running_app_action_start);
		// The start button opens the system details screen with a package: URI for the tapped app.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.example.chat", intent.getDataString());
	}

	/** Robolectric draws no frames: runs the side view's animation as the frames would. */
	private void animate() {
		// Sixty 16 ms steps give about 960 ms of main looper time, and computeScroll advances the
		// slide one frame per step.
		for (int i = 0; i < 60; i++) {
			shadowOf(frame.getMainLooper()).idleFor(Duration.ofMillis(16));
			frame.slideLayer.computeScroll();
		}
	}

	@Test
	public void menuButtonOpensAndClosesTheSideView() {
		int range = frame.getResources().getDimensionPixelSize(R.dimen.slide_range);
		frame.findViewById(R.id.menu_button).performClick();
		animate();
		// Fully open means the layer is scrolled by minus slide_range; closed means 0.
		assertEquals(-range, frame.slideLayer.getScrollX());
		// The side view is taken as the checkbox's parent.
		View sideView = (View) frame.findViewById(R.id.settings_stop_when_screen_off).getParent();
		assertEquals(View.VISIBLE, sideView.getVisibility());
		frame.findViewById(R.id.menu_button).performClick();
		animate();
		assertEquals(0, frame.slideLayer.getScrollX());
		assertEquals(View.GONE, sideView.getVisibility());
	}

	@Test
	public void swipeFromTheLeftEdgeOpensTheSideView() {
		int range = frame.getResources().getDimensionPixelSize(R.dimen.slide_range);
		long time = SystemClock.uptimeMillis();
		// The press starts 10 px from the left edge. The moves go right in steps of 30 from 40 up
		// to slide_range, and the release comes at slide_range.
		frame.slideLayer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int x = 40; x <= range; x += 30)
			frame.slideLayer.dispatchTouchEvent(MotionEvent.obtain(time, time += 16, MotionEvent.ACTION_MOVE, x, 300, 0));
		frame.slideLayer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, range, 300, 0));
		animate();
		assertEquals(-range, frame.slideLayer.getScrollX());
	}

	@Test
	public void checkBoxTurnsTheScreenOffSettingOnAndOff() throws Exception {
		View box = frame.findViewById(R.id.settings_stop_when_screen_off);
		box.performClick();
		StandInDevice.settle();
		// Read back through the activity's service interface, so this checks what the service
		// holds and not just the box.
		assertTrue(frame.mainService.getSettings().isStopWhenScreenOff());
		// Turning the setting on makes the service post a foreground notification; turning it off
		// stops the foreground state.
		assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
		box.performClick();
		StandInDevice.settle();
		assertFalse(frame.mainService.getSettings().isStopWhenScreenOff());
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}
}
