/*
 * Shows one parts-out approval: a pull-refresh list with a header (title, applicant, status seal),
 * three tabs (info, replies, process) and action buttons. OutInfoLogic holds the data and network
 * calls, and it calls back into the protected on* methods here to fill the views. All clicks,
 * list, dialog and menu events go to one inner listener, which either switches tabs locally or
 * forwards to mLogic. The tab bar exists twice: once as a list header that scrolls away, and once
 * as the fixed title_view overlay. The two are kept in the same selected state.
 */
package com.obdevan.parts.out.info;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.obdevan.parts.FileListDialog;
import com.obdevan.parts.PartsInfoMenu;

import java.util.ArrayList;

public class OutInfoActivity extends MyActivity {

	private ImageView menu_image,subject_image;
	private FrameLayout adopt_layout,retreat_layout,reply_layout;
	private TextView name_text,applicant_text;
	private PullRefreshListView data_list;
	private InfoAdapter mAdapter;
	private InfoProceAdapter mProceAdapter;
	private InfoReplyAdapter mReplyAdapter;
	private OutInfoLogic mLogic;
	
	private TextView info_text,reply_text,proce_text;
	private TextView list_info_text,list_reply_text,list_proce_text;
	private ImageView info_line_image,reply_line_image,proce_line_image;
	private ImageView list_info_line_image,list_reply_line_image,list_proce_line_image;
	private View title_view;
	/**
	 * Tab ids used by onShowPage. Any other value, including proce_index, is handled as the
	 * process page.
	 */
	private final int info_index = 1,reply_index = 2;
	protected final int proce_index = 3;
	/**
	 * Starts at 0, which matches no tab, so the first onShowPage call always goes through the
	 * switch.
	 */
	private int title_index;
	/**
	 * Set by onListScroll. It is passed to restorePosition when tabs change, so the new adapter
	 * opens at a matching scroll position.
	 */
	private boolean isTitleViewShow;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	private FileListDialog mFileListDialog;
	private PartsInfoMenu mPartsInfoMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_info);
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
		menu_image = (ImageView) findViewById(R.id.menu_image);
		adopt_layout = (FrameLayout) findViewById(R.id.adopt_layout);
		retreat_layout = (FrameLayout) findViewById(R.id.retreat_layout);
		reply_layout = (FrameLayout) findViewById(R.id.reply_layout);
		
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		// A transparent selector so rows show no highlight when tapped.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The footer stays locked: there is no paging, so onFootLoading does nothing and
		// onFootComplete returns false.
		data_list.setFooterLock(true);
		
		// The approval header goes into the list's custom head slot, and the tab bar below it is
		// added as an ordinary list header.
		View view = View.inflate(this, R.layout.refresh_head_approval, null);
		name_text = (MyTextView) view.findViewById(R.id.name_text);
		applicant_text = (TextView) view.findViewById(R.id.applicant_text);
		subject_image = (ImageView) view.findViewById(R.id.subject_image);
		onSetHeadView(view);
		data_list.setBackgroundColor(R.color.data_ffffff);
		
		View titleView = View.inflate(this, R.layout.include_approval_info_title, null);
		data_list.addHeaderView(titleView);
		list_info_text = (TextView) titleView.findViewById(R.id.info_text);
		list_reply_text = (TextView) titleView.findViewById(R.id.reply_text);
		list_proce_text = (TextView) titleView.findViewById(R.id.proce_text);
		list_info_line_image = (ImageView) titleView.findViewById(R.id.info_line_image);
		list_reply_line_image = (ImageView) titleView.findViewById(R.id.reply_line_image);
		list_proce_line_image = (ImageView) titleView.findViewById(R.id.proce_line_image);
		
		// The fixed overlay copy of the tab bar. It shares view ids with the in-list copy, so one
		// onClick case handles both.
		title_view = findViewById(R.id.title_view);
		info_text = (TextView) title_view.findViewById(R.id.info_text);
		reply_text = (TextView) title_view.findViewById(R.id.reply_text);
		proce_text = (TextView) title_view.findViewById(R.id.proce_text);
		info_line_image = (ImageView) title_view.findViewById(R.id.info_line_image);
		reply_line_image = (ImageView) title_view.findViewById(R.id.reply_line_image);
		proce_line_image = (ImageView) title_view.findViewById(R.id.proce_line_image);

		StorageInfoListener listener = new StorageInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		adopt_layout.setOnClickListener(listener);
		retreat_layout.setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		reply_layout.setOnClickListener(listener);
		
		info_text.setOnClickListener(listener);
		reply_text.setOnClickListener(listener);
		proce_text.setOnClickListener(listener);
		
		list_info_text.setOnClickListener(listener);
		list_reply_text.setOnClickListener(listener);
		list_proce_text.setOnClickListener(listener);
		
		data_list.setOnRefreshListner(listener);
		data_list.setOnListScrollListener(listener);
		mFileListDialog = new FileListDialog(this);
		mPartsInfoMenu = new PartsInfoMenu(this, listener, findViewById(R.id.bg_image));
		// mLogic must exist before the adapters, because each adapter takes it.
		mLogic = new OutInfoLogic(this);
		mAdapter = new InfoAdapter(this, mLogic);
		mProceAdapter = new InfoProceAdapter(this, mLogic);
		mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);
		mPromptDialog = new PromptDialog(this,listener);
		mProgressDialog = new ProgressDialog(this,listener);
		// Selects the info tab before any data loads. Starting from title_index 0, the first
		// switch falls to default and clears the process tab, then info is selected and mAdapter
		// attached.
		onShowPage(info_index);
		// Runs after every view is bound, because onInitData calls back into onShow* and
		// onSet*Visibility. It also registers the receiver that onDestroy unregisters.
		mLogic.onInitData();
		// Last step: the listener's onHeadLoading forwards to mLogic, so the logic must already be
		// built.
		data_list.onRefreshHeadView(true);
	}
	
	/**
	 * Measures the header with UNSPECIFIED specs to get its natural height. The list needs that
	 * height to size its refresh head before the view is laid out.
	 */
	protected void onSetHeadView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = view.getMeasuredHeight();
		data_list.onSetHeadView(view, height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}

	protected void onShowName(String title) {
		name_text.setText(title);
	}
	
	protected void onShowApplicant(String applicant) {
		applicant_text.setText(applicant);
	}

	protected void onShowSeal(int pid) {
		subject_image.setImageResource(pid);
	}

	protected void onSetVisibilitySeal(int visibility) {
		subject_image.setVisibility(visibility);
	}
	
	/**
	 * Loading the seal animation each time means every status change replays it on the seal image.
	 */
	protected void onStartAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.seal);
		subject_image.setAnimation(animation);
	}

	/**
	 * Switches tabs only when index differs from the current one, so tapping the active tab does
	 * nothing. First it deselects the old tab in both bars, then it selects the new one, swaps the
	 * list adapter and restores the scroll position. For example, going from reply (2) to process
	 * (3) clears the reply tab, highlights process and attaches mProceAdapter.
	 */
	protected void onShowPage(int index){
		if (title_index != index) {
			switch (title_index) {
			case info_index:
				onShowInfoTitle(false);
				break;
			case reply_index:
				onShowReplyTitle(false);
				break;
			default:
				onShowProceTitle(false);
				break;
			}
			
			title_index = index;
			
			switch (title_index) {
			case info_index:
				onShowInfoTitle(true);
				data_list.setAdapter(mAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;
			case reply_index:
				onShowReplyTitle(true);
				data_list.setAdapter(mReplyAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;
			default:
				onShowProceTitle(true);
				data_list.setAdapter(mProceAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;
			}
		}
	}
	
	/**
	 * Highlights or clears the info tab in both the overlay and the in-list bar together, so they
	 * never disagree. The reply and process versions below follow the same pattern.
	 */
	private void onShowInfoTitle(boolean isSelect) {
		if (isSelect) {
			info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			info_line_image.setVisibility(View.VISIBLE);
			list_info_line_image.setVisibility(View.VISIBLE);
		} else {
			info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			info_line_image.setVisibility(View.GONE);
			list_info_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowReplyTitle(boolean isSelect) {
		if (isSelect) {
			reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			reply_line_image.setVisibility(View.VISIBLE);
			list_reply_line_image.setVisibility(View.VISIBLE);
		} else {
			reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			reply_line_image.setVisibility(View.GONE);
			list_reply_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowProceTitle(boolean isSelect) {
		if (isSelect) {
			proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			proce_line_image.setVisibility(View.VISIBLE);
			list_proce_line_image.setVisibility(View.VISIBLE);
		} else {
			proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			proce_line_image.setVisibility(View.GONE);
			list_proce_line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onSetAdoptVisibility(int visibility) {
		adopt_layout.setVisibility(visibility);
	}

	protected void onSetRetreatVisibility(int visibility) {
		retreat_layout.setVisibility(visibility);
	}
	
	/**
	 * Controls the menu button, whose only menu action handled here is deletion.
	 */
	protected void onSetDeleteVisibility(int pVisibility){
		menu_image.setVisibility(pVisibility);
	}
	
	protected void onRefreshComplete() {
		
	}
	
	protected void onNotifyProceSetChanged() {
		mProceAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyInfoSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReplySetChanged() {
		mReplyAdapter.notifyDataSetChanged();
	}
	
	protected void onShowFileListDialog(ArrayList<FileItemData> file_list) {
		mFileListDialog.showDialog(file_list);
	}
	
	/**
	 * Shown while a delete request is pending; mLogic closes it when the delete response for this
	 * approval arrives.
	 */
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("",R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * One object handles clicks, pull-refresh, list scroll, the prompt, progress-cancel and menu
	 * events. These are all wired in init.
	 */
	class StorageInfoListener implements View.OnClickListener, OnRefreshListner ,PullRefreshListView.OnListScrollListener,
	PromptDialog.OnPromptListener ,ProgressDialog.CancelListener, OnMenuItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.adopt_layout:
				mLogic.onGotAdopt();
				break;
			case R.id.retreat_layout:
				mLogic.onGotRetreat();
				break;
			case R.id.reply_layout:
				mLogic.onGotReply();
				break;
			case R.id.info_text:
				onShowPage(info_index);
				break;
			case R.id.reply_text:
				onShowPage(reply_index);
				break;
			case R.id.proce_text:
				onShowPage(proce_index);
				break;
			case R.id.menu_image:
				// Falls through into default, which only breaks.
				mPartsInfoMenu.showMenu("");
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean state) {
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
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Once the first visible list item has an index of 1 or more, the fixed tab bar is
			// shown; otherwise it is hidden. The flag is kept for restorePosition on the next tab
			// switch.
			if (firstVisibleItem >= 1) {
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			} else {
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The right prompt button confirms the delete. The dialog closes first, then the
			// delete request is sent, which opens the progress dialog.
			mPromptDialog.cancelDialog();
			mLogic.onPaDetele();
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Menu item 3 opens the delete confirmation tagged "delete"; other indexes are
			// ignored.
			if (index == 3) {
				mPromptDialog.showDialog("delete", "确定删除单据?", R.string.cancel_text, R.string.ok_text);
			}
		}
		
	}
}
