/*
 * Draws the approval timeline of the current record: a first row for the submission, built from
 * the record's creator and creation time, then one row per approval step from the record's process
 * list. getView sets the connector lines for the first and last rows. onShowProce picks each
 * step's text and icon from its is_checked value and the next step's, and onShowLast chooses
 * between the back and complete icons from the record status. Each step row also loads its
 * signature image.
 */
package com.obdevan.parts.check.info;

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

public class InfoProceAdapter extends BaseAdapter {

    private CheckInfoActivity mActivity;
    private CheckInfoLogic mLogic;
    private DateLogic mDateLogic;

    public InfoProceAdapter(CheckInfoActivity activity, CheckInfoLogic checkInfoLogic) {
        this.mActivity = activity;
        this.mLogic = checkInfoLogic;
        this.mDateLogic = new DateLogic(mActivity);
    }

    @Override
    public int getCount() {
        // One extra row comes before the steps, so step i sits at position i + 1; with no steps
        // the count is 1 and that lone row is both first and last.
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
            holder.top_line_image = (ImageView)convertView.findViewById(R.id.top_line_image);
            holder.status_image = (ImageView)convertView.findViewById(R.id.status_image);
            holder.bottom_line_image = (ImageView)convertView.findViewById(R.id.bottom_line_image);
            holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
            holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
            holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
            holder.remark_text = (TextView)convertView.findViewById(R.id.remark_text);
            holder.signature_image = (ImageView)convertView.findViewById(R.id.signature_image);
            holder.signature_layout = (LinearLayout)convertView.findViewById(R.id.signature_layout);
            holder.line_left_image = (ImageView)convertView.findViewById(R.id.line_left_image);
            holder.line_image = (ImageView)convertView.findViewById(R.id.line_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(position == 0){
            // Row 0 has no predecessor, so its top connector is hidden; INVISIBLE keeps the space
            // it takes in the layout.
            holder.top_line_image.setVisibility(View.INVISIBLE);

            holder.title_text.setText("发起");
            holder.name_text.setText(mLogic.getPartsAItem().getCname());
            holder.remark_text.setText("提交申请");
            // Multiplying by 1000L makes the product a long before it is formatted as
            // milliseconds, so large second counts cannot overflow an int.
            holder.time_text.setText(mDateLogic.getDate(mLogic.getPartsAItem().getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
            holder.signature_layout.setVisibility(View.GONE);
        }else{
            // Step rows turn the top line and signature area back on, since a recycled view may
            // have been row 0.
            holder.top_line_image.setVisibility(View.VISIBLE);
            holder.signature_layout.setVisibility(View.VISIBLE);
            onShowProce(holder, position - 1);
        }
        // The last row hides the downward connector and shows the full-width divider instead of
        // the inset one; the else branch restores both for recycled views.
        if(position == getCount() - 1){
            holder.bottom_line_image.setVisibility(View.INVISIBLE);
            holder.line_image.setVisibility(View.VISIBLE);
            holder.line_left_image.setVisibility(View.GONE);
        }else{
            holder.line_left_image.setVisibility(View.VISIBLE);
            holder.line_image.setVisibility(View.GONE);
            holder.bottom_line_image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * indexId is the step index, position minus one; the step id taken from the ordered process
     * list keys the process map.
     */
    private void onShowProce(ViewHolder holder, int indexId) {
        int pid = mLogic.getPartsAItem().getProceListItem(indexId);
        PartsPItem partsPItem = mLogic.getPartsAItem().getProceMap(pid);
        holder.title_text.setText(partsPItem.getTitle());
        holder.name_text.setText(partsPItem.getUname());

        // Steps at 0 or 1 show only title, name and icon, clearing remark and time left over from
        // a recycled row.
        if(partsPItem.getIs_checked() == 0){
            holder.remark_text.setText("");
            holder.time_text.setText("");
            holder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
        }else if(partsPItem.getIs_checked() == 1){
            holder.remark_text.setText("");
            holder.time_text.setText("");
            holder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
        }else if(partsPItem.getIs_checked() == 2){
            // A step at 2 shows plainly complete only when the next step is also at 2; the final
            // step, or one followed by a step not at 2, goes to onShowLast. Example: statuses 2,
            // 2, 1 give complete for step 0 and onShowLast for step 1.
            int index = indexId + 1;
            if(index < mLogic.getPartsAItem().getProceListSize()) {
                int npid = mLogic.getPartsAItem().getProceListItem(index);
                PartsPItem partsNPItem = mLogic.getPartsAItem().getProceMap(npid);
                if (partsNPItem.getIs_checked() == 2) {
                    holder.remark_text.setText(partsPItem.getRemark());
                    holder.time_text.setText(mDateLogic.getDate(partsPItem.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
                    holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
                }else{
                    onShowLast(holder, partsPItem);
                }
            }else {
                onShowLast(holder, partsPItem);
            }
        }
        // Runs for every step row, whatever its status.
        onShowSignature(holder.signature_image, partsPItem.getSign_pic());
    }

    /**
     * Record status 2 gives the back icon and any other status the complete icon; both branches
     * show the step's remark and update time.
     */
    protected void onShowLast(ViewHolder holder, PartsPItem partsPItem) {
        if(mLogic.getPartsAItem().getStatus() == 2){
            holder.remark_text.setText(partsPItem.getRemark());
            holder.time_text.setText(mDateLogic.getDate(partsPItem.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_back_icon);
        }else{
            holder.remark_text.setText(partsPItem.getRemark());
            holder.time_text.setText(mDateLogic.getDate(partsPItem.getUtime() * 1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
        }
    }

    /**
     * Loaded with a cross-fade and source disk caching, but with no placeholder or error drawable.
     */
    protected void onShowSignature(ImageView signature_image, String url) {
        Glide.with(mActivity)
                .load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(signature_image);
    }

    private class ViewHolder{
        ImageView top_line_image, status_image, bottom_line_image, signature_image;
        TextView time_text, title_text, name_text, remark_text;
        LinearLayout signature_layout;

        ImageView line_left_image, line_image;
    }
}
