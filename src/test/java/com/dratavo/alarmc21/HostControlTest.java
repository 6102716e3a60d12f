/*
 * Robolectric tests for the host control screen, SYSTEMActivity. Each test saves one host to the
 * stored list, taps that host on the list screen, and builds SYSTEMActivity from the intent the
 * tap started. A button is found by matching its label text anywhere in the window. Any SMS that a
 * press sends is read back from the shadow SmsManager, which setUp registers as a binder service
 * and clears before each test. Other tests cover the zone-name dialog, the call and message
 * intents, the send-report receivers across the activity lifecycle, and two input validators.
 */
package com.dratavo.alarmc21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostControlTest {
	/**
	 * The host's phone number. sent() asserts that every captured SMS goes to this number, so
	 * open(String) with another number suits only tests that read no sent message.
	 */
	private static final String NUMBER = "13800000001";
	/**
	 * Kept so that a test can pause, stop and destroy the same activity that open built.
	 */
	private ActivityController<SYSTEMActivity> control;
	private ShadowSmsManager sms;

	@Before
	public void giveTheDeviceAnSmsService() {
		// Called reflectively so that TelephonyManager does not reuse a cached service handle, and
		// the binder added on the next line is the one that gets looked up.
		ReflectionHelpers.callStaticMethod(TelephonyManager.class, "disableServiceHandleCaching");
		// A null proxy registered under the "isms" name gives SmsManager a service to reach, and
		// the shadow records the parameters of each text sent.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
		sms = shadowOf(SmsManager.getDefault());
		// Clearing here means sent() sees only messages that this test caused.
		sms.clearLastSentTextMessageParams();
	}

	/** Taps the host on the list, as a user does outside edit mode. */
	private SYSTEMActivity open() {
		return open(NUMBER);
	}

	/**
	 * Writes exactly one host through HostListTest.save, so row 0 is that host. It then taps the
	 * row outside edit mode and sets up SYSTEMActivity from the intent that ShowEdit started.
	 */
	private SYSTEMActivity open(String number) {
		HostListTest.save(new Host("Home", number, "1234"));
		ShowEdit list = Robolectric.buildActivity(ShowEdit.class).setup().get();
		((ListView) list.findViewById(R.id.menuselect)).performItemClick(HostListTest.row(list, 0), 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		control = Robolectric.buildActivity(SYSTEMActivity.class, intent).setup();
		return control.get();
	}

	/**
	 * Depth-first search of the view tree for the first Button whose text equals label exactly. It
	 * returns null when there is no match, so press then fails with a NullPointerException.
	 */
	private static Button button(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * label is a string resource id, resolved through the activity so the match uses the same text
	 * the button shows.
	 */
	private static void press(SYSTEMActivity activity, int label) {
		button(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
	}

	/**
	 * Returns the text of the last SMS since the last clear, or null when none was sent, and also
	 * checks that its destination is NUMBER.
	 */
	private String sent() {
		ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
		if (params == null) {
			return null;
		}
		assertEquals(NUMBER, params.getDestinationAddress());
		return params.getText();
	}

	@Test
	public void commandButtonsEachSendPasswordAndCode() {
		SYSTEMActivity activity = open();
		// labels and codes are parallel arrays. Each button must send the password "1234" followed
		// by its code, so Disarm sends "12340" and Inquiry sends "1234C".
		int[] labels = {R.string.Disarm, R.string.stay_arm, R.string.AwayArm, R.string.Inquiry, R.string.relay};
		String[] codes = {"0", "2", "1", "C", "8"};
		for (int i = 0; i < labels.length; i++) {
			press(activity, labels[i]);
			assertEquals("1234" + codes[i], sent());
			// Clearing between presses makes each assertion see only its own press.
			sms.clearLastSentTextMessageParams();
		}
	}

	@Test
	public void aSendThatThrowsIsReportedAsFailed() {
		// With an empty host number the send fails inside the activity, which must show the
		// sendSMSFail toast.
		SYSTEMActivity activity = open("");
		press(activity, R.string.Disarm);
		assertEquals(activity.getString(R.string.sendSMSFail), ShadowToast.getTextOfLatestToast());
	}

	private EditText field(AlertDialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	/**
	 * Opens the EditZoneInfo dialog and fills the zone, name and code fields, leaving the OK or
	 * Cancel click to the caller.
	 */
	private AlertDialog zoneDialog(SYSTEMActivity activity, String zone, String name, String code) {
		press(activity, R.string.EditZoneInfo);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		field(dialog, R.id.probe_code_et).setText(zone);
		field(dialog, R.id.probe_name_et).setText(name);
		field(dialog, R.id.cid_code_et).setText(code);
		return dialog;
	}

	@Test
	public void zoneNameOkSendsTheCommandAndCloses() {
		SYSTEMActivity activity = open();
		AlertDialog dialog = zoneDialog(activity, "3", "Door", "5");
		dialog.findViewById(R.id.ok_btn).performClick();
		// Zone "3" is zero-padded to two digits and code "5" to three: "1234" + "#" + "03" +
		// "Door" + "*" + "005" + "#".
		assertEquals("1234#03Door*005#", sent());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void zoneNameRefusesZoneOutOfRangeOrNotANumberAndCancelCloses() {
		SYSTEMActivity activity = open();
		// Zone 24 is refused: the formatError toast shows and the dialog stays open.
		AlertDialog dialog = zoneDialog(activity, "24", "Door", "5");
		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals(activity.getString(R.string.formatError), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		field(dialog, R.id.probe_code_et).setText("3");
		// The zone is valid now, so only the non-numeric code "x" can cause the second refusal.
		field(dialog, R.id.cid_code_et).setText("x");
		// The toast is reset so the next assertion checks a new toast, not the one from the first
		// refusal.
		ShadowToast.reset();
		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals(activity.getString(R.string.formatError), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Neither refused attempt sent an SMS.
		assertNull(sent());

		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void callCheckSmsAndBack() {
		SYSTEMActivity activity = open();
		press(activity, R.string.Monitor);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://" + NUMBER, call.getDataString());

		press(activity, R.string.check_sms);
		Intent messages = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, messages.getAction());
		// The check-SMS button opens the system messaging list through ACTION_MAIN with the
		// mms-sms directory type.
		assertEquals("vnd.android-dir/mms-sms", messages.getType());

		press(activity, R.string.Back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sendReportsReachTheReceiversUntilTheScreenIsDestroyed() {
		SYSTEMActivity activity = open();
		// The action strings must match exactly those the activity registers for. Each receiver
		// logs its action under the "acnName:" tag, and the log must list them in the order sent.
		String[] actions = {"SMS_SEND_ACTIOIN", "SMS_DELIVERED_ACTION"};
		for (String action : actions) {
			activity.sendBroadcast(new Intent(action));
		}
		// Idling the main looper delivers the queued broadcasts before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> received = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("acnName:")) {
			received.add(item.msg);
		}
		assertEquals(Arrays.asList(actions), received);

		// After destroy, no receiver may remain registered for either action.
		control.pause().stop().destroy();
		for (String action : actions) {
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
		}
	}

	@Test
	public void validateBasicTakesOneTo69Characters() {
		// The bounds are 1 to 69 characters: the empty string is refused, 69 is accepted and 70 is
		// refused.
		assertFalse(ContentValidate.validateBasic(""));
		// new char[69] holds 69 NUL characters, and replace turns each one into 'a'.
		assertTrue(ContentValidate.validateBasic(new String(new char[69]).replace('\0', 'a')));
		assertFalse(ContentValidate.validateBasic(new String(new char[70]).replace('\0', 'a')));
	}

	@Test
	public void isMobileNoTakesListedPrefixesWithElevenDigits() {
		assertTrue(EditAccount.isMobileNO("13812345678"));
		// "154" is not an accepted prefix, and the next line shows that ten digits with a valid
		// prefix are refused too.
		assertFalse(EditAccount.isMobileNO("15412345678"));
		assertFalse(EditAccount.isMobileNO("1381234567"));
	}
}
