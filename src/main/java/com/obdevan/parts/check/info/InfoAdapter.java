/*
 * Builds the single row of a list that shows one parts record held by CheckInfoLogic: the
 * warehouse name, the quantity and value totals of scount minus mcount, the remark, and nested
 * lists of parts, pictures and files. The parts adapter is made in the constructor, while the
 * picture and file adapters are made when the row is first inflated. Each getView then rebinds
 * everything from getPartsAItem() and hides the picture or file section when its list is empty.
 */
package com.obdevan.parts.check.info;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class InfoAdapter extends BaseAdapter {

    private CheckInfoActivity mActivity;
    private CheckInfoLogic mLogic;

    /**
     * Prints two fixed decimals after a currency sign, so a sum of 12.5 shows as ￥12.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    /**
     * The picture and file adapters stay null until getView inflates the row for the first time.
     */
    private PartsAdapter mPartsAdapter;
    private InfoPicAdapter mPicAdapter;
    private InfoFileAdapter mFileAdapter;

    public InfoAdapter(CheckInfoActivity activity, CheckInfoLogic checkInfoLogic){
        this.mActivity = activity;
        this.mLogic = checkInfoLogic;
        this.mPartsAdapter = new PartsAdapter(activity,checkInfoLogic);
    }

    @Override
    public int getCount() {
        // Always one row: the whole record is shown as one composite item.
        return 1;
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
            convertView = View.inflate(mActivity, R.layout.list_parts_storage_info_item,null);
            holder.house_text = (TextView) convertView.findViewById(R.id.house_text);
            holder.parts_list = (ListView) convertView.findViewById(R.id.parts_list);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
            holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
            holder.pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
            holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
            holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
            holder.file_list = (ListView) convertView.findViewById(R.id.file_list);

            TextView house_title = (TextView)convertView.findViewById(R.id.house_title_text);
            house_title.setText("盘点仓库");
            holder.parts_list.setSelector(new ColorDrawable(0));
            holder.pic_grid.setSelector(new ColorDrawable(0));
            holder.file_list.setSelector(new ColorDrawable(0));

            // These adapters are created only for a freshly inflated row, so a recycled row keeps
            // using the adapters already attached to its grid and list.
            mPicAdapter = new InfoPicAdapter(mActivity,mLogic,holder.pic_grid);
            holder.pic_grid.setAdapter(mPicAdapter);

            mFileAdapter = new InfoFileAdapter(mActivity,mLogic,holder.file_list);
            holder.file_list.setAdapter(mFileAdapter);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The record's warehouse id must map to a HouseItem, since the lookup result is used
        // without a null check.
        int mid = mLogic.getPartsAItem().getMid();
        HouseItem houseItem = mLogic.getPartsData().getHouseMap(mid);
        holder.house_text.setText(houseItem.getName());

        onShowParts(holder);

        holder.remark_text.setText(mLogic.getPartsAItem().getRemark());

        // Setting the adapter on every bind makes the parts list reload with the current
        // selection.
        holder.parts_list.setAdapter(mPartsAdapter);

        // An empty picture list hides the whole section; otherwise the grid adapter is told to
        // reread the image count.
        if(mLogic.getPartsAItem().getImageListSize() == 0){
            holder.pic_layout.setVisibility(View.GONE);
        }else{
            holder.pic_layout.setVisibility(View.VISIBLE);
            mPicAdapter.notifyDataSetChanged();
        }

        if(mLogic.getPartsAItem().getFileListSize() == 0){
            holder.file_layout.setVisibility(View.GONE);
        }else{
            holder.file_layout.setVisibility(View.VISIBLE);
            mFileAdapter.notifyDataSetChanged();
        }

        return convertView;
    }

    /**
     * For each selected part id, adds scount minus mcount to the quantity total and that
     * difference times the part's price to the value total. Example: one part with 5 and 3 at
     * price 2.0 and another with 1 and 4 at price 10.0 give num 2 + (-3) = -1 and sum 4.0 - 30.0 =
     * -26.0.
     */
    protected void onShowParts(ViewHolder holder) {
        int num = 0;
        double sum = 0;
        for(int i = 0; i < mLogic.getPartsAItem().getSelectItem().getPartsSListSize(); i++) {
            int pid = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
            PartsSItem partsSItem = mLogic.getPartsAItem().getSelectItem().getPartsSMap(pid);

            int count = partsSItem.getScount() - partsSItem.getMcount();
            num += count;
            sum += count * partsSItem.getPartsItem().getPrice();
        }
        holder.num_text.setText("盈亏总计:" + num);
        holder.sum_text.setText(mFormat.format(sum));
    }

    private class ViewHolder{
        TextView house_text, num_text, sum_text;
        ListView parts_list;
        TextView remark_text;

        LinearLayout pic_layout;
        GridView pic_grid;

        LinearLayout file_layout;
        ListView file_list;
    }
}
