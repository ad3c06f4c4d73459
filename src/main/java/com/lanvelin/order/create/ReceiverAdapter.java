/*
 * Feeds a grid with one cell per entry in the order item's proce list. getView maps each position
 * to a proce id and then to its ProceItem through mLogic, and reuses inflated cells through a
 * ViewHolder kept in the view tag. It hands the item to onShowData, which picks one of four
 * layouts by how many users the item holds. Tapping a cell's add image passes that cell's item to
 * the activity and logic.
 */
package com.lanvelin.order.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;

public class ReceiverAdapter extends BaseAdapter {

	private CreateOrderActivity mActivity;
	private CreateOrderLogic mLogic;

	/**
	 * Cell backgrounds cycle through these five drawables by position: position 7 takes ids[7 %
	 * 5], which is proce_3_bg.
	 */
	private final int[] ids = { R.drawable.proce_1_bg, R.drawable.proce_2_bg,
			R.drawable.proce_3_bg, R.drawable.proce_4_bg, R.drawable.proce_5_bg };

	public ReceiverAdapter(CreateOrderActivity mActivity,
			CreateOrderLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// Read fresh from the order item on every call, so the count follows the proce list as it
		// is now.
		return mLogic.getOrderItem().getProceListSize();
	}

	/**
	 * getView reads each cell's data straight from mLogic, so no item object or id is exposed
	 * through these two methods.
	 */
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
		View view = convertView;
		ViewHolder holder;
		// With nothing to reuse, a cell is inflated and every child is looked up once, then stored
		// in the tag so recycled cells skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.grid_proce_item, null);
			holder.one_proce_layout = (FrameLayout) view
					.findViewById(R.id.one_proce_layout);
			holder.one_proce_1_text = (TextView) view
					.findViewById(R.id.one_proce_1_text);
			holder.twe_proce_layout = (LinearLayout) view
					.findViewById(R.id.twe_proce_layout);
			holder.twe_proce_1_text = (TextView) view
					.findViewById(R.id.twe_proce_1_text);
			holder.twe_proce_2_text = (TextView) view
					.findViewById(R.id.twe_proce_2_text);
			holder.tree_proce_layout = (LinearLayout) view
					.findViewById(R.id.tree_proce_layout);
			holder.tree_proce_1_text = (TextView) view
					.findViewById(R.id.tree_proce_1_text);
			holder.tree_proce_2_text = (TextView) view
					.findViewById(R.id.tree_proce_2_text);
			holder.tree_proce_3_text = (TextView) view
					.findViewById(R.id.tree_proce_3_text);
			holder.four_proce_layout = (LinearLayout) view
					.findViewById(R.id.four_proce_layout);
			holder.four_proce_1_text = (TextView) view
					.findViewById(R.id.four_proce_1_text);
			holder.four_proce_2_text = (TextView) view
					.findViewById(R.id.four_proce_2_text);
			holder.four_proce_3_text = (TextView) view
					.findViewById(R.id.four_proce_3_text);
			holder.four_proce_4_text = (TextView) view
					.findViewById(R.id.four_proce_4_text);
			holder.proce_title_text = (TextView) view
					.findViewById(R.id.proce_title_text);
			holder.add_image = (ImageView) view.findViewById(R.id.add_image);
			holder.proce_right_layout = (FrameLayout) view
					.findViewById(R.id.proce_right_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position picks a proce id from the list, and the id picks the ProceItem from the
		// map; both come from the same order item.
		int proce_id = mLogic.getOrderItem().getProceListItem(position);
		final ProceItem mItem = mLogic.getOrderItem().getProceMap(proce_id);
		onShowData(holder, mItem, ids[position % ids.length]);
		
		holder.proce_title_text.setText(mItem.getTitle());
		
		// Only the last cell hides the right-hand layout; every other cell sets it visible again,
		// which a recycled former last cell needs.
		if (getCount() - 1 == position) {
			holder.proce_right_layout.setVisibility(View.INVISIBLE);
		} else {
			holder.proce_right_layout.setVisibility(View.VISIBLE);
		}

		return view;
	}

	protected void onShowData(ViewHolder holder, final ProceItem item, int resid) {

		// All four layouts are hidden first, so a recycled cell keeps none from its earlier item;
		// at most one is then shown, chosen by the user count.
		holder.one_proce_layout.setVisibility(View.GONE);
		holder.twe_proce_layout.setVisibility(View.GONE);
		holder.tree_proce_layout.setVisibility(View.GONE);
		holder.four_proce_layout.setVisibility(View.GONE);
		
		// The listener is replaced on each bind, so a tap acts on the item the cell shows now, not
		// one it showed before recycling.
		holder.add_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onSetFocusable();
				mLogic.onGotCreateUser(item);
			}
		});

		if (item.getUserListSize() == 0) {
			holder.add_image.setVisibility(View.VISIBLE);
		} else if (item.getUserListSize() == 1) {

			holder.one_proce_layout.setBackgroundResource(resid);
			holder.one_proce_layout.setVisibility(View.VISIBLE);

			// A single user shows the last two characters of the name: "abcde" gives "de", while a
			// name of two characters or fewer is shown whole.
			ProceUserItem mUserItem = item.getUserMap(item.getUserListItem(0));
			
			String uname = mUserItem.getUname().length() > 2 ? mUserItem.getUname()
					.substring(mUserItem.getUname().length() - 2) : mUserItem
					.getUname();
			
			holder.one_proce_1_text.setText(uname);
			
		} else if (item.getUserListSize() == 2) {

			// Two to four users each get one slot holding the last character of the name through
			// onShowUser.
			holder.twe_proce_layout.setBackgroundResource(resid);
			holder.twe_proce_layout.setVisibility(View.VISIBLE);

			ProceUserItem mUserItem = item.getUserMap(item.getUserListItem(0));
			onShowUser(holder.twe_proce_1_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(1));
			onShowUser(holder.twe_proce_2_text, mUserItem);

		} else if (item.getUserListSize() == 3) {

			holder.tree_proce_layout.setBackgroundResource(resid);
			holder.tree_proce_layout.setVisibility(View.VISIBLE);

			ProceUserItem mUserItem = item.getUserMap(item.getUserListItem(0));
			onShowUser(holder.tree_proce_1_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(1));
			onShowUser(holder.tree_proce_2_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(2));
			onShowUser(holder.tree_proce_3_text, mUserItem);

		} else if (item.getUserListSize() == 4) {

			holder.four_proce_layout.setBackgroundResource(resid);
			holder.four_proce_layout.setVisibility(View.VISIBLE);

			ProceUserItem mUserItem = item.getUserMap(item.getUserListItem(0));
			onShowUser(holder.four_proce_1_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(1));
			onShowUser(holder.four_proce_2_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(2));
			onShowUser(holder.four_proce_3_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(3));
			onShowUser(holder.four_proce_4_text, mUserItem);

		} else {

			// Five or more users reuse the four-slot layout: the first three names fill slots one
			// to three and the fourth shows "...", so with seven users four go unshown.
			holder.four_proce_layout.setBackgroundResource(resid);
			holder.four_proce_layout.setVisibility(View.VISIBLE);

			ProceUserItem mUserItem = item.getUserMap(item.getUserListItem(0));
			onShowUser(holder.four_proce_1_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(1));
			onShowUser(holder.four_proce_2_text, mUserItem);

			mUserItem = item.getUserMap(item.getUserListItem(2));
			onShowUser(holder.four_proce_3_text, mUserItem);

			holder.four_proce_4_text.setText("...");
		}
	}

	/**
	 * Shows only the final character of the name, so "abc" becomes "c"; an empty name gives an
	 * empty string instead of calling charAt(-1).
	 */
	protected void onShowUser(TextView proce_text, ProceUserItem mItem) {
		
		String uname = mItem.getUname().length() > 0 ? mItem.getUname().charAt(mItem.getUname().length() - 1) + "" : "";
		proce_text.setText(uname);
	}

	/**
	 * Children found once at inflate time; only the layout matching the current user count is
	 * visible at any time.
	 */
	private class ViewHolder {
		FrameLayout one_proce_layout;
		TextView one_proce_1_text;
		LinearLayout twe_proce_layout;
		TextView twe_proce_1_text;
		TextView twe_proce_2_text;
		LinearLayout tree_proce_layout;
		TextView tree_proce_1_text;
		TextView tree_proce_2_text;
		TextView tree_proce_3_text;
		LinearLayout four_proce_layout;
		TextView four_proce_1_text;
		TextView four_proce_2_text;
		TextView four_proce_3_text;
		TextView four_proce_4_text;
		TextView proce_title_text;
		ImageView add_image;
		FrameLayout proce_right_layout;
	}
}
