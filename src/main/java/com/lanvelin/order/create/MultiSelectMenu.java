/*
 * Shows a bottom popup list of strings in which any number can be ticked, and reports the ticked
 * strings joined with semicolons. The selection is held as data indices in mList, which is shared
 * by the item click handler, the adapter that draws ticks from it, and the Complete handler that
 * builds the result. The show overloads chain into one another. The four-argument one swaps the
 * title and data, the two-argument one turns a semicolon list into preselected indices, and the
 * one-argument one stores the tag and shows the window while dimming the activity. Cancel,
 * Complete and outside-touch dismissal each restore full window alpha.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class MultiSelectMenu {

	private ListView data_list;

	private TextView title_text;

	private RadioAdapter mAdapter;

	private OnMultiSelectListener mListener;

	private Activity mActivity;

	private View mView;

	private PopupWindow popupWindow;

	private String tag;

	private String[] data;

	/**
	 * Selected positions in data, kept in the order they were added; that order sets the order of
	 * the joined result.
	 */
	private ArrayList<Integer> mList;

	public MultiSelectMenu(Activity mActivity, String title, String[] data, OnMultiSelectListener mListener){
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.data = data;
		mList = new ArrayList<>();
		initView(title);
	}

	private void initView(String title){
		mView = View.inflate(mActivity, R.layout.menu_multi_select, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		title_text = (TextView) mView.findViewById(R.id.item_title_text); 

		// A transparent selector hides the default press highlight, so only the tick images show
		// selection.
		data_list.setSelector(new ColorDrawable(0));
		title_text.setText(title);
		onSetListHight();

		// This local shadows the mListener field only inside initView; the field still holds the
		// caller's OnMultiSelectListener.
		RadioMenuListener mListener = new RadioMenuListener();

		mView.findViewById(R.id.cancel_text).setOnClickListener(mListener);
		mView.findViewById(R.id.complete_text).setOnClickListener(mListener);
		data_list.setOnItemClickListener(mListener);

		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);

		popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A touch outside closes the popup, and the dismiss listener then restores the window
		// alpha.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(mListener);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}

	public void onShowMenu(String tag, String title, String[] data, String radio){
		this.data = data;
		this.title_text.setText(title);
		onSetListHight();
		onShowMenu(tag, radio);
	}

	public void onShowMenu(String tag,  String radio){
		// Preselection matches whole strings: data A, B, C with radio "C;A" gives mList [0, 2].
		// Strings not in data are ignored, and the break adds each data index at most once.
		String[] mArray = radio.split(";");
		mList.clear();
		for(int i = 0; i < data.length; i++){
			for(int j = 0; j < mArray.length; j++){
				if(data[i].equals(mArray[j])){
					mList.add(i);
					break;
				}
			}
		}
		onNotifyDataSetChanged();
		onShowMenu(tag);
	}

	public void onShowMenu(String tag){
		this.tag = tag;
		// Focus is set before showing so the popup takes input while it is open.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.update();
		popupWindow.showAtLocation(this.mView, Gravity.BOTTOM, 0, 0);
		// Dims the activity behind the popup to half opacity until a dismissal sets it back to 1.
		setAlpha(0.5f);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onSetListHight(){
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		// The list is 40dp per row, capped at 6 rows, so 9 entries give 6 rows, a 240dp list, and
		// scrolling for the rest.
		int n = data.length <= 6 ? data.length : 6;

		mParams.height = new PictureLogic().dip2px(mActivity, 40.0f) * n;

		data_list.setLayoutParams(mParams);
	}

	private void onDismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		// Alpha is reset here as well as in onDismiss, so it returns to 1 even when popupWindow is
		// null.
		setAlpha(1.0f);
	}

	private void setAlpha(float alpha){
		WindowManager.LayoutParams mParams = mActivity.getWindow().getAttributes();
		mParams.alpha = alpha;
		mActivity.getWindow().setAttributes(mParams);
	}

	public interface OnMultiSelectListener{

		public void onMultiSelect(String tag, String title);

	}

	class RadioMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View mView) {
			switch (mView.getId()) {
				case R.id.cancel_text:
					onDismissMenu();
					break;
				case R.id.complete_text:
					onDismissMenu();
					if(mListener != null){
						String title = "";
						// Joins the entries in mList order with ";" between them, so ticking C
						// then A gives "C;A"; with no ticks the result is an empty string.
						for(int i = 0; i < mList.size(); i++){
							if(TextUtils.isEmpty(title)){
								title += data[mList.get(i)];
							}else{
								title += ";"+ data[mList.get(i)];
							}
						}
						mListener.onMultiSelect(tag, title);
					}
					break;
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
			if(mList.contains(position)){
				// The Integer cast selects remove(Object), which removes the position value
				// instead of the element at that index.
				mList.remove((Integer)position);
			}else{
				mList.add(position);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	class RadioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows the current data array, so a new array from the four-argument
			// onShowMenu appears after the notify in the two-argument overload.
			return data.length;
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder mHolder;

			if(convertView == null){
				mHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.list_radio_item, null);
				mHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				mHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);

				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.item_text.setText(data[position]);
			if(mList.contains(position)){
				mHolder.item_select_image.setImageResource(R.drawable.multi_select_logo);
			}else{
				mHolder.item_select_image.setImageResource(R.drawable.not_multi_select_logo);
			}

			return convertView;
		}

		class ViewHolder{
			TextView item_text;
			ImageView item_select_image;
		}

	}

}
