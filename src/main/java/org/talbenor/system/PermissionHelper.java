/*
 * Checks one runtime permission per call and, if it is missing, asks for it right away with the
 * fixed REQUEST_CODE. The caller learns the outcome only later, through the activity callback.
 */
package org.talbenor.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check: a missing permission is asked for at once with request code 1, the
 * code the screens' onRequestPermissionsResult test for.
 */
public class PermissionHelper {

	public static final int REQUEST_CODE = 1;
	
	/**
	 * True when the permission is already granted. Otherwise the request dialog is started and
	 * false is returned; the answer arrives in the activity's onRequestPermissionsResult.
	 */
	public static boolean checkOpenPermission(Activity activity, String permission){
		if(ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED){
			return true;
		}
		// Only this one permission is requested, so the callback's result array holds a single
		// entry.
		ActivityCompat.requestPermissions(activity, new String[]{ permission }, REQUEST_CODE);
		return false;
	}
}
