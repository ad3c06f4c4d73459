/*
 * Screen that lists the contents of one knowledge folder: a refreshable list of subfolders and
 * files, a main menu, a sort menu, prompt and progress dialogs, a name-edit dialog and a file
 * uploader. A single inner listener receives every UI callback and forwards it to
 * KnowledgeInfoLogic. The logic in turn drives the screen through the protected
 * onShow/onNotify/onRefresh methods. In init the logic is built before the uploader and the
 * adapter, because both read from it, and data is loaded only after the adapter is attached to the
 * list.
 */
package com.obdevan.knowledge.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUpload;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.dialog.EditDailog;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.obdevan.knowledge.FClassItem;

public class KnowledgeInfoActivity extends MyActivity{
	
	private TextView title_text;
	private LinearLayout data_not_layout,data_not_pic_layout;
	private TextView data_not_text;
	private RefreshListView data_list;
	private ImageView menu_image;
	private KnowledgeInfoLogic mLogic;
	private KnowledgeInfoMenu mKnowledgeMenu;
	private KnowledgeInfoAdapter mAdapter;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	private MenuSift mSortSift;
	private EditDailog mEditDailog;

	private PicAndFileUpload mFileUpload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_info);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens opened by the logic go to it after the base class has handled them.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The logic's receivers are unregistered before super.onDestroy tears the activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
		data_not_pic_layout = (LinearLayout) findViewById(R.id.data_not_pic_layout);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		menu_image = (ImageView) findViewById(R.id.menu_image);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no selector highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		View sort_layout = findViewById(R.id.sort_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		ImageView sort_bg_image = (ImageView) findViewById(R.id.sort_bg_image);

		// One listener instance serves the clicks, the list, every dialog, both menus and the
		// uploader, so the inner class must implement all of their interfaces.
		KnowledgeInfoListener mListener = new KnowledgeInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		menu_image.setOnClickListener(mListener);
		findViewById(R.id.sort_image).setOnClickListener(mListener);
		findViewById(R.id.search_layout).setOnClickListener(mListener);
		
		data_list.setOnRefreshListener(mListener);
		data_list.setOnItemClickListener(mListener);
		data_list.setOnItemLongClickListener(mListener);
		
		mPromptDialog = new PromptDialog(this, mListener);
		mProgressDialog = new ProgressDialog(this, mListener);
		mKnowledgeMenu = new KnowledgeInfoMenu(this, mListener, menu_image, bg_image);
		// The entries follow FileComparator's type codes in order: 0 newest first, 1 oldest first,
		// 2 by name. The chosen index is passed to mLogic.onSortMenu.
		String[] sort_menu = {"按时间降序","按时间升序","按名称排序"};
		mSortSift = new MenuSift(this, sort_layout, sort_bg_image, null, sort_menu, mListener, "sort",null);
		mEditDailog = new EditDailog(this, mListener,10);
		mEditDailog.onShowTitle(R.string.folder_name_title);
		mEditDailog.onShowInputHint(R.string.folder_name);

		mLogic = new KnowledgeInfoLogic(this);
		
		// The uploader receives the logic's file-path list at construction, which is why mLogic
		// must already exist here.
		mFileUpload = new PicAndFileUpload(this, null, mLogic.getFilePaths(), mListener);
		
		mAdapter = new KnowledgeInfoAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		// Data is initialised after setAdapter, so the logic's change notifications reach a list
		// that is already bound.
		mLogic.onInitData();
		
		data_list.onRefreshHeadView();
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowData(){
		// The root folder (id 0) shows the picture empty state and other folders show the text
		// one. This only picks which child is visible; onNotifyDataSetChanged decides whether the
		// empty container appears at all.
		if(mLogic.getFolderItem().getFolder_id() == 0){
			data_not_pic_layout.setVisibility(View.VISIBLE);
			data_not_text.setVisibility(View.GONE);
		}else{
			data_not_pic_layout.setVisibility(View.GONE);
			data_not_text.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		// The count is read after notifying, so the empty layout reflects the new folder and file
		// totals.
		if(mAdapter.getCount() == 0){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	protected void onShowDialog(String tag, String promt){
		mPromptDialog.showDialog(tag, promt, R.string.cancel_text, R.string.ok_text);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected void onSetFolder(boolean is_add, int folder_id, FClassItem mClassItem){
		mKnowledgeMenu.onSetFolder(is_add, folder_id, mClassItem);
	}
	
	protected void onFileUpload(){
		mFileUpload.onUpload();
	}
	
	protected void onCancelDialog(){
		mFileUpload.cancelDialog();
	}
	
	/**
	 * Implements every callback interface used on this screen and routes each event either to the
	 * logic or to a dialog owned by the activity.
	 */
	class KnowledgeInfoListener implements View.OnClickListener,OnRefreshListener,
	AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PromptDialog.OnPromptListener,ProgressDialog.CancelListener,OnMenuItemClickListener,EditDailog.OnEditDailogListener,PicAndFileUploadManager.UploadInterface,OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				mKnowledgeMenu.showMenu("");
				break;
			case R.id.sort_image:
				// The sort menu opens with the logic's current sort type as its selection.
				mSortSift.showMenu(mLogic.getSortType());
				break;
			case R.id.search_layout:
				mLogic.onGotSearch();
				break;
			default:
				break;
			}
		}
		
		@Override
		public boolean isHeaderLock() {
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is shifted down by one before it reaches the logic, so list position 1
			// becomes item 0; long clicks use the same offset.
			mLogic.onItemClick(position - 1);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return mLogic.onItemLongClick(position - 1);
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The prompt is closed first, and its tag, the one given to onShowDialog, tells the
			// logic what to delete.
			mPromptDialog.cancelDialog();
			mLogic.onDeteleFile(tag);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onMenuItemClick(String menuTag, int index) {
			// Only menu indices 4 to 9 are handled and any other index is ignored. Indices 5 and 8
			// share one edit dialog and set its title each time.
			switch (index) {
			case 4:
				mLogic.onCreateFile();
				break;
			case 5:
				mEditDailog.onShowTitle("新建文件夹");
				// The "create" and "edit" tags come back in onEditDailog and decide whether the
				// text creates a folder or renames the current one.
				mEditDailog.onShowDialog("create");
				break;
			case 6:
				mLogic.onSetClass();
				break;
			case 7:
				mLogic.onDeteleClass();
				break;
			case 8:
				mEditDailog.onShowTitle("重命名文件夹");
				mEditDailog.onShowDialog("edit", mLogic.getFolderItem().getFname());
				break;
			case 9:
				mLogic.onDeteleFolder();
				break;
			default:
				break;
			}
		}

		@Override
		public void onEditDailog(String tag, String contents) {
			if(tag.equals("create")){
				mLogic.onCreateFolder(contents);
			}else if(tag.equals("edit")){
				mLogic.onEditFolder(contents);
			}
		}

		@Override
		public void onUploadComplete() {
			mLogic.onUploadComplete();
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// The sort menu's index 0–2 goes to the logic unchanged.
			mLogic.onSortMenu(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			
		}
	}
	
}
