/*
 * A shared, lazily created registry of cancellation marks keyed by thread. cancelThreadDecoding
 * puts TRUE for each thread of a ThreadSet into one weak map while holding the instance lock.
 */
package com.quadalix.cn.crop;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Keeps, per decoding thread, whether its bitmap decoding has been cancelled. Threads are held
 * weakly, so finished ones drop out by themselves.
 */
public class BitmapManager {

	private static BitmapManager sManager = null;

	private final WeakHashMap<Thread, Boolean> mCancelled = new WeakHashMap<Thread, Boolean>();

	private BitmapManager() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public static synchronized BitmapManager instance() {
		if (sManager == null) {
			sManager = new BitmapManager();
		}
		return sManager;
	}

	/**
	 * Marks the decoding of every thread in threads as cancelled.
	 */
	public synchronized void cancelThreadDecoding(ThreadSet threads) {
		for (Thread t : threads) {
			mCancelled.put(t, Boolean.TRUE);
		}
	}

	/**
	 * A set of decoding threads, held weakly.
	 */
	public static class ThreadSet implements Iterable<Thread> {

		private final WeakHashMap<Thread, Object> mWeakCollection = new WeakHashMap<Thread, Object>();

		@Override
		public Iterator<Thread> iterator() {
			return mWeakCollection.keySet().iterator();
		}
	}
}
