/*
 * Signs in to Twitter in two OAuth round trips. First it fetches a request token for the callback
 * address and loads that token's authentication page in a WebView. When the page reaches the
 * callback, it exchanges the oauth_verifier parameter, together with the same request token, for
 * an access token. The token and its secret go into the shared TOKENS preferences, and the screen
 * closes with a toast. twitter() builds the configured client for this screen and for Share.
 */
package com.dalnerix.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalnerix.share.Share;

import java.util.concurrent.Callable;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in: shows the service's sign-in page for a request token, takes the verifier from
 * the callback and keeps the access token for Share.shareTwitter.
 */
public class AuthActivity extends Activity {

	static final String CALLBACK_URL = "https://callback.example/twitter";

	private Twitter twitter;
	/**
	 * Kept in a field because the exchange in the callback must use the same request token that
	 * produced the sign-in page.
	 */
	private RequestToken requestToken;

	/**
	 * Builds a new client on every call with the app's consumer key and secret; no access token is
	 * attached here.
	 */
	public static Twitter twitter() {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		return twitter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = twitter();
		// Runs before any view is set, and on failure the screen closes at once with a toast.
		requestToken = Share.offUiThread(new Callable<RequestToken>() {
			public RequestToken call() throws Exception {
				return twitter.getOAuthRequestToken(CALLBACK_URL);
			}
		});
		if (requestToken == null) {
			finish("Twitter sign-in failed.");
			return;
		}
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the callback is intercepted; every other page loads in the WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				AccessToken token = Share.offUiThread(new Callable<AccessToken>() {
					public AccessToken call() throws Exception {
						return twitter.getOAuthAccessToken(requestToken, verifier);
					}
				});
				if (token == null) {
					finish("Twitter sign-in failed.");
				} else {
					// The token and secret are committed together because shareTwitter needs both.
					getSharedPreferences(Share.TOKENS, MODE_PRIVATE).edit()
							.putString("twitter_token", token.getToken())
							.putString("twitter_secret", token.getTokenSecret()).commit();
					finish("Signed in to Twitter.");
				}
				// Returning true keeps the WebView from loading the callback address itself.
				return true;
			}
		});
		webView.loadUrl(requestToken.getAuthenticationURL());
	}

	private void finish(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}
}
