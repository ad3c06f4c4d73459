/*
 * Fills a grid with one cell per approval step of the return form held by ReturnsCreateLogic. Each
 * cell shows the step's title and, once an approver is set, the last two characters of the
 * approver's name on a badge whose colour rotates by position. Tapping a cell's add image hands
 * the step to the logic, which opens a picker. The chosen approver comes back through
 * onActivityResult, and onNotifyReceiverSetChanged redraws the grid. The final cell is treated as
 * the house keeper step and has no connector on its right.
 */
package com.obdevan.parts.returns.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsPItem;

public class ReceiverAdapter extends BaseAdapter {
	
	/**
	 * Badge backgrounds repeat every five cells, so position 6 uses ids[6 % 5], which is the
	 * second entry.
	 */
	private final int[] ids = { R.drawable.proce_1_bg, R.drawable.proce_2_bg, R.drawable.proce_3_bg,
				 R.drawable.proce_4_bg, R.drawable.proce_5_bg};
	
	private ReturnsCreateActivity mActivity = null;
	private ReturnsCreateLogic mLogic = null;

	public ReceiverAdapter(ReturnsCreateActivity mActivity, ReturnsCreateLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// There is one cell per entry in the step list, and each entry is a sort key into the step
		// map.
		return mLogic.getPartsAItem().getProceListSize();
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
		// Rows are recycled, and the holder stored as the view's tag saves repeating the
		// findViewById lookups when a view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.grid_con_proce_item, null);
			holder.proce_layout = (FrameLayout) convertView.findViewById(R.id.proce_layout);
			holder.one_proce_text = (TextView) convertView.findViewById(R.id.one_proce_text);
			holder.proce_title_text = (TextView) convertView.findViewById(R.id.proce_title_text);
			holder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
			holder.proce_edit_image = (ImageView) convertView.findViewById(R.id.proce_edit_image);
			holder.proce_right_layout = (FrameLayout) convertView.findViewById(R.id.proce_right_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int proceId = mLogic.getPartsAItem().getProceListItem(position);
		PartsPItem item = mLogic.getPartsAItem().getProceMap(proceId);
		// the last step is the warehouse keeper
		onShowData(holder, item, ids[position % ids.length], getCount() - 1 == position);
		holder.proce_title_text.setText(item.getTitle());
		// The last cell hides its right-hand connector with INVISIBLE rather than GONE, so it
		// still takes up the same space as the other cells.
		if (getCount() - 1 == position) {
			holder.proce_right_layout.setVisibility(View.INVISIBLE);
		} else {
			holder.proce_right_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	protected void onShowData(ViewHolder holder, final PartsPItem item, int resid, final boolean isKeeper){
		// The listener is set again on every bind because a recycled view would otherwise still
		// point at the step it showed before.
		holder.add_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onSetFocusable();
				mLogic.onGotCreateUser(item, isKeeper);
			}
		});
		
		if(item.getUid() == 0){
			holder.proce_layout.setVisibility(View.GONE);
			holder.proce_edit_image.setVisibility(View.GONE);
		}else{
			holder.proce_layout.setVisibility(View.VISIBLE);
			holder.proce_layout.setBackgroundResource(resid);
			// show only the last two characters of the name
			String uname = item.getUname();
			// A name such as "ABCDE" is cut to "DE", while names of two characters or fewer are
			// shown whole.
			if(uname.length() > 2){
				uname = uname.substring(uname.length() - 2);
			}
			holder.one_proce_text.setText(uname);
			// The edit marker depends on the step stored under this item's sort value: it is
			// hidden when that step has an approver and shown when its uid is 0.
			PartsPItem proceItem = mLogic.getPartsAItem().getProceMap(item.getSort());
			if(proceItem.getUid() != 0){
				holder.proce_edit_image.setVisibility(View.GONE);
			}else{
				holder.proce_edit_image.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ViewHolder {
		FrameLayout proce_layout;
		TextView one_proce_text;
		TextView proce_title_text;
		ImageView add_image;
		ImageView proce_edit_image;
		FrameLayout proce_right_layout;
	}

}
