/*
 * Tests the start screen against StubServer: the topic shown and the lesson it opens, the
 * wait-then-failure path, first launch, the countdown, page tracking and device info. Tests that
 * skip the intro start through launchAgain. Tests that wait on the network use Fixture.await on
 * isHttpFinished.
 */
package com.galnetec.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.widget.TextView;

import com.galnetec.tingting.httpclient.HttpClientInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Fixture.startServer(tmp.newFile());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MainActivity launchAgain() {
		// A stored count of 1 makes MainActivity treat this as a repeat launch. With no count, as
		// in firstLaunchOpensTheIntro, it opens IntroActivity and finishes.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void showsTheCurrentTopicAndOpensItsLesson() throws Exception {
		MainActivity main = launchAgain();
		Fixture.await(main::isHttpFinished);

		// StubServer serves the newest topic whose date is not after today, which these checks
		// expect to be lesson 2 of its data file.
		assertEquals("Asking the way at the station：在车站问路",
				((TextView) main.findViewById(R.id.topic)).getText().toString());
		assertEquals("成功获取课程信息", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.bn_submit).performClick();
		Intent lesson = shadowOf(main).getNextStartedActivity();
		assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
		assertEquals(server.address() + "/files/lesson2.html", lesson.getStringExtra("topicURL"));
		assertEquals(server.address() + "/files/thumb2.png", lesson.getStringExtra("imgURL"));
		assertEquals("Asking the way at the station", lesson.getStringExtra("title"));
		assertEquals("2026-12-07", lesson.getStringExtra("date"));
		assertEquals("2", lesson.getStringExtra("_id"));
	}

	@Test
	public void waitsForTheAnswerAndOpensTheLessonAfterAFailure() throws Exception {
		MainActivity main;
		// This socket listens but never accepts or answers, so the request is still open when the
		// button is clicked. Leaving the try closes the socket, and the request then fails.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty(HttpClientInterface.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			main = launchAgain();
			main.findViewById(R.id.bn_submit).performClick();
			assertEquals("哎呀，网络不给力，请亲再等等>_<", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		Fixture.await(main::isHttpFinished);

		assertEquals("获取课程信息失败，请检查网络后重试。", ShadowToast.getTextOfLatestToast());
		// After a failure the button still opens LessonActivity, but with no extras, since no
		// topic arrived.
		main.findViewById(R.id.bn_submit).performClick();
		Intent lesson = shadowOf(main).getNextStartedActivity();
		assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
		assertNull(lesson.getExtras());
	}

	@Test
	public void firstLaunchOpensTheIntro() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(IntroActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void countsDownToTheNextSixPm() throws Exception {
		// At 17:30:15 the next 18:00:00 is 0 h 29 m 45 s away. At 18:30:15 six o'clock has passed,
		// so the target moves to the next day, 23 h 29 m 45 s away. The fields are not
		// zero-padded.
		assertEquals("0 29 45", countdownAt(17, 30, 15));
		assertEquals("23 29 45", countdownAt(18, 30, 15));
	}

	@Test
	public void countdownStopsWithTheScreen() throws Exception {
		// Destroying the screen must stop its ticking. After the hour view is cleared and over a
		// second passes, idling the looper runs no update that refills it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView h = main.get().findViewById(R.id.hour);
		Fixture.await(() -> h.getText().length() > 0);
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		h.setText("");
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", h.getText().toString());
	}

	private static String countdownAt(int hour, int minute, int second) throws Exception {
		Time now = new Time();
		now.setToNow();
		// Seconds from now to the wanted clock time, wrapped into 0..86399 by adding a day before
		// the modulo. At 19:00:00, aiming for 17:30:15 gives (−7200 − 1800 + 15 + 86400) % 86400 =
		// 77415.
		long ahead = ((hour - now.hour) * 3600 + (minute - now.minute) * 60 + second - now.second + 86400) % 86400;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(ahead));
		MainActivity main = launchAgain();
		TextView h = main.findViewById(R.id.hour);
		Fixture.await(() -> h.getText().length() > 0);
		return h.getText() + " " + ((TextView) main.findViewById(R.id.minute)).getText() + " "
				+ ((TextView) main.findViewById(R.id.second)).getText();
	}

	@Test
	public void tracksItsPage() {
		// Pausing after setup makes the page end be logged as well as its start. The MobclickAgent
		// class logs each call, so the log holds both lines.
		Robolectric.buildActivity(MainActivity.class).setup().pause();

		String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
		assertTrue(log, log.contains("onPageStart FirstPortraitPage"));
		assertTrue(log, log.contains("onPageEnd FirstPortraitPage"));
	}

	@Test
	public void deviceInfoFallsBackFromDeviceIdToMac() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With no device id from TelephonyManager, device_id repeats the MAC. Once the shadow
		// returns an id, that id is used instead.
		JSONObject info = new JSONObject(MainActivity.getDeviceInfo(context));
		assertEquals(info.getString("mac"), info.getString("device_id"));

		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		info = new JSONObject(MainActivity.getDeviceInfo(context));
		assertEquals("860000000000001", info.getString("device_id"));
	}
}
