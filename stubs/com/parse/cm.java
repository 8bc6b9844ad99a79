/* Stand-in for the push library's shrunk push class com.parse.cm, written for this project: only the members the app calls. */
package com.parse;

/** Push channel subscription, kept in {@link bv#CHANNELS}. */
public class cm {

	private cm() {
	}

	/** Subscribes to the channel. */
	public static void a(String channel) {
		bv.CHANNELS.add(channel);
	}

	/** Unsubscribes from the channel. */
	public static void b(String channel) {
		bv.CHANNELS.remove(channel);
	}
}
