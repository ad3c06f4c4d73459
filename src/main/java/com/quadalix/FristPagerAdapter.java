/*
 * Pager adapter for a fixed three-page sequence. Each page is inflated from its layout resource
 * when the pager asks for it and removed from the container when destroyed. Only the third layout
 * gets a click handler on got_to_text. That handler opens WelcomeActivity and finishes the hosting
 * activity.
 */
package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quadalix.service.R;

public class FristPagerAdapter extends PagerAdapter{

	private int[] data = {R.layout.include_frist_1, R.layout.include_frist_2, R.layout.include_frist_3};
	
	private Activity mActivity;

	public FristPagerAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated view itself as the page key, so identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = View.inflate(mActivity, data[position], null);
		((ViewPager)container).addView(view);
		// The check compares layout ids rather than positions, so reordering data keeps the
		// handler on the same layout.
		if(data[position] == R.layout.include_frist_3){
			view.findViewById(R.id.got_to_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, WelcomeActivity.class);
					mActivity.startActivity(intent);		
					mActivity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		// No state is saved and restoreState ignores its input, so pages are always rebuilt from
		// data.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}

}
