/*
 * Control screen for one alarm host: onCreate looks up the Host in ShowEdit.HOSTS by the "account"
 * index from the list screen and registers two broadcast receivers. Each button handler builds a
 * command string through ContentValidate from the host password and passes it with the host number
 * to sendSMS. sendSMS splits the text into parts and attaches sent and delivered PendingIntents
 * whose actions match the filters registered in onCreate, so MyServiceReceiver hears about each
 * part while this activity lives. The progress dialog field is shared by sendSMS and the receiver,
 * and either may dismiss it.
 */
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
	/**
	 * Custom broadcast actions; the strings only have to match between the Intents built in
	 * sendSMS and the IntentFilters built in onCreate.
	 */
	private String SMS_SEND_ACTION = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	/**
	 * One receiver instance per action; both are registered in onCreate and unregistered together
	 * in onDestroy.
	 */
	private MyServiceReceiver mSentReceiver;
	private IntentFilter mSentFilter;
	private MyServiceReceiver mDeliveredReceiver;
	private IntentFilter mDeliveredFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout1);
		// host chosen on the list screen
		mHost = ShowEdit.HOSTS.get(getIntent().getIntExtra("account", -1));
        mInflater=getLayoutInflater();
        mSentFilter=new IntentFilter(SMS_SEND_ACTION);
        mSentReceiver=new MyServiceReceiver();
        // Registration happens here, before any button can send, so the status broadcasts from
        // sendSMS have a listener while the activity exists.
        registerReceiver(mSentReceiver, mSentFilter);
        mDeliveredFilter=new IntentFilter(SMS_DELIVERED_ACTION);
        mDeliveredReceiver=new MyServiceReceiver();
        registerReceiver(mDeliveredReceiver, mDeliveredFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSentReceiver!=null&&mDeliveredReceiver!=null){
		unregisterReceiver(mSentReceiver);
		unregisterReceiver(mDeliveredReceiver);
		}
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Disarm, stay arm, away arm, status inquiry and relay each send a single command built by
	 * ContentValidate from the stored password.
	 */
	public void onDisarm(View v) {
		sendSMS(mHost.hostNumber, ContentValidate.getDisarmCmd(mHost.hostPassword));
		
	}

	public void onStayArm(View v) {
		sendSMS(mHost.hostNumber, ContentValidate.getStayArmCmd(mHost.hostPassword));
		
	}

	public void onAwayArm(View v) {
		sendSMS(mHost.hostNumber, ContentValidate.getRemoteArmCmd(mHost.hostPassword));
	}
	
	public void onEditZone(View v) {
		View dialogView=mInflater.inflate(R.layout.dialog, null);
		// The dialog is created before the listeners are set, so both button handlers can dismiss
		// this same instance.
		final AlertDialog dialog=new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText zoneEt = (EditText) dialogView
						.findViewById(R.id.probe_code_et);
				EditText nameEt = (EditText) dialogView
						.findViewById(R.id.probe_name_et);
				EditText uploadCodeEt = (EditText) dialogView
						.findViewById(R.id.cid_code_et);
				String sZone = zoneEt.getText().toString();
				String sName = nameEt.getText().toString();
				String sUploadCode = uploadCodeEt.getText().toString();
				int zone;
				int uploadCode;
				// Both number fields are parsed together; an empty or non-numeric entry in either
				// (for example "abc") shows the format error and returns with the dialog still
				// open for correction.
				try {
					zone = Integer.parseInt(sZone);
					uploadCode = Integer.parseInt(sUploadCode);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							getString(R.string.formatError), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// zone number must be 0-23
				if ((zone > 23) || (zone < 0)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.formatError), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The name is passed as typed and the upload code is not range-checked; only the
				// zone is limited above.
				String cmd = ContentValidate.getEditZoneNameCmd(
						mHost.hostPassword, zone, sName, uploadCode);
				sendSMS(mHost.hostNumber, cmd);
				// The dialog closes only after the send attempt; on a parse or range failure it
				// stays open.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					if (dialog.isShowing())
					dialog.dismiss();
				}

			}
		});

	}

	public void onInquiryStatus(View v) {
		sendSMS(mHost.hostNumber, ContentValidate.getInquiryStatusCmd(mHost.hostPassword));
	}

	// call the host's phone number
	public void onCallSystem(View v) {
		tel(mHost.hostNumber);
	}

	public void onRelay(View v){
		sendSMS(mHost.hostNumber, ContentValidate.getRelay(mHost.hostPassword));
	}

	/**
	 * Starts whatever activity handles the MAIN action for the mms-sms type.
	 */
	public void onCheckSMS(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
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
			// ACTION_CALL places the call without a dialer confirmation step; any failure, such as
			// a missing call permission, is caught and only printed.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("tel://" + num));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSMS(String num, String sms) {
		// The progress dialog is created on the first send and reused afterwards, shown again only
		// if it is not already showing.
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
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits text longer than one SMS into parts, and each part gets its own
			// sent and delivered PendingIntent.
			List<String> divideContents = smsManager.divideMessage(sms);
			for (String text : divideContents) {
				Intent itSend = new Intent(SMS_SEND_ACTION);
				// The request code is the current time cut to int; sent and delivered intents
				// differ by action, so they remain distinct PendingIntents even with the same
				// code.
				PendingIntent sendPI = PendingIntent.getBroadcast(
						getApplicationContext(),
						(int) (System.currentTimeMillis()), itSend,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
				PendingIntent deliverPI = PendingIntent.getBroadcast(
						getApplicationContext(),
						(int) (System.currentTimeMillis()), itDeliver,
						PendingIntent.FLAG_UPDATE_CURRENT);
				smsManager.sendTextMessage(num, null, text, sendPI, deliverPI);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getString(R.string.sendSMSFail), Toast.LENGTH_SHORT).show();
		} finally {
			// The dialog is dismissed whether sending succeeded or threw; the receiver dismisses
			// it too if it is showing when a status broadcast arrives.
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
			// Result code the SMS system sets on the broadcast, for example Activity.RESULT_OK
			// when a part was delivered.
			int resultCode=getResultCode();
			Log.v("acnName:", actionName);
			if (null != mProDialog && mProDialog.isShowing()){
				mProDialog.dismiss();
			}
			if (actionName.equals(SMS_SEND_ACTION)) {
				switch (getResultCode()) {
					default:
						break;
				}
			}

			else if (actionName.equals(SMS_DELIVERED_ACTION)) {
				// Delivery reports log one message for RESULT_OK and another for any other code.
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
