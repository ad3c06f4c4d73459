/*
 * Receives upload progress as bytes sent out of the total, keyed by the caller's path.
 */
package com.quadalix.cn.file.up;

public interface ProgressListener {
	public void onProgress(String path, long current, long max);
}
