/*
 * WebView whose onCheckIsTextEditor can be forced to report true through
 * setOverrideOnCheckIsTextEditor; otherwise it returns WebView's own answer.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	boolean overrideCheckIsTextEditor = false;

	@Override
	public boolean onCheckIsTextEditor() {
	    // When the flag is false, the call falls back to WebView rather than forcing false.
	    return this.overrideCheckIsTextEditor ? true : super.onCheckIsTextEditor();
	}

	public void setOverrideOnCheckIsTextEditor(boolean override) {
	    this.overrideCheckIsTextEditor = override;
	}
}
