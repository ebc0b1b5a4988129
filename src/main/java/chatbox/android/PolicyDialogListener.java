/*
 * Handles a button of the privacy-policy dialog. The action is fixed by the index given at
 * construction, not by the clicked button. Index 0 records consent, starts the SDKs, schedules
 * policyTask every 30 seconds after 3 seconds and starts push; any other index reports refusal to
 * Umeng and ends the process.
 */
package chatbox.android;

import android.content.DialogInterface;
import android.os.Process;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.util.concurrent.TimeUnit;

public final class PolicyDialogListener implements DialogInterface.OnClickListener {
	public final int index;
	public final MainActivity activity;

	public PolicyDialogListener(final MainActivity act, final int type) {
		this.index = type;
		this.activity = act;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (index) {
			case 0:
				activity.prefs.edit().putBoolean("policy", true).apply();
				activity.app.initSdks();
				App.reportExecutor.scheduleWithFixedDelay(
									activity.app.policyTask,
									3, 30, TimeUnit.SECONDS);
				PushAgent.getInstance(activity).onAppStart();
				dialog.dismiss();
			break;
			default:
				UMConfigure.submitPolicyGrantResult(
									activity.getApplicationContext(), false);
				Process.killProcess(Process.myPid());
		}
	}
}
