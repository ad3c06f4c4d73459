/*
 * Draws an order's process timeline as a list: a fixed first row for the order's creation, then
 * one row per id in the logic's process list. Each process row looks up its ProceItem in the order
 * item by that id and shows its title, the joined user names, remark, time, signature and a status
 * icon chosen from its checked flag, the previous process's flag and the order status. Connector
 * images are hidden at the ends so the line begins at the first row and ends at the last. The
 * adapter keeps no list of its own and reads OrderInfoLogic on every call.
 */
package com.lanvelin.order.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.ProceItem;

import org.talbenor.logic.DateLogic;

public class InfoProceAdapter extends BaseAdapter {

	private OrderInfoActivity mActivity;
	private OrderInfoLogic mLogic;

	private DateLogic mDateLogic;

	public InfoProceAdapter(OrderInfoActivity activity, OrderInfoLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.mDateLogic = new DateLogic(activity);
	}

	@Override
	public int getCount() {
		// One extra row for creation: with 3 process ids the count is 4, and row k above 0 shows
		// process k-1.
		return mLogic.getProceList().size() + 1;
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder mHolder;
		if (arg1 == null) {
			mHolder = new ViewHolder();
			arg1 = View.inflate(mActivity, R.layout.list_con_node_item, null);
			mHolder.top_line_image = (ImageView) arg1.findViewById(R.id.top_line_image);
			mHolder.status_image = (ImageView) arg1.findViewById(R.id.status_image);
			mHolder.bottom_line_image = (ImageView) arg1.findViewById(R.id.bottom_line_image);
			mHolder.time_text = (TextView) arg1.findViewById(R.id.time_text);
			mHolder.title_text = (TextView) arg1.findViewById(R.id.title_text);
			mHolder.name_text = (TextView) arg1.findViewById(R.id.name_text);
			mHolder.remark_text = (TextView) arg1.findViewById(R.id.remark_text);
			mHolder.signature_image = (ImageView) arg1.findViewById(R.id.signature_image);
			mHolder.signature_layout = (LinearLayout) arg1.findViewById(R.id.signature_layout);
			mHolder.line_left_image = (ImageView) arg1.findViewById(R.id.line_left_image);
			mHolder.line_image = (ImageView) arg1.findViewById(R.id.line_image);
			arg1.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) arg1.getTag();
		}

		// Row 0 is always the creation row; a positive is_outer takes the name from ctt_name with
		// one fixed label set, otherwise from cname with another.
		if (arg0 == 0) {
			mHolder.top_line_image.setVisibility(View.INVISIBLE);
			if (mLogic.getOrderItem().getIs_outer() > 0) {
				mHolder.title_text.setText("微信预约");
				mHolder.name_text.setText(mLogic.getOrderItem().getCtt_name());
				mHolder.remark_text.setText("提交预约成功");
			} else {
				mHolder.title_text.setText("发起");
				mHolder.name_text.setText(mLogic.getOrderItem().getCname());
				mHolder.remark_text.setText("提交任务成功");
			}

			// The signature area is hidden here and shown again for other rows, since rows are
			// recycled between the two kinds.
			mHolder.signature_layout.setVisibility(View.GONE);

			// ctime is multiplied by 1000 before formatting, so it is taken as seconds.
			mHolder.time_text.setText(mDateLogic.getDate(mLogic.getOrderItem().getCtime() * 1000l, "yyyy-MM-dd HH:mm"));
			mHolder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
		} else {
			mHolder.top_line_image.setVisibility(View.VISIBLE);
			mHolder.signature_layout.setVisibility(View.VISIBLE);
			onShowProce(mHolder, arg0 - 1);
		}

		// With no process ids the count is 1, so row 0 is also the last row.
		if (arg0 == getCount() - 1) {// 判断是是否最后一项
			mHolder.bottom_line_image.setVisibility(View.INVISIBLE);
			mHolder.line_image.setVisibility(View.VISIBLE);
			mHolder.line_left_image.setVisibility(View.GONE);
		}else{
			mHolder.line_left_image.setVisibility(View.VISIBLE);
			mHolder.line_image.setVisibility(View.GONE);
			mHolder.bottom_line_image.setVisibility(View.VISIBLE);
		}

		return arg1;
	}
	
	private void onShowProce(ViewHolder viewHolder, int position) {
		
		int proce_fid = mLogic.getProceList().get(position);
		// A negative id hides the signature area, overriding the VISIBLE set in getView; the
		// lookup below still uses that id.
		if (proce_fid < 0) {
			viewHolder.signature_layout.setVisibility(View.GONE);
		}
		
		ProceItem proceItem = mLogic.getOrderItem().getProceMap(proce_fid);
		viewHolder.title_text.setText(proceItem.getTitle());
		
		onShowName(viewHolder, proceItem);
		
		if (proceItem.getIs_checked() == 0) { // 判断是否已经通过审核
			
			// Cleared so text from a recycled checked row does not remain.
			viewHolder.remark_text.setText("");
			viewHolder.time_text.setText("");
			
			// An unchecked row gets the signing icon only when the previous process is checked, or
			// there is none, and status is not 6; otherwise the sign icon. With ids A checked, B
			// and C unchecked and status 2, B shows signing and C shows sign.
			int prev_proce = position - 1;
			
			if (prev_proce >= 0) { // 判断该流程前一个流程
				if (mLogic.getOrderItem().getProceMap(mLogic.getProceList().get(prev_proce)).getIs_checked() == 1) { // 判断前一个流程是否已经通过审核
					if (mLogic.getOrderItem().getStatus() == 6) {
						viewHolder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
					}else{
						viewHolder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
					}
				}else{
					viewHolder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
				}
			}else{ //前一个流程为空
				if (mLogic.getOrderItem().getStatus() == 6) {
					viewHolder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
				}else{
					viewHolder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
				}
			}
		}else{
			viewHolder.remark_text.setText(proceItem.getRemark());
			viewHolder.time_text.setText(mDateLogic.getDate(proceItem.getUtime() * 1000l, "yyyy-MM-dd HH:mm"));
			// A checked row shows the back icon when the order status is 6 and the complete icon
			// otherwise.
			if (mLogic.getOrderItem().getStatus() == 6) {
				viewHolder.status_image.setImageResource(R.drawable.con_proce_back_icon);
			}else{
				viewHolder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
			}
		}
		// Loaded for every process row, even when the signature area was hidden above.
		onShowSignature(viewHolder.signature_image, proceItem.getSign_pic());
	}
	
	private void onShowName(ViewHolder viewHolder, ProceItem proceItem) {
		
		// Names are joined with commas in list order, e.g. users A and B give "A,B".
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < proceItem.getUserListSize(); i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(proceItem.getUserMap(proceItem.getUserListItem(i)).getUname());
		}
		viewHolder.name_text.setText(buffer.toString());
		// The hint only shows when the text is empty, i.e. the process has no users.
		viewHolder.name_text.setHint("--");
	}
	
	protected void onShowSignature(ImageView imageView, String signUrl) {
		// No placeholder or error image is set for signatures; protected so a subclass can change
		// how they load.
		Glide.with(mActivity).load(signUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}
	
	private class ViewHolder {
		ImageView top_line_image, bottom_line_image, status_image, signature_image, line_left_image, line_image;
		TextView time_text, title_text, name_text, remark_text;
		LinearLayout signature_layout;
	}

}
