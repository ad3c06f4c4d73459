/*
 * Draws each pending-approval row by taking the ID at that position in the logic's list and
 * fetching its item from the logic's PartsData. The adapter keeps no data of its own, so its count
 * and contents follow whatever the logic last copied in. notifyDataSetChanged is needed after each
 * change. Rows reuse views through a ViewHolder stored in the view tag.
 */
package com.obdevan.parts.newly;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsAItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class PartsNewlyAdapter extends BaseAdapter {
	
	private PartsNewlyActivity mActivity;
	private PartsNewlyLogic mLogic;
	
	private DateLogic mDateLogic;
	private TeamApplication mApp;

	protected PartsNewlyAdapter(PartsNewlyActivity activity,PartsNewlyLogic logic) {
		mActivity = activity;
		mLogic = logic;
		mApp = ((TeamApplication)activity.getApplication());
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// The count is the size of the logic's list, so it changes only when the logic refills
		// that list.
		return mLogic.getPartsAList().size();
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
		// Lookups are done only when a row is inflated fresh; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_parts_approval_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		onShowData(holder, position);

		return convertView;
	}

	class ViewHolder {
		TextView time_text,status_text,user_text,name_text;
		ImageView bottom_image;
	}
	
	protected void onShowData(ViewHolder holder,int position){
		// The position indexes the ID list, then the ID keys into PartsData's map. A matching item
		// is expected there.
		int id = mLogic.getPartsAList().get(position);
		PartsAItem item = mLogic.getPartsData().getPartsAMap(id);
		int type= item.getType();
		
		// Types 10, 20, 30, 40 and 60 each set a fixed label; any other type leaves name_text as
		// it was.
		switch (type) {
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
			default:
				break;
		}
		
		// Scales the stored date by 1000 before formatting. The long literal keeps the product in
		// long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 instead of wrapping as an
		// int product would.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getDate()*1000L));
		holder.user_text.setText(item.getCname());
		// Status 2 and status 1 each get their own label; every other value, including 0, falls
		// through to the last label.
		if(item.getStatus()==2)
			holder.status_text.setText("已退回");
		else if(item.getStatus()==1)
			holder.status_text.setText("已通过");
		else
			holder.status_text.setText("审批中");
		// Only the final row shows bottom_image; with 5 rows that is position 4.
		if(position == getCount()-1)
			holder.bottom_image.setVisibility(View.VISIBLE);
		else
			holder.bottom_image.setVisibility(View.GONE);
	}

}
