/*
 * Shows the details of one storage request: a pull-to-refresh list with a summary header, three
 * tabs (info, replies, process) and action buttons for approve, send back and reply. init builds
 * the views first, then the StorageInfoLogic object, then the three adapters that share it,
 * selects the info tab, and only then asks the logic to load data. The tab bar exists twice, once
 * as a list header and once as a pinned overlay shown while the list is scrolled, and every tab
 * change restyles both copies. The protected on... methods are not called inside this class; they
 * let other code in the package update the header, buttons, adapters and dialogs.
 */
package com.obdevan.parts.storage.info;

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
 * 入库申请详情
 */
public class StorageInfoActivity extends MyActivity {

	/**
	 * All three adapters are built on the same mLogic. onShowPage attaches one of them at a time
	 * to data_list.
	 */
	private InfoAdapter mAdapter;
	private InfoReplyAdapter mReplyAdapter;
	private InfoProceAdapter mProceAdapter;
	
	/**
	 * Created in init. onActivityResult and onDestroy forward to it without a null check, so they
	 * rely on init having run in onCreate.
	 */
	private StorageInfoLogic mLogic;
	
	private PullRefreshListView data_list;
	
	private PartsInfoMenu mPartsInfoMenu;
	private FileListDialog mFileListDialog;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Action buttons. Other code sets their visibility through onSetAdoptVisibility,
	 * onSetRetreatVisibility and the reply button's click handler.
	 */
	private FrameLayout adopt_layout;
	private FrameLayout retreat_layout;
	private FrameLayout reply_layout;
	
	/**
	 * Opens PartsInfoMenu when tapped. onSetDeleteVisibility shows or hides it.
	 */
	private ImageView menu_image;
	private ImageView subject_image;
	/**
	 * Underlines in the pinned title_view overlay, one under each tab.
	 */
	private ImageView info_line_image;
	private ImageView reply_line_image;
	private ImageView proce_line_image;
	
	/**
	 * The same underlines in the tab header inside the list. The onShow...Title methods always set
	 * the overlay set and this set together.
	 */
	private ImageView list_info_line_image;
	private ImageView list_reply_line_image;
	private ImageView list_proce_line_image;
	
	private TextView info_text;
	private TextView reply_text;
	private TextView proce_text;
	
	private TextView list_info_text;
	private TextView list_reply_text;
	private TextView list_proce_text;
	
	private TextView name_text;
	private TextView applicant_text;
	
	private View title_view;
	
	/**
	 * Tab ids. title_index starts at the int default 0, which matches no tab. The first
	 * onShowPage(info_index) therefore takes the default branch of its deselect switch and clears
	 * the process tab.
	 */
	private final int info_index = 1;
	private final int reply_index = 2;
	protected final int proce_index = 3;
	
	private int title_index;
	/**
	 * Set by onListScroll. Passed to restorePosition whenever the adapter is swapped.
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
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		menu_image = (ImageView)findViewById(R.id.menu_image);
		adopt_layout = (FrameLayout)findViewById(R.id.adopt_layout);
		retreat_layout = (FrameLayout)findViewById(R.id.retreat_layout);
		reply_layout = (FrameLayout)findViewById(R.id.reply_layout);
		
		data_list = (PullRefreshListView)findViewById(R.id.data_list);
		// A colour of 0 is fully transparent, so tapped rows show no selector highlight.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setFooterLock(true);
		
		// Inflated without a parent. onSetHeadView measures it before the list receives its
		// height.
		View headView = View.inflate(this, R.layout.refresh_head_approval, null);
		name_text = (MyTextView)headView.findViewById(R.id.name_text);
		applicant_text = (TextView)headView.findViewById(R.id.applicant_text);
		subject_image = (ImageView)headView.findViewById(R.id.subject_image);
		onSetHeadView(headView);
		data_list.setBackgroundColor(R.color.data_ffffff);

		// Both tab bars use the same ids (info_text, reply_text, proce_text). Because findViewById
		// runs inside each container, the two sets of fields stay separate, and onClick handles a
		// tap on either copy by the same id.
		View titleView = View.inflate(this, R.layout.include_approval_info_title, null);
		data_list.addHeaderView(titleView);
		
		list_info_text = (TextView)titleView.findViewById(R.id.info_text);
		list_reply_text = (TextView)titleView.findViewById(R.id.reply_text);
		list_proce_text = (TextView)titleView.findViewById(R.id.proce_text);
		
		list_info_line_image = (ImageView)titleView.findViewById(R.id.info_line_image);
		list_reply_line_image = (ImageView)titleView.findViewById(R.id.reply_line_image);
		list_proce_line_image = (ImageView)titleView.findViewById(R.id.proce_line_image);

		title_view = findViewById(R.id.title_view);
		info_text = (TextView)title_view.findViewById(R.id.info_text);
		reply_text = (TextView)title_view.findViewById(R.id.reply_text);
		proce_text = (TextView)title_view.findViewById(R.id.proce_text);
		
		info_line_image = (ImageView)title_view.findViewById(R.id.info_line_image);
		reply_line_image = (ImageView)title_view.findViewById(R.id.reply_line_image);
		proce_line_image = (ImageView)title_view.findViewById(R.id.proce_line_image);
		
		// One listener handles clicks, refresh, scrolling, prompt, progress and menu events.
		StorageInfoListener listener = new StorageInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		adopt_layout.setOnClickListener(listener);
		retreat_layout.setOnClickListener(listener);
		reply_layout.setOnClickListener(listener);
		info_text.setOnClickListener(listener);
		reply_text.setOnClickListener(listener);
		proce_text.setOnClickListener(listener);
		
		list_info_text.setOnClickListener(listener);
		list_reply_text.setOnClickListener(listener);
		list_proce_text.setOnClickListener(listener);
		
		menu_image.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnListScrollListener(listener);
		
		mFileListDialog = new FileListDialog(this);
		mPartsInfoMenu = new PartsInfoMenu(this, listener, findViewById(R.id.bg_image));
		
		// Must exist before the adapters, since each adapter constructor receives it.
		mLogic = new StorageInfoLogic(this);
		
		mAdapter = new InfoAdapter(this, mLogic);
		mProceAdapter = new InfoProceAdapter(this, mLogic);
		mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		
		// Attaches mAdapter before any data is requested, so the first notify has an adapter to
		// refresh.
		onShowPage(info_index);
		
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}
	
	/**
	 * Empty in this class, so calling it has no effect here.
	 */
	protected void onRefreshComplete() {}
	
	/**
	 * The view has not been laid out yet, so it is measured with UNSPECIFIED specs to get its
	 * natural height.
	 */
	protected void onSetHeadView(View headView) {
		headView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int measuredHeight = headView.getMeasuredHeight();
		data_list.onSetHeadView(headView, measuredHeight);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}
	
	/**
	 * 显示名称
	 * @param name
	 */
	protected void onShowName(String name) {
		name_text.setText(name);
	}
	
	/**
	 * 显示申请人
	 * @param applicant
	 */
	protected void onShowApplicant(String applicant) {
		applicant_text.setText(applicant);
	}
	
	protected void onShowSeal(int resId) {
		subject_image.setImageResource(resId);
	}
	
	protected void onSetVisibilitySeal(int visibility) {
		subject_image.setVisibility(visibility);
	}
	
	/**
	 * setAnimation only schedules the seal animation. It plays when subject_image is next drawn
	 * rather than starting at once.
	 */
	protected void onStartAnimation() {
		subject_image.setAnimation(AnimationUtils.loadAnimation(this, R.anim.seal));
	}
	
	/**
	 * Selected means blue text and a visible underline. Not selected means grey text and an
	 * underline that is GONE. The change is applied to both tab bars. The reply and process
	 * versions below follow the same pattern.
	 */
	private void onShowInfoTitle(boolean isSelect) {
		if (isSelect) {
			info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			info_line_image.setVisibility(View.VISIBLE);
			list_info_line_image.setVisibility(View.VISIBLE);
		}else {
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
		}else {
			reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			reply_line_image.setVisibility(View.GONE);
			list_reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_reply_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowProceTitle(boolean isSelect) {
		if (isSelect) {
			proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			proce_line_image.setVisibility(View.VISIBLE);
			list_proce_line_image.setVisibility(View.VISIBLE);
		}else {
			proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			proce_line_image.setVisibility(View.GONE);
			list_proce_line_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示选中标题
	 * @param index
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
	 * Each of these takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	protected void onSetAdoptVisibility(int visibility) {
		adopt_layout.setVisibility(visibility);
	}
	
	protected void onSetRetreatVisibility(int visibility) {
		retreat_layout.setVisibility(visibility);
	}
	
	protected void onSetDeleteVisibility(int visibility) {
		menu_image.setVisibility(visibility);
	}
	
	/**
	 * 页面点击、刷新、列表滚动及对话框事件监听
	 */
	class StorageInfoListener implements View.OnClickListener, OnRefreshListner, PullRefreshListView.OnListScrollListener,
		PromptDialog.OnPromptListener, ProgressDialog.CancelListener, OnMenuItemClickListener {
		
		@Override
		public void onClick(View v) {
			// Dispatches on view id. The tab ids are shared by both bars, so a tap on either copy
			// arrives here. Ids with no case are ignored.
			switch (v.getId()) {
			case R.id.adopt_layout:
				mLogic.onGotAdopt();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.info_text:
				onShowPage(info_index);
				break;
			case R.id.menu_image:
				mPartsInfoMenu.showMenu("");
				break;
			case R.id.proce_text:
				onShowPage(proce_index);
				break;
			case R.id.reply_layout:
				mLogic.onGotReply();
				break;
			case R.id.reply_text:
				onShowPage(reply_index);
				break;
			case R.id.retreat_layout:
				mLogic.onGotRetreat();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		/**
		 * While position 0 is the first visible item, the in-list tab bar is on screen and the
		 * overlay stays hidden. From position 1 on, the overlay is shown, and the flag records
		 * this for the next adapter swap.
		 */
		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem >= 1) {
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			}else {
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public void onHeadLoading(boolean isHead) {
			mLogic.onHeadLoading();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		/**
		 * The confirm button closes the prompt and then deletes through the logic. The cancel
		 * button above only closes it.
		 */
		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onPaDetele();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		/**
		 * Only menu index 3 does anything: it opens the delete prompt with tag "delete". All other
		 * indices fall through with no action.
		 */
		@Override
		public void onMenuItemClick(String tag, int index) {
			switch (index) {
			case 3:
				mPromptDialog.showDialog("delete", "确定删除单据?", R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each of these notifies only its own adapter, whether or not that adapter is currently
	 * attached to the list.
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
	
	protected void onShowFileListDialog(ArrayList<FileItemData> file_list) {
		mFileListDialog.showDialog(file_list);
	}
	
	/**
	 * Shows the progress dialog with an empty tag and the processing prompt text. The dialog's
	 * cancel callback closes it through the listener.
	 */
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
}
