/*
 * Shows a single-choice list in a popup from the bottom of the screen. The options array, the
 * checked index and the tag are shared by the menu, its adapter and its listener. The onShowMenu
 * overloads chain together: the widest one replaces data and title, the next one checks the entry
 * that equals radio, and the last one shows the popup and dims the activity. Tapping a row records
 * it, closes the popup and reports the tag, text and position through OnRadioMenuListener.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class RadioMenu {
	
	private PopupWindow popupWindow;
	
	private TextView title_text;
		
	private Activity mActivity;
	
	private OnRadioMenuListener mListener;
	
	private RadioAdapter mAdapter;

	private ListView data_list;
	
	private View mView;
	
	private String[] data;
	
	private String tag;
	
	/**
	 * -1 means no row is checked; it is never reset, so a later show with no matching entry keeps
	 * the previous check.
	 */
	private int index = -1;
	
	public RadioMenu(Activity mActivity, String title, String[] data, OnRadioMenuListener mListener){
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.data = data;
		initView(title);
	}
	
	private void initView(String title){
		
		mView = View.inflate(mActivity, R.layout.menu_radio, null);
		
		data_list = (ListView) mView.findViewById(R.id.data_list);
		
		title_text = (TextView) mView.findViewById(R.id.item_title_text);
		
		// Colour 0 is a transparent selector, which hides the default press highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		onSetListHight();
		
		title_text.setText(title);
				
		RadioMenuListener listener = new RadioMenuListener();
		
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		
		mAdapter = new RadioAdapter();
		
		data_list.setAdapter(mAdapter);
				
		popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.setContentView(mView);
		
		popupWindow.setOnDismissListener(listener);
		
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	/**
	 * Replaces the options, so the list is resized before the matching entry is looked up.
	 */
	public void onShowMenu(String tag, String title, String[] data, String radio){
		this.data = data;
		onSetListHight();
		title_text.setText(title);
		onShowMenu(tag, radio);
	}
	
	public void onShowMenu(String tag, String radio){
		
		// Checks the first entry equal to radio; a null data element would throw here.
		for (int i = 0; i < data.length; i++) {
			if(data[i].equals(radio)){
				index = i;
				break;
			}
		}
		onNotifyDataSetChanged();
		onShowMenu(tag);
	}
	
	public void onShowMenu(String tag){
		this.tag = tag;
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);

		popupWindow.setFocusable(true);

		popupWindow.update();

		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		
		setAlpha(0.5f);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Height is dip2px(40) per row, capped at 6 rows; e.g. 3 options give 3 × that value and 10
	 * options give 6 ×, with the rest reached by scrolling.
	 */
	protected void onSetListHight(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		int size = data.length <= 6 ? data.length : 6;
		params.height = new PictureLogic().dip2px(mActivity, 40) * size;
		data_list.setLayoutParams(params);
	}
	
	private void onDismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		setAlpha(1f);
	}
	
	/**
	 * Changes the alpha of the whole activity window behind the popup.
	 */
	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	public interface OnRadioMenuListener{
		
		public void onRadio(String tag, String name, int index);
		
	}
	
	class RadioMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.cancel_text){
				onDismissMenu();
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1f);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Recorded first, so the next show marks this row even when radio is not given.
			index = position;
			onDismissMenu();
			// The listener may be null; the popup still closes.
			if(mListener != null){
				mListener.onRadio(tag, data[position], position);
			}
		}
		
	}

	class RadioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			// The adapter reads data directly, so item and id lookups are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View holder, ViewGroup parent) {
			ViewHolder mViewHolder;
			View mView;
			if(holder == null){
				mViewHolder = new ViewHolder();
				mView = View.inflate(mActivity, R.layout.list_radio_item, null);
				mViewHolder.item_text = (TextView) mView.findViewById(R.id.item_text);
				mViewHolder.item_select_image = (ImageView) mView.findViewById(R.id.item_select_image);
				mView.setTag(mViewHolder);
			}else{
				// A recycled row keeps its holder in the view tag set when it was inflated.
				mViewHolder = (ViewHolder) holder.getTag();
				mView = holder;
			}
			
			mViewHolder.item_text.setText(data[position]);
			// Visibility is set on every bind because a recycled row may still show a previous
			// check.
			if(index == position){
				mViewHolder.item_select_image.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.item_select_image.setVisibility(View.GONE);
			}
			return mView;
		}
		
		class ViewHolder{
			
			TextView item_text;
			
			ImageView item_select_image;
			
		}
		
	}
}
