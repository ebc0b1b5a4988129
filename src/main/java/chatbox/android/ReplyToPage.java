package chatbox.android;

import android.webkit.WebView;

import com.alibaba.fastjson2.JSON;

/**
 * Hands a reply message to the page's WebViewJavascriptBridge.js; a null message reaches it as null.
 */
public final class ReplyToPage implements Runnable {
	public final Object message;
	public final WebView webView;

	public ReplyToPage(Object message, WebView webView) {
		this.message = message;
		this.webView = webView;
	}

	@Override
	public void run() {
		// The JSON text stands in the script as a literal, so a null message arrives as null;
		// evaluateJavascript must run on the WebView's thread.
		webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava("
				+ JSON.toJSONString(message) + ")", null);
	}
}
