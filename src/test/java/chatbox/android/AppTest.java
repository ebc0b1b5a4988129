/*
 * Robolectric tests of the start path. start() drives MainActivity through its lifecycle.
 * clickConsent presses a dialog button and drains the main looper. logged reads the lines the
 * UMeng classes write under their tag. App.reportExecutor is static and outlives each test in the
 * JVM, so every test compares the queue size with the size taken before it acted rather than with
 * a fixed count.
 */
package chatbox.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.webkit.ValueCallback;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The cast holds because App creates this executor as a ScheduledThreadPoolExecutor.
	 */
	private static final ScheduledThreadPoolExecutor reports = (ScheduledThreadPoolExecutor) App.reportExecutor;

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static AlertDialog clickConsent(int button) {
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// The click's work runs through the main looper; idling lets it finish before the caller
		// asserts.
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	private static boolean logged(String text) {
		return BridgeTest.logged("UMeng", text);
	}

	/** The SDKs started and the report task scheduled. */
	private static void assertSdksStarted(int tasksBefore) {
		assertTrue(logged("init " + App.UMENG_APP_KEY) && logged("push onAppStart"));
		// Exactly one new queued task means one schedule of policyTask, for example 2 before and 3
		// after.
		assertEquals(tasksBefore + 1, reports.getQueue().size());
	}

	@Test
	public void firstStartLoadsThePageAndAsksForConsent() {
		final MainActivity activity = start();
		final ShadowWebView web = shadowOf(activity.webView);
		assertEquals("https://m.app.example", web.getLastLoadedUrl());
		assertSame(activity.bridge, web.getJavascriptInterface("JsBridge"));
		assertTrue(web.getWebViewClient() instanceof BridgeWebViewClient);
		assertTrue(web.getWebChromeClient() instanceof LogChromeClient);
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		// "init" matches any init line, so no match means initSdks was not called before consent.
		assertFalse(logged("init"));
	}

	@Test
	public void agreeSavesConsentAndStartsTheSdks() {
		final MainActivity activity = start();
		final int tasks = reports.getQueue().size();
		assertFalse(clickConsent(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertTrue(activity.prefs.getBoolean("policy", false));
		assertSdksStarted(tasks);
	}

	@Test
	public void declineReportsRefusalAndKillsTheProcess() {
		start();
		clickConsent(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(logged("submitPolicyGrantResult false"));
		// Robolectric records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(logged("init"));
	}

	@Test
	public void startAfterConsentAsksNothing() {
		// commit writes at once under the same file name and mode MainActivity reads, so onCreate
		// sees consent.
		RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE)
				.edit().putBoolean("policy", true).commit();
		final int tasks = reports.getQueue().size();
		start();
		// No dialog was built at all, so the latest one is null.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertSdksStarted(tasks);
	}

	@Test
	public void policyTaskKeepsThePagesSignedInUser() {
		final MainActivity activity = start();
		// Run directly instead of waiting out the executor's delay; its post lands on the main
		// looper, which the idle drains.
		activity.app.policyTask.run();
		shadowOf(getMainLooper()).idle();
		final ShadowWebView web = shadowOf(activity.webView);
		assertEquals("localStorage.getItem('userInfo')", web.getLastEvaluatedJavascript());
		final ValueCallback<String> callback = web.getLastEvaluatedJavascriptCallback();
		// evaluateJavascript returns its result JSON-encoded, so the stored string arrives quoted
		// and escaped; its userId ends up under the key "uid".
		callback.onReceiveValue("\"{\\\"userId\\\":\\\"u1\\\",\\\"mobile\\\":\\\"138\\\"}\"");
		assertEquals("u1", App.reportLock.get("uid"));
		assertEquals("138", App.reportLock.get("mobile"));
		// "null" is what a missing localStorage key evaluates to, and a blank string is checked
		// too; mobile is refilled each pass so every clearing is observed.
		for (String nobody : new String[] {"null", " "}) {
			App.reportLock.put("mobile", "138");
			callback.onReceiveValue(nobody);
			assertNull(App.reportLock.get("uid"));
			assertNull(App.reportLock.get("mobile"));
		}
	}
}
