/*
 * Drives a ListView of replies: one row for each reply id in mLogic.getReplyList(), then one extra
 * bottom row. Each reply row shows the creator's avatar and name, collapsible text, either one
 * large image or a grid of up to nine, a file summary and the creation time. Collapsing depends on
 * textWidth, which stays 0 until MyTextView reports a width through the line-count callback; that
 * callback refreshes the list so rows can measure their line counts. Taps go through a
 * ChildClickListener made for each row, which calls into mLogic. A long press opens
 * LongClickDialog, whose choice InfoListener handles.
 */
package com.obdevan.cus.info;

import android.text.Layout;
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
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;
import org.obdevan.glide.RoundedCornersTransformation;

public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

	private ListView data_list;
	private CusInfoActivity mActivity;
	private CusInfoLogic mLogic;
	private DateLogic mDateLogic;

	private FileLogic mFileLogic;

	private LongClickDialog mLongClickDialog;

	private TeamApplication mApp;

	private InfoListener listener;
	
	/**
	 * View type ids must run from 0 to getViewTypeCount() - 1, so type_count is derived as
	 * bottom_type + 1, which is 2.
	 */
	private static final int reply_type = 0;
	private static final int bottom_type = 1;
	private static final int type_count = bottom_type + 1;

	/**
	 * Width passed to createWorkingLayout when measuring line counts; 0 means no width is known
	 * yet and content rows skip measuring.
	 */
	private int textWidth;

	public InfoReplyAdapter(CusInfoActivity mActivity,CusInfoLogic mLogic, ListView data_list){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		mApp = (TeamApplication) mActivity.getApplication();

		listener = new InfoListener();

		mFileLogic = new FileLogic();
		mDateLogic = new DateLogic(mApp);

		mLongClickDialog = new LongClickDialog(mActivity, listener);
	}
	
	/**
	 * Stores the width from the first callback that brings a positive value and ignores the rest;
	 * notifyDataSetChanged then re-binds the rows so onShowContent can measure and set up the
	 * expand toggle.
	 */
	@Override
	public void onLineCountCallBack(MyTextView myTextView, int width) {
		if(textWidth > 0){
			return;
		}
		textWidth = width;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the bottom row: with 3 replies getCount is 4, so position 3 is
		// bottom_type and positions 0 to 2 are replies.
		if(position == getCount() - 1){
			return bottom_type;
		}else{
			return reply_type;
		}
	}

	@Override
	public int getCount() {
		// The extra 1 is the bottom row; with an empty reply list the count is 1 and only the
		// bottom row appears.
		return mLogic.getReplyList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data straight from mLogic by position in getView, so getItem and
		// getItemId carry no data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int currentType = getItemViewType(position);
		
		// Each recycled view keeps the holder set here; because the adapter reports two view
		// types, a view is only reused for a row of the same type. A bottom row's holder has only
		// null fields and is never bound.
		if(convertView == null){
			holder = new ViewHolder();
			switch (currentType) {
			case bottom_type:
				convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
				break;
			default:
				convertView = View.inflate(mActivity, R.layout.list_order_reply_item, null);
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

				// Any content view can report its width, but onLineCountCallBack keeps only the
				// first positive one.
				holder.content_text.setCalculateLineCountCallBack(this);
				// The location line is hidden once when the view is inflated and is never shown
				// again by this adapter.
				holder.location_text.setVisibility(View.GONE);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch(currentType){
		case reply_type:
			onShowReply(holder, position);
			break;
		default:
			break;
		}
		return convertView;
	}

	private void onShowReply(ViewHolder holder, int position){
		// Position indexes the reply list directly; this is valid because only reply rows,
		// positions 0 to size - 1, reach here.
		int reply_id = mLogic.getReplyList().get(position);
		ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
		// A new listener holds this row's item and position, so taps on a recycled view act on the
		// reply now bound to it.
		ChildClickListener mClickListener = new ChildClickListener(item, position);

		StaffItem staffItem = mApp.getDepartData().getStaffMap(item.getCreator_id());

		displayImage(holder.user_head_image, staffItem.getSurl());
		holder.name_text.setText(staffItem.getUname());
		holder.user_head_image.setOnClickListener(mClickListener);

		onShowContent(holder.content_text, holder.shrink_text, item);
		onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);
        onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text, holder.file_size_text, item);

		// Creation time is stored in seconds. The cast to long before multiplying by 1000 avoids
		// int overflow: 1,500,000,000 s becomes 1,500,000,000,000 ms, which is beyond int range.
		holder.time_text.setText(mDateLogic.getDate(((long)item.getCreate_time()) * 1000L, "yyyy-MM-dd HH:mm"));

		// Listeners are set again on every bind because the view may have belonged to another
		// reply before.
		holder.shrink_text.setOnClickListener(mClickListener);
		holder.file_layout.setOnClickListener(mClickListener);
		holder.content_text.setOnLongClickListener(mClickListener);
	}

	private void displayPicImage(ImageView pic_image, String url, int defultRes){
		// Loads a reply picture, showing pic_down_default when the url is null or fails, and
		// caches the source data on disk.
		Glide.with(mActivity).load(url)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	private void displayImage(ImageView pic_image, String url){
		// Loads an avatar with user_head_default as placeholder, fallback and error image, cropped
		// by a rounded-corner transformation.
		Glide.with(mActivity).load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	private void onShowContent(MyTextView mTextView, TextView shrink_text, ReplyItem mItem){

		// The tags join a prefix with the reply id, for example "textView42" and "shrink42", so
		// ChildClickListener can find this row's views later through data_list.findViewWithTag.
		mTextView.setTag("textView" + mItem.getReply_id());
		shrink_text.setTag("shrink" + mItem.getReply_id());

		// The text area is hidden only when the content is null or blank and the user list is also
		// empty.
		if((mItem.getContent() == null || mItem.getContent().trim().length() == 0) && mItem.getUserList().size() <= 0){
			mTextView.setVisibility(View.GONE);
			shrink_text.setVisibility(View.GONE);
		}else{
			mTextView.setVisibility(View.VISIBLE);
			// Without a known width no line count can be measured, so the expand toggle stays
			// hidden until onLineCountCallBack triggers a re-bind.
			if(textWidth <= 0){
				shrink_text.setVisibility(View.GONE);
			}else{
				mTextView.setText(mItem.getContent());
				// The CharSequence the view holds after setText is cached on the item; the toggle
				// in ChildClickListener shows this same value again.
				mItem.setContentCs(mTextView.getText());
				CharSequence charSequence = mItem.getContentCs();
				int line_count = mItem.getLine_count();
				// The line count is measured once for each item and cached; 0 or less means it has
				// not been measured yet.
				if(charSequence != null && charSequence.length() > 0 && line_count <= 0){
					Layout layout = mTextView.createWorkingLayout(charSequence, textWidth);
					line_count = layout.getLineCount();
					mItem.setLine_count(line_count);
				}
				// Only text longer than five lines gets the toggle. isShrink true means fully
				// expanded with the retract label; false caps the text at 5 lines with the expand
				// label. For example, 8 lines with isShrink false shows 5 lines and "expand".
				if(line_count > 5){
					shrink_text.setVisibility(View.VISIBLE);
					if(mItem.isShrink()){
						mTextView.setMaxLines(Integer.MAX_VALUE);
						shrink_text.setText(R.string.content_retract);
					}else{
						mTextView.setMaxLines(5);
						shrink_text.setText(R.string.content_expand);
					}
				}else{
					shrink_text.setVisibility(View.GONE);
				}
                mTextView.setText(mItem.getContentCs());
			}
		}
	}

	private void onShowImage(ImageView one_pic_image, View pic_include,
							 ReplyItem item, ChildClickListener mClickListener){
		// More than one image uses the 3x3 grid, with small urls. For 4 images, cells 0 to 3 are
		// shown and cells 4 to 8 hidden. Images beyond the ninth are never shown, because the loop
		// covers only the nine cells.
		if(item.getImageListSize()> 1){
			//显示多图布局
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] imageRes = new int[]{R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			for(int i = 0; i < imageRes.length; i ++){
				ImageView position_pic_image = (ImageView) pic_include.findViewById(imageRes[i]);
				// Every cell gets the listener; onClick maps each cell id to its image index.
				position_pic_image.setOnClickListener(mClickListener);
				if(i < item.getImageListSize()){
					position_pic_image.setVisibility(View.VISIBLE);
					displayPicImage(position_pic_image, item.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
				}else{
					displayPicImage(position_pic_image, "", R.drawable.pic_down_default);
					position_pic_image.setVisibility(View.GONE);
				}
			}
		}else if(item.getImageListSize() == 1){
			//显示一张图片
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(mClickListener);
			displayPicImage(one_pic_image, item.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
			// A single image uses the big url and is sized to fit a 400 by 400 box.
			onShowLayoutParams(one_pic_image, item.getImageListItem(0).getWidth(), item.getImageListItem(0).getHeight());
		}else{
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	private void onShowLayoutParams(ImageView one_pic_image, int width, int height){
		// The smaller scale keeps the aspect ratio and makes the longer side 400. An 800x600 image
		// gives 0.5 and 0.667, so 0.5, and becomes 400x300. A 200x100 image gives 2.0 and is
		// enlarged to 400x200.
		float scale_w = 400.0f  / width;
		float scale_h = 400.0f  / height;
		float scale = Math.min(scale_w, scale_h);
		// The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) one_pic_image.getLayoutParams();
		params.width = (int)(scale * width);
		params.height = (int)(scale * height);
		one_pic_image.setLayoutParams(params);
	}

	private void onShowFile(LinearLayout file_layout, ImageView file_logo_image, TextView file_name_text, TextView file_size_text, ReplyItem item) {
		// One file shows a type icon for codes 0 to 3 (doc, xls, ppt, pdf) or a generic icon for
		// any other code, plus the file's name and size. Several files show a combined icon, a
		// count message and the summed size.
		if(item.getFileListSize() <= 0){
			file_layout.setVisibility(View.GONE);
		}else{
			file_layout.setVisibility(View.VISIBLE);
			if(item.getFileListSize() == 1){
				FileItemData fileItem = item.getFileListItem(0);
				switch (fileItem.getFileType()) {
					case 0:
						file_logo_image.setImageResource(R.drawable.file_type_logo_doc);
						break;
					case 1:
						file_logo_image.setImageResource(R.drawable.file_type_logo_xls);
						break;
					case 2:
						file_logo_image.setImageResource(R.drawable.file_type_logo_ppt);
						break;
					case 3:
						file_logo_image.setImageResource(R.drawable.file_type_logo_pdf);
						break;
					default:
						file_logo_image.setImageResource(R.drawable.file_type_logo_other);
				}
				file_name_text.setText(fileItem.getFileName());
				file_size_text.setText(mFileLogic.getFormetFileSize(fileItem.getFileSize()));
			}else{
				file_logo_image.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));
				// Sizes are summed in a long, so a total above int range still adds up correctly.
				long fileSize = 0L;
				for(int i = 0; i < item.getFileListSize(); i ++){
					FileItemData fileItem = item.getFileListItem(i);
					fileSize += fileItem.getFileSize();
				}
				file_size_text.setText(mFileLogic.getFormetFileSize(fileSize));
			}
		}
	}

	/**
	 * One instance serves every tappable view in a row and decides what to do by the view's id;
	 * index is the row position.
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
			switch (v.getId()) {
                case R.id.user_head_image:	//人员头像
                    mLogic.onGotUser(item);
                    break;
                case R.id.shrink_text:	//伸缩
                    // The views are found by tag instead of being held, because the row may since
                    // have been recycled for another reply. If the row is no longer attached, the
                    // lookup gives null and the tap does nothing.
                    MyTextView textView = (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
                    TextView shrink_text = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
                    if(textView == null || shrink_text == null){
                        return;
                    }
                    // The flag is flipped first, then the same limits as in onShowContent are
                    // applied, so the label and max lines match the new state.
                    item.setShrink(!item.isShrink());
                    textView.setText(item.getContentCs());
                    if(item.isShrink()){
                        textView.setMaxLines(Integer.MAX_VALUE);
                        shrink_text.setText(R.string.content_retract);
                    }else{
                        textView.setMaxLines(5);
                        shrink_text.setText(R.string.content_expand);
                    }
                    // Moves the list to this reply's row after its height changes.
                    data_list.setSelection(index);
                    break;
                // Grid cells map row by row to image indexes 0 to 8; the single large image shares
                // index 0 with the first cell.
                case R.id.one_row_one_image:	//一行一列
                case R.id.one_pic_image:	//显示一张图片
                    mLogic.onGotShowBig(0, item);
                    break;
                case R.id.one_row_twe_image:	//一行二列
                    mLogic.onGotShowBig(1, item);
                    break;
                case R.id.one_row_tree_image:	//一行三列
                    mLogic.onGotShowBig(2, item);
                    break;
                case R.id.twe_row_one_image:	//二行一列
                    mLogic.onGotShowBig(3, item);
                    break;
                case R.id.twe_row_twe_image:	//二行二列
                    mLogic.onGotShowBig(4, item);
                    break;
                case R.id.twe_row_tree_image:	//二行三列
                    mLogic.onGotShowBig(5, item);
                    break;
                case R.id.tree_row_one_image:	//三行一列
                    mLogic.onGotShowBig(6, item);
                    break;
                case R.id.tree_row_twe_image:	//三行二列
                    mLogic.onGotShowBig(7, item);
                    break;
                case R.id.tree_row_tree_image:	//三行三列
                    mLogic.onGotShowBig(8, item);
                    break;
                case R.id.file_layout:	//文件
                    mLogic.onGotShowFile(item);
                    break;
                default:
                    break;
            }
		}

		@Override
		public boolean onLongClick(View v) {
			ListDialogData listData = new ListDialogData();
			listData.setTitle("任务");
			// The row index is passed to the dialog and comes back as the position in
			// InfoListener.
			listData.addNameList(4);
			mLongClickDialog.onShowDialog(index, listData);
			// Returning false leaves the long press marked as not consumed.
			return false;
		}
	}

	class InfoListener implements LongClickDialog.OnListItemDialogListener{

		@Override
		public void onListItemDialog(long position, int itemCode, String content) {
			// The reply content is copied to the clipboard.
			int reply_id = mLogic.getReplyList().get((int) position);
			ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
			AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
		}

	}

	/**
	 * Holds the child views of a reply row so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView name_text, time_text, location_text;
		ImageView user_head_image;
		MyTextView content_text;
		ImageView one_pic_image;
		View pic_include;
		TextView shrink_text;

		LinearLayout file_layout;
		ImageView file_logo_image;
		TextView file_name_text, file_size_text;
	}

}
