/*
 * Shows the public notice list and routes user actions to NewsPublicNoticeLogic, which owns the
 * data and calls back through onNotifyAdapter, onRefreshComplete, onSetVisibility and onShowTitle.
 * init wires one NoticeListener to the back, title and create views, the list and the filter
 * dialog. It then builds the logic, registers its receiver, which onDestroy releases, loads local
 * data and starts a head refresh. onActivityResult folds the detail and create screens' results
 * back into the list and hands any other request to the logic.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.DialogItemData;
import com.quadalix.dialog.DialogNoTitle;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.DateLogic;

/**
 * 通知公告: the list of public notices (NewsPublicNoticeLogic keeps and syncs it). The title opens
 * a filter (all, by department, by creator); managers (right 12 or admin) get the create button.
 * A notice opens in NewsPublicNoticeInfo, which returns 65490 when the notice is gone.
 */
public class NewsPublicNotice extends MyActivity {

	/** Result of NewsPublicNoticeInfo when the notice was deleted. */
	private static final int RESULT_DELETED = 65490;
	/** Result of NoticeCreateActivity when a notice was sent. */
	private static final int RESULT_CREATED = IntentKey.result_code_create_notice;
	/**
	 * These are the request codes for the two screens opened here; any other request code is
	 * forwarded to mLogic.onActivityResult.
	 */
	private static final int REQUEST_INFO = 2;
	private static final int REQUEST_CREATE = 3;

	/**
	 * Item ids of the filter dialog entries, matched again in NoticeListener.itemClick.
	 */
	private static final int SIFT_ALL = 0;
	private static final int SIFT_DEPART = 1;
	private static final int SIFT_STAFF = 2;

	private NewsPublicNoticeLogic mLogic;
	private NoticeAdapter mAdapter;
	private RefreshListView data_list;
	private TextView title_text;
	private View create_image;
	private DialogNoTitle mSiftDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INFO) {
			// The deleted notice is removed locally by the msg id and row id the detail screen
			// sent back; missing extras read as 0.
			if (resultCode == RESULT_DELETED && data != null) {
				mLogic.deletePubNotice(data.getIntExtra("Value_MsgId", 0), data.getLongExtra("Value_RowId", 0));
			} else {
				// the notice has been read meanwhile
				mLogic.queryPublicNoticeList();
			}
		} else if (requestCode == REQUEST_CREATE) {
			// Only a notice actually sent reloads the list; a cancelled create changes nothing.
			if (resultCode == RESULT_CREATED) {
				mLogic.queryPublicNoticeList();
			}
		} else {
			mLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void init() {
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A fully transparent selector, so a tapped row shows no highlight.
		data_list.setSelector(new ColorDrawable(0x00000000));
		title_text = (TextView) findViewById(R.id.title_text);
		create_image = findViewById(R.id.create_image);

		NoticeListener listener = new NoticeListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		title_text.setOnClickListener(listener);
		create_image.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);

		ArrayList<DialogItemData> items = new ArrayList<DialogItemData>();
		items.add(newSiftItem(SIFT_ALL, "全部公告"));
		items.add(newSiftItem(SIFT_DEPART, "按部门查看"));
		items.add(newSiftItem(SIFT_STAFF, "按发布人查看"));
		mSiftDialog = new DialogNoTitle(this, listener, items);

		// mLogic is built before the adapter is attached because getCount and getView read it as
		// soon as the list asks for rows.
		mLogic = new NewsPublicNoticeLogic(this);
		mAdapter = new NoticeAdapter();
		data_list.setAdapter(mAdapter);
		onShowTitle("通知公告");
		mLogic.registerReceiver();
		mLogic.initData();
		// the head refresh asks the server for unread ids and new notices
		data_list.onRefreshHeadView();
	}

	private DialogItemData newSiftItem(int id, String text) {
		DialogItemData item = new DialogItemData();
		item.setItemId(id);
		item.setItemShowText(text);
		return item;
	}

	protected void onNotifyAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	/**
	 * Shows or hides the create button.
	 */
	protected void onSetVisibility(int visibility) {
		create_image.setVisibility(visibility);
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	class NoticeListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener,
			DialogNoTitle.DialogItemClick {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.title_text:
					mSiftDialog.showDialog("");
					break;
				case R.id.create_image:
					startActivityForResult(new Intent(NewsPublicNotice.this, NoticeCreateActivity.class), REQUEST_CREATE);
					break;
			}
		}

		@Override
		public void itemClick(int itemId, String tag) {
			mSiftDialog.cancelDialog();
			if (itemId == SIFT_ALL) {
				// All notices clears the filter through onSiftTitle(0); the department and creator
				// filters go through onSiftTitleSearch with 0 and 1.
				mLogic.onSiftTitle(0);
			} else if (itemId == SIFT_DEPART) {
				mLogic.onSiftTitleSearch(0);
			} else if (itemId == SIFT_STAFF) {
				mLogic.onSiftTitleSearch(1);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list's header row takes position 0
			int index = position - 1;
			// Taps on the header (index −1) or on any row past the last notice are ignored.
			if (index < 0 || index >= mLogic.getMsgListSize()) {
				return;
			}
			// Rows map to notices through getMsgId(index) and then getNoticeData, the same lookup
			// getView uses, so a tap opens the notice shown in that row.
			NoticeData data = mLogic.getNoticeData(mLogic.getMsgId(index));
			Intent intent = new Intent(NewsPublicNotice.this, NewsPublicNoticeInfo.class);
			// The detail screen returns these two extras when the notice is deleted, and
			// onActivityResult uses them to remove the entry.
			intent.putExtra("Value_MsgId", data.getMsgId());
			intent.putExtra("Value_RowId", data.getRowId());
			startActivityForResult(intent, REQUEST_INFO);
		}

		@Override
		public void onHeadLoading() {
			mLogic.getPublicNoticeUnReadListFromServer();
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public View onSetFootView() {
			return null;
		}
	}

	/**
	 * One row per notice: title (bold while unread), creator and time (the list holds no read counts).
	 */
	class NoticeAdapter extends BaseAdapter {

		private DateLogic mDateLogic = new DateLogic(NewsPublicNotice.this);

		@Override
		public int getCount() {
			// The row count comes straight from the logic, so calling notifyDataSetChanged through
			// onNotifyAdapter is enough to show changes.
			return mLogic.getMsgListSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and reused; the holder caches the three text views on the
			// row's tag.
			if (convertView == null) {
				convertView = View.inflate(NewsPublicNotice.this, R.layout.list_news_pubnotice_item, null);
				holder = new ViewHolder();
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NoticeData data = mLogic.getNoticeData(mLogic.getMsgId(position));
			holder.title_text.setText(data.getTitle());
			// A read flag of 0 draws the title fake-bold and any other value turns it off, which
			// matters because recycled rows keep the paint of their last use.
			holder.title_text.getPaint().setFakeBoldText(data.getReadFlag() == 0);
			holder.name_text.setText(data.getCreatorUserName());
			// The create time is in seconds; multiplying by 1000L gives the milliseconds in long
			// arithmetic.
			holder.time_text.setText(mDateLogic.getTimeYMDHM(data.getCreateTime() * 1000L));
			return convertView;
		}

		class ViewHolder {
			TextView title_text, name_text, time_text;
		}
	}
}
