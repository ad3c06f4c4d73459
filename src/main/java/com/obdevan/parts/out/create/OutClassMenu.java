/*
 * Bottom popup for choosing an outbound type from the out-class list in a shared PartsData. The
 * list adapter reads size and items straight from PartsData, and index holds the highlighted row.
 * Tapping a row only moves the highlight; the confirm button dismisses the popup and reports tag
 * and index to OnClassMenuListener. An optional background view is shown while the popup is open
 * and hidden on each way it closes. List height is computed from the data size at creation and
 * again in onShowMenu(tag, index).
 */
package com.obdevan.parts.out.create;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class OutClassMenu {

	private View mView;
	private ListView data_list;

	private PopupWindow popupWindow;
	private OnClassMenuListener mListener;
	private Activity mActivity;
	private PartsData mPartsData;
	private View bg_image;
	private RadioAdapter mAdapter;
	/**
	 * -1 means no row is highlighted, because positions start at 0. Confirming without a choice
	 * reports -1.
	 */
	private int index = -1;
	/**
	 * The caller's tag, handed back unchanged in onClass.
	 */
	private String tag;

	public OutClassMenu(Activity activity,PartsData data,OnClassMenuListener listener,View image) {
		this.mActivity = activity;
		this.mListener = listener;
		this.mPartsData = data;
		this.bg_image = image;
		// initView reads mPartsData to size the list, so the data must be assigned before this
		// call.
		initView();
	}

	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_fac_class, null);
		
		data_list = (ListView) mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		TextView item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		item_title_text.setText("出库类型");
		// Sized from whatever data exists now; if the list is still empty the height is 0 until
		// onShowMenu(tag, index) recomputes it.
		onSetListHight();
		RadioMenuListener listener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.complete_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is set together with outside-touchable, so a tap outside dismisses
		// the popup, which then runs the dismiss listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}

	/**
	 * Sets the highlight, resizes for the current data and redraws the rows before showing. The
	 * one-argument form keeps the earlier index and height.
	 */
	public void onShowMenu(String tag,int index){
		this.index = index;
		onSetListHight();
		onNotifyDataSetChanged();
		onShowMenu(tag);
	}
	
	public void onShowMenu(String tag) {
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// The background view is optional; null skips it here and at each hide.
		if(bg_image!=null)
			bg_image.setVisibility(View.VISIBLE);
	}

	class RadioMenuListener implements OnClickListener,OnDismissListener,OnItemClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Cancel closes without reporting, but index keeps whatever row was tapped.
			case R.id.cancel_text:
				onDismissMenu();
				break;
			case R.id.complete_text:
				// The popup is dismissed before the listener runs, so the callback sees it closed.
				onDismissMenu();
				if(mListener!=null)
					mListener.onClass(tag,index);
				break;
			}
		}
		
		@Override
		public void onDismiss() {
			// Outside taps and back dismiss without going through onDismissMenu; this keeps the
			// background hidden on those paths too.
			if(bg_image!=null)
				bg_image.setVisibility(View.GONE);
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Only records the tapped position and redraws the tick; nothing is reported until
			// confirm.
			index = arg2;
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void onDismissMenu() {
		if(popupWindow!=null)
			popupWindow.dismiss();
		if(bg_image!=null)
			bg_image.setVisibility(View.GONE);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetListHight(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		// Caps the height at six rows of 40dp: 4 items give 4×40dp, 10 items give 6×40dp and the
		// rest scroll. The cast requires the list's parent to use LinearLayout params.
		int num = 6;
		if(mPartsData.getPartsOutCListSize()<=6)
			num = mPartsData.getPartsOutCListSize();
		else
			num = 6;
		params.height = new PictureLogic().dip2px(mActivity, 40)*num;
		data_list.setLayoutParams(params);
	}

	class RadioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mPartsData.getPartsOutCListSize();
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
			
			// Position indexes the out-class ID list, and the ID keys the PartsCItem map.
			int mId = mPartsData.getPartsOutCListItem(position);
			PartsCItem item = mPartsData.getPartsOutCMap(mId);
			holder.item_text.setText(item.getClass_name());
			
			// Every row sets the tick explicitly, so a recycled view never keeps a tick from its
			// earlier position.
			if(index == position)
				holder.item_select_image.setVisibility(View.VISIBLE);
			else
				holder.item_select_image.setVisibility(View.GONE);

			return convertView;
		}
		
		class ViewHolder{
			TextView item_text;
			ImageView item_select_image;
		}
		
	}
	
	/**
	 * Receives the caller's tag and the chosen position, or -1 if no row was tapped.
	 */
	public interface OnClassMenuListener {
		public void onClass(String tag,int index);
	}

}
