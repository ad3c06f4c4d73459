/*
 * Shows a list of reminders with three tabs (types 0, 1 and 2), a title filter menu, a
 * pull-to-refresh list and a search overlay. RemindLogic holds the data and the rules, and calls
 * back into the protected onShow and onNotify methods to update the views. One RemindListener
 * receives every click, refresh, text, menu, dialog and animation event and sends each to the
 * logic or the activity. Search opens in two steps: data_layout slides up, and only when that
 * animation ends is the overlay built from its ViewStub on first use. Back or cancel hides the
 * overlay and slides the layout down again.
 */
package com.lanvelin.order.remind;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class RemindActivity extends MyTranslucentActivity {
	
	/**
	 * Source of the list data and target of every user action; created in init before the adapter,
	 * which reads from it.
	 */
	private RemindLogic mLogic;
	/**
	 * A single instance serves as listener for views, the list, dialogs, the menu, the search
	 * field and the slide-up animation.
	 */
	private RemindListener listener;
	private RemindAdapter mAdapter;
	private RemindSearchAdapter mSearchAdapter;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	
	private TextView title_text;
	private TextView pending_text;
	private ImageView pending_image;
	private TextView plan_text;
	private ImageView plan_image;
	private TextView close_text;
	private ImageView close_image;
	private RefreshListView data_list;
	private LinearLayout data_not_layout;

	/**
	 * Inflated at most once; afterwards search_data_layout is shown and hidden instead.
	 */
	private ViewStub search_stub;
	private View data_layout;
	/**
	 * Stays null until the first search, so the search fields below are also null until then.
	 */
	private View search_data_layout;
	private EditText search_edit;
	private TextView search_null_text;
	private ListView search_data_list;
	
	private MenuSift mHouseSift;
	
	/**
	 * Set as soon as the slide-up starts, not when the overlay appears, so back during the
	 * animation already takes the search branch.
	 */
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_remind);
		this.init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back closes the overlay and slides the list down instead of leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			this.onGoneSearchLayout();
			this.onReturnAnimation();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Receivers registered by the logic are released before the activity goes away.
		mLogic.onUnRegisterReceiver();
		this.hideSoftInput();
		super.onDestroy();
	}
	
	private void init() {
		
		this.onInitStatus();
		
		data_layout = this.findViewById(R.id.data_layout);
		
		title_text = (TextView) this.findViewById(R.id.title_text);
		
		pending_text = (TextView) this.findViewById(R.id.pending_text);
		// Draws the tab counts bold through the paint.
		pending_text.getPaint().setFakeBoldText(true);
		pending_image = (ImageView) this.findViewById(R.id.pending_image);
		
		plan_text = (TextView) this.findViewById(R.id.plan_text);
		plan_text.getPaint().setFakeBoldText(true);
		plan_image = (ImageView) this.findViewById(R.id.plan_image);
		
		close_text = (TextView) this.findViewById(R.id.close_text);
		close_text.getPaint().setFakeBoldText(true);
		close_image = (ImageView) this.findViewById(R.id.close_image);
		
		data_not_layout = (LinearLayout) this.findViewById(R.id.data_not_layout);
	
		data_list = (RefreshListView) this.findViewById(R.id.data_list);
		// A transparent selector, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		search_stub = (ViewStub) this.findViewById(R.id.search_stub);
		
		listener = new RemindListener();
		
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.clear_text).setOnClickListener(listener);
		this.findViewById(R.id.rtitle_layout).setOnClickListener(listener);
		this.findViewById(R.id.pending_layout).setOnClickListener(listener);
		this.findViewById(R.id.plan_layout).setOnClickListener(listener);
		this.findViewById(R.id.close_layout).setOnClickListener(listener);
		this.findViewById(R.id.search_layout).setOnClickListener(listener);
		
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The logic must exist before the adapter and the menu, since both read from it when they
		// are built.
		mLogic = new RemindLogic(this);
		mAdapter = new RemindAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// The tag "title" is the only one OnSiftMenuSeletcted acts on.
		mHouseSift = new MenuSift(this, this.findViewById(R.id.title_layout), 
				this.findViewById(R.id.bg_image), null, 
				mLogic.getTitle(), listener, "title", null);
		
		// Opens on tab 0, then loads the data and shows the refresh header.
		mLogic.onShowType(0);
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}
	
	protected void onShowTitle(String name) {
		title_text.setText(name);
	}
	
	protected void onShowPending(String count) {
		pending_text.setText(count);
	}
	
	protected void onShowPlan(String count) {
		plan_text.setText(count);
	}
	
	protected void onShowClose(String count) {
		close_text.setText(count);
	}
	
	/**
	 * Shows the empty-state layout when the adapter has no rows, for example after a filter that
	 * matches nothing.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0)
			data_not_layout.setVisibility(View.VISIBLE);
		else
			data_not_layout.setVisibility(View.GONE);
	}
	
	/**
	 * All three markers are hidden first, so exactly one shows for types 0 to 2 and none for any
	 * other value.
	 */
	protected void onShowType(int type) {
		pending_image.setVisibility(View.GONE);
		plan_image.setVisibility(View.GONE);
		close_image.setVisibility(View.GONE);
		switch (type) {
		case 0:
			pending_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			plan_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			close_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	private void onShowTopAnimation() {
		// Moves data_layout up by the pixel value PictureLogic returns for 44, over 300 ms;
		// fill-after keeps it at the end position.
		Animation animation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		animation.setDuration(300);  
		animation.setFillAfter(true);
		data_layout.startAnimation(animation); 
		// When this animation ends, the listener opens the search overlay.
		animation.setAnimationListener(listener);
		isSearch = true;
	}
	
	public void onReturnAnimation() {
		// The reverse move, from that offset back to 0; it has no listener, so nothing runs when
		// it ends.
		Animation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		animation.setDuration(300);  
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}
	
	private void onShowSearchLayout() {
		// A ViewStub can be inflated only once, so later calls just make the built layout visible.
		if (search_data_layout != null) {
			search_data_layout.setVisibility(View.VISIBLE);
		} else {
			search_data_layout = search_stub.inflate();
			View view = search_data_layout.findViewById(R.id.search_status_bar_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			// Sizes the spacer at the top of the overlay to the height onGetStatus returns.
			params.height = this.onGetStatus();
			view.setLayoutParams(params);
			view.setVisibility(View.VISIBLE);
			search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
			search_edit.setHint("搜索标题或客户名称");
			search_data_list = (ListView)search_data_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView)search_data_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_data_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			// The search adapter is built here, before the empty-string search below fills it.
			mSearchAdapter = new RemindSearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Every opening starts from an empty query, then focuses the field and raises the
		// keyboard.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	private void onGoneSearchLayout() {
		// Does nothing before the first search; clears the query and the no-result text so the
		// next opening starts fresh.
		if (search_data_layout != null) {
			search_data_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	/**
	 * Only valid once the overlay has been inflated; before that the search adapter and text view
	 * are null.
	 */
	protected void onNotifySearchSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
		if (mSearchAdapter.getCount() == 0)
			search_null_text.setVisibility(View.VISIBLE);
		else 
			search_null_text.setVisibility(View.GONE);
	}
	
	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	protected void hideSoftInput() {
		// Any view in the window works as the token for hiding the keyboard; the main list is
		// used.
		AndroidSystem.getInstance().onHideInputKeyboard(this, data_list);
	}
	
	protected void onShowTitleMenu(String[] title) {
		mHouseSift.updateText(title);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class RemindListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener, 
		Animation.AnimationListener, TextWatcher, OnMenuSiftListener, PromptDialog.OnPromptListener,
		ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				RemindActivity.this.finish();
				break;
			case R.id.clear_text:
				// Asks for confirmation; only the right button in onPromptRightListener clears the
				// reminders.
				mPromptDialog.showDialog("", "确认清空所有已关闭的提醒?", R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.rtitle_layout:
				mHouseSift.showMenu();
				break;
			case R.id.pending_layout:
				mLogic.onShowType(0);
				break;
			case R.id.plan_layout:
				mLogic.onShowType(1);
				break;
			case R.id.close_layout:
				mLogic.onShowType(2);
				break;
			case R.id.search_layout:
				// Only starts the slide; the overlay appears in onAnimationEnd.
				RemindActivity.this.onShowTopAnimation();
				break;
			case R.id.cancel_text:
				RemindActivity.this.onGoneSearchLayout();
				RemindActivity.this.onReturnAnimation();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Hides the keyboard before any row action, whichever list was tapped.
			RemindActivity.this.hideSoftInput();
			switch (parent.getId()) {
			case R.id.data_list:
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position - 1);
				break;
			}
		}

		@Override
		public boolean isHeaderLock() {
			// The refresh list gets no footer: foot loading does nothing and no foot view is
			// supplied.
			return true;
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RemindActivity.this.onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Changes made while the field lacks focus do not start a search.
			if (search_edit != null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void OnSiftMenuClose(String tag) {
			
		}

		@Override
		public void OnSiftMenuOpen(String tag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String tag, int location) {
			// Only the menu created with tag "title" filters; the chosen index goes straight to
			// the logic.
			if (tag.equals("title"))
				mLogic.onSiftTitle(location);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int location) {
			
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The dialog is dismissed before the clear runs.
			mPromptDialog.cancelDialog();
			mLogic.onClearRemind();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
