/*
 * Drives the launched main activity through Robolectric. Small helpers read a TextView, click a
 * view and drain the main looper, type into a jump field and press Done, drag vertically, and
 * switch action-bar tabs. Each test first sets the shared main field from AppRun.launch(), so
 * every helper needs that call to have happened. The tests cover stepping, bounds, jumping and
 * font sizes on the sayings page, starring into the Favourites tab and keeping stars across a
 * relaunch, unstarring, and the commentary tab's wrap-around.
 */
package com.dalnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnerix.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Vani, Favourites and commentary pages over the sayings database (J1, J4, J5, J6, J9). */
@RunWith(RobolectricTestRunner.class)
public class SayingsTest {

	private Activity main;

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so the assertions that follow see
		// the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void jump(int field, String number) {
		EditText edit = (EditText) main.findViewById(field);
		edit.setText(number);
		// Unlike click, this does not idle the main looper, so the tests assert straight after the
		// editor action.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** A vertical swipe over the view: up shows the next item, down the previous one. */
	private void swipe(int id, boolean up) {
		View view = main.findViewById(id);
		long now = SystemClock.uptimeMillis();
		// Going up starts the drag at y=400 and ends it at y=100, a 300-pixel move upward; going
		// down swaps the two. Both events share one timestamp and x=10, so only the vertical
		// direction differs.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, up ? 400 : 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, up ? 100 : 400, 0));
	}

	private void tab(int tab) {
		((Activity) main).getActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void vaniPageStepsJumpsAndResizesWithinOneTo250() throws Exception {
		main = AppRun.launch();
		// Pressing left on saying 1 still reads 1/250, so this page does not wrap below the first
		// saying.
		click(R.id.vani_left_btn);
		assertEquals("1/250", text(R.id.vani_layout_info_text));
		click(R.id.vani_right_btn);
		assertEquals("Saying 2: placeholder text.", text(R.id.vani_layout_vaani_text));
		// A swipe up on the text moves from 2 to 3, and a swipe down on the description layout
		// returns to 2, so both views take gestures.
		swipe(R.id.vani_layout_vaani_text, true);
		assertEquals("3/250", text(R.id.vani_layout_info_text));
		swipe(R.id.vani_desc_layout, false);
		assertEquals("2/250", text(R.id.vani_layout_info_text));
		// Out-of-range, empty and too-long input leave the position at 2. The number 99999999999
		// is larger than Integer.MAX_VALUE (2147483647).
		for (String ignored : new String[] { "251", "0", "", "99999999999" }) {
			jump(R.id.vani_jump_to_txt, ignored);
			assertEquals("2/250", text(R.id.vani_layout_info_text));
		}
		jump(R.id.vani_jump_to_txt, "5");
		assertEquals("Saying 5: placeholder text.", text(R.id.vani_layout_vaani_text));
		jump(R.id.vani_jump_to_txt, "250");
		// Pressing right after jumping to 250 stays on 250, so the upper end does not wrap either,
		// unlike the commentary page.
		click(R.id.vani_right_btn);
		assertEquals("Saying 250: placeholder text.", text(R.id.vani_layout_vaani_text));
		click(R.id.vani_font_large_text);
		// Large gives a text size of 22 and small gives 14, as getTextSize reports them; the 0.01
		// delta allows for float comparison.
		assertEquals(22f, ((TextView) main.findViewById(R.id.vani_layout_vaani_text)).getTextSize(), 0.01);
		click(R.id.vani_font_small_text);
		assertEquals(14f, ((TextView) main.findViewById(R.id.vani_layout_vaani_text)).getTextSize(), 0.01);
	}

	@Test
	public void starredSayingsAreTheFavouritesAndOutliveARelaunch() throws Exception {
		main = AppRun.launch();
		// Stars saying 1, the launch position, and then saying 7 after a jump.
		click(R.id.vani_star_btn);
		jump(R.id.vani_jump_to_txt, "7");
		click(R.id.vani_star_btn);
		// A relaunch builds a new activity, so the two stars must come back from storage rather
		// than from the old instance.
		main = AppRun.launch();
		tab(4);
		// Favourites are listed in saying order 1, 7, which gives 1/2 and then 2/2 after one swipe
		// up.
		assertEquals("1/2", text(R.id.fav_layout_info_text));
		assertEquals("Saying 1: placeholder text.", text(R.id.fav_layout_vaani_text));
		swipe(R.id.fav_layout_vaani_text, true);
		assertEquals("2/2", text(R.id.fav_layout_info_text));
		assertEquals("Saying 7: placeholder text.", text(R.id.fav_layout_vaani_text));
		click(R.id.fav_right_btn);
		jump(R.id.fav_jump_to_txt, "99999999999");
		// Neither the right press on the last favourite nor the overflowing jump moves the
		// position off 2/2.
		assertEquals("2/2", text(R.id.fav_layout_info_text));
		jump(R.id.fav_jump_to_txt, "1");
		assertEquals("1/2", text(R.id.fav_layout_info_text));
		click(R.id.fav_font_medium_text);
		assertEquals(18f, ((TextView) main.findViewById(R.id.fav_layout_vaani_text)).getTextSize(), 0.01);

		// Unstarring saying 1 here drops it from the list, so 1/1 now shows saying 7.
		click(R.id.fav_star_btn);
		assertEquals("1/1", text(R.id.fav_layout_info_text));
		assertEquals("Saying 7: placeholder text.", text(R.id.fav_layout_vaani_text));
		click(R.id.fav_star_btn);
		// Unstarring the last favourite shows the empty message and hides the info bar.
		assertEquals("No favourites", text(R.id.fav_layout_vaani_text));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.fav_info_layout).getVisibility());
	}

	@Test
	public void unstarringOnTheVaniPageRemovesTheFavourite() throws Exception {
		main = AppRun.launch();
		click(R.id.vani_star_btn);
		// The star button's tag holds the drawable id it shows, which lets the test read the star
		// state.
		assertEquals(R.drawable.star_on, main.findViewById(R.id.vani_star_btn).getTag());
		click(R.id.vani_star_btn);
		assertEquals(R.drawable.star_off, main.findViewById(R.id.vani_star_btn).getTag());
		tab(4);
		assertEquals("No favourites", text(R.id.fav_layout_vaani_text));
	}

	@Test
	public void commentaryStepsThroughFifteenAndWraps() throws Exception {
		main = AppRun.launch();
		tab(3);
		assertEquals("Commentary 1: placeholder text.", text(R.id.vyakhyaana_layout_vaani_text));
		// On commentary 1, pressing left stays on 1; only the upper end wraps.
		click(R.id.vyakhyaana_left_btn);
		assertEquals("Commentary 1: placeholder text.", text(R.id.vyakhyaana_layout_vaani_text));
		for (int i = 0; i < 13; i++) {
			click(R.id.vyakhyaana_right_btn);
		}
		// Thirteen right presses from 1 reach 14, and the swipe up adds one to reach 15.
		swipe(R.id.vyakhyaana_layout_vaani_text, true);
		assertEquals("Commentary 15: placeholder text.", text(R.id.vyakhyaana_layout_vaani_text));
		click(R.id.vyakhyaana_left_btn);
		assertEquals("Commentary 14: placeholder text.", text(R.id.vyakhyaana_layout_vaani_text));
		click(R.id.vyakhyaana_right_btn);
		// From 14, the first right press reaches 15 and the second wraps to 1.
		click(R.id.vyakhyaana_right_btn);
		assertEquals("Commentary 1: placeholder text.", text(R.id.vyakhyaana_layout_vaani_text));
		click(R.id.vyakhyaana_font_large_text);
		assertTrue(((TextView) main.findViewById(R.id.vyakhyaana_layout_vaani_text)).getTextSize() == 22f);
	}
}
