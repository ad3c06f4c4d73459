/*
 * Binds the replies held by CheckInfoLogic into a ListView and adds one footer row after the last
 * reply. For each reply row, the adapter maps the position to a reply id through the reply list,
 * then reads the ReplyItem and its creator's StaffItem. The row shows the avatar and name, text
 * with clickable mentioned users, one picture or a grid of up to nine, a file summary, the time
 * and the location. Reply text is measured only after a MyTextView reports its width through the
 * line-count callback, which stores that width and redraws the list. Each ReplyItem caches its
 * measured line count, its span text and its expand state. Taps go through ChildClickListener to
 * CheckInfoLogic, and a choice in the long-press dialog comes back to InfoListener.
 */
package com.obdevan.parts.check.info;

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

public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

    /**
     * There are two row layouts, so the ListView recycles reply rows and footer rows separately.
     * The values reply_type and bottom_type, which getItemViewType returns, must stay below
     * type_count.
     */
    private static final int type_count = 2;
    private static final int reply_type = 0;
    private static final int bottom_type = 1;

    /**
     * onShrink searches this list by tag to reach one reply's row views, and it also scrolls the
     * list with setSelection.
     */
    private ListView data_list;

    private CheckInfoLogic mLogic;
    private CheckInfoActivity mActivity;
    private TeamApplication mApp;
    private InfoListener listener;

    /**
     * One dialog is shared by every row. The row position passed to it comes back to InfoListener
     * as the index.
     */
    private LongClickDialog mLongClickDialog;

    private FileLogic mFileLogic;
    private DateLogic mDateLogic;

    public InfoReplyAdapter(CheckInfoActivity mActivity , CheckInfoLogic mLogic, ListView data_list) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        this.data_list = data_list;
        mApp = (TeamApplication) mActivity.getApplication();
        listener = new InfoListener();

        mFileLogic = new FileLogic();
        mDateLogic = new DateLogic(mApp);

        mLongClickDialog = new LongClickDialog(mActivity,  listener);
    }

    /**
     * Only the first positive width is kept. The redraw lets onShowContent measure lines against
     * that width, because it fills in text only once textWidth is above zero. Later widths are
     * ignored.
     */
    @Override
    public void onLineCountCallBack(MyTextView mTextView, int width) {
        if(textWidth <= 0){
            textWidth = width;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        return type_count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The count is one row per reply id plus the footer. With three replies the count is 4 and
     * position 3 is the footer. An empty reply list still gives one row, the footer.
     */
    @Override
    public int getCount() {
        return mLogic.getReplyList().size() + 1;
    }

    /**
     * Only the last position is the footer, so this has to agree with getCount.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == getCount() -1){
            return bottom_type;
        } else {
            return reply_type;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A recycled view always has the same view type, because getViewTypeCount reports two
        // types, so its tag holds a holder made for the matching layout.
        if(convertView == null){
            holder = new ViewHolder();

            if(type != bottom_type){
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
                // Registers this adapter so that the text view reports its width to
                // onLineCountCallBack.
                holder.content_text.setCalculateLineCountCallBack(this);

            } else {

                // The footer's holder keeps all fields null. This is harmless because binding is
                // skipped for the footer type.
                convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(type != bottom_type){
            onShowReply(holder, position);

            // The last reply, one position before the footer, swaps the normal divider for the
            // bottom one. Both views are set on every bind because recycled rows may carry either
            // state.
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

    /**
     * Holds the width used to measure reply text, in the unit MyTextView reports. It stays zero
     * until the first callback.
     */
    private int textWidth;

    /**
     * A new ChildClickListener is made on every bind and tied to this reply and position, so a
     * recycled view never keeps the listener of an earlier reply.
     */
    private void onShowReply(ViewHolder holder, int position){
        int reply_id = mLogic.getReplyList().get(position);

        ReplyItem reply = mLogic.getReplyData().getReplyMap(reply_id);
        ChildClickListener mClickListener = new ChildClickListener(reply, position);
        StaffItem staff = mApp.getDepartData().getStaffMap(reply.getCreator_id());

        String surl = staff.getSurl();

        displayImage(holder.user_head_image, surl);
        holder.name_text.setText(reply.getCreator_name());
        holder.user_head_image.setOnClickListener(mClickListener);

        onShowContent(holder.content_text, holder.shrink_text, reply);
        onShowImage(holder.one_pic_image, holder.pic_include, reply, mClickListener);
        onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text,
                holder.file_size_text, reply);
        // create_time is multiplied as a long, so seconds become milliseconds without int
        // overflow. For example, 1,000,000 becomes 1,000,000,000.
        holder.time_text.setText(mDateLogic.getDate(reply.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        // A position of exactly 0, 0 means there is no location. Any other pair shows the address,
        // or a fixed placeholder text when the address is empty.
        if(reply.getLatitude() == 0 && reply.getLongitude() == 0){
            holder.location_text.setVisibility(View.GONE);
        } else {
            holder.location_text.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(reply.getDetail_addr())){
                holder.location_text.setText("未知路段");
            } else {
                holder.location_text.setText(reply.getDetail_addr());
            }
        }
        holder.location_text.setOnClickListener(mClickListener);
        holder.shrink_text.setOnClickListener(mClickListener);
        holder.file_layout.setOnClickListener(mClickListener);
        // A long press on the text opens the shared dialog through onLongClick.
        holder.content_text.setOnLongClickListener(mClickListener);
    }

    /**
     * Loads a picture with no placeholder. A null URL shows resId through fallback, and a failed
     * load shows it through error. SOURCE keeps the downloaded data in Glide's disk cache.
     */
    private void displayPicImage(ImageView image, String url, int resId){
        Glide.with(mActivity)
                .load(url)
                .fallback(resId)
                .error(resId)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
    }

    /**
     * Loads the avatar. The default head image shows while loading, for a null URL and on error,
     * and the bitmap passes through RoundedCornersTransformation built with 4 and 0.
     */
    private void displayImage(ImageView image, String url){
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
    }

    /**
     * Tags both views with the reply id on every bind, so that onShrink can find the views that
     * currently show this reply even after recycling.
     */
    private void onShowContent(MyTextView content_text, TextView shrink_text, ReplyItem reply){
        content_text.setTag("textView" + reply.getReply_id());
        shrink_text.setTag("shrink" + reply.getReply_id());
        String content = reply.getContent();
        // A reply with blank text but some mentioned users still shows the text view, which then
        // holds only their names.
        if ((content != null && content.trim().length() != 0) || reply.getUserList().size() > 0) {
            content_text.setVisibility(View.VISIBLE);
            // Until a width is known, the text is not set and the toggle stays hidden. The redraw
            // from onLineCountCallBack fills it in.
            if(textWidth > 0){
                content_text.setText(reply.getContent());
                onShowRelateUser(content_text, reply);
                // The joined text with its spans is cached on the reply, and onShrink reads it
                // back without rebuilding it.
                reply.setContentCs(content_text.getText());
                CharSequence text = reply.getContentCs();
                int count = reply.getLine_count();
                // The line count is measured once per reply and cached; zero or less means it has
                // not been measured yet. For example, text that wraps to 7 lines at textWidth
                // stores 7, and later binds skip the layout.
                if (text != null && text.length() > 0 && count <= 0){
                    count = content_text.createWorkingLayout(text, textWidth).getLineCount();
                    reply.setLine_count(count);
                }

                // Only text over five lines gets the toggle. A true isShrink means expanded, so a
                // 7-line reply starts clipped to 5 lines with the expand label.
                if (count > 5) {
                    shrink_text.setVisibility(View.VISIBLE);
                    if (reply.isShrink()) {
                        content_text.setMaxLines(Integer.MAX_VALUE);
                        shrink_text.setText(R.string.content_retract);
                    } else {
                        content_text.setMaxLines(5);
                        shrink_text.setText(R.string.content_expand);
                    }
                } else {
                    shrink_text.setVisibility(View.GONE);
                }

                content_text.setText(reply.getContentCs());
            }else {
                shrink_text.setVisibility(View.GONE);
            }
        } else {
            content_text.setVisibility(View.GONE);
            shrink_text.setVisibility(View.GONE);
        }
    }

    /**
     * Appends after the content one span-backed name per mentioned user, then a single space.
     */
    private void onShowRelateUser(TextView content_text, ReplyItem reply){
        for (int i = 0; i < reply.getUserList().size(); i ++) {
            UserItem item;
            item = reply.getUserList().get(i);
            UserNameClickableSpan span = new UserNameClickableSpan(mActivity, item);
            String name = span.getClickStr();
            SpannableString spanStr = new SpannableString(name);
            spanStr.setSpan(span, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content_text.append(spanStr);
        }
        content_text.append(" ");
        // Without LinkMovementMethod, the ClickableSpan taps on the names would never reach their
        // onClick.
        content_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses by image count. More than one image fills the grid with small pictures, exactly one
     * shows the big picture alone, and none hides both.
     */
    private void onShowImage(ImageView one_pic_image, View pic_include, ReplyItem reply, ChildClickListener mClickListener){

        if(reply.getImageListSize() > 1){
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);

            // The grid cells are listed in row-major order, and index i matches the index
            // ChildClickListener passes to onGotShowBig for the same cell.
            int[] id = new int[]{R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
                    R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
                    R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};

            ImageView image;
            // All nine cells are walked. With 4 images, cells 0 to 3 show pictures and cells 4 to
            // 8 are hidden; with more than nine, only the first nine show.
            for (int i = 0; i < 9; i++){
                image = (ImageView) pic_include.findViewById(id[i]);
                image.setOnClickListener(mClickListener);

                if(i < reply.getImageListSize()){
                    image.setVisibility(View.VISIBLE);
                    displayPicImage(image, reply.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
                } else {
                    // A load into the cell replaces any request a recycled row left on it, so a
                    // hidden cell does not go on loading an earlier picture.
                    displayPicImage(image, "", R.drawable.pic_down_default);
                    image.setVisibility(View.GONE);
                }
            }
        } else if(reply.getImageListSize() == 1){
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.VISIBLE);
            one_pic_image.setOnClickListener(mClickListener);
            displayPicImage(one_pic_image, reply.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
            // The single picture's view is sized from the picture's own width and height.
            onShowLayoutParams(one_pic_image, reply.getImageListItem(0).getWidth(), reply.getImageListItem(0).getHeight());
        } else {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the picture into a 400 by 400 pixel box and keeps its aspect ratio by taking the
     * smaller scale. For example, 800×400 gives 0.5 and 1.0, so the view is 400×200. A 100×200
     * picture gives 4.0 and 2.0, so it grows to 200×400.
     */
    private void onShowLayoutParams(ImageView image, int picWidth, int picHeight){

        float scaleWidth = 400 / (float)picWidth;
        float scaleHeight = 400/ (float)picHeight;
        float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

        // The cast needs the ImageView's parent to be a LinearLayout.
        android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
        lp.width = (int)(scale * picWidth);
        lp.height = (int) (scale * picHeight);

        image.setLayoutParams(lp);
    }

    private void onShowFile(LinearLayout file_layout, ImageView file_logo, TextView name_text, TextView size_text, ReplyItem reply){
        if(reply.getFileListSize() <= 0){
            file_layout.setVisibility(View.GONE);
        } else {
            file_layout.setVisibility(View.VISIBLE);
            if(reply.getFileListSize() == 1){
                FileItemData item = reply.getFileListItem(0);
                // File types 0 to 3 get their own logos, and any other value gets the generic one.
                switch (item.getFileType()){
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
                name_text.setText(item.getFileName());
                size_text.setText(mFileLogic.getFormetFileSize(item.getFileSize()));
            } else {
                // For several files, the row shows the count and the total size, summed as a long
                // over every file.
                file_logo.setImageResource(R.drawable.file_type_logo_all);
                name_text.setText(mApp.getString(R.string.file_num_tips, reply.getFileListSize()));
                long size = 0;
                for (int i = 0; i < reply.getFileListSize(); i++){
                    size += reply.getFileListItem(i).getFileSize();
                }
                size_text.setText(mFileLogic.getFormetFileSize(size));
            }
        }
    }

    //---------------点击事件监听器-------------------

    class ChildClickListener implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Holds the reply and row position captured at bind time. The position goes to the dialog
         * and to onShrink.
         */
        private ReplyItem item;
        private int index;

        public ChildClickListener(ReplyItem item, int index){
            this.item = item;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The single picture and the first grid cell both open index 0. The other grid cells
            // open 1 to 8 in row-major order, and any unlisted id does nothing.
            switch (v.getId()){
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
                    onShrink(index);
                    break;
                default:
                    break;
            }
        }

        private void onShrink(int index){

            // The list holds only views that are on screen. If either view is not found, nothing
            // changes, not even the expand flag.
            MyTextView content_text = (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
            TextView shrink_text = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());

            if (content_text == null || shrink_text == null) {
                return;
            }
            item.setShrink(!item.isShrink());// 对折叠变量取反

            // Reuses the cached span text instead of rebuilding the content and the mentions.
            content_text.setText(item.getContentCs());

            if (item.isShrink()) {
                content_text.setMaxLines(Integer.MAX_VALUE);
                shrink_text.setText(R.string.content_retract);
            } else {
                content_text.setMaxLines(5);
                shrink_text.setText(R.string.content_expand);
            }
            // Moves the list to this reply's row after the height change.
            data_list.setSelection(index);
        }

        @Override
        public boolean onLongClick(View v) {

            // Passes the row position as the dialog index, so that InfoListener can find the reply
            // again.
            ListDialogData listData = new ListDialogData();
            listData.setTitle("配件");
            listData.addNameList(4);
            mLongClickDialog.onShowDialog(index, listData);
            return false;
        }
    }

    /**监听弹出框*/
    class InfoListener implements LongClickDialog.OnListItemDialogListener{

        @Override
        public void onListItemDialog(long index, int operate, String name) {
            // Ignores operate and name. The index is the row position given in onLongClick, and it
            // is mapped back through the reply list to the reply.
            int reply_id = mLogic.getReplyList().get((int) index);
            ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);

            // Hands over the raw content only, without the mention names appended for display.
            AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
        }

    }

    //-----------------列表项包含的组件定义--------------------
    private class ViewHolder{
        /**
         * All fields stay null for the footer row.
         */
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
        ImageView line_image;
        ImageView line_bottom_image;
    }
}
