/*
 * Binds each bill id in the logic's filtered list to a row. It looks up the matching RecordItem in
 * the shared RecordData and formats its times with DateLogic. Rows are recycled through a
 * ViewHolder kept in the view tag. getItem and getItemId return placeholders, so row clicks work
 * by position alone.
 */
package com.lanvelin.order.record.temp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.record.RecordItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RecordTempUserAdapter extends BaseAdapter{
	
	private RecordTempUserActivity mActivity;
	private RecordTempUserLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	public RecordTempUserAdapter(RecordTempUserActivity mActivity, RecordTempUserLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// The count follows the logic's list directly; the logic replaces that list's contents on
		// the main thread before it asks for a redraw.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_order_temp_user_bill_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			holder.ctime_text = (TextView) convertView.findViewById(R.id.ctime_text);
			holder.consuming_text = (TextView) convertView.findViewById(R.id.consuming_text);
			holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		onShowData(holder, position);
		return convertView;
	}
	
	private void onShowData(ViewHolder holder, int position){
		// The position indexes the filtered id list, and that id is then looked up in the record
		// map.
		int bill_id = mLogic.getOrderList().get(position);
		RecordItem item = mLogic.getRecordData().getRecordMap(bill_id);
		holder.name_text.setText(item.getTitle());
		holder.cus_text.setText(item.getCusname());
		holder.addr_text.setText(item.getArea() + item.getAddr());
		// Times are stored in seconds and multiplied by the long 1000L to get milliseconds, which
		// keeps the product in long arithmetic.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getStime() * 1000L));
		
		// The bottom image is shown only on the last row; with 3 rows, only position 2 shows it.
		if(position == getCount() - 1){
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_image.setVisibility(View.GONE);
		}
		
		// Uses the start time when the confirm time is 0 or less. The span from that time to the
		// finish time is then formatted as the consuming text.
		long hconfirm_time = item.getHconfirm_time() > 0 ? item.getHconfirm_time() : item.getStime();
		long confirm_time = mDateLogic.getRecord(hconfirm_time, item.getFtime());
		holder.consuming_text.setText(mDateLogic.getRecordOrder(confirm_time));
		holder.consuming_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		// The finish time uses this pattern, and the trailing text is printed literally after the
		// time.
		holder.ctime_text.setText(mDateLogic.getDate(item.getFtime() * 1000L, "yyyy-MM-dd HH:mm 完成"));
	}
	
	class ViewHolder{
		TextView name_text, time_text, cus_text, addr_text, ctime_text, consuming_text;
		ImageView bottom_image;
	}

}
