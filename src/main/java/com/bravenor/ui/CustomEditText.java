/*
 * EditText that applies a FontStyle typeface chosen by the CustomTextStyle type attribute, which
 * setType can change later. It also lets a listener hear the back key while the soft keyboard is
 * open. onKeyPreIme sees the key before the input method does, so a back press both notifies the
 * listener and drops focus.
 */
package com.bravenor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bravenor.R;
import com.bravenor.common.style.FontStyle;

public class CustomEditText extends EditText {
	
	private static final String TAG = "CustomEditText";
	int type;
	
	public interface EditListener { 
		public void onBack();
	}
	
	EditListener listener;

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context,attrs);
		FontStyle.applyTypeface(this,type);
	}
	
	public void setEditListener(EditListener listener) { 
		this.listener = listener;
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle);
			// A missing attribute and a missing attribute set both give type 0.
			type = a.getInt(R.styleable.CustomTextStyle_type, 0);
		}
		else {
			type = 0;
		}
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context,attrs);
		FontStyle.applyTypeface(this,type);
	}
	
	public CustomEditText(Context context) {
		super(context);
		initAttributes(context,null);
		FontStyle.applyTypeface(this,type);
	}
	
	public void setType(int type) { 
		this.type = type;
		FontStyle.applyTypeface(this, this.type);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The listener hears only the key release, so one press calls onBack once, while focus is
		// cleared on both the down and the up event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
			listener.onBack();
		}
		
	    if(keyCode == KeyEvent.KEYCODE_BACK) { 
	    	clearFocus();
	    	Log.d(TAG, "Clearing focus...");
	    }
		
		// The parent's result is returned unchanged, so the key still goes on to the input method
		// and normal key handling.
		return super.onKeyPreIme(keyCode, event);
	}
}
