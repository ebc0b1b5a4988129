package com.zhiyanqianwen.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import chatbox.android.App;
import chatbox.android.JsBridge;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls this activity back with the result of a request; the result goes to the running
 * bridge as its what 3.
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainActivity must already be running: its bridge holds the registered API.
		bridge().wxApi.handleIntent(getIntent(), this);
	}

	/**
	 * Requests from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The bridge's handler, on its own looper, matches the answer to a waiting call; this
		// activity has no screen of its own, so it finishes.
		bridge().handler.obtainMessage(3, resp).sendToTarget();
		finish();
	}

	private JsBridge bridge() {
		return ((App) getApplication()).activity.bridge;
	}
}
