/*
 * Feeds a list view with a header row followed by one row per settlement in the logic object's
 * search results. Position 0 uses the selection header layout, which shows two counts and a marker
 * for the active search type. Every later position is shifted down by one to index the search
 * list, and that entry is resolved through the settle map. Tapping a header tab hands the chosen
 * type back to the logic object, which owns all the data this adapter reads on each bind.
 */
package com.lanvelin.order.settle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class SettleSearchAdapter extends BaseAdapter{
	
	private SettleActivity mActivity;
	private SettleLogic mLogic;
	
	private DateLogic mDateLogic;
	private TextLogic mTextLogic;

	public SettleSearchAdapter(SettleActivity mActivity, SettleLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		
		mDateLogic = new DateLogic(mActivity);
		mTextLogic = TextLogic.getInstance();
	}
	
	@Override
	public int getCount() {
		// The extra row is the header at position 0, so even an empty search list reports one row.
		return mLogic.getSearchList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Binding does not use item or id; getView reads the logic object directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {		
		// Two view types let the list recycle header rows and settlement rows separately, so a
		// recycled convertView always carries a holder filled for its own layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		ViewHolder holder;
		// A new holder caches only the views of the layout it inflates and leaves the other row
		// type's fields null, so the type check is repeated before binding.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type != 0) {
				convertView = View.inflate(mActivity, R.layout.list_settle_item, null);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.serial_no_text = (TextView) convertView.findViewById(R.id.serial_no_text);
				holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
				holder.total_text = (TextView) convertView.findViewById(R.id.total_text);
				holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			}else {
				convertView = View.inflate(mActivity, R.layout.include_settle_select, null);
				holder.top_layout = convertView.findViewById(R.id.top_layout);
				holder.unsettle_layout = convertView.findViewById(R.id.unsettle_layout);
				holder.unsettle_text = (TextView) convertView.findViewById(R.id.unsettle_text);
				holder.unsettle_image = (ImageView) convertView.findViewById(R.id.unsettle_image);
				holder.hassettle_layout = convertView.findViewById(R.id.hassettle_layout);
				holder.hassettle_text = (TextView) convertView.findViewById(R.id.hassettle_text);
				holder.hassettle_image = (ImageView) convertView.findViewById(R.id.hassettle_image);
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type != 0) {
			// Subtract one to skip the header, e.g. list position 3 binds search list entry 2.
			onShowView(holder,(position - 1));
		}else {
			onShowTopView(holder);
		}
		return convertView;
	}
	
	private void onShowTopView(ViewHolder holder){
		// Outside search mode the header is hidden rather than removed, so the row count and the
		// position shift stay the same.
		if (mLogic.isSearch() == false) {
			holder.top_layout.setVisibility(View.GONE);
			return;
		}
		holder.top_layout.setVisibility(View.VISIBLE);
		
		// Both markers are hidden first so a recycled header never keeps the previous selection;
		// search type 0 or 1 reveals one marker, and any other value leaves both hidden.
		holder.unsettle_image.setVisibility(View.GONE);
		holder.hassettle_image.setVisibility(View.GONE);
		switch (mLogic.getSearch_type()) {
		case 0:
			holder.unsettle_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.hassettle_image.setVisibility(View.VISIBLE);
			break;
		}
		// Concatenating with an empty string passes text to setText; a bare int would be read as a
		// resource id.
		holder.unsettle_text.setText("" + mLogic.getSUnSettleList().size());
		holder.hassettle_text.setText("" + mLogic.getSHasSettleList().size());
		
		
		// One listener serves both tabs because it dispatches on the clicked view's id.
		InfoListener listener = new InfoListener();
		holder.unsettle_layout.setOnClickListener(listener);
		holder.hassettle_layout.setOnClickListener(listener);
		
	}
	
	private void onShowView(ViewHolder holder,int position){
		
		// The search list holds keys into the settle map, not positions in it.
		int tag = mLogic.getSearchList().get(position);
		SettleItem mItem = mLogic.getSettleData().getSettleMap(tag);
		
		holder.name_text.setText(mItem.getTitle());
		holder.serial_no_text.setText(mItem.getSerial_no());
		// Ftime is in seconds and is cast to long before multiplying by 1000, so the millisecond
		// value cannot overflow int.
		holder.time_text.setText(mDateLogic.getDateOrder((long) mItem.getFtime() * 1000));
		
		// The settler and total show only when the settle time is positive; otherwise both are
		// cleared so a recycled row shows no stale values.
		if (mItem.getSettle_time() > 0) {
			holder.user_text.setText(mItem.getSettle_user());
			holder.total_text.setText(mTextLogic.getFormatMoney(mItem.getSettle_total()));
		}else {
			holder.user_text.setText("");
			holder.total_text.setText("");
		}
		
		// position is already an index into the search list
		if (position == (mLogic.getSearchList().size() - 1)) {
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else {
			holder.bottom_image.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Holds the views of both row types; an instance fills only the fields of the layout it was
	 * created for.
	 */
	class ViewHolder{
		// top
		View top_layout,unsettle_layout,hassettle_layout;
		TextView unsettle_text;
		TextView hassettle_text;
		ImageView unsettle_image;
		ImageView hassettle_image;
		
		// bottom
		TextView name_text;
		TextView time_text;
		TextView serial_no_text;
		TextView user_text;
		TextView total_text;
		ImageView bottom_image;
	}
	
	/**
	 * Maps the unsettled tab to search type 0 and the settled tab to type 1, matching the marker
	 * cases in onShowTopView.
	 */
	class InfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.unsettle_layout:
				mLogic.onShowSearchType(0);
				break;
			case R.id.hassettle_layout:
				mLogic.onShowSearchType(1);
				break;
			}
		}
		
	}

}
