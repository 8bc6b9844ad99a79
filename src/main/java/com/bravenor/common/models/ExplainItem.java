/*
 * Holds one option of the explanation layout as two ints, a drawable value and a tag, both
 * readable and replaceable through getters and setters.
 */
package com.bravenor.common.models;

/**
 * Represent a single option in the more explanation layout
 */
public class ExplainItem {
    private int drawableValue;
    private int tag;

    public ExplainItem(int drawableValue, int tag) {
        this.drawableValue = drawableValue;
        this.tag = tag;
    }

    public int getDrawableValue() {
        return drawableValue;
    }

    public void setDrawableValue(int drawableValue) {
        this.drawableValue = drawableValue;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
