/*
 * Shows the sign-in page in a WebView and checks every navigation for the callback address. When
 * the callback arrives, it exchanges the code query parameter for an access token, stores the
 * token under facebook_token in the shared token preferences, and closes with a toast. facebook()
 * builds the configured client that both this screen and Share use.
 */
package com.dalnerix.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalnerix.share.Share;

import java.util.concurrent.Callable;

import facebook4j.Facebook;
import facebook4j.FacebookFactory;
import facebook4j.auth.AccessToken;

/**
 * Facebook sign-in: shows the service's sign-in page, takes the code from the callback and keeps
 * the access token for Share.shareFacebook.
 */
public class FacebookNotifications extends Activity {

	static final String CALLBACK_URL = "https://callback.example/facebook";

	private Facebook facebook;

	/**
	 * Builds a new client on every call, with the app credentials and the publish_actions
	 * permission; nothing is cached.
	 */
	public static Facebook facebook() {
		Facebook facebook = new FacebookFactory().getInstance();
		facebook.setOAuthAppId("YOUR_APP_ID", "YOUR_APP_SECRET");
		facebook.setOAuthPermissions("publish_actions");
		return facebook;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebook = facebook();
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages other than the callback load normally in the WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				final String code = Uri.parse(url).getQueryParameter("code");
				// offUiThread waits until the exchange finishes and yields null on any failure,
				// which is reported as a failed sign-in.
				AccessToken token = Share.offUiThread(new Callable<AccessToken>() {
					public AccessToken call() throws Exception {
						return facebook.getOAuthAccessToken(code);
					}
				});
				if (token == null) {
					finish("Facebook sign-in failed.");
				} else {
					getSharedPreferences(Share.TOKENS, MODE_PRIVATE).edit()
							.putString("facebook_token", token.getToken()).commit();
					finish("Signed in to Facebook.");
				}
				// Returning true stops the WebView from loading the callback address itself.
				return true;
			}
		});
		webView.loadUrl(facebook.getOAuthAuthorizationURL(CALLBACK_URL));
	}

	/**
	 * Shows the message, then ends the screen; both outcomes of the callback end here.
	 */
	private void finish(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}
}
