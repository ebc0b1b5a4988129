/*
 * Runs on the bridge's worker thread and handles three message kinds. A what 1 message runs a page
 * request by its handler name, what 2 hands a finished reply to the WebView's own thread, and what
 * 3 turns a WeChat share result into the reply for the request that started it. Share requests
 * wait in bridge.responseCallbacks under their callbackId, which also travels as the WeChat
 * transaction, so a later what 3 can find and remove them. After what 1, a reply is queued only
 * when both callbackId and responseId are set.
 */
package chatbox.android;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.AbstractMap;
import java.util.HashMap;

public final class BridgeMessageHandler implements Handler.Callback {
	public final JsBridge bridge;
	public final WebView webView;
	public final IWXAPI wxApi;

	public BridgeMessageHandler(final JsBridge bridge, final WebView webView, final IWXAPI wxApi) {
		super();
		this.bridge = bridge;
		this.webView = webView;
		this.wxApi = wxApi;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The handler and the pending-share map come from the owning JsBridge, and every case
		// below runs on that handler's thread.
		Handler handler = bridge.handler;
		HashMap callbacks = bridge.responseCallbacks;
		WebViewJavascriptBridge.WVJBMessage wvjbMessage;
		String callbackId;
		AbstractMap map;
		switch (msg.what) {
			case 1:
				wvjbMessage = (WebViewJavascriptBridge.WVJBMessage) msg.obj;
				switch (wvjbMessage.handlerName) {
					case "device":
						// This request is answered at once: because responseId is copied from
						// callbackId below, the reply goes out at the end of this case.
						wvjbMessage.responseData = map = new JSONObject();
						map.put("sourceApp", "com.example.chat");
						map.put("sourceAppVersion", "2.1.3");
						map.put("osType", "Android");
						map.put("osVersion", Build.VERSION.RELEASE);
						map.put("model", Build.MODEL);
						map.put("brand", Build.BRAND);
						map.put("utmSource", "baidu");
						map.put("screenHeight", Resources.getSystem().getDisplayMetrics().heightPixels);
						map.put("screenWidth", Resources.getSystem().getDisplayMetrics().widthPixels);
						wvjbMessage.responseId = wvjbMessage.callbackId;
					break;
					case "WeChatShare":
						String platformType;
						wvjbMessage.responseData = new JSONObject();
						// The request data is turned into text and parsed as a JSON object that
						// holds url, title, descr and platformType.
						JSONObject params = JSON.parseObject(String.valueOf(wvjbMessage.data));
						WXWebpageObject webpageObject = new WXWebpageObject(params.getString("url"));
						WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
						mediaMessage.title = params.getString("title");
						mediaMessage.description = params.getString("descr");
						mediaMessage.thumbData = bridge.shareThumb;
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The callbackId serves as the transaction, so case 3 can match the result
						// back to this request.
						req.transaction = wvjbMessage.getCallbackId();
						req.message = mediaMessage;
						platformType = params.getString("platformType");
						// Only WechatSession picks the chat scene; any other value shares to the
						// timeline.
						switch (platformType) {
							case "WechatSession":
								req.scene = SendMessageToWX.Req.WXSceneSession;
							break;
							default:
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							break;
						}
						wxApi.sendReq(req);
						// the reply is sent once WeChat reports the share result
						callbacks.put(wvjbMessage.callbackId, wvjbMessage);
						// Clearing responseId makes the check below return without queueing what
						// 2.
						wvjbMessage.responseId = null;
					break;
					default:
						// An unknown name gets no response data, and whether a reply is still
						// queued depends on the responseId the page sent.
						Log.e("WVJB", "invalid handle name: " + wvjbMessage.handlerName);
				}
				if (wvjbMessage.callbackId == null || wvjbMessage.responseId == null) {
					return true;
				}
				handler.obtainMessage(2, wvjbMessage).sendToTarget();
			break;
			case 2:
				wvjbMessage = (WebViewJavascriptBridge.WVJBMessage) msg.obj;
				// Posting to the WebView moves the page-facing work off this worker thread and
				// onto the WebView's queue.
				webView.post(new ReplyToPage(wvjbMessage, webView));
			break;
			case 3:
				BaseResp resp = (BaseResp) msg.obj;
				callbackId = resp.transaction;
				// The entry is removed rather than read, so each pending share is answered at most
				// once; a repeated or unknown transaction finds nothing.
				if ((wvjbMessage = (WebViewJavascriptBridge.WVJBMessage)callbacks.remove(callbackId)) == null) {
					Log.e("WVJB", "get null from wait map");
				} else {
					wvjbMessage.responseId = callbackId;
					map = new JSONObject();
					// An errCode of 0 counts as success, and errStr goes back as the message text.
					map.put("is_success", resp.errCode == 0);
					map.put("message", resp.errStr);
					wvjbMessage.responseData = map;
				}
				handler.obtainMessage(2, wvjbMessage).sendToTarget();
			break;
		}
		return true;
	}
}
