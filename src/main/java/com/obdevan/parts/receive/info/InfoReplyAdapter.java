/*
 * Fills a ListView with reply rows for the received-info screen, followed by one footer row. Reply
 * ids and reply data come from ReceiveInfoLogic, and staff names and avatars come from the
 * application's department data. getView inflates or reuses a row, then onShowReply fills in the
 * avatar, name, text with mention spans, images, file summary, time and location. Text folding
 * needs a text width that MyTextView reports through onLineCountCallBack, and the reply text is
 * only set once that width is known. Each row gets a ChildClickListener that passes taps to the
 * logic object and opens a copy dialog on long press; InfoListener handles the dialog choice.
 */
package com.obdevan.parts.receive.info;

import android.annotation.SuppressLint;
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

/**
 * Adapter that also receives MyTextView's width callback, so it can measure reply text and decide
 * whether to fold it.
 */
@SuppressLint("ClickableViewAccessibility")
public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack {

    private ReceiveInfoActivity mActivity;
    private ReceiveInfoLogic mLogic;
    private DateLogic mDateLogic;
    private TeamApplication mApp;
    private LongClickDialog mLongClickDialog;
    private FileLogic mFileLogic;
    private InfoListener listener;

    /**
     * The list itself is kept so the expand toggle can find row views by tag and scroll to the
     * tapped row.
     */
    private ListView data_list;

    /**
     * Zero until the first width callback arrives; while it is zero, onShowContent skips setting
     * and measuring text.
     */
    private int textWidth;

    /**
     * Two row layouts: every position is a reply except the last, which is the footer.
     */
    private static final int reply_type = 0;
    private static final int bottom_type = 1;
    private static final int type_count = 2;

    /**
     * The listener is created before the LongClickDialog because the dialog is built with it.
     */
    public InfoReplyAdapter(ReceiveInfoActivity activity, ReceiveInfoLogic logic, ListView data_list){
        this.mActivity = activity;
        this.mLogic = logic;
        this.data_list = data_list;
        this.mApp = (TeamApplication) mActivity.getApplication();
        listener = new InfoListener();
        mFileLogic = new FileLogic();
        mDateLogic = new DateLogic(mApp);
        mLongClickDialog = new LongClickDialog(mActivity, listener);
    }

    @Override
    public void onLineCountCallBack(MyTextView textView, int width) {
        // Only the first callback is kept. Later ones are ignored so the list is not redrawn again
        // and again. The value stored is the text view's width passed in by MyTextView.
        if (textWidth <= 0) {
            this.textWidth = width;
            this.notifyDataSetChanged();
        }
    }

    /**
     * One extra position for the footer, so an empty reply list still yields a count of 1 with
     * only the footer.
     */
    @Override
    public int getCount() {
        return mLogic.getReplyList().size() + 1;
    }

    /**
     * Rows are resolved by position through the logic object, so no item object or stable id is
     * provided.
     */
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

    /**
     * Example: with 3 replies getCount is 4, positions 0 to 2 are replies and position 3 is the
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        int type = reply_type;
        if (position == getCount() -1){
            type = bottom_type;
        }
        return type;
    }

    /**
     * A ViewHolder is tagged on both row types, but only reply rows fill its fields. Because
     * getViewTypeCount and getItemViewType are declared, a recycled convertView always matches its
     * position's type, so a footer holder never reaches reply binding.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        int view_type = getItemViewType(position);
        if (convertView == null){
            holder = new ViewHolder();
            if (view_type == reply_type) {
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
                // Each new reply row registers this adapter, so any row's content view can deliver
                // the width.
                holder.content_text.setCalculateLineCountCallBack(this);
            }else{
                view = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
            }
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        if (view_type == reply_type) {
            onShowReply(holder, position);
            // The last reply row (position size-1) shows the bottom divider in place of the
            // regular one.
            if (position == mLogic.getReplyList().size() - 1) {
                holder.line_image.setVisibility(View.GONE);
                holder.line_bottom_image.setVisibility(View.VISIBLE);
            } else{
                holder.line_image.setVisibility(View.VISIBLE);
                holder.line_bottom_image.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Resolves position to reply id, then reply id to ReplyItem, then creator id to StaffItem. One
     * ChildClickListener is made per bind and shared by every clickable child of the row, so all
     * taps carry this row's item and position.
     */
    @SuppressLint("SetTextI18n")
    private void onShowReply(ViewHolder holder, int position){
        Integer reply_id = mLogic.getReplyList().get(position);
        ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
        ChildClickListener mClickListener = new ChildClickListener(item, position);
        StaffItem staff = mApp.getDepartData().getStaffMap(item.getCreator_id());
        displayImage(holder.user_head_image, staff.getSurl());
        holder.name_text.setText(staff.getUname());
        holder.user_head_image.setOnClickListener(mClickListener);

        onShowContent(holder.content_text, holder.shrink_text, item);
        onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);
        onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text, holder.file_size_text, item);

        // create_time is scaled from seconds to milliseconds; the 1000L literal keeps the product
        // in long arithmetic.
        holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));

        // A location counts as present when either coordinate is nonzero, so an exact 0,0 hides
        // the label. An empty address falls back to a fixed label.
        if (item.getLatitude() != 0 || item.getLongitude() != 0) {
            holder.location_text.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getDetail_addr())){
                holder.location_text.setText("未知路段");
            }else {
                holder.location_text.setText(item.getDetail_addr());
            }
        }else{
            holder.location_text.setVisibility(View.GONE);
        }
        // Listeners are attached even when the views are hidden, replacing any listener left from
        // the reused row's previous reply.
        holder.location_text.setOnClickListener(mClickListener);
        holder.shrink_text.setOnClickListener(mClickListener);
        holder.file_layout.setOnClickListener(mClickListener);

        holder.content_text.setOnLongClickListener(mClickListener);
    }

    /**
     * Glide shows pic_down_default when the url is null or fails, and caches the source data on
     * disk.
     */
    private void displayPicImage(ImageView pic_image, String url, int defdrawable){
        Glide.with(mActivity)
                .load(url)
                .fallback(R.drawable.pic_down_default)
                .error(R.drawable.pic_down_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

    /**
     * Avatar load: user_head_default is used as placeholder, fallback and error image, and the
     * picture is drawn through RoundedCornersTransformation.
     */
    private void displayImage(ImageView one_pic_image, String url){
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(one_pic_image);
    }

    /**
     * Tags carry the reply id so ChildClickListener can later find this reply's text and toggle
     * views with findViewWithTag. The block runs when the content is non-blank or the reply
     * mentions users. The line count is measured once per ReplyItem and cached on it, with a value
     * of 0 or less meaning not yet measured.
     */
    private void onShowContent(MyTextView content_text, TextView shrink_text, ReplyItem item){

        content_text.setTag("textView" + item.getReply_id());
        shrink_text.setTag("shrink" + item.getReply_id());

        String content = item.getContent();
        if (content != null && content.trim().length() != 0 || item.getUserList().size() > 0) {
            content_text.setVisibility(View.VISIBLE);
            if (textWidth > 0) {
                content_text.setText(item.getContent());
                onShowRelateUser(content_text, item);
                // The spanned text, meaning the content plus mention spans, is stored on the item
                // so the toggle can reapply it without rebuilding the spans.
                item.setContentCs(content_text.getText());
                CharSequence src = item.getContentCs();
                int line_count = item.getLine_count();
                if (src != null && src.length() > 0 && line_count <= 0) {
                    // Lays the text out at the reported width to count lines. For example, 7 lines
                    // exceeds 5, so the toggle is shown.
                    line_count = content_text.createWorkingLayout(src, textWidth).getLineCount();
                    item.setLine_count(line_count);
                }
                if (line_count > 5) {
                    shrink_text.setVisibility(View.VISIBLE);
                    // isShrink true means the reply is fully expanded and the toggle offers to
                    // retract it; false caps the text at 5 lines.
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
            }else{
                shrink_text.setVisibility(View.GONE);
            }
        }else{
            content_text.setVisibility(View.GONE);
            shrink_text.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one clickable span per mentioned user after the text, then a space.
     * LinkMovementMethod is set so the spans receive taps.
     */
    private void onShowRelateUser(TextView textView, ReplyItem item){
        for (int i = 0; i < item.getUserList().size(); i++) {
            UserItem userItem = item.getUserList().get(i);
            UserNameClickableSpan clickSpan = new UserNameClickableSpan(mActivity, userItem);
            String str = clickSpan.getClickStr();
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(clickSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
        }
        textView.append(" ");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * More than one image uses a fixed 3×3 grid of nine views. The first n cells show
     * small-picture urls and the rest are hidden, so at most nine images appear. For example, 4
     * images fill the first row and the first cell of the second. A single image uses the
     * big-picture url in one view sized by onShowLayoutParams.
     */
    private void onShowImage(ImageView one_pic_image, View pic_include, ReplyItem item, ChildClickListener mClickListener){
        if (item.getImageListSize() > 1) {
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            ImageView temp_image;
            int[] need_image = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image, R.id.twe_row_one_image,
                    R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
            for (int i = 0; i < need_image.length; i++) {
                temp_image = (ImageView) pic_include.findViewById(need_image[i]);
                temp_image.setOnClickListener(mClickListener);
                if (i < item.getImageListSize()) {
                    temp_image.setVisibility(View.VISIBLE);
                    displayPicImage(temp_image, item.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
                } else {
                    displayPicImage(temp_image, "", R.drawable.pic_down_default);
                    temp_image.setVisibility(View.GONE);
                }
            }
        }else if (item.getImageListSize() == 1) {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.VISIBLE);
            one_pic_image.setOnClickListener(mClickListener);
            displayPicImage(one_pic_image, item.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
            onShowLayoutParams(one_pic_image, item.getImageListItem(0).getWidth(), item.getImageListItem(0).getHeight());
        }else {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the image to fit a 400×400 box while keeping its aspect ratio, enlarging small images
     * too. For example, 800×400 gives ratios 0.5 and 1.0, so it becomes 400×200, and 100×50 gives
     * ratios 4 and 8, so it also becomes 400×200. The view's layout params must be
     * LinearLayout.LayoutParams, or the cast fails.
     */
    private void onShowLayoutParams(ImageView one_pic_image, int width, int height){
        int max = 400;
        float incr_w = (float) max / (float) width;
        float incr_h = (float) max / (float) height;
        float scale = Math.min(incr_w, incr_h);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) one_pic_image.getLayoutParams();
        params.width = (int) (width * scale);
        params.height = (int) (height * scale);
        one_pic_image.setLayoutParams(params);
    }

    /**
     * A single file shows an icon for its type code, its name and its formatted size. Several
     * files show a generic icon, a count message and the summed size; for example, sizes 1000,
     * 2000 and 500 show as 3500 formatted.
     */
    private void onShowFile(LinearLayout file_layout, ImageView file_logo_image, TextView file_name_text, TextView file_size_text, ReplyItem item){
        int size = item.getFileListSize();
        if (size > 0) {
            file_layout.setVisibility(View.VISIBLE);
            long total = 0;
            if (size == 1) {
                FileItemData fileItemData = item.getFileListItem(0);
                // file type: 0 doc, 1 xls, 2 ppt, 3 pdf
                switch (fileItemData.getFileType()) {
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
                        break;
                }
                file_name_text.setText(fileItemData.getFileName());
                file_size_text.setText(mFileLogic.getFormetFileSize(fileItemData.getFileSize()));
            } else {
                file_logo_image.setImageResource(R.drawable.file_type_logo_all);
                file_name_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));
                for (int i = 0; i < item.getFileListSize(); i++) {
                    total += item.getFileListItem(i).getFileSize();
                }
                file_size_text.setText(mFileLogic.getFormetFileSize(total));
            }
        }else{
            file_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Cached child views of a reply row; footer rows carry an empty instance.
     */
    private class ViewHolder {
        TextView name_text, shrink_text, time_text, file_name_text, file_size_text, location_text;
        ImageView user_head_image, one_pic_image, file_logo_image, line_bottom_image, line_image;
        MyTextView content_text;
        LinearLayout file_layout;
        View pic_include;
    }

    /**
     * Bound to one reply and its list position at bind time, and dispatches on the tapped view's
     * id.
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
                case R.id.shrink_text:
                    // Views are looked up by reply-id tag in the list, not taken from a holder. If
                    // the row is no longer attached, nothing is found and the toggle does nothing.
                    MyTextView textView = (MyTextView)data_list.findViewWithTag("textView" + item.getReply_id());
                    TextView shrink_text = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
                    if(textView != null && shrink_text != null){
                        item.setShrink(!item.isShrink());
                        textView.setText(item.getContentCs());
                        if (item.isShrink()){
                            textView.setMaxLines(Integer.MAX_VALUE);
                            shrink_text.setText(R.string.content_retract);
                        }else{
                            textView.setMaxLines(5);
                            shrink_text.setText(R.string.content_expand);
                        }
                        // Scrolls the list so the toggled reply's row is selected, keeping it in
                        // view after its height changes.
                        data_list.setSelection(index);
                    }
                    break;
                case R.id.user_head_image:
                    mLogic.onGotUser(item);
                    break;
                // The single image and the first grid cell both open the image at index 0.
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
                case R.id.file_layout:
                    mLogic.onGotShowFile(item);
                    break;
            }
        }

        /**
         * The row position is passed as the dialog id, which InfoListener maps back to a reply.
         * Returning false reports the long click as not consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            ListDialogData dialogData = new ListDialogData();
            dialogData.setTitle("配件");
            dialogData.addNameList(4);
            mLongClickDialog.onShowDialog(index, dialogData);
            return false;
        }
    }

    /**
     * Converts the dialog id back to a position, looks up the reply, and copies its plain content
     * without the mention spans; type and click_name are ignored.
     */
    class InfoListener implements LongClickDialog.OnListItemDialogListener{

        @Override
        public void onListItemDialog(long id, int type, String click_name) {
            Integer reply_id = mLogic.getReplyList().get((int)id);
            ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
            AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
        }
    }

}
