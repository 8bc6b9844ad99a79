/*
 * Cycles a TextSwitcher through an array of strings at a fixed interval, fading between them.
 * startCycling stores the texts and interval, shows a text at once and starts a java.util.Timer.
 * The timer's task posts showNextText to the UI thread, because only that thread may touch views.
 * stopCycling cancels the timer, and resumeCycling restarts it with the stored texts. makeView
 * builds the italic CustomTextView children that the switcher alternates between.
 */
package com.bravenor.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import java.util.Timer;
import java.util.TimerTask;

public class MyTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
	
	// Index of the next text.
	int textIndex = 0;
	// Interval in msec to wait before changing text.
	int intervalMsec;
	// Texts within the switcher.
	String[] texts;
	/**
	 * Null while not cycling; scheduleCycle replaces it and stopCycling cancels and clears it.
	 */
	Timer timer;

	AttributeSet attributes;

	public MyTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Assigned before initAnimations because setFactory calls makeView right away, and
		// makeView reads this field.
		this.attributes = attrs;
		initAnimations();
	}

	public MyTextSwitcher(Context context) {
		super(context);
		initAnimations();
	}
	
	void initAnimations() {
		setFactory(this);
		
		Animation in = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);

		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * intervalMsec must be positive, because java.util.Timer rejects a period of zero or less.
	 */
	public void startCycling(String[] texts, int intervalMsec) {
		this.intervalMsec = intervalMsec;
		this.texts = texts;
		if (getContext() != null) showNextText();
		scheduleCycle();
	}

	/**
	 * With 3 texts, textIndex 0,1,2,3,4 shows texts 0,1,2,0,1. An empty array leaves the current
	 * text as it is.
	 */
	public void showNextText() {
		if (getContext() != null) {
			try {
				if (this.texts.length > 0) {
					setText(this.texts[this.textIndex % this.texts.length]);

					this.textIndex++;
				}
			}
			catch (NullPointerException ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing for null or empty texts. The task runs on the timer's own thread, so it only
	 * posts to this view's handler.
	 */
	protected void scheduleCycle() {
		if (this.texts != null && this.texts.length > 0) {
			// Any running timer is cancelled first, so only one timer runs at a time.
			stopCycling();
			// A non-daemon thread that keeps running until stopCycling cancels it.
			this.timer = new Timer(false);
			this.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					post(new Runnable() {
						@Override
						public void run() {
							showNextText();
						}
					});
				}
			}, 0, intervalMsec);
		}
	}

	public void stopCycling() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}
	
	/**
	 * Reuses the texts and interval from the last startCycling, and textIndex carries on from
	 * where it stopped.
	 */
	public void resumeCycling() {
		scheduleCycle();
	}

	@Override
	public View makeView() {
		
		CustomTextView t = null;
		if (attributes != null) {
			t = new CustomTextView( getContext(), attributes);
		} else {
			t = new CustomTextView( getContext());
		}

		// Size and italic style are set after construction, so they replace any values that came
		// from XML attributes.
		t.setTextSize( 16);
		t.setTypeface(null, Typeface.ITALIC);
		
		return t;
	}
}
