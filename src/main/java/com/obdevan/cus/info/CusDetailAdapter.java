/*
 * Backs a customer detail list. Row 0 shows the customer's name, tag, group and the comma-joined
 * names of its staff. Every following row shows one configured info field with the customer's
 * value for it. Row count and row types both come from the field list held by CusDetailLogic, so
 * positions are shifted by one before indexing that list. getView inflates a layout once per
 * recycled view, caches its widgets in a ViewHolder, then fills it through the onShow method
 * matching the row's type.
 */
package com.obdevan.cus.info;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.obdevan.cus.CusTagItem;

import org.talbenor.data.TeamApplication;

public class CusDetailAdapter extends BaseAdapter{

	/**
	 * View type ids. getItemViewType must return values from 0 up to type_count - 1, so a new type
	 * needs a new id in that range and a larger type_count.
	 */
	private final static int info_type = 0;
	public final static int text_type = 1;
	public final static int text_area_type = 2;
	public final static int radio_type = 3;
	public final static int multi_type = 4;
	public final static int order_type = 5;
	private final static int type_count = 6;
	
	private TeamApplication mApp = null;
	private CusDetailActivity mActivity = null;
	private CusDetailLogic mLogic = null;

	/**
	 * The application is taken from the activity only to reach staff data in onShowInfo; mLogic
	 * supplies everything else each row shows.
	 */
	public CusDetailAdapter(CusDetailActivity mActivity, CusDetailLogic mLogic) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// One header row plus one row per info field, so 3 fields give 4 rows and no fields still
		// give the header.
		return mLogic.getFieldData().getInfoFieldListSize() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are filled from mLogic directly, so no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// ListView only hands back a recycled view from a row of the same type, so the holder kept
		// in its tag already has the widgets that type needs.
		if (view == null) {
			holder = new ViewHolder();
			// order_type shares the plain text layout with field types 1 to 4.
			switch (type) {
				case info_type:
					view = View.inflate(mActivity, R.layout.include_cus_info_text, null);
					holder.name_text = (TextView) view.findViewById(R.id.name_text);
					holder.tag_text = (TextView) view.findViewById(R.id.tag_text);
					holder.class_text = (TextView) view.findViewById(R.id.class_text);
					holder.belong_text = (TextView) view.findViewById(R.id.belong_text);
					holder.line_image = (ImageView) view.findViewById(R.id.line_image);
					break;
				case text_type:
				case text_area_type:
				case radio_type:
				case multi_type:
				case order_type:
					view = View.inflate(mActivity, R.layout.include_info_text, null);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.value_text = (TextView) view.findViewById(R.id.value_text);
					// The detail view is read-only, so the required marker is removed and the
					// arrow is hidden while keeping its space.
					view.findViewById(R.id.must_image).setVisibility(View.GONE);
					view.findViewById(R.id.right_image).setVisibility(View.INVISIBLE);
					break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Field rows pass position - 1 because row 0 is the header, so position 1 reads the first
		// entry of the info field list.
		switch (type) {
			case info_type:
				onShowInfo(holder);
				break;
			case text_type:
			case order_type:
				onShowText(holder, position - 1);
				break;
			case text_area_type:
				onShowAreaText(holder, position - 1);
				break;
			case radio_type:
				onShowRadio(holder, position - 1);
				break;
			case multi_type:
				onShowMulti(holder, position - 1);
				break;
		}
		return view;
	}

	private void onShowInfo(ViewHolder holder) {
		holder.name_text.setText(mLogic.getCusItem().getCname());
		// The tag is found by the customer's tag id in the tag data passed in with the screen.
		CusTagItem cusTagItem = mLogic.getCusTagData().getTagMap(mLogic.getCusItem().getTag_id());
		holder.tag_text.setText(cusTagItem.getName());
		holder.class_text.setText(mLogic.getCusGItem().getGname());
		String share = "";
		// Joins the names of the customer's staff by looking up each user id. The first name goes
		// in without a comma, so two users A and B give "A,B" and no users give an empty string.
		for (int i = 0; i < mLogic.getCusItem().getUserListSize(); i++) {
			int uid = mLogic.getCusItem().getUserListItem(i);
			StaffItem userItem = mApp.getDepartData().getStaffMap(uid);
			if (TextUtils.isEmpty(share)) {
				share = userItem.getUname();
			} else {
				share += "," + userItem.getUname();
			}
		}
		holder.belong_text.setText(share);
		// The divider under the header shows only when field rows follow it.
		if (mLogic.getFieldData().getInfoFieldListSize() == 0) {
			holder.line_image.setVisibility(View.GONE);
		} else {
			holder.line_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the field name as the title and the customer's stored value for that field id as the
	 * value. The "--" hint shows when that value is empty.
	 */
	private void onShowText(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem orderField = mLogic.getCusItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.value_text.setHint("--");
	}

	/**
	 * Fills the row exactly as onShowText does, for text area fields.
	 */
	private void onShowAreaText(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem orderField = mLogic.getCusItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.value_text.setHint("--");
	}

	/**
	 * Fills the row exactly as onShowText does, for single choice fields.
	 */
	private void onShowRadio(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem orderField = mLogic.getCusItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.value_text.setHint("--");
	}

	/**
	 * Fills the row exactly as onShowText does, for multiple choice fields.
	 */
	private void onShowMulti(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem orderField = mLogic.getCusItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.value_text.setHint("--");
	}

	/**
	 * Maps an index in the info field list to its field id, then to the field definition.
	 */
	private FieldItem onGetField(int position) {
		int fid = mLogic.getFieldData().getInfoFieldListItem(position);
		return mLogic.getFieldData().getFieldMap(fid);
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return info_type;
		} else {
			FieldItem fieldItem = onGetField(position - 1);
			// field types: 1 text, 2 text area, 3 single choice, 4 multiple choice
			switch (fieldItem.getFtype()) {
				case 1:
					return text_type;
				case 2:
					return text_area_type;
				case 3:
					return radio_type;
				case 4:
					return multi_type;
				// Any other field type falls back to order_type, which getView lays out and fills
				// like a text field.
				default:
					return order_type;
			}
		}
	}
	
	/**
	 * Holds the widgets of both layouts; only those of the inflated layout are set and the rest
	 * stay null.
	 */
	private class ViewHolder {
		
		ImageView line_image;
		TextView title_text, value_text;
		TextView name_text, tag_text, class_text, belong_text;
	}

}
