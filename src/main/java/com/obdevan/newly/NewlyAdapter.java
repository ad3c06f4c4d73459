/*
 * Maps NewlyLogic's reply ids onto a list with one extra divider row placed at index read_size.
 * Rows before the divider use their position as the list index, and rows after it shift back by
 * one. Each reply row looks up its ReplyItem and the creator's staff entry, then shows the avatar,
 * name, content with clickable related users, source label and time. Clicks and long-clicks are
 * forwarded to NewlyLogic. Counts and row types are read from the logic on every call, so the
 * logic's data must be updated before the activity asks for a redraw.
 */
package com.obdevan.newly;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.service.R;
import com.quadalix.view.UserNameClickableSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.obdevan.glide.RoundedCornersTransformation;

public class NewlyAdapter extends BaseAdapter {

    private static final int title_type = 0;
    private static final int reply_type = 1;
    private static final int type_count = 2;

    private NewlyLogic mLogic;
    private NewlyActivity mActivity;
    private DateLogic mDateLogic;
    private TeamApplication mApp;

    public NewlyAdapter(NewlyActivity context, NewlyLogic logic){
        this.mActivity = context;
        this.mLogic = logic;
        this.mApp = (TeamApplication) context.getApplication();
        mDateLogic = new DateLogic(mApp);
    }

    @Override
    public int getCount() {
        // One more than the number of replies, to make room for the divider, so an empty list
        // still reports 1.
        return mLogic.getReplyList().size() + 1;
    }

    @Override
    public Object getItem(int position){
        return null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public int getViewTypeCount(){
        return type_count;
    }

    @Override
    public int getItemViewType(int position){
        // Exactly one position, the one equal to read_size, is the divider. This holds only while
        // read_size lies between 0 and the reply count.
        if(position == mLogic.getReplyData().getRead_size()){
            return title_type;
        }else{
            return reply_type;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        int Type = getItemViewType(position);
        // Holders are created per view type. Because getViewTypeCount reports two types, the
        // ListView recycles views only within a type, so the holder read from the tag has the
        // fields that type needs.
        if(convertView == null){
            holder = new ViewHolder();
            switch (Type){
                case title_type:
                    convertView = View.inflate(mActivity, R.layout.list_order_newly, null);
                    holder.past_text = (TextView) convertView.findViewById(R.id.past_text);
                    break;
                case reply_type:
                    convertView = View.inflate(mActivity, R.layout.list_order_reply_newly_item, null);
                    holder.data_layout = (LinearLayout) convertView.findViewById(R.id.data_layout);
                    holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                    holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
                    holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
                    holder.for_title_text = (TextView) convertView.findViewById(R.id.for_title_text);
                    holder.for_text = (TextView) convertView.findViewById(R.id.for_text);
                    holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
                    break;
            }

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        switch (Type){
            case title_type:
                // The divider's label is hidden when read_size equals the reply count, which means
                // the divider sits at the end of the list.
                if (mLogic.getReplyList().size() == mLogic.getReplyData().getRead_size()) {
                    holder.past_text.setVisibility(View.GONE);
                } else {
                    holder.past_text.setVisibility(View.VISIBLE);
                }
                break;
            case reply_type:
                onShowReply(holder, position);
                break;
        }

        return convertView;
    }

    protected void onShowReply(ViewHolder holder, int position){
        int reply_id = 0;
        // Example: with read_size 2, positions 0 and 1 read list indices 0 and 1, position 2 is
        // the divider, and position 3 reads index 2.
        if(position < mLogic.getReplyData().getRead_size()){//已读
            int Position = position;
            reply_id = (Integer) mLogic.getReplyList().get(Position);
        }else if(position > mLogic.getReplyData().getRead_size()){//未读
            int Position = position - 1;
            reply_id = (Integer) mLogic.getReplyList().get(Position);
        }


        // The reply map and staff map results are dereferenced directly, so every listed reply id
        // needs a ReplyItem and every creator needs a staff entry.
        ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
        StaffItem staff = mApp.getDepartData().getStaffMap(item.getCreator_id());

        displayImage(holder.user_head_image, staff.getSurl());
        // Creator 10000 gets a fixed name label instead of the staff name, while the avatar still
        // comes from the staff entry.
        if (item.getCreator_id() == 10000) {
            holder.name_text.setText("系统通知");
        } else {
            holder.name_text.setText(staff.getUname());
        }

        holder.content_text.setText(item.getContent());
        onShowRelateUser(holder.content_text, item);

        // The source label is chosen in this order: a non-zero bill id, then a non-zero cid, then
        // a positive aid, and otherwise the last label.
        if (item.getBill_id() != 0) {
            holder.for_title_text.setText("来自任务：");
        } else if (item.getCid() != 0){
            holder.for_title_text.setText("来自合同：");
        }else if(item.getAid() > 0){
            holder.for_title_text.setText("来自配件管理：");
        }else {
            holder.for_title_text.setText("自资产管理：");
        }
        holder.for_text.setText(item.getTitle());

        // Create time is stored in seconds and is scaled to milliseconds for formatting.
        holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000L, "MM.dd HH:mm"));

        // Listeners are reattached on every bind, so a recycled row acts on the item it now shows
        // rather than the one it showed before.
        holder.data_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLogic.onGotOrderInfo(item);
            }
        });

        holder.data_layout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mLogic.onDeleteReply(item);
                return true;
            }
        });
    }

    private void onShowRelateUser(TextView content_text, ReplyItem item){

        // Appends each related user as a clickable span after the content. The setText call just
        // before this resets the text, so recycled rows do not pile up names.
        for(int i = 0; i < item.getUserList().size(); i++){
            UserItem user = (UserItem) item.getUserList().get(i);
            UserNameClickableSpan name_click = new UserNameClickableSpan(mActivity, user);
            String name = name_click.getClickStr();
            SpannableString textUser = new SpannableString(name);
            textUser.setSpan(name_click, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            content_text.append(textUser);
        }

        content_text.append(" ");
        // Without LinkMovementMethod, clicks on the spans would not reach UserNameClickableSpan.
        content_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void displayImage(ImageView pic_image, String image_url) {
        // The default head image covers loading, a null URL and a failed load. The source image is
        // cached on disk, and corners are rounded by RoundedCornersTransformation.
        Glide.with(mActivity)
                .load(image_url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

    private class ViewHolder {

        TextView content_text, name_text, past_text,
                for_title_text, for_text, time_text;
        ImageView user_head_image;
        LinearLayout data_layout;

    }
}
