/*
 * Displays the details of one allot document in a pull-to-refresh list whose content switches
 * between three tabs: information, replies and process. It switches tabs by swapping which of
 * three adapters the list uses. The tab bar exists twice, once as a list header and once as a
 * pinned copy at the top of the screen, and every tab change restyles both copies so they stay in
 * step. A single StorageInfoListener receives click, scroll, refresh, dialog and menu events, and
 * routes adopt, retreat, reply, refresh and delete to AllotInfoLogic. Protected methods let
 * callers set the header texts, button visibility and subject image, refresh one adapter, or show
 * the file and progress dialogs.
 */
package com.obdevan.parts.allot.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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

public class AllotInfoActivity extends MyActivity{
	
	private ImageView menu_image;
	private FrameLayout adopt_layout;
	private FrameLayout retreat_layout;
	private FrameLayout reply_layout;
	
	private View title_view;
	
	private TextView name_text;
	private TextView applicant_text;
	
	private TextView info_text;
	private TextView reply_text;
	private TextView proce_text;
	
	private TextView list_info_text;
	private TextView list_reply_text;
	private TextView list_proce_text;
	
	private ImageView info_line_image;
	private ImageView reply_line_image;
	private ImageView proce_line_image;
	
	private ImageView list_info_line_image;
	private ImageView list_reply_line_image;
	private ImageView list_proce_line_image;
	
	private ImageView subject_image;
	
	private PullRefreshListView data_list;
	
	private AllotInfoLogic mLogic;
	
	private InfoAdapter mAdapter;
	private InfoReplyAdapter mReplyAdapter;
	private InfoProceAdapter mProceAdapter;
	private FileListDialog mFileListDialog;
	
	private ProgressDialog mProgressDialog;
	
	private PartsInfoMenu mPartsInfoMenu;
	private PromptDialog mPromptDialog;
	
	/**
	 * Starts at 0, which matches no tab, so the first onShowPage call always goes through.
	 */
	private int title_index;
	
	/**
	 * These are constant variables, which lets them serve as case labels in onShowPage;
	 * proce_index itself is handled by the default branches there.
	 */
	private final int info_index = 1;
	private final int reply_index = 2;
	protected final int proce_index = 3;
	
	/**
	 * Set by the scroll listener and passed to restorePosition on every tab change.
	 */
	private boolean isTitleViewShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_info);
		
		init();
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded unchanged; the activity itself handles no request codes.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the logic's receiver before the superclass teardown runs.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		menu_image = (ImageView) findViewById(R.id.menu_image);
		adopt_layout = (FrameLayout) findViewById(R.id.adopt_layout);
		retreat_layout = (FrameLayout) findViewById(R.id.retreat_layout);
		reply_layout = (FrameLayout) findViewById(R.id.reply_layout);
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		// An alpha of zero makes the row selector fully transparent, so pressed rows show no
		// highlight.
		data_list.setSelector(new ColorDrawable(0x000000));
		data_list.setFooterLock(true);
		
		View view = View.inflate(this, R.layout.refresh_head_approval, null);
		
		name_text = (MyTextView) view.findViewById(R.id.name_text);
		
		applicant_text = (TextView) view.findViewById(R.id.applicant_text);
		
		subject_image = (ImageView) view.findViewById(R.id.subject_image);
		
		onSetHeadView(view);
		
		// PullRefreshListView takes the colour's resource id and resolves it itself.
		data_list.setBackgroundColor(R.color.data_ffffff);
		
		View title = View.inflate(this, R.layout.include_approval_info_title, null);
		
		// Added after the head view, so this copy of the tab bar scrolls with the list. The pinned
		// title_view holds the same ids, which is why both copies are looked up by identical ids
		// from different parents.
		data_list.addHeaderView(title);
		
		list_info_text = (TextView) title.findViewById(R.id.info_text);
		list_reply_text = (TextView) title.findViewById(R.id.reply_text);
		list_proce_text = (TextView) title.findViewById(R.id.proce_text);
		
		list_info_line_image = (ImageView) title.findViewById(R.id.info_line_image);
		list_reply_line_image = (ImageView) title.findViewById(R.id.reply_line_image);
		list_proce_line_image = (ImageView) title.findViewById(R.id.proce_line_image);
		
		
		title_view = findViewById(R.id.title_view);
		
		info_text = (TextView) title_view.findViewById(R.id.info_text);
		reply_text = (TextView) title_view.findViewById(R.id.reply_text);
		proce_text = (TextView) title_view.findViewById(R.id.proce_text);
		
		info_line_image = (ImageView) title_view.findViewById(R.id.info_line_image);
		reply_line_image = (ImageView) title_view.findViewById(R.id.reply_line_image);
		proce_line_image = (ImageView) title_view.findViewById(R.id.proce_line_image);
		
		// One listener serves every source. Because both tab bars use the same ids, a click on
		// either copy reaches the same case in onClick.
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
		// The logic must exist before the three adapters, since each adapter takes it, and
		// onShowPage needs the adapters. As a result, onInitData runs only after the info tab's
		// adapter is attached.
		mLogic = new AllotInfoLogic(this);
		mAdapter = new InfoAdapter(this, mLogic);
		mProceAdapter = new InfoProceAdapter(this, mLogic);
		mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		onShowPage(info_index);
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
		
	}
	
	protected void onSetHeadView(View view){
		// Measuring with UNSPECIFIED specs lets this detached view report its natural height,
		// which the list takes together with the view.
		int wSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(wSpec, hSpec);
		int height = view.getMeasuredHeight();
		data_list.onSetHeadView(view, height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowApplicant(String applicant){
		applicant_text.setText(applicant);
	}
	
	protected void onShowSeal(int id){
		subject_image.setImageResource(id);
	}
	
	protected void onSetVisibilitySeal(int visibility){
		subject_image.setVisibility(visibility);
	}
	
	protected void onStartAnimation(){
		subject_image.setAnimation(AnimationUtils.loadAnimation(this, R.anim.seal));
	}
	
	protected void onShowPage(int index){
		// Selecting the tab that is already shown does nothing, so the adapter is not reset. On
		// the first call from init, title_index 0 hits the default case, so the process tab is
		// cleared before the info tab is selected.
		if(title_index != index){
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
			// Each case highlights the new tab in both bars, swaps the list's adapter, and passes
			// whether the pinned bar was showing to restorePosition.
			switch (index) {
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
	 * A selected tab gets the highlight colour and a visible underline in both bars; an unselected
	 * tab gets the grey colour and GONE underlines. The reply and process versions below follow
	 * the same pattern.
	 */
	private void onShowInfoTitle(boolean isSelect){
		if(isSelect){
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
	
	private void onShowReplyTitle(boolean isSelect){
		if(isSelect){
			reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			reply_line_image.setVisibility(View.VISIBLE);
			list_reply_line_image.setVisibility(View.VISIBLE);
		}else{
			reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			reply_line_image.setVisibility(View.GONE);
			list_reply_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowProceTitle(boolean isSelect){
		if(isSelect){
			proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			proce_line_image.setVisibility(View.VISIBLE);
			list_proce_line_image.setVisibility(View.VISIBLE);
		}else{
			proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			proce_line_image.setVisibility(View.GONE);
			list_proce_line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onSetAdoptVisibility(int visibility){
		adopt_layout.setVisibility(visibility);
	}
	
	protected void onSetRetreatVisibility(int visibility){
		retreat_layout.setVisibility(visibility);
	}
	
	protected void onSetDeleteVisibility(int visibility){
		menu_image.setVisibility(visibility);
	}
	
	protected void onRefreshComplete(){
		
	}
	
	protected void onNotifyProceSetChanged(){
		mProceAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyInfoSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReplySetChanged(){
		mReplyAdapter.notifyDataSetChanged();
	}
	
	protected void onShowFileListDialog(ArrayList<FileItemData> mFileItemList){
		mFileListDialog.showDialog(mFileItemList);
	}
	
	protected void onShowProgressDialog(){
		// Shows the processing message with an empty title.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class StorageInfoListener implements View.OnClickListener, OnRefreshListner,
    PullRefreshListView.OnListScrollListener, PromptDialog.OnPromptListener, ProgressDialog.CancelListener, OnMenuItemClickListener{

		@Override
		public void onClick(View v) {
			// Adopt, retreat and reply go straight to the logic, while the menu button only opens
			// the menu; the actual delete happens later through the prompt.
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
			case R.id.menu_image:
				mPartsInfoMenu.showMenu("");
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
			case R.id.reply_layout:
				mLogic.onGotReply();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		// Pin the tab title bar once the list header has scrolled away
		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Records the pinned state so that a later tab switch can pass it to restorePosition.
			if(firstVisibleItem >= 1){
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			}else{
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHeadLoading(boolean isManual) {
			// isManual is ignored, so manual and automatic pulls reload in the same way through
			// the logic.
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
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The dialog closes first, then the logic deletes. The tag is not checked because this
			// activity opens the prompt only for deletion.
			mPromptDialog.cancelDialog();
			mLogic.onPaDetele();
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the progress dialog; nothing here stops the work in progress.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Only menu index 3 opens the delete confirmation, tagged "delete"; all other indices
			// are ignored.
			if(index == 3){
				mPromptDialog.showDialog("delete", "确定删除单据?", R.string.cancel_text, R.string.ok_text);
			}
		}
		
	}

}
