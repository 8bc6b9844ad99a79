/*
 * Shows text in a typeface that FontStyle picks from an integer type. The type comes from the
 * CustomTextStyle "type" attribute when the view is built from XML, is 0 when there are no
 * attributes, and is replaced by setType.
 */
package com.bravenor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.style.FontStyle;

public class CustomTextView extends TextView {
	int textType;

    /**
     * A missing attribute set or an absent type attribute both give type 0.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attribs = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomTextStyle);
            textType = attribs.getInt(R.styleable.CustomTextStyle_type, 0);
        } else {
        	textType = 0;
        }
    }
    
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
		
        FontStyle.applyTypeface(this, textType);
	}
	
	public CustomTextView(Context context) {
		super(context);
		applyAttributes(context, null);
		
        FontStyle.applyTypeface(this, textType);
	}
	
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
		
        FontStyle.applyTypeface(this, textType);
	}
	
	/**
	 * Applies the new typeface immediately, not only at construction.
	 */
	public void setType(int type) {
		textType = type;
		FontStyle.applyTypeface(this, textType);
	}
}
