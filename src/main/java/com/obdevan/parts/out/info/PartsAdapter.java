/*
 * Builds the list rows for the part entries of the selected item in an OutInfoLogic. The row count
 * and the data in each row both come through mLogic.getPartsAItem().getSelectItem(). A row
 * position is first mapped to a part id, then to its PartsSItem. Views are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.obdevan.parts.out.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsAdapter extends BaseAdapter {

    private OutInfoActivity mActivity;
    private OutInfoLogic mLogic;
    /**
     * The currency sign plus at least one integer digit and exactly two decimals, so 7.5 formats
     * as the sign followed by 7.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    public PartsAdapter(OutInfoActivity activity, OutInfoLogic logic){
        mActivity = activity;
        mLogic = logic;
    }

    @Override
    public int getCount() {
        // The selected item is read fresh on every call, so a notify after the selection changes
        // shows the new item's list.
        return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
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
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up only when there is no recycled view.
        // Otherwise the holder stored in the tag is reused, which skips repeated findViewById
        // calls.
        if(convertView == null){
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
        // The list holds part ids, not items. The id at this position is the key into the item's
        // PartsSItem map.
        int p_id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
        PartsSItem partsSItem = mLogic.getPartsAItem().getSelectItem().getPartsSMap(p_id);
        holder.name_text.setText(partsSItem.getPartsItem().getName());
        // The count is concatenated directly with the unit string, with no separator between them.
        holder.old_num_text.setText(partsSItem.getScount() + partsSItem.getPartsItem().getUnit());
        holder.num_text.setText(partsSItem.getMcount() + partsSItem.getPartsItem().getUnit());
        // Line total = Mcount × unit price. For example, 3 × 2.5 = 7.5 is shown as the currency
        // sign followed by 7.50. Scount does not affect the price.
        holder.price_text.setText(mFormat.format(partsSItem.getMcount() * partsSItem.getPartsItem().getPrice()));
        // The Mcount block appears only for positive counts. Zero or negative hides it and frees
        // its space (GONE).
        if(partsSItem.getMcount() > 0){
            holder.new_layout.setVisibility(View.VISIBLE);
        } else {
            holder.new_layout.setVisibility(View.GONE);
        }
        if(partsSItem.getScount() > 0){
            holder.old_layout.setVisibility(View.VISIBLE);
        } else {
            holder.old_layout.setVisibility(View.GONE);
        }
        // The last row shows line_image and hides left_line_image. Every other row does the
        // reverse.
        if(position == getCount() - 1){
            holder.line_image.setVisibility(View.VISIBLE);
            holder.left_line_image.setVisibility(View.GONE);
        } else {
            holder.line_image.setVisibility(View.GONE);
            holder.left_line_image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        View new_layout, old_layout, left_line_image;
        TextView name_text, num_text, old_num_text, price_text;
        ImageView line_image;
    }

}
