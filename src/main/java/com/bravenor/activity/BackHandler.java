package com.bravenor.activity;

/**
 * Allows custom handling of Back button press.
 *
 */
public interface BackHandler {
	/**
	 * handle the back press and return back true if it is handled
	 * else returns false. 
	 *
	 */
	public boolean handleBackPress();
}
