/*
 * Shows a fixed, locally built list of six icon-and-text rows in a RecyclerView using
 * R.layout.explain_item. The constructor fills the list through loadItems, so items is set before
 * a RecyclerView can call getItemCount or onBindViewHolder. Rows have no click handling.
 */
package com.bravenor.ads.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.models.ExplainItem;

import java.util.ArrayList;

public class ExplainItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ExplainItem> items;
    Context context;

    public ExplainItemsAdapter(Context context){
        this.context = context;
        loadItems();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup gropParent, int viewType) {
        View v = LayoutInflater.from(gropParent.getContext())
                .inflate(R.layout.explain_item, gropParent, false);
        return new ExplainItemsAdapter.ExplainItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // loadItems never adds a null entry, so in practice every row is bound.
        final ExplainItem data = items.get(position);
        if (data != null) {
            ExplainItemViewHolder ad = (ExplainItemViewHolder) holder;
            ad.text.setText(data.getTag());
            ad.icon.setImageResource(data.getDrawableValue());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reuses the ad_item view ids, so the explain_item layout must define views with those same
     * ids.
     */
    public class ExplainItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView text;
        View container;

        public ExplainItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.ad_item_image);
            text = (TextView) view.findViewById(R.id.ad_item_text);
            container = view.findViewById(R.id.ad_item_container);
        }
    }

    /**
     * Replaces the list with a new one on each call, in display order: info, video, audio, call,
     * gallery, buy. Each entry pairs a drawable with a string resource. If this is called again
     * after the adapter is attached, notifyDataSetChanged is needed before the view shows the
     * change.
     */
    public void loadItems() {
        items = new ArrayList<>();
        items.add(new ExplainItem(R.drawable.ic_info,R.string.explain_info));
        items.add(new ExplainItem(R.drawable.ic_play,R.string.explain_video));
        items.add(new ExplainItem(R.drawable.ic_audio,R.string.explain_audio));
        items.add(new ExplainItem(R.drawable.ic_call,R.string.explain_call));
        items.add(new ExplainItem(R.drawable.ic_gallery,R.string.explain_gallery));
        items.add(new ExplainItem(R.drawable.ic_buy,R.string.explain_buy));
    }

}
