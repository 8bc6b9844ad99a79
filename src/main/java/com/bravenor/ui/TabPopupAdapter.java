/*
 * Renders a list of strings for a tab popup, drawing the row at the selected index with selected
 * colors and every other row with unselected colors. When NewsSourceManager flags the current
 * source name, the text size is set to 15dp converted to pixels. A typeface is applied only for a
 * positive font id. Each getView inflates a new row without using convertView and returns the
 * title TextView.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;

import java.util.List;

public class TabPopupAdapter extends ArrayAdapter<String>{

    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedItem = -1;
    /**
     * Passed to NewsSourceManager.isRestrictedDevice on every row.
     */
    private String sourceName = "";
    /**
     * -1 or 0 leaves the layout's typeface; only positive ids are applied.
     */
    private int mFontId = -1;

    public TabPopupAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }

    /**
     * Changes only the index and keeps the source name and font; no refresh of the list is
     * triggered here.
     */
    public void setSelectedItem(int item){
        selectedItem = item;
    }

    public void setSelection(int item, String sourceName, int fontId) {
	selectedItem = item;
	this.sourceName = sourceName;
	mFontId = fontId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridItem = vi.inflate(R.layout.custom_tab_page_popup_listitem, null);
        TextView text = (TextView) gridItem.findViewById(R.id.popup_item_title);

        text.setText(getItem(position));
        if(position == selectedItem){
            applyColors(text,R.color.tab_popup_text_selected,R.color.tab_popup_background_selected);

        } else {
            applyColors(text,R.color.tab_popup_text_unselected,R.color.tab_popup_background);
        }
        // The dp value is converted first, so COMPLEX_UNIT_PX receives plain pixels.
        if (NewsSourceManager.isRestrictedDevice(sourceName))
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(15));
	if (mFontId > 0) {
	    FontStyle.applyTypeface(text, mFontId);
	}
        // The TextView itself is returned as the row view, not the inflated root.
        return text;
    } 

    /**
     * Both ids are color resources resolved through the adapter's context.
     */
    public void applyColors(TextView text,int colorId, int backgroundColorId){
        text.setTextColor(getContext().getResources().getColor(colorId));
        text.setBackgroundColor(getContext().getResources().getColor(backgroundColorId));
    }
}
