// Stand-in for the OAuth.io Android SDK (a sign-in service): it keeps its key and server address and
// shows pages in an in-app web dialog, telling the callback when the dialog closes.
package io.oauth;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public class OAuth {

	private final Context mContext;
	private String mPublicKey;
	private String mOAuthdURL;

	public OAuth(Context context) {
		mContext = context;
	}

	public void initialize(String publicKey) {
		mPublicKey = publicKey;
	}

	public void setOAuthdURL(String url) {
		mOAuthdURL = url;
	}

	public void openURL(final OAuthCallback callback, String url) {
		WebView page = new WebView(mContext);
		page.loadUrl(url);
		Dialog dialog = new Dialog(mContext);
		dialog.setContentView(page);
		dialog.setOnDismissListener(d -> callback.onFinished(true));
		dialog.show();
	}
}
