/*
 * Builds the rows of the main reminder list from RemindLogic. Each position in the logic's order
 * list holds a bill id, which RemindData turns into a RemindItem. Rows show title, time, customer
 * name, and either the close time and user or a close button, plus a bottom marker on the last
 * row. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.lanvelin.order.remind;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class RemindAdapter extends BaseAdapter {
	
	private RemindActivity mActivity;
	private RemindLogic mLogic;
	private DateLogic mDateLogic;
	
	public RemindAdapter(RemindActivity activity, RemindLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		// Row count follows the logic's order list, not the size of the reminder map.
		return mLogic.getOrderList().size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; clicks are resolved by position in the logic.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		View view = convertView;
		// Child views are looked up once per new row; recycled rows reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_remind_item, null);
			holder.name_text = (TextView) view.findViewById(R.id.name_text);
			holder.time_text = (TextView) view.findViewById(R.id.time_text);
			holder.cus_text = (TextView) view.findViewById(R.id.cus_text);
			holder.status_layout = (View) view.findViewById(R.id.status_layout);
			holder.status_text = (TextView) view.findViewById(R.id.status_text);
			holder.close_layout = (View) view.findViewById(R.id.close_layout);
			holder.bottom_image = (ImageView) view.findViewById(R.id.bottom_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		this.onShowView(holder, position);
		
		return view;
	}
	
	private void onShowView(ViewHolder holder, int position) {
		
		// getRemindMap creates an empty item when the id is unknown, so a missing entry shows a
		// blank row instead of failing.
		int index = (Integer) mLogic.getOrderList().get(position);
		
		final RemindItem item = mLogic.getRemindData().getRemindMap(index);
		
		holder.name_text.setText(item.getTitle());
		// ntime is multiplied by 1000 to milliseconds before formatting, so 1,700 becomes
		// 1,700,000.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getNtime() * 1000));
		// A customer id of 0 means no customer and leaves the text blank.
		if (item.getCusid() == 0)
			holder.cus_text.setText("");
		else
			holder.cus_text.setText(mLogic.getCusData().getCusMap(item.getCusid()).getCname());
		
		// A close time above 0 marks the reminder as closed: status shown, close button hidden.
		if (item.getCntime() > 0) {
			holder.status_layout.setVisibility(View.VISIBLE);
			holder.close_layout.setVisibility(View.GONE);
			holder.status_text.setText(mDateLogic.getDateOrder(item.getCntime() * 1000) + 
					"(" + item.getCnuser() + ")");
		} else {
			holder.status_layout.setVisibility(View.GONE);
			holder.close_layout.setVisibility(View.VISIBLE);
			// Set again on every bind because rows are recycled, so the button always closes the
			// item for this position.
			holder.close_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLogic.onCloseRemind(item);
				}
			});
		}
		
		// With 5 rows, only position 4 shows the bottom marker.
		if (position == mLogic.getOrderList().size() - 1)
			holder.bottom_image.setVisibility(View.VISIBLE);
		else
			holder.bottom_image.setVisibility(View.GONE);
	}
	
	class ViewHolder {
		TextView name_text;
		TextView time_text;
		TextView cus_text;
		View status_layout;
		TextView status_text;
		View close_layout;
		ImageView bottom_image;
	}
}
