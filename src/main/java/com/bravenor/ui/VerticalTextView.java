/*
 * Draws one line of text rotated 90 degrees counter-clockwise, so it reads from bottom to top.
 * Text, colour and size come from XML attributes or setters. onMeasure measures the unrotated text
 * bounds and swaps them, so the text's height sets the view's width and its length sets the
 * height. onDraw translates and rotates the canvas before drawing. Text and size changes request a
 * new layout, while colour changes only redraw.
 */
package com.bravenor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bravenor.R;

 public class VerticalTextView extends View {

    /**
     * Paint ascent, a negative value, saved in measureHeight for the offset in onDraw.
     */
    private int mAscent;
    private String mText = "";
    private TextPaint mTextPaint;
    /**
     * Filled in onMeasure and reused by onDraw, so drawing depends on a measure pass done with the
     * current text.
     */
    private Rect text_bounds = new Rect();
 
    public VerticalTextView(Context context) {
        super(context);
        initPaint();
    }
 
    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
 
        TypedArray ta = context.obtainStyledAttributes(attrs,
        		R.styleable.VerticalTextView);
        CharSequence text = ta.getString(R.styleable.VerticalTextView_text);
 
        if (text != null) {
            setText(text.toString());
        }
 
        setTextColor(ta.getColor(R.styleable.VerticalTextView_textColor, Color.BLACK));
 
        // Converts the dimension to whole pixels; a value of 0 or less keeps the default paint
        // size of 15 px.
        int textSize = ta.getDimensionPixelOffset(
        		R.styleable.VerticalTextView_textSize, 0);
        if (textSize > 0) {
            setTextSize(textSize);
        }
        ta.recycle();
    }
 
    private final void initPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        // Paint sizes are raw pixels, not sp.
        mTextPaint.setTextSize(15);
        mTextPaint.setColor(0xFF000000);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        // assign default padding
        setPadding(3, 3, 3, 3);
    }
 
    public void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }
 
    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }
 
    public void setTextColor(int color) {
        // A colour change keeps the same bounds, so only a redraw is requested.
        mTextPaint.setColor(color);
        invalidate();
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Text is empty until set; a null text throws here.
        mTextPaint.getTextBounds(
        		mText,   // text whose bounds you want to measure
        		0,   // index of the first character in text
        		mText.length(),   // index after the last character
        		text_bounds   // where bounds will be returned
        		);
    	
        setMeasuredDimension(
        		measureWidth(widthMeasureSpec),
        		measureHeight(heightMeasureSpec)
        		);	
    }
 
    private int measureWidth(int measureSpec) {
        // Width comes from the text's height because the text is drawn rotated.
        int preferred = text_bounds.height() + getPaddingLeft() + getPaddingRight();
        return getMeasurement(measureSpec, preferred);
    }
 
    private int measureHeight(int measureSpec) {
        int preferred = text_bounds.width() + getPaddingTop() + getPaddingBottom();
        mAscent = (int) mTextPaint.ascent();
        return getMeasurement(measureSpec, preferred);
    }
 
    /**
     * With preferred 40: EXACTLY 100 gives 100, AT_MOST 30 gives 30, AT_MOST 100 gives 40, and
     * UNSPECIFIED gives 40.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
 
        switch(MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what
                // we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
 
        return measurement;
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint centres text on its origin, so the canvas moves down by half the text's length
        // plus padding. It also moves right by paddingTop plus the ascent's size, so after the
        // rotation the glyph tops, which rise toward the left, begin at that padding.
        float x = getPaddingLeft() + (text_bounds.width() / 2.0F);
    	canvas.translate( getPaddingTop() - mAscent, x);
        canvas.rotate(-90);
        canvas.drawText(mText, 0, 0, mTextPaint);
    }
 }
