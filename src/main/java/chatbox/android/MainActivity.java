/*
 * Builds the app's one screen: a WebView with JavaScript and DOM storage that loads the site and
 * reaches Java through JsBridge, which also gets the registered WeChat API handle. The activity
 * publishes itself on App, so App's report task and WXEntryActivity reach its webView and bridge
 * from there. A "policy" flag in the "app" preferences picks the start path. Stored consent starts
 * the SDKs, the repeating user report and push right away. Otherwise a dialog waits for agree or
 * decline.
 */
package chatbox.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.zhiyanqianwen.android.R;

import java.util.concurrent.TimeUnit;

public final class MainActivity extends Activity {
	// The WeChat app id is not part of this source: a placeholder.
	public static final String WX_APP_ID = "wx0000000000000000";

	/**
	 * Cleared by BridgeWebViewClient each time a page finishes loading, as BridgeTest checks.
	 */
	public boolean ready;
	public WebView webView;
	public SharedPreferences prefs;
	public App app;
	public JsBridge bridge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		// Set before anything is scheduled, because policyTask and WXEntryActivity dereference
		// app.activity.
		app.activity = this;
		prefs = getSharedPreferences("app", MODE_PRIVATE);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		wxApi.registerApp(WX_APP_ID);
		bridge = new JsBridge(this, webView, wxApi);
		// The injected WebViewJavascriptBridge.js calls Java under this name.
		webView.addJavascriptInterface(bridge, "JsBridge");
		webView.setWebViewClient(new BridgeWebViewClient(this));
		webView.setWebChromeClient(new LogChromeClient());
		setContentView(webView);
		webView.loadUrl("https://m.app.example");
		if (prefs.getBoolean("policy", false)) {
			// Consent was given on an earlier start: do what agreeing does.
			app.initSdks();
			// First run after 3 seconds, then 30 seconds after each run ends.
			App.reportExecutor.scheduleWithFixedDelay(app.policyTask, 3, 30, TimeUnit.SECONDS);
			PushAgent.getInstance(this).onAppStart();
		} else {
			// Not cancelable, so only a button closes it; PolicyDialogListener gets 0 for agree
			// and 1 for decline.
			new AlertDialog.Builder(this)
					.setTitle(R.string.policy_title)
					.setMessage(R.string.policy_message)
					.setCancelable(false)
					.setPositiveButton(R.string.agree, new PolicyDialogListener(this, 0))
					.setNegativeButton(R.string.decline, new PolicyDialogListener(this, 1))
					.show();
		}
	}
}
