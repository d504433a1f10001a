// Stand-in for the OAuth.io Android SDK (a sign-in service): told when its web dialog closes.
package io.oauth;

public interface OAuthCallback {
	void onFinished(boolean value);
}
