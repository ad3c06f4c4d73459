/*
 * Binds the grid of process steps on the allot-creation screen, reading everything from the logic
 * object's parts item: the row count comes from its list size, and each row's step is found by
 * mapping the row position to a key and looking that key up. Each bound row shows the assigned
 * user's short name on a cycling background, or hides it when no user is set, and the row's add
 * button hands the step to the logic. The final row is treated as the keeper step, and its
 * right-hand part is hidden.
 */
package com.obdevan.parts.allot.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsPItem;

public class ReceiverAdapter extends BaseAdapter{
	
	/**
	 * Backgrounds cycle by row position modulo five, so row 6 gets index 1, the second drawable.
	 */
	private final int[] ids = {R.drawable.proce_1_bg,R.drawable.proce_2_bg,R.drawable.proce_3_bg,
			R.drawable.proce_4_bg,R.drawable.proce_5_bg};
	
	private AllotCreateActivity mActivity;
	
	private AllotCreateLogic mLogic;
	
	public ReceiverAdapter(AllotCreateActivity mActivity, AllotCreateLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the holder stored as their tag, so the findViewById lookups run only
		// once per inflated row.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.grid_con_proce_item, null);
			holder.proce_layout = (FrameLayout) convertView.findViewById(R.id.proce_layout);
			holder.one_proce_text = (TextView) convertView.findViewById(R.id.one_proce_text);
			holder.proce_title_text = (TextView) convertView.findViewById(R.id.proce_title_text);
			holder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
			holder.proce_edit_image = (ImageView) convertView.findViewById(R.id.proce_edit_image);
			holder.proce_right_layout = (FrameLayout) convertView.findViewById(R.id.proce_right_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row position is first turned into a key, and the step is then fetched from the map
		// by that key, so display order follows the list rather than the map.
		int item_position = mLogic.getPartsAItem().getProceListItem(position);
		PartsPItem item = mLogic.getPartsAItem().getProceMap(item_position);
		onShowData(holder, item, ids[position % ids.length], (getCount() - 1) == position);
		holder.proce_title_text.setText(item.getTitle());
		// INVISIBLE, unlike GONE, keeps the last row's right-hand part taking up its space in the
		// layout.
		if((getCount() - 1) == position){
			holder.proce_right_layout.setVisibility(View.INVISIBLE);
		}else{
			holder.proce_right_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	
	protected void onShowData(ViewHolder holder, final PartsPItem item, 
			int resid,final boolean isKeeper){
		// The listener is replaced on every bind because rows are recycled. Each listener captures
		// the step and keeper flag of the row it was bound to, and calls onSetFocusable on the
		// activity before passing them on.
		holder.add_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onSetFocusable();
				mLogic.onGotCreateUser(item, isKeeper);
			}
		});
		// A uid of 0 means this step has no user, so both the name badge and the edit icon are
		// hidden.
		if(item.getUid() == 0){
			holder.proce_layout.setVisibility(View.GONE);
			holder.proce_edit_image.setVisibility(View.GONE);
		}else{
			holder.proce_layout.setVisibility(View.VISIBLE);
			holder.proce_layout.setBackgroundResource(resid);
			// Show at most the last two characters of the user name
			String text;
			// For a nine-character name such as "Alexander", this gives substring(7), which is
			// "er".
			if(item.getUname().length() > 2){
				text = item.getUname().substring(item.getUname().length() - 2);
			}else{
				text = item.getUname();
			}
			holder.one_proce_text.setText(text);
			// The edit icon depends on a different entry: the step whose key equals this step's
			// sort value. The icon shows only when that step has no user.
			if(mLogic.getPartsAItem().getProceMap(item.getSort()).getUid() == 0){
				holder.proce_edit_image.setVisibility(View.VISIBLE);
			}else{
				holder.proce_edit_image.setVisibility(View.GONE);
			}
		}
	}
	
	private class ViewHolder{
		FrameLayout proce_layout;
		TextView one_proce_text;
		TextView proce_title_text;
		ImageView add_image;
		ImageView proce_edit_image;
		FrameLayout proce_right_layout;
	}

}
