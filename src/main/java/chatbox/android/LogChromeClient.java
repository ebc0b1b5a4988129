/*
 * Overrides console and progress callbacks but only passes each call on to WebChromeClient.
 */
package chatbox.android;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class LogChromeClient extends WebChromeClient {
	@Override
	public boolean onConsoleMessage(ConsoleMessage msg) {
		return super.onConsoleMessage(msg);
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		super.onProgressChanged(webView, newProgress);
	}
}
