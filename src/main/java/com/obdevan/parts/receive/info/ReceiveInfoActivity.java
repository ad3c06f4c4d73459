/*
 * Detail screen for one received record. It shows the record's data in three switchable tabs
 * (info, reply and process) over a single pull-to-refresh list, and passes every user action to a
 * ReceiveInfoLogic. That logic calls back into the protected methods here to fill in the head
 * texts and seal, toggle the action buttons, refresh the adapters and show dialogs. The tab header
 * exists twice: once inside the list, and once as a floating title_view shown after the list
 * scrolls. Both copies are always restyled together. init must build the views, the listener, the
 * logic and then the adapters before the first page is shown and data is requested.
 */
package com.obdevan.parts.receive.info;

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

/**
 * Owns all the views and dialogs. Decisions and data live in mLogic, which reaches back through
 * the protected methods.
 */
public class ReceiveInfoActivity extends MyActivity {

	private FileListDialog mFileListDialog;

	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;

	private PartsInfoMenu mPartsInfoMenu;

	private ImageView subject_image;
	private TextView name_text;
	private TextView applicant_text;
	private ImageView menu_image;

	private ReceiveInfoLogic mLogic;

	private FrameLayout adopt_layout;
	private FrameLayout retreat_layout;
	private FrameLayout reply_layout;

	private View title_view;
	private TextView info_text;
	private TextView reply_text;
	private TextView proce_text;
	private ImageView info_line_image;
	private ImageView reply_line_image;
	private ImageView proce_line_image;

	private TextView list_info_text;
	private TextView list_reply_text;
	private TextView list_proce_text;
	private ImageView list_info_line_image;
	private ImageView list_reply_line_image;
	private ImageView list_proce_line_image;

	private InfoAdapter mAdapter;
	private InfoProceAdapter mProceAdapter;
	private InfoReplyAdapter mReplyAdapter;

	/**
	 * Tab ids are 1 to 3. title_index starts at 0, so the first onShowPage call always counts as a
	 * change.
	 */
	private final int info_index = 1;
	private final int reply_index = 2;
	protected final int proce_index = 3;
	private int title_index;
	/**
	 * Written by onListScroll and passed to restorePosition whenever the tab changes.
	 */
	private boolean isTitleViewShow;

	private PullRefreshListView data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_storage_info);

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the logic after the base class has handled them.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is unregistered before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		menu_image = (ImageView) findViewById(R.id.menu_image);
		adopt_layout = (FrameLayout) findViewById(R.id.adopt_layout);
		retreat_layout = (FrameLayout) findViewById(R.id.retreat_layout);
		reply_layout = (FrameLayout) findViewById(R.id.reply_layout);
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setFooterLock(true);

		// Pull-down head holding the name, applicant and seal image. It is sized and attached by
		// onSetHeadView.
		View view = View.inflate(this, R.layout.refresh_head_approval, null);
		name_text = (MyTextView) view.findViewById(R.id.name_text);
		applicant_text = (TextView) view.findViewById(R.id.applicant_text);
		subject_image = (ImageView) view.findViewById(R.id.subject_image);

		onSetHeadView(view);
		data_list.setBackgroundColor(R.color.data_ffffff);

		// In-list copy of the tab header. It reuses the same ids as title_view, so each lookup
		// below is scoped to its own parent.
		View headView = View.inflate(this, R.layout.include_approval_info_title, null);
		data_list.addHeaderView(headView);

		list_info_text = (TextView) headView.findViewById(R.id.info_text);
		list_reply_text = (TextView) headView.findViewById(R.id.reply_text);
		list_proce_text = (TextView) headView.findViewById(R.id.proce_text);

		list_info_line_image = (ImageView) headView.findViewById(R.id.info_line_image);
		list_reply_line_image = (ImageView) headView.findViewById(R.id.reply_line_image);
		list_proce_line_image = (ImageView) headView.findViewById(R.id.proce_line_image);

		// Floating copy of the tabs, shown by onListScroll.
		title_view = (View) findViewById(R.id.title_view);
		info_text = (TextView) title_view.findViewById(R.id.info_text);
		reply_text = (TextView) title_view.findViewById(R.id.reply_text);
		proce_text = (TextView) title_view.findViewById(R.id.proce_text);

		info_line_image = (ImageView) title_view.findViewById(R.id.info_line_image);
		reply_line_image = (ImageView) title_view.findViewById(R.id.reply_line_image);
		proce_line_image = (ImageView) title_view.findViewById(R.id.proce_line_image);

		// One listener serves clicks, refresh, scrolling, both dialogs and the menu.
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

		// The logic must exist before the adapters, since each adapter is given it; the reply
		// adapter also gets the list.
		mLogic = new ReceiveInfoLogic(this);
		mAdapter = new InfoAdapter(this, mLogic);
		mProceAdapter = new InfoProceAdapter(this, mLogic);
		mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);

		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);

		// Selects the info tab and sets its adapter before any data is requested.
		onShowPage(info_index);
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	/**
	 * The view is inflated without a parent and not laid out yet, so it is measured with an
	 * UNSPECIFIED zero spec to get its natural height.
	 */
	protected void onSetHeadView(View view) {
		// 系统方法 获取view总高度
		int othersize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(othersize, othersize);
		int size = view.getMeasuredHeight();

		data_list.onSetHeadView(view, size);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}

	protected void onShowName(String name) {
		name_text.setText(name);
	}

	protected void onShowApplicant(String applicatn) {
		applicant_text.setText(applicatn);
	}

	protected void onShowSeal(int resource) {
		subject_image.setImageResource(resource);
	}

	/**
	 * flag is a View visibility constant such as View.GONE.
	 */
	protected void onSetVisibilitySeal(int flag) {
		subject_image.setVisibility(flag);
	}

	/**
	 * Loads the seal animation anew on each call and attaches it to the seal image.
	 */
	protected void onStartAnimation() {
		subject_image.setAnimation(AnimationUtils.loadAnimation(this, R.anim.seal));
	}

	class StorageInfoListener implements View.OnClickListener, OnRefreshListner,
			PullRefreshListView.OnListScrollListener, PromptDialog.OnPromptListener, ProgressDialog.CancelListener,
			OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			// Each tab id appears in both header copies, so one case handles a tap on either copy.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				mPartsInfoMenu.showMenu("");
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
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean isLock) {
			// isLock is ignored; the logic decides how to reload.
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

			// Once position 0 is no longer the first visible row, the floating tabs are shown in
			// place of the in-list copy. Scrolling back to the top hides them again.
			if (firstVisibleItem >= 1) {
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			} else {
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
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
			mPromptDialog.cancelDialog();
			// Deletion runs only from the prompt's right button, after the dialog is closed.
			mLogic.onPaDetele();
		}

		@Override
		public void onMenuItemClick(String tag, int position) {
			// Only menu position 3 opens the delete prompt; other positions do nothing here.
			if (position == 3) {
				// The tag "delete" is passed to the prompt, but the prompt callbacks above do not
				// check it.
				mPromptDialog.showDialog("delete", "\u786e\u5b9a\u5220\u9664\u5355\u636e?", R.string.cancel_text,
						R.string.ok_text);
			}
		}
	}

	/**
	 * Does nothing when index is already shown. Otherwise it deselects the old tab, selects the
	 * new one, swaps the adapter and restores the list position. For example, going from 1 to 2
	 * calls onShowInfoTitle(false), sets title_index to 2, calls onShowReplyTitle(true) and sets
	 * mReplyAdapter. Any value other than 1 or 2 is treated as the process tab.
	 */
	protected void onShowPage(int index) {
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
	 * Restyles both header copies at once. A selected tab gets text_129cff and a visible
	 * underline; an unselected one gets text_5c5c5c and a gone underline.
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

	/**
	 * Same pattern as onShowInfoTitle, for the reply tab in both copies.
	 */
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

	/**
	 * Same pattern, for the process tab in both copies.
	 */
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

	/**
	 * index is a View visibility value, not a tab index.
	 */
	protected void onSetAdoptVisibility(int index) {
		adopt_layout.setVisibility(index);
	}

	protected void onSetRetreatVisibility(int index) {
		retreat_layout.setVisibility(index);
	}

	/**
	 * Hides or shows the menu button, which is the only way into the delete prompt.
	 */
	protected void onSetDeleteVisibility(int index) {
		menu_image.setVisibility(index);
	}

	/**
	 * The logic calls these notify methods after changing the data behind an adapter.
	 */
	protected void onNotifyProceSetChanged() {
		mProceAdapter.notifyDataSetChanged();
	}

	protected void onNotifyInfoSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onNotifyReplySetChanged() {
		mReplyAdapter.notifyDataSetChanged();
	}

	/**
	 * Called as a hook but has no body here.
	 */
	protected void onRefreshComplete() {

	}

	protected void onShowFileListDialog(ArrayList<FileItemData> list) {
		mFileListDialog.showDialog(list);
	}

	protected void onShowProgressDialog() {
		// Shown with an empty tag; cancelling it goes through onCancel in the listener.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

}
