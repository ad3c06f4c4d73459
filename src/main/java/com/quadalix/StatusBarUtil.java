/*
 * setTranslucentStatus lets content draw under the bar, setRootViewFitsSystemWindows keeps the
 * layout's root clear of it, and setStatusBarColor paints the bar; on 4.4 the paint shows only if
 * the window was made translucent first. Below 4.4 both bar calls do nothing.
 */
package com.quadalix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for the screens: content under a translucent bar, and the bar's color.
 */
public class StatusBarUtil {

	/**
	 * Sets fitsSystemWindows on the root view of the screen's content, so the content keeps clear
	 * of the status bar. Does nothing before setContentView.
	 */
	public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows){
		// The content frame holds the view given to setContentView, so its first child is the
		// layout's root.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if(content == null){
			return;
		}
		View root = content.getChildAt(0);
		if(root != null){
			root.setFitsSystemWindows(fitSystemWindows);
		}
	}
	
	/**
	 * Lets the content draw under a transparent (from 5.0) or translucent (4.4) status bar.
	 */
	public static void setTranslucentStatus(Activity activity){
		Window window = activity.getWindow();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// The translucent flag is cleared because on 5.0 the bar is made see-through by the
			// layout flags and a transparent color instead.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// Without this flag the window ignores setStatusBarColor.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Gives the status bar the color (a color value, not a resource id). On 4.4 a tint view
	 * under the translucent bar takes the color.
	 */
	public static void setStatusBarColor(Activity activity, int color){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			activity.getWindow().setStatusBarColor(color);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// The tint view is added only when the window already has the translucent flag, as set
			// by setTranslucentStatus.
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
		}
	}
}
