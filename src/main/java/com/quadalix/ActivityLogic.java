/*
 * Helps activities with the system bars. It reads the status and navigation bar heights from
 * platform dimension resources, sizes a status-bar placeholder image to match, and can switch the
 * window to draw behind the bars. The constructor calls StatusBarUtil once for the given activity.
 * Every other method works through that same activity, so it must still be alive, and for
 * onInitStatus its content view must already be set. hasNavBar combines a platform boolean with a
 * system-property override, and getNavigationBarHeight relies on it.
 */
package com.quadalix;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadalix.service.R;

import java.lang.reflect.Method;

import org.talbenor.system.AndroidSystem;

public class ActivityLogic {

	/**
	 * The activity whose resources, views and window all the methods use; it is fixed when this
	 * helper is created.
	 */
	private Activity mActivity;
	
	protected ActivityLogic(Activity activity) {
		this.mActivity = activity;
		// This runs during construction, so the StatusBarUtil calls happen as soon as the owning
		// activity creates this helper, before any height is read.
		StatusBarUtil.setRootViewFitsSystemWindows(mActivity, true);
		StatusBarUtil.setTranslucentStatus(mActivity);
	}
	
	//******************************状态栏******************************//
	
	protected void onInitStatus(){
		if(AndroidSystem.getInstance().isKitkat()){
			// Looks up the platform's own status_bar_height dimension by name. getIdentifier
			// returns 0 for an unknown name, and in that case the app's own
			// R.dimen.status_bar_height is used instead.
			int identify = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(identify <= 0){
				identify = R.dimen.status_bar_height;
			}
			int height = mActivity.getResources().getDimensionPixelSize(identify);
			// The placeholder is optional: with no status_bar_image in the layout, nothing is
			// resized. The cast of its layout params requires the image to sit directly inside a
			// FrameLayout.
			ImageView imageView = (ImageView) mActivity.findViewById(R.id.status_bar_image);
			if(imageView != null){
				imageView.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				layout.height = height;
				imageView.setLayoutParams(layout);
			}
		}
	}
	
	/**
	 * Uses the same lookup as onInitStatus but only returns the pixel height. It returns 0 when
	 * isKitkat is false, so callers can add it to offsets without checking.
	 */
	protected int onGetStatus(){
		int statusHeight = 0;
		if(AndroidSystem.getInstance().isKitkat()){
			int identify = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(identify <= 0){
				identify = R.dimen.status_bar_height;
			}
			statusHeight = mActivity.getResources().getDimensionPixelSize(identify);
		}
		return statusHeight;
	}
	
	protected void hideBottomUIMenu(){
		// From API 21 the translucent flags are cleared, and layout is extended under both bars
		// with transparent bar colours. On API 19 and 20 only the translucent flags are added.
		// Below 19 the window is left unchanged.
		if (Build.VERSION.SDK_INT >= 21) {  
            Window _window = mActivity.getWindow();  
            _window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
            _window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);  
            _window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);    
            _window.setStatusBarColor(Color.TRANSPARENT);  
            _window.setNavigationBarColor(Color.TRANSPARENT);  
        } else if (Build.VERSION.SDK_INT >= 19) {    
            Window _window = mActivity.getWindow();   
            _window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    
            _window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);      
           
        } 
	}
	
	protected int getNavigationBarHeight(){
		// Returns 0 when no navigation bar is detected, or when the platform has no
		// navigation_bar_height dimension.
		if(hasNavBar()){
			Resources resources = mActivity.getResources();   
			int resourceId=resources.getIdentifier("navigation_bar_height", "dimen", "android");  
			if (resourceId>0) {    
				return resources.getDimensionPixelSize(resourceId);
			} 
		}
		return 0;
	}
	
	protected boolean hasNavBar() {    
		Resources resources = mActivity.getResources();    
	   	// The platform boolean config_showNavigationBar tells whether the device shows an
	   	// on-screen bar. When that resource is missing (id 0), a bar is assumed exactly when
	   	// ViewConfiguration reports no permanent menu key.
	   	int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");    
	   	if (resourceId != 0) {   
	   		boolean hasNav = resources.getBoolean(resourceId);    
	   		String sNavBarOverride = getNavBarOverride();  
	   		// The qemu.hw.mainkeys property overrides the config value: "1" forces no bar and "0"
	   		// forces a bar. Null or any other value keeps the config value.
	   		if ("1".equals(sNavBarOverride))  {  
	   			hasNav = false;   
	   		} else if ("0".equals(sNavBarOverride)) {  
	   			hasNav = true;
	   		}    
	   		return hasNav;    
	   	} else {    
	   		return !ViewConfiguration.get(mActivity).hasPermanentMenuKey();    
	   	}   
	}  
   
    private String getNavBarOverride() {  
    	String sNavBarOverride = null;  
    	if (Build.VERSION.SDK_INT >= 19) {     
	    	try {    
	    		// android.os.SystemProperties is reached by reflection. Any Throwable is swallowed
	    		// and null is returned, which hasNavBar treats as no override. Below API 19 the
	    		// property is never read.
	    		Class c = Class.forName("android.os.SystemProperties");     
	    		Method m = c.getDeclaredMethod("get", String.class);    
	    		m.setAccessible(true);  
	    		sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");    
	    	} catch (Throwable e) {   
	    	}    
    	}   
    	return sNavBarOverride;   
    }
	
}
