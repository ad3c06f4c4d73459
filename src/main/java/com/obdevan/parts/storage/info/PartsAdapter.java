/*
 * Lists the part entries of the currently selected item held by StorageInfoLogic. For each
 * position it looks up a PartsSItem by id, then shows the part name, two counts with the unit, and
 * a price computed from one count and the unit price. Count sections with zero are hidden, and the
 * last row uses a different divider.
 */
package com.obdevan.parts.storage.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public  class PartsAdapter extends BaseAdapter {

    private StorageInfoActivity mActivity;
    private StorageInfoLogic mLogic;

    /**
     * Always two decimals and at least one integer digit after the currency sign: 3 × 12.5 = 37.5
     * formats as ￥37.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    public PartsAdapter(StorageInfoActivity mActivity, StorageInfoLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
        // The count is read from the currently selected item each time it is asked for, so
        // changing the selection changes the rows.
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
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_in_parts_item, null);
            holder.new_layout = view.findViewById(R.id.new_layout);
            holder.old_layout = view.findViewById(R.id.old_layout);
            holder.name_text = (TextView) view.findViewById(R.id.name_text);
            holder.old_num_text = (TextView) view.findViewById(R.id.old_num_text);
            holder.num_text = (TextView) view.findViewById(R.id.num_text);
            holder.price_text = (TextView) view.findViewById(R.id.price_text);
            holder.line_image = (ImageView) view.findViewById(R.id.line_image);
            holder.left_line_image = view.findViewById(R.id.left_line_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Position maps to a part id, which is then used as the key into the selected item's part
        // map.
        int fId = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
        PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(fId);
        holder.name_text.setText(item.getPartsItem().getName());
        // The count is concatenated directly with the unit string, with no separator.
        holder.old_num_text.setText(item.getScount() + item.getPartsItem().getUnit());
        holder.num_text.setText(item.getMcount() + item.getPartsItem().getUnit());
        // Price covers only Mcount, not Scount.
        double price = item.getMcount() * item.getPartsItem().getPrice();

        holder.price_text.setText(mFormat.format(price));
        // Counts of 0 or less hide their section, so a row can show one section, both or neither.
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
        // The last row shows the full-width divider and hides the left-inset one; other rows do
        // the opposite.
        if (position == getCount() - 1) {
            holder.line_image.setVisibility(View.VISIBLE);
            holder.left_line_image.setVisibility(View.GONE);
        } else {
            holder.line_image.setVisibility(View.GONE);
            holder.left_line_image.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView name_text, old_num_text, num_text, price_text;
        ImageView line_image;
        View new_layout, old_layout;
        View left_line_image;
    }
}
