/*
 * Sleeps the calling thread and, if interrupted, sets the interrupt flag again instead of
 * throwing.
 */
package com.dravilix.base.utils;

public class WorkerThread {
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
