/*
 * Lists the record's attached files with a type icon, name and formatted size, and opens a file
 * viewer activity for the tapped row. getCount, getView and onItemClick all read the same file
 * list of getPartsAItem() by position. The adapter registers itself as the click listener on the
 * list view passed to its constructor.
 */
package com.obdevan.parts.check.info;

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

import org.talbenor.logic.FileLogic;

public class InfoFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private CheckInfoActivity mActivity;
    private CheckInfoLogic mLogic;
    /**
     * Only used to turn the raw file size into display text.
     */
    private FileLogic mFileLogic;

    public InfoFileAdapter(CheckInfoActivity activity, CheckInfoLogic checkInfoLogic,
                           ListView data_list) {
        this.mActivity = activity;
        this.mLogic = checkInfoLogic;
        this.mFileLogic = new FileLogic();

        // Clicks on the list come straight to onItemClick below, whose position indexes the same
        // file list that getView reads.
        data_list.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        // Follows the live file list size, so the row count changes after notifyDataSetChanged
        // without rebuilding the adapter.
        return mLogic.getPartsAItem().getFileListSize();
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
            convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
            holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
            holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
            holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
            holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
            holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);
            // The delete icon is hidden once at inflation, so recycled rows keep it hidden and the
            // list offers no delete action.
            holder.file_delete_img.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        FileItemData fileItem = mLogic.getPartsAItem().getFileListItem(position);
        // Codes 0 to 3 pick the doc, xls, ppt and pdf icons in that order; any other code shows
        // the generic icon.
        switch (fileItem.getFileType()) {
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
        holder.file_name_text.setText(fileItem.getFileName());
        holder.file_size_text.setText(mFileLogic.getFormetFileSize(fileItem.getFileSize()));

        // Only the last row loses its divider, e.g. position 2 when there are three files; both
        // branches set visibility because rows are recycled.
        if(position == getCount() -1){
            holder.item_line_image.setVisibility(View.GONE);
        }else{
            holder.item_line_image.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The file is fetched by the tapped position and handed to the viewer as the File_url,
        // File_size and File_name extras.
        FileItemData fileItem = mLogic.getPartsAItem().getFileListItem(position);

        Intent intent = new Intent(mActivity, FileRecvCheck.class);
        intent.putExtra("File_url", fileItem.getFilePath());
        intent.putExtra("File_size", fileItem.getFileSize());
        intent.putExtra("File_name", fileItem.getFileName());
        mActivity.startActivity(intent);
    }

    private class ViewHolder{
        ImageView file_logo_img, file_delete_img, item_line_image;
        TextView file_name_text, file_size_text;
    }
}
