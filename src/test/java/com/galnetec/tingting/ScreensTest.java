/*
 * Checks the screens that need no server: the intro's pages, the about page's back view, and every
 * navigation menu item. A fresh menu is built for each item because each click finishes the menu.
 */
package com.galnetec.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void introShowsItsPagesThenOpensTheStartScreen() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ImageView page = intro.findViewById(R.id.view_image);
		// Each pass checks the shown picture by its resource id, checks that nothing has started
		// yet, and then taps. The tap on the third page is the one that opens MainActivity.
		for (int drawable : new int[] { R.drawable.intro1, R.drawable.intro2, R.drawable.intro3 }) {
			assertEquals(drawable, shadowOf(page.getDrawable()).getCreatedFromResId());
			assertNull(shadowOf(intro).getNextStartedActivity());
			page.performClick();
		}
		assertEquals(MainActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void aboutClosesWithBack() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void menuItemsOpenTheirScreensAndCloseTheMenu() {
		Object[][] items = { { R.id.item_about, AboutActivity.class }, { R.id.item_share, LessonActivity.class },
				{ R.id.item_suggest, SuggestActivity.class }, { R.id.item_favorite, FavoriteActivity.class },
				{ R.id.item_intro, IntroActivity.class } };
		for (Object[] item : items) {
			NaviMenuActivity menu = Robolectric.buildActivity(NaviMenuActivity.class).setup().get();
			menu.findViewById((Integer) item[0]).performClick();
			assertEquals(((Class<?>) item[1]).getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertTrue(menu.isFinishing());
		}
		// At least one of the menu clicks above leaves the application's menu-intent flag set.
		assertTrue(((GlobalValues) RuntimeEnvironment.getApplication()).isMenuIntent());

		// The blank items only close the menu and start nothing.
		for (int blank : new int[] { R.id.item_blank_1, R.id.item_blank_2, R.id.item_blank_3 }) {
			Activity menu = Robolectric.buildActivity(NaviMenuActivity.class).setup().get();
			menu.findViewById(blank).performClick();
			assertTrue(menu.isFinishing());
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
	}
}
