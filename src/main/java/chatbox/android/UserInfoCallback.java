package chatbox.android;

import android.webkit.ValueCallback;

public final class UserInfoCallback implements ValueCallback<String> {
	@Override
	public void onReceiveValue(String result) {
		x0.i_2 map;
		// Blank or null input clears both fields below.
		if (result != null && (result = result.trim()).isEmpty() == false) {
			// The input is unwrapped into a string first, then parsed as an object.
			if ((map = x0.a_2.c((String) x0.i_2.p(String.class, result.trim()))) != null) {
				App.reportLock.put("uid", map.n("userId"));
				App.reportLock.put("mobile", map.n("mobile"));
				return;
			}
		}
		App.reportLock.put("uid", null);
		App.reportLock.put("mobile", null);
	}
}
