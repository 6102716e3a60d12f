/*
 * Start screen that lists the saved alarm hosts and routes to SYSTEMActivity or EditAccount.
 * onCreate loads the host list from the private file "hosts" into the static HOSTS list, which
 * SYSTEMActivity reads by position index, and onStop writes it back to the same file. A click
 * counter on the edit button switches the list between control mode, where a tap opens the host's
 * control screen, and edit mode, where a tap opens the editor and a long click offers deletion.
 * Back asks for confirmation before exiting through MyApplication.
 */
package com.dratavo.alarmc21;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ShowEdit extends Activity {
	private MyAdapter mAdapter;
	private Button mEditBtn;
	private Button mAddAccountBtn;
	private ListView mListView;
	private Resources mResources;
	// odd value means edit mode
	private int mEditClicks = 0;
	/**
	 * Shared with SYSTEMActivity, which indexes it with the list position passed as the "account"
	 * extra; positions match indexes because the adapter shows HOSTS in order.
	 */
	public static ArrayList<Host> HOSTS;
	public static int mSelectItem = -1;

	// ask whether to exit the application
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mResources.getString(R.string.dialognotice));
		builder.setMessage(mResources.getString(R.string.dialogmessage));
		builder.setPositiveButton(mResources.getString(R.string.dialogpostive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button exits the whole app through MyApplication, to which
						// onCreate adds this activity.
						MyApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton(mResources.getString(R.string.dialognegtive),
				null);
		builder.create().show();
	}

	public void findViews() {
		mEditBtn = (Button) findViewById(R.id.edit);
		mAddAccountBtn = (Button) findViewById(R.id.addhost);
		mListView = (ListView) findViewById(R.id.menuselect);
	}

	public void setListView() {
		mAdapter = new MyAdapter(this);
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				TextView textView = (TextView) view.findViewById(R.id.menuselecter);
				// in edit mode a long click offers to delete the host
				if (mEditClicks % 2 == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowEdit.this);
					builder.setTitle(mResources
							.getString(R.string.dialognotice));
					builder.setMessage(mResources
							.getString(R.string.dialogaccount));
					builder.setPositiveButton(
							mResources.getString(R.string.dialogpostive),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) 
								{
									// Removing by position shifts later hosts down one index, so
									// notifyDataSetChanged must follow to keep rows matched to
									// HOSTS.
									HOSTS.remove(position);
									mAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(
							mResources.getString(R.string.dialognegtive),
							null);
					builder.create().show();
				}
				// Returning true in both modes consumes the long click, so it does not also fire
				// the item click listener.
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// edit mode opens the account editor, otherwise the host's control screen
				if (mEditClicks % 2 == 1) {
					Intent intent = new Intent(ShowEdit.this, EditAccount.class);
					// EditAccount gets the index of the host to edit; the add-host button starts
					// it without this extra.
					intent.putExtra("account", position);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ShowEdit.this,
							SYSTEMActivity.class);
					intent.putExtra("account", position);
					startActivity(intent);
				}
			}
		});
	}

	// set listeners for the edit button and the add host button
	public void listeners() {
		mEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parity decides the mode, not the count: 1 is edit mode, 2 back to normal, 3 edit
				// again.
				mEditClicks++;
				if (mEditClicks % 2 == 1) {
					mEditBtn.setText(mResources.getString(R.string.Done));
				} else {
					mEditBtn.setText(mResources.getString(R.string.Edit));
				}
			}
		});
		mAddAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowEdit.this, EditAccount.class);
				startActivity(intent);
				// leave edit mode
				mEditBtn.setText(mResources.getString(R.string.Edit));
				// Reset to 0 so the even parity matches the Edit label just set.
				mEditClicks = 0;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on return from the screens started here, so the edit button's visibility
		// and the rows are recomputed from HOSTS each time; with no hosts the button is hidden.
		if (HOSTS.size() > 0) {
			mEditBtn.setVisibility(View.VISIBLE);
		} else {
			mEditBtn.setVisibility(View.INVISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.showedit);
		// loadHosts must run before setListView and onResume, which read the size of HOSTS.
		loadHosts();
		mResources = getResources();
		findViews();
		listeners();
		setListView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // BACK action
			dialog();
		}
		return false;
	}

	// save the hosts when the screen stops
	@Override
	protected void onStop() {
		super.onStop();
		// Written to the same path that loadHosts reads from.
		FileUtil.putObject(getFileStreamPath("hosts").getAbsolutePath(),
				HOSTS);
	}

	private void loadHosts() {
		// load the saved hosts
		File hostfile = getFileStreamPath("hosts");
		// The cast expects the file to hold an ArrayList<Host>; when getObject returns null an
		// empty list is used, so later size() calls always have a list.
		ShowEdit.HOSTS = (ArrayList<Host>) FileUtil.getObject(hostfile
				.getAbsolutePath());
		if (ShowEdit.HOSTS == null) {
			ShowEdit.HOSTS = new ArrayList<Host>();
		}
	}
	
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return HOSTS.size();

		}

		/**
		 * Rows are built in getView directly from HOSTS by position, so no item object is returned
		 * here.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
		 // Rows are inflated once and recycled; the ViewHolder kept as the tag skips the
		 // findViewById and sizing on reuse.
		 if(view==null)
			{ 
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.list, null);
			holder.data = (TextView) view.findViewById(R.id.menuselecter);//menuselecter
		    //set the width and height of the list item
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// get the width and height of screen
			int dw = displayMetrics.widthPixels;
			int dh = displayMetrics.heightPixels;
			// Width is 93.75% and height 8.625% of the screen, rounded by adding 0.5; on a 480x800
			// screen that gives 450 by 69 pixels.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					(int) (0.9375f * dw + 0.5f), (int) (0.08625f * dh + 0.5f));
			// size the item relative to the screen
			holder.data.setLayoutParams(para);
			view.setTag(holder);
		    }
            else{
			holder=(ViewHolder)view.getTag();
		    }
		    // Runs for new and recycled rows alike, so a reused row shows the host name for its
		    // current position.
		    holder.data.setText(HOSTS.get(position).hostName);//get the host name
			return view;
		}

		class ViewHolder {
			TextView data;
		}
	}

}
