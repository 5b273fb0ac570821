/*
 * Tests the companion app's promo figures. MainActivity fetches them in the background at launch
 * and stores them in preferences, and the promo tab and the launch popup show them. Their store
 * links either open a store page or show a toast when no store app can take them. Without the
 * fetch service, or without a network, the tab shows the unset figures.
 */
package com.dalnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnerix.activity.MainActivity;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Services;

/** The companion app's figures: fetch, promo tab and popup (J12, J13, J14). */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

	/**
	 * The toast text expected whenever no activity can handle a store link.
	 */
	private static final String NO_STORE = "There is no app store installed.";

	/**
	 * Rating and download count as the promo tab and the popup format them, on two lines.
	 */
	private static final String FIGURES = "Rating: 4.3\n1,000+ Downloads";

	private MainActivity main;

	private String promoTab() {
		// Tab 7 is the promo page, which FragmentPageAdapter serves from its default case.
		main.getActionBar().setSelectedNavigationItem(7);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) main.findViewById(R.id.real_app_rating)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for MainActivity's background fetch to store the figures. */
	private void awaitFetch() throws InterruptedException {
		SharedPreferenceData pref = new SharedPreferenceData(main);
		// The preference reads as a single space until the fetch stores something. This polls up
		// to 50 times at 100 ms, about five seconds, then goes on either way.
		for (int i = 0; i < 50 && pref.getRealHeroAppDetails(1).equals(" "); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void promoTabShowsTheFetchedFiguresAndItsLinks() throws Exception {
		main = AppRun.launch();
		awaitFetch();
		assertEquals(FIGURES, promoTab());
		// A click on the whole promo block opens the store page, and the idea link goes through an
		// email chooser.
		main.findViewById(R.id.ad_layout).performClick();
		assertEquals("market://details?id=com.realheroes.main", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.share_idea_us).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("ideas@apps.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
	}

	@Test
	public void storeLinksWithNoStoreAppToast() throws Exception {
		main = AppRun.launch();
		// Makes startActivity fail when no activity resolves the intent, as on a device without a
		// store app, which triggers the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		popup().getContentView().findViewById(R.id.popupreal_app_download).performClick();
		assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
		// The popup closes even when the link cannot be opened.
		assertFalse(popup().isShowing());
		// Both overflow menu items that open the store show the same toast.
		for (int item : new int[] { R.id.more_apps, R.id.more_rateus }) {
			ShadowToast.reset();
			shadowOf(main).clickMenuItem(item);
			assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
		}
		promoTab();
		ShadowToast.reset();
		main.findViewById(R.id.ad_layout).performClick();
		assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheStoreThePromoTabShowsUnsetFigures() throws Exception {
		// Stopping the service makes the fetch fail. arrive skips Services.start, and the finally
		// block restarts the service for later tests.
		Services.stop();
		try {
			main = AppRun.arrive();
			// A fixed wait gives the failed fetch time to end, since no figures will ever arrive
			// to poll for.
			Thread.sleep(500);
			// Unset figures leave the number slots blank in the format.
			assertEquals("Rating:  \n + Downloads", promoTab());
		} finally {
			Services.start();
		}
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Expects the same unset figures with the service up but no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		main = AppRun.arrive();
		Thread.sleep(500);
		assertEquals("Rating:  \n + Downloads", promoTab());
	}

	@Test
	public void popupShowsOncePerLaunch() throws Exception {
		main = AppRun.launch();
		PopupWindow first = popup();
		assertTrue(first.isShowing());
		first.getContentView().findViewById(R.id.close_icon).performClick();
		assertFalse(first.isShowing());

		// A second MainActivity in the same launch shows no new popup, so the latest popup is
		// still the first one.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first, popup());

		// Waits for the first launch's fetch so the second launch's popup has stored figures to
		// show.
		awaitFetch();
		main = AppRun.launch();
		PopupWindow second = popup();
		assertTrue(second.isShowing());
		assertEquals(FIGURES, ((TextView) second.getContentView().findViewById(R.id.popupreal_app_rating)).getText().toString());
		second.getContentView().findViewById(R.id.popupreal_app_download).performClick();
		// The popup's download link opens a different package than the promo tab's link.
		assertEquals("market://details?id=com.example.companionapp", shadowOf(main).getNextStartedActivity().getDataString());
		// The popup closes after its download link opens.
		assertFalse(second.isShowing());
	}
}
