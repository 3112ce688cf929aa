/*
 * Signs the user in to Twitter by OAuth inside a WebView and keeps the session in the private
 * "twitter_login" preferences. onCreate gets a request token bound to the callback URL and loads
 * its authorization page. The WebViewClient catches the redirect to that URL and trades its
 * oauth_verifier for an access token, whose token and secret it stores. The activity finishes with
 * RESULT_OK only when that trade succeeds. The static helpers read the stored pair back, and other
 * classes use them without starting the activity.
 */
package com.jp.selfieshare;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class LoginActivity extends Activity {

	static final String PREFERENCES = "twitter_login";

	Twitter twitter;
	RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(Camera_Capture_Activity.TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(Camera_Capture_Activity.TWITTER_CONSUMER_SECRET);
		twitter = new TwitterFactory(builder.build()).getInstance();
		try {
			// If this fails, the activity finishes before any WebView is set up, so the caller
			// gets the default cancelled result.
			requestToken = twitter.getOAuthRequestToken(Camera_Capture_Activity.TWITTER_CALLBACK_URL);
		} catch (TwitterException e) {
			e.printStackTrace();
			finish();
			return;
		}

		WebView webView = findViewById(R.id.login_webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every other page, such as the sign-in
				// form, on its own.
				if (!url.startsWith(Camera_Capture_Activity.TWITTER_CALLBACK_URL)) {
					return false;
				}
				// The callback URL carries the verifier when the user authorized the app.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// When the user denies, the redirect is, for example, the callback URL plus
				// "?denied=1" with no verifier; nothing is stored and the result stays cancelled.
				if (verifier != null) {
					try {
						AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
						// commit writes synchronously, so isActive already sees the token when the
						// caller handles this activity's result.
						getPreferences(LoginActivity.this).edit()
								.putString("access_token", accessToken.getToken())
								.putString("access_token_secret", accessToken.getTokenSecret())
								.commit();
						setResult(RESULT_OK);
					} catch (TwitterException e) {
						e.printStackTrace();
					}
				}
				finish();
				// true keeps the WebView from trying to load the callback URL itself.
				return true;
			}
		});
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Only checks that a token is stored, not that Twitter still accepts it.
	 */
	static boolean isActive(Context context) {
		return getAccessToken(context) != null;
	}

	static String getAccessToken(Context context) {
		return getPreferences(context).getString("access_token", null);
	}

	static String getAccessTokenSecret(Context context) {
		return getPreferences(context).getString("access_token_secret", null);
	}
}
