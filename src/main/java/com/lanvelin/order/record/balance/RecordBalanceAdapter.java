/*
 * Draws the balance list as one summary row followed by one row per bill in the logic's filtered
 * list. The adapter holds no data of its own: counts, totals and records are read from
 * RecordBalanceLogic each time the list asks. It therefore shows new results only after the logic
 * calls notifyDataSetChanged through the activity. Two view types keep summary rows and bill rows
 * from being recycled into each other.
 */
package com.lanvelin.order.record.balance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.record.RecordItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RecordBalanceAdapter extends BaseAdapter {
	
	/**
	 * Position 0 uses type_one for the summary, and every later position uses type_twe for a bill
	 * row.
	 */
	private final int type_count = 2, type_one = 0, type_twe = 1;
	/**
	 * Formats whole numbers with grouping, so 1234567.8 becomes 1,234,568.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#,##0");
	
	private RecordBalanceActivity mActivity;
	private RecordBalanceLogic mLogic;
	
	private DateLogic mDateLogic;
	private TeamApplication mApp;
	
	public RecordBalanceAdapter(RecordBalanceActivity mActivity, RecordBalanceLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// The extra row is the summary at position 0, so 3 bills give 4 rows and an empty list
		// still shows the summary.
		return mLogic.getBillList().size() + 1;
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
	public int getItemViewType(int position) {
		if (position == 0) {
			return type_one;
		}else {
			return type_twe;
		}
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder mViewHolder;
		// Each holder is built once per inflated view and reused through the tag; summary holders
		// fill only balance_text and data_not_text, and bill holders fill the other fields.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			if (type == type_one) {
				convertView = View.inflate(mActivity, R.layout.list_balance_info_item, null);
				
				mViewHolder.balance_text = (TextView)convertView.findViewById(R.id.balance_text);
				mViewHolder.data_not_text = (TextView)convertView.findViewById(R.id.data_not_text);
				TextView unit_text = (TextView)convertView.findViewById(R.id.balance_unit_text);

				mViewHolder.balance_text.getPaint().setFakeBoldText(true);
				unit_text.getPaint().setFakeBoldText(true);
				
			}else {
				convertView = View.inflate(mActivity, R.layout.list_record_balance_item, null);
				
				mViewHolder.balance_text = (TextView)convertView.findViewById(R.id.balance_text);
				mViewHolder.name_text = (TextView)convertView.findViewById(R.id.name_text);
				mViewHolder.time_text = (TextView)convertView.findViewById(R.id.time_text);
				mViewHolder.status_text = (TextView)convertView.findViewById(R.id.status_text);
				
				TextView unit_text = (TextView)convertView.findViewById(R.id.balance_unit_text);
				
				mViewHolder.balance_text.getPaint().setFakeBoldText(true);
				unit_text.getPaint().setFakeBoldText(true);
			}
			convertView.setTag(mViewHolder);
			
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (type == type_one) {
			// Shows the total computed by the logic's last onSetData pass.
			mViewHolder.balance_text.setText(mFormat.format(mLogic.getBalance_size()));
			
			// The empty notice appears only when the filter leaves no bills.
			if (mLogic.getBillList().size() > 0) {
				mViewHolder.data_not_text.setVisibility(View.GONE);
			}else {
				mViewHolder.data_not_text.setVisibility(View.VISIBLE);
			}
			
		}else {
			// Shifts past the summary row, so list position 2 shows bill index 1.
			onShowData(mViewHolder, position - 1);
		}
		
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder,int position){
		
		// Maps the row index to a bill id, then looks up the record by that id in the shared
		// RecordData.
		int bill_id = mLogic.getBillList().get(position);
		
		RecordItem data = mLogic.getRecordData().getRecordMap(bill_id);
		
		mViewHolder.name_text.setText(data.getTitle());
		// The long literal makes the scaling by 1000 happen in long arithmetic before DateLogic
		// formats the time.
		mViewHolder.time_text.setText(mDateLogic.getDateOrder(data.getStime() * 1000l));
		mViewHolder.balance_text.setText(mFormat.format(data.getReal_money()));
		
		onShowStatus(mViewHolder, data);
	}
	
	protected void onShowStatus(ViewHolder mViewHolder,RecordItem data){
		// Statuses 1 to 4 share one colour, while 5 and 6 each get their own.
		if (data.getStatus() == 1) {
			mViewHolder.status_text.setText("待分派"); 
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));

		}else if (data.getStatus() == 2) {
			mViewHolder.status_text.setText("待抢单"); 
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));

		}else if (data.getStatus() == 3) {
			mViewHolder.status_text.setText("执行中"); 
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
			
		}else if (data.getStatus() == 4) {
			mViewHolder.status_text.setText("审核中"); 
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
			
		}else if (data.getStatus() == 5) {
			mViewHolder.status_text.setText("已完成");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
			
		}else if (data.getStatus() == 6) {
			mViewHolder.status_text.setText("已取消");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
		}
	}
	
	private class ViewHolder{
		
		TextView balance_text,name_text,time_text,status_text,data_not_text;
	}
}
