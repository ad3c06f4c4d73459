/*
 * Feeds the contact list on the customer info screen, with the same header scheme as the bill
 * list. Row 0 shows the no-contacts text only when CusInfoLogic's contact list is empty. Each
 * later row shows the contact whose id is at index position-1, looked up in the customer data.
 * Tapping a row passes that contact to onGotCttInfo.
 */
package com.obdevan.cus.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;

public class CusCttAdapter extends BaseAdapter {
	
	private CusInfoActivity mActivity;
	private CusInfoLogic mLogic;
	
	public CusCttAdapter(CusInfoActivity activity, CusInfoLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
	}
	
	@Override
	public int getCount() {
		// The extra row is the header, so an empty list still gives a count of 1.
		return mLogic.getCttList().size() + 1;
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
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			if (type == 0) {
				convertView = View.inflate(mActivity, R.layout.list_fac_not_bill_item, null);
				holder.data_not_text = (TextView) convertView.findViewById(R.id.data_not_text);
				// Set once at inflation; a recycled header keeps this text and only its visibility
				// changes.
				holder.data_not_text.setText("暂无联系人");
			} else {
				convertView = View.inflate(mActivity, R.layout.list_cus_ctt_item, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (type != 0) {
			// position-1 skips the header; for example, list position 1 shows contact index 0.
			onShowCtt(holder, position-1);
		} else {
			if (mLogic.getCttList().size() == 0) {
				holder.data_not_text.setVisibility(View.VISIBLE);
			} else {
				holder.data_not_text.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	protected void onShowCtt(ViewHolder holder, int position) {
		int ctt_id = mLogic.getCttList().get(position);
		final CttItem mItem = mLogic.getCusData().getCttMap(ctt_id);
		holder.name_text.setText(mItem.getCname());
		holder.phone_text.setText(mItem.getPhone());
		holder.addr_text.setText(mItem.getArea() + mItem.getAddr());
		// Set again on each bind so a recycled row opens its current contact.
		holder.data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotCttInfo(mItem);
			}
		});
	}
	
	class ViewHolder {
		TextView data_not_text;
		View data_layout;
		TextView name_text;
		TextView phone_text;
		TextView addr_text;
	}
	
}
