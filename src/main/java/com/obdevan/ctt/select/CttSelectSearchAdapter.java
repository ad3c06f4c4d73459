/*
 * Feeds a ListView with search results for picking a contact: each row is an id taken from the
 * logic's search list and resolved to a CttItem through the customer data map. Row views are
 * inflated once and then reused through a ViewHolder stored as the view tag. The row whose id
 * equals the logic's current contact id shows the selected icon, and every other row shows the
 * unselected one, so the marks change only when the list is redrawn.
 */
package com.obdevan.ctt.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;

public class CttSelectSearchAdapter extends BaseAdapter{

	private CttSelectActivity mActivity;
	private CttSelectLogic mLogic;

	public CttSelectSearchAdapter(CttSelectActivity activity, CttSelectLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
	}

	@Override
	public int getCount() {
		return mLogic.getCttData().getSearchListSize();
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
		ViewHolder holder = null;

		// Recycled rows already carry their holder as the tag, so only freshly inflated rows look
		// up their child views.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_ctt_select_item, null);

			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.phone_text = (TextView)convertView.findViewById(R.id.phone_text);
			holder.select_image = (ImageView)convertView.findViewById(R.id.select_image);
			holder.name_first_text = (TextView)convertView.findViewById(R.id.name_first_text);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// The search list holds contact ids, not items; the id is then resolved through the
		// customer data map.
		int id = mLogic.getCttData().getSearchListItem(position);
		CttItem item = mLogic.getCusData().getCttMap(id);

		// The badge shows the name's first character, or stays blank for an empty name, because
		// substring(0, 1) would throw on an empty string.
		String first = "";
		if(item.getCname().length() > 0)
			first = item.getCname().substring(0, 1);

		holder.name_first_text.setText(first);
		holder.name_first_text.setBackgroundResource(item.getResid());
		holder.name_text.setText(item.getCname());
		holder.phone_text.setText(item.getPhone());

		if(id == mLogic.getCtt_id()){
			holder.select_image.setImageResource(R.drawable.fac_select_logo);
		}else{
			holder.select_image.setImageResource(R.drawable.fac_select_not_logo);
		}

		return convertView;
	}

	class ViewHolder{
		TextView name_first_text;
		TextView name_text;
		TextView phone_text;
		ImageView select_image;
	}
}
