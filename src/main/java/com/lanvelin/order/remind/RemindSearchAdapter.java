/*
 * Backs a reminder search list whose first row is a header and whose other rows are the reminders
 * found by the search. The header shows the sizes of three reminder groups, marks the selected
 * group and reports taps through onShowSearchType. Each reminder row reads its item through a key
 * held in the search list. RemindLogic owns all the data, and the adapter reads it again on every
 * bind.
 */
package com.lanvelin.order.remind;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class RemindSearchAdapter extends BaseAdapter {

	private RemindActivity mActivity;
	private RemindLogic mLogic;
	private DateLogic mDateLogic;
	
	public RemindSearchAdapter(RemindActivity mActivity,RemindLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty search list still gives a count of 1.
		return mLogic.getSearchList().size() + 1;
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
	public int getViewTypeCount() {
		// Two layouts, so ListView recycles header and reminder views in separate pools and never
		// hands one type's view to the other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return 0;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = getItemViewType(position);
		if(convertView == null){
			holder = new ViewHolder();
			if(type == 0){
				convertView = View.inflate(mActivity, R.layout.list_remind_top_item, null);	
				holder.top_layout = convertView.findViewById(R.id.top_layout);
				holder.pending_layout = convertView.findViewById(R.id.pending_layout);
				holder.pending_text = (TextView) convertView.findViewById(R.id.pending_text);
				holder.pending_image = (ImageView) convertView.findViewById(R.id.pending_image);
				holder.plan_layout = convertView.findViewById(R.id.plan_layout);
				holder.plan_text = (TextView) convertView.findViewById(R.id.plan_text);
				holder.plan_image = (ImageView) convertView.findViewById(R.id.plan_image);
				holder.close_layout = convertView.findViewById(R.id.close_layout);
				holder.close_text = (TextView) convertView.findViewById(R.id.close_text);
				holder.close_image = (ImageView) convertView.findViewById(R.id.close_image);
			}else{
				convertView = View.inflate(mActivity, R.layout.list_remind_item, null);	
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
				holder.status_layout = convertView.findViewById(R.id.status_layout);
				holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
				holder.close_layout = convertView.findViewById(R.id.close_layout);
				holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();		
		}
		if(type == 0){
			onShowTopView(holder);
		}else{
			// Positions are shifted by one for the header, so position 3 binds entry 2 of the
			// search list.
			onShowView(holder, position-1);
		}
		
		return convertView;
	}
	
	private void onShowTopView(ViewHolder holder) {
		// The header row stays in the count even when no search is active; it is only hidden.
		if(!mLogic.isSearch()){
			holder.top_layout.setVisibility(View.GONE);
		}else{
			holder.top_layout.setVisibility(View.VISIBLE);
			// All three markers are cleared first because a recycled header may still show the old
			// selection; the switch then shows one marker, or none for any other type.
			holder.pending_image.setVisibility(View.GONE);
			holder.plan_image.setVisibility(View.GONE);
			holder.close_image.setVisibility(View.GONE);
			switch (mLogic.getSearch_type()) {
			case 0:
				holder.pending_image.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.plan_image.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.close_image.setVisibility(View.VISIBLE);
				break;
			}
			holder.pending_text.setText(""+ mLogic.getSPendingList().size());
			holder.plan_text.setText(""+ mLogic.getSPlanList().size());
			holder.close_text.setText(""+ mLogic.getSCloseList().size());
			
			// A new listener is attached on every bind; it reads the tapped view's id, so one
			// instance serves all three groups.
			InfoListener listener = new InfoListener();
			holder.pending_layout.setOnClickListener(listener);
			holder.plan_layout.setOnClickListener(listener);
			holder.close_layout.setOnClickListener(listener);			
		}
	}

	private void onShowView(ViewHolder holder, int position) {
		// The search list holds keys into the remind data, not the items themselves.
		int index = mLogic.getSearchList().get(position);
		final RemindItem item = mLogic.getRemindData().getRemindMap(index);
		holder.name_text.setText(item.getTitle());
		// Stored times are seconds and the formatter is given milliseconds.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getNtime()*1000));
		// A customer id of 0 means no customer, so the text is cleared instead of keeping a
		// recycled row's name.
		if(item.getCusid() == 0){
			holder.cus_text.setText("");
		}else{
			holder.cus_text.setText(mLogic.getCusData().getCusMap(item.getCusid()).getCname());
		}
		
		// A positive close time marks the reminder as closed, so the close details replace the
		// close button.
		if(item.getCntime() > 0){
			holder.status_layout.setVisibility(View.VISIBLE);
			holder.close_layout.setVisibility(View.GONE);
			String str = mDateLogic.getDateOrder(item.getCntime()*1000)+"("+item.getCnuser()+")";
			holder.status_text.setText(str);
		}else{
			holder.status_layout.setVisibility(View.GONE);
			holder.close_layout.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind so that a recycled row closes the item it now
			// shows.
			holder.close_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogic.onCloseRemind(item);
				}
			});
		}
		// Only the last reminder row shows the bottom image; with 5 results that is position 4.
		if(position == mLogic.getSearchList().size()-1){
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_image.setVisibility(View.GONE);
		}
	}
	
	class InfoListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.pending_layout:
				mLogic.onShowSearchType(0);
				break;
			case R.id.plan_layout:
				mLogic.onShowSearchType(1);
				break;
			case R.id.close_layout:
				mLogic.onShowSearchType(2);
				break;
			}
		}
	}
	
	class ViewHolder{		
		/**
		 * One holder serves both layouts, so the fields of the other layout stay null;
		 * close_layout is a group tab in the header but the close button in a reminder row.
		 */
		View top_layout,pending_layout,plan_layout,close_layout,status_layout;
		TextView pending_text,plan_text,close_text,name_text,time_text,cus_text,status_text;
		ImageView pending_image,plan_image,close_image,bottom_image;
	}

}
