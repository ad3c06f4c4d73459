/*
 * Builds the messages tab once in onCreateView and then lets MsgLogic drive it. init wires one
 * MsgListener to the header tiles, the pull-to-refresh list and the long-click dialog, creates the
 * logic and adapter, and asks the logic to load data. MsgLogic calls back through
 * onNotifyDataSetChanged, onRefreshComplete and onShowDialog, and the adapter reads row ids and
 * items straight from the logic on every draw. onRestart and onRevBroadcast forward to the logic
 * only once the view exists.
 */
package com.obdevan.msg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragment;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.role.RoleClient;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

/**
 * Messages tab of the main screen: a pull list whose header leads to notices, reminders, parts
 * documents and join requests with their unread counts, and whose rows are the recent chats kept
 * by MsgLogic.
 */
public class MsgFragment extends MyFragment {

	private RefreshListView data_list;
	private MsgAdapter mAdapter;
	private MsgLogic mLogic;
	private LongClickDialog mLongClickDialog;
	private TeamApplication mApp;
	private DateLogic mDateLogic;

	private View join_layout;
	private TextView notice_size_text;
	private TextView warn_size_text;
	private TextView parts_size_text;
	private TextView join_size_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_msg, container, false);
		init();
		return mView;
	}

	/**
	 * Calls before onCreateView are dropped, since mView and mLogic are only set up there.
	 */
	public void onRestart() {
		if (mView != null) {
			mLogic.onRestart();
		}
	}

	/**
	 * Broadcasts that arrive before the view is created are dropped, not queued.
	 */
	public void onRevBroadcast(int code, String data) {
		if (mView != null) {
			mLogic.onRevBroadcast(code, data);
		}
	}

	private void init() {
		onInitStatus();
		mApp = (TeamApplication) getActivity().getApplication();
		mDateLogic = DateLogic.getInstance();
		data_list = (RefreshListView) mView.findViewById(R.id.data_list);
		// A transparent ColorDrawable replaces the default selector, so pressed rows show no
		// highlight.
		data_list.setSelector(new ColorDrawable(0));

		// The header is added after the list's own refresh header, so chat row 0 is list position
		// 2.
		View view = View.inflate(getActivity(), R.layout.list_msg_top_item, null);
		notice_size_text = (TextView) view.findViewById(R.id.notice_size_text);
		warn_size_text = (TextView) view.findViewById(R.id.warn_size_text);
		parts_size_text = (TextView) view.findViewById(R.id.parts_size_text);
		join_size_text = (TextView) view.findViewById(R.id.join_size_text);
		join_layout = view.findViewById(R.id.join_layout);
		// addHeaderView runs before setAdapter, which older Android versions require.
		data_list.addHeaderView(view);

		// One listener object handles tile clicks, refresh, item clicks, long clicks and the
		// dialog's choice.
		MsgListener listener = new MsgListener();
		view.findViewById(R.id.notice_layout).setOnClickListener(listener);
		view.findViewById(R.id.warn_layout).setOnClickListener(listener);
		view.findViewById(R.id.parts_layout).setOnClickListener(listener);
		join_layout.setOnClickListener(listener);
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnItemLongClickListener(listener);

		// The dialog reports the chosen entry back to the same listener's onListItemDialog.
		mLongClickDialog = new LongClickDialog(getActivity(), listener);

		// mLogic is created after the views are bound and before the adapter, whose getCount reads
		// from it as soon as the list asks.
		mLogic = new MsgLogic(this);
		mAdapter = new MsgAdapter();
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}

	protected void onNotifyDataSetChanged() {
		// Redraws every badge and then the list; the parts count comes from the team info, and the
		// others come from the logic or the join data.
		onShowSize(notice_size_text, mLogic.getNoticeSize());
		onShowSize(warn_size_text, mLogic.getWork_size());
		onShowSize(parts_size_text, mApp.getTeamInfo().getParts_size());
		// Join requests are handled by admins and holders of right 11 only.
		if (RoleClient.onGetRole(mApp).containsRightList(11)
				|| mApp.getTeamInfo().getIs_admin() == 1) {
			join_layout.setVisibility(View.VISIBLE);
			// The count shown is the size of the pending user list in the app's join data.
			onShowSize(join_size_text, mApp.getJoinData().getUserListSize());
		} else {
			join_layout.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onShowDialog(int RowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(RowId, data);
	}

	/**
	 * A zero count hides the badge; more than 99 shows "...", as on the tab badge.
	 */
	private void onShowSize(TextView size_text, int size) {
		// Examples: 0 or a negative count hides the badge; 7 shows "7" on the small background; 42
		// shows "42" on the wide one; 150 shows "..." on the wide one.
		if (size <= 0) {
			size_text.setVisibility(View.GONE);
		} else {
			size_text.setVisibility(View.VISIBLE);
			size_text.setText(size > 99 ? "..." : size + "");
			size_text.setBackgroundResource(size <= 9 ? R.drawable.num_one_bg : R.drawable.num_twe_bg);
		}
	}

	class MsgListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener, LongClickDialog.OnListItemDialogListener {

		@Override
		public void onClick(View v) {
			// Each tile opens its screen through the logic; any other id matches no case and does
			// nothing.
			switch (v.getId()) {
			case R.id.notice_layout:
				mLogic.onGotNotice();
				break;
			case R.id.warn_layout:
				mLogic.onGotWarn();
				break;
			case R.id.parts_layout:
				mLogic.onGotParts();
				break;
			case R.id.join_layout:
				mLogic.onGotJoin();
				break;
			}
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		/**
		 * Only the top pull is used; the footer load does nothing, and onSetFootView supplies no
		 * footer view.
		 */
		@Override
		public void onFootLoading() {
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		/**
		 * The two list headers come first; MsgLogic ignores positions outside the chat list.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position - data_list.getHeaderViewsCount());
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so no item click follows it.
			mLogic.onItemLongClick(position - data_list.getHeaderViewsCount());
			return true;
		}

		@Override
		public void onListItemDialog(long rowId, int id, String groupName) {
			// groupName is not passed on; the logic gets only the row id and the chosen entry id.
			mLogic.onListItemDialog(rowId, id);
		}
	}

	class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the logic's current id list read live, so notifyDataSetChanged
			// alone picks up changes.
			return mLogic.getMsgList().size();
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; getView looks up rows by position itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.list_msg_item, null);
				holder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.size_text = (TextView) convertView.findViewById(R.id.size_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position indexes the id list, and the id finds the item; getRecentNewsMap
			// creates an empty item for an unknown id instead of returning null.
			long RowId = mLogic.getMsgList().get(position);
			MsgItem item = mLogic.getMsgData().getRecentNewsMap(RowId);
			NewsItem news = item.getItem();

			// A group chat shows its stored title; a staff chat the staff name, with fixed names
			// and the admin logo for the two system senders 10000 and 10001.
			if (news.getGroupId() != 0) {
				holder.name_text.setText(item.getTitle());
				holder.head_image.setImageResource(R.drawable.team_group_logo);
			} else if (news.getStaffId() == 10000) {
				holder.name_text.setText(R.string.administrator_text);
				holder.head_image.setImageResource(R.drawable.admin_logo);
			} else if (news.getStaffId() == 10001) {
				holder.name_text.setText(R.string.nb_plus_msg_tips);
				holder.head_image.setImageResource(R.drawable.admin_logo);
			} else {
				// Staff name and avatar url come from the department data by staff id.
				String surl = mApp.getDepartData().getStaffMap(news.getStaffId()).getSurl();
				holder.name_text.setText(mApp.getDepartData().getStaffMap(news.getStaffId()).getUname());
				// Glide shows the default head while loading, for a null url and on failure, and
				// SOURCE keeps the downloaded original in the disk cache.
				Glide.with(MsgFragment.this).load(surl)
						.placeholder(R.drawable.user_head_default)
						.fallback(R.drawable.user_head_default)
						.error(R.drawable.user_head_default)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(holder.head_image);
			}

			holder.content_text.setText(onGetContent(news));
			holder.time_text.setText(onGetTime(news.getTime()));
			// Each row's badge shows that chat's unread count, using the same 0 and 99 rules as
			// the header tiles.
			onShowSize(holder.size_text, item.getReadSzie());
			return convertView;
		}

		/**
		 * Text messages show their face-replaced text; other types a short label.
		 */
		private CharSequence onGetContent(NewsItem news) {
			// Types 2 to 6 show a fixed label; every other type falls to the default branch.
			switch (news.getType()) {
			case 2:
				return "[图片]";
			case 3:
				return "[语音]";
			case 4:
				return "[位置]";
			case 5:
				return "[文件]";
			case 6:
				return "[分享]";
			default:
				// The face-replaced sequence is used when present; an empty one falls back to the
				// raw content.
				return TextUtils.isEmpty(news.getSequence()) ? news.getContent() : news.getSequence();
			}
		}

		/**
		 * Today's messages show the time of day, older ones the month and day. time is in seconds.
		 */
		private String onGetTime(int time) {
			// 0 is treated as no time and gives an empty string.
			if (time == 0) {
				return "";
			}
			long today = mDateLogic.getDayTime(mApp.getCurrSystermTime() * 1000L);
			// 1000L keeps the product in long arithmetic; time * 1000 in int would overflow for
			// any value above 2147483 seconds. Times at or after the value from getDayTime show
			// hours and minutes, and earlier ones show month and day.
			if (time * 1000L >= today) {
				return mDateLogic.getTimeHHMM(time * 1000L);
			}
			return mDateLogic.getTimeMD(time * 1000L);
		}

		/**
		 * Views are found once per inflated row and kept in its tag, so recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {
			ImageView head_image;
			TextView name_text;
			TextView content_text;
			TextView time_text;
			TextView size_text;
		}
	}
}
