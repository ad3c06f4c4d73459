/*
 * Feeds a ListView with a staff news conversation. Each position is looked up through
 * StaffNewsLogic's news data, first as an id and then as a NewsItem, and drawn with one of
 * thirteen row layouts chosen by the item's type and by whether the logged-in user sent it.
 * getView inflates or recycles a row, keeps its child views in a ViewHolder, then binds text,
 * images, send state and a fresh ItemListener for that item. Images load through Glide, and
 * picture and map thumbnails are sized to a box computed once in the constructor. The listener
 * sends taps to the hosting StaffNewsActivity, to other screens, or to reSendMsg, which finds a
 * row's widgets again by tag strings that getView must have set in the same format.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.quadalix.view.TextSpannable;
import com.quadalix.view.TextSpannable.OnLinkedClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.local.LocalNavigeActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;
import org.obdevan.glide.RoundedCornersTransformation;

public class StaffNewsAdapter extends BaseAdapter {

	/**
	 * ListView requires every value from getItemViewType to lie between 0 and getViewTypeCount()
	 * minus 1. The constants below run from 0 to 12, so adding a type means raising this count.
	 */
	private static final int TypeCount = 13;
	
	/**
	 * My* types are items whose sender id equals the logged-in user's id; the others come from
	 * other people. TimeType is also what getItemViewType returns for item types outside 1 to 6.
	 */
	private static final int TimeType = 0;
	private static final int MyContentType = 1;
	private static final int MyPicType = 2;
	private static final int MyAudioType = 3;
	private static final int MyLocationType = 4;
	private static final int ContentType = 5;
	private static final int PicType = 6;
	private static final int AudioType = 7;
	private static final int LocationType = 8;
	private static final int MyFileType = 9;
	private static final int FileType = 10;
	private static final int MyShareType = 11;
	private static final int ShareType = 12;

	private LayoutInflater inflater;
	private StaffNewsLogic mLogic;
	private StaffNewsActivity mActivity;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	/**
	 * Holds the date at construction time. onShowTime compares day numbers against it, so "today"
	 * means the day this adapter was built.
	 */
	private DateInfo mDateInfo;
	private PictureLogic mPictureLogic;
	/**
	 * Largest side of a picture or map thumbnail in pixels, converted from 150 dp. minWidth and
	 * minHeight, from 50 dp, give the thin side used for very narrow or very wide pictures.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int minWidth = 0;
	private int minHeight = 0;
	private FileLogic mFileLogic;
	/**
	 * reSendMsg and the listener use this list to find visible row widgets by their tags.
	 */
	private ListView mListView;
	
	public StaffNewsAdapter(StaffNewsActivity activity, StaffNewsLogic logic, ListView listView) {
		super();
		this.mLogic = logic;
		this.mActivity = activity;
		this.mListView = listView;
		this.inflater = LayoutInflater.from(activity);
		this.mApp = (TeamApplication) activity.getApplication();
		this.mDateLogic = new DateLogic(mApp);
		// The app clock is in seconds, so it is multiplied to milliseconds. The 1000L keeps the
		// product in long arithmetic.
		this.mDateInfo = mDateLogic.getDateInfo(mApp.getCurrSystermTime() * 1000L);
		this.mPictureLogic = new PictureLogic();
		viewWidth = mPictureLogic.dip2px(activity, 150);
		viewHeight = mPictureLogic.dip2px(activity, 150);
		minWidth = mPictureLogic.dip2px(activity, 50);
		minHeight = mPictureLogic.dip2px(activity, 50);
		mFileLogic = new FileLogic();
	}

	@Override
	public int getCount() {
		// Rows are reached through mLogic by position; getItem and getItemId are not used for
		// binding.
		return mLogic.getNewsData().getNewsListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Stays TimeType when the item's type matches none of the cases below.
		int type = TimeType;
		// The position maps to an id in the news list, and the id maps to an item in the news map.
		// getView repeats this same two-step lookup.
		long id = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(id);
		switch (item.getType()) {
		case 1:
			// The sender id is compared with the logged-in user's id to pick the My* layout or the
			// received layout.
			if (item.getSendId() == mApp.getUserInfo().getUser_id()) {
				type = MyContentType;
			} else {
				type = ContentType;
			}
			break;
		case 2:
			if (item.getSendId() == mApp.getUserInfo().getUser_id()) {
				type = MyPicType;
			} else {
				type = PicType;
			}
			break;
		case 3:
			if (item.getSendId() == mApp.getUserInfo().getUser_id()) {
				type = MyAudioType;
			} else {
				type = AudioType;
			}
			break;
		case 4:
			if (item.getSendId() == mApp.getUserInfo().getUser_id()) {
				type = MyLocationType;
			} else {
				type = LocationType;
			}
			break;
		case 5:
			if (item.getSendId() == mApp.getUserInfo().getUser_id()) {
				type = MyFileType;
			} else {
				type = FileType;
			}
			break;
		case 6:
			if (item.getSendId() == mApp.getUserInfo().getUser_id()) {
				type = MyShareType;
			} else {
				type = ShareType;
			}
			break;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ListView only passes a recycled row that has the same view type as this position.
		// That lets the holder in its tag be reused without checking which layout it holds.
		if (null == convertView) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case TimeType:
				convertView = inflater.inflate(R.layout.list_news_time_item, null);
				holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				break;
			case ShareType:
				convertView = inflater.inflate(R.layout.list_staff_news_share_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_share_name_text = (TextView) convertView.findViewById(R.id.item_share_name_text);
				holder.item_share_image = (ImageView) convertView.findViewById(R.id.item_share_image);
				holder.item_share_content_text = (TextView) convertView.findViewById(R.id.item_share_content_text);
				holder.item_share_layout = (LinearLayout) convertView.findViewById(R.id.item_share_layout);
				break;
			case ContentType:
				convertView = inflater.inflate(R.layout.list_staff_news_content_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				break;
			case PicType:
				convertView = inflater.inflate(R.layout.list_staff_news_pic_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case AudioType:
				convertView = inflater.inflate(R.layout.list_staff_news_audio_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_audio_image = (ImageView) convertView.findViewById(R.id.item_audio_image);
				holder.item_audio_play_flag = (ImageView) convertView.findViewById(R.id.item_audio_play_flag);
				holder.item_audio_time_text = (TextView) convertView.findViewById(R.id.item_audio_time_text);
				holder.item_time_layout = (LinearLayout) convertView.findViewById(R.id.item_time_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case LocationType:
				convertView = inflater.inflate(R.layout.list_staff_location_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_location_image = (ImageView) convertView.findViewById(R.id.item_location_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case FileType:
				convertView = inflater.inflate(R.layout.list_staff_news_file_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_file_image = (ImageView) convertView.findViewById(R.id.item_file_image);
				holder.item_file_name_text = (TextView) convertView.findViewById(R.id.item_file_name_text);
				holder.item_file_size_text = (TextView) convertView.findViewById(R.id.item_file_size_text);
				holder.item_file_layout = (LinearLayout) convertView.findViewById(R.id.item_file_layout);
				break;
			case MyFileType:
				convertView = inflater.inflate(R.layout.list_news_myfile_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				holder.item_file_image = (ImageView) convertView.findViewById(R.id.item_file_image);
				holder.item_file_name_text = (TextView) convertView.findViewById(R.id.item_file_name_text);
				holder.item_file_size_text = (TextView) convertView.findViewById(R.id.item_file_size_text);
				holder.item_file_failed_text = (TextView) convertView.findViewById(R.id.item_file_failed_text);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_file_layout = (LinearLayout) convertView.findViewById(R.id.item_file_layout);
				break;
			case MyShareType:
				convertView = inflater.inflate(R.layout.list_news_myshare_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_share_name_text = (TextView) convertView.findViewById(R.id.item_share_name_text);
				holder.item_share_image = (ImageView) convertView.findViewById(R.id.item_share_image);
				holder.item_share_content_text = (TextView) convertView.findViewById(R.id.item_share_content_text);
				holder.item_share_layout = (LinearLayout) convertView.findViewById(R.id.item_share_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyContentType:
				convertView = inflater.inflate(R.layout.list_news_mycontent_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyPicType:
				convertView = inflater.inflate(R.layout.list_news_mypic_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyAudioType:
				convertView = inflater.inflate(R.layout.list_news_myaudio_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_audio_image = (ImageView) convertView.findViewById(R.id.item_audio_image);
				holder.item_audio_time_text = (TextView) convertView.findViewById(R.id.item_audio_time_text);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyLocationType:
				convertView = inflater.inflate(R.layout.list_news_mylocation_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_location_image = (ImageView) convertView.findViewById(R.id.item_location_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			}
			// The holder is stored in the row's tag, so the findViewById calls run only once for
			// each inflated row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		long id = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(id);
		// The sender's staff record supplies the avatar URL for every row that is not a time row.
		StaffItem staff = mApp.getDepartData().getStaffMap(item.getSendId());
		// A new listener is made on every bind. Clicks then act on this position's item, not on
		// the item the recycled row showed before.
		ItemListener listener = new ItemListener(item, position);
		switch (getItemViewType(position)) {
		case TimeType:
			onShowTime(holder.item_time_text, item.getTime());
			break;
		case ShareType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_share_name_text.setText(item.getTitle());
			displayImage(holder.item_share_image, item.getImage().getSmall_pic_url());
			holder.item_share_content_text.setText(item.getContent());
			holder.item_head_image.setOnClickListener(listener);
			holder.item_share_layout.setOnClickListener(listener);
			break;
		case ContentType:
			// Staff ids 10000 and 10001 show the built-in admin logo instead of a loaded avatar.
			if (item.getStaffId() == 10000) {
				holder.item_head_image.setTag("logo");
				holder.item_head_image.setImageResource(R.drawable.admin_logo);
			} else if (item.getStaffId() == 10001) {
				holder.item_head_image.setTag("logo");
				holder.item_head_image.setImageResource(R.drawable.admin_logo);
			} else {
				// Glide keeps its request in the view's tag. The "logo" tag a recycled row may
				// carry is cleared before the Glide load.
				holder.item_head_image.setTag(null);
				displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			}
			// The sequence is rendered through TextSpannable, and this row's listener receives its
			// link callbacks for phone numbers, email addresses and websites.
			setTextSpannable(listener, holder.item_content_text, item.getSequence());
			holder.item_head_image.setOnClickListener(listener);
			holder.item_content_text.setOnLongClickListener(listener);
			break;
		case PicType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_head_image.setOnClickListener(listener);
			displayPicImage(holder.item_pic_image, item, position);
			holder.item_pic_image.setOnClickListener(listener);
			holder.item_pic_image.setOnLongClickListener(listener);
			holder.item_pic_layout.setOnLongClickListener(listener);
			onShowDownStatus(item.getIsSend(), holder.item_sending_probar, null);
			break;
		case AudioType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			// The position is added to the content so that rows with the same content get
			// different tags. The play flag is tagged with the bare content, which is the tag
			// onClick looks up to hide it.
			holder.item_audio_image.setTag("audio"+item.getContent()+position);
			holder.item_audio_play_flag.setTag(item.getContent());
			holder.item_audio_time_text.setText(item.getAudioTime() + "''");
			holder.item_audio_image.setOnClickListener(listener);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_audio_image.setOnLongClickListener(listener);
			// A value of 0 shows the unplayed marker. The first tap on the audio image sets the
			// value to 1 and hides the marker.
			if (item.getAudioPaly() == 0) {
				holder.item_audio_play_flag.setVisibility(View.VISIBLE);
			} else {
				holder.item_audio_play_flag.setVisibility(View.GONE);
			}
			// Received audio shows the spinner and hides the duration while isSend is 0.
			onShowDownStatus(item.getIsSend(), holder.item_sending_probar, holder.item_time_layout);
			showAudioLen(item, holder.item_audio_image);
			break;
		case LocationType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_head_image.setOnClickListener(listener);
			displayLocImage(holder.item_location_image, item, position);
			holder.item_location_image.setOnClickListener(listener);
			holder.item_location_image.setOnLongClickListener(listener);
			holder.item_pic_layout.setOnLongClickListener(listener);
			onShowDownStatus(item.getIsSend(), holder.item_sending_probar, null);
			break;
		case FileType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_file_name_text.setText(item.getTitle());
			holder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			onShowFileType(item.getFile_type(), holder.item_file_image);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_file_layout.setOnClickListener(listener);
			holder.item_file_layout.setOnLongClickListener(listener);
			break;
		case MyFileType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_file_name_text.setText(item.getTitle());
			holder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			// These three tags must match the strings reSendMsg builds. Adding the row id ties
			// each tag to a single stored row.
			holder.item_sending_probar.setTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			holder.item_sendfailed.setTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			holder.item_file_failed_text.setTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			onShowFileType(item.getFile_type(), holder.item_file_image);
			onShowFileStatus(item, holder.item_sending_probar, holder.item_file_failed_text, holder.item_sendfailed);
			holder.item_sendfailed.setOnClickListener(listener);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_file_layout.setOnClickListener(listener);
			holder.item_file_layout.setOnLongClickListener(listener);
			break;
		case MyShareType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_share_name_text.setText(item.getTitle());
			displayImage(holder.item_share_image, item.getImage().getSmall_pic_url());
			holder.item_share_content_text.setText(item.getContent());
			// Shared items are resent through reSendMsg's type 6 branch. That branch does not look
			// up these widgets, so only a later getView updates them.
			onShowStatus(item.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_sendfailed.setOnClickListener(listener);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_share_layout.setOnClickListener(listener);
			break;
		case MyContentType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_content_text.setOnLongClickListener(listener);
			// Text rows are tagged by their sequence. reSendMsg builds the same txt_ strings to
			// find them.
			holder.item_sending_probar.setTag("txt_probar_" + item.getSequence());
			holder.item_sendfailed.setTag("txt_failed_" + item.getSequence());
			onShowStatus(item.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_head_image.setOnClickListener(listener);
			setTextSpannable(listener, holder.item_content_text, item.getSequence());
			break;
		case MyPicType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			displayPicImage(holder.item_pic_image, item, position);
			holder.item_pic_image.setOnClickListener(listener);
			holder.item_pic_image.setOnLongClickListener(listener);
			holder.item_pic_layout.setOnLongClickListener(listener);
			// Picture tags use only the content. MyLocationType uses the same pic_ prefix, and
			// reSendMsg looks up location items under that prefix too.
			holder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			holder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_head_image.setOnClickListener(listener);
			break;
		case MyAudioType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			holder.item_audio_image.setTag("audio"+item.getContent()+position);
			holder.item_audio_image.setOnClickListener(listener);
			holder.item_audio_time_text.setText(item.getAudioTime() + "''");
			holder.item_audio_image.setOnLongClickListener(listener);
			holder.item_sending_probar.setTag("audio_probar_" + item.getContent());
			holder.item_sendfailed.setTag("audio_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			showAudioLen(item, holder.item_audio_image);
			holder.item_head_image.setOnClickListener(listener);
			break;
		case MyLocationType:
			displayHeadImage(holder.item_head_image, staff.getSurl(), position);
			displayLocImage(holder.item_location_image, item, position);
			holder.item_location_image.setOnClickListener(listener);
			holder.item_location_image.setOnLongClickListener(listener);
			holder.item_pic_layout.setOnLongClickListener(listener);
			holder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			holder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_head_image.setOnClickListener(listener);
			break;
		}
		return convertView;
	}

	/**
	 * A new TextSpannable is built on every bind, so link taps always reach the current row's
	 * listener.
	 */
	private void setTextSpannable(OnLinkedClickListener listener ,TextView content_text, CharSequence text){
		TextSpannable text_spannable = new TextSpannable(listener);
		text_spannable.setSpannable(content_text, text);
	}
	
	/**
	 * 显示录音条的长度
	 * 
	 * @param item
	 * @param audio_image
	 */
	private void showAudioLen(NewsItem item, ImageView audio_image) {
		// A width of 0 means the width has not been computed yet. The derived width is stored on
		// the item, so later binds of the same item skip NewsMediaLogic.
		if (item.getAudioLen() == 0) {
			item.setAudioLen(NewsMediaLogic.getAudioShowLen(mApp, item.getAudioTime()));
		}
		// The audio image's parent must be a LinearLayout, or this cast fails.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) audio_image.getLayoutParams();
		para.width = item.getAudioLen();
		audio_image.setLayoutParams(para);
	}

	/**
	 * 显示下载状态
	 * 
	 * @param isSend
	 * @param sendBar
	 * @param time_layout
	 */
	private void onShowDownStatus(int isSend, ProgressBar sendBar, LinearLayout time_layout) {
		// isSend 0 shows the spinner and, for audio, hides the duration. Any other value shows the
		// duration and makes the spinner INVISIBLE, which keeps its space. Picture and location
		// rows pass null because they have no duration layout.
		if (isSend == 0) {
			sendBar.setVisibility(View.VISIBLE);
			if (null != time_layout) {
				time_layout.setVisibility(View.GONE);
			}
		} else {
			sendBar.setVisibility(View.INVISIBLE);
			if (null != time_layout) {
				time_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示发送状态
	 * 
	 * @param isSend
	 * @param sendBar
	 * @param reSendImg
	 * @param listener
	 */
	private void onShowStatus(int isSend, ProgressBar sendBar, ImageView reSendImg, OnClickListener listener) {
		// The spinner shows only for 0 and the retry icon only for 2. Any other value, such as 1,
		// hides both while keeping their space.
		if (isSend == 0) {
			sendBar.setVisibility(View.VISIBLE);

		} else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		if (isSend == 2) {
			reSendImg.setVisibility(View.VISIBLE);
			// When a listener is given, it is re-attached so the retry icon triggers reSendMsg for
			// this item.
			if (null != listener) {
				reSendImg.setOnClickListener(listener);
			}
		} else {
			reSendImg.setVisibility(View.INVISIBLE);
		}
	}

	private void onShowFileStatus(NewsItem item, ProgressBar sendBar, TextView failed_text, ImageView reSendImg) {
		if (item.getIsSend() == 0) {
			sendBar.setVisibility(View.VISIBLE);
			// On each bind, the progress is read from NewFileAsyncLogic's offset for this item.
			sendBar.setProgress(NewFileAsyncLogic.getInstance(mActivity).getOffset(item));
		} else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		// A failed file shows both the retry icon and the failure text.
		if (item.getIsSend() == 2) {
			reSendImg.setVisibility(View.VISIBLE);
			failed_text.setVisibility(View.VISIBLE);
		} else {
			reSendImg.setVisibility(View.INVISIBLE);
			failed_text.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示文件类型
	 * 
	 * @param file_type
	 * @param item_file_image
	 */
	private void onShowFileType(int file_type, ImageView item_file_image) {
		// File type codes 0 to 3 each have their own icon; any other code gets the generic file
		// icon.
		switch (file_type) {
		case 0:
			item_file_image.setImageResource(R.drawable.word_logo);
			break;
		case 1:
			item_file_image.setImageResource(R.drawable.excel_logo);
			break;
		case 2:
			item_file_image.setImageResource(R.drawable.ppt_logo);
			break;
		case 3:
			item_file_image.setImageResource(R.drawable.pdf_logo);
			break;
		default:
			item_file_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
	}

	/**
	 * 显示时间
	 * 
	 * @param time_text
	 * @param time
	 */
	private void onShowTime(TextView time_text, int time) {
		// The work is done in seconds, and value is the age of the message. For example, a message
		// 30 hours old falls in the 24 to 48 hour band. If its day number is one less than
		// mDateInfo's, it reads 昨天 plus the time; otherwise it gets the 前天 label.
		int curr_time = mApp.getCurrSystermTime();
		DateInfo date_info = mDateLogic.getDateInfo(time * 1000L);
		int tow_font_text_size = 48 * 60 * 60;
		int three_font_text_size = 7 * 24 * 60 * 60;
		int value = curr_time - time;
		if (value < 24 * 60 * 60) {
			// Under a day old, equal day numbers show only hours and minutes. A different day
			// number gets the 昨天 label.
			if (mDateInfo.getDay() == date_info.getDay()) {
				time_text.setText(date_info.getHours() + ":" + date_info.getMinutes());
			} else {
				time_text.setText("昨天 " + date_info.getHours() + ":" + date_info.getMinutes());
			}
		} else if (value < tow_font_text_size) {
			if (mDateInfo.getDay() == date_info.getDay() + 1) {
				time_text.setText("昨天 " + date_info.getHours() + ":" + date_info.getMinutes());
			} else {
				time_text.setText("前天 " + date_info.getHours() + ":" + date_info.getMinutes());
			}
		} else if (value < three_font_text_size) {
			if (mDateInfo.getDay() == date_info.getDay() + 2) {
				time_text.setText("前天 " + date_info.getHours() + ":" + date_info.getMinutes());
			} else {
				time_text.setText(date_info.getWeek() + " " + date_info.getHours() + ":" + date_info.getMinutes());
			}
		} else {
			// Older than a week: month, day and time, built from DateInfo fields.
			time_text.setText(date_info.getMonth()+"月"+date_info.getDays()+"日" + " " + date_info.getHours() + ":" + date_info.getMinutes());
		}
	}

	private void reSendMsg(NewsItem item, OnClickListener listener) {

		// The item is marked as sending (0) in memory and in SQLite before any view is touched. A
		// later getView of the row then also shows the spinner.
		item.setIsSend(0);
		mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), item.getIsSend());

		switch (item.getType()) {
		case 1:
			// findViewWithTag returns null when the row is not on screen. In that case only the
			// data changes, and the next getView shows the new state.
			ProgressBar txt_probar = (ProgressBar) mListView.findViewWithTag("txt_probar_" + item.getSequence());
			ImageView txt_failed = (ImageView) mListView.findViewWithTag("txt_failed_" + item.getSequence());
			if (null != txt_probar && null != txt_failed) {
				onShowStatus(item.getIsSend(), txt_probar, txt_failed, listener);
			}
			mLogic.sendTextMsg(item);
			break;
		case 2:
			ProgressBar pic_probar = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView pic_failed = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if (null != pic_probar && null != pic_failed) {
				onShowStatus(item.getIsSend(), pic_probar, pic_failed, listener);
			}
			mLogic.sendFileMsg(item);
			break;
		case 4:
			// Location rows were tagged with the pic_ prefix in getView, so that prefix is used
			// here.
			ProgressBar loc_probar = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView loc_failed = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if (null != loc_probar && null != loc_failed) {
				onShowStatus(item.getIsSend(), loc_probar, loc_failed, listener);
			}
			mLogic.onSendLocationMsg(item);
			break;
		case 3:
			ProgressBar audio_probar = (ProgressBar) mListView.findViewWithTag("audio_probar_" + item.getContent());
			ImageView audio_failed = (ImageView) mListView.findViewWithTag("audio_failed_" + item.getContent());
			if (null != audio_probar && null != audio_failed) {
				onShowStatus(item.getIsSend(), audio_probar, audio_failed, listener);
			}
			mLogic.sendFileMsg(item);
			break;
		case 5:
			// The file lookup needs all three widgets; if any one is missing, the status refresh
			// is skipped but the file is still resent.
			ProgressBar file_probar = (ProgressBar) mListView.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			ImageView file_failed = (ImageView) mListView.findViewWithTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			TextView file_failed_text = (TextView) mListView.findViewWithTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			if (null != file_probar && null != file_failed && null != file_failed_text) {
				onShowFileStatus(item, file_probar, file_failed_text, file_failed);
			}
			mLogic.sendFileMsg(item);
			break;
		// Shared items are resent through the text path and get no row refresh here.
		case 6:
			mLogic.sendTextMsg(item);
			break;
		}

	}
	
	private void displayImage(ImageView item_image, String url) {
		// Placeholder, fallback and error all use the same default share image.
		// DiskCacheStrategy.SOURCE caches the downloaded source data.
		Glide.with(mActivity).load(url).placeholder(R.drawable.share_msg_default)
		.fallback(R.drawable.share_msg_default)
		.error(R.drawable.share_msg_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(item_image);
	}
	
	private void displayHeadImage(ImageView item_head_image, String url, int position) {
		// Same loading pattern as displayImage, with the default avatar and rounded corners
		// applied to the bitmap.
		Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default)
		.fallback(R.drawable.user_head_default)
		.error(R.drawable.user_head_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
		.into(item_head_image);
	}

	private void displayPicImage(ImageView item_pic_image, NewsItem item, int position) {

		// Loads the small picture, then sizes the ImageView from the stored dimensions. Each side
		// falls back to 150 when its stored value is 0 or less.
		Glide.with(mActivity).load(item.getImage().getSmall_pic_url()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_pic_image);
		
		float pic_width = 150;
		float pic_height = 150;

		if (item.getImage().getWidth() > 0) {
			pic_width = item.getImage().getWidth();
		}

		if (item.getImage().getHeight() > 0) {
			pic_height = item.getImage().getHeight();
		}

		// The scale fits the picture inside the viewWidth by viewHeight box. For example, with a
		// box of 300 by 300 px and a 600 by 300 picture, the width scale is 0.5 and the height
		// scale is 1.0. The result is 0.5, giving 300 by 150.
		float pic_scale = 1;
		float width_scale = viewWidth / pic_width;
		float height_scale = viewHeight / pic_height;

		pic_scale = Math.min(width_scale, height_scale);

		// The parent must be a RelativeLayout, because RelativeLayout.LayoutParams is the imported
		// type.
		LayoutParams para = (LayoutParams) item_pic_image.getLayoutParams();

		// Extreme aspect ratios are clamped. For example, a 100 by 1000 picture has a ratio of
		// 0.1, below 0.2, so it gets minWidth by viewHeight. A ratio above 5 gets viewWidth by
		// minHeight.
		float scale = pic_width / pic_height;
		if (scale < 0.2) {
			para.width = minWidth;
			para.height = viewHeight;
		} else if (scale > 5f) {
			para.width = viewWidth;
			para.height = minHeight;
		} else {
			para.width = (int) (pic_width * pic_scale);
			para.height = (int) (pic_height * pic_scale);
		}
		item_pic_image.setLayoutParams(para);

	}

	private void displayLocImage(ImageView location_image, NewsItem item, int position) {

		// The map is treated as a fixed 300 by 195 image fitted into the view box. For example,
		// with a box of 300 by 300 px, the width scale is 1.0 and the height scale is about 1.54.
		// The smaller scale, 1.0, gives a 300 by 195 view.
		int img_width = 300;
		int img_height = 195;

		float pic_scale = 1;
		float width_scale = viewWidth / (float) img_width;
		float height_scale = viewHeight / (float) img_height;

		pic_scale = Math.min(width_scale, height_scale);

		LayoutParams para = (LayoutParams) location_image.getLayoutParams();

		para.width = (int) (img_width * pic_scale);
		para.height = (int) (img_height * pic_scale);

		location_image.setLayoutParams(para);

		// The static map request asks for the exact pixel size the view was just given. It is
		// centred on longitude,latitude at zoom 14 with one marker, and longitude comes first.
		String url = "http://restapi.amap.com/v3/staticmap?scale=2&location=" + item.getLongitude() + "," + item.getLatitude() + "&zoom=14&size=" + para.width + "*" + para.height + "&markers=mid,,A:" + item.getLongitude()+ "," + item.getLatitude() + "&key=YOUR_AMAP_KEY";

		Glide.with(mActivity).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(location_image);

	}

	/**
	 * One holder type serves every layout. Only the fields that the row's view type filled in
	 * getView are non-null.
	 */
	private class ViewHolder {

		TextView item_time_text;
		ProgressBar item_sending_probar;
		ImageView item_head_image;
		ImageView item_sendfailed;
		TextView item_content_text;
		ImageView item_location_image;
		ImageView item_pic_image;
		ImageView item_audio_image;
		ImageView item_audio_play_flag;
		ImageView item_file_image;
		TextView item_audio_time_text;
		TextView item_file_name_text;
		TextView item_file_size_text;
		TextView item_file_failed_text;
		LinearLayout item_time_layout;
		LinearLayout item_file_layout;
		RelativeLayout item_pic_layout;
		ImageView item_share_image;
		TextView item_share_name_text;
		TextView item_share_content_text;
		LinearLayout item_share_layout;
	}

	/**
	 * Holds the item and position of the row it was created for. One instance serves as click,
	 * long-click and link listener for all of that row's widgets.
	 */
	private class ItemListener implements OnClickListener, OnLongClickListener, OnLinkedClickListener {

		private NewsItem item;
		private int position;

		public ItemListener(NewsItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClickPhoneNumber(String number) {
			// Phone taps also pass the item's row id to the activity.
			mActivity.onClickPhoneNumber(number, item.getRowId());
		}

		@Override
		public void onClickEmial(String email) {
			mActivity.onClickEmial(email);
		}

		@Override
		public void onClickWebsite(String web) {
			mActivity.onClickWebsite(web);
		}

		@Override
		public void onClick(View v) {
			// Dispatch is by view id. The same ids occur in several layouts, so one case serves
			// both My* rows and received rows.
			switch (v.getId()) {
			case R.id.item_head_image:

				// Any audio playback is stopped before leaving for the staff info page.
				mActivity.onStopPlayer();
				StaffItem staff = mApp.getDepartData().getStaffMap(item.getSendId());
				// The admin accounts 10000 and 10001 have no staff info page
				if (staff.getUid() != 10000 && staff.getUid() != 10001) {
					Intent intent = new Intent(mActivity, StaffInfoActivity.class);
					intent.putExtra("staff_item", staff);
					intent.putExtra("uid", item.getStaffId());
					mActivity.startActivity(intent);
				}
				break;
			case R.id.item_audio_image:
				// Marks the audio as played in memory and in SQLite, and hides the unplayed flag
				// found by its content tag. It then asks the activity to play this content for
				// this position.
				item.setAudioPaly(1);
				ImageView flag = (ImageView) mListView.findViewWithTag(item.getContent());
				if (null != flag) {
					flag.setVisibility(View.GONE);
				}
				mApp.getSQLiteHelper().updateNewsAudioPlay(mActivity, item.getRowId(), item.getAudioPaly());
				mActivity.onStartPlayer(item.getContent(), position);
				break;

			case R.id.item_location_image:
				
				Intent intent = new Intent(mActivity, LocalNavigeActivity.class);
				intent.putExtra("latitude", item.getLatitude());
				intent.putExtra("longitude", item.getLongitude());
				intent.putExtra("CityName", item.getContent());
				mActivity.startActivity(intent);
				
				break;
			case R.id.item_pic_image:
				
				mActivity.onStopPlayer();
				Intent p_intent = new Intent(mActivity, ShowBigGalleryActivity.class);
				
				PicData pic_data_object = new PicData();
				
				ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
				// Collects the images of all type 2 items in list order, so the gallery can page
				// through every picture in the conversation.
				for (int i = 0; i < getCount(); i++) {
					long item_id = mLogic.getNewsData().getNewsListItem(i);
					NewsItem pic_news_item = mLogic.getNewsData().getNewsMap(item_id);
					if (pic_news_item.getType() == 2) {
						imageUrls.add(pic_news_item.getImage());
						// The index is the position in this picture-only list. If several pictures
						// share this small URL, the last match wins.
						if (pic_news_item.getImage().getSmall_pic_url().equals(item.getImage().getSmall_pic_url())) {
							pic_data_object.setIndex(imageUrls.size() - 1);
						}
					}
				}
				pic_data_object.setImageUrls(imageUrls);

				Bundle bundle = new Bundle();
				bundle.putParcelable("picData", pic_data_object);
				p_intent.putExtras(bundle);

				// Opened with request code 1 so the activity can handle the gallery's result.
				mActivity.startActivityForResult(p_intent, 1);
				break;
			case R.id.item_sendfailed:
				// Passes itself so the retry icon keeps this listener after reSendMsg refreshes
				// the row.
				reSendMsg(item, this);
				break;
			case R.id.item_file_layout:
				Intent file_intent = new Intent(mActivity, FileRecvCheck.class);
				file_intent.putExtra("File_url", item.getContent());
				file_intent.putExtra("File_size", item.getFile_size());
				file_intent.putExtra("File_name", item.getTitle());
				mActivity.startActivity(file_intent);
				break;
			case R.id.item_share_layout:
				// For shared items, the big picture URL is opened as a website.
				AndroidSystem.getInstance().onGotWebsite(mActivity, item.getImage().getBig_pic_url());
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.item_audio_image:
			case R.id.item_pic_image:
			case R.id.item_pic_layout:
			case R.id.item_file_layout:
			case R.id.item_location_image:
			case R.id.item_content_text:
				// Long clicks on any of these widgets hand the item to StaffNewsLogic.
				mLogic.onItemLongClick(item);
				break;
			}
			// Returns false, so the long click is reported as not consumed.
			return false;
		}

	}

}
