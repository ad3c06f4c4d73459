/*
 * Draws an approval timeline for the current record: a fixed first row for the submission,
 * followed by one row per process step. Row 0 uses the record's creator name and creation time.
 * Rows 1 onward map to process entries at position minus one, and each entry is found by id in the
 * record's process map. A step's icon, remark and time depend on its checked state and on the
 * state of the step after it. The last row swaps the connector lines to close the timeline.
 */
package com.obdevan.parts.storage.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsPItem;

import org.talbenor.logic.DateLogic;

public class InfoProceAdapter extends BaseAdapter{

	private StorageInfoActivity mActivity;
	private StorageInfoLogic mLogic;

	private DateLogic mDateLogic;

	public InfoProceAdapter(StorageInfoActivity mActivity,StorageInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public int getCount() {
		// Adds one for the submission row; with two steps there are three rows, 0 to 2.
		return mLogic.getPartsAItem().getProceListSize() + 1;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_con_node_item, null);
			holder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
			holder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
			holder.bottom_line_image = (ImageView) convertView.findViewById(R.id.bottom_line_image);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
			holder.signature_image = (ImageView) convertView.findViewById(R.id.signature_image);
			holder.signature_layout = (LinearLayout) convertView.findViewById(R.id.signature_layout);
			holder.line_left_image = (ImageView) convertView.findViewById(R.id.line_left_image);
			holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(position == 0){
			holder.top_line_image.setVisibility(View.INVISIBLE);
			holder.title_text.setText("提交");
			holder.name_text.setText(mLogic.getPartsAItem().getCname());
			holder.remark_text.setText("提交单据");
			// Times are stored in seconds, and multiplying by the long literal 1000L gives
			// milliseconds using long arithmetic.
			holder.time_text.setText(mDateLogic.getDate(mLogic.getPartsAItem().getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
			holder.signature_layout.setVisibility(View.GONE);
		}else{
			// Both branches reset visibility because a recycled view may move between the
			// submission row and a step row.
			holder.signature_layout.setVisibility(View.VISIBLE);
			holder.top_line_image.setVisibility(View.VISIBLE);
			onShowProce(holder, position - 1);
		}

		// With two steps, row 2 hides its lower connector and shows the closing line, while rows 0
		// and 1 show the lower connector and the left line.
		if(position == getCount() - 1){
			holder.bottom_line_image.setVisibility(View.INVISIBLE);
			holder.line_image.setVisibility(View.VISIBLE);
			holder.line_left_image.setVisibility(View.GONE);
		}else{
			holder.line_left_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
			holder.bottom_line_image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private void onShowProce(ViewHolder holder,int poi){

		int prId = mLogic.getPartsAItem().getProceListItem(poi);
		PartsPItem mPItem = mLogic.getPartsAItem().getProceMap(prId);
		holder.title_text.setText(mPItem.getTitle());
		holder.name_text.setText(mPItem.getUname());
		// States 0 and 1 clear remark and time so recycled rows show no stale text, and differ
		// only in their icon.
		if(mPItem.getIs_checked() == 0){

			holder.remark_text.setText("");
			holder.time_text.setText("");
			holder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
		}else if(mPItem.getIs_checked() == 1){

			holder.remark_text.setText("");
			holder.time_text.setText("");
			holder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
		}else if(mPItem.getIs_checked() == 2){

			// A checked step shows as complete only if the next step is also checked; with states
			// [2, 2, 1], step 0 is complete, step 1 goes to onShowLast, and step 2 gets the
			// state-1 icon.
			int nId = poi + 1;
			if(nId < mLogic.getPartsAItem().getProceListSize()){

				int nrId = mLogic.getPartsAItem().getProceListItem(nId);
				PartsPItem nItem = mLogic.getPartsAItem().getProceMap(nrId);
				if(nItem.getIs_checked() == 2){
					holder.remark_text.setText(mPItem.getRemark());
					holder.time_text.setText(mDateLogic.getDate(mPItem.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
					holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
				}else{
					onShowLast(holder, mPItem);
				}
			}else{
				onShowLast(holder, mPItem);
			}
		}

		// The signature is requested for every step row, whatever its state.
		onShowSignature(holder.signature_image, mPItem.getSign_pic());
	}

	/**
	 * Handles a checked step that is followed by an unchecked step or by no step at all; record
	 * status 2 picks the back icon and any other status the complete icon, and remark and time are
	 * shown in both cases.
	 */
	protected void onShowLast(ViewHolder holder , PartsPItem mPItem){

		if(mLogic.getPartsAItem().getStatus() == 2){
			holder.remark_text.setText(mPItem.getRemark());
			holder.time_text.setText(mDateLogic.getDate(mPItem.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_back_icon);
		}else{
			holder.remark_text.setText(mPItem.getRemark());
			holder.time_text.setText(mDateLogic.getDate(mPItem.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
		}
	}

	protected void onShowSignature(ImageView signature_image , String mUrl){

		// Unlike the picture grid, no placeholder or error drawable is set here.
		Glide.with(mActivity).load(mUrl)
			.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(signature_image);
	}

	private class ViewHolder{
		ImageView top_line_image;
		ImageView status_image;
		ImageView bottom_line_image;
		TextView time_text;
		TextView title_text;
		TextView name_text;
		TextView remark_text;
		ImageView signature_image;
		LinearLayout signature_layout;
		ImageView line_left_image;
		ImageView line_image;
	}
}
