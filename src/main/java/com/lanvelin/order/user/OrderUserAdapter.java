/*
 * Draws OrderUserLogic's list of keys as rows, looking up each key in the logic's record data.
 * Rows are recycled, and their child views are cached in a ViewHolder stored as the view's tag.
 * When the logic's type is 0 a row shows the elapsed time. For any other type it shows a status
 * label with a colour chosen from the status code.
 */
package com.lanvelin.order.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.record.RecordItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderUserAdapter extends BaseAdapter {

	private OrderUserActivity mActivity;
	private OrderUserLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	public OrderUserAdapter(OrderUserActivity activity, OrderUserLogic logic) {
		
		mActivity = activity;
		mLogic = logic;
		
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		
	}

	@Override
	public int getCount() {
		return mLogic.getOrderList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder mViewHolder;
		// Children are looked up only when a row is first inflated; a recycled row brings its
		// cached holder through the tag.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_order_user_bill_item, null);
			
			mViewHolder.name_text = (TextView) view
					.findViewById(R.id.name_text);
			mViewHolder.time_text = (TextView) view
					.findViewById(R.id.time_text);
			mViewHolder.consuming_text = (TextView) view
					.findViewById(R.id.consuming_text);
			mViewHolder.consuming_title_text = (TextView) view
					.findViewById(R.id.consuming_title_text);
			mViewHolder.bottom_image = (ImageView) view
					.findViewById(R.id.bottom_image);
			
			
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		onShowData(mViewHolder, position);
		
		return view;
	}
	
	/**
	 * Every field is set on each call, because a recycled row still carries the values of the row
	 * it showed before.
	 */
	private void onShowData(ViewHolder viewHolder, int position){
		
		int key = mLogic.getOrderList().get(position);
		
		RecordItem item = mLogic.getRecordData().getRecordMap(key);
		
		viewHolder.name_text.setText(item.getTitle());
		// Start times are in seconds and are turned into milliseconds for date formatting.
		viewHolder.time_text.setText(mDateLogic.getDateOrder(item.getStime() * 1000L));
		
		// The bottom image marks only the last row and is hidden again when a recycled row moves
		// elsewhere.
		if(position == getCount() - 1){
			viewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bottom_image.setVisibility(View.GONE);
		}
		
		if(mLogic.getType() == 0){
			viewHolder.consuming_title_text.setText("耗时：");
			// Elapsed time is measured from hconfirm_time when it is positive, otherwise from
			// stime, up to ftime. For example, with hconfirm_time 0 and stime 100 the range runs
			// from 100 to ftime.
			long time = item.getHconfirm_time() > 0 ? 
					item.getHconfirm_time() : item.getStime();
			long range = mDateLogic.getRecord(time, item.getFtime());
			viewHolder.consuming_text.setText(mDateLogic.getRecordOrder(range));
			viewHolder.consuming_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		}else{
			viewHolder.consuming_title_text.setText("状态：");
			onShowStatus(viewHolder, item);
		}
	}
	
	/**
	 * Status codes 1 to 7 each get a label; codes 1 to 4 share one colour, while 5, 6 and 7 each
	 * have their own. Any other code leaves the text and colour from the row's previous use.
	 */
	protected void onShowStatus(ViewHolder mViewHolder, RecordItem item){
		if (item.getStatus() == 1) {
			mViewHolder.consuming_text.setText("待分派");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 2) {
			mViewHolder.consuming_text.setText("待抢单");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 3) {
			mViewHolder.consuming_text.setText("执行中");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 4) {
			mViewHolder.consuming_text.setText("审核中");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 5) {
			mViewHolder.consuming_text.setText("已完成");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_66cc00));
		} else if (item.getStatus() == 6) {
			mViewHolder.consuming_text.setText("已取消");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_a2a2a2));
		} else if (item.getStatus() == 6) {
			mViewHolder.consuming_text.setText("已取消");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_a2a2a2));
		} else if (item.getStatus() == 7) {
			mViewHolder.consuming_text.setText("待接受");
			mViewHolder.consuming_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_20b2aa));
		}
	}
	
	class ViewHolder{
		TextView name_text;
		TextView time_text;
		TextView consuming_text;
		TextView consuming_title_text;
		ImageView bottom_image;
	}

}
