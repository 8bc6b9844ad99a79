/*
 * Holds a cached string with its timestamp in epoch seconds, and converts to and from the text
 * form "timestamp;;value" that parse reads and toString writes.
 */
package com.bravenor.cache;

public class CacheEntry {
	public long timeStamp;
	public String value;
	
	public CacheEntry(String string, long timeStamp) {
		this.value = string;
		this.timeStamp = timeStamp;
	}
	public CacheEntry(String serialized) {
		parse(serialized);
	}
	
	public long getAge() {
		long secs = System.currentTimeMillis() / 1000 - timeStamp;
		return secs;
	}
	
	public void parse(String s) {
		// Splits at the first ";;", so "12;;a;;b" gives timestamp 12 and value "a;;b"; a
		// non-numeric prefix makes Long.parseLong throw NumberFormatException.
		int endIndex = s.indexOf(";;");
		if (endIndex != -1) {
			timeStamp = Long.parseLong(s.substring(0, endIndex));
			value = s.substring(endIndex + 2);
		} else {
			value = s;
			timeStamp = -1;
		}
	}
	
	@Override
	public String toString() {
		// format
		// ts;;string
		return Long.toString(timeStamp) + ";;" + value;
	}
}
