/*
 * Fans the three lifecycle callbacks out to a list of listeners, each notified after the
 * framework's own super call. A listener is added at most once, and listeners run in the order
 * they were added.
 */
package com.quadalix.cn.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity that tells its LifeCycleListeners when it starts, stops and is destroyed, so a
 * background job can hide, show and drop its progress dialog with it (see Util).
 */
public class MonitoredActivity extends Activity {

	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

	public interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);

		void onActivityStarted(MonitoredActivity activity);

		void onActivityStopped(MonitoredActivity activity);
	}

	public void addLifeCycleListener(LifeCycleListener listener) {
		// Duplicates are judged by equals, so adding the same listener twice leaves one entry and
		// one call per event.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		// Removing a listener that was never added does nothing.
		mListeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A copy, since a listener may remove itself while being told.
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
			listener.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
			listener.onActivityStopped(this);
		}
	}
}
