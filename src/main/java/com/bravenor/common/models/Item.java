package com.bravenor.common.models;

import android.view.View;
import android.widget.FrameLayout;

import com.bravenor.common.models.dbmodels.ads.SubAdsModel;

/**
 * Represents a single item or bar (but is not used to draw the bar on the screen)
 *
 */
public class Item {
    /**
     * the value
     */
    public float mValue;

    /**
     * Item label
     */
    public String mLabel;

    /**
     * item color
     */
    public int mColor;

    /**
     * Item has only public fields and no logic, so any caller may replace the view, area or ad
     * model at any time.
     */
    public FrameLayout iv;

    /**
     * item Rectangle
     */
    public RectArea area;

    public SubAdsModel subAdsModel;

    /* view for the item background and event handling to change its state to make it look like a button */
    public View background;
}
