/*
 * Binds a list of Comment records to list rows, each showing an avatar, the commenter's name, the
 * comment text and its date in the app's fonts. getView inflates a row layout only when no
 * recycled row is offered and keeps the row's child views in a CommentViewHolder stored as the
 * row's tag, so later calls only rebind values. The row count is read from the constructor's list
 * on every call.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.style.FontStyle;
import com.bravenor.data.Comment;
import com.bravenor.images.MyImageView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter 
{
	/**
	 * Per instance, so each adapter keeps the list passed to its own constructor.
	 */
	private ArrayList<Comment> results;
	private LayoutInflater mInflater = null;
	private Context	context;

	public CommentListAdapter(Context context, ArrayList<Comment> resultList) 
	{
		this.context = context;
		this.results = resultList;
		Log.i("CLA","XYZ ---- In commentlistadapter0");
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{	
		// Reads the live list, so rows added to it appear once the owning list view is told the
		// data changed; a null list throws here.
		return results.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are plain positions, so an id names the same comment only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		CommentViewHolder holder;

		// Only a fresh row is inflated and searched for its child views; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) 
		{
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it, since the list view adds rows itself.
			convertView = mInflater.inflate(R.layout.comments_row_view, parent, false);

			holder = new CommentViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.news_comment_name);
			holder.textView = (TextView) convertView.findViewById(R.id.news_comment_text);
			holder.dateView = (TextView) convertView.findViewById(R.id.news_comment_date);
			
			holder.iconView = (MyImageView) convertView.findViewById(R.id.news_image_icon);
			convertView.setTag(holder);

		} 
		else 
			holder = (CommentViewHolder) convertView.getTag();		

		// Background, avatar, texts and fonts are all set on every call, recycled row or not, so
		// nothing from the row's previous comment stays visible.
		convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_white_color));

		holder.iconView.setImageResource(R.drawable.avatar);
		holder.nameView.setText(results.get(position).name);
		holder.textView.setText(results.get(position).comment);
		
		
		
		holder.dateView.setText(results.get(position).datetime);

		FontStyle.applyTypeface(holder.nameView, FontStyle.TYPE_CONDENSED_TEXT);
		FontStyle.applyTypeface(holder.textView, FontStyle.TYPE_NORMAL_TEXT);
		FontStyle.applyTypeface(holder.dateView, FontStyle.TYPE_NORMAL_TEXT);

		return convertView;
	}

	static class CommentViewHolder 
	{
		MyImageView iconView;
		TextView nameView;
		TextView textView;
		TextView dateView;
	}
}
