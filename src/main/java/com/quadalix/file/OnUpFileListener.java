/*
 * Callback interface reporting a start, progress values, a failure and completion.
 */
package com.quadalix.file;

public interface OnUpFileListener {

	void onStarted();
	
	void onProgress(int progress, int currtFile);
	
	void onFailed();

	void onComplete();
	
}
