package chatbox.android;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The single Application of the process; App.activity and the static report state outlive any one
 * MainActivity.
 */
public final class App extends Application {
	// The UMeng keys are not part of this source: placeholders.
	public static final String UMENG_APP_KEY = "umeng-app-key";
	public static final String UMENG_CHANNEL = "official";
	public static final String UMENG_PUSH_SECRET = "umeng-push-secret";

	/**
	 * Static with one thread, so report runs never overlap; tests compare its queue size before
	 * and after rather than counting from zero.
	 */
	public static final ScheduledExecutorService reportExecutor = new ScheduledThreadPoolExecutor(1);
	// The signed-in user's uid and mobile, as the page last told them; null when nobody is signed in.
	public static final HashMap<String, String> reportLock = new HashMap<>();

	/**
	 * MainActivity.onCreate sets this; policyTask and WXEntryActivity reach the WebView and bridge
	 * through it, so both need it set first.
	 */
	public MainActivity activity;

	// Asks the page for its signed-in user; script evaluation must run on the WebView's own thread.
	public final Runnable policyTask = () -> activity.webView.post(() -> activity.webView.evaluateJavascript(
			"localStorage.getItem('userInfo')", new UserInfoCallback()));

	/**
	 * MainActivity calls this only when consent was saved on an earlier start.
	 */
	public void initSdks() {
		UMConfigure.init(this, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, UMENG_PUSH_SECRET);
	}
}
