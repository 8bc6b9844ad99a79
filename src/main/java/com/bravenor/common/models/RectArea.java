package com.bravenor.common.models;

/**
 * A rectangle in pixels, given by its left, top, right and bottom edges. Fields are public and
 * set once by the constructor.
 */
public class RectArea {
    public int xMin;
    public int yMin;
    public int xMax;
    public int yMax;

    /**
     * The edges are stored as given; nothing orders or checks them. Width is xMax - xMin.
     */
    public RectArea(int xMin, int yMin, int xMax, int yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }
}
