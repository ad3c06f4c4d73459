/*
 * Feeds a ListView with one row per reply id held by StorageInfoLogic, plus one footer row after
 * them. Each reply row looks up its ReplyItem by id and the creator's StaffItem, then fills
 * avatar, name, text with appended user-name spans, images (a single scaled picture or a nine-slot
 * grid), a file summary, time and location. Text folding depends on textWidth, which stays 0 until
 * a MyTextView reports its width through onLineCountCallBack; that report triggers a refresh so
 * rows can measure their line count. A ChildClickListener created per bound row sends taps to
 * StorageInfoLogic and toggles folding by finding the row's views through tags set during binding.
 * A long press on the text opens LongClickDialog, whose selection reaches InfoListener and copies
 * the reply text.
 */
package com.obdevan.parts.storage.info;

import android.text.Spannable;
import android.text.SpannableString;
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
     * View type ids returned by getItemViewType; type_count must equal the number of distinct ids
     * so ListView recycles reply rows and footer rows separately.
     */
    private final static int reply_type = 0;
    private final static int bottom_type = 1;
    private final static int type_count = 2;

    private StorageInfoActivity mActivity;
    private StorageInfoLogic mLogic;
    private TeamApplication mApp;
    private ListView data_list;

    private InfoListener listener;
    private FileLogic mFileLogic;
    private DateLogic mDateLogic;

    private LongClickDialog mLongClickDialog;
    /**
     * Width in pixels used to measure reply text; 0 means no MyTextView has reported yet, and
     * while it is 0 onShowContent skips setting the text.
     */
    private int textWidth;

    public InfoReplyAdapter(StorageInfoActivity activity, StorageInfoLogic logic, ListView data_list) {
        mActivity = activity;
        mLogic = logic;
        this.data_list = data_list;

        mApp = (TeamApplication) mActivity.getApplication();
        listener = new InfoListener();

        mFileLogic = new FileLogic();
        mDateLogic = new DateLogic(mApp);

        mLongClickDialog = new LongClickDialog(activity, listener);
    }

    @Override
    public void onLineCountCallBack(MyTextView textView, int textWidth) {
        // Only a report arriving while no positive width is stored is kept; later reports are
        // ignored. notifyDataSetChanged rebinds the visible rows so they take the measuring branch
        // in onShowContent.
        if (this.textWidth <= 0) {
            this.textWidth = textWidth;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One extra row for the footer, so an empty reply list still yields a count of 1.
        return mLogic.getReplyList().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved by position through the logic's reply list, so item and id lookups are
        // not used.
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
        // the last row is the footer
        if (position == getCount() - 1) {
            return bottom_type;
        }
        return reply_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because convertView is only ever handed back for a row of the same view type, a recycled
        // view already has the right layout and holder.
        int type = getItemViewType(position);
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            // Footer rows keep an empty ViewHolder; none of its fields are set and they are never
            // read.
            if (type == bottom_type) {
                view = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
            } else {
                view = View.inflate(mActivity, R.layout.list_order_reply_item, null);
                holder.name_text = (TextView) view.findViewById(R.id.name_text);
                holder.user_head_image = (ImageView) view.findViewById(R.id.user_head_image);
                holder.content_text = (MyTextView) view.findViewById(R.id.content_text);
                holder.shrink_text = (TextView) view.findViewById(R.id.shrink_text);
                holder.one_pic_image = (ImageView) view.findViewById(R.id.one_pic_image);
                holder.pic_include = view.findViewById(R.id.pic_include);
                holder.location_text = (TextView) view.findViewById(R.id.location_text);
                holder.file_layout = (LinearLayout) view.findViewById(R.id.file_layout);
                holder.file_logo_image = (ImageView) view.findViewById(R.id.file_logo_img);
                holder.file_name_text = (TextView) view.findViewById(R.id.file_name_text);
                holder.file_size_text = (TextView) view.findViewById(R.id.file_size_text);
                holder.time_text = (TextView) view.findViewById(R.id.time_text);
                holder.line_image = (ImageView) view.findViewById(R.id.line_image);
                holder.line_bottom_image = (ImageView) view.findViewById(R.id.line_bottom_image);

                // Lets any reply text view report its width back to onLineCountCallBack.
                holder.content_text.setCalculateLineCountCallBack(this);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (type != bottom_type) {
            onShowReply(holder, position);
            // The last reply row swaps the regular divider for the bottom one; with 3 replies,
            // position 2 shows line_bottom_image and position 3 is the footer.
            if (position == mLogic.getReplyList().size() - 1) {
                holder.line_image.setVisibility(View.GONE);
                holder.line_bottom_image.setVisibility(View.VISIBLE);
            } else {
                holder.line_image.setVisibility(View.VISIBLE);
                holder.line_bottom_image.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private void onShowReply(ViewHolder holder, int index) {
        // Position maps to a boxed reply id in the logic's list, which is then used as the key
        // into the reply map.
        int replyId = (Integer) mLogic.getReplyList().get(index);
        ReplyItem item = mLogic.getReplyData().getReplyMap(replyId);
        // A fresh listener per bind captures this row's item and index and replaces the listeners
        // left on a recycled view.
        ChildClickListener mClickListener = new ChildClickListener(item, index);
        StaffItem sItem = mApp.getDepartData().getStaffMap(item.getCreator_id());

        displayImage(holder.user_head_image, sItem.getSurl());
        holder.name_text.setText(sItem.getUname());
        holder.user_head_image.setOnClickListener(mClickListener);
        onShowContent(holder.content_text, holder.shrink_text, item);
        onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);
        onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text, holder.file_size_text, item);
        // create_time is multiplied by 1000L so the product is computed as long; an int product
        // such as 1,500,000,000 × 1000 would overflow.
        holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        // A latitude and longitude both equal to 0 is treated as no location; a location without a
        // detail address shows a fixed placeholder text.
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
     * Thumbnail load that falls back to the default picture when the url is null or fails to load,
     * caching the source data on disk.
     */
    private void displayPicImage(ImageView pic_image, String url, int defaltDrawabel) {
        Glide.with(mActivity).load(url).fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    /**
     * Avatar load: the default head image covers loading, a null url and failure, and a
     * rounded-corner transformation is applied.
     */
    private void displayImage(ImageView pic_image, String url) {
        Glide.with(mActivity)
                .load(url).placeholder(R.drawable.user_head_default)
                // 加载成功之前占位图
                .fallback(R.drawable.user_head_default)
                // null 链接预设置null时使用
                .error(R.drawable.user_head_default)
                // 加载失败使用
                .crossFade()// 交叉淡入
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    private void onShowContent(MyTextView content_text, TextView shrink_text, ReplyItem item) {
        // Tags are keyed by reply id so ChildClickListener can later find this row's current views
        // in the list, whichever recycled view now holds them.
        content_text.setTag("textView" + item.getReply_id());
        shrink_text.setTag("shrink" + item.getReply_id());
        // Text is hidden only when the content is blank and there are no related users; users
        // alone still show a line of name spans.
        if ((item.getContent() == null || item.getContent().trim().length() == 0) && item.getUserList().size() <= 0) {
            content_text.setVisibility(View.GONE);
            shrink_text.setVisibility(View.GONE);
        } else {
            content_text.setVisibility(View.VISIBLE);
            // Until the width is known, the text is not set and the toggle stays hidden; the
            // refresh from onLineCountCallBack fills it in.
            if (textWidth > 0) {
                content_text.setText(item.getContent());
                onShowRelateUser(content_text, item);
                // The combined text with user spans is cached on the item so the fold toggle can
                // restore it without rebuilding the spans.
                item.setContentCs(content_text.getText());
                CharSequence cs = item.getContentCs();
                int line_count = item.getLine_count();
                // A line count of 0 or less means not yet measured; it is measured once with the
                // known width and cached on the item.
                if (cs != null && cs.length() > 0 && line_count <= 0) {
                    line_count = content_text.createWorkingLayout(cs, textWidth).getLineCount();
                    item.setLine_count(line_count);
                }
                // More than 5 lines shows the toggle. isShrink true means unfolded: a 7-line reply
                // with isShrink false shows 5 lines and the expand label.
                if (line_count > 5) {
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
                // The cached text is set again after the line limit so the view shows the
                // span-bearing text under the new limit.
                content_text.setText(item.getContentCs());
            } else {
                shrink_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends one clickable span per related user after the existing text, then a trailing space,
     * and installs LinkMovementMethod so the spans receive taps.
     */
    private void onShowRelateUser(TextView content_text, ReplyItem item) {
        UserItem userItem;
        UserNameClickableSpan span;
        String name;
        SpannableString spanString;
        for (int i = 0; i < item.getUserList().size(); i++) {
            userItem = (UserItem) item.getUserList().get(i);
            span = new UserNameClickableSpan(mActivity, userItem);
            name = span.getClickStr();
            spanString = new SpannableString(name);
            // SPAN_INCLUSIVE_EXCLUSIVE covers the whole name string from 0 to its length.
            spanString.setSpan(span, 0, name.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content_text.append(spanString);
        }
        content_text.append(" ");
        content_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onShowImage(ImageView one_pic_image, View pic_include, ReplyItem item, ChildClickListener mClickListener) {
        // More than one image uses the 3×3 grid; exactly one uses the single view at a scaled
        // size; none hides both.
        if (item.getImageListSize() > 1) {
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            ImageView imageView;
            int[] imageIds = new int[]{R.id.one_row_one_image,
                    R.id.one_row_twe_image, R.id.one_row_tree_image,
                    R.id.twe_row_one_image, R.id.twe_row_twe_image,
                    R.id.twe_row_tree_image, R.id.tree_row_one_image,
                    R.id.tree_row_twe_image, R.id.tree_row_tree_image};
            // All nine slots get the click listener. Slots past the image count load an empty url
            // and are hidden; with 4 images, slots 0 to 3 show and 4 to 8 hide. Images beyond the
            // ninth are not shown.
            for (int i = 0; i < imageIds.length; i++) {
                imageView = (ImageView) pic_include.findViewById(imageIds[i]);
                imageView.setOnClickListener(mClickListener);
                if (i < item.getImageListSize()) {
                    imageView.setVisibility(View.VISIBLE);
                    displayPicImage(imageView, item.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
                } else {
                    displayPicImage(imageView, "", R.drawable.pic_down_default);
                    imageView.setVisibility(View.GONE);
                }
            }
        } else if (item.getImageListSize() == 1) {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.VISIBLE);
            one_pic_image.setOnClickListener(mClickListener);
            // The single image uses the big url, while grid slots use the small url.
            displayPicImage(one_pic_image, item.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
            onShowLayoutParams(one_pic_image, item.getImageListItem(0).getWidth(), item.getImageListItem(0).getHeight());
        } else {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the image so its larger side becomes 400 px, keeping the aspect ratio. 800×600 gives
     * zoom min(0.5, 0.667) = 0.5, so 400×300; 200×100 gives zoom 2, so 400×200. A zero side yields
     * an infinite ratio, so min picks the other side.
     */
    private void onShowLayoutParams(ImageView one_pic_image, int imgWidth, int imgHeight) {
        float width = imgWidth;
        float height = imgHeight;
        float MAX_WIDTH_PIXEL = 400;
        float zoom = Math.min(MAX_WIDTH_PIXEL / width, MAX_WIDTH_PIXEL / height);
        // The cast requires the view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) one_pic_image.getLayoutParams();
        layout.width = (int) (width * zoom);
        layout.height = (int) (height * zoom);
        one_pic_image.setLayoutParams(layout);
    }

    private void onShowFile(LinearLayout file_layout, ImageView file_logo_image, TextView file_name_text, TextView file_size_text, ReplyItem item) {
        // No files hides the block. One file shows its type icon, name and formatted size; several
        // files show a generic icon, a count message and their summed size.
        if (item.getFileListSize() <= 0) {
            file_layout.setVisibility(View.GONE);
        } else {
            file_layout.setVisibility(View.VISIBLE);
            if (item.getFileListSize() == 1) {
                FileItemData fItem = item.getFileListItem(0);
                switch (fItem.getFileType()) {
                    case 0:// word
                        file_logo_image.setImageResource(R.drawable.file_type_logo_doc);
                        break;
                    case 1:// excel
                        file_logo_image.setImageResource(R.drawable.file_type_logo_xls);
                        break;
                    case 2:// ppt
                        file_logo_image.setImageResource(R.drawable.file_type_logo_ppt);
                        break;
                    case 3:// pdf
                        file_logo_image.setImageResource(R.drawable.file_type_logo_pdf);
                        break;
                    default:// 其他
                        file_logo_image.setImageResource(R.drawable.file_type_logo_other);
                        break;
                }
                file_name_text.setText(fItem.getFileName());
                file_size_text.setText(mFileLogic.getFormetFileSize(fItem.getFileSize()));
            } else {
                file_logo_image.setImageResource(R.drawable.file_type_logo_all);
                file_name_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));
                // The total is kept in a long and formatted once after summing every file's size.
                long fileSize = 0;
                for (int i = 0; i < item.getFileListSize(); i++) {
                    fileSize += item.getFileListItem(i).getFileSize();
                }
                file_size_text.setText(mFileLogic.getFormetFileSize(fileSize));
            }

        }
    }

    /**
     * Holds one row's child views so binding avoids repeated findViewById calls.
     */
    private class ViewHolder {
        TextView name_text, shrink_text, location_text, file_name_text, time_text, file_size_text;
        ImageView user_head_image, one_pic_image, file_logo_image, line_image, line_bottom_image;
        LinearLayout file_layout;
        MyTextView content_text;
        View pic_include;
    }

    /**
     * Bound per row to one ReplyItem and its list position; a single instance serves clicks and
     * long clicks for every child of that row.
     */
    class ChildClickListener implements View.OnClickListener, View.OnLongClickListener {
        private ReplyItem item;
        private int index;

        public ChildClickListener(ReplyItem item, int index) {
            this.item = item;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Grid slots map to image indexes 0 to 8 in row order; the single image shares index 0
            // with the first grid slot.
            switch (view.getId()) {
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
                case R.id.user_head_image:
                    mLogic.onGotUser(item);
                    break;
                case R.id.file_layout:
                    mLogic.onGotShowFile(item);
                    break;
                case R.id.location_text:
                    mLogic.onGotLocation(item);
                    break;
                case R.id.shrink_text:
                    // The lookup returns null when the row has scrolled out of the list, in which
                    // case nothing changes, not even the fold state.
                    MyTextView content_text = (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
                    TextView shrink_text = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
                    if (content_text != null && shrink_text != null) {
                        // Flips the fold state and applies the same limit and label as
                        // onShowContent, so a later rebind shows the same state.
                        item.setShrink(!item.isShrink());
                        content_text.setText(item.getContentCs());
                        if (item.isShrink()) {
                            content_text.setMaxLines(Integer.MAX_VALUE);
                            shrink_text.setText(R.string.content_retract);
                        } else {
                            content_text.setMaxLines(5);
                            shrink_text.setText(R.string.content_expand);
                        }

                        // Scrolls the list so the toggled row is at the top.
                        data_list.setSelection(index);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            ListDialogData mData = new ListDialogData();
            mData.setTitle("配件");
            mData.addNameList(4);
            mLongClickDialog.onShowDialog(index, mData);
            return false;
        }
    }

    class InfoListener implements LongClickDialog.OnListItemDialogListener {

        @Override
        public void onListItemDialog(long id, int cmd, String cmdName) {
            // The dialog id is the list position, mapped back to a reply id and its item; the
            // plain content is copied, without the appended user names.
            int replyId = (Integer) mLogic.getReplyList().get((int) id);
            ReplyItem item = mLogic.getReplyData().getReplyMap(replyId);
            AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
        }
    }

}
