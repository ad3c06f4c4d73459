/*
 * An adapter for the main customer list that reads every row from CusSelectLogic's show list and
 * renders it as either a group header or a customer row. getItemViewType and getViewTypeCount keep
 * two recycling pools, and ViewHolder caches the looked-up child views. A customer row shows the
 * name, the first contact's area and address, a selected marker when its id equals the logic's
 * cusid, and a tag label on a rounded coloured background. A full-width divider marks a last row;
 * other rows use left_line_image.
 */
package com.obdevan.cus.select;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusTagItem;
import com.obdevan.cus.ShowItem;

public class CusSelectAdapter extends BaseAdapter {

	/**
	 * Type values 0 and 1 must stay below count_type (2), or the ListView's recycler rejects them.
	 */
	private final int count_type = 2, type_cus_groud = 0, type_cus = 1;

	private CusSelectActivity mActivity;
	private CusSelectLogic mLogic;

	public CusSelectAdapter(CusSelectActivity mActivity, CusSelectLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getShowData().getShowListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are resolved through the logic by position, so no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		ShowItem mShowItem = mLogic.getShowData().getShowListItem(position);
		// Only enum_cus_groud gives a header row; every other show enum is drawn as a customer.
		switch (mShowItem.getShowEnum()) {
		case enum_cus_groud:
			return type_cus_groud;
		default:
			return type_cus;
		}
	}

	@Override
	public int getViewTypeCount() {
		return count_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		ViewHolder mHolder = null;

		// Recycled views only arrive with the same view type, so the cast tag matches the layout
		// being filled.
		if (convertView == null) {
			mHolder = new ViewHolder();

			switch (type) {
			case type_cus_groud:
				convertView = View.inflate(mActivity, R.layout.list_fac_groud_item, null);

				mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				mHolder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
				mHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
				break;

			case type_cus:
				convertView = View.inflate(mActivity, R.layout.list_cus_select_item, null);

				mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				mHolder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
				mHolder.tag_text = (TextView) convertView.findViewById(R.id.tag_text);
				mHolder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
				mHolder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
				mHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
				break;
			}

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case type_cus_groud:
			onShowCusGroud(mHolder, position);
			break;

		case type_cus:
			onShowCus(mHolder, position);
			break;
		}

		return convertView;
	}

	protected void onShowCusGroud(ViewHolder mHolder, int position) {

		ShowItem mShowItem = mLogic.getShowData().getShowListItem(position);
		CusGItem mGroudItem = mLogic.getCusData().getCusGMap(mShowItem.getId());

		mHolder.name_text.setText(mGroudItem.getGname());

		// The header is last when its position equals the size of the group list of the logic's
		// current show item, minus one (size 4 means position 3).
		if (position == mLogic.getCusData().getCusGMap(mLogic.getShowItem().getId()).getCusGListSize() - 1) {
			mHolder.left_line_image.setVisibility(View.GONE);
			mHolder.line_image.setVisibility(View.VISIBLE);
		} else {
			mHolder.left_line_image.setVisibility(View.VISIBLE);
			mHolder.line_image.setVisibility(View.GONE);
		}
	}

	protected void onShowCus(ViewHolder mHolder, int position) {

		ShowItem mShowItem = mLogic.getShowData().getShowListItem(position);
		CusItem mCusItem = mLogic.getCusData().getCusMap(mShowItem.getId());

		mHolder.name_text.setText(mCusItem.getCname());
		if (mCusItem.getCttListSize() > 0) {
			// Only the first contact is used for the address, which is area followed directly by
			// addr.
			int mUserid = mCusItem.getCttListItem(0);
			CttItem mCttItem = mLogic.getCusData().getCttMap(mUserid);
			mHolder.addr_text.setText(mCttItem.getArea() + mCttItem.getAddr());
		} else {
			mHolder.addr_text.setText("");
		}

		// Exactly the row whose id equals the logic's cusid gets the selected logo.
		if (mShowItem.getId() == mLogic.getCusid()) {
			mHolder.select_image.setImageResource(R.drawable.fac_select_logo);
		} else {
			mHolder.select_image.setImageResource(R.drawable.fac_select_not_logo);
		}

		// Grey stays the colour when there is no tag or the colour fails to parse.
		int color = 0xFFC2C1C9;
		if (mLogic.getCusTagData().containsTagList(mCusItem.getTag_id())) {
			CusTagItem mTagItem = mLogic.getCusTagData().getTagMap(mCusItem.getTag_id());
			mHolder.tag_text.setText(mTagItem.getName());

			try {
				String mColor = mTagItem.getColor().replace("#", "");
				// turn the RGB hex value into an opaque ARGB color
				color = Integer.parseInt(mColor, 16) - 0x1000000;
				mHolder.tag_text.setBackgroundColor(color);
			} catch (Exception e) {
			}

			// This rounded drawable replaces the plain background set above, using the parsed
			// colour or grey with a 5-pixel corner radius.
			GradientDrawable drawable = new GradientDrawable();// 创建drawable
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setCornerRadius(5);
			drawable.setColor(color);

			mHolder.tag_text.setBackground(drawable);
		} else {
			// Rows without a known tag get fixed placeholder text on a flat grey background.
			mHolder.tag_text.setText("暂无标签");
			color = 0xFFC2C1C9;
			mHolder.tag_text.setBackgroundColor(color);
		}

		// Compared with the whole list count, so only the final row gets the full line.
		if (position == getCount() - 1) {
			mHolder.left_line_image.setVisibility(View.GONE);
			mHolder.line_image.setVisibility(View.VISIBLE);
		} else {
			mHolder.left_line_image.setVisibility(View.VISIBLE);
			mHolder.line_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Header rows fill only name_text and the two line images; tag_text, addr_text and
	 * select_image stay null and are read only for customer rows.
	 */
	class ViewHolder {
		TextView name_text, tag_text, addr_text;
		ImageView line_image, left_line_image, select_image;
	}

}
