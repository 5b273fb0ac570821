/*
 * Stand-in for the ad SDK's AdRequest (stubs/, see README): the members this app calls only.
 * It carries nothing; no ad network is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
