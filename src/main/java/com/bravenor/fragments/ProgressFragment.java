/*
 * Shows a progress layout and, when a back press reaches it, asks the host activity to hide the
 * progress. handleBackPress always returns false. onCreate casts the activity to ProgressHost, so
 * an activity that does not implement it causes a ClassCastException.
 */
package com.bravenor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.R;
import com.bravenor.activity.BackHandler;

public class ProgressFragment extends Fragment implements BackHandler {
	public static final String TAG = "ProgressFragment";

	ProgressHost host;

	public interface ProgressHost {
		void hideProgress();
	}

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = (ProgressHost) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progress_fragment, null);
	}

	@Override
	public boolean handleBackPress() {
		if (host != null) {
			host.hideProgress();
		}
		return false;
	}
}
