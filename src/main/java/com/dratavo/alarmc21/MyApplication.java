/*
 * Lazily created singleton that records every activity passed to addActivity so that exit can
 * finish them all.
 */
package com.dratavo.alarmc21;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	private List<Activity> mActivityList = new LinkedList<Activity>();
	private static MyApplication mInstance;
	
	private MyApplication() {
		
	}
	
	public static MyApplication getInstance() {
		if (mInstance==null) {
			mInstance = new MyApplication();
		}
		return mInstance;
	}
	
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}
	
	public void exit() {
		Iterator<Activity> iterator = mActivityList.iterator();
		// Finishes activities in the order they registered; entries are not removed from the list
		// afterwards.
		while (iterator.hasNext()) {
			iterator.next().finish();
		}
	}
	
}
