/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.bravenor.activity;

public interface ScreenMarker {
}
