/*
 * Checks the main screen after a full launch: the eight tab titles and the first saying, tab and
 * pager selection staying in step in both directions, and the share text following the shown page.
 * It also checks each plain page's content, the video link, and that the interstitial appears only
 * once. Each test launches afresh through AppRun.
 */
package com.dalnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerix.activity.MainActivity;
import com.dalnerix.activity.SplashActivity;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, tabs and pager, the plain pages and the ads (J1, J2, J7, J8, J10, J11, J21). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity main;

	/**
	 * Idles the main looper after the switch so the work it posted has run before the test looks.
	 */
	private void select(int tab) {
		main.getActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsEightTabsAndTheFirstSaying() throws Exception {
		main = AppRun.launch();
		ActionBar bar = main.getActionBar();
		String[] titles = { "Vani", "Biography", "Speech", "Vyakhyaana", "Favourites", "Image", "Video", "Promo" };
		assertEquals(titles.length, bar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}
		// "1/250" is the first saying's position out of the 250 ids.
		assertEquals("1/250", ((TextView) main.findViewById(R.id.vani_layout_info_text)).getText().toString());
		assertEquals("Saying 1: placeholder text.", ((TextView) main.findViewById(R.id.vani_layout_vaani_text)).getText().toString());
	}

	@Test
	public void tabsAndPagerStayInStepAndShareTextFollowsThePage() throws Exception {
		main = AppRun.launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		SharedPreferenceData pref = new SharedPreferenceData(main);
		select(1);
		assertEquals(1, pager.getCurrentItem());
		// On a page without a saying, the share text is the title line, an empty line and the link
		// line; on page 0 the middle line holds the saying.
		assertTrue(pref.getShareVani().startsWith("Vani\n\nFor more: "));
		// Moving the pager directly must also move the selected tab, the reverse of what select
		// does.
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, main.getActionBar().getSelectedNavigationIndex());
		assertTrue(pref.getShareVani().startsWith("Vani\nSaying 1: placeholder text.\nFor more: "));
	}

	@Test
	public void eachPlainTabShowsItsPage() throws Exception {
		main = AppRun.launch();
		select(1);
		// Tab 1 lists three items in its first list, and the second list's first item is checked
		// by its text.
		assertEquals(3, ((ListView) main.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("Placeholder name", ((ListView) main.findViewById(R.id.listView2)).getAdapter().getItem(0));
		select(2);
		Spanned speech = (Spanned) ((TextView) main.findViewById(R.id.speech_text)).getText();
		assertTrue(speech.toString().contains("Placeholder for the speech text"));
		// At least one style span shows that the speech text was rendered as styled markup, not
		// plain text.
		assertTrue(speech.getSpans(0, speech.length(), StyleSpan.class).length > 0);
		select(5);
		assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertNotNull(((ImageView) main.findViewById(R.id.image_view)).getDrawable());
		select(6);
		ListView videos = (ListView) main.findViewById(R.id.video_list);
		assertEquals("Video one", videos.getAdapter().getItem(0));
		// A click on position 1 must open the second link, the same index in the links array.
		shadowOf(videos).performItemClick(1);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://video.example/two", view.getDataString());
	}

	@Test
	public void interstitialShowsOncePerLaunch() throws Exception {
		// The static flag is set before launch so that the splash asks for the interstitial on
		// this run.
		SplashActivity.showInterstitial = true;
		main = AppRun.launch();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Interstitial ad", shadowOf(ad).getMessage().toString());
		// Clears the recorded dialog so the check below sees only dialogs from the second
		// MainActivity.
		ShadowAlertDialog.reset();
		// A second MainActivity created without a new splash must not show the interstitial again.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
