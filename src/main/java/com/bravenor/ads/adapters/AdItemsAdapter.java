/*
 * Binds a list of AdsOptionsData entries to rows of R.layout.ad_item in a RecyclerView. Each row
 * shows the entry's tag and drawable, and a tap on the row container passes that same entry to the
 * listener given to the constructor. The adapter keeps a reference to the list it is given, so
 * getItemCount reflects that list as it stands at each call.
 */
package com.bravenor.ads.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.ads.callback.AdsOptionsListener;
import com.bravenor.common.models.AdsOptionsData;

import java.util.ArrayList;

public class AdItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<AdsOptionsData> items;
    Context context;
    AdsOptionsListener listener;

    public AdItemsAdapter(Context context, ArrayList<AdsOptionsData> items, AdsOptionsListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_item, parent, false);
        return new AdItemsAdapter.AdItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps whatever text, icon and click
        // handler it was last bound to.
        final AdsOptionsData data = items.get(position);
        if (data != null) {
            // The cast holds because onCreateViewHolder creates an AdItemViewHolder for every view
            // type.
            AdItemViewHolder ad = (AdItemViewHolder) holder;
            ad.text.setText(data.getTag());
            ad.icon.setImageResource(data.getDrawableValue());
            // A new click listener is set on every bind, so a tap reports the entry at this
            // position and not one from an earlier use of the recycled view.
            ad.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdsOptions(data);
                }
            });
            ad.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon, text and container views once per inflated row, so binding does not
     * repeat the findViewById calls.
     */
    public class AdItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView text;
        View container;

        public AdItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.ad_item_image);
            text = (TextView) view.findViewById(R.id.ad_item_text);
            container = view.findViewById(R.id.ad_item_container);
        }
    }

}
