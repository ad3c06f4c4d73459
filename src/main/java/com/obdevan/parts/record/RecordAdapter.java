/*
 * Binds the record ids held by RecordLogic to list rows. Each row looks up its full record in the
 * shared parts data and shows a label for its type code, its date, its cname and a coloured
 * status. A divider image appears only under the last row. Views are recycled through ViewHolder.
 */
package com.obdevan.parts.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsAItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RecordAdapter extends BaseAdapter {
	
	private RecordActivity mActivity;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private RecordLogic mLogic;
	
	public RecordAdapter(RecordActivity activity, RecordLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mApp = (TeamApplication)activity.getApplication();
		this.mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// The row count is the size of the logic's id list, so it changes only when that list
		// does.
		return mLogic.getPartsAList().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data; rows are reached by position through RecordLogic
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder mHolder;
		// A view is inflated only when none is recycled; the holder tag saves repeated view
		// lookups.
		if (v == null) {
			mHolder = new ViewHolder();
			v = View.inflate(mActivity, R.layout.list_parts_approval_item, null);

			mHolder.name_text = (TextView) v.findViewById(R.id.name_text);
			mHolder.user_text = (TextView) v.findViewById(R.id.user_text);
			mHolder.time_text = (TextView) v.findViewById(R.id.time_text);
			mHolder.status_text = (TextView) v.findViewById(R.id.status_text);
			mHolder.bottom_image = (ImageView) v.findViewById(R.id.bottom_image);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		onShowData(mHolder, position);
		return v;
	}

	protected void onShowData(ViewHolder holder, int position){
		
		int id = mLogic.getPartsAList().get(position);
		
		// Each list entry is an id that is looked up in the shared parts data to get its full
		// record.
		PartsAItem mItem = mLogic.getPartsData().getPartsAMap(id);
		
		// 按单据类型显示名称
		switch (mItem.getType()) {
		case 10:
			holder.name_text.setText("备件入库");
			break;
			
		case 20:
			holder.name_text.setText("备件领用");
			break;
			
		case 30:
			holder.name_text.setText("备件退还");
			break;
			
		case 40:
			holder.name_text.setText("备件调拨");
			break;
			
		case 60:
			holder.name_text.setText("备件出库");
			break;

		}
		
		// The stored date is in seconds; multiplying by the long 1000L gives milliseconds without
		// int overflow.
		holder.time_text.setText(mDateLogic.getDateOrder(mItem.getDate() * 1000L));
		holder.user_text.setText(mItem.getCname());
		
		// Status 2 shows as returned, status 1 as approved, and any other value as under approval,
		// each with its own colour.
		if(mItem.getStatus() == 2){
			holder.status_text.setText("已退回");
			holder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
		}else if(mItem.getStatus() == 1){
			holder.status_text.setText("已通过");
			holder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
		}else{
			holder.status_text.setText("审批中");
			holder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		}

		// Only the final row shows bottom_image; for example, with 5 rows only position 4 gets it.
		if (position == getCount() - 1) {
			holder.bottom_image.setVisibility(View.VISIBLE);
		} else {
			holder.bottom_image.setVisibility(View.GONE);
		}

	}

	class ViewHolder {
		TextView name_text;
		TextView user_text;
		TextView time_text;
		TextView status_text;

		ImageView bottom_image;
	}

}
