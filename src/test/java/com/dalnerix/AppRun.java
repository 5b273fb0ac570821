/*
 * Lets the tests bring up MainActivity the way the launcher would. launch starts Services first;
 * arrive sends the launcher intent, waits out the splash on the main looper, then follows the
 * intent the splash started. Every activity started here runs its full lifecycle, and the main
 * looper is drained so posted work has run.
 */
package com.dalnerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalnerix.activity.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Services;

/**
 * Runs the app as its users do: the stand-in services up, the launcher activity from the
 * manifest, the splash time passed, then the activity it starts.
 */
public class AppRun {

	/** Launches the app with the stand-in services up and returns the main screen. */
	public static MainActivity launch() throws Exception {
		Services.start();
		return arrive();
	}

	/** Launches the app as things are and returns the main screen it arrives at. */
	public static MainActivity arrive() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Advances the paused main looper by three seconds so the delayed work the splash posted
		// runs and starts the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The cast fails if the splash started anything other than MainActivity.
		return (MainActivity) next(splash);
	}

	/** Starts the activity that from last started, as the system would, and returns it. */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the recorded queue, so each started intent
		// is followed once.
		return start(shadowOf(from).getNextStartedActivity());
	}

	public static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component name, so the intent must be explicit. setup
		// runs create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Idles the main looper so messages posted during startup have run before the caller
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
