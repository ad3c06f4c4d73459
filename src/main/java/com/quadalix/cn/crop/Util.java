/*
 * startBackgroundJob ties a worker thread to a dialog. The job object registers for the activity's
 * lifecycle before the thread starts. Whichever comes first, the job ending or the activity being
 * destroyed, dismisses the dialog and unregisters the job.
 */
package com.quadalix.cn.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs a job off the main thread behind a modal progress dialog.
 */
public class Util {

	/**
	 * Shows title/message in a progress dialog that cannot be cancelled, runs job on a new
	 * thread and dismisses the dialog through handler when it ends. The dialog hides while the
	 * activity is stopped and goes with it when it is destroyed.
	 */
	public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
			Runnable job, Handler handler) {
		// The two flags make the dialog indeterminate and not cancellable by the user.
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
	}

	private static class BackgroundJob implements MonitoredActivity.LifeCycleListener, Runnable {

		private final MonitoredActivity mActivity;
		private final ProgressDialog mDialog;
		private final Runnable mJob;
		private final Handler mHandler;
		private final Runnable mCleanupRunner = new Runnable() {
			@Override
			public void run() {
				mActivity.removeLifeCycleListener(BackgroundJob.this);
				mDialog.dismiss();
			}
		};

		BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
			mActivity = activity;
			mDialog = dialog;
			mJob = job;
			mActivity.addLifeCycleListener(this);
			mHandler = handler;
		}

		@Override
		public void run() {
			try {
				mJob.run();
			} finally {
				// Posted in finally, so the dialog is dismissed on the handler's thread even when
				// the job throws.
				mHandler.post(mCleanupRunner);
			}
		}

		@Override
		public void onActivityDestroyed(MonitoredActivity activity) {
			// The dialog goes now; the cleanup still queued would find it gone.
			mCleanupRunner.run();
			mHandler.removeCallbacks(mCleanupRunner);
		}

		@Override
		public void onActivityStopped(MonitoredActivity activity) {
			// hide keeps the dialog so that onActivityStarted can show it again.
			mDialog.hide();
		}

		@Override
		public void onActivityStarted(MonitoredActivity activity) {
			mDialog.show();
		}
	}
}
