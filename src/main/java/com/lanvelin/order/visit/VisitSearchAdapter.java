/*
 * Feeds a list whose row 0 is a filter header and whose remaining rows are visits taken from the
 * logic object's search list. getView picks one of two layouts by position and binds its widgets
 * once into a ViewHolder kept in the view tag. It then hands off to onShowTopView for the header
 * or onShowView for an item. The header shows three counts and marks which of three search types
 * is active, and tapping one of its areas calls back into the logic with 0, 1 or 2. Every value is
 * read from the logic object again on each bind.
 */
package com.lanvelin.order.visit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class VisitSearchAdapter extends BaseAdapter {

	private DateLogic mDateLogic = null;
	private VisitActivity mActivity = null;
	private VisitLogic mLogic = null;
	
	public VisitSearchAdapter(VisitActivity activity, VisitLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mDateLogic = DateLogic.getInstance();
	}
	
	/**
	 * two types keep recycled views apart, so a header view is never handed back for an item row,
	 * whose holder fields it lacks
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * only position 0 is the header, e.g. positions 1 to 3 are all type 1
	 */
	@Override
	public int getItemViewType(int position) {
		if(position != 0){
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * one extra row for the header, so 3 search results give a count of 4 and an empty search
	 * still shows the header
	 */
	@Override
	public int getCount() {
		return mLogic.getSearchList().size() + 1;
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
		int type = getItemViewType(position);
		ViewHolder holder = null;
		View view = null;
		// a fresh view gets a holder filled with only the widgets of its own layout; the other
		// type's fields stay null
		if(convertView == null){
			holder = new ViewHolder();
			if(type != 0){
				view = View.inflate(mActivity, R.layout.list_visit_item, null);
				holder.name_text = (TextView)view.findViewById(R.id.name_text);
				holder.time_text = (TextView)view.findViewById(R.id.time_text);
				holder.serial_text = (TextView)view.findViewById(R.id.serial_text);
				holder.feed_back_text = (TextView)view.findViewById(R.id.feed_back_text);
				holder.feed_back_layout = (FrameLayout)view.findViewById(R.id.feed_back_layout);
				holder.bottom_image = (ImageView)view.findViewById(R.id.bottom_image);
			}else{
				view = View.inflate(mActivity, R.layout.include_visit_select, null);
				holder.top_layout = view.findViewById(R.id.top_layout);
				holder.unvisit_layout = view.findViewById(R.id.unvisit_layout);
				holder.unvisit_text = (TextView)view.findViewById(R.id.unvisit_text);
				holder.unvisit_image = (ImageView)view.findViewById(R.id.unvisit_image);
				holder.opinion_layout = view.findViewById(R.id.opinion_layout);
				holder.opinion_text = (TextView)view.findViewById(R.id.opinion_text);
				holder.opinion_image = (ImageView)view.findViewById(R.id.opinion_image);
				holder.not_opinion_layout = view.findViewById(R.id.not_opinion_layout);
				holder.not_opinion_text = (TextView)view.findViewById(R.id.not_opinion_text);
				holder.not_opinion_image = (ImageView)view.findViewById(R.id.not_opinion_image);
			}
			view.setTag(holder);
		}else{
			// the tag holds a holder of the same layout, since recycled views are matched by
			// getItemViewType
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		}
		
		// row 0 is the search filter header, list items start at row 1
		if(type != 0){
			onShowView(holder, position - 1);
		}else{
			onShowTopView(holder);
		}
		
		return view;
	}

	/**
	 * caches the widgets of either layout; header and item fields are never both set on one holder
	 */
	class ViewHolder{
		View top_layout = null;
		View unvisit_layout = null;
		TextView unvisit_text = null;
		ImageView unvisit_image = null;
		View opinion_layout = null;
		TextView opinion_text = null;
		ImageView opinion_image = null;
		View not_opinion_layout = null;
		TextView not_opinion_text = null;
		ImageView not_opinion_image = null;
		TextView name_text = null;
		TextView time_text = null;
		TextView serial_text = null;
		TextView feed_back_text = null;
		FrameLayout feed_back_layout = null;
		ImageView bottom_image =null;
	}
	
	/**
	 * when no search is active the header collapses; otherwise all three marker images are hidden
	 * before one is shown for search type 0, 1 or 2, so a recycled header keeps no stale marker,
	 * and any other type shows none
	 */
	private void onShowTopView(ViewHolder holder){
		if(!mLogic.isSearch()){
			holder.top_layout.setVisibility(View.GONE);
		}else{
			holder.top_layout.setVisibility(View.VISIBLE);
			holder.unvisit_image.setVisibility(View.GONE);
			holder.opinion_image.setVisibility(View.GONE);
			holder.not_opinion_image.setVisibility(View.GONE);
			switch (mLogic.getSearch_type()) {
			case 0:
				holder.unvisit_image.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.opinion_image.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.not_opinion_image.setVisibility(View.VISIBLE);
				break;
			}
			// the counts come from three separate lists, not from the search list the rows are
			// built from
			holder.unvisit_text.setText(mLogic.getSUnderList().size() + "");
			holder.opinion_text.setText(mLogic.getSOpinionList().size() + "");
			holder.not_opinion_text.setText(mLogic.getSNotOpinionList().size() + "");
			// one listener serves all three areas and tells them apart by view id
			InfoListener infoListener = new InfoListener();
			holder.unvisit_layout.setOnClickListener(infoListener);
			holder.opinion_layout.setOnClickListener(infoListener);
			holder.not_opinion_layout.setOnClickListener(infoListener);
		}
	}
	
	/**
	 * maps each header area to the same search type number the switch in onShowTopView uses to
	 * place its marker
	 */
	class InfoListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.not_opinion_layout:
				mLogic.onShowSearchType(2);
				break;
			case R.id.opinion_layout:
				mLogic.onShowSearchType(1);
				break;
			case R.id.unvisit_layout:
				mLogic.onShowSearchType(0);
				break;
			}
		}
	}
	
	/**
	 * position here is already an index into the search list; the id found there is looked up in
	 * the visit data to get the item
	 */
	private void onShowView(ViewHolder holder, int position){
		int bill_id = mLogic.getSearchList().get(position);
		VisitItem item = mLogic.getVisitData().getVisitMap(bill_id);
		holder.name_text.setText(item.getTitle());
		holder.serial_text.setText(item.getSerial_no());
		// seconds to milliseconds, multiplied as long so the product cannot overflow int once the
		// value passes 2147483
		holder.time_text.setText(mDateLogic.getDateOrder(item.getFtime() * 1000L));
		holder.feed_back_text.setText(item.getFeedback());
		// the feedback area shows for every logic type except 0
		if(mLogic.getType() == 0){
			holder.feed_back_layout.setVisibility(View.GONE);
		}else{
			holder.feed_back_layout.setVisibility(View.VISIBLE);
		}
		// only the last result gets the bottom image, e.g. with 3 results index 2 shows it and 0
		// and 1 hide it; both branches set it because views are recycled
		if(position == mLogic.getSearchList().size() - 1){
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_image.setVisibility(View.GONE);
		}
	}
	
}
