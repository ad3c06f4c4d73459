/*
 * Shows a list of replies, with one extra footer row after the last reply. Each reply row turns a
 * reply id from ReturnsInfoLogic into a ReplyItem, looks up its creator in the app's staff data,
 * and then fills in the avatar, text, images, files, time and location. Folding long text needs a
 * width: the first width a MyTextView reports is stored, and the list is refreshed so line counts
 * can be measured and cached on each ReplyItem. A new ChildClickListener is made for each row and
 * sends taps back to the logic. The expand toggle finds its views through tags set while binding,
 * and a long press opens a dialog whose choice copies the reply text.
 */
package com.obdevan.parts.returns.info;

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
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;
import org.obdevan.glide.RoundedCornersTransformation;

public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack {

    /**
     * There are two view types, reply rows (0) and the single footer row (1). getViewTypeCount
     * must return this count so ListView only reuses a recycled view for a row of the same type.
     */
    private final static int type_count = 2;
    private final static int reply_type = 0;
    private final static int bottom_type = 1;

    private FileLogic mFileLogic;
    private DateLogic mDateLogic;
    private TeamApplication mApp;
    private ReturnsInfoActivity mActivity;
    private ReturnsInfoLogic mLogic;
    private ListView data_list;
    private LongClickDialog mLongClickDialog;
    private InfoListener listener;
    /**
     * Width reported by MyTextView, used to measure line counts. It is zero until the first
     * callback, and while it is zero reply text is not set or measured and the expand toggle stays
     * hidden.
     */
    private int textWidth;

    public InfoReplyAdapter(ReturnsInfoActivity activity, ReturnsInfoLogic logic, ListView dataList) {
        mActivity = activity;
        mLogic = logic;
        data_list = dataList;
        mApp  = (TeamApplication) mActivity.getApplication();
        listener = new InfoListener();
        mFileLogic = new FileLogic();
        mDateLogic = new DateLogic(mApp);
        // InfoListener is given to the dialog so the chosen entry comes back to onListItemDialog.
        mLongClickDialog = new LongClickDialog(activity, listener);
    }

    @Override
    public void onLineCountCallBack(MyTextView textView, int width) {
        // Only the first positive width is kept, and later reports are ignored. The refresh runs
        // getView again, so rows bound before the width was known are now measured and can fold.
        if (textWidth <= 0) {
            textWidth = width;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        return type_count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 replies getCount is 4, positions 0 to 2
        // are replies and position 3 is the footer.
        if (position == getCount() - 1) {
            return bottom_type;
        }
        return reply_type;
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
    public int getCount() {
        // one extra row for the bottom item
        return mLogic.getReplyList().size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == bottom_type) {
                // The footer's holder has no views set. It is still tagged below so that a
                // recycled footer can be read back through getTag.
                convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
            } else {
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
                holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
                holder.line_bottom_image = (ImageView) convertView.findViewById(R.id.line_bottom_image);
                // Registers this adapter so the first measured width reaches onLineCountCallBack.
                holder.content_text.setCalculateLineCountCallBack(this);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type != bottom_type) {
            onShowReply(holder, position);
            // The last reply, which sits just above the footer, swaps the normal divider for
            // line_bottom_image.
            if (position == mLogic.getReplyList().size() - 1) {
                holder.line_image.setVisibility(View.GONE);
                holder.line_bottom_image.setVisibility(View.VISIBLE);
            } else {
                holder.line_image.setVisibility(View.VISIBLE);
                holder.line_bottom_image.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void onShowReply(ViewHolder holder, int position) {
        // The position indexes the reply id list, and the id is looked up in the reply map. The
        // staff entry is used without a null check, so every creator id must be in the staff map.
        int reply_id = mLogic.getReplyList().get(position);
        ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
        // A new listener is bound each time. Because row views are recycled, this keeps taps
        // pointing at the reply shown now and not the one shown before.
        ChildClickListener mClickListener = new ChildClickListener(item, position);
        StaffItem staff = mApp.getDepartData().getStaffMap(item.getCreator_id());
        displayImage(holder.user_head_image, staff.getSurl());
        holder.name_text.setText(staff.getUname());
        holder.user_head_image.setOnClickListener(mClickListener);
        onShowContent(holder.content_text, holder.shrink_text, item);
        onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);
        onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text, holder.file_size_text, item);
        // create_time is in seconds. Multiplying by 1000L gives milliseconds as a long without int
        // overflow, for example 1,000,000,000 s becomes 1,000,000,000,000 ms.
        holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        // A latitude and longitude of both zero counts as no location. Otherwise the detail
        // address is shown, or a fixed placeholder label when the address is empty.
        if (item.getLatitude() == 0 && item.getLongitude() == 0) {
            holder.location_text.setVisibility(View.GONE);
        } else {
            holder.location_text.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getDetail_addr())) {
                holder.location_text.setText("未知路段");
            } else {
                holder.location_text.setText(item.getDetail_addr());
            }
        }
        holder.location_text.setOnClickListener(mClickListener);
        holder.shrink_text.setOnClickListener(mClickListener);
        holder.file_layout.setOnClickListener(mClickListener);
        holder.content_text.setOnLongClickListener(mClickListener);
    }

    /**
     * Loads an attachment picture. The same default drawable is used when the url is null
     * (fallback) and when loading fails, and SOURCE caching keeps the downloaded original on disk.
     */
    private void displayPicImage(ImageView pic_image, String url, int defaltDrawabel) {
        Glide.with(mActivity).load(url)
                .fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    /**
     * Loads an avatar with rounded corners. The default head image is shown while loading, for a
     * null url, and on error.
     */
    private void displayImage(ImageView pic_image, String imageUrl) {
        Glide.with(mActivity).load(imageUrl)
                .placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default).crossFade().bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    private void onShowContent(MyTextView content_text, TextView shrink_text, ReplyItem item) {
        // Tags carrying the reply id let ChildClickListener find these views later with
        // findViewWithTag. Recycled views are re-tagged on every bind, so each tag names the reply
        // shown now.
        content_text.setTag("textView" + item.getReply_id());
        shrink_text.setTag("shrink" + item.getReply_id());
        String text = item.getContent();
        // Text is shown when the reply has non-blank text or mentions at least one user, even if
        // the text itself is empty.
        if ((text != null && text.trim().length() != 0) || (item.getUserList().size() > 0)) {
            content_text.setVisibility(View.VISIBLE);
            if ( textWidth > 0) {
                // The plain text is set first and the clickable user names are appended to it. The
                // combined CharSequence is then cached on the item so the expand toggle can
                // restore it without building it again.
                content_text.setText(item.getContent());
                onShowRelateUser(content_text, item);
                item.setContentCs(content_text.getText());
                CharSequence content = item.getContentCs();
                int lineCount = item.getLine_count();
                // Lines are measured once per item at textWidth and the count is cached. A cached
                // positive count skips measuring on later binds.
                if (content != null && content.length() > 0 && lineCount <= 0) {
                    lineCount = content_text.createWorkingLayout(content, textWidth).getLineCount();
                    item.setLine_count(lineCount);
                }
                // Text longer than five lines gets the toggle, and isShrink true means expanded.
                // For example, 7 lines that are not expanded show 5 lines and the expand label.
                if (lineCount > 5) {
                    shrink_text.setVisibility(View.VISIBLE);
                    if (item.isShrink()) {
                        content_text.setMaxLines(Integer.MAX_VALUE);
                        shrink_text.setText(R.string.content_retract);
                    } else {
                        content_text.setMaxLines(5);
                        shrink_text.setText(R.string.content_expand);
                    }
                } else {
                    shrink_text.setVisibility(View.GONE);
                }
                content_text.setText(item.getContentCs());
            } else {
                shrink_text.setVisibility(View.GONE);
            }
        } else {
            content_text.setVisibility(View.GONE);
            shrink_text.setVisibility(View.GONE);
        }
    }

    private void onShowRelateUser(TextView contentText, ReplyItem item) {
        // Each mentioned user is appended as a span covering that user's whole display name.
        for (int i = 0; i < item.getUserList().size(); i++) {
            UserItem user = item.getUserList().get(i);
            UserNameClickableSpan span = new UserNameClickableSpan(mActivity, user);
            String name = span.getClickStr();
            SpannableString ss = new SpannableString(name); // 这个str为你执行clickablespan的一条TextView中显示的string
            ss.setSpan(span, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentText.append(ss);// 将str添加在原有的text后面
        }
        // LinkMovementMethod is needed for the appended ClickableSpans to receive taps.
        contentText.append(" ");
        contentText .setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onShowImage(ImageView one_pic_image, View pic_include, ReplyItem item, ChildClickListener mClickListener) {
        // With several images a 3x3 grid shows the small urls of the first nine. Slots past the
        // count are cleared and hidden, so 4 images show slots 0 to 3 and hide 4 to 8. A single
        // image uses its big url in its own view, sized by onShowLayoutParams, and with no images
        // both views are hidden.
        if (item.getImageListSize() > 1) {
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            int[] resIds = new int[]{R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
                    R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
                    R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
            for (int i = 0; i < 9; i++) {
                ImageView more_image = (ImageView) pic_include.findViewById(resIds[i]);
                // Every grid slot gets the listener, and ChildClickListener maps the slot id to
                // image index 0 to 8.
                more_image.setOnClickListener(mClickListener);
                if (i < item.getImageListSize()) {
                    more_image.setVisibility(View.VISIBLE);
                    displayPicImage(more_image, item.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
                } else {
                    displayPicImage(more_image, "", R.drawable.pic_down_default);
                    more_image.setVisibility(View.GONE);
                }
            }
        } else if (item.getImageListSize() == 1) {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.VISIBLE);
            one_pic_image.setOnClickListener(mClickListener);
            displayPicImage(one_pic_image, item.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
            onShowLayoutParams(one_pic_image, item.getImageListItem(0).getWidth(), item.getImageListItem(0).getHeight());
        } else {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the image into a 400x400 box, keeping its shape, by taking the smaller scale factor.
     * For 800x400 the factors are 0.5 and 1.0, so it becomes 400x200. A 100x50 image gets 4 and 8,
     * so it is enlarged to 400x200. The layout params must be LinearLayout.LayoutParams.
     */
    private void onShowLayoutParams(ImageView one_pic_image, int width, int height) {
        float screen_w = 400;
        float screen_h = 400;
        float scale_w = screen_w / width;
        float scale_h = screen_h / height;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) one_pic_image.getLayoutParams();
        scale_w = Math.min(scale_w, scale_h);
        params.width = (int) (scale_w * width);
        params.height = (int) (scale_w * height);
        one_pic_image.setLayoutParams(params);
    }

    private void onShowFile(LinearLayout file_layout, ImageView logo_image,
                            TextView name_text, TextView size_text, ReplyItem item) {
        // No files hides the block. One file shows an icon for its type, its name and its
        // formatted size. Several files show the combined icon, a count message and the total
        // size.
        if (item.getFileListSize() <= 0) {
            file_layout.setVisibility(View.GONE);
        } else {
            file_layout.setVisibility(View.VISIBLE);
            if (item.getFileListSize() == 1) {
                FileItemData file = item.getFileListItem(0);
                // Type codes 0 to 3 choose the doc, xls, ppt and pdf icons, and any other code
                // uses the generic icon.
                switch (file.getFileType()) {
                    case 0:
                        logo_image.setImageResource(R.drawable.file_type_logo_doc);
                        break;
                    case 1:
                        logo_image.setImageResource(R.drawable.file_type_logo_xls);
                        break;
                    case 2:
                        logo_image.setImageResource(R.drawable.file_type_logo_ppt);
                        break;
                    case 3:
                        logo_image.setImageResource(R.drawable.file_type_logo_pdf);
                        break;
                    default:
                        logo_image.setImageResource(R.drawable.file_type_logo_other);
                        break;
                }
                name_text.setText(file.getFileName());
                size_text.setText(mFileLogic.getFormetFileSize(file.getFileSize()));
            } else {
                logo_image.setImageResource(R.drawable.file_type_logo_all);
                String name = mApp.getString(R.string.file_num_tips, item.getFileListSize());
                name_text.setText(name);
                // The sizes of all attached files are added up in a long before formatting.
                long size = 0;
                for (int i = 0; i < item.getFileListSize(); i++) {
                    FileItemData file = item.getFileListItem(i);
                    size += file.getFileSize();
                }
                size_text.setText(mFileLogic.getFormetFileSize(size));
            }
        }
    }

    /**
     * Footer rows leave every field null, which is why getView only touches these fields for reply
     * rows.
     */
    private class ViewHolder {
        ImageView user_head_image;
        TextView name_text;
        MyTextView content_text;
        TextView shrink_text;
        ImageView one_pic_image;
        TextView location_text;
        LinearLayout file_layout;
        ImageView file_logo_image;
        TextView file_name_text;
        TextView file_size_text;
        TextView time_text;
        ImageView line_image;
        ImageView line_bottom_image;
        View pic_include;
    }

    class InfoListener implements LongClickDialog.OnListItemDialogListener {
        @Override
        public void onListItemDialog(long position, int arg1, String content) {
            // position is the row index that onLongClick passed to the dialog. The plain content
            // string is copied, without the appended user names.
            int id = mLogic.getReplyList().get((int) position);
            ReplyItem item = mLogic.getReplyData().getReplyMap(id);
            AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
        }
    }

    class ChildClickListener implements View.OnClickListener, View.OnLongClickListener {

        private ReplyItem item;
        private int index;

        public ChildClickListener(ReplyItem item, int index) {
            this.item = item;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id chooses the action. The item and index are those of the row
            // that was bound when this listener was made.
            switch (v.getId()) {
                case R.id.user_head_image :
                    mLogic.onGotUser(item);
                    break;
                case R.id.shrink_text :
                    // The views are found by reply-id tag instead of stored references. If the row
                    // has scrolled out of view, the lookup returns null and nothing changes, not
                    // even the shrink flag.
                    MyTextView contentText = (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
                    TextView shrinkText = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
                    if (contentText != null && shrinkText != null) {
                        // The text is reset from the cached content before setMaxLines.
                        // setSelection then scrolls so this reply is at the top, since a reply's
                        // index equals its list position.
                        item.setShrink(!item.isShrink());
                        contentText.setText(item.getContentCs());
                        if (item.isShrink()) {
                            contentText.setMaxLines(Integer.MAX_VALUE);
                            shrinkText.setText(R.string.content_retract);
                        } else {
                            contentText.setMaxLines(5);
                            shrinkText.setText(R.string.content_expand);
                        }
                        data_list.setSelection(index);
                    }
                    break;
                case R.id.file_layout:
                    mLogic.onGotShowFile(item);
                    break;
                case R.id.location_text:
                    mLogic.onGotLocation(item);
                    break;
                // The single-image view and the first grid slot both open image index 0.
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
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The dialog is shown with the row index as its position, so InfoListener can find the
            // reply again.
            ListDialogData data = new ListDialogData();
            data.setTitle("配件");
            data.addNameList(4);
            mLongClickDialog.onShowDialog(index, data);
            return false;
        }
    }
}
