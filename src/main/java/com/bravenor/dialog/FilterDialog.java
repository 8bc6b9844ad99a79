/*
 * Lets the user pick an image filter from the names in ServerManager.filters, with the index
 * ServerManager currently reports preselected. A tap stores the index back through setFilterIndex
 * and then notifies the optional listener. setup must run before the dialog is shown, because app
 * is dereferenced when the dialog is built.
 */
package com.bravenor.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import com.bravenor.R;
import com.bravenor.audio.ServerManager;

@SuppressLint("InlinedApi") public class FilterDialog extends DialogFragment
{
	public static interface FilterListener
	{
		public void onFilterSelected(int item);
	}

	ServerManager app;
	FilterListener listener;

	public void setup(ServerManager app, FilterListener listener)
	{
		this.app = app;
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		FragmentActivity activity = getActivity();

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle("Select your image filter");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.ui_dialog_select_item);
		for (int i = 0; i < ServerManager.filters.length; i++)
		{
			adapter.add(ServerManager.filters[i]);
		}

		// Index into ServerManager.filters, which matches the adapter position because the names
		// were added in order.
		int selectedItem = app.getFilterIndex();
		builder.addList(adapter, selectedItem, new DialogInterface.OnClickListener()
		{
			@SuppressLint("InlinedApi") @Override public void onClick(DialogInterface dialog, int item)
			{
				// Stored before the listener runs, so the listener can read the new index from
				// app.
				app.setFilterIndex(item);
				if (listener != null)
				{
					listener.onFilterSelected(item);
				}
			}
		});

		// A negative stored index means there is no current filter, so the dialog cannot be
		// dismissed without a choice.
		if (selectedItem < 0)
		{
			setCancelable(false);
		}

		return builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
