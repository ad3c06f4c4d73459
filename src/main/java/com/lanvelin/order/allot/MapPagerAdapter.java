/*
 * Builds one card page per bill id in the activity logic's list, with the same fields and distance
 * and time formatting as the list rows. Each page is inflated fresh in instantiateItem, added to
 * the pager, and removed again in destroyItem. The page view itself is the key object. The three
 * tappable areas pass the order or its bill id to the activity's logic.
 */
package com.lanvelin.order.allot;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import java.text.DecimalFormat;

import org.talbenor.logic.DateLogic;

public class MapPagerAdapter extends PagerAdapter {

	private AllotOrderActivity mActivity;
	private AllotOrderLogic mLogic;
	private DateLogic mDateLogic;
	/**
	 * Keeps at most one decimal: 2.5 becomes "2.5" and 3.0 becomes "3".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");

	public MapPagerAdapter(AllotOrderActivity mActivity, AllotOrderLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view returned from instantiateItem, so the same view is removed.
		container.removeView((View)object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// The page count follows the live bill list. MapFragment sets the adapter again after
		// changes so the pages match.
		return mLogic.getBillList().size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = View.inflate(mActivity, R.layout.page_map_allot_item, null);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
		TextView time_text = (TextView) view.findViewById(R.id.time_text);
		TextView cus_text = (TextView) view.findViewById(R.id.cus_text);
		TextView addr_text = (TextView) view.findViewById(R.id.addr_text);
		View data_layout = view.findViewById(R.id.data_layout);
		View set_grab_layout = view.findViewById(R.id.set_grab_layout);
		View set_executor_layout = view.findViewById(R.id.set_executor_layout);

		// The page position indexes the bill list directly.
		int bill_id = (Integer) mLogic.getBillList().get(position);
		OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);
		name_text.setText(item.getTitle());
		// Seconds are converted to milliseconds; the 1000L keeps the multiplication in long.
		time_text.setText(mDateLogic.getDateOrder(item.getStime() * 1000L));

		// -1 means the distance is unknown. Only values above 1000 switch to km, so exactly 1000
		// shows as "1000m".
		if(item.getDistance() == -1){
			distance_text.setText("");
		}else {
			if(item.getDistance() > 1000){
				distance_text.setText(mFormat.format(item.getDistance() / 1000) + "km");
			}else{
				distance_text.setText(mFormat.format(item.getDistance()) + "m");
			}
		}
		cus_text.setText(item.getCusname());
		addr_text.setText(item.getAreas() + item.getAddr());

		ItemListener listener = new ItemListener(item);
		set_grab_layout.setOnClickListener(listener);
		set_executor_layout.setOnClickListener(listener);
		data_layout.setOnClickListener(listener);

		((ViewPager)container).addView(view);
		// The view is returned as the page key, which isViewFromObject compares by identity.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null keeps no pager state across recreation.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	class ItemListener implements View.OnClickListener{

		private OrderItem item;

		public ItemListener(OrderItem item) {
			super();
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.data_layout:
				mActivity.getLogic().onGotOrder(item);
				break;
			case R.id.set_executor_layout:
				mActivity.getLogic().onExecutor(item.getBill_id());
				break;
			case R.id.set_grab_layout:
				mActivity.getLogic().onSetGrab(item.getBill_id());
				break;
			}
		}

	}

}
