/*
 * Feeds a ListView with the rows of one group conversation, turning each stored news entry into
 * one of fourteen row layouts. Row order comes from the logic object's news data: each position
 * maps to a time key, and that key maps to a NewsItem. getItemViewType picks the layout from the
 * item's type and from whether the sender is the current user. getView inflates or reuses a row
 * and then fills it. One ItemListener per bound row routes taps and long presses back to the
 * activity and the logic object. Rows sent by the user carry string tags on their progress and
 * failure views, so reSendMsg can later find and refresh them while they are on screen.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.quadalix.view.TextSpannable;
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

/**
 * Extends BaseAdapter and relies on ListView's per-type view recycling. Because of that,
 * getItemViewType and getViewTypeCount have to agree with the holder layout that getView builds
 * for each type.
 */
public class GroupNewsAdapter extends BaseAdapter{
	
	private GroupNewsActivity mActivity;
	private GroupNewsLogic mLogic;
	private FileLogic mFileLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private PictureLogic mPictureLogic;
	/**
	 * Date of "now", captured once in the constructor. onShowTime compares each message's day
	 * number against it.
	 */
	private DateInfo mDateInfo;
	private LayoutInflater inflater;
	private ListView mListView;
	
	/**
	 * Pixel sizes set once in the constructor. They are the largest (150dp) and smallest (50dp)
	 * box that picture and location thumbnails are scaled into.
	 */
	private int viewWidth, viewHeight, minWidth, minHeight;
	
	/**
	 * Has to be larger than every type constant below (0 to 13). ListView requires each
	 * getItemViewType result to fall in the range from 0 to getViewTypeCount() minus 1.
	 */
	private final static int TypeCount = 14;
	/**
	 * The type numbers are not grouped by sender. Each one only has to be unique, because each one
	 * indexes a separate recycle pool.
	 */
	private final static int TimeType = 0;
	private final static int MyContentType = 1;
	private final static int MyPicType = 2;
	private final static int MyAudioType = 3;
	private final static int MyFileType = 10;
	private final static int MyLocationType = 4;
	private final static int MyShareType = 12;
	private final static int ContentType = 5;
	private final static int PicType = 6;
	private final static int AudioType = 7;
	private final static int LocationType = 8;
	private final static int ChangedType = 9;
	private final static int FileType = 11;
	private final static int ShareType = 13;
	
	/**
	 * The ListView is kept here so that click handling and reSendMsg can look up on-screen views
	 * by their tag.
	 */
	public GroupNewsAdapter(GroupNewsActivity activity, GroupNewsLogic logic, ListView listView) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.mListView = listView;
		this.inflater = LayoutInflater.from(activity);
		mFileLogic = new FileLogic();
		
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		// getCurrSystermTime is in seconds and DateLogic takes milliseconds, hence the 1000L. The
		// long literal keeps the multiply from overflowing int.
		mDateInfo = mDateLogic.getDateInfo(mApp.getCurrSystermTime() * 1000L);
		
		mPictureLogic = new PictureLogic();
		// dip2px turns density-independent units into pixels. For example, on a 3x screen 150dp
		// becomes 450px and 50dp becomes 150px.
		viewWidth = mPictureLogic.dip2px(activity, 150);
		viewHeight = mPictureLogic.dip2px(activity, 150);
		
		minWidth = mPictureLogic.dip2px(activity, 50);
		minHeight = mPictureLogic.dip2px(activity, 50);
	}

	@Override
	public int getCount() {
		// Counts every entry in the news list, time separator rows included, because those are
		// stored as entries too.
		return mLogic.getNewsData().getNewsListSize();
	}
	/**
	 * Caches the child views of one inflated row in its tag, so rebinding skips findViewById. Only
	 * the fields used by that row's layout are filled; the rest stay null.
	 */
	private class ViewHolder{
		ImageView item_head_image;
		ImageView item_pic_image;
		ImageView item_audio_image;
		ImageView item_audio_play_flag;
		ImageView item_location_image;
		ImageView item_sendfailed;
		ImageView item_file_image;
		ImageView item_share_image;
		LinearLayout item_file_layout;
		LinearLayout item_share_layout;
		TextView item_audio_time_text;
		TextView item_content_text;
		TextView item_time_text;
		TextView item_name_text;
		TextView item_file_name_text;
		TextView item_file_size_text;
		TextView item_file_failed_text;
		TextView item_share_name_text;
		TextView item_share_content_text;
		ProgressBar item_sending_probar;
		RelativeLayout item_pic_layout;
		LinearLayout item_time_layout;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions map to time keys, and each key maps to its NewsItem. getView and the
		// picture-click loop resolve rows the same way.
		long time = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(time);
		// Type 0 is a time separator, 1 to 6 are message kinds, and -2 is a group-change notice.
		// Each message kind is split by comparing the sender id with the logged-in user's id.
		switch (item.getType()) {
		case 0: // time
			return TimeType;
		case 1: // text
			// A match means the message was sent by the current user, which selects the
			// right-aligned "My" layout with send-status views.
			if(item.getSendId() == mApp.getUserInfo().getUser_id()){
				return MyContentType;
			}else{
				return ContentType;
			}
		case 2: // picture
			if(item.getSendId() == mApp.getUserInfo().getUser_id()){
				return MyPicType;
			}else{
				return PicType;
			}
		case 3: // audio
			if(item.getSendId() == mApp.getUserInfo().getUser_id()){
				return MyAudioType;
			}else{
				return AudioType;
			}
		case 4: // location
			if(item.getSendId() == mApp.getUserInfo().getUser_id()){
				return MyLocationType;
			}else{
				return LocationType;
			}
		// Change notices and time separators do not depend on the sender, so each has a single
		// layout.
		case -2: // group changed notice
			return ChangedType;
		case 6: // share
			if(item.getSendId() == mApp.getUserInfo().getUser_id()){
				return MyShareType;
			}else{
				return ShareType;
			}
			
		case 5: // file
			if(item.getSendId() == mApp.getUserInfo().getUser_id()){
				return MyFileType;
			}else{
				return FileType;
			}
		}
		// Any item type not listed above falls through to here and gets the time-separator layout.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Returns the fixed count of 14. Adding a new row type means raising TypeCount.
		return TypeCount;
	}

	@Override
	public Object getItem(int position) {
		// Nothing uses item lookup through the adapter. Rows are resolved through mLogic's news
		// data instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Building the holder and binding the data are two separate steps. A reused view already
		// matches this position's type, because ListView recycles views per type.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Each case inflates a different layout and caches only the views that layout
			// contains. The binding switch below must touch only those fields, or it would
			// dereference null.
			switch (getItemViewType(position)) {
			case TimeType:
				convertView = inflater.inflate(R.layout.list_news_time_item, null);
				holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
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
			case MyLocationType:
				convertView = inflater.inflate(R.layout.list_news_mylocation_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_location_image = (ImageView) convertView.findViewById(R.id.item_location_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				holder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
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
			case ContentType:
				convertView = inflater.inflate(R.layout.list_group_news_content_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				break;
			case PicType:
				convertView = inflater.inflate(R.layout.list_group_news_pic_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case AudioType:
				convertView = inflater.inflate(R.layout.list_group_news_audio_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_audio_image = (ImageView) convertView.findViewById(R.id.item_audio_image);
				holder.item_audio_play_flag = (ImageView) convertView.findViewById(R.id.item_audio_play_flag);
				holder.item_audio_time_text = (TextView) convertView.findViewById(R.id.item_audio_time_text);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_time_layout = (LinearLayout) convertView.findViewById(R.id.item_time_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case FileType:
				convertView = inflater.inflate(R.layout.list_group_file_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_file_image = (ImageView) convertView.findViewById(R.id.item_file_image);
				holder.item_file_name_text = (TextView) convertView.findViewById(R.id.item_file_name_text);
				holder.item_file_size_text = (TextView) convertView.findViewById(R.id.item_file_size_text);
				holder.item_file_layout = (LinearLayout) convertView.findViewById(R.id.item_file_layout);
				break;
			case LocationType:
				convertView = inflater.inflate(R.layout.list_group_location_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_location_image = (ImageView) convertView.findViewById(R.id.item_location_image);
				holder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
				
			case ShareType:
				convertView = inflater.inflate(R.layout.list_staff_group_share_item, null);
				holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_share_name_text = (TextView) convertView.findViewById(R.id.item_share_name_text);
				holder.item_share_image = (ImageView) convertView.findViewById(R.id.item_share_image);
				holder.item_share_content_text = (TextView) convertView.findViewById(R.id.item_share_content_text);
				holder.item_share_layout = (LinearLayout) convertView.findViewById(R.id.item_share_layout);
				break;
				
			case ChangedType:
				convertView = inflater.inflate(R.layout.list_news_changed_item, null);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				break;
			}
			
			// The holder is stored on the view so that a later call with this convertView can skip
			// the lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Same position-to-item lookup as in getItemViewType. The sender's staff record is then
		// taken from the department data by send id.
		long time = mLogic.getNewsData().getNewsListItem(position);
		NewsItem newsItem = mLogic.getNewsData().getNewsMap(time);
		StaffItem item = mApp.getDepartData().getStaffMap(newsItem.getSendId());
		
		// A new listener is created on every bind. It captures the current item and position, so
		// reused rows never act on the message they showed earlier.
		ItemListener listener = new ItemListener(newsItem, position);
		// The same type is computed again here. It matches the holder because a recycled view
		// always came from the same type's pool.
		switch (getItemViewType(position)) {
		case TimeType:
			onShowTime(holder.item_time_text, newsItem.getTime());
			break;
		case MyContentType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			
			// The tags embed the message's sequence text. reSendMsg rebuilds the same strings to
			// find these two views through findViewWithTag.
			holder.item_sending_probar.setTag("txt_probar_" + newsItem.getSequence());
			holder.item_sendfailed.setTag("txt_failed_" + newsItem.getSequence());
			setTextSpannable(listener, holder.item_content_text, newsItem.getSequence());
			// onShowStatus also installs the resend click on the failed icon, but only when the
			// state is 2.
			onShowStatus(newsItem.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			
			holder.item_content_text.setOnLongClickListener(listener);
			holder.item_head_image.setOnClickListener(listener);
			break;
		case MyPicType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_pic_image.setOnClickListener(listener);
			displayPicImage(holder.item_pic_image, newsItem,position);
			holder.item_pic_image.setOnLongClickListener(listener);
			holder.item_sending_probar.setTag("pic_probar_"+newsItem.getContent());
			holder.item_sendfailed.setTag("pic_failed_"+newsItem.getContent());
			onShowStatus(newsItem.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_head_image.setOnClickListener(listener);
			break;
			
		case MyAudioType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			
			// This tag includes the position, so it never equals the bare content string used to
			// look up the play flag in onClick.
			holder.item_audio_image.setTag("audio" + newsItem.getContent()+position);
			holder.item_audio_image.setOnClickListener(listener);
			// Appends two apostrophes to the audio time, for example 12 becomes "12''".
			holder.item_audio_time_text.setText(newsItem.getAudioTime() + "''");
			
			holder.item_audio_image.setOnLongClickListener(listener);
			holder.item_sending_probar.setTag("audio_probar_"+newsItem.getContent());
			holder.item_sendfailed.setTag("audio_failed_"+newsItem.getContent());
			onShowStatus(newsItem.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			showAudioLen(newsItem, holder.item_audio_image);
			holder.item_head_image.setOnClickListener(listener);
			break;
			
		case MyFileType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			
			holder.item_file_name_text.setText(newsItem.getTitle());
			holder.item_file_size_text.setText(mFileLogic.getFormetFileSize(newsItem.getFile_size()));
			// File tags add the row id after the content. reSendMsg builds these same three
			// strings, so the prefixes here and there must stay identical, including the capital F
			// in "File_probar_".
			holder.item_sending_probar.setTag("File_probar_"+newsItem.getContent()+"_"+newsItem.getRowId());
			holder.item_sendfailed.setTag("file_failed_"+newsItem.getContent()+"_"+newsItem.getRowId());
			holder.item_file_failed_text.setTag("file_failed_text_"+newsItem.getContent()+"_"+newsItem.getRowId());
			onShowFileType(newsItem.getFile_type(), holder.item_file_image);
			// The progress bar shows the transfer offset, and both the failure icon and the
			// failure text show on state 2.
			onShowFileStatus(newsItem, holder.item_sending_probar, holder.item_file_failed_text, holder.item_sendfailed);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_sendfailed.setOnClickListener(listener);
			holder.item_file_layout.setOnClickListener(listener);
			holder.item_file_layout.setOnLongClickListener(listener);
			break;
			
		case MyLocationType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			displayLocImage(holder.item_location_image, newsItem,position);
			holder.item_location_image.setOnClickListener(listener);
			holder.item_location_image.setOnLongClickListener(listener);
			holder.item_pic_layout.setOnLongClickListener(listener);
			holder.item_sending_probar.setTag("pic_probar_"+newsItem.getContent());
			holder.item_sendfailed.setTag("pic_failed_"+newsItem.getContent());
			onShowStatus(newsItem.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_head_image.setOnClickListener(listener);
			break;
		case MyShareType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_share_name_text.setText(newsItem.getTitle());
			displayImage(holder.item_share_image,newsItem.getImage().getSmall_pic_url());
			holder.item_share_content_text.setText(newsItem.getContent());
			// Share rows set no tags on the bar or the failed icon, so reSendMsg cannot refresh
			// them in place.
			onShowStatus(newsItem.getIsSend(), holder.item_sending_probar, holder.item_sendfailed, listener);
			holder.item_sendfailed.setOnClickListener(listener);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_share_layout.setOnClickListener(listener);
			break;
			
		case ContentType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_head_image.setOnLongClickListener(listener);
			// Received rows show the sender's name followed by a colon.
			holder.item_name_text.setText(item.getUname() + ":");
			holder.item_content_text.setOnLongClickListener(listener);
			setTextSpannable(listener, holder.item_content_text, newsItem.getSequence());
			break;
			
		case PicType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_head_image.setOnClickListener(listener);
			displayPicImage(holder.item_pic_image, newsItem,position);
			holder.item_pic_image.setOnClickListener(listener);
			holder.item_pic_image.setOnLongClickListener(listener);
			holder.item_name_text.setText(item.getUname() + ":");
			// Received pictures have no failure icon. Only the bar is toggled: visible while the
			// state is 0.
			onShowDownStatus(newsItem.getIsSend(), holder.item_sending_probar, null);
			holder.item_head_image.setOnLongClickListener(listener);
			break;
			
		case FileType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_name_text.setText(item.getUname() + ":");
			holder.item_file_name_text.setText(newsItem.getTitle());
			holder.item_file_size_text.setText(mFileLogic.getFormetFileSize(newsItem.getFile_size()));
			onShowFileType(newsItem.getFile_type(), holder.item_file_image);
			holder.item_head_image.setOnClickListener(listener);
			holder.item_file_layout.setOnClickListener(listener);
			holder.item_file_layout.setOnLongClickListener(listener);
			break;
		case ShareType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_name_text.setText(item.getUname() + ":");
			holder.item_share_name_text.setText(newsItem.getTitle());
			displayImage(holder.item_share_image,newsItem.getImage().getSmall_pic_url());
			holder.item_share_content_text.setText(newsItem.getContent());
			holder.item_head_image.setOnClickListener(listener);
			holder.item_share_layout.setOnClickListener(listener);
			break;
			
		case AudioType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_head_image.setOnClickListener(listener);
			
			holder.item_audio_image.setTag("audio" + newsItem.getContent()+position);
			holder.item_audio_image.setOnClickListener(listener);
			holder.item_audio_time_text.setText(newsItem.getAudioTime() + "''");
			holder.item_name_text.setText(item.getUname() + ":");
			
			holder.item_audio_image.setOnLongClickListener(listener);
			// The play flag is tagged with the bare content string. This lets ItemListener.onClick
			// find and hide it after the clip is played.
			holder.item_audio_play_flag.setTag(newsItem.getContent());
			// A stored play value of 0 means the clip has not been played yet, so the flag is
			// shown.
			if(newsItem.getAudioPaly() == 0){
				holder.item_audio_play_flag.setVisibility(View.VISIBLE);
			}else{
				holder.item_audio_play_flag.setVisibility(View.GONE);
			}
			// While the state is 0 the bar is shown and the time layout hidden. Otherwise the
			// reverse holds.
			onShowDownStatus(newsItem.getIsSend(), holder.item_sending_probar, holder.item_time_layout);
			showAudioLen(newsItem, holder.item_audio_image);
			holder.item_head_image.setOnLongClickListener(listener);
			break;
			
		case LocationType:
			displayHeadImage(holder.item_head_image,item.getSurl(),position);
			holder.item_head_image.setOnClickListener(listener);
			displayLocImage(holder.item_location_image, newsItem,position);
			holder.item_name_text.setText(item.getUname() + ":");
			holder.item_location_image.setOnClickListener(listener);
			holder.item_location_image.setOnLongClickListener(listener);
			holder.item_pic_layout.setOnLongClickListener(listener);
			onShowDownStatus(newsItem.getIsSend(), holder.item_sending_probar, null);
			holder.item_head_image.setOnLongClickListener(listener);
			break;
			
		case ChangedType:
			// Group-change notices only show the content text. They have no avatar, listener or
			// status.
			holder.item_content_text.setText(newsItem.getContent());
			break;
		}
		
		return convertView;
	}

	/**
	 * Handles every interactive view in one bound row. onClick and onLongClick branch on the view
	 * id, since the same id is used across layouts.
	 */
	private class ItemListener implements View.OnClickListener, View.OnLongClickListener, TextSpannable.OnLinkedClickListener{
		
		private NewsItem item;
		private int position;

		public ItemListener(NewsItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClickPhoneNumber(String number) {
			// Phone links also pass the message row id on to the activity. Email and website links
			// pass only the text.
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
		    int id = v.getId();
            // Plays the clip: marks it as played in memory and in the database, hides the unplayed
            // flag if it is on screen, and then starts the player.
            if (id == R.id.item_audio_image) {
                // mark as played and hide the unplayed flag
                item.setAudioPaly(1);
                // Finds the flag by the bare content tag set in getView. The result is null when
                // the row is scrolled off screen.
                ImageView img = (ImageView) mListView.findViewWithTag(item.getContent());
                if (img != null) {
                    img.setVisibility(View.GONE);
                }
                // Persists the played value so the flag stays hidden after the list is rebuilt
                // from the database.
                mApp.getSQLiteHelper().updateNewsAudioPlay(mActivity, item.getRowId(), item.getAudioPaly());
                mActivity.onStartPlayer(item.getContent(), position);

            } else if (id == R.id.item_file_layout) {
                // Opens the file screen with the file's content URL, size and title as extras.
                Intent intent = new Intent(mActivity, FileRecvCheck.class);
                intent.putExtra("File_url", item.getContent());
                intent.putExtra("File_size", item.getFile_size());
                intent.putExtra("File_name", item.getTitle());
                mActivity.startActivity(intent);

            } else if (id == R.id.item_head_image) {
                // Any audio playback is stopped first, then the sender's staff record is passed to
                // the profile screen.
                mActivity.onStopPlayer();
                StaffItem staff = mApp.getDepartData().getStaffMap(item.getSendId());
                Intent intent = new Intent(mActivity, StaffInfoActivity.class);
                intent.putExtra("staff_item", staff);
                mActivity.startActivity(intent);

            } else if (id == R.id.item_location_image) {
                Intent intent = new Intent(mActivity, LocalNavigeActivity.class);
                intent.putExtra("latitude", item.getLatitude());
                intent.putExtra("longitude", item.getLongitude());
                intent.putExtra("CityName", item.getContent());
                mActivity.startActivity(intent);
            } else if (id == R.id.item_pic_image) {
                mActivity.onStopPlayer();
                Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
                PicData picData = new PicData();
                ArrayList<ImageUrlItem> mImageUrls = new ArrayList<>();
                // collect all pictures of the conversation, remembering the clicked one
                for (int i = 0; i < getCount(); i++) {
                    long time = mLogic.getNewsData().getNewsListItem(i);
                    NewsItem newsItem = mLogic.getNewsData().getNewsMap(time);
                    if (newsItem.getType() == 2) {
                        mImageUrls.add(newsItem.getImage());
                        // Compares only the small-picture URL, so the gallery opens on the picture
                        // that matches by URL and not by position.
                        if (newsItem.getImage().getSmall_pic_url().equals(item.getImage().getSmall_pic_url())) {
                            picData.setIndex(mImageUrls.size() - 1);
                        }
                    }
                }
                picData.setImageUrls(mImageUrls);
                Bundle bundle = new Bundle();
                bundle.putParcelable("picData", picData);
                intent.putExtras(bundle);
                // Started with request code 1, so any result is delivered to the activity's
                // onActivityResult.
                mActivity.startActivityForResult(intent, 1);

            } else if (id == R.id.item_sendfailed) {
                // This listener is passed along so reSendMsg can install it again as the failed
                // icon's click handler.
                reSendMsg(item, this);

            } else if (id == R.id.item_share_layout) {
                AndroidSystem system = AndroidSystem.getInstance();
                // Opens the big-picture URL of the share item through AndroidSystem.
                system.onGotWebsite(mActivity, item.getImage().getBig_pic_url());

            }

		}

		@Override
		public boolean onLongClick(View v) {
		    int id = v.getId();
            // All of these views hand the item to the logic object's long-press handling.
            if (id == R.id.item_audio_image
                    || id == R.id.item_content_text
                    || id == R.id.item_file_layout
                    || id == R.id.item_location_image
                    || id == R.id.item_pic_image) {
                mLogic.onItemLongClick(item);

            } else if (id == R.id.item_head_image) {
                // A long press on an avatar inserts "@" plus the sender's name into the input box.
                StaffItem staff = mApp.getDepartData().getStaffMap(item.getSendId());
                mActivity.onAddSendText("@" + staff.getUname());
            }
			// Always returns true, so a long press is consumed and no click fires after it.
			return true;
		}
		
	}
	
	/**
	 * A new TextSpannable is built for each bind. It sets the message text and sends phone, email
	 * and web link taps to the listener.
	 */
	private void setTextSpannable(TextSpannable.OnLinkedClickListener listener, TextView textView, CharSequence sequence){
		TextSpannable spannable = new TextSpannable(listener);
		spannable.setSpannable(textView, sequence);
	}
	
	private void showAudioLen(NewsItem item, ImageView audioImg){
		// The width is computed once from the clip's duration and stored on the item. Later binds
		// reuse the value stored on the item.
		if(item.getAudioLen() == 0){
			item.setAudioLen(NewsMediaLogic.getAudioShowLen(mApp, item.getAudioTime()));
		}
		// The audio image has to sit inside a LinearLayout, or this cast fails.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) audioImg.getLayoutParams();
		param.width = item.getAudioLen();
		audioImg.setLayoutParams(param);
	}

	

	
	/**
	 * Used for received rows, which have no failure icon. time_layout may be null; in that case
	 * only the bar is toggled.
	 */
	private void onShowDownStatus(int isSend, ProgressBar sendBar, LinearLayout time_layout){
		if (isSend == 0) {
			sendBar.setVisibility(View.VISIBLE);
			if(time_layout != null){
				time_layout.setVisibility(View.GONE);
			}
		} else {
			sendBar.setVisibility(View.INVISIBLE);
			if(time_layout != null){
				time_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Send states as shown: 0 shows the progress bar, 2 shows the resend icon and attaches the
	 * click to it, and any other value hides both.
	 */
	private void onShowStatus(int isSend, ProgressBar sendBar, ImageView reSendImg, View.OnClickListener listener){
		if (isSend == 0) {
			sendBar.setVisibility(View.VISIBLE);
		} else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		// Only the failed state gets a click listener. In other states a listener from an earlier
		// bind stays attached, but the icon is invisible.
		if (isSend == 2) {
			reSendImg.setVisibility(View.VISIBLE);
			reSendImg.setOnClickListener(listener);
		} else {
			reSendImg.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Same state rules as onShowStatus, plus a failure text shown with the icon. Here the resend
	 * click is attached by the caller, not by this method.
	 */
	private void onShowFileStatus(NewsItem item, ProgressBar sendBar, TextView failed_text, ImageView reSendImg){
		if (item.getIsSend() == 0) {
			sendBar.setVisibility(View.VISIBLE);
			// While sending, the bar's progress is read from the shared file-transfer logic for
			// this item.
			sendBar.setProgress(NewFileAsyncLogic.getInstance(mActivity).getOffset(item));
		} else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		if (item.getIsSend() == 2) {
			reSendImg.setVisibility(View.VISIBLE);
			failed_text.setVisibility(View.VISIBLE);
		} else {
			reSendImg.setVisibility(View.INVISIBLE);
			failed_text.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Only types 0 to 3 have their own icon. Any other value, negative ones included, gets the
	 * generic file icon.
	 */
	private void onShowFileType(int file_type, ImageView item_file_image){
		switch(file_type){
		case 0: // word
			item_file_image.setImageResource(R.drawable.word_logo);
			break;
		case 1: // excel
			item_file_image.setImageResource(R.drawable.excel_logo);
			break;
		case 2: // ppt
			item_file_image.setImageResource(R.drawable.ppt_logo);
			break;
		case 3: // pdf
			item_file_image.setImageResource(R.drawable.pdf_logo);
			break;
		default:
			item_file_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
	}

	/**
	 * sec is the message time in epoch seconds. Its age picks the format: under one day, under two
	 * days, under seven days, or an older month and day form.
	 */
	private void onShowTime(TextView item_time_text, int sec) {
		int systermTime = mApp.getCurrSystermTime();
		DateInfo dateInfo = mDateLogic.getDateInfo(sec * 1000L);
		// Age in seconds. For example, now is 10:00 and the message was sent at 23:00 the previous
		// day, so time is 39600, which is under 86400.
		int time = systermTime - sec;
		// Within 24 hours, a matching day number prints just the hours and minutes. In the example
		// above the days differ, so the 昨天 prefix is used.
		if (time < 86400) {
			if (mDateInfo.getDay() == dateInfo.getDay()) {
				item_time_text.setText(dateInfo.getHours() + ":" + dateInfo.getMinutes());
			} else {
				item_time_text.setText("昨天 " + dateInfo.getHours() + ":" + dateInfo.getMinutes());
			}
		} else if (time < 86400 * 2) {
			// Between one and two days old: the 昨天 prefix if the day number is exactly one lower,
			// otherwise the 前天 prefix.
			if (mDateInfo.getDay() == dateInfo.getDay() + 1) {
				item_time_text.setText("昨天 " + dateInfo.getHours() + ":" + dateInfo.getMinutes());
			} else {
				item_time_text.setText("前天 " + dateInfo.getHours() + ":" + dateInfo.getMinutes());
			}
		} else if (time < 86400 * 7) {
			// Up to a week old, a day number exactly two lower still gets the 前天 prefix. Anything
			// else shows the weekday name.
			if(mDateInfo.getDay() == dateInfo.getDay() + 2){
				item_time_text.setText("前天 " + dateInfo.getHours() + ":" + dateInfo.getMinutes());
			}else{
				item_time_text.setText(dateInfo.getWeek() + " " + dateInfo.getHours() + ":" + dateInfo.getMinutes());
			}
		} else {
			// Seven days or older shows the month, 月, the day, 日, and then the time.
			item_time_text.setText(dateInfo.getMonth() + "月" + dateInfo.getDays() + "日 " + dateInfo.getHours() + ":" + dateInfo.getMinutes());
		}
	}
	
	/**
	 * Loads share thumbnails. The same default drawable is used while loading, for a null URL and
	 * on error.
	 */
	private void displayImage(ImageView item_image, String pic_url){
		Glide.with(mActivity)
			 .load(pic_url)
			 .placeholder(R.drawable.share_msg_default)
			 .fallback(R.drawable.share_msg_default)
			 .error(R.drawable.share_msg_default)
			 .crossFade()
			 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
			 .into(item_image); 
	}
	
	/**
	 * Loads the avatar with rounded corners through RoundedCornersTransformation. The default head
	 * drawable covers loading, null and failure.
	 */
	private void displayHeadImage(ImageView item_head_image, String pic_url, int position){
		Glide.with(mActivity)
			 .load(pic_url)
			 .placeholder(R.drawable.user_head_default)
			 .fallback(R.drawable.user_head_default)
			 .error(R.drawable.user_head_default)
			 .crossFade()
			 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
			 .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
			 .into(item_head_image);      
	}
	
	/**
	 * Loads the small image and then sizes the view from the image's stored dimensions, so the row
	 * height is right before the bitmap arrives.
	 */
	private void displayPicImage(ImageView item_pic_image, NewsItem item, int position){
		Glide.with(mActivity)
			 .load(item.getImage().getSmall_pic_url())
			 .crossFade()
			 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
			 .into(item_pic_image);
		
		// A missing or zero dimension falls back to 150. With both missing, the ratio is 1 and the
		// image fills the whole box.
		float bitmapWidth = item.getImage().getWidth() > 0 ? item.getImage().getWidth() : 150;
		float bitmapHeight = item.getImage().getHeight() > 0 ? item.getImage().getHeight() : 150;
		// Scale factor that fits the image inside the box. For example, with a 450px box and an
		// 800x400 image: min(0.5625, 1.125) = 0.5625.
		float viewRatio = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) item_pic_image.getLayoutParams();
		float ratio = bitmapWidth / bitmapHeight;
		// Very tall images (width under a fifth of the height) get a thin strip: minWidth wide and
		// the full box height.
		if(ratio < 0.2){
			param.width = minWidth;
			param.height = viewHeight;
		}else if(ratio > 5){
			param.width = viewWidth;
			param.height = minHeight;
		}else{
			// Normal case: in the example above, 800x400 scaled by 0.5625 gives 450x225.
			param.width = (int)(bitmapWidth * viewRatio);
			param.height = (int) (bitmapHeight * viewRatio);
		}
		item_pic_image.setLayoutParams(param);
	}
	
	/**
	 * Location rows use a fixed 300:195 shape scaled into the box, then request a static map of
	 * that pixel size.
	 */
	private void displayLocImage(ImageView loc_image, NewsItem item, int position){
		// With a 450px box: min(1.5, about 2.31) = 1.5, so the view becomes 450x292 (292.5 cut
		// down by the int cast).
		float viewRatio = Math.min(viewWidth / 300.0f, viewHeight / 195.0f);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) loc_image.getLayoutParams();
		param.width = (int) (300 * viewRatio);
		param.height = (int) (195 * viewRatio);
		loc_image.setLayoutParams(param);
		// The URL puts longitude before latitude in both the center and the marker, and asks for
		// the map at the view's pixel size.
		String pic_url = "http://restapi.amap.com/v3/staticmap?scale=2&location=" + item.getLongitude() + "," + item.getLatitude() + "&zoom=14&size=" + param.width + "*" + param.height + "&markers=mid,,A:" + item.getLongitude() + "," + item.getLatitude() + "&key=YOUR_AMAP_KEY";
		Glide.with(mActivity)
			 .load(pic_url)
			 .crossFade()
			 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
			 .into(loc_image);
	}
	
	/**
	 * Resends a failed message: marks it as sending in memory and in the database, refreshes its
	 * row if visible, then dispatches by type.
	 */
	private void reSendMsg(NewsItem item, View.OnClickListener listener){
		// Does nothing if the current group is not in the user's group list. The item then keeps
		// its failed state.
		if(!mApp.getGroupData().containsGroupList(mLogic.getGroupId())){
			return;
		}
		// Sets the state to 0 before redrawing, so the refreshed views show the progress bar and
		// hide the failure icon.
		item.setIsSend(0);
		mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), item.getIsSend());
		switch (item.getType()) {
		case 1: // text
			// Rebuilds the tag strings from getView to find this message's views. The lookup
			// returns null when the row is off screen.
			ProgressBar txtBar = (ProgressBar) mListView.findViewWithTag("txt_probar_" + item.getSequence());
			ImageView txtFailed = (ImageView) mListView.findViewWithTag("txt_failed_" + item.getSequence());
			// Refreshes only when both views are found. The send still goes ahead either way.
			if(txtBar != null && txtFailed != null){
				onShowStatus(item.getIsSend(), txtBar, txtFailed, listener);
			}
			mLogic.sendTextMsg(item);
			break;
		case 2: // picture
			ProgressBar picBar = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView picFailed = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if(picBar != null && picFailed != null){
				onShowStatus(item.getIsSend(), picBar, picFailed, listener);
			}
			mLogic.sendFileMsg(item);
			break;
		case 3: // audio
			ProgressBar audioBar = (ProgressBar) mListView.findViewWithTag("audio_probar_" + item.getContent());
			ImageView audioFailed = (ImageView) mListView.findViewWithTag("audio_failed_" + item.getContent());
			if(audioBar != null && audioFailed != null){
				onShowStatus(item.getIsSend(), audioBar, audioFailed, listener);
			}
			mLogic.sendFileMsg(item);
			break;
		case 5: // file
			// Must match the three tags set for MyFileType rows in getView, including the row id
			// suffix.
			ProgressBar fileBar = (ProgressBar) mListView.findViewWithTag("File_probar_" + item.getContent()+"_"+item.getRowId());
			ImageView fileFailed = (ImageView) mListView.findViewWithTag("file_failed_" + item.getContent()+"_"+item.getRowId());
			TextView failed_text = (TextView) mListView.findViewWithTag("file_failed_text_"+item.getContent()+"_"+item.getRowId());
			if(fileBar != null && fileFailed != null && failed_text!=null){
				onShowFileStatus(item, fileBar, failed_text, fileFailed);
			}
			mLogic.sendFileMsg(item);
			break;
		case 4: // location
			ProgressBar locBar = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView locFailed = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if(locBar != null && locFailed != null){
				onShowStatus(item.getIsSend(), locBar, locFailed, listener);
			}
			mLogic.onSendLocationMsg(item);
			break;
		// Share items go through the text send path, and no views are refreshed here.
		case 6: // share
			mLogic.sendTextMsg(item);
			break;
		}
	}
}
