/*
 * Shows a customer detail screen: a pull-to-refresh list whose scrolling head holds the name, tag,
 * owner and address, followed by a four-tab strip that picks which of four adapters feeds the
 * list. A second copy of the tab strip, pinned above the list, appears once the top row scrolls
 * away, and both copies always share the same highlight state. CusInfoLogic is built after the
 * views and before the adapters that need it. It loads the data, handles activity results and
 * releases receivers, and it updates the screen through the protected onShow and onNotify methods.
 * One listener object receives clicks, scroll, refresh and menu events.
 */
package com.obdevan.cus.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.obdevan.parts.FileListDialog;

import java.util.ArrayList;

public class CusInfoActivity extends MyActivity {

	private PullRefreshListView data_list;
	private ProgressBar loading_probar;

	private MyTextView name_text;
	private TextView tag_text;
	private TextView belong_text;
	private TextView addr_text;

	/**
	 * Tab text and underline inside the in-list header row; the unprefixed fields further down are
	 * the same tabs in the pinned title_view, and each onShow*Title call updates both copies.
	 */
	private TextView list_bill_text;
	private ImageView list_bill_line_image;

	private TextView list_reply_text;
	private ImageView list_reply_line_image;

	private TextView list_ctt_text;
	private ImageView list_ctt_line_image;

	private TextView list_fac_text;
	private ImageView list_fac_line_image;

	private TextView bill_text;
	private ImageView bill_line_image;

	private TextView reply_text;
	private ImageView reply_line_image;

	private TextView ctt_text;
	private ImageView ctt_line_image;

	private TextView fac_text;
	private ImageView fac_line_image;

	private View title_view;
	private ImageView menu_image;
	
	private CusBillAdapter mBillAdapter;
	private InfoReplyAdapter mReplyAdapter;
	private CusCttAdapter mCttAdapter;
	private CusFacAdapter mFacAdapter;
	
	private FileListDialog mFileListDialog;
	private CusInfoLogic mLogic;
	private CusInfoMenu mCusInfoMenu;

	/**
	 * Starts at 0, which matches no tab, so the first onShowPage call from init passes the
	 * equality check; its first switch then falls to default and dims the fac tab, which is
	 * already unhighlighted.
	 */
	private int title_index;
	/**
	 * Tab ids compared in onShowPage; any value other than 1, 2 or 3 takes the default branch and
	 * shows the fac page.
	 */
	private final int order_index = 1;
	private final int reply_index = 2;
	private final int ctt_index = 3;
	private final int fac_index = 4;

	/**
	 * Written by onListScroll and passed to data_list.restorePosition on every tab switch.
	 */
	private boolean isTitleViewShow;// 是否显示标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// mLogic is only assigned inside init, so this relies on onCreate having completed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		
		menu_image = (ImageView) findViewById(R.id.menu_image);
		
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		// A colour value of 0 is fully transparent, so pressed rows show no selector highlight.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setFooterLock(true);
		
		// The info block is inflated without a parent and handed to PullRefreshListView as its
		// head in onSetHeadView, not added as a normal header.
		View view = View.inflate(this, R.layout.refresh_head_cus, null);
		
		name_text = (MyTextView) view.findViewById(R.id.name_text);

		tag_text = (TextView) view.findViewById(R.id.tag_text);

		belong_text = (TextView) view.findViewById(R.id.belong_text);

		addr_text = (TextView) view.findViewById(R.id.addr_text);

		onSetHeadView(view);
		
		// Added as an ordinary list header, so this tab strip scrolls off with the content;
		// onListScroll then reveals the pinned copy.
		View head_view = View.inflate(this, R.layout.include_cus_info_title, null);

		data_list.addHeaderView(head_view);

		list_bill_text = (TextView) head_view.findViewById(R.id.bill_text);

		list_bill_line_image = (ImageView) head_view.findViewById(R.id.bill_line_image);

		list_reply_text = (TextView) head_view.findViewById(R.id.reply_text);

		list_reply_line_image = (ImageView) head_view.findViewById(R.id.reply_line_image);

		list_ctt_text = (TextView) head_view.findViewById(R.id.ctt_text);

		list_ctt_line_image = (ImageView) head_view.findViewById(R.id.ctt_line_image);

		list_fac_text = (TextView) head_view.findViewById(R.id.fac_text);

		list_fac_line_image = (ImageView) head_view.findViewById(R.id.fac_line_image);

		// The pinned strip reuses the same ids as the header strip, so each lookup below is scoped
		// to title_view to avoid getting the header's views.
		title_view = findViewById(R.id.title_view);

		bill_text = (TextView) title_view.findViewById(R.id.bill_text);

		bill_line_image = (ImageView) title_view.findViewById(R.id.bill_line_image);

		reply_text = (TextView) title_view.findViewById(R.id.reply_text);

		reply_line_image = (ImageView) title_view.findViewById(R.id.reply_line_image);

		ctt_text = (TextView) title_view.findViewById(R.id.ctt_text);

		ctt_line_image = (ImageView) title_view.findViewById(R.id.ctt_line_image);

		fac_text = (TextView) title_view.findViewById(R.id.fac_text);

		fac_line_image = (ImageView) title_view.findViewById(R.id.fac_line_image);
		
		CusInfoListener listener = new CusInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		view.findViewById(R.id.info_layout).setOnClickListener(listener);
		findViewById(R.id.reply_layout).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		list_ctt_text.setOnClickListener(listener);
		list_reply_text.setOnClickListener(listener);
		list_bill_text.setOnClickListener(listener);
		list_fac_text.setOnClickListener(listener);
		ctt_text.setOnClickListener(listener);
		bill_text.setOnClickListener(listener);
		reply_text.setOnClickListener(listener);
		fac_text.setOnClickListener(listener);
		data_list.setOnListScrollListener(listener);
		data_list.setOnRefreshListner(listener);
		
		// The menu reports item clicks back to the same listener through onMenuItemClick.
		mCusInfoMenu = new CusInfoMenu(this, listener, findViewById(R.id.bg_image));

		mFileListDialog = new FileListDialog(this);
		
		// Order matters: the adapters take mLogic, and onShowPage needs the adapters, so the logic
		// must exist before both.
		mLogic = new CusInfoLogic(this);

		mBillAdapter = new CusBillAdapter(this, mLogic);

		mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);

		mCttAdapter = new CusCttAdapter(this, mLogic);

		mFacAdapter = new CusFacAdapter(this, mLogic);
		
		onShowPage(order_index);
		
		mLogic.onInitData();
		
		data_list.onRefreshHeadView(true);
		
	}

	protected void onSetHeadView(View view) {
		// Unspecified specs make the view report its natural height before any layout pass, and
		// PullRefreshListView needs that height together with the view.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		int head_height = view.getMeasuredHeight();
		data_list.onSetHeadView(view, head_height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}

	protected void onShowFileListDialog(ArrayList<FileItemData> list_data) {
		mFileListDialog.showDialog(list_data);
	}

	protected void onSetVisibility(int visibility) {
		menu_image.setVisibility(visibility);
	}

	protected void onShowName(String customer_name) {
		name_text.setText(customer_name);
	}

	/**
	 * The memo is read as a hex RGB string. Example: "#FF8800" gives 0xFF8800 = 16746496, minus
	 * 0x1000000 gives -30720, which as an int is 0xFFFF8800, the same colour fully opaque. A null,
	 * empty or non-hex memo, or an 8-digit value too large for an int, throws, and the grey
	 * default is kept.
	 */
	protected void onShowTag(String tag_name, String memo) {
		tag_text.setText(tag_name);
		int color = 0xFFC2C1C9;
		try {
			color = Integer.parseInt(memo.replace("#", ""), 16) - 0x1000000;
		} catch (Exception e) {
		}
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(5);
		background.setColor(color);
		tag_text.setBackground(background);
	}

	protected void onShowUname(String uname) {
		belong_text.setText(uname);
	}

	protected void onShowAddr(String addr) {
		addr_text.setText(addr);
	}

	/**
	 * Does nothing if the tab is already current; otherwise it dims the old tab, highlights the
	 * new one and swaps the list adapter, so each page keeps its own adapter and data.
	 */
	private void onShowPage(int index) {
		if (title_index == index)
			return;
		switch (title_index) {
		case order_index:
			onShowBillTitle(false);
			break;
		case reply_index:
			onShowReplyTitle(false);
			break;
		case ctt_index:
			onShowCttTitle(false);
			break;
		default:
			onShowFacTitle(false);
			break;
		}
		title_index = index;
		switch (title_index) {
		case order_index:
			onShowBillTitle(true);
			data_list.setAdapter(mBillAdapter);
			data_list.restorePosition(isTitleViewShow);
			break;
		case reply_index:
			onShowReplyTitle(true);
			data_list.setAdapter(mReplyAdapter);
			data_list.restorePosition(isTitleViewShow);
			break;
		case ctt_index:
			onShowCttTitle(true);
			data_list.setAdapter(mCttAdapter);
			data_list.restorePosition(isTitleViewShow);
			break;
		default:
			onShowFacTitle(true);
			data_list.setAdapter(mFacAdapter);
			data_list.restorePosition(isTitleViewShow);
			break;
		}
	}

	/**
	 * Colours and underlines both copies of the bill tab together, text_129cff when active and
	 * text_5c5c5c when not; the three methods below follow the same pattern for their tabs.
	 */
	private void onShowBillTitle(boolean isShow) {
		if (isShow) {
			bill_text.setTextColor(getResources()
					.getColor(R.color.text_129cff));
			list_bill_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			bill_line_image.setVisibility(View.VISIBLE);
			list_bill_line_image.setVisibility(View.VISIBLE);
		} else {
			bill_text
					.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_bill_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			bill_line_image.setVisibility(View.GONE);
			list_bill_line_image.setVisibility(View.GONE);
		}
	}

	private void onShowReplyTitle(boolean isShow) {
		if (isShow) {
			reply_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			list_reply_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			reply_line_image.setVisibility(View.VISIBLE);
			list_reply_line_image.setVisibility(View.VISIBLE);
		} else {
			reply_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			list_reply_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			reply_line_image.setVisibility(View.GONE);
			list_reply_line_image.setVisibility(View.GONE);
		}
	}

	private void onShowCttTitle(boolean isShow) {
		if (isShow) {
			ctt_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			list_ctt_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			ctt_line_image.setVisibility(View.VISIBLE);
			list_ctt_line_image.setVisibility(View.VISIBLE);
		} else {
			ctt_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			list_ctt_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			ctt_line_image.setVisibility(View.GONE);
			list_ctt_line_image.setVisibility(View.GONE);
		}
	}

	private void onShowFacTitle(boolean isShow) {
		if (isShow) {
			fac_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			list_fac_text.setTextColor(getResources().getColor(
					R.color.text_129cff));
			fac_line_image.setVisibility(View.VISIBLE);
			list_fac_line_image.setVisibility(View.VISIBLE);
		} else {
			fac_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			list_fac_text.setTextColor(getResources().getColor(
					R.color.text_5c5c5c));
			fac_line_image.setVisibility(View.GONE);
			list_fac_line_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the spinner that onHeadLoading shows; the logic is expected to call this when a head
	 * refresh ends.
	 */
	protected void onRefreshComplete() {
		loading_probar.setVisibility(View.GONE);
	}
	
	/**
	 * Called by the logic after it changes the bill data; each notify method only refreshes its
	 * own adapter, whether or not that adapter is currently attached.
	 */
	protected void onNotifyBillSetChanged() {
		mBillAdapter.notifyDataSetChanged();
	}

	protected void onNotifyReplySetChanged() {
		mReplyAdapter.notifyDataSetChanged();
	}

	protected void onNotifyCttSetChanged() {
		mCttAdapter.notifyDataSetChanged();
	}

	protected void onNotifyFacSetChanged() {
		mFacAdapter.notifyDataSetChanged();
	}
	
	class CusInfoListener implements View.OnClickListener, PullRefreshListView.OnListScrollListener,
			OnRefreshListner, OnMenuItemClickListener{

		@Override
		public void onClick(View view) {
			// Both tab copies share ids, so each tab case handles clicks from the header strip and
			// the pinned strip alike.
			switch (view.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				mCusInfoMenu.showMenu("");
				break;
			case R.id.bill_text:
				onShowPage(order_index);
				break;
			case R.id.reply_text:
				onShowPage(reply_index);
				break;
			case R.id.ctt_text:
				onShowPage(ctt_index);
				break;
			case R.id.fac_text:
				onShowPage(fac_index);
				break;
			case R.id.info_layout:
				mLogic.onGotDetail();
				break;
			case R.id.reply_layout:
				mLogic.onGetReply();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// A first visible position of 1 or more means the top row has scrolled out of sight,
			// so the pinned strip takes over from the in-list one.
			if (firstVisibleItem >= 1) {
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			} else {
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHeadLoading(boolean userAction) {
			// Shows the spinner before the logic starts loading; onRefreshComplete hides it again.
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public boolean onFootComplete() {
			return true;
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Only these two menu indices trigger an action; all others are ignored.
			switch (index) {
			case 38:
				mLogic.onGotCreateCtt();
				break;
			case 19:
				mLogic.onGotEditCus();
				break;
			default:
				break;
			}
		}

	}
	
}
