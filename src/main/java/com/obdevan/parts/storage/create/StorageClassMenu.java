/*
 * Shows a bottom popup that lists the classes held in PartsData as single-choice rows, with a
 * check mark on the chosen row. Tapping a row only records its position in index and redraws the
 * list. Nothing reaches the listener until the complete button is pressed; it then gets tag and
 * index. The cancel button closes the popup without reporting anything. A caller-supplied
 * background view is made visible while the popup is open and hidden whenever it closes.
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
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class StorageClassMenu {

	private PopupWindow popupWindow;
	private ListView data_list;
	private RadioAdapter mAdapter;
	private OnClassMenuListener mListener;
	private Activity mActivity;
	private PartsData mPartsData;
	private String tag;
	/**
	 * -1 means no row is chosen; getView checks only the row whose position equals index. The
	 * value carries over between showings unless onShowMenu(tag, position) resets it.
	 */
	private int index = -1;
	/**
	 * bg_image may be null, so each use checks it first.
	 */
	private View mView, bg_image;
	
	public interface OnClassMenuListener{
		public void onClass(String tag, int index);
	}
	
	public StorageClassMenu(Activity activity, PartsData partsData, OnClassMenuListener listener, View bgImage){
		this.mActivity = activity;
		this.mListener = listener;
		this.mPartsData = partsData;
		this.bg_image = bgImage;
		initView();
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_fac_class, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		((TextView) mView.findViewById(R.id.item_title_text)).setText("入库类型");
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Sizes the list from the PartsData list size at construction time, so partsData must
		// already be non-null here.
		onSetListHight();
		RadioMenuListener listener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.complete_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		// The dismiss listener hides bg_image on every kind of close, including an outside touch
		// or the back key, not just the two buttons.
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	class RadioMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onDismissMenu();
				break;
			// The popup is dismissed before reporting, and index is sent as it stands, so it can
			// be -1 if no row was tapped.
			case R.id.complete_text:
				onDismissMenu();
				if(mListener != null){
					mListener.onClass(tag, index);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			if(bg_image != null){
				bg_image.setVisibility(View.GONE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This only marks the row; the choice counts only after complete.
			index = position;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Presets the chosen row and recomputes the height, since the class list may have changed size
	 * since the last showing.
	 */
	public void onShowMenu(String tag, int position){
		this.index = position;
		onSetListHight();
		onNotifyDataSetChanged();
		onShowMenu(tag);
	}
	
	/**
	 * Keeps whatever index was last set, so a row tapped earlier but cancelled is still checked.
	 */
	public void onShowMenu(String tag){
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		if(bg_image != null){
			bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetListHight() {
		// The visible height is capped at six rows of 40dp. For example, 3 classes give 120dp,
		// while 10 classes give 240dp and the rest scroll. An empty list gives a height of 0.
		final int ONE_HEIGHT = 40;
		final int COUNT = 6;
		// The cast assumes the list sits in a LinearLayout; another parent type would throw here.
		LayoutParams layoutParams = (LayoutParams) data_list.getLayoutParams();
		int count = COUNT;
		if(mPartsData.getPartsInCListSize() <= COUNT){
			count = mPartsData.getPartsInCListSize();
		}
		int height = new PictureLogic().dip2px(mActivity, ONE_HEIGHT);
		layoutParams.height = height * count;
		data_list.setLayoutParams(layoutParams);
	}
	
	private void onDismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each row maps its position to an id through getPartsInCListItem, then looks up the
	 * PartsCItem for that id to get the name shown.
	 */
	class RadioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mPartsData.getPartsInCListSize();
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
			// getPartsInCMap must return an item for every listed id, or the next line throws.
			int pid = mPartsData.getPartsInCListItem(position);
			PartsCItem item = mPartsData.getPartsInCMap(pid);
			holder.item_text.setText(item.getClass_name());
			// Both branches run on every bind, so a recycled row never keeps a stale check mark.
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
