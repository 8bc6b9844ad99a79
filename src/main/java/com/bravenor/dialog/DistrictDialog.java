/*
 * Shows the district sections from NewsSourceManager as a single-choice list with the current
 * default district preselected. A tap stores the tapped section as the new default, both in
 * NewsSourceManager and in the preferences of the ServerManager set through setApp. Rows are drawn
 * by an inner adapter that picks a font for each row.
 */
package com.bravenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.style.FontStyle;

import java.util.ArrayList;

public class DistrictDialog extends DialogFragment
{
	ServerManager app;

	/**
	 * Must be called before showing, because both the click handler and the row adapter
	 * dereference app.
	 */
	public void setApp(ServerManager app)
	{
		this.app = app;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		FragmentActivity activity = getActivity();

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle("Select Default District");

		ArrayList<String> stringItems = new ArrayList<String>();
		String defaultDistrict = NewsSourceManager.getDefaultDistrict();
		// Falls back to row 0 when no section equals the default district, so a non-negative index
		// is passed as the selection.
		int selection = 0;
		int i = 0;
		for (String section : NewsSourceManager.getDistrictSections())
		{
			if (section.equals(defaultDistrict))
			{
				selection = i;
			}
			// i advances after the comparison, so it holds the index of the section added on this
			// pass.
			i++;
			stringItems.add(NewsSourceManager.getSectionMap().get(section));
		}
		builder.addList(new DistrictAdapter(getActivity(), stringItems), selection, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int index)
			{
				NewsSourceManager.setDefaultDistrict(NewsSourceManager.getDistrictSections().get(index));
				// Saved under "default_district" with commit, which writes synchronously, using
				// the value just set above.
				app.getPreferences().edit().putString("default_district", NewsSourceManager.getDefaultDistrict()).commit();
				dialog.cancel();
			}
		});

		return builder.create();
	}

	public class DistrictAdapter extends ArrayAdapter<String>
	{
		ArrayList<String> items;

		public DistrictAdapter(Context context, ArrayList<String> items)
		{
			// No resource and no items go to the base class; getView and getCount are overridden
			// to read items instead.
			super(context,  0);
			this.items = items;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// A new row is inflated on every call; the recycled view v is not reused.
			View vi = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_dialog_select_item, null);
			CheckedTextView tv = (CheckedTextView) vi.findViewById(android.R.id.text1);
			// Legacy font for a restricted primary news source, Telugu font otherwise.
			if (NewsSourceManager.isRestrictedDevice(app.getUserManager().getPrefs().getPrimaryNewsSource()))
			{
				FontStyle.applyLegacyFont(tv);
			}
			else
			{
				FontStyle.applyTeluguFont(tv);
			}
			tv.setText(items.get(position));
			return vi;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
