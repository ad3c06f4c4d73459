/*
 * Binds a list of replies to a ListView, with one extra footer row after the last reply. Each
 * reply row shows the author's avatar and name, the content with mentioned users appended as
 * tappable spans, an expand/collapse toggle once the text passes five lines, a single image or a
 * 3x3 image grid, a file summary, a time and an optional location. Line counts need the text
 * width, which arrives once through the MyTextView callback; until then content text is left
 * unset, and the callback's notifyDataSetChanged rebinds the rows. Taps on a row are routed by
 * ChildClickListener to OutInfoLogic, while a long press on the content opens a dialog whose
 * choice InfoListener handles by copying the reply text. Expand state and measured line count are
 * cached on each ReplyItem, so they survive row recycling.
 */
package com.obdevan.parts.out.info;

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

public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

    /**
     * getItemViewType returns only 0 or 1, which must stay below type_count for ListView recycling
     * to work.
     */
    private final static int reply_type = 0;
    private final static int bottom_type = 1;
    private final static int type_count = 2;

    private OutInfoActivity mActivity;
    private TeamApplication mApp;
    private OutInfoLogic mLogic;
    private DateLogic mDateLogic;
    private FileLogic mFileLogic;
    private LongClickDialog mLongClickDialog;
    private InfoListener listener;

    private ListView data_list;

    /**
     * Pixel width reported by a content view; it stays 0 until the first callback, and
     * onShowContent sets no text while it is 0.
     */
    private int textWidth;

    public InfoReplyAdapter(OutInfoActivity ac, OutInfoLogic logic, ListView the_list){
        this.mActivity = ac;
        this.mLogic = logic;
        this.data_list = the_list;
        this.mApp = (TeamApplication)mActivity.getApplication();
        listener = new InfoListener();
        mFileLogic = new FileLogic();
        mDateLogic = new DateLogic(mApp);
        mLongClickDialog = new LongClickDialog(mActivity, listener);
    }

    @Override
    public void onLineCountCallBack(MyTextView textView, int textWidth) {
        // Only the first positive report is kept, so later width changes are ignored; the rebind
        // lets rows bound before the width was known draw their text.
        if(this.textWidth<=0){
            this.textWidth = textWidth;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The extra one is the footer; with an empty reply list the count is 1 and only the footer
        // shows.
        return mLogic.getReplyList().size()+1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return type_count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, e.g. with 3 replies the count is 4 and position 3 is
        // the footer.
        if (position == getCount()-1) {
            return bottom_type;
        } else {
            return reply_type;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = null;
        ViewHolder holder = null;
        int viewType = getItemViewType(position);

        // ListView only passes back a convertView of the same view type, so a recycled reply row
        // always carries a holder filled here.
        if (convertView == null) {
            holder = new ViewHolder();
            if (viewType != bottom_type) {
                view = View.inflate(mActivity, R.layout.list_order_reply_item, null);

                holder.name_text = (TextView)view.findViewById(R.id.name_text);
                holder.user_head_image = (ImageView)view.findViewById(R.id.user_head_image);

                holder.content_text = (MyTextView)view.findViewById(R.id.content_text);
                holder.shrink_text = (TextView)view.findViewById(R.id.shrink_text);
                holder.one_pic_image = (ImageView)view.findViewById(R.id.one_pic_image);
                holder.pic_include = view.findViewById(R.id.pic_include);

                holder.location_text = (TextView)view.findViewById(R.id.location_text);
                holder.file_layout = (LinearLayout)view.findViewById(R.id.file_layout);
                holder.file_logo_image = (ImageView)view.findViewById(R.id.file_logo_img);
                holder.file_name_text = (TextView)view.findViewById(R.id.file_name_text);
                holder.file_size_text = (TextView)view.findViewById(R.id.file_size_text);

                holder.time_text = (TextView)view.findViewById(R.id.time_text);

                holder.line_image = (ImageView)view.findViewById(R.id.line_image);
                holder.line_bottom_image = (ImageView)view.findViewById(R.id.line_bottom_image);

                // Lets the text view report its width back through onLineCountCallBack.
                holder.content_text.setCalculateLineCountCallBack(this);

            } else {
                view = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
            }
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        if (viewType != bottom_type) {
            onShowReply(holder,position);

            // The last reply shows the bottom line image instead of the connecting line, e.g.
            // position 2 of 3 replies.
            if(position==(mLogic.getReplyList().size()-1)){
                holder.line_image.setVisibility(View.GONE);
                holder.line_bottom_image.setVisibility(View.VISIBLE);
            }else{
                holder.line_image.setVisibility(View.VISIBLE);
                holder.line_bottom_image.setVisibility(View.GONE);
            }

        }

        // The holder is stored on every row, the footer included, so recycling can read it back.
        view.setTag(holder);

        return view;
    }

    /**
     * Created on each bind for one reply and its row position, and attached to that row's child
     * views; clicks are routed by view id.
     */
    class ChildClickListener implements View.OnClickListener,View.OnLongClickListener {

        private ReplyItem item;
        private int index;

        public ChildClickListener(ReplyItem item, int index) {
            this.item = item;
            this.index = index;
        }

        public boolean onLongClick(View v){
            ListDialogData list_data = new ListDialogData();
            list_data.setTitle("配件");
            // The dialog is given this row's position, which InfoListener uses to look the
            // reply up again.
            list_data.addNameList(4);
            mLongClickDialog.onShowDialog(index,list_data);
            return false;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.user_head_image:
                    mLogic.onGotUser(item);
                    break;
                case R.id.one_pic_image:
                    mLogic.onGotShowBig(0,item);
                    break;
                case R.id.shrink_text:
                    // The views are found through the tags set in onShowContent, keyed by reply
                    // id, so a recycled row now showing another reply is not touched; if the row
                    // is off screen a lookup returns null and the state is not toggled.
                    MyTextView textView = (MyTextView)data_list.findViewWithTag("textView"+item.getReply_id());
                    TextView shrink = (TextView)data_list.findViewWithTag("shrink"+item.getReply_id());
                    if(textView!=null && shrink!=null){
                        // isShrink true means expanded: unlimited lines with the retract label.
                        // The cached content is set again so the new line limit is applied to it.
                        item.setShrink(!item.isShrink());
                        textView.setText(item.getContentCs());
                        if(item.isShrink()){
                            textView.setMaxLines(Integer.MAX_VALUE);
                            shrink.setText(R.string.content_retract);
                        }else{
                            textView.setMaxLines(5);
                            shrink.setText(R.string.content_expand);
                        }
                        // Scrolls the list so the toggled row is at the top, keeping it in view
                        // after its height changes.
                        data_list.setSelection(index);
                    }
                    break;
                case R.id.location_text:
                    mLogic.onGotLocation(item);
                    break;
                case R.id.file_layout:
                    mLogic.onGotShowFile(item);
                    break;
                // Grid cells map row by row to image indexes 0 to 8.
                case R.id.one_row_one_image:
                    mLogic.onGotShowBig(0,item);
                    break;
                case R.id.one_row_twe_image:
                    mLogic.onGotShowBig(1,item);
                    break;
                case R.id.one_row_tree_image:
                    mLogic.onGotShowBig(2,item);
                    break;
                case R.id.twe_row_one_image:
                    mLogic.onGotShowBig(3,item);
                    break;
                case R.id.twe_row_twe_image:
                    mLogic.onGotShowBig(4,item);
                    break;
                case R.id.twe_row_tree_image:
                    mLogic.onGotShowBig(5,item);
                    break;
                case R.id.tree_row_one_image:
                    mLogic.onGotShowBig(6,item);
                    break;
                case R.id.tree_row_twe_image:
                    mLogic.onGotShowBig(7,item);
                    break;
                case R.id.tree_row_tree_image:
                    mLogic.onGotShowBig(8,item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Position indexes getReplyList, which holds reply ids; the reply is looked up by id, and its
     * author by creator id in the staff map.
     */
    private void onShowReply(ViewHolder holder, int position) {

        int reply_id = mLogic.getReplyList().get(position);
        ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
        ChildClickListener mClickListener = new ChildClickListener(item, position);
        StaffItem staff = mApp.getDepartData().getStaffMap(item.getCreator_id());

        displayImage(holder.user_head_image, staff.getSurl());
        holder.name_text.setText(staff.getUname());

        holder.user_head_image.setOnClickListener(mClickListener);

        onShowContent(holder.content_text,holder.shrink_text,item);

        onShowImage(holder.one_pic_image,holder.pic_include,item,mClickListener);

        onShowFile(holder.file_layout, holder.file_logo_image, holder.file_name_text,holder.file_size_text,item);

        // create_time is in seconds; multiplying by 1000L does the math in long, since e.g.
        // 1,700,000,000 * 1000 is beyond int range.
        holder.time_text.setText(mDateLogic.getDate(item.getCreate_time()*1000L,"yyyy-MM-dd HH:mm"));

        // Latitude and longitude both zero count as no location and hide the text; a located reply
        // with an empty address gets a fixed placeholder.
        if(item.getLatitude()==0 && item.getLongitude()==0){
            holder.location_text.setVisibility(View.GONE);
        }else{
            holder.location_text.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(item.getDetail_addr())){
                holder.location_text.setText("未知路段");
            }else{
                holder.location_text.setText(item.getDetail_addr());
            }
        }

        // Listeners are set on every bind so a recycled row points at its current reply.
        holder.location_text.setOnClickListener(mClickListener);
        holder.shrink_text.setOnClickListener(mClickListener);
        holder.file_layout.setOnClickListener(mClickListener);
        holder.content_text.setOnLongClickListener(mClickListener);

    }

    /**
     * A null URL or a failed load shows pic_down_default; the source image is kept in the disk
     * cache.
     */
    private void displayPicImage(ImageView pic_image, String url,int defaltDrawabel) {
        Glide.with(mActivity).load(url).fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default)
                        .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    /**
     * Avatars get the rounded-corners transformation, with user_head_default while loading, for a
     * null URL and on error.
     */
    private void displayImage(ImageView user_head, String url) {
        Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default)
                        .error(R.drawable.user_head_default).crossFade().bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(user_head);
    }

    /**
     * The tags let the expand toggle find these views later. Text shows when content is non-blank
     * or there are mentioned users.
     */
    private void onShowContent(MyTextView textView, TextView shrink_text, ReplyItem item){
        textView.setTag("textView"+item.getReply_id());
        shrink_text.setTag("shrink"+item.getReply_id());
        String text_str = item.getContent();
        if((text_str!=null && text_str.trim().length()!=0) || item.getUserList().size()>0){

            textView.setVisibility(View.VISIBLE);
            // Until the width is known the toggle is hidden and no text is set.
            if(textWidth>0){
                // Content plus the appended mention spans is cached on the item as ContentCs,
                // which the expand toggle sets again later.
                textView.setText(item.getContent());
                onShowRelateUser(textView,item);
                item.setContentCs(textView.getText());
                CharSequence cs = item.getContentCs();
                // Measured only once per item, by laying the text out at textWidth; the count is
                // cached so later binds skip the layout.
                int line_count = item.getLine_count();
                if(cs!=null && cs.length()>0 && line_count<=0){
                    line_count = textView.createWorkingLayout(cs,textWidth).getLineCount();
                    item.setLine_count(line_count);
                }

                // More than five lines gets the toggle, e.g. 7 lines collapsed shows 5 lines and
                // the expand label; 5 or fewer hides it.
                if(line_count>5){
                    shrink_text.setVisibility(View.VISIBLE);
                    if(item.isShrink()){
                        textView.setMaxLines(Integer.MAX_VALUE);
                        shrink_text.setText(R.string.content_retract);
                    }else{
                        textView.setMaxLines(5);
                        shrink_text.setText(R.string.content_expand);
                    }
                }else{
                    shrink_text.setVisibility(View.GONE);
                }
                // Sets the cached text again after the line limit changes.
                textView.setText(item.getContentCs());
            }else{
                shrink_text.setVisibility(View.GONE);
            }
        }else{
            textView.setVisibility(View.GONE);
            shrink_text.setVisibility(View.GONE);
        }

    }

    /**
     * Each mentioned user is appended as a span covering its click string, followed by one space.
     * LinkMovementMethod is needed for the spans to receive taps.
     */
    private void onShowRelateUser(TextView textView, ReplyItem item) {

        for (int i = 0; i < item.getUserList().size(); i++) {
            UserItem user = item.getUserList().get(i);
            UserNameClickableSpan span = new UserNameClickableSpan(mActivity, user);
            String name = span.getClickStr();
            SpannableString ss = new SpannableString(name);
            ss.setSpan(span, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss);
        }
        textView.append(" ");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onShowImage(ImageView pic_image,View pic_include,ReplyItem item, ChildClickListener mClickListener){

        // Grid cells beyond the image count load an empty URL and are hidden, which clears an
        // image left in a recycled row; the grid has nine cells, so images past the ninth are not
        // shown.
        if(item.getImageListSize()>1){       //多张图片
            pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            int[] id = new int[]{R.id.one_row_one_image,R.id.one_row_twe_image,R.id.one_row_tree_image
                    ,R.id.twe_row_one_image,R.id.twe_row_twe_image,R.id.twe_row_tree_image
                    ,R.id.tree_row_one_image,R.id.tree_row_twe_image,R.id.tree_row_tree_image};
            ImageView img;
            for (int i = 0; i < id.length; i++) {
                img = (ImageView)pic_include.findViewById(id[i]);
                img.setOnClickListener(mClickListener);
                if(i<item.getImageListSize()){
                    img.setVisibility(View.VISIBLE);
                    displayPicImage(img, item.getImageListItem(i).getSmall_pic_url(),R.drawable.pic_down_default);
                }else{
                    displayPicImage(img, "",R.drawable.pic_down_default);
                    img.setVisibility(View.GONE);
                }
            }
        }else if(item.getImageListSize()==1){   //单张图片
            pic_include.setVisibility(View.GONE);
            pic_image.setVisibility(View.VISIBLE);
            pic_image.setOnClickListener(mClickListener);
            displayPicImage(pic_image, item.getImageListItem(0).getBig_pic_url(),R.drawable.pic_down_default);
            int width = item.getImageListItem(0).getWidth();
            int height = item.getImageListItem(0).getHeight();

            onShowLayoutParams(pic_image,width,height);
        }else{
            pic_include.setVisibility(View.GONE);
            pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Scales to fit a 400 px box, keeping the aspect ratio: 800x600 gives scales 0.5 and 0.667,
     * min 0.5, so 400x300; 200x100 gives 2 and 4, so it grows to 400x200. The cast needs the
     * image's parent to be a LinearLayout.
     */
    private void onShowLayoutParams(ImageView pic_image,int width,int height) {
        int img_max = 400;
        float scale_w = (float)img_max/(float)width;
        float scale_h = (float)img_max/(float)height;
        float scale = Math.min(scale_w,scale_h);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic_image.getLayoutParams();
        params.width = (int)(width*scale);
        params.height = (int)(height*scale);
        pic_image.setLayoutParams(params);
    }

    /**
     * No files hides the layout. One file gets a logo by type code 0 to 3, or the other logo, plus
     * its name and formatted size.
     */
    private void onShowFile(LinearLayout file_layout, ImageView logo_image, TextView file_name_text,TextView file_size_text, ReplyItem item){
        if(item.getFileListSize()<=0){
            file_layout.setVisibility(View.GONE);
        }else{
            file_layout.setVisibility(View.VISIBLE);
            if(item.getFileListSize()==1){
                FileItemData file = item.getFileListItem(0);
                switch (file.getFileType()){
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
                file_name_text.setText(file.getFileName());
                file_size_text.setText(mFileLogic.getFormetFileSize(file.getFileSize()));
            }else{
                // Several files show the combined logo, a count text and the summed size.
                logo_image.setImageResource(R.drawable.file_type_logo_all);
                file_name_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));
                // Sizes are summed in a long so large totals do not overflow.
                long file_size_count = 0;
                for(int i=0; i<item.getFileListSize(); i++){
                    file_size_count += item.getFileListItem(i).getFileSize();
                }
                file_size_text.setText(mFileLogic.getFormetFileSize(file_size_count));
            }
        }
    }


    /**
     * Caches the reply row's child views; holders made for footer rows stay empty.
     */
    @SuppressWarnings("ResourceType")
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

        ImageView line_image,line_bottom_image;

    }

    /**
     * The dialog's position is the row index passed in by ChildClickListener, mapped back through
     * the reply list to the reply.
     */
    class InfoListener implements LongClickDialog.OnListItemDialogListener {
        public void onListItemDialog(long position, int index,String name){

            int index_id = (int)position;
            int reply_id = mLogic.getReplyList().get(index_id);
            ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
            // Copies getContent, not ContentCs, so the appended mention names are not included.
            AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
        }
    }

}
