/*
 * Supplies one pager page per bill in the grab-order logic's bill list, each showing that order's
 * title, time, distance, customer and address. A new view is inflated for every instantiateItem
 * call and is removed again on destroyItem; no pager state is saved or restored. A listener bound
 * to the page's OrderItem sends taps on the data area or the grab area back to the logic objects.
 * Customer name and address are shown in full only when the team info allows phone viewing, and
 * are masked otherwise.
 */
package com.lanvelin.order.grab;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class MapPagerAdapter extends PagerAdapter {
	
	private GrabOrderLogic mLogic;
	
	private GrabOrderActivity mActivity;
	
	private TeamApplication mApp;
	
	private DateLogic mDateLogic;
	
	/**
	 * Keeps at most one decimal place, so 1234 m becomes 1.234 and is shown as "1.2".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");
	
	public MapPagerAdapter(GrabOrderActivity mActivity, GrabOrderLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication)mActivity.getApplication();
		mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		// Page positions map one to one onto indexes of the bill list.
		return mLogic.getBillList().size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(View container, int position) {
		View view = View.inflate(mActivity, R.layout.page_map_grab_item, null);
		TextView name_text = (TextView)view.findViewById(R.id.name_text);
		TextView distance_text = (TextView)view.findViewById(R.id.distance_text);
		TextView time_text = (TextView)view.findViewById(R.id.time_text);
		TextView cus_text = (TextView)view.findViewById(R.id.cus_text);
		TextView addr_text = (TextView)view.findViewById(R.id.addr_text);
		View data_layout = view.findViewById(R.id.data_layout);
		View grab_layout = view.findViewById(R.id.grab_layout);
		
		int bill_id = mLogic.getBillList().get(position);
		OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);
		name_text.setText(item.getTitle());
		// The start time is in seconds; multiplying by 1000L gives milliseconds in long
		// arithmetic, which avoids int overflow.
		time_text.setText(mDateLogic.getDateOrder(item.getStime() * 1000L));
		// A distance of -1 means unknown and leaves the text blank.
		if(item.getDistance() == -1){
			distance_text.setText("");
		}else {
			// Only distances above 1000 m switch to kilometres: 2500 is shown as "2.5km", and
			// exactly 1000 is shown as "1000m".
			if(item.getDistance() > 1000){
				distance_text.setText(mFormat.format(item.getDistance() / 1000f) + "km");
			}else {
				distance_text.setText(mFormat.format(item.getDistance()) + "m");
			}
		}
		
		if(mApp.getTeamInfo().getView_phone() == 1){
			cus_text.setText(item.getCusname());
			addr_text.setText(item.getAreas() + item.getAddr());
		}else {
			// Keeps the first character of the name, so a five-letter name shows one letter and
			// four stars.
			onShowHideView(cus_text, item.getCusname(), 1);
			String addr = item.getAreas() + item.getAddr();
			// Masks the last three characters of the address; an address of three characters or
			// fewer gives len <= 0 and is shown unmasked.
			onShowHideView(addr_text, addr, addr.length() - 3);
		}
		
		ItemListener itemClick = new ItemListener(item);
		grab_layout.setOnClickListener(itemClick);
		data_layout.setOnClickListener(itemClick);
		
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity check, because instantiateItem returns the page view as its key.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}
	
	/**
	 * One instance per page, shared by both click areas, which are told apart by view id.
	 */
	class ItemListener implements View.OnClickListener{
		
		private OrderItem item;
		
		public ItemListener(OrderItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.data_layout) {
				// A tap on the data area hands the order to onGotOrder.
				mLogic.onGotOrder(item);
			} else if (id == R.id.grab_layout) {
				// A tap on the grab area goes through the activity's logic object to onSetGrab.
				mActivity.getLogic().onSetGrab(item);
			}
		}
		
	}
	
	// masks every character from position len onward with '*'
	protected void onShowHideView(TextView hide_text,String str,int len){
		String str_hide = str;
		// Adds one star for each hidden character, e.g. "abcdef" with len 2 becomes "ab****"; len
		// <= 0, or a string no longer than len, is left unchanged.
		if(len > 0 && str.length() > len){
			String substring = str.substring(0, len);
			for(int i = len; i < str.length();i++){
				substring += "*";
			}
			str_hide = substring;
		}
		hide_text.setText(str_hide);
	}
	
}
