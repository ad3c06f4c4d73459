/*
 * Builds a drop-down list popup under a parent view: item names come first, then optional search
 * entries marked with a search icon. Rows are 45dp tall, and the window shows at most six and at
 * least one. Showing the menu moves a check flag to the stored index, reveals an optional shadow
 * view, flips an optional arrow and tells the OnMenuSiftListener. Dismissing hides the shadow,
 * turns the arrow back and reports closing. A click on a name row updates the index; a click on a
 * search row is reported with an offset and leaves the index alone.
 */
package com.quadalix.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.PictureLogic;

@SuppressLint("InflateParams")
public class MenuSift {

	private String menuTag;
	private PopupWindow window;
	private Context context;
	private ListView listView;
	private SiftMenuListener listener;
	private OnMenuSiftListener callBack;
	private MyAdapter adapter;
	private View parent;
	private View shadowView;
	private View arrowImg;
	/**
	 * Row position that gets the check flag, read by the adapter on every getView.
	 */
	private int index = 0;
	
	/**
	 * Fixed ids given to the generated row views so getView can find them again; inflateView and
	 * getView must use the same values.
	 */
	static class Res{
		static final int item_text_id = 985761;
		static final int item_flag_id = 985762;
	}
	
	public MenuSift(Context context, View parent, View dataView, View img,
			int[] id, OnMenuSiftListener callBack, String menuTag, String[] searchItems) {
		
		Resources res = context.getResources();
		
		// Resolves each string resource id to its text, then shares the setup with the
		// string-array constructor.
		String[] str = new String[id.length];
		
		for (int i = 0; i < str.length; i++) {
			str[i] = res.getString(id[i]);
		}
		initMenu(context, parent, dataView, img, str, callBack, menuTag, searchItems);
	}
	
	public MenuSift(Context context, View parent, View dataView, View img,
			String[] itemNames, OnMenuSiftListener callBack, String menuTag, String[] searchItems) {
		
		initMenu(context, parent, dataView, img, itemNames, callBack, menuTag, searchItems);
	}
	
	private void initMenu(Context context, View parent, View dataView, View img,
			String[] itemNames, OnMenuSiftListener callBack, String menuTag, String[] searchItems){
		
		this.context = context;
		this.parent = parent;
		this.shadowView = dataView;
		this.arrowImg = img;
		this.callBack = callBack;
		this.menuTag = menuTag;
		listener = new SiftMenuListener();

		PictureLogic mLogic = new PictureLogic();
		// Example: 4 names and 3 search items give 7, capped to 6 rows, so the window is 270dp
		// tall; with no rows at all, one row's height is kept.
		int count = itemNames.length + (searchItems != null ? searchItems.length : 0);
		if(count > 6){
			count = 6;
		}
		if(count == 0){
			count = 1;
		}
		int height = mLogic.dip2px(context, 45) * count;
		
		View view = initView(itemNames, searchItems, height);
		
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(view);
		window.setOnDismissListener(listener);
		view.setFocusableInTouchMode(true);
	}
	
	private View initView(String[] itemNames, String[] searchItems, int viewHeight){
		
		// The container is given the same height as the window.
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
		
		listView = new ListView(context);
		// No fading edge, over-scroll glow, cache hint or dividers; each row draws its own bottom
		// line instead.
		listView.setFadingEdgeLength(0);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);
		listView.setOnItemClickListener(listener);
		layout.addView(listView);
		
		adapter = new MyAdapter(itemNames, searchItems);
		listView.setAdapter(adapter);
		
		return layout;
	}
	
	
	/**
	 * Builds one 45dp row in code: a full-width text with a pressed-state background, a
	 * right-aligned flag hidden until getView marks the row, and a 1 px line along the bottom.
	 */
	private View inflateView(Context context){
		
		PictureLogic mLogic = new PictureLogic();
		
		int pd = mLogic.dip2px(context, 45);
		int pd1 = mLogic.dip2px(context, 11);
		int pd2 = mLogic.dip2px(context, 5);
		
		FrameLayout layout = new FrameLayout(context);
		
		FrameLayout.LayoutParams l_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, pd);
		l_params.gravity = Gravity.CENTER_VERTICAL;
		
		TextView item_text = new TextView(context);
		item_text.setId(Res.item_text_id);
		item_text.setBackgroundResource(R.drawable.item_click_selector);
		item_text.setTextColor(0xff575757);
		item_text.setTextSize(15);
		item_text.setPadding(pd1, 0, 0, 0);
		item_text.setGravity(Gravity.CENTER_VERTICAL);
		item_text.setLayoutParams(l_params);
		item_text.setCompoundDrawablePadding(pd2);
		layout.addView(item_text);
		
		l_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, pd);
		l_params.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		l_params.rightMargin = pd1;
		
		ImageView item_flag = new ImageView(context);
		item_flag.setId(Res.item_flag_id);
		item_flag.setImageResource(R.drawable.selected_logo_2);
		item_flag.setVisibility(View.INVISIBLE);
		item_flag.setLayoutParams(l_params);
		layout.addView(item_flag);
		
		l_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		l_params.gravity = Gravity.BOTTOM;
		
		ImageView item_line = new ImageView(context);
		item_line.setBackgroundColor(0xffdddddd);
		item_line.setLayoutParams(l_params);
		layout.addView(item_line);
		
		return layout;
	}
	
	
	/**
	 * Stores the index before showing, so the flag and the scroll position use it.
	 */
	public void showMenu(int index){
		if(window != null){
			this.index = index;
			showMenu();
		}
	}
	
	public void showMenu(){
		if(window != null){
			
			// Scrolls to the selected row; notifyDataSetChanged redraws the flags against the
			// current index.
			listView.setSelection(index);
			adapter.notifyDataSetChanged();
			
			window.setAnimationStyle(R.style.AnimationPreview2);
			window.setFocusable(true);
			window.update();
			// Places the popup directly below parent, with no offset.
			window.showAsDropDown(parent, 0,0);
			if(shadowView != null){
				shadowView.setVisibility(View.VISIBLE);
			}
			if(arrowImg != null){
				// Rotates the arrow 180 degrees about its centre; fillAfter holds the flipped pose
				// until dismissal turns it back.
				RotateAnimation animation = new RotateAnimation(0f, -180f, 
						Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
				animation.setDuration(300);
				animation.setFillAfter(true);
				arrowImg.startAnimation(animation);
			}
			if(callBack != null){
				callBack.OnSiftMenuOpen(menuTag);
			}
		}
	}
	
	/**
	 * Replaces only the name rows; search items stay, and setItemNames recomputes the window
	 * height.
	 */
	public void updateText(String[] str){
		adapter.setItemNames(str);
		adapter.notifyDataSetChanged();
	}
	
	private void dismissMenu(){
		if(window != null){
			window.dismiss();
		}
	}
	

	class SiftMenuListener implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

		@Override
		public void onDismiss() {
			if(shadowView != null){
				shadowView.setVisibility(View.GONE);
			}
			if(arrowImg != null){
				// Turns from -180 back to 0 without fillAfter, which leaves the arrow unrotated
				// once the animation ends.
				RotateAnimation animation = new RotateAnimation(-180f, 0f, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
				animation.setDuration(300);
				arrowImg.startAnimation(animation);
			}
			if(callBack != null){
				callBack.OnSiftMenuClose(menuTag);
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			
			// Closing is posted 100 ms later, so the callbacks and flag update below run while the
			// popup is still showing.
			view.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissMenu();
				}
			}, 100);
			
			// Positions below the name count are name rows and the rest are search rows. Example:
			// with 3 names and 2 search items, position 4 is reported as search index 1.
			int data_count = ((MyAdapter)parent.getAdapter()).getItemNames().length;
			if(callBack != null){
				if(position < data_count){
					callBack.OnSiftMenuSeletcted(menuTag, position);
				}else{
					callBack.OnSiftMenuSearchSeletcted(menuTag, (position - data_count));
				}
			}
			// Only a name row becomes the flagged selection.
			if(position < data_count){
				index = position;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	class ViewHolder{
		TextView item_text;
		ImageView item_flag;
	}
	
	/**
	 * Presents the name rows first and the search rows after them, as one list.
	 */
	class MyAdapter extends BaseAdapter{

		private String[] itemNames;
		private String[] searchItems;

		public MyAdapter(String[] itemNames, String[] searchItems) {
			this.itemNames = itemNames;
			this.searchItems = searchItems;
		}

		public void setItemNames(String[] itemNames) {
			this.itemNames = itemNames;
			PictureLogic mLogic = new PictureLogic();
			
			// Over six rows the count becomes 6.2, so the height reaches into a seventh row; if a
			// 45dp row is 135 px, that gives 837 px. Zero rows keeps one row's height.
			float count = itemNames.length + (searchItems != null ? searchItems.length : 0);
			if(count > 6){
				count = 6.2f;
			}
			if(count == 0){
				count = 1;
			}
			int height = (int) (mLogic.dip2px(context, 45) * count);
			
			// Sets the outer popup's height directly, so this needs window to exist already.
			window.setHeight(height);
		}

		public String[] getItemNames() {
			return itemNames;
		}

		@Override
		public int getCount() {
			return itemNames.length + (searchItems != null ? searchItems.length : 0);
		}

		/**
		 * Rows carry no item objects; click handling works from positions alone.
		 */
		@Override
		public Object getItem(int item) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			
			ViewHolder holder;
			
			// Rows are reused: a new row is built only when none is recycled, and its holder is
			// kept in the view tag.
			if(convert == null){
				holder = new ViewHolder();
				convert = inflateView(context);
				holder.item_text = (TextView) convert.findViewById(Res.item_text_id);
				holder.item_flag = (ImageView) convert.findViewById(Res.item_flag_id);
				convert.setTag(holder);
			}else{
				holder = (ViewHolder) convert.getTag();
			}
			
			if(position == index){
				holder.item_flag.setVisibility(View.VISIBLE);
			}else{
				holder.item_flag.setVisibility(View.INVISIBLE);
			}

			if(position < itemNames.length){
				holder.item_text.setText(itemNames[position]);
				// Clears any search icon left on a recycled row that last showed a search entry.
				holder.item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else{
				holder.item_text.setText(searchItems[(position - itemNames.length)]);
				holder.item_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_logo_2, 0, 0, 0);
			}

			return convert;
		}
	}

}
