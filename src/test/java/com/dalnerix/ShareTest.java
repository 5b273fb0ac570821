/*
 * Exercises the main activity's options menu through Robolectric. Share items open a Yes/Cancel
 * dialog and then start a send intent, a chooser or a sign-in screen; link items start view
 * intents; back may open a companion-apps screen. Installed packages are faked with the shadow
 * package manager and lost connectivity with a null active network. Facebook and Twitter sign-ins
 * are completed against the local Services server, whose recorded posts the test compares with the
 * share text.
 */
package com.dalnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalnerix.activity.AppsActivity;
import com.dalnerix.activity.MainActivity;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.facebook.FacebookNotifications;
import com.dalnerix.main.R;
import com.dalnerix.twitter.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Services;

/** Sharing from the menu, the menu's links and the promo screen on back (J16 to J20). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private MainActivity main;

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with Robolectric's package manager so the app finds it installed;
		// removePackage later undoes this.
		shadowOf(main.getPackageManager()).installPackage(info);
	}

	/** Picks the menu item and answers its dialog, Yes or Cancel. */
	private Intent share(int item, boolean yes) {
		shadowOf(main).clickMenuItem(item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity gives null when nothing was started, which is how the tests show
		// that Cancel, a missing app or a direct post launched nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void messagingAppsAndMailGetTheShareText() throws Exception {
		main = AppRun.launch();
		// The share text comes from SharedPreferenceData and includes the current saying, which is
		// saying 1 at launch.
		String text = new SharedPreferenceData(main).getShareVani();
		assertTrue(text.contains("Saying 1: placeholder text."));
		install("com.whatsapp");
		install("com.viber.voip");
		for (String app : new String[] { "com.whatsapp", "com.viber.voip" }) {
			// Each Yes gives an ACTION_SEND aimed at that app's package and carrying the same
			// text.
			Intent send = share(app.equals("com.whatsapp") ? R.id.whatsapp_share : R.id.viber_share, true);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(app, send.getPackage());
			assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		}
		assertNull(share(R.id.whatsapp_share, false));
		// Mail goes through a chooser that wraps the send intent, so the text is read from its
		// EXTRA_INTENT.
		Intent chooser = share(R.id.gmail_share, true);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(main.getPackageManager()).removePackage("com.viber.voip");
		// Once the package is removed, Yes starts nothing and a toast reports that the app is
		// missing.
		assertNull(share(R.id.viber_share, true));
		assertEquals("The app is not installed.", ShadowToast.getTextOfLatestToast());
	}

	/** Signs in through the stand-in's page as a user would, then posts the share text. */
	@Test
	public void postAndTweetSignInFirstThenPost() throws Exception {
		main = AppRun.launch();
		int[] items = { R.id.facebook_share, R.id.twitter_share };
		Class<?>[] signIns = { FacebookNotifications.class, AuthActivity.class };
		for (int i = 0; i < items.length; i++) {
			// With no sign-in yet, Yes opens the sign-in activity instead of posting:
			// FacebookNotifications for Facebook and AuthActivity for Twitter.
			Intent signIn = share(items[i], true);
			assertEquals(signIns[i].getName(), signIn.getComponent().getClassName());
			Activity screen = AppRun.start(signIn);
			// The sign-in screen's content view holds a WebView as its first child, and the last
			// URL it loaded is the sign-in page.
			WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			// completeSignIn follows the page's link and returns the callback URL. The app's
			// WebViewClient must intercept that URL by returning true and must finish the screen.
			String callback = Services.completeSignIn(shadowOf(web).getLastLoadedUrl());
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
			assertTrue(screen.isFinishing());

			// After sign-in, Yes posts directly and starts nothing, and the server's first
			// recorded post equals the share text.
			assertNull(share(items[i], true));
			assertEquals("Posted Successfully", ShadowToast.getTextOfLatestToast());
			assertEquals(new SharedPreferenceData(main).getShareVani(), Services.posts().get(0));
			// Restarting the server drops every token and post, so posts().get(0) in the next
			// round is that round's own post.
			Services.stop();
			Services.start();
		}
		for (int i = 0; i < items.length; i++) {
			// After the loop, both items lead to their sign-in screens again instead of posting.
			assertEquals(signIns[i].getName(), share(items[i], true).getComponent().getClassName());
		}
	}

	@Test
	public void menuLinksNeedTheNetworkButSettingsDoNot() throws Exception {
		main = AppRun.launch();
		String[] links = { "market://search?q=pub:Example Publisher", "https://page.example/fanpage",
				"market://details?id=com.dalnerix.main" };
		int[] items = { R.id.more_apps, R.id.more_likeus, R.id.more_rateus };
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			assertEquals(links[i], shadowOf(main).getNextStartedActivity().getDataString());
		}
		shadowOf(main).clickMenuItem(R.id.more_feedback);
		// Feedback starts a chooser, and the wrapped intent carries the address as the
		// scheme-specific part of its data.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, a share item only shows a toast and starts nothing, while
		// Settings still opens its activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(main).clickMenuItem(R.id.whatsapp_share);
		assertEquals("Internet connection is required for this action.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(main).clickMenuItem(R.id.settings);
		assertEquals("com.dalnerix.activity.SettingsActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOffersTheCompanionAppsNotInstalled() throws Exception {
		main = AppRun.launch();
		// Back with neither companion app installed opens a screen that shows both app rows.
		main.onBackPressed();
		Activity apps = AppRun.next(main);
		assertEquals(View.VISIBLE, apps.findViewById(R.id.dinakkondukagga_app_layout).getVisibility());
		assertEquals(View.VISIBLE, apps.findViewById(R.id.realheores_app_layout).getVisibility());
		apps.findViewById(R.id.realheores_app_layout).performClick();
		assertEquals("market://details?id=com.realheroes.main", shadowOf(apps).getNextStartedActivity().getDataString());
		// Close finishes that screen, and AppRun.next then returns the main activity it goes back
		// to.
		apps.findViewById(R.id.close_icon).performClick();
		assertTrue(apps.isFinishing());
		main = (MainActivity) AppRun.next(apps);

		install("com.realheroes.main");
		main.onBackPressed();
		apps = AppRun.next(main);
		assertEquals(View.VISIBLE, apps.findViewById(R.id.dinakkondukagga_app_layout).getVisibility());
		// With one companion app installed, only the other row shows and the installed one is
		// GONE.
		assertEquals(View.GONE, apps.findViewById(R.id.realheores_app_layout).getVisibility());

		install("com.dinakkondukagga.main");
		main.onBackPressed();
		// With both companion apps installed, back starts nothing and finishes the main activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
