package chatbox.android;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: creates App and MainActivity as Android does, then prints
 * what the screen holds. Run it with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		// setup runs create, start and resume, so the dialog from onCreate is already showing.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
		// Robolectric starts with no saved consent, so this is a first start: the consent dialog shows.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The shadow reads back the title and message, which AlertDialog itself does not expose.
		ShadowAlertDialog shown = shadowOf(dialog);
		System.out.println("Dialog: " + shown.getTitle() + "\n" + shown.getMessage());
		// The buttons exist only once the dialog is shown, which onCreate has done.
		System.out.println("Buttons: [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
				+ "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
	}
}
