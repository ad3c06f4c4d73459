/*
 * Draws the approval timeline of a record as a vertical list. Row 0 is a fixed initiator entry
 * built from the record's creator name and creation time. Each later row maps to one process step,
 * found by id in the record's process map. A step's status icon, remark and time depend on its
 * checked state, on the state of the next step, and for the last finished step on the record's
 * status. Connector lines are toggled so that the chain starts at the first row and ends at the
 * last.
 */
package com.obdevan.parts.out.info;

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

public class InfoProceAdapter extends BaseAdapter {

	private OutInfoActivity mActivity = null;
	private OutInfoLogic mLogic = null;

	private DateLogic mDateLogic = null;

	public InfoProceAdapter(OutInfoActivity context, OutInfoLogic logic){
		this.mActivity = context;
		this.mLogic = logic;
		mDateLogic = new DateLogic(context);
	}

	@Override
	public int getCount() {
		// The extra row is the initiator entry. With 2 steps there are 3 rows, and rows 1 and 2
		// show steps 0 and 1.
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

		if(position == 0){
			holder.top_line_image.setVisibility(View.INVISIBLE);
			holder.title_text.setText("发起");
			holder.name_text.setText(mLogic.getPartsAItem().getCname());
			holder.remark_text.setText("提交申请");
			// The stored time is multiplied by 1000 to get milliseconds; the long literal keeps
			// the product in long arithmetic.
			holder.time_text.setText(mDateLogic.getDate(mLogic.getPartsAItem().getCtime() * 1000L,
					"yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
			// The initiator row has no signature. Step rows turn the signature layout back on,
			// because views are recycled.
			holder.signature_layout.setVisibility(View.GONE);
		}else{
			holder.top_line_image.setVisibility(View.VISIBLE);
			holder.signature_layout.setVisibility(View.VISIBLE);
			onShowProce(holder, position - 1);
		}

		// On the last row the bottom connector is made invisible and the alternate line image
		// replaces the left line.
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

	/**
	 * Takes a step index that is already shifted down by one for the initiator row. States 0 and 1
	 * clear the remark and time and show different icons. State 2 shows as complete when the next
	 * step is also state 2. Otherwise, or when it is the final step, it goes to onShowLast.
	 */
	private void onShowProce(ViewHolder holder, int position) {

		int pid = mLogic.getPartsAItem().getProceListItem(position);
		PartsPItem pItem = mLogic.getPartsAItem().getProceMap(pid);

		holder.title_text.setText(pItem.getTitle());
		holder.name_text.setText(pItem.getUname());

		if(pItem.getIs_checked() == 0){
			holder.remark_text.setText("");
			holder.time_text.setText("");
			holder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
		}else if(pItem.getIs_checked() == 1){
			holder.remark_text.setText("");
			holder.time_text.setText("");
			holder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
		}else if(pItem.getIs_checked() == 2){
			if(position + 1 < mLogic.getPartsAItem().getProceListSize()){
				pid = mLogic.getPartsAItem().getProceListItem(position + 1);
				PartsPItem bItem = mLogic.getPartsAItem().getProceMap(pid);
				if(bItem.getIs_checked() == 2){
					holder.remark_text.setText(pItem.getRemark());
					holder.time_text.setText(mDateLogic.getDate(pItem.getUtime() * 1000L,
							"yyyy-MM-dd HH:mm"));
					holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
				}else{
					onShowLast(holder, pItem);
				}

			}else{
				onShowLast(holder, pItem);
			}
		}

		// The signature is loaded for every step row, whatever its state.
		onShowSignature(holder.signature_image, pItem.getSign_pic());
	}

	/**
	 * Both branches show the remark and time. A record status of 2 picks the back icon, and any
	 * other status picks the complete icon.
	 */
	protected void onShowLast(ViewHolder holder, PartsPItem pItem) {
		if(mLogic.getPartsAItem().getStatus() == 2){
			holder.remark_text.setText(pItem.getRemark());
			holder.time_text.setText(mDateLogic.getDate(pItem.getUtime() * 1000L,
					"yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_back_icon);
		}else{
			holder.remark_text.setText(pItem.getRemark());
			holder.time_text.setText(mDateLogic.getDate(pItem.getUtime() * 1000L,
					"yyyy-MM-dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
		}
	}

	protected void onShowSignature(ImageView signature_image, String sign_pic) {
		// No placeholder is set, so a recycled row's previous image can stay visible until the new
		// load replaces it.
		Glide.with(mActivity).load(sign_pic).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(signature_image);
	}

	private class ViewHolder {
		ImageView top_line_image, status_image, bottom_line_image, signature_image,
			line_left_image, line_image;
		TextView time_text, title_text, name_text, remark_text;
		LinearLayout signature_layout;
	}
}
