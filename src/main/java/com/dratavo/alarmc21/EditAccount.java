/*
 * Form screen that adds a new host to ShowEdit.HOSTS or edits an existing one in place. onCreate
 * wires the views and click handlers, then loads the host at the intent's "account" index into the
 * three fields. Done saves only when all fields are filled, otherwise it shows a toast and stays
 * open.
 */
package com.dratavo.alarmc21;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditAccount extends Activity {
	private Button mCancelBtn;
	private Button mDoneBtn;
	private EditText mHostNameEt;
	private EditText mHostNumberEt;
	private EditText mHostPasswordEt;
	private Host mHost;
	private Resources mResources;
	
	private String mStringName;
	private String mStringNumber;
	private String mStringPassword;
	
	public void findViews() {
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mDoneBtn = (Button) findViewById(R.id.done);
		mHostNameEt = (EditText) findViewById(R.id.enterhost);
		mHostNumberEt = (EditText) findViewById(R.id.enterhostno);
		mHostPasswordEt = (EditText) findViewById(R.id.enterhostpassword);
	}
	
	public void listener() {
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mStringName = mHostNameEt.getText().toString();
				mStringNumber = mHostNumberEt.getText().toString();
				mStringPassword = mHostPasswordEt.getText().toString();
				// Saving requires all three fields to be non-empty; otherwise the form stays open
				// and shows the R.string.message toast.
				if (!(TextUtils.isEmpty(mStringName)||TextUtils.isEmpty(mStringNumber)||TextUtils.isEmpty(mStringPassword))) {
					// mHost is null when the screen was opened without an index, so a new Host is
					// appended; otherwise the existing object is changed in place, and the shared
					// list sees the change directly.
					if (mHost==null) {
						ShowEdit.HOSTS.add(new Host(mStringName, mStringNumber, mStringPassword));
					}else {
						mHost.hostName = mStringName;
						mHost.hostNumber = mStringNumber;
						mHost.hostPassword = mStringPassword;
					}
					finish();
				}
				else{
					Toast.makeText(EditAccount.this, mResources.getString(R.string.message), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static boolean isMobileNO(String mobiles){
	    boolean flag = false;
	    try{
	      // The whole string must be a prefix starting 13, 15 or 18 plus one more character, then
	      // exactly eight digits; any exception yields false.
	      Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	      Matcher m = p.matcher(mobiles);
	      flag = m.matches();
	    }catch(Exception e){
	      flag = false;
	    }
	    return flag;
    }
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.editaccount);
		
		findViews();
		listener();
		// Assigned after listener(), which works because the click handler reads it only when Done
		// is later clicked.
		mResources = getResources();
		
		Intent intent = getIntent();
		// -1 marks a new host; any other value is used directly as an index into ShowEdit.HOSTS.
		int index = intent.getIntExtra("account", -1);
		if (index!=-1) {
			mHost = ShowEdit.HOSTS.get(index);
			if (mHost!=null) {
				mHostNameEt.setText(mHost.hostName);
				mHostNumberEt.setText(mHost.hostNumber);
				mHostPasswordEt.setText(mHost.hostPassword);
			}
		}
	}
}
