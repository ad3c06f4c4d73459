/*
 * Builds the whole detail body of a receive record as a single list row: the warehouse, the
 * receiving user, the parts list with its totals, the remark, pictures and attachments. Every
 * value is read from the logic's current item on each bind, so calling notifyDataSetChanged on
 * this adapter refreshes all sections. PartsAdapter is created in the constructor. The picture and
 * file adapters are created when the row is first inflated, because their constructors need the
 * grid and list views to attach click listeners.
 */
package com.obdevan.parts.receive.info;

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

public class InfoAdapter extends BaseAdapter{

    private ReceiveInfoActivity mActivity;
    private ReceiveInfoLogic mLogic;
    private PartsAdapter mPartsAdapter;
    private InfoPicAdapter mPicAdapter;
    private InfoFileAdapter mFileAdapter;

    /**
     * The pattern is a currency sign followed by at least one integer digit and exactly two
     * decimals, with no grouping. For example, 1234.5 becomes the sign followed by 1234.50, and 0
     * becomes the sign followed by 0.00.
     */
    private final DecimalFormat mFormat = new DecimalFormat("\uffe5#0.00");

    public InfoAdapter(ReceiveInfoActivity activity, ReceiveInfoLogic logic) {
        this.mActivity = activity;
        this.mLogic = logic;
        mPartsAdapter = new PartsAdapter(activity, logic);
    }

    @Override
    public int getCount() {
        // The whole record is a single row, so the position is never used.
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_parts_storage_info_item, null);
            holder.house_text = (TextView) convertView.findViewById(R.id.house_text);
            holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
            holder.parts_list = (ListView) convertView.findViewById(R.id.parts_list);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
            holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
            holder.pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
            holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
            holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
            holder.file_list = (ListView) convertView.findViewById(R.id.file_list);

            ((TextView) convertView.findViewById(R.id.house_title_text)).setText("领用仓库");
            ((TextView) convertView.findViewById(R.id.class_title_text)).setText("领用人");
            ((TextView) convertView.findViewById(R.id.parts_title_text)).setText("领用清单");

            // A transparent selector means taps on the nested lists and grid show no highlight.
            holder.parts_list.setSelector(new ColorDrawable(0));
            holder.pic_grid.setSelector(new ColorDrawable(0));
            holder.file_list.setSelector(new ColorDrawable(0));

            // These adapters are created only here, because they need views that exist only after
            // inflation. Until the first getView, mPicAdapter and mFileAdapter are null.
            mPicAdapter = new InfoPicAdapter(mActivity, mLogic, holder.pic_grid);
            holder.pic_grid.setAdapter(mPicAdapter);
            mFileAdapter = new InfoFileAdapter(mActivity, mLogic, holder.file_list);
            holder.file_list.setAdapter(mFileAdapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item's mid selects the warehouse from the house map. The map must hold an entry for
        // that mid, because its name is read directly.
        int mid = mLogic.getPartsAItem().getMid();
        HouseItem item = mLogic.getPartsData().getHouseMap(mid);
        holder.house_text.setText(item.getName());
        holder.class_text.setText(mLogic.getPartsAItem().getBuname());
        onShowParts(holder);
        holder.remark_text.setText(mLogic.getPartsAItem().getRemark());
        // The parts adapter is reattached on every bind so the nested list rereads its rows.
        holder.parts_list.setAdapter(mPartsAdapter);

        // Each section is hidden when its list is empty. Otherwise the child adapter is told to
        // refresh, since it reads its count from the same item.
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
     * Adds up the quantity and value of every selected part. For example, 2 parts at 3.50 and 1
     * part at 10.00 give a count of 3 and a price of 17.00.
     */
    protected void onShowParts(ViewHolder holder) {

        double price = 0;
        int count = 0;
        for (int i = 0; i < mLogic.getPartsAItem().getSelectItem().getPartsSListSize(); i++) {
            int pid = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
            PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(pid);
            count += item.getMcount();
            price += item.getMcount() * item.getPartsItem().getPrice();
        }
        holder.num_text.setText("总计：" + count);
        holder.sum_text.setText(mFormat.format(price));
    }

    /**
     * Holds the child views of the single detail row.
     */
    private class ViewHolder {
        TextView house_text;
        TextView class_text;
        ListView parts_list;
        TextView num_text;
        TextView sum_text;
        TextView remark_text;
        LinearLayout file_layout;
        ListView file_list;
        LinearLayout pic_layout;
        GridView pic_grid;
    }
}
