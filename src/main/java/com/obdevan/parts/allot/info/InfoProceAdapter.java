/*
 * Draws a vertical progress timeline for the current item. It begins with a fixed row for the
 * creator and the creation time, then adds one row per process step. Steps are read as an ordered
 * list of ids, each looked up in a map to get its PartsPItem. getView sets the connector lines and
 * the signature area from the row position. onShowProce and onShowLast choose the status icon,
 * remark and time from the step's is_checked value, the next step's value and the item's overall
 * status. Times are stored in seconds and formatted to minute precision through DateLogic.
 */
package com.obdevan.parts.allot.info;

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

	private AllotInfoActivity mActivity;
	private AllotInfoLogic mLogic;

	private DateLogic mDateLogic;

	public InfoProceAdapter(AllotInfoActivity mActivity, AllotInfoLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;

		mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public int getCount() {
		// first row is the submission itself, followed by each process step
		return mLogic.getPartsAItem().getProceListSize() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView == null){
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 0 describes the item itself, so it has no line above it and hides the signature
		// area.
		if(position == 0){
			holder.top_line_image.setVisibility(View.INVISIBLE);
			holder.title_text.setText("发起");
			holder.name_text.setText(mLogic.getPartsAItem().getCname());
			holder.remark_text.setText("提交申请");
			// Ctime is in seconds. Multiplying by 1000L does the math in long, so 1,700,000,000 s
			// becomes 1,700,000,000,000 ms without int overflow.
			holder.time_text.setText(mDateLogic.getDate(mLogic.getPartsAItem().getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
			holder.signature_layout.setVisibility(View.GONE);
		}else{
			// Step rows restore the visibility that row 0 may have changed on a recycled view.
			holder.top_line_image.setVisibility(View.VISIBLE);
			holder.signature_layout.setVisibility(View.VISIBLE);
			// The shift is needed because row 0 is not in the step list; row 3 shows step index 2.
			onShowProce(holder, position - 1);
		}

		// The last row hides its lower connector and swaps the left line for the full line. With
		// no steps, row 0 is also the last row and gets this styling.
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

	private void onShowProce(ViewHolder holder, int position){

		// bean is used without a null check, so every id in the list needs a map entry.
		int sId = mLogic.getPartsAItem().getProceListItem(position);
		PartsPItem bean = mLogic.getPartsAItem().getProceMap(sId);

		holder.title_text.setText(bean.getTitle());
		holder.name_text.setText(bean.getUname());
		if(bean.getIs_checked() == 0){
			holder.remark_text.setText("");
			holder.time_text.setText("");
			holder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
		}else if(bean.getIs_checked() == 1){
			holder.remark_text.setText("");
			holder.time_text.setText("");
			holder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
		}else if(bean.getIs_checked() == 2){
			// A step whose value is 2 shows plain completion only if the next step is also 2.
			// Otherwise it is the latest finished step and onShowLast picks its icon. Example:
			// values 2, 2, 1 make step 0 complete and send step 1 to onShowLast.
			if((position + 1) < mLogic.getPartsAItem().getProceListSize()){
				int s_other_id = mLogic.getPartsAItem().getProceListItem(position + 1);
				PartsPItem other_bean = mLogic.getPartsAItem().getProceMap(s_other_id);
				if(other_bean.getIs_checked() == 2){
					holder.remark_text.setText(bean.getRemark());
					holder.time_text.setText(mDateLogic.getDate(bean.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
					holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
				}else{
					onShowLast(holder, bean);
				}
			}else{
				onShowLast(holder, bean);
			}
		}
		// The signature is loaded on every step row, whatever the step's state.
		onShowSignature(holder.signature_image, bean.getSign_pic());
	}

	protected void onShowLast(ViewHolder holder, PartsPItem bean){

		// An overall status of 2 gives the latest finished step the back icon. Any other status
		// gives it the complete icon. Remark and time are shown either way.
		if(mLogic.getPartsAItem().getStatus() == 2){
			holder.remark_text.setText(bean.getRemark());
			holder.time_text.setText(mDateLogic.getDate(bean.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_back_icon);
		}else{
			holder.remark_text.setText(bean.getRemark());
			holder.time_text.setText(mDateLogic.getDate(bean.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
		}
	}

	protected void onShowSignature(ImageView signature_image, String path){
		Glide.with(mActivity).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(signature_image);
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
