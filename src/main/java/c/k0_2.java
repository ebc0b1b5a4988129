package c;

import android.webkit.WebView;

import com.alibaba.fastjson2.JSON;

/**
 * Hands a reply message to the page's WebViewJavascriptBridge.js; a null message reaches it as null.
 */
public final class k0_2 implements Runnable {
	public final Object message;
	public final WebView webView;

	// kind 3 is the only one posted: a reply to the page.
	public k0_2(Object message, int kind, WebView webView) {
		this.message = message;
		this.webView = webView;
	}

	@Override
	public void run() {
		webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava("
				+ JSON.toJSONString(message) + ")", null);
	}
}
