/*
 * Renders the approval timeline of a receive record. Row 0 is the submission entry, built from the
 * creator's name and creation time. Rows 1 to n show the process list steps at index position
 * minus one. onShowProce picks each step's icon, remark and time from its is_checked value. For a
 * checked step, the result depends on whether the next step is also checked; if it is not,
 * onShowLast decides by the record's status. The top and bottom connector lines are hidden at the
 * two ends so the rows join into one continuous line.
 */
package com.obdevan.parts.receive.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsPItem;

import org.talbenor.logic.DateLogic;

public class InfoProceAdapter extends BaseAdapter{

    private ReceiveInfoActivity mActivity;
    private ReceiveInfoLogic mLogic;

    private DateLogic mDateLogic;

    public InfoProceAdapter(ReceiveInfoActivity activity, ReceiveInfoLogic logic) {
        this.mActivity = activity;
        this.mLogic = logic;
        mDateLogic = new DateLogic(activity);
    }

    @Override
    public int getCount() {
        // One extra row is added for the submission entry, so three steps give four rows.
        return mLogic.getPartsAItem().getProceListSize() + 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_con_node_item,null);
            holder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
            holder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
            holder.bottom_line_image = (ImageView) convertView.findViewById(R.id.bottom_line_image);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
            holder.signature_image = (ImageView) convertView.findViewById(R.id.signature_image);
            holder.signature_layout = (LinearLayout) convertView.findViewById(R.id.signature_layout);
            holder.line_left_image = (ImageView) convertView.findViewById(R.id.line_left_image);
            holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(position == 0){
            holder.top_line_image.setVisibility(View.INVISIBLE);
            holder.title_text.setText("发起");
            holder.name_text.setText(mLogic.getPartsAItem().getCname());
            holder.remark_text.setText("提交申请");
            // ctime is in seconds. It is multiplied by 1000L so the product is a long: a value
            // such as 1,700,000,000 would overflow an int once multiplied by 1000.
            holder.time_text.setText(mDateLogic.getDate(mLogic.getPartsAItem().getCtime()*1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
            // The submission row never shows a signature.
            holder.signature_layout.setVisibility(View.GONE);
        }else{
            holder.top_line_image.setVisibility(View.VISIBLE);
            holder.signature_layout.setVisibility(View.VISIBLE);
            // The position is shifted down by one to skip the submission row, so row 1 shows step
            // 0.
            onShowProce(holder, position - 1);
        }

        // On the last row, the bottom line becomes invisible but keeps its space, and the
        // full-width divider replaces the indented one.
        if(position == getCount() - 1){
            holder.bottom_line_image.setVisibility(View.INVISIBLE);
            holder.line_image.setVisibility(View.VISIBLE);
            holder.line_left_image.setVisibility(View.GONE);
        }else {
            holder.line_left_image.setVisibility(View.VISIBLE);
            holder.line_image.setVisibility(View.GONE);
            holder.bottom_line_image.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The position here is already an index into the process list, not a list row.
     */
    private void onShowProce(ViewHolder holder, int position){

        int sort = mLogic.getPartsAItem().getProceListItem(position);
        PartsPItem item = mLogic.getPartsAItem().getProceMap(sort);
        holder.title_text.setText(item.getTitle());
        holder.name_text.setText(item.getUname());

        // States 0 and 1 clear the remark and time, and each gets its own icon. A value other than
        // 0, 1 or 2 changes no text or icon here.
        if(item.getIs_checked() == 0){
            holder.remark_text.setText("");
            holder.time_text.setText("");
            holder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
        }else if(item.getIs_checked() == 1){
            holder.remark_text.setText("");
            holder.time_text.setText("");
            holder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
        }else if(item.getIs_checked() == 2){

            // A checked step whose next step is also checked shows as complete. If the next step
            // is not checked, or this is the last step, onShowLast decides. For example, with
            // states [2, 2, 1], step 0 shows complete and step 1 goes to onShowLast.
            if(position + 1 < mLogic.getPartsAItem().getProceListSize()){
                int next_sort = mLogic.getPartsAItem().getProceListItem(position + 1);
                PartsPItem next_Item = mLogic.getPartsAItem().getProceMap(next_sort);
                if(next_Item.getIs_checked() == 2){
                    holder.remark_text.setText(item.getRemark());
                    holder.time_text.setText(mDateLogic.getDate(item.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
                    holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
                }else {
                    onShowLast(holder, item);
                }
            }else{
                onShowLast(holder, item);
            }
        }
        // The signature image is loaded for every step row, whatever its state.
        onShowSignature(holder.signature_image, item.getSign_pic());
    }

    /**
     * For the latest checked step, a record status of 2 shows the back icon and any other status
     * shows the complete icon. The remark and time are shown in both cases.
     */
    protected void onShowLast(ViewHolder holder, PartsPItem item){
        if(mLogic.getPartsAItem().getStatus() == 2){
            holder.remark_text.setText(item.getRemark());
            holder.time_text.setText(mDateLogic.getDate(item.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_back_icon);
        }else{
            holder.remark_text.setText(item.getRemark());
            holder.time_text.setText(mDateLogic.getDate(item.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
        }
    }

    protected void onShowSignature(ImageView image, String path){
        // Loads the step's signature picture with a cross-fade and caches the original on disk.
        Glide.with(mActivity).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
    }

    /**
     * Holds the child views of one timeline row.
     */
    private class ViewHolder {
        ImageView top_line_image;
        ImageView status_image;
        ImageView bottom_line_image;
        TextView time_text;
        TextView title_text;
        TextView name_text;
        TextView remark_text;
        ImageView signature_image;
        LinearLayout signature_layout;
        ImageView line_left_image;
        ImageView line_image;
    }
}
