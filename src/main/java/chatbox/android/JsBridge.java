/*
 * Connects page JavaScript to native code. The constructor loads the share thumbnail and starts a
 * dedicated worker thread whose Handler feeds BridgeMessageHandler. notice, which is exposed to
 * the page, parses each request and queues it there as what 1, so requests are handled one at a
 * time away from the calling thread. Replies reach the page later through that handler, not
 * through notice's return value.
 */
package chatbox.android;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson2.JSONObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhiyanqianwen.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class JsBridge {
	public final Handler handler;
	/**
	 * Holds pending share requests keyed by callbackId; BridgeMessageHandler writes and reads it.
	 */
	public final HashMap responseCallbacks = new HashMap();
	public final IWXAPI wxApi;
	public final byte[] shareThumb;

	public JsBridge(Context context, WebView webView, IWXAPI wxApi) {
		InputStream stream = context.getResources().openRawResource(R.drawable.ic_share);
		byte[] thumb = null;
		try {
            if (stream != null) {
                // The resource is read once into a 256 KiB buffer, and only the returned byte
                // count is copied, so shareThumb holds just the bytes read.
                byte[] buffer = new byte[256 * 1024];
                int len = stream.read(buffer);
                thumb = new byte[len];
                System.arraycopy(buffer, 0, thumb, 0, len);
            }
        } catch (IOException e) {
            // share without a thumbnail
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // continue regardless of error
            }
        }
		this.shareThumb = thumb;
		this.wxApi = wxApi;
		final HandlerThread workerThread = new HandlerThread("WVJB_Thread");
		workerThread.start();
		handler = new Handler(workerThread.getLooper(),
							new BridgeMessageHandler(this, webView, wxApi));
	}

	@JavascriptInterface
	public String notice(String json) {
		Log.d("WVJB", json);
		WebViewJavascriptBridge.WVJBMessage message;
		try {
			message = JSONObject.parseObject(
					json, WebViewJavascriptBridge.WVJBMessage.class);
			if (message != null && message.getHandlerName() != null) {
				// Only the request is queued here. "ok" means it was accepted; a parse failure or
				// a missing handlerName returns "error".
				handler.obtainMessage(1, message)
						.sendToTarget();
				return "ok";
			}

		} catch (Exception ex) {
			Log.e("WVJB", "notice ex...", ex);
		}
		return "error";
	}
}
