/*
 * Lists the PartsSItem entries of the item currently selected in CheckInfoLogic's PartsAItem, one
 * row per id in its list. Each row shows the name and serial, the Mcount and Scount quantities
 * with the unit, their difference, and that difference priced as money. Only the last row draws
 * the bottom divider.
 */
package com.obdevan.parts.check.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.LineImage;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsAdapter extends BaseAdapter {

    private CheckInfoLogic mLogic;
    private CheckInfoActivity mActivity;
    /**
     * Shows money with the currency sign and two decimals. For example, 12.5 gives ￥12.50, and a
     * negative amount gets a leading minus, as in -￥6.00.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    public PartsAdapter(CheckInfoActivity mActivity, CheckInfoLogic mLogic){
        this.mActivity = mActivity;
        this.mLogic = mLogic;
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
        // Reads through the current selection on every call, so the count follows whichever item
        // is selected at that moment.
        return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_check_parts_item, null);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
            holder.book_text = (TextView) convertView.findViewById(R.id.book_text);
            holder.actual_text = (TextView) convertView.findViewById(R.id.actual_text);
            holder.loss_text = (TextView) convertView.findViewById(R.id.loss_text);
            holder.money_text = (TextView) convertView.findViewById(R.id.money_text);
            holder.left_line_image = (LineImage) convertView.findViewById(R.id.left_line_image);
            holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the id list, and the id picks the PartsSItem from the map.
        int item_id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
        PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(item_id);
        holder.name_text.setText(item.getPartsItem().getName());
        holder.serial_text.setText(item.getPartsItem().getSerial());
        holder.book_text.setText(item.getMcount() + item.getPartsItem().getUnit());
        holder.actual_text.setText(item.getScount() + item.getPartsItem().getUnit());
        // The difference is Scount minus Mcount. Mcount 10 and Scount 8 give -2, and with a price
        // of 3 the money column shows -￥6.00.
        int count = item.getScount() - item.getMcount();
        holder.loss_text.setText(count + item.getPartsItem().getUnit());
        holder.money_text.setText(mFormat.format(count * item.getPartsItem().getPrice()));

        // The last row hides the left line and shows the bottom line, and every other row does the
        // reverse. Both are set every time because rows are recycled.
        if(position == getCount() - 1){
            holder.left_line_image.setVisibility(View.GONE);
            holder.line_image.setVisibility(View.VISIBLE);
        } else {
            holder.left_line_image.setVisibility(View.VISIBLE);
            holder.line_image.setVisibility(View.GONE);
        }

        return convertView;
    }

    //-----------------列表项包含的组件定义--------------------
    class ViewHolder{
        TextView name_text;
        TextView serial_text;
        TextView book_text;
        TextView actual_text;
        TextView loss_text;
        TextView money_text;
        LineImage left_line_image;
        ImageView line_image;
    }
}
