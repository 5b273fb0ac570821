/*
 * Stand-in for the ad SDK's AdListener (stubs/, see README): the callback this app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
