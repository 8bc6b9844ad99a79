/*
 * Collects a title, messages, buttons and one list through its setters. create() then builds a
 * fresh Dialog from them each time, adding the parts top to bottom in a fixed order, whatever
 * order they were set in. Button labels and listeners sit in parallel lists matched by index, and
 * padding is scaled by the screen's density.
 */
package com.bravenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's plain dialogs: an optional title, message lines, an optional single-choice
 * list and a row of buttons, laid out vertically on a white panel.
 */
public class DialogBuilder
{
	/**
	 * Called when a button is tapped; returning true closes the dialog.
	 */
	public static interface ButtonClickListener
	{
		public boolean onClick(View button);
	}

	Context context;
	String title;
	List<String> messages = new ArrayList<String>();
	List<String> buttonLabels = new ArrayList<String>();
	List<ButtonClickListener> buttonListeners = new ArrayList<ButtonClickListener>();
	ListAdapter listAdapter;
	/**
	 * -1 means no row is checked; create() ignores any value outside the adapter's range.
	 */
	int checkedItem = -1;
	/**
	 * Read when a row is tapped, not when the dialog is made, so a later addList also changes the
	 * listener of dialogs already created.
	 */
	DialogInterface.OnClickListener listListener;

	public DialogBuilder(Context context)
	{
		this.context = context;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void addMessage(String message)
	{
		messages.add(message);
	}

	/**
	 * A null listener makes a button that only closes the dialog.
	 */
	public void addButton(String label, ButtonClickListener listener)
	{
		// Both lists grow together, so index i pairs a label with its listener.
		buttonLabels.add(label);
		buttonListeners.add(listener);
	}

	/**
	 * A single-choice list with checkedItem checked (-1 for none). A tap checks the row and
	 * reports its position; closing the dialog is left to the listener.
	 */
	public void addList(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener)
	{
		// A second call replaces the first list, so a dialog holds at most one.
		this.listAdapter = adapter;
		this.checkedItem = checkedItem;
		this.listListener = listener;
	}

	public Dialog create()
	{
		final Dialog dialog = new Dialog(context);
		// Drops the platform title bar; the title, if any, is drawn as a TextView in the panel.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels; example: density 2.0 gives 32 px, with 16 px used for the half
		// paddings.
		int padding = (int)(16 * density);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setPadding(0, padding / 2, 0, padding / 2);

		if (title != null)
		{
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setPadding(padding, padding / 2, padding, padding / 2);
			panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		for (String message : messages)
		{
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextColor(0xFF424242);
			messageView.setTextSize(16);
			messageView.setPadding(padding, padding / 2, padding, padding / 2);
			panel.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		if (listAdapter != null)
		{
			final ListView listView = new ListView(context);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(listAdapter);
			// Only a row inside the adapter's range is checked and scrolled to.
			if (checkedItem >= 0 && checkedItem < listAdapter.getCount())
			{
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (listListener != null)
					{
						// Passes the dialog itself, so the listener can dismiss it.
						listListener.onClick(dialog, position);
					}
				}
			});
			panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		if (!buttonLabels.isEmpty())
		{
			LinearLayout buttonRow = new LinearLayout(context);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			// Buttons line up at the right edge, in the order they were added.
			buttonRow.setGravity(Gravity.RIGHT);
			buttonRow.setPadding(padding / 2, padding / 2, padding / 2, 0);
			for (int i = 0; i < buttonLabels.size(); i++)
			{
				// Copied into a final local so each button's handler keeps its own listener.
				final ButtonClickListener listener = buttonListeners.get(i);
				Button button = new Button(context);
				button.setText(buttonLabels.get(i));
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A null listener or one returning true closes the dialog; false keeps it
						// open.
						if (listener == null || listener.onClick(v))
						{
							dialog.dismiss();
						}
					}
				});
				buttonRow.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			panel.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The panel becomes the whole dialog content.
		dialog.setContentView(panel);
		return dialog;
	}
}
