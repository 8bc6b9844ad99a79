/*
 * CustomTextView shown turned 90 degrees counterclockwise. On API 11 and later the whole view is
 * rotated with setRotation; on older versions onDraw rotates the canvas and draws the text itself,
 * with a Paint copied from the view's typeface, colour and size.
 */
package com.bravenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

public class CustomRotatedTextView extends CustomTextView {

	Paint paint;

	public CustomRotatedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public CustomRotatedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	void initPaint() {
		paint = new Paint();
		paint.setTypeface(getTypeface());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getCurrentTextColor());
		paint.setTextSize(getTextSize());

		// initPaint runs in both constructors, so the rotation is set once, at construction.
		setRotation(-90);
	}

	void setRotation(int degrees) {
		if (Build.VERSION.SDK_INT >= 11)
			super.setRotation(degrees);
	}

	@TargetApi(10)
    @Override
	protected void onDraw(Canvas canvas) {
		if (Build.VERSION.SDK_INT < 11) {
			canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
			canvas.drawText(this.getText().toString(), 0, 0, paint);
		}
		super.onDraw(canvas);

	}

}
