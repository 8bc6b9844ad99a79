/*
 * Mutable holder that pairs an AdEvent with an int drawable value, a tag and a string value. The
 * constructor sets all four fields, and each field has a plain getter and setter with no
 * validation or null checks, so a caller can change the event or value after construction.
 */
package com.bravenor.common.models;

public class AdsOptionsData {
    private int drawableValue;
    private String tag;
    private String value;
    private AdEvent event;

    public AdsOptionsData(int drawableValue,String tag,String value,AdEvent event){
        this.drawableValue = drawableValue;
        this.tag = tag;
        this.value = value;
        this.event = event;
    }

    public AdEvent getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEvent(AdEvent event) {
        this.event = event;
    }

    public int getDrawableValue() {
        return drawableValue;
    }

    public void setDrawableValue(int drawableValue) {
        this.drawableValue = drawableValue;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
