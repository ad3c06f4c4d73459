/*
 * Binds replies to a ListView: one row for each reply id in mLogic.getReplyList(), then a single
 * footer row at the end. onShowReply fills a reply row by looking the reply up in the reply data
 * and its creator in the staff map, then passes the content, images and files to separate helpers.
 * Reply text is not laid out until MyTextView reports a width through onLineCountCallBack. The
 * adapter then redraws every row so replies longer than five lines can be folded. Taps and long
 * presses go through a ChildClickListener made for each row, which calls AllotInfoLogic or opens a
 * copy dialog.
 */
package com.obdevan.parts.allot.info;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.UserNameClickableSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;
import org.obdevan.glide.RoundedCornersTransformation;

/**
 * Acts as the width callback for every reply MyTextView it inflates, so the line measuring in
 * onShowContent can use the real text width.
 */
public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

	/**
	 * Reply rows are type 0 and the footer is type 1. getViewTypeCount returns 2, so the ListView
	 * recycles footer views apart from reply views.
	 */
	private static final int reply_type = 0, bottom_type = 1,
			type_count = bottom_type + 1;

	private AllotInfoActivity mActivity;
	private AllotInfoLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private FileLogic mFileLogic;

	private LongClickDialog mLongClickDialog;

	private InfoListener listener;
	private ListView data_list;
	/**
	 * Stays 0 until the first width report. While it is not positive, onShowContent skips setting
	 * the text and measuring it.
	 */
	private int textWidth;

	/**
	 * The ListView is kept so the fold toggle can find a row's views by tag after a click.
	 */
	public InfoReplyAdapter(AllotInfoActivity mActivity, AllotInfoLogic mLogic,
			ListView data_list) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		this.mApp = (TeamApplication) mActivity.getApplication();

		this.listener = new InfoListener();
		this.mFileLogic = new FileLogic();
		this.mDateLogic = new DateLogic(mApp);
		this.mLongClickDialog = new LongClickDialog(mActivity, listener);
	}

	@Override
	public void onLineCountCallBack(MyTextView textView, int width) {
		if(textWidth <= 0){
			textWidth = width;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mLogic.getReplyList().size() + 1;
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
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (position == this.getCount() - 1) {
			type = bottom_type;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		ViewHolder holder;
		// A footer row only inflates its layout. Its holder stays empty but is still set as the
		// tag, so recycling works the same way for both types.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case bottom_type:
				convertView = View.inflate(mActivity,
						R.layout.list_order_bottom_item, null);
				break;
			default:
				convertView = View.inflate(mActivity,
						R.layout.list_order_reply_item, null);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				holder.content_text = (MyTextView) convertView.findViewById(R.id.content_text);
				holder.shrink_text = (TextView) convertView.findViewById(R.id.shrink_text);
				holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
				holder.pic_include = convertView.findViewById(R.id.pic_include);
				holder.location_text = (TextView) convertView.findViewById(R.id.location_text);
				holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				holder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
				holder.line_bottom_image = (ImageView) convertView.findViewById(R.id.line_bottom_image);
				// Registers this adapter so the text view can report its width through
				// onLineCountCallBack.
				holder.content_text.setCalculateLineCountCallBack(this);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type != bottom_type) {
			onShowReply(holder, position);
			
			// The last reply shows the bottom line instead of the inner divider. Both are set on
			// every bind because the view may be recycled.
			if(position == mLogic.getReplyList().size() - 1){
				holder.line_image.setVisibility(View.GONE);
				holder.line_bottom_image.setVisibility(View.VISIBLE);
			}else{
				holder.line_image.setVisibility(View.VISIBLE);
				holder.line_bottom_image.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private void onShowReply(ViewHolder holder, int position) {
		int rid = mLogic.getReplyList().get(position);
		ReplyItem item = mLogic.getReplyData().getReplyMap(rid);

		// A new listener is made on each bind, so a recycled view always points at the reply and
		// position it now shows.
		ChildClickListener mClickListener = new ChildClickListener(item, position);
		StaffItem user = mApp.getDepartData().getStaffMap(item.getCreator_id());
		
		displayImage(holder.user_head_image, user.getSurl());
		
		holder.name_text.setText(user.getUname());
		holder.user_head_image.setOnClickListener(mClickListener);
		
		onShowContent(holder.content_text, holder.shrink_text, item);
		onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);
		onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text, holder.file_size_text, item);
		
		// Create time is in seconds. Multiplying by the long literal 1000l keeps the product in
		// long arithmetic; for example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
		holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000l, "yyyy-MM-dd HH:mm"));
		
		// Latitude and longitude both equal to 0 are treated as "no location", so the location
		// line is hidden.
		if(item.getLatitude() == 0 && item.getLongitude() == 0){
			holder.location_text.setVisibility(View.GONE);
		}else{
			holder.location_text.setVisibility(View.VISIBLE);
			
			if(TextUtils.isEmpty(item.getDetail_addr())){
				// A location with no address text shows a fixed fallback string instead of an
				// empty line.
				holder.location_text.setText("未知路段");
			}else{
				holder.location_text.setText(item.getDetail_addr());
			}
		}
		// Listeners are set even when their views are hidden. Hidden views take no clicks, so this
		// is harmless.
		holder.location_text.setOnClickListener(mClickListener);
		holder.shrink_text.setOnClickListener(mClickListener);
		holder.file_layout.setOnClickListener(mClickListener);
		holder.content_text.setOnLongClickListener(mClickListener);
	}
	
	
	/**
	 * Loads a reply picture. A null url or a failed load shows the default picture drawable, and
	 * the source data is kept in Glide's disk cache.
	 */
	private void displayPicImage(ImageView pic_image, String url, int defaltDrawabel) {
		Glide.with(mActivity)
				.load(url)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	/**
	 * Loads an avatar with a placeholder while loading and a rounded-corner transform. A null url
	 * or an error shows the default head drawable.
	 */
	private void displayImage(ImageView pic_image, String url) {
		Glide.with(mActivity)
				.load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}
	
	private void onShowContent(MyTextView content_text, TextView shrink_text, ReplyItem item) {
		// These tags let ChildClickListener find this reply's text and toggle in the ListView with
		// findViewWithTag.
		content_text.setTag("textView" + item.getReply_id());
		shrink_text.setTag("shrink" + item.getReply_id());
		String content = item.getContent();
		// The text view is shown when the content is not blank or when the reply mentions users,
		// so a reply with only mentions still shows them.
		if ((content != null && content.trim().length() != 0) || item.getUserList().size() > 0) {
			content_text.setVisibility(View.VISIBLE);
			
			// Before the width is known, the text is not set and the toggle stays hidden.
			// onLineCountCallBack later rebinds the row.
			if(textWidth > 0){
				content_text.setText(item.getContent());
				
				onShowRelateUser(content_text, item);
				// The content plus the mention spans is cached on the item, so the fold toggle can
				// reset the text without rebuilding the spans.
				item.setContentCs(content_text.getText());
				
				CharSequence cs = item.getContentCs();
				int lineCount = item.getLine_count();
				
				// Lines are measured once for each item and cached in line_count. Later binds
				// reuse the stored count instead of building a new layout.
				if(cs != null && cs.length() > 0 && lineCount <= 0){
					StaticLayout layout = (StaticLayout) content_text.createWorkingLayout(cs, textWidth);
					lineCount = layout.getLineCount();
					item.setLine_count(lineCount);
				}
				// Only text longer than 5 lines gets a toggle. isShrink true means expanded: no
				// line limit, and the toggle reads content_retract. An 8-line reply starts cut at
				// 5 lines with content_expand.
				if(lineCount > 5){
					shrink_text.setVisibility(View.VISIBLE);
					
					if(item.isShrink()){
						content_text.setMaxLines(Integer.MAX_VALUE);
						shrink_text.setText(R.string.content_retract);
					}else{
						content_text.setMaxLines(5);
						shrink_text.setText(R.string.content_expand);
					}
				}else {
					shrink_text.setVisibility(View.GONE);
				}
				content_text.setText(item.getContentCs());
			}else{
				shrink_text.setVisibility(View.GONE);
			}
		} else {
			content_text.setVisibility(View.GONE);
			shrink_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one clickable span for each mentioned user after the content. The LinkMovementMethod
	 * is needed so taps reach the ClickableSpans.
	 */
	private void onShowRelateUser(TextView contentText, ReplyItem item) {
		for(int i = 0; i < item.getUserList().size(); i++){
			UserItem relate = item.getUserList().get(i);
			UserNameClickableSpan mClickableSpan=new UserNameClickableSpan(mActivity,relate);
			String str = mClickableSpan.getClickStr();
			SpannableString mSpannableString=new SpannableString(str);
			mSpannableString.setSpan(mClickableSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			contentText.append(mSpannableString);
		}
		contentText.append(" ");
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void onShowImage(ImageView pic_image, View item_include,
			ReplyItem item, ChildClickListener mClickListener) {
		
		// Two or more images use the 3x3 grid, and the single-image view is hidden.
		if (item.getImageListSize() > 1) {
			pic_image.setVisibility(View.GONE);
			item_include.setVisibility(View.VISIBLE);
			// The nine slots are in reading order, and the array index matches the index
			// ChildClickListener passes to onGotShowBig. Images past the ninth are not shown.
			int[] ids = { R.id.one_row_one_image, R.id.one_row_twe_image,
					R.id.one_row_tree_image, R.id.twe_row_one_image,
					R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image, R.id.tree_row_twe_image,
					R.id.tree_row_tree_image };
			for (int i = 0; i < ids.length; i++) {
				ImageView image = (ImageView) item_include
						.findViewById(ids[i]);
				image.setOnClickListener(mClickListener);
				if(i < item.getImageListSize()){
					image.setVisibility(View.VISIBLE);
					displayPicImage(image, item.getImageListItem(i).getSmall_pic_url(),
							R.drawable.pic_down_default);
				}else{
					// An empty slot gets a load with "" so any image left from a recycled row is
					// replaced, and then the slot is hidden.
					displayPicImage(image, "",	R.drawable.pic_down_default);
					image.setVisibility(View.GONE);
				}
			}
		} else if(item.getImageListSize() == 1){
			item_include.setVisibility(View.GONE);
			pic_image.setVisibility(View.VISIBLE);
			pic_image.setOnClickListener(mClickListener);

			// A single image uses the big picture url, and its view is sized from the image's own
			// width and height.
			displayPicImage(pic_image, item.getImageListItem(0).getBig_pic_url(),
					R.drawable.pic_down_default);
			onShowLayoutParams(pic_image, item.getImageListItem(0).getWidth(), item.getImageListItem(0).getHeight());
		} else {
			item_include.setVisibility(View.GONE);
			pic_image.setVisibility(View.GONE);
		}
	}

	// Scales the image size to fit a 400x400 box, keeping its aspect ratio
	private void onShowLayoutParams(ImageView pic_image, int p_w, int p_h) {
		// For example, 800x200 gives min(0.5, 2) = 0.5, so the view is 400x100. A 100x50 image
		// gives min(4, 8) = 4 and becomes 400x200, so small images are enlarged.
		float scale = 400f;
		float scale_w = scale / p_w;
		float scale_h = scale / p_h;
		float scale_wh = Math.min(scale_w, scale_h);
		int width = (int) (p_w * scale_wh);
		int height = (int) (p_h * scale_wh);

		// The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pic_image
				.getLayoutParams();
		lp.width = width;
		lp.height = height;
		pic_image.setLayoutParams(lp);
	}

	private void onShowFile(LinearLayout file_layout, ImageView file_logo, TextView f_logo_text, 
			TextView f_size_text, ReplyItem item) {
		
		// The file row is hidden when the reply has no files.
		if (item.getFileListSize() <= 0) {
			file_layout.setVisibility(View.GONE);
		} else {
			file_layout.setVisibility(View.VISIBLE);
			if (item.getFileListSize() == 1) {
				FileItemData fileItem = item.getFileListItem(0);
				int fileType = fileItem.getFileType();
				// File type codes 0 to 3 each get their own logo, and every other code gets the
				// generic logo.
				switch (fileType) {
				case 0:
					file_logo.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					file_logo.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					file_logo.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					file_logo.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					file_logo.setImageResource(R.drawable.file_type_logo_other);
					break;
				}

				f_logo_text.setText(fileItem.getFileName());
				f_size_text.setText(mFileLogic.getFormetFileSize(fileItem.getFileSize()));
			} else {
				// For several files, the row shows the "all" logo, a count text and the summed
				// size instead of one file's details.
				file_logo.setImageResource(R.drawable.file_type_logo_all);
				f_logo_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));

				// Sizes are summed in a long, so the total does not depend on the size of each
				// single file.
				long fileSize = 0l;
				for (int i = 0; i < item.getFileListSize(); i++) {
					fileSize += item.getFileListItem(i).getFileSize();
				}
				f_size_text.setText(mFileLogic.getFormetFileSize(fileSize));
			}
		}
	}

	/**
	 * Holds the reply and its list position for one row, and routes clicks by view id.
	 */
	class ChildClickListener implements View.OnClickListener, View.OnLongClickListener{

		private ReplyItem item;
		private int index;

		public ChildClickListener(ReplyItem item, int index){
			this.item = item;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Grid slots map to image indexes 0 to 8, and the single-image view also opens index
			// 0.
			switch (v.getId()) {
			case R.id.file_layout:
				mLogic.onGotShowFile(item);
				break;
			case R.id.location_text:
				mLogic.onGotLocation(item);
				break;
			case R.id.user_head_image:
				mLogic.onGotUser(item);
				break;
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				mLogic.onGotShowBig(0, item);
				break;
			case R.id.one_row_twe_image:
				mLogic.onGotShowBig(1, item);
				break;
			case R.id.one_row_tree_image:
				mLogic.onGotShowBig(2, item);
				break;
			case R.id.twe_row_one_image:
				mLogic.onGotShowBig(3, item);
				break;
			case R.id.twe_row_twe_image:
				mLogic.onGotShowBig(4, item);
				break;
			case R.id.twe_row_tree_image:
				mLogic.onGotShowBig(5, item);
				break;
			case R.id.tree_row_one_image:
				mLogic.onGotShowBig(6, item);
				break;
			case R.id.tree_row_twe_image:
				mLogic.onGotShowBig(7, item);
				break;
			case R.id.tree_row_tree_image:
				mLogic.onGotShowBig(8, item);
				break;
			case R.id.shrink_text:
				// Views are found by the reply's tag instead of being held, because rows are
				// recycled. If this reply's row is no longer in the list, the click changes
				// nothing.
				MyTextView textView = (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
				TextView shrinkTextView = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
				if(textView == null || shrinkTextView == null){
					return;
				}
				// Flips the fold state and applies it at once. The cached text is set again so the
				// new line limit takes effect.
				item.setShrink(!item.isShrink());
				textView.setText(item.getContentCs());
				if(item.isShrink()){
					textView.setMaxLines(Integer.MAX_VALUE);
					shrinkTextView.setText(R.string.content_retract);
				}else {
					textView.setMaxLines(5);
					shrinkTextView.setText(R.string.content_expand);
				}
				// Scrolls the list so the toggled reply is at the top.
				data_list.setSelection(index);
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			ListDialogData data = new ListDialogData();
			data.setTitle("配件");
			data.addNameList(0x04);
			mLongClickDialog.onShowDialog(index, data);
			return false;
		}
	}
	
	/**
	 * Treats the dialog's id as a position in the reply list and copies that reply's plain
	 * content.
	 */
	class InfoListener implements LongClickDialog.OnListItemDialogListener {
		@Override
		public void onListItemDialog(long id, int index, String tag) {
			int rid = mLogic.getReplyList().get((int) id);
			ReplyItem item = mLogic.getReplyData().getReplyMap(rid);
			AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
		}
	}
	
	/**
	 * Only reply rows fill these fields. A footer row's holder leaves them all null.
	 */
	private class ViewHolder {
		MyTextView content_text;
		TextView name_text, time_text, location_text, file_name_text,
				file_size_text, shrink_text;

		ImageView user_head_image, file_logo_image, one_pic_image, line_image, line_bottom_image;
		
		View pic_include;
		LinearLayout file_layout;
	}
}
