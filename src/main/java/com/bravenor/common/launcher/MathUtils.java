/*
 * Scales an integer and rounds to nearest for non-negative products: scale(3, 1.5f) gives 5.
 */
package com.bravenor.common.launcher;

public class MathUtils {

	public static int scale(int value, float scale){
		return (int) (value * scale + 0.5f);
	}

}
