// Stand-in for the UMeng push SDK, which no registry here serves: it only logs what the app tells
// it, with the members the app calls.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public final class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppStart() {
		// Logs only, unlike UMeng's push SDK.
		Log.i("UMeng", "push onAppStart");
	}
}
