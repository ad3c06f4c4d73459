/*
 * Shows the files attached to an OrderFieldItem in a ListView and opens a file viewer on tap. The
 * constructor registers the adapter as the list's item click listener, so positions line up with
 * mItem's file list only if this adapter is set on that same ListView. Rows are recycled through
 * ViewHolder, and each bind resets every view in the row, so no state carries over from a recycled
 * row.
 */
package com.lanvelin.order.allot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;

import org.talbenor.logic.FileLogic;

public class InfoFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private OrderFieldItem mItem;
    private FileLogic mFileLogic;

    public InfoFileAdapter(Activity mActivity, OrderFieldItem mItem, OrderItem mOrderItem, ListView data_list) {
        this.mActivity = mActivity;
        this.mItem = mItem;
        mFileLogic = new FileLogic();
        data_list.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return mItem.getFileListSize();
    }

    /**
     * No item object or id is provided; getView and onItemClick read mItem by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated only when none is recycled, and the holder avoids repeated
        // findViewById lookups.
        if(convertView == null){
            view = View.inflate(mActivity, R.layout.include_task_file_item, null);
            holder = new ViewHolder();
            holder.file_logo_img = (ImageView) view.findViewById(R.id.file_logo_img);
            holder.file_delete_img = (ImageView) view.findViewById(R.id.file_delete_img);
            holder.file_name_text = (TextView) view.findViewById(R.id.file_name_text);
            holder.file_size_text = (TextView) view.findViewById(R.id.file_size_text);
            holder.item_line_image = (ImageView) view.findViewById(R.id.item_line_image);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        FileItemData iData = mItem.getFileListItem(pos);
        // Types 0 to 3 pick a specific icon, and any other type gets the generic one.
        switch (iData.getFileType()) {
            case 0:
                holder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
                break;
            case 1:
                holder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
                break;
            case 2:
                holder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
                break;
            case 3:
                holder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
                break;

            default:
                holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
                break;
        }
        holder.file_name_text.setText(iData.getFileName());
        holder.file_size_text.setText(mFileLogic.getFormetFileSize(iData.getFileSize()));
        // The divider is hidden on the last row and restored on all others, since a recycled row
        // may have had it hidden.
        if(pos == getCount() - 1){
            holder.item_line_image.setVisibility(View.GONE);
        }else{
            holder.item_line_image.setVisibility(View.VISIBLE);
        }
        // The delete icon is always hidden, so these rows offer no delete action.
        holder.file_delete_img.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Opens FileRecvCheck with the tapped file's path, size and name as extras.
        FileItemData iData = mItem.getFileListItem(pos);
        Intent intent = new Intent(mActivity, FileRecvCheck.class);
        intent.putExtra("File_url", iData.getFilePath());
        intent.putExtra("File_size", iData.getFileSize());
        intent.putExtra("File_name", iData.getFileName());
        mActivity.startActivity(intent);
    }

    private class ViewHolder{
        ImageView file_logo_img, item_line_image, file_delete_img;
        TextView file_name_text, file_size_text;
    }

}
