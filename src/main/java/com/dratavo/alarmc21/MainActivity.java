/*
 * Fullscreen splash screen that shows an image and, after three seconds on a background thread,
 * starts ShowEdit and finishes itself.
 */
package com.dratavo.alarmc21;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {
	ImageView mImageView,mImageView2;
	SharedPreferences mPreferences;
	 
	public void resizePicture() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		
		mImageView = (ImageView) findViewById(R.id.view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (1.6667f * width + 0.5f));
		mImageView.setLayoutParams(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// The title and fullscreen settings are applied before setContentView, as Android requires
		// for requestWindowFeature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.enter);
		resizePicture();
		new Thread() {
			public void run() {
				try {
					// The delay runs off the UI thread, so the splash stays drawn while it waits.
					sleep(3000);
					Intent intent = new Intent(MainActivity.this,ShowEdit.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					while (true) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
