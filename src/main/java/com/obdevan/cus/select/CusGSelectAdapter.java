/*
 * List adapter over the logic's show list, where each row is a child group id. The row name comes
 * from the logic's CusData, and the row shows the selected mark when the id equals the logic's
 * select_id. Tapping the mark calls the logic's onSelect, while taps on the row itself go to the
 * activity's item listener. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.obdevan.cus.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.ShowItem;

public class CusGSelectAdapter extends BaseAdapter{

    private CusGSelectActivity mActivity;
    private CusGSelectLogic mLogic;

    public CusGSelectAdapter(CusGSelectActivity context, CusGSelectLogic logic){
        mActivity = context;
        mLogic = logic;
    }

    @Override
    public int getCount() {
        return mLogic.getShowData().getShowListSize();
    }

    @Override
    public Object getItem(int position) {
        // Fixed values are returned; rows read their data from the logic by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_cus_groud_select_item, null);
            holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
            holder.left_line_image = (ImageView)convertView.findViewById(R.id.left_line_image);
            holder.select_image = (ImageView)convertView.findViewById(R.id.select_image);
            holder.line_image = (ImageView)convertView.findViewById(R.id.line_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        onShowData(position, holder);
        // The last row shows the full-width line in place of the indented one. With 3 rows, only
        // position 2 gets line_image.
        if(position == getCount()-1){
            holder.left_line_image.setVisibility(View.GONE);
            holder.line_image.setVisibility(View.VISIBLE);
        }else {
            holder.left_line_image.setVisibility(View.VISIBLE);
            holder.line_image.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void onShowData(int position, ViewHolder holder){
        final ShowItem item = mLogic.getShowData().getShowListItem(position);
        CusGItem map = mLogic.getCusData().getCusGMap(item.getId());
        holder.name_text.setText(map.getGname());
        if(mLogic.getSelect_id() == item.getId())
            holder.select_image.setImageResource(R.drawable.selected_logo);
        else holder.select_image.setImageResource(R.drawable.not_selected_logo);
        // A new listener is set on each bind, so a recycled row selects the item it now shows
        // rather than the one it was first inflated for.
        holder.select_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLogic.onSelect(item);
            }
        });
    }

    class ViewHolder {

        TextView name_text;
        ImageView item_image, left_line_image, select_image, line_image;

    }

}
