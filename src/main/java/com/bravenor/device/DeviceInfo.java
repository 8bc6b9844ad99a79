/*
 * Keeps writable static device model and Android version strings, both defaulting to "unknown".
 */
package com.bravenor.device;

public class DeviceInfo {
	public static String PHONE_MODEL = "unknown";
	public static String ANDROID_VERSION = "unknown";
}
