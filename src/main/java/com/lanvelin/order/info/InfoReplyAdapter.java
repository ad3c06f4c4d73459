/*
 * Feeds a ListView with one row for each reply key in OrderInfoLogic's reply list, plus one footer
 * row at the end. Each reply row resolves its key to a ReplyItem and fills in the creator's avatar
 * and name, the text with clickable mentioned-user names, the images, the files, the time and the
 * location. Text is only measured and given its expand toggle after the content view reports its
 * width through the line-count callback, which triggers a full redraw. A ChildClickListener made
 * for each row sends taps to OrderInfoLogic. The expand toggle finds the row's views by tag in the
 * list, and a long press opens a dialog whose choice copies the reply text through InfoListener.
 */
package com.lanvelin.order.info;

import android.text.SpannableString;
import android.text.Spanned;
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

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;
import org.obdevan.glide.RoundedCornersTransformation;

public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack {

	private static final int type_count = 2;
	private static final int reply_type = 0;
	private static final int bottom_type = 1;

	/**
	 * Stays 0 until the first positive width arrives in onLineCountCallBack. While it is 0,
	 * onShowContent shows the content view but skips text setup and hides the expand toggle.
	 */
	private int textWidth;

	/**
	 * Used by the expand toggle to find a row's views by tag and to scroll to that row.
	 */
	private ListView data_list;

	private TeamApplication mApp;
	private FileLogic mFileLogic;
	private OrderInfoActivity mActivity;
	private DateLogic mDateLogic;
	private OrderInfoLogic mLogic;
	private LongClickDialog mLongClickDialog;

	private InfoListener listener;

	public InfoReplyAdapter(OrderInfoActivity mActivity, OrderInfoLogic mLogic, ListView data_list) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		mApp = (TeamApplication)mActivity.getApplication();
		listener = new InfoListener();
		mFileLogic = new FileLogic();
		mDateLogic = new DateLogic(mApp);
		mLongClickDialog = new LongClickDialog(mActivity, listener);
	}

	@Override
	public void onLineCountCallBack(MyTextView view, int textWidth) {
		// Only the first positive width is kept and later reports are ignored. The redraw makes
		// onShowContent rebind every visible row, now with a width to measure against.
		if(this.textWidth <= 0){
			this.textWidth = textWidth;
			notifyDataSetChanged();
		}
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getCount() {
		// Reply rows plus one footer, so an empty reply list still yields one row: the footer.
		return mLogic.getReplyList().size()+1;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the footer. For example, with 3 replies, positions 0 to 2 are
		// replies and position 3 is the footer.
		if(position == getCount() - 1){
			return bottom_type;
		}
		return reply_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = null;
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if(convertView == null){
			// The footer gets an empty holder whose fields stay null. They are never read, because
			// footer rows skip onShowReply.
			holder = new ViewHolder();
			if(type != bottom_type){
				view = View.inflate(mActivity, R.layout.list_order_reply_item, null);
				holder.name_text = (TextView) view.findViewById(R.id.name_text);
				holder.user_head_image = (ImageView)view.findViewById(R.id.user_head_image);
				holder.content_text = (MyTextView) view.findViewById(R.id.content_text);
				holder.shrink_text = (TextView)view.findViewById(R.id.shrink_text);
				holder.one_pic_image = (ImageView) view.findViewById(R.id.one_pic_image);
				holder.pic_include = view.findViewById(R.id.pic_include);
				holder.location_text = (TextView) view.findViewById(R.id.location_text);
				holder.file_layout = (LinearLayout) view.findViewById(R.id.file_layout);
				holder.file_logo_image = (ImageView) view.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) view.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) view.findViewById(R.id.file_size_text);
				holder.time_text = (TextView) view.findViewById(R.id.time_text);
				// Lets this content view report its width back to onLineCountCallBack.
				holder.content_text.setCalculateLineCountCallBack(this);
			}else{
				view = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
			}
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if(type != bottom_type){
			onShowReply(holder,position);
		}

		return view;
	}

	private void onShowReply(ViewHolder holder, int position) {

		// The reply list stores Integer keys, which are mapped to ReplyItem through the reply
		// data. Because the footer is excluded, position is always below the reply list size here.
		int key = (Integer) mLogic.getReplyList().get(position);
		ReplyItem item = mLogic.getReplyData().getReplyMap(key);
		// A new listener is made on every bind, capturing this item and position. It replaces the
		// listeners left on a recycled row from an earlier reply.
		ChildClickListener mClickListener = new ChildClickListener(item, position);
		StaffItem staffItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		displayImage(holder.user_head_image, staffItem.getSurl());
		// A creator id of exactly 10000 gets a fixed label instead of the staff name, but the
		// avatar is still looked up from the staff map.
		if(item.getCreator_id() == 10000){
			holder.name_text.setText("系统通知");
		}else{
			holder.name_text.setText(staffItem.getUname());
		}
		holder.user_head_image.setOnClickListener(mClickListener);

		onShowContent(holder.content_text, holder.shrink_text, item);
		onShowImage(holder.one_pic_image,holder.pic_include,item,mClickListener);
		onShowFile(holder.file_layout,holder.file_logo_image,holder.file_name_text,holder.file_size_text,item);

		// Creation time is treated as seconds and scaled by 1000; the long literal makes the
		// multiplication long-typed.
		holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000l, "yyyy-MM-dd HH:mm"));
		// Both coordinates at 0 means the reply has no location, so the label is hidden. A
		// location without an address shows a fixed placeholder text.
		if(item.getLatitude() == 0 && item.getLongitude() ==0){
			holder.location_text.setVisibility(View.GONE);
		}else{
			holder.location_text.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(item.getDetail_addr())){
			    holder.location_text.setText("未知路段");
			}else{
			    holder.location_text.setText(item.getDetail_addr());
            }
		}

		// Listeners are set on every bind, including views hidden above, so a recycled row never
		// keeps another reply's listener.
		holder.location_text.setOnClickListener(mClickListener);
		holder.shrink_text.setOnClickListener(mClickListener);
		holder.file_layout.setOnClickListener(mClickListener);
		holder.content_text.setOnLongClickListener(mClickListener);

	}

	private void displayPicImage(ImageView pic_image,final String path,int logoId) {
		Glide.with(mActivity).load(path)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

    private void displayImage(ImageView pic_image,final String path) {
        Glide.with(mActivity).load(path)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

	private void onShowContent(MyTextView content_text, TextView shrink_test, ReplyItem item) {
		// The tags include the reply id so ChildClickListener can find this reply's views through
		// data_list.findViewWithTag even after rows are recycled.
		content_text.setTag("textView"+item.getReply_id());
		shrink_test.setTag("shrink"+item.getReply_id());
		String content = item.getContent();
		// The row's text area is hidden only when the content is blank and there are no mentioned
		// users. Mentions alone still show it.
		if((content == null || content.trim().length() == 0) && item.getUserList().size() <= 0){
			content_text.setVisibility(View.GONE);
            shrink_test.setVisibility(View.GONE);
		}else{
			content_text.setVisibility(View.VISIBLE);
			if(textWidth > 0){
				// 显示文字
				content_text.setText(item.getContent());
                // Mention spans are appended after the plain text, so the cached CharSequence
                // holds both the text and the clickable names.
                onShowRelateUser(content_text, item);
				item.setContentCs(content_text.getText());
				// 判断是否需要扩展
				CharSequence contentCs = item.getContentCs();
				int line_count = item.getLine_count();
				// The line count is measured once against textWidth and cached on the item. A
				// value of 0 or less means it has not been measured yet.
				if(contentCs != null && contentCs.length() > 0 && line_count <= 0){
					line_count = content_text.createWorkingLayout(contentCs, textWidth).getLineCount();
					item.setLine_count(line_count);
				}
				// More than 5 lines shows the toggle, and isShrink true means fully expanded. For
				// example, with 8 lines and isShrink false, 5 lines are shown with the expand
				// label.
				if(line_count > 5){
					shrink_test.setVisibility(View.VISIBLE);
					if(item.isShrink()){
						content_text.setMaxLines(Integer.MAX_VALUE);
						shrink_test.setText(R.string.content_retract);
					}else{
						content_text.setMaxLines(5);
						shrink_test.setText(R.string.content_expand);
					}
				}else{
					shrink_test.setVisibility(View.GONE);
				}
                content_text.setText(item.getContentCs());
			}else{
				shrink_test.setVisibility(View.GONE);
			}
		}
	}

    private void onShowRelateUser(TextView textView,ReplyItem item) {
        // Each mentioned user adds one span covering its click string, followed by a single
        // trailing space. LinkMovementMethod is needed for taps on ClickableSpan text to be
        // delivered.
        for (int i = 0; i < item.getUserList().size(); i++) {
            UserItem userItem = item.getUserList().get(i);
            UserNameClickableSpan span = new UserNameClickableSpan(mActivity, userItem);
            String nameStr = span.getClickStr();
            SpannableString spanStr = new SpannableString(nameStr);
            spanStr.setSpan(span, 0 , nameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spanStr);
        }
        textView.append(" ");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

	private void onShowImage(ImageView one_pic_image, View pic_include, ReplyItem item, ChildClickListener mClickListener) {
		// Two or more images use the 3x3 grid with small URLs, so at most 9 are shown. Unused
		// cells get an empty load and are hidden, so a recycled cell drops its earlier picture
		// request.
		if(item.getImageListSize() > 1){
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] pic_id = {
					R.id.one_row_one_image,
					R.id.one_row_twe_image,
					R.id.one_row_tree_image,
					R.id.twe_row_one_image,
					R.id.twe_row_twe_image,
					R.id.twe_row_tree_image,
					R.id.tree_row_one_image,
					R.id.tree_row_twe_image,
					R.id.tree_row_tree_image
			};
			for (int i = 0; i < pic_id.length; i++) {
				ImageView pic_image = (ImageView) pic_include.findViewById(pic_id[i]);
				pic_image.setOnClickListener(mClickListener);
				if(i < item.getImageListSize()){
					pic_image.setVisibility(View.VISIBLE);
					displayPicImage(pic_image, item.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
				}else{
					displayPicImage(pic_image, "", R.drawable.pic_down_default);
					pic_image.setVisibility(View.GONE);
				}
			}
		}else if(item.getImageListSize() == 1){
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(mClickListener);
			displayPicImage(one_pic_image, item.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
			onShowLayoutParams(one_pic_image,item.getImageListItem(0).getWidth(),item.getImageListItem(0).getHeight());
		}else{
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/**计算调整*/
	private void onShowLayoutParams(ImageView one_pic_image, int width,int height) {
		// Scales to fit inside 400x400 while keeping the aspect ratio, and smaller images are
		// scaled up. For example, 800x600 gives min(0.5, 0.667) = 0.5, so 400x300; 200x100 gives
		// min(2, 4) = 2, so 400x200. The parent must be a LinearLayout for the cast to work.
		float w = width;
		float h = height;
		float max_width = 400;
		float max_height = 400;
		float scale_width = max_width / w;
		float scale_height = max_height / h;
		float scale = Math.min(scale_width, scale_height);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) one_pic_image.getLayoutParams();
		layoutParams.width = (int) (w * scale);
		layoutParams.height = (int) (h * scale);
		one_pic_image.setLayoutParams(layoutParams);
	}

	private void onShowFile(LinearLayout file_layout, ImageView file_logo_img, TextView file_name_text, TextView file_size_text, ReplyItem item) {
		if(item.getFileListSize() <= 0){
			file_layout.setVisibility(View.GONE);
		}else{
			file_layout.setVisibility(View.VISIBLE);
			if(item.getFileListSize() == 1){
				FileItemData fileItem = item.getFileListItem(0);
				// File type codes 0 to 3 pick specific icons, and any other code gets the generic
				// icon.
				switch (fileItem.getFileType()) {
				case 0:
					file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					file_logo_img.setImageResource(R.drawable.file_type_logo_other);
					break;
				}
				file_name_text.setText(fileItem.getFileName());
				file_size_text.setText(mFileLogic.getFormetFileSize(fileItem.getFileSize()));
			}else{
				// For several files, the row shows a count label and the sum of all file sizes,
				// added up in a long.
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));
				long size = 0;
				for (int i = 0; i < item.getFileListSize(); i++) {
					size +=  item.getFileListItem(i).getFileSize();
				}
				file_size_text.setText(mFileLogic.getFormetFileSize(size));
			}
		}
	}

	private class ViewHolder{
		TextView name_text;
		ImageView user_head_image;
		MyTextView content_text;
		TextView shrink_text;
		ImageView one_pic_image;
		View pic_include;
		TextView location_text;
		LinearLayout file_layout;
		ImageView file_logo_image;
		TextView file_name_text;
		TextView file_size_text;
		TextView time_text;
	}

	/**
	 * One instance per bound reply row. The index is both the list position and the reply list
	 * index, and it is used for scrolling and for the long-press dialog.
	 */
	class ChildClickListener implements View.OnClickListener,View.OnLongClickListener{
		private ReplyItem item;
		private int index;

		public ChildClickListener(ReplyItem item,int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			// The single image and the first grid cell both open image 0. The grid cells map in
			// row order to 0 to 8, matching the slot order in onShowImage.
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
			case R.id.location_text:
				mLogic.onGotLocation(item);
				break;
			case R.id.shrink_text:
				// Views are looked up by tag rather than kept as references because rows get
				// recycled. If either view is not currently in the list, nothing changes,
				// including the isShrink flag.
				MyTextView mTextView = (MyTextView) data_list.findViewWithTag("textView"+item.getReply_id());
				TextView shrinkView = (TextView) data_list.findViewWithTag("shrink"+item.getReply_id());
				if(mTextView != null && shrinkView != null){
					item.setShrink(!item.isShrink());
					mTextView.setText(item.getContentCs());
					if(item.isShrink()){
						mTextView.setMaxLines(Integer.MAX_VALUE);
						shrinkView.setText(R.string.content_retract);
					}else{
						mTextView.setMaxLines(5);
						shrinkView.setText(R.string.content_expand);
					}
					// Scrolls so the toggled reply is at the top after its height changes.
					data_list.setSelection(index);
				}
				break;
			case R.id.file_layout:
				mLogic.onGotShowFile(item);
				break;
			case R.id.user_head_image:
				mLogic.onGotUser(item);
				break;
			default:
				break;
			}

		}

		@Override
		public boolean onLongClick(View arg0) {

			// The row index is passed to the dialog so the selection callback can find the reply
			// again.
			ListDialogData mDialogData = new ListDialogData();
			mDialogData.setTitle("任务");
			mDialogData.addNameList(4);

			mLongClickDialog.onShowDialog(index, mDialogData);

			// Returning false leaves the long press unconsumed.
			return false;
		}

	}

	class InfoListener implements LongClickDialog.OnListItemDialogListener{

		@Override
		public void onListItemDialog(long index, int op_id, String op_name) {
			// The index is turned back into a reply key. Every choice copies the plain content,
			// ignoring op_id, so mentioned names are not included.
			int key = (Integer) mLogic.getReplyList().get((int) index);
			ReplyItem item = mLogic.getReplyData().getReplyMap(key);
			AndroidSystem mAndroidSystem = AndroidSystem.getInstance();
			mAndroidSystem.onCopyText(mActivity, item.getContent());
		}
	}

}
