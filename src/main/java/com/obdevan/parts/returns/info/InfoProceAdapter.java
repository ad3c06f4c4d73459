/*
 * Draws the approval timeline of a return as a vertical list of nodes. Row 0 is a fixed creation
 * node built from the record's creator and creation time. Rows 1 to n show the process entries,
 * with row p reading entry p - 1 through an id list and a PartsPItem map. Each node's icon and
 * texts depend on its Is_checked value and on the next entry. For the last checked entry they also
 * depend on the record's overall status. The top connector is hidden on the first row and the
 * bottom connector on the last.
 */
package com.obdevan.parts.returns.info;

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

    private ReturnsInfoActivity mActivity;
    private ReturnsInfoLogic mLogic;

    private DateLogic mDateLogic;

    public InfoProceAdapter(ReturnsInfoActivity mActivity, ReturnsInfoLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;

        mDateLogic = new DateLogic(mActivity);
    }

    @Override
    public int getCount() {
        // One extra row holds the creation node, so an empty process list still shows one row,
        // which is then both the first and the last.
        return (mLogic.getPartsAItem().getProceListSize() + 1);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_con_node_item, null);

            holder.top_line_image = convertView.findViewById(R.id.top_line_image);
            holder.status_image = convertView.findViewById(R.id.status_image);
            holder.bottom_line_image = convertView.findViewById(R.id.bottom_line_image);
            holder.time_text = convertView.findViewById(R.id.time_text);
            holder.title_text = convertView.findViewById(R.id.title_text);
            holder.name_text = convertView.findViewById(R.id.name_text);
            holder.remark_text = convertView.findViewById(R.id.remark_text);
            holder.signature_image = convertView.findViewById(R.id.signature_image);
            holder.signature_layout = convertView.findViewById(R.id.signature_layout);
            holder.line_left_image = convertView.findViewById(R.id.line_left_image);
            holder.line_image = convertView.findViewById(R.id.line_image);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.top_line_image.setVisibility(View.INVISIBLE);
            holder.title_text.setText("发起");
            holder.name_text.setText(mLogic.getPartsAItem().getCname());
            holder.remark_text.setText("提交申请");
            // Stored times are multiplied by 1000L, so they are read as seconds and converted to
            // milliseconds in long arithmetic.
            holder.time_text.setText(mDateLogic.getDate(mLogic.getPartsAItem().getCtime() *1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
            // The creation node has no signature block; later rows turn it back on because views
            // are recycled.
            holder.signature_layout.setVisibility(View.GONE);
        }else {
            holder.top_line_image.setVisibility(View.VISIBLE);
            holder.signature_layout.setVisibility(View.VISIBLE);
            onShowProce(holder, position - 1);
        }

        // The last row hides its bottom connector and gets the full-width divider in place of the
        // indented one.
        if (position == (getCount() - 1)) {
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
     * Here position is already the process-list index, that is, the row position minus one.
     */
    private void onShowProce(ViewHolder holder, int position) {

        int pid = mLogic.getPartsAItem().getProceListItem(position);
        PartsPItem item = mLogic.getPartsAItem().getProceMap(pid);

        holder.title_text.setText(item.getTitle());
        holder.name_text.setText(item.getUname());

        // Is_checked values 0 and 1 show only the sign icon and the signing icon, with a blank
        // remark and time.
        if (item.getIs_checked() == 0) {
            holder.remark_text.setText("");
            holder.time_text.setText("");

            holder.status_image.setImageResource(R.drawable.con_proce_sign_icon);
        }else if (item.getIs_checked() == 1) {
            holder.remark_text.setText("");
            holder.time_text.setText("");
            holder.status_image.setImageResource(R.drawable.con_proce_signing_icon);
        }else if (item.getIs_checked() == 2){
            if ((position + 1) < mLogic.getPartsAItem().getProceListSize()) {
                int id = mLogic.getPartsAItem().getProceListItem(position + 1);
                PartsPItem map = mLogic.getPartsAItem().getProceMap(id);
                if (map.getIs_checked() == 2) {
                    holder.remark_text.setText(item.getRemark());
                    holder.time_text.setText(mDateLogic.getDate(item.getUtime() *1000L, "yyyy-MM-dd HH:mm"));
                    holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
                }else {
                    onShowLast(holder, item);
                }
            }else {
                onShowLast(holder, item);
            }
        }
        // The signature is loaded for every process entry, whatever its Is_checked value.
        onShowSignature(holder.signature_image, item.getSign_pic());
    }

    /**
     * Both branches show the remark and the time, and only the icon differs: the back icon when
     * the record status is 2, and the complete icon otherwise.
     */
    protected void onShowLast(ViewHolder holder, PartsPItem item) {
        if (mLogic.getPartsAItem().getStatus() == 2) {
            holder.remark_text.setText(item.getRemark());
            holder.time_text.setText(mDateLogic.getDate(item.getUtime() *1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_back_icon);
        }else {
            holder.remark_text.setText(item.getRemark());
            holder.time_text.setText(mDateLogic.getDate(item.getUtime() *1000L, "yyyy-MM-dd HH:mm"));
            holder.status_image.setImageResource(R.drawable.con_proce_complete_icon);
        }
    }

    protected void onShowSignature(ImageView signature_image, String path) {
        // Loads the signature with a cross-fade and caches the original source data on disk.
        Glide.with(mActivity).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(signature_image);
    }

    private class ViewHolder {
        ImageView top_line_image, status_image, bottom_line_image, line_image, line_left_image;
        TextView time_text, title_text, name_text, remark_text;

        LinearLayout signature_layout;
        ImageView signature_image;
    }
}
