/*
 * The constructor decides once, from the window's flags, whether a tint can show, and if so adds a
 * hidden view as tall as the status bar at the top of the decor view. The setters only change that
 * view, and each does nothing when no view was added.
 */
package com.quadalix;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the area under a translucent status bar (Android 4.4 on) with a view of the bar's height
 * laid over the top of the window's decor view.
 */
public class SystemBarTintManager {

	private boolean mStatusBarAvailable;
	private View mStatusBarTintView;
	
	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags = win.getAttributes().flags;
			// Below 4.4 mStatusBarAvailable stays false, so nothing is added at all.
			mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
					|| (flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
		}
		if (mStatusBarAvailable) {
			mStatusBarTintView = new View(activity);
			int height = 0;
			// The bar height is read from the system dimen by name; if it is missing the view
			// keeps height 0 and shows nothing.
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				height = activity.getResources().getDimensionPixelSize(resourceId);
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			// Hidden until setStatusBarTintEnabled(true).
			mStatusBarTintView.setVisibility(View.GONE);
			// Added last, so it is drawn above the content at the top of the window.
			decorViewGroup.addView(mStatusBarTintView);
		}
	}
	
	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setStatusBarTintColor(int color) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}
	
	public void setStatusBarTintResource(int res) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}
}
