/*
 * Wraps a bottom-anchored PopupWindow around a radio-style list of the houses in PartsData, with
 * an optional dimming view, bg_image, shown and hidden alongside it. A row tap only updates index
 * and redraws the check marks. Complete closes the popup and then reports tag and index, while
 * cancel, an outside touch or the back key close it without reporting. index is kept between
 * shows, so a reopened menu still marks the last chosen row.
 */
package com.obdevan.parts.storage.create;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsData;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Bottom popup for picking a parts house from PartsData's house list. A tap on a row only marks
 * it; the position reaches the listener, with the tag from the last onShowMenu call, when the
 * complete button is pressed.
 */
public class PartsHouseMenu {

	private PopupWindow popupWindow;
	private ListView data_list;
	private RadioAdapter mAdapter;
	private OnHouseMenuListener mListener;
	private Activity mActivity;
	private PartsData mPartsData;
	/**
	 * Replaced on every onShowMenu and passed back unchanged, letting one menu serve several
	 * callers that each know their own tag.
	 */
	private String tag;
	/**
	 * -1 means nothing is chosen. No row position matches it, so no check mark is shown.
	 */
	private int index = -1;
	private View mView, bg_image;
	
	public interface OnHouseMenuListener{
		/**
		 * index is a list position, not a house id; the id for it is getHouseListItem(index), as
		 * RadioAdapter uses.
		 */
		public void onHouse(String tag, int index);
	}
	
	/**
	 * The list is sized from the houses present at construction, so the caller loads them first.
	 */
	public PartsHouseMenu(Activity activity, PartsData partsData, OnHouseMenuListener listener, View bgImage){
		this.mActivity = activity;
		this.mListener = listener;
		this.mPartsData = partsData;
		this.bg_image = bgImage;
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_fac_class, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		((TextView) mView.findViewById(R.id.item_title_text)).setText("选择仓库");
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// onShowMenu never calls this again, so the height keeps the house count present at
		// construction.
		onSetListHight();
		HouseMenuListener listener = new HouseMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.complete_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);
		// The popup spans the screen width and is as tall as its content.
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	class HouseMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onDismissMenu();
				break;
			case R.id.complete_text:
				onDismissMenu();
				// Only a chosen row is reported: some callers use the position without checking
				// it for -1.
				if(mListener != null && index >= 0){
					mListener.onHouse(tag, index);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			// This also runs when the popup closes by an outside touch or back press, so the
			// dimming overlay is always hidden.
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Choosing a row is not reported until complete is pressed, and tapping the marked row
			// again keeps it chosen.
			index = position;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void onShowMenu(String tag){
		this.tag = tag;
		// Rows are rebound from the current PartsData each time the menu opens.
		mAdapter.notifyDataSetChanged();
		// Focusable lets the popup receive the back key and outside touches that close it.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		if(bg_image != null){
			bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onSetListHight() {
		// Each row is 40dp and at most 6 rows are visible; more houses scroll.
		final int ONE_HEIGHT = 40;
		final int COUNT = 6;
		LayoutParams layoutParams = (LayoutParams) data_list.getLayoutParams();
		int count = COUNT;
		// With 4 houses the list is 160dp; with 10 it stays at 240dp and scrolls; with none its
		// height is 0.
		if(mPartsData.getHouseListSize() <= COUNT){
			count = mPartsData.getHouseListSize();
		}
		int height = new PictureLogic().dip2px(mActivity, ONE_HEIGHT);
		layoutParams.height = height * count;
		data_list.setLayoutParams(layoutParams);
	}
	
	/**
	 * bg_image is hidden here and again by onDismiss; hiding it twice has no further effect.
	 */
	private void onDismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}
	
	class RadioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mPartsData.getHouseListSize();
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
				convertView = View.inflate(mActivity, R.layout.list_radio_item, null);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A position maps to a house id and the id to its item, both through PartsData.
			int hid = mPartsData.getHouseListItem(position);
			HouseItem item = mPartsData.getHouseMap(hid);
			holder.item_text.setText(item.getName());
			// Visibility is set on every bind because recycled row views keep the state of their
			// last row.
			if(index == position){
				holder.item_select_image.setVisibility(View.VISIBLE);
			}else{
				holder.item_select_image.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView item_text;
			ImageView item_select_image;
		}
	}

}
