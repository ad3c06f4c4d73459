/*
 * Lists each part selected for the check document. It reads straight from the logic's PartsAItem
 * selection on every call, so the activity only calls notifyDataSetChanged after the selection
 * changes. Each row shows the book and actual counts with their unit, the difference between them,
 * and that difference times the price as money.
 */
package com.obdevan.parts.check.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.LineImage;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class CheckPartsAdapter extends BaseAdapter{

    private CheckCreateActivity mActivity;

    private CheckCreateLogic mLogic;

    /**
     * Same money pattern as the logic's total, so each row matches the sum.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    public CheckPartsAdapter(CheckCreateActivity activity,CheckCreateLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
    }

    @Override
    public int getCount() {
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
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder ;
        // A new row is inflated only when there is no recycled view; otherwise its holder is
        // reused from the tag.
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_check_parts_item,null);
            holder.name_text = (TextView) view.findViewById(R.id.name_text);
            holder.serial_text = (TextView) view.findViewById(R.id.serial_text);
            holder.book_text = (TextView) view.findViewById(R.id.book_text);
            holder.actual_text = (TextView) view.findViewById(R.id.actual_text);
            holder.loss_text = (TextView) view.findViewById(R.id.loss_text);
            holder.money_text = (TextView) view.findViewById(R.id.money_text);
            holder.left_line_image = (LineImage) view.findViewById(R.id.left_line_image);
            holder.line_image = (ImageView) view.findViewById(R.id.line_image);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // The position gives a part id from the list, and the id gives the part from the map.
        int id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(index);
        PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(id);
        holder.name_text.setText(item.getPartsItem().getName());
        holder.serial_text.setText(item.getPartsItem().getSerial());
        holder.book_text.setText(item.getMcount() + item.getPartsItem().getUnit());
        holder.actual_text.setText(item.getScount() + item.getPartsItem().getUnit());
        // Actual minus book count; with book 10, actual 12 and price 3.5 the row shows 2 and
        // ￥7.00.
        int count = item.getScount() - item.getMcount();
        holder.loss_text.setText(count + item.getPartsItem().getUnit());
        holder.money_text.setText(mFormat.format(count * (item.getPartsItem().getPrice())));
        // The last row shows the full-width line and hides the indented one.
        if (index == getCount() -1){
            holder.left_line_image.setVisibility(View.GONE);
            holder.line_image.setVisibility(View.VISIBLE);
        }else {
            holder.left_line_image.setVisibility(View.VISIBLE);
            holder.line_image.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder{
        LineImage left_line_image;
        ImageView line_image;
        TextView name_text,serial_text,book_text,actual_text ,loss_text,money_text;
    }

}
