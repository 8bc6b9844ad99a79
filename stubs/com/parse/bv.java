/* Stand-in for the push library's shrunk installation class com.parse.bv, written for this project: only the members the app calls, plus the channel set. */
package com.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's installation. It keeps the push channels subscribed through {@link cm} in
 * {@link #CHANNELS}, in subscription order, for as long as the process lives.
 */
public class bv {
	/** The subscribed push channels. */
	public static final Set<String> CHANNELS = Collections.synchronizedSet(new LinkedHashSet<String>());

	private static final bv current = new bv();

	private bv() {
	}

	/** The current installation. */
	public static bv c() {
		return current;
	}

	/**
	 * The list stored under key: for "channels" a copy of the subscribed channels (an ArrayList),
	 * null for any other key.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List u(String key) {
		if ("channels".equals(key)) {
			synchronized (CHANNELS) {
				return new ArrayList<String>(CHANNELS);
			}
		}
		return null;
	}
}
