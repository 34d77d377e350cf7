/*
 * Tests the suggestion screen against StubServer, whose suggestions go to a file in the temporary
 * folder so the written text can be checked. type inserts at the cursor as typing would, so the
 * screen's counter and length limit react to it.
 */
package com.galnetec.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File store;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		store = new File(tmp.getRoot(), "suggestions.txt");
		server = Fixture.startServer(store);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(EditText box, String text) {
		box.getText().insert(box.getSelectionStart(), text);
	}

	@Test
	public void textBoxKeepsTo140WeightedUnits() {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		EditText box = suggest.findViewById(R.id.suggestion);
		TextView left = suggest.findViewById(R.id.inputleft);

		// The counter weighs a letter as half a unit and a Chinese character as one, rounding up.
		// Five letters count 3, leaving 137, and two characters add 2, leaving 135. Then 271 more
		// letters fill the rest, since 276 halves plus 2 is 140, and the excess is cut off.
		type(box, "abcde");
		assertEquals("137", left.getText().toString());
		type(box, "听听");
		assertEquals("135", left.getText().toString());
		type(box, new String(new char[300]).replace('\0', 'x'));
		assertEquals("0", left.getText().toString());
		assertEquals("abcde听听" + new String(new char[271]).replace('\0', 'x'), box.getText().toString());

		suggest.findViewById(R.id.cancel_button).performClick();
		assertTrue(suggest.isFinishing());
	}

	@Test
	public void submitSendsTheSuggestionAndToastsTheAnswer() throws Exception {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		// The quotes check that the text reaches the server as one JSON string with its escaping
		// intact.
		type(suggest.findViewById(R.id.suggestion), "more \"listening\" drills, please");
		suggest.findViewById(R.id.bn_submit_suggest).performClick();
		// The screen finishes at once; the answer comes later as a toast, hence the wait.
		assertTrue(suggest.isFinishing());

		Fixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收到您的第 1 条吐槽建议", ShadowToast.getTextOfLatestToast());
		// StubServer numbers its answer by the lines in the file, so this first suggestion is
		// number 1 and is stored as one line.
		assertEquals("more \"listening\" drills, please\n", new String(Files.readAllBytes(store.toPath()), "UTF-8"));
	}

	@Test
	public void submitToastsAFailureWhenTheServerIsDown() throws Exception {
		// Stopping the server before the click makes the request fail, and the test waits for the
		// failure toast.
		server.stop();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		suggest.findViewById(R.id.bn_submit_suggest).performClick();

		Fixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("服务器没有收到您的吐槽建议，请检查网络后重试", ShadowToast.getTextOfLatestToast());
	}
}
