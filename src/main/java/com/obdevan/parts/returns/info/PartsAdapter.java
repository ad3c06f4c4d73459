/*
 * Lists the parts of the item currently selected in ReturnsInfoLogic. Each position maps to a part
 * id and then to a PartsSItem. A row shows the part name, two counts each joined with the unit,
 * and a price equal to mcount times the unit price. Each count's block is shown only when that
 * count is positive, and the last row uses a different divider.
 */
package com.obdevan.parts.returns.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsAdapter extends BaseAdapter {

    /**
     * Adds a yuan sign and two decimals, with at least one integer digit. For example, 3 × 1.5
     * gives "￥4.50" and 0.25 gives "￥0.25".
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    private ReturnsInfoActivity mActivity;
    private ReturnsInfoLogic mLogic;

    public PartsAdapter(ReturnsInfoActivity activity, ReturnsInfoLogic logic) {
        mActivity = activity;
        mLogic = logic;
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
        // The count is read from the logic on each call, so changes show after
        // notifyDataSetChanged.
        return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_in_parts_item, null);
            holder.new_layout = convertView.findViewById(R.id.new_layout);
            holder.old_layout = convertView.findViewById(R.id.old_layout);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.old_num_text = (TextView) convertView.findViewById(R.id.old_num_text);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
            holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
            holder.left_line_image = convertView.findViewById(R.id.left_line_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int p_id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
        PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(p_id);
        holder.name_text.setText(item.getPartsItem().getName());
        // Each count is joined to the unit string with no space between them.
        holder.old_num_text.setText(item.getScount() + item.getPartsItem().getUnit());
        holder.num_text.setText(item.getMcount() + item.getPartsItem().getUnit());
        // The price uses only mcount, not scount.
        holder.price_text.setText(mFormat.format(item.getMcount() * item.getPartsItem().getPrice()));
        if (item.getMcount() > 0) {
            holder.new_layout.setVisibility(View.VISIBLE);
        } else {
            holder.new_layout.setVisibility(View.GONE);
        }
        if (item.getScount() > 0) {
            holder.old_layout.setVisibility(View.VISIBLE);
        } else {
            holder.old_layout.setVisibility(View.GONE);
        }
        // The last row shows line_image and hides left_line_image, and every other row does the
        // opposite.
        if (position == getCount() - 1) {
            holder.line_image.setVisibility(View.VISIBLE);
            holder.left_line_image.setVisibility(View.GONE);
        } else {
            holder.line_image.setVisibility(View.GONE);
            holder.left_line_image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name_text;
        TextView old_num_text;
        TextView num_text;
        TextView price_text;
        ImageView line_image;
        View new_layout;
        View old_layout;
        View left_line_image;
    }
}
