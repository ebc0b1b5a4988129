/*
 * End-to-end tests of the JavaScript bridge. Page messages go in through JsBridge.notice as JSON
 * strings. The bridge handles them on its handler's looper. Replies return as a script evaluated
 * in the WebView. pageReceives drains the two loopers and gives the last script. reply unwraps it,
 * parses the JSON, matches responseId with the caller's callbackId and returns responseData.
 * WeChat round trips are played out by reading the intent the SDK starts, then handing a response
 * to WXEntryActivity.
 */
package chatbox.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zhiyanqianwen.android.wxapi.WXEntryActivity;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private static final String REPLY = "WebViewJavascriptBridge._handleMessageFromJava(";

	private MainActivity activity;
	private JsBridge page;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The object MainActivity registered under "JsBridge", the one the page's script calls.
		page = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("JsBridge");
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	/** Runs the bridge's worker, then the WebView's thread; gives the last script evaluated in the page. */
	private String pageReceives() {
		// The worker goes first, because its reply reaches the page only through the WebView's
		// thread; the other order would leave that reply unrun.
		shadowOf(activity.bridge.handler.getLooper()).idle();
		shadowOf(getMainLooper()).idle();
		return shadowOf(activity.webView).getLastEvaluatedJavascript();
	}

	private JSONObject reply(String callbackId) {
		final String script = pageReceives();
		assertTrue(script, script.startsWith(REPLY));
		// A script such as the REPLY prefix plus {...} plus ")" loses the prefix and the last
		// character, leaving just the JSON message.
		final JSONObject reply = JSON.parseObject(script.substring(REPLY.length(), script.length() - 1));
		assertEquals(callbackId, reply.getString("responseId"));
		return reply.getJSONObject("responseData");
	}

	/** WeChat's answer, handed to the callback activity as the SDK does. */
	private void weChatAnswers(String transaction, int errCode) {
		final SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = transaction;
		resp.errCode = errCode;
		resp.errStr = "err " + errCode;
		// setup runs onCreate, which hands the test's empty intent to the WeChat API. onResp is
		// then called the way the SDK would, and it passes the response to the bridge as message
		// what 3.
		Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
	}

	private Bundle share(String callbackId, String platformType) {
		// Kept so assertSame can prove no new script was evaluated while the share waits for
		// WeChat.
		final String before = shadowOf(activity.webView).getLastEvaluatedJavascript();
		assertEquals("ok", page.notice("{\"handlerName\":\"WeChatShare\",\"callbackId\":\"" + callbackId
				+ "\",\"data\":{\"url\":\"https://m.app.example/p\",\"title\":\"Hi\",\"platformType\":\""
				+ platformType + "\"}}"));
		assertSame("no reply before WeChat answers", before, pageReceives());
		final Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		// The callbackId travels as WeChat's transaction; weChatAnswers returns it in
		// resp.transaction so the bridge can find the waiting call.
		assertEquals(callbackId, sent.getStringExtra("_wxapi_basereq_transaction"));
		return sent.getExtras();
	}

	@Test
	public void everyPageLoadInjectsTheBridgeScript() {
		// Set true first, so the false after onPageFinished shows the client cleared it.
		activity.ready = true;
		shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://m.app.example");
		assertFalse(activity.ready);
		final String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
		assertTrue(script.contains("JsBridge.notice(JSON.stringify(message))") && script.contains("_handleMessageFromJava"));
	}

	@Test
	public void weixinLinksOpenOutsideAndOthersStay() {
		final WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("weixin://dl/chat")));
		final Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("weixin://dl/chat", opened.getDataString());
		// An in-site URL and a foreign one both stay in the WebView, but only the foreign one is
		// logged under "WV".
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://m.app.example/home")));
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/")));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logged("WV", "https://other.example/") && !logged("WV", "https://m.app.example/home"));
	}

	private static WebResourceRequest request(String url) {
		// Every method of the proxy returns the parsed Uri, so getUrl yields the test URL.
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
	}

	@Test
	public void deviceAnswersThePageCallback() {
		// notice answers "ok" at once; the device data arrives later through the loopers.
		assertEquals("ok", page.notice("{\"handlerName\":\"device\",\"data\":{},\"callbackId\":\"cb_1\"}"));
		final JSONObject device = reply("cb_1");
		assertEquals("Android", device.getString("osType"));
		assertTrue(device.containsKey("model") && device.getIntValue("screenWidth") > 0);
	}

	@Test
	public void weChatShareSendsTheWebpageAndAnswersOnce() {
		// "WechatSession" sends to the session scene, and "WechatTimeline" below sends to the
		// timeline scene.
		Bundle sent = share("cb_2", "WechatSession");
		assertEquals("https://m.app.example/p", sent.getString("_wxwebpageobject_webpageUrl"));
		assertEquals("Hi", sent.getString("_wxobject_title"));
		// A thumbnail is sent even though the page passed no image.
		assertTrue(sent.getByteArray("_wxobject_thumbdata").length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		weChatAnswers("cb_2", 0);
		assertTrue(reply("cb_2").getBoolean("is_success"));

		sent = share("cb_3", "WechatTimeline");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		// Error code -2 gives is_success false, with the response's errStr passed on as the
		// message.
		weChatAnswers("cb_3", -2);
		final JSONObject answer = reply("cb_3");
		assertFalse(answer.getBoolean("is_success"));
		assertEquals("err -2", answer.getString("message"));
		// A second answer finds no waiting call: logged, and the page gets null, which it ignores.
		weChatAnswers("cb_3", 0);
		assertEquals(REPLY + "null)", pageReceives());
		assertTrue(logged("WVJB", "get null from wait map"));
	}

	@Test
	public void badCallsGetErrorOrNoReply() {
		// Unparsable JSON, and a message with no handlerName, are refused at once with "error". An
		// unknown handler is accepted with "ok" but only logged. No script was evaluated, so the
		// last one stays null.
		assertEquals("error", page.notice("{not json"));
		assertEquals("error", page.notice("{\"callbackId\":\"cb_4\"}"));
		assertEquals("ok", page.notice("{\"handlerName\":\"nothing\",\"callbackId\":\"cb_5\"}"));
		assertNull(pageReceives());
		assertTrue(logged("WVJB", "invalid handle name: nothing"));
	}
}
