/*
 * Takes a string result and stores the user's userId and mobile in App.reportLock, or sets both to
 * null when the result is empty or does not parse to an object.
 */
package chatbox.android;

import android.webkit.ValueCallback;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

public final class UserInfoCallback implements ValueCallback<String> {
	@Override
	public void onReceiveValue(String result) {
		JSONObject map;
		if (result != null && (result = result.trim()).isEmpty() == false) {
			// The value is first read as a JSON string, which removes one level of quoting, and
			// then parsed as an object; for example "{\"userId\":\"7\"}" unwraps to
			// {"userId":"7"}, giving uid 7 and mobile null.
			if ((map = JSON.parseObject(JSONObject.parseObject(result.trim(), String.class))) != null) {
				App.reportLock.put("uid", map.getString("userId"));
				App.reportLock.put("mobile", map.getString("mobile"));
				return;
			}
		}
		App.reportLock.put("uid", null);
		App.reportLock.put("mobile", null);
	}
}
