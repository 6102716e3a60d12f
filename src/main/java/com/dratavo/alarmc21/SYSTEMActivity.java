package com.dratavo.alarmc21;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

public class SYSTEMActivity extends Activity {
	private ProgressDialog mProDialog;

	private Host mHost;
	private LayoutInflater mInflater;
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	private MyServiceReceiver mReceiver01;
	private IntentFilter mFilter01;
	private MyServiceReceiver mReceiver02;
	private IntentFilter mFilter02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout1);
		// host chosen on the list screen
		mHost = ShowEdit.HOSTS.get(getIntent().getIntExtra("account", -1));
        mInflater=getLayoutInflater();
        // Sent and delivered reports come back as broadcasts with these actions, so both receivers
        // must be registered before any command is sent.
        IntentFilter mFilter01=new IntentFilter(SMS_SEND_ACTIOIN);
        mReceiver01=new MyServiceReceiver();
        registerReceiver(mReceiver01, mFilter01);
        IntentFilter mFilter011=new IntentFilter(SMS_DELIVERED_ACTION);
        mReceiver02=new MyServiceReceiver();
        registerReceiver(mReceiver02, mFilter011);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered together, and only when both exist.
		if(mReceiver01!=null&&mReceiver02!=null){
		unregisterReceiver(mReceiver01);
		unregisterReceiver(mReceiver02);
		}
	}

	public void onBack(View v) {
		finish();
	}

	public void onDisarm(View v) {
		String cmd;
		// Every command is built from the host's password and sent to the host's number as SMS;
		// the buttons differ only in which command they build.
		cmd = ContentValidate.getDisarmCmd(mHost.hostPassword);
		sendSMS(mHost.hostNumber, cmd);
		
	}

	public void onStayArm(View v) {
		String cmd;
		cmd = ContentValidate.getStayArmCmd(mHost.hostPassword);
		sendSMS(mHost.hostNumber, cmd);
		
	}

	public void onAwayArm(View v) {
		String cmd;
		cmd = ContentValidate.getRemoteArmCmd(mHost.hostPassword);
		sendSMS(mHost.hostNumber, cmd);
	}
	
	public void onEditZone(View v) {
		View dialogView=mInflater.inflate(R.layout.dialog, null);
		final AlertDialog a=new AlertDialog.Builder(this).setView(dialogView).create();
		a.show();
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText e1 = (EditText) dialogView
						.findViewById(R.id.probe_code_et);
				EditText e2 = (EditText) dialogView
						.findViewById(R.id.probe_name_et);
				EditText e3 = (EditText) dialogView
						.findViewById(R.id.cid_code_et);
				// The first field is the zone number, the second the zone name, and the third is
				// parsed as a number; the first and third must both parse as integers.
				String s1 = e1.getText().toString();
				String s2 = e2.getText().toString();
				String s3 = e3.getText().toString();
				int length;
				int number;
				try {
					length = Integer.parseInt(s1);
					number = Integer.parseInt(s3);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							getString(R.string.formatError), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// zone number must be 0-23
				if ((length > 23) || (length < 0)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.formatError), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String cmd = ContentValidate.getEditZoneNameCmd(
						mHost.hostPassword, length, s2, number);
				sendSMS(mHost.hostNumber, cmd);
				// The dialog closes only after a command was sent; a parse or range error leaves
				// it open for correction.
				if (a != null) {
					if (a.isShowing()) {
						a.dismiss();
					}
				}
			}
		});
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (a != null) {
					if (a.isShowing())
					a.dismiss();
				}

			}
		});

	}

	public void onInquiryStatus(View v) {
		String cmd;
		cmd = ContentValidate.getInquiryStatusCmd(mHost.hostPassword);
		sendSMS(mHost.hostNumber, cmd);
	}

	// call the host's phone number
	public void onCallSystem(View v) {
		tel(mHost.hostNumber);
	}

	public void onRelay(View v){
		String s=ContentValidate.getRelay(mHost.hostPassword);
		sendSMS(mHost.hostNumber, s);
	}

	public void onCheckSMS(View v) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.DEFAULT");
		// Opens whichever app handles this messaging type, so replies from the host can be read
		// there.
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	/**
	 * directly access the sms' ui
	 */
	private void showMMSViewByPackagePath() {
		Intent intent = new Intent();
		intent.setClassName("com.android.mms", "com.android.mms.ui.ConversationList");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	private void tel(String num) {
		try {
			Intent localIntent;
			// The CALL action dials without a confirmation screen; any failure to start it is only
			// printed.
			localIntent = new Intent("android.intent.action.CALL");
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.setData(Uri.parse("tel://" + num));
			startActivity(localIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSMS(String num, String sms) {
		// The progress dialog is created once and reused for later sends.
		if (null == mProDialog) {
			mProDialog = new ProgressDialog(this);
			mProDialog.show();
		} else {
			if (!mProDialog.isShowing()) {
				mProDialog.show();
			}
		}

		try {
			// the content carries the host password, so it is not logged
			Log.e("gary", "sms num: " + num);
			SmsManager smsManger = SmsManager.getDefault();
			// Long commands are split into parts the network can carry, and each part is sent as
			// its own message.
			List<String> divideContents = smsManger.divideMessage(sms);
			for (String text : divideContents) {
				Intent itSend = new Intent(SMS_SEND_ACTIOIN);
				// The request code is the current time truncated to an int; with
				// FLAG_UPDATE_CURRENT, parts created in the same millisecond share one
				// PendingIntent and its extras are updated.
				PendingIntent mSendPI = PendingIntent.getBroadcast(
						getApplicationContext(),
						(int) (System.currentTimeMillis()), itSend,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
				PendingIntent mDeliverPI = PendingIntent.getBroadcast(
						getApplicationContext(),
						(int) (System.currentTimeMillis()), itDeliver,
						PendingIntent.FLAG_UPDATE_CURRENT);
				smsManger.sendTextMessage(num, null, text, mSendPI, mDeliverPI);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.sendSMSFail), Toast.LENGTH_SHORT).show();
		} finally {
			// This dismisses the dialog as soon as the parts are queued, not when the send reports
			// arrive.
			if (null != mProDialog && mProDialog.isShowing()){
				mProDialog.dismiss();
			}
		}
	}

	// receives the sent and delivered status of outgoing SMS
	public class MyServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			int resultCode=getResultCode();
			Log.v("acnName:", actionName);
			// Any status broadcast also closes the progress dialog if it is still showing.
			if (null != mProDialog && mProDialog.isShowing()){
				mProDialog.dismiss();
			}
			if (actionName.equals(SMS_SEND_ACTIOIN)) {
				// Sent results are read but take no action for any result code.
				switch (getResultCode()) {
					default:
						break;
				}
			}

			else if (actionName.equals(SMS_DELIVERED_ACTION)) {
				// Only the delivered report is logged, as received on RESULT_OK and as failed
				// otherwise.
				switch (resultCode) {
				case Activity.RESULT_OK:
					Log.v("SMS", "用户接收到");
					break;
				default:
					Log.v("SMS", "发送失败");
					break;
				}
			}
		}
	}
}
