/*
 * Draws a filled round bullet in the leading margin of the first line of its paragraph, and writes
 * its settings to a Parcel. getLeadingMargin reserves the space that drawLeadingMargin paints
 * into. The Paint it is handed is borrowed, so its style is put back after the bullet is drawn.
 */
package com.bravenor.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class CustomBulletSpan implements ParcelableSpan, LeadingMarginSpan {

	private final int mGapWidth;
	private final boolean mWantColor;
	private final int mColor;

	private static final int BULLET_RADIUS = 6;

	public static final int STANDARD_GAP_WIDTH = 2;

	private static Path sBulletPath = null;

	public CustomBulletSpan() {
		mGapWidth = STANDARD_GAP_WIDTH;
		mWantColor = false;
		mColor = 0;
	}

	public CustomBulletSpan(final int gapWidth) {
		mGapWidth = gapWidth;
		mWantColor = false;
		mColor = 0;
	}

	public int getSpanTypeId() {
		return 100000;
	}

	// The framework's hidden forms of the two methods above, abstract in the full framework jar.
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(final Parcel dest, final int flags) {
		writeToParcel(dest, flags);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(mGapWidth);
		dest.writeInt(mWantColor ? 1 : 0);
		dest.writeInt(mColor);
	}

	/**
	 * The margin is the bullet diameter plus the gap, the same for first and later lines: with the
	 * default gap of 2 it is 2*6+2 = 14 pixels.
	 */
	public int getLeadingMargin(final boolean first) {
		return 2 * BULLET_RADIUS + mGapWidth;
	}

	public void drawLeadingMargin(final Canvas c, final Paint p, final int x, final int dir, final int top, final int baseline, final int bottom, final CharSequence text, final int start, final int end, final boolean first, final Layout layout) {
		// Only the line where the span starts gets a bullet, so wrapped lines keep the indent but
		// show no dot.
		if (((Spanned) text).getSpanStart(this) == start) {
			final Paint.Style style = p.getStyle();
			int oldcolor = 0;
			if (mWantColor) {
				oldcolor = p.getColor();
				p.setColor(mColor);
			}

			p.setStyle(Paint.Style.FILL);

			// dir is +1 for left-to-right and -1 for right-to-left paragraphs, so the centre sits
			// one radius inside the margin edge x on either side; vertically it sits halfway
			// between the line's top and bottom.
			c.drawCircle(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f, BULLET_RADIUS, p);

			if (mWantColor) {
				p.setColor(oldcolor);
			}

			p.setStyle(style);
		}
	}

}
