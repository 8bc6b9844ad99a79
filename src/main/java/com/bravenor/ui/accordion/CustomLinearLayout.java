/*
 * A LinearLayout that every constructor forces horizontal. addEqualWidthViews replaces all
 * children with the given views, each getting an equal share of the display width and a fixed 70dp
 * height. The last view's separator is hidden.
 */
package com.bravenor.ui.accordion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravenor.R;
import com.bravenor.common.display.DisplayUtils;

import java.util.List;

public class CustomLinearLayout extends LinearLayout{ 

    public CustomLinearLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void addEqualWidthViews(List<View> children){
        removeAllViews();
        int length = children.size();
        // An empty list leaves the layout cleared, and the early return avoids dividing by zero.
        if(length == 0){
            return;
        }
        // Integer division: with displayWidth 1080 and 7 children, each is 154 px wide and 2 px
        // stay unused.
        int width  = DisplayUtils.displayWidth/length;
        for(int i = 0; i < length; i++){
            if(i == length - 1){
                // Every child needs an R.id.separator view; only the last one's separator is
                // hidden.
                children.get(i).findViewById(R.id.separator).setVisibility(View.GONE);
            }
            addView(sizeView(children.get(i), width));
        }
    }

    /**
     * Replaces any layout params the view already had.
     */
    private View sizeView (View v, int width){
        v.setLayoutParams((new LayoutParams(width, DisplayUtils.dpToPx(70))));;
        return v;
    }
}
