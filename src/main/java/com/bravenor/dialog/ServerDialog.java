/*
 * Lets the user choose among three fixed server labels. The tapped position, from 0 for Production
 * to 2 for Staging, is stored through ServerManager.setBaseUrlIndex and then passed to the
 * optional listener. setup must be called before showing, because app is read when the list is
 * built.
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

public class ServerDialog extends DialogFragment
{
	public static interface ServerListener
	{
		public void onServerSelected(int item);
	}

    /**
     * Only labels are kept here; the index, not the string, is what gets stored, so reordering
     * this array changes which stored index each label stands for.
     */
    public final String[] servers = {"Production","Test", "Staging"};

	ServerManager app;
	ServerListener listener;

	public void setup(ServerManager app, ServerListener listener)
	{
		this.app = app;
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		FragmentActivity activity = getActivity();

		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle("Select your server");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.ui_dialog_select_item);
		for (int i = 0; i < servers.length; i++)
		{
			adapter.add(servers[i]);
		}

		int selectedItem = app.getBaseUrlIndex();
		builder.addList(adapter, selectedItem, new DialogInterface.OnClickListener()
		{
			@SuppressLint("InlinedApi") @Override public void onClick(DialogInterface dialog, int item)
			{
				// Stored before the listener runs, so the listener sees the new index through app.
				app.setBaseUrlIndex(item);
				if (listener != null)
				{
                    listener.onServerSelected(item);
				}
			}
		});

		// When the stored index is negative nothing is preselected, and the dialog is made
		// non-cancelable.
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
