/*
 * Button that reads a font type from the CustomTextStyle attributes and applies it through
 * FontStyle, and can show a spinner drawable at its left while something loads. Each constructor
 * reads the type before calling applyTypeface, which uses it.
 */
package com.bravenor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.bravenor.R;
import com.bravenor.common.style.FontStyle;

public class CustomButton extends Button {

	boolean loading = false;

	int type;

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.attr.login_button);
		initAttributes(context, attrs);
		FontStyle.applyTypeface(this,type);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle);
			// The type is 1 when the attribute is absent, the same value used when no attribute
			// set is given at all.
			type = a.getInt(R.styleable.CustomTextStyle_type, 1);
		}
		else {
			type = 1;
		}
	}
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context,attrs);
		FontStyle.applyTypeface(this,type);
	}

	public CustomButton(Context context) {
		super(context);
		initAttributes(context,null);
		FontStyle.applyTypeface(this,type);
	}

	public void setLeftDrawable(int drawable) {
		this.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(drawable), null, null, null);
	}

	public void showSpinner() {
		loading = true;
		setLeftDrawable(R.drawable.spin_custom_dark_small);
	}

	public void hideSpinner() {
		loading = false;
		// This removes every compound drawable, not only the spinner on the left.
		setCompoundDrawables(null,null,null,null);
	}

	public boolean isLoading() {
		return loading;
	}
}
