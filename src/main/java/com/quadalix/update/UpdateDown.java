package com.quadalix.update;

import android.os.AsyncTask;

/**
 * Runs UpdateVerion.downLoad off the main thread with the URL as its first argument, then hands
 * progress values and the resulting path back to UpdateVerion on the main thread.
 */
public class UpdateDown extends AsyncTask<String, Integer, String>{

	private UpdateVerion mUpdateVerion;
	
	public UpdateDown(UpdateVerion mUpdateVerion){
		this.mUpdateVerion = mUpdateVerion;
	}
	
	@Override
	protected String doInBackground(String... str) {
		return mUpdateVerion.downLoad(str[0]);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mUpdateVerion.onProgressUpdate(values[0]);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mUpdateVerion.onDownLoad(result);
	}
	
	/**
	 * Exposes the protected publishProgress so that downLoad can report percentages from the
	 * background thread.
	 */
	protected void onPublishProgress(int values){
		this.publishProgress(values);
	}
}
