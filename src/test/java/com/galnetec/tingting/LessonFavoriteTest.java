/*
 * Tests the lesson screen, sharing from the menu into favourites, and the favourites list, all
 * against StubServer. The favourites file sits at a fixed path outside the temporary folder. For
 * that reason setUp saves and removes any file already there, and tearDown puts it back, deleting
 * the folder only if a test created it. The application's in-memory favourite list is cleared on
 * both sides.
 */
package com.galnetec.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnetec.tingting.entity.TopicInfo;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonFavoriteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The path the share flow writes and FavoriteActivity reads; the tests below rely on both.
	 */
	private final File dir = new File("/mnt/sdcard/galnetec");
	private final File file = new File(dir, "ttfavotp");
	private boolean dirFound;
	private byte[] fileFound;
	private GlobalValues gv;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Recorded before any test runs, so tearDown removes the directory only when it was absent
		// at the start.
		dirFound = dir.exists();
		if (file.exists()) {
			fileFound = Files.readAllBytes(file.toPath());
			file.delete();
		}
		gv = (GlobalValues) RuntimeEnvironment.getApplication();
		gv.setListFavoriteTopics(null);
		server = Fixture.startServer(tmp.newFile());
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		file.delete();
		if (fileFound != null) {
			Files.write(file.toPath(), fileFound);
		} else if (!dirFound) {
			dir.delete();
		}
		gv.setListFavoriteTopics(null);
	}

	/**
	 * n is appended after a zero in the date extra, so only a single digit gives a well-formed
	 * date.
	 */
	private Intent topic(String n) {
		return new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class)
				.putExtra("topicURL", server.address() + "/files/lesson" + n + ".html")
				.putExtra("imgURL", server.address() + "/files/thumb" + n + ".png")
				.putExtra("title", "title " + n).putExtra("desc", "desc " + n)
				.putExtra("date", "2026-12-0" + n).putExtra("_id", n);
	}

	@Test
	public void lessonLoadsItsTopicAndReloadsOnlyForAnother() {
		// setup runs create, start and resume, so the first load has already happened when the URL
		// is checked.
		ActivityController<LessonActivity> lesson = Robolectric.buildActivity(LessonActivity.class, topic("1")).setup();
		WebView web = lesson.get().findViewById(R.id.webview);
		assertEquals(server.address() + "/files/lesson1.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Loading a marker page shows whether a later intent reloads. The URL stays about:blank
		// for the same topic and changes only when topic 2 arrives.
		web.loadUrl("about:blank");
		lesson.pause().newIntent(topic("1")).resume();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		lesson.pause().newIntent(topic("2")).resume();
		assertEquals(server.address() + "/files/lesson2.html", shadowOf(web).getLastLoadedUrl());

		lesson.get().findViewById(R.id.menu).performClick();
		assertEquals(NaviMenuActivity.class.getName(),
				shadowOf(lesson.get()).getNextStartedActivity().getComponent().getClassName());
		lesson.get().findViewById(R.id.back).performClick();
		assertTrue(lesson.get().isFinishing());
	}

	/** The menu's share item, delivered to the lesson that is open, as singleTask does. */
	private void shareFromMenu(ActivityController<LessonActivity> lesson) {
		NaviMenuActivity menu = Robolectric.buildActivity(NaviMenuActivity.class).setup().get();
		menu.findViewById(R.id.item_share).performClick();
		Intent share = shadowOf(menu).getNextStartedActivity();
		// The share Intent has no extras, so the test pins down that the lesson, not the menu,
		// supplies the topic being shared.
		assertNull(share.getExtras());
		lesson.pause().newIntent(share).resume();
	}

	@Test
	public void sharedTopicIsSavedListedOnceAndOpens() throws Exception {
		ActivityController<LessonActivity> lesson = Robolectric.buildActivity(LessonActivity.class, topic("1")).setup();
		// Sharing twice checks that a topic is saved once: the list built below has one row.
		shareFromMenu(lesson);
		shareFromMenu(lesson);
		assertTrue(file.isFile());

		// Dropping the in-memory list makes FavoriteActivity build its rows from the saved file,
		// so this checks what was written to disk.
		gv.setListFavoriteTopics(null);
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = favorite.findViewById(R.id.favorite_list);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("title 1", ((TextView) row.findViewById(R.id.item_eng)).getText().toString());
		assertEquals("desc 1", ((TextView) row.findViewById(R.id.item_chn)).getText().toString());
		assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.item_date)).getText().toString());
		ImageView thumbnail = row.findViewById(R.id.item_img);
		// The thumbnail is fetched from StubServer through Picasso, so the looper is stepped 250
		// ms at a time until the picture is set.
		Fixture.await(() -> thumbnail.getDrawable() != null, Duration.ofMillis(250));

		// Clicking the row must open the lesson with the saved topic's extras.
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(favorite).getNextStartedActivity();
		assertEquals(LessonActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(server.address() + "/files/lesson1.html", open.getStringExtra("topicURL"));
		assertEquals("title 1", open.getStringExtra("title"));
	}

	@Test
	public void anotherTopicLeavesTheSharedOneAlone() {
		ActivityController<LessonActivity> lesson = Robolectric.buildActivity(LessonActivity.class, topic("1")).setup();
		shareFromMenu(lesson);
		lesson.pause().newIntent(topic("2")).resume();

		// Opening topic 2 after sharing topic 1 must leave the saved entry as it was, so the
		// stored TopicInfo is checked after the new intent.
		TopicInfo shared = gv.getListFavoriteTopics().get(0);
		assertEquals(server.address() + "/files/lesson1.html", shared.getTopicurl());
		assertEquals("title 1", shared.getTitle());
	}

	@Test
	public void backStillClosesAfterTheListIsRefreshed() {
		ActivityController<FavoriteActivity> favorite = Robolectric.buildActivity(FavoriteActivity.class).setup();
		assertNull(favorite.get().findViewById(R.id.favorite_list));

		// With no favourites the list view is absent. Adding an item and setting the flag while
		// paused makes resume rebuild the layout, and the back view found after that rebuild must
		// still close the screen.
		favorite.pause();
		TopicInfo added = new TopicInfo();
		added.setTopicurl(server.address() + "/files/lesson1.html");
		gv.addItemToListFavoriteTopics(added);
		gv.setFavoAdded(true);
		favorite.resume();
		assertNotNull(favorite.get().findViewById(R.id.favorite_list));
		favorite.get().findViewById(R.id.back).performClick();
		assertTrue(favorite.get().isFinishing());
	}

	@Test
	public void aFileWithAnUnlistedClassFinishes() throws Exception {
		// A serialized HashMap is not admitted by FavoriteActivity's class filter, and the screen
		// finishes instead of showing a list.
		dir.mkdir();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(new HashMap<String, String>());
		}
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertTrue(favorite.isFinishing());
	}
}
