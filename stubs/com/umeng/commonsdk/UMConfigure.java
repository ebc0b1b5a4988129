// Stand-in for the UMeng analytics SDK, which no registry here serves: it only logs what the app
// tells it, with the members the app calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		// Logs only; UMeng's real init starts the SDK.
		Log.i("UMeng", "init " + appKey + " " + channel + " " + deviceType);
	}

	public static void submitPolicyGrantResult(Context context, boolean granted) {
		Log.i("UMeng", "submitPolicyGrantResult " + granted);
	}
}
