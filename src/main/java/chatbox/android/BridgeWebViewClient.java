/*
 * Hooks page loading in the WebView. After each page finishes, it clears the activity's ready flag
 * and injects the bridge script from assets; links with the weixin scheme are sent to an outside
 * app instead of being loaded.
 */
package chatbox.android;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class BridgeWebViewClient extends WebViewClient {
	public final MainActivity activity;
	public BridgeWebViewClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		activity.ready = false;
		// The asset is read line by line and rejoined with newlines so the script runs as one
		// block; a read failure is only logged, and the page then runs without the script.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
			activity.getAssets().open("WebViewJavascriptBridge.js")))) {
			StringBuilder buff = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				buff.append(line).append("\n");
			}
			activity.webView.evaluateJavascript(buff.toString(), null);
		} catch (IOException e) {
			Log.e("WV", "WebViewJavascriptBridge.js", e);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest req) {
		if (req.getUrl().toString().startsWith("https://m.app.example") == false) {
			Log.d("WV", req.getUrl().toString());
		}
		if (req.getUrl().getScheme().equals("weixin")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(req.getUrl());
			activity.startActivity(intent);
			// Returning true tells the WebView not to load this URL itself.
			return true;
		}
		return super.shouldOverrideUrlLoading(webView, req);
	}
}
