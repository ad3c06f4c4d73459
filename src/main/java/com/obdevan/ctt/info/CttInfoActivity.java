/*
 * Shows one contact in a pull-to-refresh list. The list's head view holds the name, phone and
 * address, followed by a tab bar that switches the list between the order adapter and the one-row
 * detail adapter. CttInfoLogic owns the data and network requests and calls back through the
 * onShow and onNotify methods here. The inner CttInfoListener routes clicks, scrolling, refresh
 * and dialog choices either to the logic or to onShowPage. A second copy of the tab bar sits
 * outside the list and appears once the list scrolls, and both copies are styled together.
 */
package com.obdevan.ctt.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.service.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;

public class CttInfoActivity extends MyActivity {
	
	/**
	 * The single list that shows either page; onShowPage swaps its adapter.
	 */
	private PullRefreshListView data_list;
	
	/**
	 * These four views belong to the fixed tab bar outside the list, which is visible only after
	 * the list has scrolled.
	 */
	private TextView bill_text;
	private ImageView bill_line_image;
	private TextView info_text;
	private ImageView info_line_image;

	/**
	 * These four views belong to the in-list copy of the same tab bar, added as a header row. It
	 * shares view ids with the fixed bar.
	 */
	private TextView list_bill_text;
	private ImageView list_bill_line_image;
	private TextView list_info_text;
	private ImageView list_info_line_image;
	
	private TextView ctt_text;
	private TextView phone_text;
	private TextView addr_text;

	private CttBillAdapter mBillAdapter;
	private CttInfoAdapter mInfoAdapter;
	private CttInfoLogic mLogic;

	private ProgressBar loading_probar;
	private LongClickDialog mLongClickDialog;

	private View title_view;
	/**
	 * Last visibility of the fixed bar, passed to restorePosition whenever the adapter is swapped.
	 */
	private boolean isTitleViewShow;

	/**
	 * Page ids for onShowPage. title_index starts at 0, which matches neither, so the first
	 * onShowPage call always switches pages.
	 */
	private final int order_index = 1;
	private final int info_index = 2;
	private int title_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctt_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));
		data_list.setFooterLock(true);
		// The contact head view goes through onSetHeadView rather than addHeaderView, and is
		// measured first so the list receives its height.
		View mHeadView = View.inflate(this, R.layout.refresh_head_ctt, null);
		ctt_text = (TextView) mHeadView.findViewById(R.id.ctt_text);
		phone_text = (TextView) mHeadView.findViewById(R.id.phone_text);
		addr_text = (TextView) mHeadView.findViewById(R.id.addr_text);
		onSetHeadView(mHeadView);
		data_list.setBackgroundColor(R.color.data_ffffff);

		View mTitleView = View.inflate(this, R.layout.include_ctt_info_title, null);
		// The tab bar is added as an ordinary header row, so it scrolls away together with the
		// contact head.
		data_list.addHeaderView(mTitleView);

		list_bill_text = (TextView) mTitleView.findViewById(R.id.bill_text);
		list_bill_line_image = (ImageView) mTitleView.findViewById(R.id.bill_line_image);
		list_info_text = (TextView) mTitleView.findViewById(R.id.info_text);
		list_info_line_image = (ImageView) mTitleView.findViewById(R.id.info_line_image);
		title_view = findViewById(R.id.title_view);

		bill_text = (TextView) title_view.findViewById(R.id.bill_text);
		bill_line_image = (ImageView) title_view.findViewById(R.id.bill_line_image);
		info_text = (TextView) title_view.findViewById(R.id.info_text);
		info_line_image = (ImageView) title_view.findViewById(R.id.info_line_image);
		
		CttInfoListener mInfoListener = new CttInfoListener();

		findViewById(R.id.back_image).setOnClickListener(mInfoListener);
		findViewById(R.id.edit_text).setOnClickListener(mInfoListener);
		list_info_text.setOnClickListener(mInfoListener);
		list_bill_text.setOnClickListener(mInfoListener);

		// The fixed bar's bill_text and info_text get click listeners here, like the in-list bar.
		ctt_text.setOnClickListener(mInfoListener);
		bill_text.setOnClickListener(mInfoListener);
		info_text.setOnClickListener(mInfoListener);
		phone_text.setOnClickListener(mInfoListener);
        addr_text.setOnClickListener(mInfoListener);

		data_list.setOnListScrollListener(mInfoListener);
		data_list.setOnRefreshListner(mInfoListener);
		data_list.setOnItemClickListener(mInfoListener);

		mLongClickDialog = new LongClickDialog(this, mInfoListener);

		// The logic is created after all views exist and before the two adapters, which both hold
		// it. onShowPage then sets the bill adapter while the bill list is still empty, so the
		// first page starts with no rows.
		mLogic = new CttInfoLogic(this);
		mBillAdapter = new CttBillAdapter(this, mLogic);
		mInfoAdapter = new CttInfoAdapter(this, mLogic);
		onShowPage(order_index);

        // onInitData registers the receiver and fills the head texts before the list's header
        // refresh is started.
        mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	protected void onSetHeadView(View head_view) {
		// UNSPECIFIED specs let the view report its natural height without a parent; that height
		// is handed to the list together with the view.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);// 宽的测量模式
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);// 高的测量模式
		head_view.measure(w, h);// 测量宽高
		int mHeight = head_view.getMeasuredHeight();
		data_list.onSetHeadView(head_view, mHeight);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}


	protected void onShowName(String text){
		ctt_text.setText(text);
	}
	protected void onShowPhone(String text){
		phone_text.setText(text);
	}
	protected void onShowAddr(String text){
		addr_text.setText(text);
	}

	/**
	 * CttInfoLogic calls this after refilling the bill list. Only the bill adapter is notified.
	 */
	protected void onNotifyDataSetChanged(){
		mBillAdapter.notifyDataSetChanged();
	}

	protected void onNotifyInfoSetChanged(){
		mInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the spinner that onHeadLoading showed.
	 */
	protected void onRefreshComplete(){
		loading_probar.setVisibility(View.GONE);
	}

	protected void onShowPhoneDialog(long RowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(RowId, data);
	}


	class CttInfoListener implements View.OnClickListener, OnRefreshListner, PullRefreshListView.OnListScrollListener,
			AdapterView.OnItemClickListener, LongClickDialog.OnListItemDialogListener {


		@Override
		public void onClick(View v) {
			// Both tab bars use the ids bill_text and info_text, so one case each covers the fixed
			// copy and the in-list copy. ctt_text has no case and does nothing on click.
			switch (v.getId()){
				case R.id.back_image:
					CttInfoActivity.this.finish();
					break;
				case R.id.edit_text:
					mLogic.onGotEdit();
					break;
				case R.id.bill_text:
					onShowPage(order_index);
					break;
				case R.id.info_text:
					onShowPage(info_index);
					break;
				case R.id.phone_text:
					mLogic.onGotPhone();
					break;
                case R.id.addr_text:
                    mLogic.onGotAddr();
                    break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts 2 to turn a list row into a bill-list index, e.g. row 2 becomes index 0.
			// Rows that map below 0 or past the end are dropped by the logic's range check.
			mLogic.onItemClick(position - 2);
		}

		@Override
		public void onHeadLoading(boolean isList) {
			// Shows the spinner, then has the logic queue both requests. onRefreshComplete hides
			// the spinner when the order reply for this contact arrives.
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Once the first visible row is past row 0, the fixed tab bar is shown.
			// isTitleViewShow records this for the next page switch.
			if(firstVisibleItem >= 1){
				isTitleViewShow =  true;
				title_view.setVisibility(View.VISIBLE);
			}else{
				isTitleViewShow =  false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onListItemDialog(long RowId, int type, String name) {
			// Types 5, 6 and 7 are the entries that CttInfoLogic.onGotPhone() puts in the dialog.
			// name carries the phone number, which is then dialled, texted or copied.
			switch (type){
				case 5:
					mLogic.onGotPhone(name);
					break;
				case 6:
					mLogic.onGotSMS(name);
					break;
				case 7:
					mLogic.onCopyPhone(name);
					break;
			}
		}
	}

	/**
	 * Returns early when the page is already shown, so the adapter is not reset. Otherwise it
	 * unmarks the current tab, marks the new one and swaps the adapter. On the first call
	 * title_index is 0, so the else branch unmarks the info tab before the bill tab is marked.
	 */
	private void onShowPage(int index){
		if(title_index == index){
			return;
		}
		if(title_index == order_index){
			onShowBillTitle(false);
		}else{
			onShowInfoTitle(false);
		}

		title_index = index;

		if(title_index == order_index){
			onShowBillTitle(true);
			data_list.setAdapter(mBillAdapter);
			data_list.restorePosition(isTitleViewShow);
		}else{
			onShowInfoTitle(true);
			data_list.setAdapter(mInfoAdapter);
			data_list.restorePosition(isTitleViewShow);
		}
	}

	/**
	 * Marks or unmarks the bill tab in the fixed and in-list bars together, so the two copies
	 * always match.
	 */
	private void onShowBillTitle(boolean isTag){
		if(isTag){
			bill_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_bill_text.setTextColor(getResources().getColor(R.color.text_129cff));
			bill_line_image.setVisibility(View.VISIBLE);
			list_bill_line_image.setVisibility(View.VISIBLE);
		}else{
			bill_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_bill_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			bill_line_image.setVisibility(View.GONE);
			list_bill_line_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as onShowBillTitle, for the info tab in both bars.
	 */
	private void onShowInfoTitle(boolean isTag){
		if(isTag){
			info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			info_line_image.setVisibility(View.VISIBLE);
			list_info_line_image.setVisibility(View.VISIBLE);
		}else{
			info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			info_line_image.setVisibility(View.GONE);
			list_info_line_image.setVisibility(View.GONE);
		}
	}

	

}
