/*
 * Spinner that builds its own ArrayAdapter from a list of strings, showing the selected item in
 * bold and the dropdown rows in normal weight through FontStyle. populate replaces the entries,
 * can hide the spinner when there is at most one choice, and then either selects an index or, for
 * a negative index, opens the dropdown.
 */
package com.bravenor.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.style.FontStyle;

import java.util.List;

public class MySpinner extends Spinner {

	protected String title;
	protected int initialSelection;
	protected List<String> entries;
	protected Context context;
	boolean autoHide;
	private static final String TAG = "MySpinner";

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEntries(List<String> entries) {
		// Always selects the first entry.
		populate(entries, 0);
	}

	public void populate(List<String> entries, int defaultSelection) {
		// entries must not be null, since its size is read right after.
		this.entries = entries;
		// Out-of-range indexes fall back to 0, and this value is the one later selected.
		this.initialSelection = (defaultSelection < entries.size()) ? defaultSelection : 0;
		// create an array adapter to populate dropdown list
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Row layouts must be TextViews, because each view is cast before its typeface is
				// set.
				FontStyle.applyTypeface((TextView) v, Typeface.BOLD);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				FontStyle.applyTypeface((TextView) v, Typeface.NORMAL);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// attach the adapter
		setAdapter(adapter);
		// hide if needed
		if (autoHide) {
			// With autoHide on, a single entry or an empty list hides the spinner, and two or more
			// entries show it.
			if (this.entries.size() > 1) {
				show();
			} else {
				hide();
			}
		} else {
			show();
		}
		// select the entry
		Log.i(TAG, "Total entries = " + entries.size() + ", selecting = " + defaultSelection);
		if (defaultSelection >= 0) {
			// An index past the end was clamped to 0 in initialSelection.
			setSelection(initialSelection);
		} else {
			// A negative index selects nothing and opens the dropdown instead; posting the click
			// defers it until after populate has returned.
			post(new Runnable() {
				@Override
				public void run() {
					performClick();
				}
			});
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Read only in populate, so it must be set before the entries are supplied to have any effect.
	 */
	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}
}
