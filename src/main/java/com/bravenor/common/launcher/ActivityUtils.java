/*
 * Static helpers that add a fragment over an activity's content view, or start another activity by
 * class and optionally finish the caller.
 */
package com.bravenor.common.launcher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ActivityUtils {

	public static void addFragment(FragmentActivity fragmentActivity, Fragment fragment){

		// Adds rather than replaces, so repeated calls stack fragments in android.R.id.content.
		// commit schedules the transaction instead of running it at once.
		fragmentActivity.getSupportFragmentManager().beginTransaction()
		.add(android.R.id.content, fragment)
		.commit();

	}
	
	public static void startActivity(FragmentActivity fragmentActivity, Class<?> className, boolean finishcurrentActivity){
		fragmentActivity.startActivity(new Intent(fragmentActivity, className));
		// finish runs only after the new activity has been requested.
		if(finishcurrentActivity){
			fragmentActivity.finish();
		}
	}

	public static void startActivity(Activity activity, Class<?> className, boolean finishcurrentActivity){
		activity.startActivity(new Intent(activity, className));
		if(finishcurrentActivity){
			activity.finish();
		}
	}
}
