/*
 * Lays out order templates as pages of six tappable slots in the create-order popup's ViewPager.
 * The constructor copies the filtered template ids from the OrderCreateMenu once. Each page then
 * fills its slots from a run of six indexes into that list. The index equal to the list size
 * becomes a trailing custom-form slot that opens GuideOrderActivity. Template slots open
 * CreateOrderActivity with the template id and dismiss the menu, or open RightsPromptActivity when
 * the slot is locked.
 */
package com.quadalix.cn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.guide.GuideOrderActivity;
import com.lanvelin.order.TempData;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.create.CreateOrderActivity;
import com.lanvelin.personal.rights.RightsPromptActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderCPagerAdapter extends PagerAdapter{

	/**
	 * Background drawables for the first-letter badge, picked cyclically by slot index, so index 9
	 * reuses the first one.
	 */
	private final int[] resids = new int[] {R.drawable.order_bg_1,R.drawable.order_bg_2,R.drawable.order_bg_3,
			R.drawable.order_bg_4,R.drawable.order_bg_5,R.drawable.order_bg_6,R.drawable.order_bg_7,
			R.drawable.order_bg_8,R.drawable.order_bg_9}; 
	
	/**
	 * Snapshot of the menu's template ids taken in the constructor; later changes to the menu's
	 * list are not seen unless a new adapter is built.
	 */
	private ArrayList<Integer> mTempList = null;
	private OrderCreateMenu mCreateMenu = null;
	private DateLogic mDateLogic = null;
	private TempData mTempData = null;
	private Activity mActivity = null;
	private TeamApplication mApp = null;
	
	public OrderCPagerAdapter(Activity context,OrderCreateMenu createMenu, TempData data){
		this.mActivity = context;
		mApp = (TeamApplication)context.getApplication();
		this.mCreateMenu = createMenu;
		this.mTempData = data;
		mTempList = new ArrayList<Integer>();
		mTempList.addAll(mCreateMenu.getTempList());
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		// Adds one slot for the custom-form entry and rounds up to whole pages of six: 7 templates
		// give (7+1+5)/6 = 2 pages, 5 templates give 1.
		return (mTempList.size() + 1 + 5) / 6;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1){
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View arg0, int position){
		
		View view = View.inflate(mActivity, R.layout.menu_order_item, null);
		View item1Layout = (View)view.findViewById(R.id.item_1_layout);
		View item2Layout = (View)view.findViewById(R.id.item_2_layout);
		View item3Layout= (View)view.findViewById(R.id.item_3_layout);
		View item4Layout = (View)view.findViewById(R.id.item_4_layout);
		View item5Layout = (View)view.findViewById(R.id.item_5_layout);
		View item6Layout = (View)view.findViewById(R.id.item_6_layout);
		
		// First index of this page. getCount keeps position*6 at or below the list size, so the
		// first slot is always a template or the custom entry and needs no visibility check.
		int index = position * 6;
		
		onShowChild(item1Layout, index);
		// Each later slot is shown only while its index is at most the list size, and equality
		// selects the custom entry. With 7 templates, page 1 shows index 6 as a template and index
		// 7 as the custom entry, then hides the remaining four.
		if(++index <= mTempList.size()){
			item2Layout.setVisibility(View.VISIBLE);
			onShowChild(item2Layout, index);
		}else{
			item2Layout.setVisibility(View.INVISIBLE);
		}
		if(++index <= mTempList.size()){
			item3Layout.setVisibility(View.VISIBLE);
			onShowChild(item3Layout, index);
		}else{
			item3Layout.setVisibility(View.INVISIBLE);
		}
		if(++index <= mTempList.size()){
			item4Layout.setVisibility(View.VISIBLE);
			onShowChild(item4Layout, index);
		}else{
			item4Layout.setVisibility(View.INVISIBLE);
		}
		if(++index <= mTempList.size()){
			item5Layout.setVisibility(View.VISIBLE);
			onShowChild(item5Layout, index);
		}else{
			item5Layout.setVisibility(View.INVISIBLE);
		}
		if(++index <= mTempList.size()){
			item6Layout.setVisibility(View.VISIBLE);
			onShowChild(item6Layout, index);
		}else{
			item6Layout.setVisibility(View.INVISIBLE);
		}
		
		((ViewPager)arg0).addView(view);  
		return view;
	}
	
	/**
	 * index is final because the click listeners read it when tapped.
	 */
	private void onShowChild(View childLayout,final int index){
		TextView mNameFirstText = (TextView)childLayout.findViewById(R.id.name_first_text);
		ImageView lockLImage = (ImageView)childLayout.findViewById(R.id.lock_image);
		TextView mNameText = (TextView)childLayout.findViewById(R.id.name_text);
		
		// The index just past the last template is the custom-form entry, with no lock, no letter
		// and its own background.
		if(index == mTempList.size()){
			lockLImage.setVisibility(View.INVISIBLE);
			mNameText.setText("表单自定义");
			mNameFirstText.setText("");
			mNameFirstText.setBackgroundResource(R.drawable.order_bg_add);
			
			childLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.startActivity(new Intent(mActivity,GuideOrderActivity.class));
				}
			});
		}else{
			// Only the first template is always unlocked; the others are unlocked when
			// isTeamExpire returns true. The click handler repeats this test at tap time rather
			// than reading the icon state.
			if (index == 0 || isTeamExpire()) {
				lockLImage.setVisibility(View.INVISIBLE);
			}else{
				lockLImage.setVisibility(View.VISIBLE);
			}
			
			final int tid = mTempList.get(index);
			TempItem mData = mTempData.getTempMap(tid);
			mNameText.setText(mData.getTname());
			// Shows the first character of the name, or nothing for an empty name, where
			// substring(0, 1) would throw.
			mNameFirstText.setText((mData.getTname().length() > 0)?mData.getTname().substring(0, 1):"");
			mNameFirstText.setBackgroundResource(resids[index % resids.length]);
			
			childLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(index == 0 || isTeamExpire()){
						Intent intent = new Intent(mActivity, CreateOrderActivity.class);
						intent.putExtra("template_id", tid);
						// Request code 1 lets the hosting activity match the result; the menu is
						// dismissed right after launching.
						mActivity.startActivityForResult(intent, 1);
						mCreateMenu.dismissMenu();
					}else{
						mActivity.startActivity(new Intent(mActivity, RightsPromptActivity.class));
					}
					
				}
			});
		}
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2){
		((ViewPager)arg0).removeView((View)arg2);
	}

	@Override
	public void startUpdate(View arg0){}


	@Override
	public Parcelable saveState(){
		// No page state is kept across save and restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1){}
	
	/**
	 * True when the team's expire time is 0 or not earlier than the current time. The system time
	 * is multiplied by 1000 for DateLogic.getDayTime, and that result is divided by 1000 again
	 * before the comparison.
	 */
	protected boolean isTeamExpire(){
		long time = mDateLogic.getDayTime(mApp.getSystermTime() * 1000l) / 1000l;
		return mApp.getTeamInfo().getExpire_time() == 0l || mApp.getTeamInfo().getExpire_time() >= time;
	}

}
