/*
 * Builds a drop-down popup list in code, one row per pair of label and left icon, and reports taps
 * by row position through MenuItemClick. Both constructors produce String labels and then share
 * initMenu. initMenu sizes rows in dp, picks top, middle or bottom backgrounds, and adds a divider
 * to each row after the first. Rows are kept in parallel arrays of frames and text views, so the
 * show, hide and update methods address a row by the same index that the click callback reports.
 * The popup is closed before the callback runs.
 */
package com.quadalix.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.PictureLogic;

public class CreateMenu{
	
	private Context context;
	private View anchor;
	private PopupWindow window;
	private TextView[] childTexts;
	private FrameLayout[] childViews;
	
	private MenuItemClick itemClick;
	
	private float textSize = 14;
	
	private int minWdith;
	private int drawablePadding;
	
	public  CreateMenu(Context context, int[] text, int[] left , View anchor , MenuItemClick itemClick){
		
		this.context = context;
		this.anchor = anchor;
		this.itemClick = itemClick;
		
		// Resource ids are resolved to strings here so both constructors hand initMenu the same
		// kind of array.
		String[] textArr = new String[text.length];
		Resources resources = context.getResources();
		
		for (int i = 0; i < text.length; i++) {
			textArr[i] = resources.getString(text[i]);
		}

		initMenu(textArr, left);
	}
	
	public CreateMenu(Context context, String[] text, int[] left , View anchor , MenuItemClick itemClick){
		
		this.context = context;
		this.anchor = anchor;
		this.itemClick = itemClick;

		initMenu(text, left);
	}
	
	private void initMenu(String[] TextArr, int[] leftArr){
		
		PictureLogic logic = new PictureLogic();
		
		// Fixed dp sizes converted to pixels for the current screen: a 123 minimum row width, 45
		// row height, a 10 icon gap, and 13 for the divider inset and text padding.
		minWdith = logic.dip2px(context, 123);
		int height = logic.dip2px(context, 45);
		drawablePadding = logic.dip2px(context, 10);
		int lin_margin = logic.dip2px(context, 13);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundResource(R.drawable.main_menu_bg);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		LayoutParams text_params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		text_params.gravity = Gravity.CENTER_VERTICAL;
		// The divider is 1 px tall and inset by lin_margin on both sides.
		LayoutParams lin_params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lin_params.leftMargin = lin_margin;
		lin_params.rightMargin = lin_margin;
		
		// Any labels or icons beyond the shorter array are dropped. For example, 3 labels with 2
		// icons give 2 rows.
		int length = Math.min(TextArr.length, leftArr.length);
		childViews = new FrameLayout[length];
		childTexts = new TextView[length];
		
		for (int i = 0; i < length; i++) {

			addItem(i, TextArr[i], leftArr[i], lin_margin, text_params, lin_params);

			int res = R.drawable.main_menu_click_center_bg_selecteor;
			// The first test wins, so a single row gets only the top background, and two rows get
			// top then bottom with no middle.
			if (i == 0) {
				res = R.drawable.main_menu_click_top_bg_selecteor;
			}else if (i == (length - 1)) {
				res = R.drawable.main_menu_click_bottom_bg_selecteor;
			}
			childViews[i].setBackgroundResource(res);
			linearLayout.addView(childViews[i]);

			// Each listener keeps its own row index, so the reported position stays fixed even
			// after other rows are hidden.
			MyListner listner = new MyListner(i);
			childViews[i].setOnClickListener(listner);
		}
		
		
		
		
		window = new PopupWindow(linearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(linearLayout);

	}
	
	private void addItem(int position, String text, int left, int lin_margin, LayoutParams text_params, LayoutParams lin_params){

		childViews[position] = new FrameLayout(context);
		childViews[position].setMinimumWidth(minWdith);

		childTexts[position] = new TextView(context);
		childTexts[position].setText(text);
		// left is a drawable resource id placed to the left of the text; 0 means no icon.
		childTexts[position].setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
		childTexts[position].setCompoundDrawablePadding(drawablePadding);
		childTexts[position].setGravity(Gravity.CENTER);
		childTexts[position].setTextColor(Color.WHITE);
		// textSize is 14 and is applied in scaled pixels, the unit setTextSize(float) uses.
		childTexts[position].setTextSize(textSize);
		childTexts[position].setLayoutParams(text_params);
		childTexts[position].setPadding(lin_margin, 0, lin_margin, 0);
		
		childViews[position].addView(childTexts[position]);
		
		// The divider is stacked at the top of every row except the first, so lines appear only
		// between rows.
		if (position > 0) {

			ImageView line_image = new ImageView(context);
			line_image.setBackgroundColor(0xff65676c);
			line_image.setLayoutParams(lin_params);

			childViews[position].addView(line_image);
		}
	}
	
	
	public void showMenu(){
		if (window != null) {
			window.setAnimationStyle(R.style.AnimationPreview2);
			window.setFocusable(true);
			window.update();
			// Drops 5 px below the anchor.
			window.showAsDropDown(anchor, 0, 5);
		}
	}
	
	public void closeMenu(){
		if (window != null) {
			window.dismiss();
		}
	}
	
	public boolean isShowing(){
		if (window != null) {
			return window.isShowing();
		}
		
		return false;
	}
	
	public boolean itemIsVisiable(int position){
		
		// Out-of-range positions return false instead of throwing, and a hidden row keeps its
		// index.
		if (position < 0 || position >= childViews.length) {
			return false;
		}
		
		return childViews[position].getVisibility() == FrameLayout.VISIBLE;
	}
	
    public void onShowItem(int position){
		
		if (position < 0 || position >= childViews.length) {
			return;
		}
		
		childViews[position].setVisibility(FrameLayout.VISIBLE);
	}
	
	public void onHideItem(int position){
		
		if (position < 0 || position >= childViews.length) {
			return;
		}
		
		// GONE removes the row from layout, so the list shrinks, while VISIBLE in onShowItem
		// restores it at the same position.
		childViews[position].setVisibility(FrameLayout.GONE);
	}
	
	public void onUpdateItem(int position, int text, int left){
		
		if (position < 0 || position >= childViews.length) {
			return;
		}
		
		// This overload treats text as a string resource id.
		childTexts[position].setText(text);
		childTexts[position].setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
	}
	
	public void onUpdateItem(int position, String text, int left){
		
		if (position < 0 || position >= childViews.length) {
			return;
		}
		
		childTexts[position].setText(text);
		childTexts[position].setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
	}
	
	private class MyListner implements OnClickListener{
		
		private int idx;
		
		private MyListner(int idx) {
			this.idx = idx;
		}
		
		@Override
		public void onClick(View v) {
			// The popup is already dismissed by the time onItemClick runs; a null itemClick only
			// closes the menu.
			closeMenu();
			if (itemClick != null) {
				itemClick.onItemClick(idx);
			}
		}

	}
	
	public interface MenuItemClick{
		public void onItemClick(int position);
	}

}
