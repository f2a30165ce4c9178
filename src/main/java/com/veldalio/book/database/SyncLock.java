/*
 * Holds one shared static byte array for use as a monitor object.
 */
package com.veldalio.book.database;

public class SyncLock {
	public static byte[] lock = new byte[0];

	public SyncLock() {
	}
}
