/*
 * Sizes the status_bar_image placeholder in the fragment's view to the status bar height, but only
 * when AndroidSystem reports isKitkat. The height comes from the platform dimension, or from the
 * app's own status_bar_height when the platform has none.
 */
package com.quadalix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class FramentLogic {
	
	private MyFragment mFragment;
	
	protected FramentLogic(MyFragment fragment) {
		this.mFragment = fragment;
	}

	protected boolean isKitkat(){
		return AndroidSystem.getInstance().isKitkat();
	}
	
	protected void onInitStatus(){
		if(isKitkat()){
			int identify = mFragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(identify <= 0){
				identify = R.dimen.status_bar_height;
			}
			int height = mFragment.getResources().getDimensionPixelSize(identify);
			// Reads the fragment's mView, so this must be called after that view is set. A missing
			// placeholder is skipped.
			ImageView imageView = (ImageView) mFragment.mView.findViewById(R.id.status_bar_image);
			if(imageView != null){
				imageView.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				layout.height = height;
				imageView.setLayoutParams(layout);
			}
		}
	}
}
