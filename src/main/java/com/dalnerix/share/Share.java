/*
 * Sends a text through other apps' send intents, or posts it to Facebook or Twitter. The posts use
 * the tokens that FacebookNotifications and AuthActivity stored in the TOKENS preferences. Network
 * posts go through offUiThread, which runs a call on a new thread and waits for its result; the
 * sign-in screens use it too. Each post method returns false when no token is stored or the call
 * fails.
 */
package com.dalnerix.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dalnerix.facebook.FacebookNotifications;
import com.dalnerix.twitter.AuthActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import facebook4j.Facebook;
import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

/**
 * Sends a text to other apps and services. The Facebook and Twitter tokens are the ones the
 * sign-in screens keep in the "Social_Tokens" preferences.
 */
public class Share {

	/**
	 * This preference file name is shared with both sign-in screens, and the key names they write
	 * must match the ones the post methods read.
	 */
	public static final String TOKENS = "Social_Tokens";

	Context context;

	public Share(Context context) {
		this.context = context;
	}

	/**
	 * Checks whether the package is installed by asking PackageManager for its info;
	 * NameNotFoundException means it is absent.
	 */
	public boolean isfound(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * setPackage fixes the target app, so no chooser appears. When that app is missing, a toast is
	 * shown and nothing is started.
	 */
	public void shareWhatsapp(String packageName, String message) {
		if (!isfound(packageName)) {
			Toast.makeText(context, "The app is not installed.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(intent);
	}

	public void shareGmail(String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(Intent.createChooser(intent, "Send email..."));
	}

	/**
	 * Posts on the signed-in user's wall; false when nobody is signed in or the post is refused.
	 */
	public boolean shareFacebook(final String message) {
		final String token = tokens().getString("facebook_token", null);
		// The && short-circuits, so with no token no thread is started. A call that throws makes
		// offUiThread return null, giving false; a completed call gives true.
		return token != null && offUiThread(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Facebook facebook = FacebookNotifications.facebook();
				facebook.setOAuthAccessToken(new facebook4j.auth.AccessToken(token, null));
				facebook.postStatusMessage(message);
				return true;
			}
		}) != null;
	}

	/**
	 * Tweets as the signed-in user; false when nobody is signed in or the tweet is refused.
	 */
	public boolean shareTwitter(final String message) {
		final String token = tokens().getString("twitter_token", null);
		final String secret = tokens().getString("twitter_secret", null);
		return token != null && offUiThread(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Twitter twitter = AuthActivity.twitter();
				// Twitter needs both the token and its secret, which AuthActivity stores together.
				twitter.setOAuthAccessToken(new AccessToken(token, secret));
				twitter.updateStatus(message);
				return true;
			}
		}) != null;
	}

	/**
	 * Opens the private preference file on each call, so tokens committed by the sign-in screens
	 * are seen.
	 */
	SharedPreferences tokens() {
		return context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE);
	}

	/**
	 * Runs a network call on a thread of its own and waits for it; null when it fails.
	 */
	public static <T> T offUiThread(Callable<T> call) {
		// FutureTask wraps the call so that get can return its value or rethrow its exception.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		try {
			// get blocks the calling thread until the worker thread ends. ExecutionException or
			// InterruptedException lands in the catch and gives null; a call that itself returns
			// null also gives null.
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
