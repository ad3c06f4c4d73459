/*
 * Shows a screen of spare-parts records with three tab filters, a date period with previous and
 * next arrows, a sort menu and a search overlay. RecordListener receives every click, list, menu,
 * animation and text event and passes it to RecordLogic or to this activity's own methods.
 * RecordLogic in turn drives the views through the protected onShow and onNotify methods. Opening
 * search takes two steps: the search button slides data_layout up, and only the end of that
 * animation inflates or shows the search layout. The isSearch flag records this state so that back
 * and cancel can undo it.
 */
package com.obdevan.parts.record;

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
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.menu.ReportDateMenu;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * 备件入库，出库，领用，调拨，退还
 *
 */
public class RecordActivity extends MyTranslucentActivity {

	private TextView all_text, examine_text, adopt_text;
	private ImageView all_image, examine_image, adopt_image;
	private View data_layout, search_data_layout;
	private TextView date_text, search_null_text;
	private RefreshListView data_list;
	private ListView search_data_list;

	private EditText search_edit;

	private LinearLayout data_not_layout;

	private ReportDateMenu mReportDateMenu;
	private MenuSift mMenuSift;

	private RecordAdapter mAdapter;
	private RecordSearchAdapter mSearchAdapter;

	/**
	 * Owns the record data and filter state; both adapters read from it, and it updates this
	 * activity through the protected callbacks.
	 */
	private RecordLogic mLogic;
	private RecordListener listener;
	private ImageView last_image, next_image;

	/**
	 * Inflated at most once; after that, search_data_layout holds the result and is only shown or
	 * hidden.
	 */
	private ViewStub search_stub;

	/**
	 * Set true as soon as the slide-up starts and false when the slide-down starts; onKeyDown
	 * reads it to decide whether back closes search or leaves the screen.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_record);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back hides the overlay and slides the layout down without reaching
		// super, so the activity stays open; otherwise the key is handled normally.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver held by RecordLogic before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * 函数初始化
	 */
	private void init() {

		onInitStatus();

		date_text = (TextView) findViewById(R.id.date_text);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A transparent selector removes the default row highlight.
		data_list.setSelector(new ColorDrawable(0));

		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);

		data_layout = findViewById(R.id.data_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);

		all_text = (TextView) findViewById(R.id.all_text);
		// Fake bold is set on the paint, so the tab labels stay bold whatever text onShowAll,
		// onShowExamine or onShowAdopt later put in them.
		all_text.getPaint().setFakeBoldText(true);
		all_image = (ImageView) findViewById(R.id.all_image);

		examine_text = (TextView) findViewById(R.id.examine_text);
		examine_text.getPaint().setFakeBoldText(true);
		examine_image = (ImageView) findViewById(R.id.examine_image);

		adopt_text = (TextView) findViewById(R.id.adopt_text);
		adopt_text.getPaint().setFakeBoldText(true);
		adopt_image = (ImageView) findViewById(R.id.adopt_image);

		// One listener serves every control, so its callbacks switch on view ids and menu tags.
		listener = new RecordListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.examine_layout).setOnClickListener(listener);
		findViewById(R.id.adopt_layout).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		findViewById(R.id.sort_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);

		ImageView all_picture = (ImageView) findViewById(R.id.bg_image);

		// RecordLogic must exist before the adapter and the sort menu, because the adapter reads
		// its list and MenuSift takes its class titles at construction.
		mLogic = new RecordLogic(this);
		mAdapter = new RecordAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		// The tag "sort" given here is the one OnSiftMenuSeletcted checks before passing a
		// selection to the logic.
		mMenuSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.sort_bg_image), null, mLogic.getClassTitle(), listener, "sort", null);

		mReportDateMenu = new ReportDateMenu(this, findViewById(R.id.sort_layout), all_picture, listener);

		// The date period is displayed before RecordLogic loads its initial data.
		mReportDateMenu.onShowDate();

		mLogic.onInitData();

		data_list.onRefreshHeadView();

	}

	protected void onShowAll(String name){
		all_text.setText(name);
	}

	protected void onShowExamine(String name){
		examine_text.setText(name);
	}

	protected void onShowAdopt(String name){
		adopt_text.setText(name);
	}

	/**
	 * 所有选择按钮样式
	 * @param index
	 */
	protected void onShowType(int index){

		// Every indicator is hidden first, so exactly one shows for index 0, 1 or 2; any other
		// index leaves all three hidden.
		all_image.setVisibility(View.GONE);
		examine_image.setVisibility(View.GONE);
		adopt_image.setVisibility(View.GONE);

		switch (index) {
		case 0:
			all_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			examine_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			adopt_image.setVisibility(View.VISIBLE);
			break;
		}

	}

	protected void onShowDate(String date){
		date_text.setText(date);
	}

	/**
	 * 更新数据
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		// The empty-state layout shows only when the adapter reports zero rows and is hidden again
		// once rows exist.
		if(mAdapter.getCount() == 0){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}

	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}

	protected void onReportDate(int index){
		mReportDateMenu.onReportDate(index);
	}

	/**
	 * 更新分类信息
	 * @param mTitle
	 */
	protected void onClassSift(String[] mTitle){
		mMenuSift.updateText(mTitle);
	}

	/**
	 * 整体布局向上移动动画效果
	 */
	private void onShowTopAnimation(){

		// 44dp converted to pixels is the distance data_layout moves; fillAfter keeps it shifted
		// after the 300 ms run ends.
		int height = new PictureLogic().dip2px(this, 44);

		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, - height);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		// The listener's onAnimationEnd opens the search layout, so search appears only once the
		// slide has finished.
		animation.setAnimationListener(listener);
		isSearch = true;
	}

	/**
	 * 整体布局向下移动动画效果
	 */
	public void onReturnAnimation(){
		// Reverses onShowTopAnimation over the same 44dp, returning data_layout to its resting
		// position.
		int height = new PictureLogic().dip2px(this, 44);

		TranslateAnimation animation = new TranslateAnimation(0, 0, - height, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}

	/**  显示搜索布局
	 */
	private void onShowSearchLayout(){
		// The first call inflates the stub and wires its views; later calls only make the existing
		// layout visible again.
		if(search_data_layout != null){
			search_data_layout.setVisibility(View.VISIBLE);
		}else{
			search_data_layout = search_stub.inflate();

			View statue_view = search_data_layout.findViewById(R.id.search_status_bar_image);

			LinearLayout.LayoutParams statue_param = (LinearLayout.LayoutParams) statue_view.getLayoutParams();
			// Sizes the status-bar spacer to the height from onGetStatus, so the search content
			// starts below it.
			statue_param.height = onGetStatus();
			statue_view.setLayoutParams(statue_param);
			statue_view.setVisibility(View.VISIBLE);

			search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView)search_data_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_data_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_data_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			mSearchAdapter = new RecordSearchAdapter(this,mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Each opening starts with an empty query, then gives the edit focus, which onTextChanged
		// requires before it forwards typing.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	private void onGoneSearchLayout(){
		// Does nothing if search was never opened, because the search views exist only after
		// inflation.
		if(search_data_layout != null){
			search_data_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	protected void onNotifySearchSetChanged(){
		// Requires the search layout to have been inflated, since mSearchAdapter and
		// search_null_text are created only there; an empty result shows the null text.
		mSearchAdapter.notifyDataSetChanged();
		if(mSearchAdapter.getCount() == 0){
			search_null_text.setVisibility(View.VISIBLE);
		}else{
			search_null_text.setVisibility(View.GONE);
		}
	}

	/**
	 *   显示软键盘
	 */
	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}

	/**
	 *   隐藏软键盘
	 */
	protected void hideSoftInput() {
		// Passes data_list rather than search_edit, so it can be called even when the search
		// layout was never inflated.
		AndroidSystem.getInstance().onHideInputKeyboard(this, data_list);
	}

	/**
	 * Single handler for all of the screen's events; it keeps no state of its own and delegates to
	 * the activity's methods or to RecordLogic.
	 */
	class RecordListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener, ReportDateMenu.OnReportDateListener, Animation.AnimationListener, TextWatcher, OnMenuSiftListener{

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_layout:
				mReportDateMenu.showMenu();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.all_layout:
				// Each tab updates the logic's filter first and then moves the indicator to match.
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.examine_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.adopt_layout:
				mLogic.onShowType(2);
				onShowType(2);
				break;
			case R.id.sort_image:
				// Opens the sort menu at the logic's current index, so the present choice is
				// shown.
				mMenuSift.showMenu(mLogic.getIndex());
				break;
			case R.id.search_layout:
				// Only starts the slide; the search layout opens later from onAnimationEnd.
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.last_image:
				mReportDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mReportDateMenu.onSetNext();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The keyboard is closed before any row is handled, whichever list was tapped.
			hideSoftInput();
			switch (parent.getId()) {
			case R.id.data_list:
				// Row positions are shifted down by one before they reach the logic, so tapping
				// position 1 selects index 0.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position - 1);
				break;
			}

		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public void onReportDate(int type, String name, long zero, long clock) {
			// The period chosen in the date menu, with its zero and clock values, goes straight to
			// the logic.
			mLogic.onReportDate(type, name, zero, clock);
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing is forwarded only while the edit exists and has focus, so text changes made
			// without focus do not start a search.
			if (search_edit != null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void OnSiftMenuClose(String menu_tag) {
		}

		@Override
		public void OnSiftMenuOpen(String menu_tag) {
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menu_tag, int select_id) {
		}

		@Override
		public void OnSiftMenuSeletcted(String menu_tag, int index) {
			// Only selections from the menu tagged "sort" reach the logic; other tags are ignored.
			if(menu_tag.equals("sort")){
				mLogic.onSiftMenu(index);
			}
		}

	}
}
