/*
 * Shows the files attached to a return as read-only rows and opens a tapped file in FileRecvCheck.
 * Both the rows and the clicks index the PartsAItem's file list by position, so no header rows may
 * shift those positions. The adapter registers itself as the click listener of the ListView passed
 * to its constructor. FileLogic formats the byte sizes for display.
 */
package com.obdevan.parts.returns.info;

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

    private ReturnsInfoActivity mActivity;
    private ReturnsInfoLogic mLogic;

    /**
     * Used only to turn a file size into display text.
     */
    private FileLogic mFileLogic;

    public InfoFileAdapter(ReturnsInfoActivity mActivity, ReturnsInfoLogic mLogic, ListView data_list) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;

        mFileLogic = new FileLogic();

        // Registering here ties clicks to the list this adapter fills, so the constructor must be
        // given that same ListView.
        data_list.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        // The count is read live from the logic, so it follows the loaded record.
        return mLogic.getPartsAItem().getFileListSize();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.include_task_file_item, null);

            holder.file_logo_img = view.findViewById(R.id.file_logo_img);
            holder.file_delete_img = view.findViewById(R.id.file_delete_img);
            holder.file_name_text = view.findViewById(R.id.file_name_text);
            holder.file_size_text = view.findViewById(R.id.file_size_text);
            holder.item_line_image = view.findViewById(R.id.item_line_image);

            // The shared row layout includes a delete button, but this list is read-only, so the
            // button is hidden once when the row is inflated.
            holder.file_delete_img.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FileItemData data = mLogic.getPartsAItem().getFileListItem(i);

        // 0: word, 1: excel, 2: ppt, 3: pdf
        switch (data.getFileType()) {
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
            // Any type code outside 0 to 3 gets the generic icon.
            default:
                holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
                break;
        }

        holder.file_name_text.setText(data.getFileName());
        holder.file_size_text.setText(mFileLogic.getFormetFileSize(data.getFileSize()));

        // The divider is hidden under the last row only; both branches are set because rows are
        // recycled.
        if (i == (getCount() - 1)) {
            holder.item_line_image.setVisibility(View.GONE);
        } else {
            holder.item_line_image.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The clicked position is used directly as the index into the file list, with no id
        // lookup.
        FileItemData data = mLogic.getPartsAItem().getFileListItem(i);

        // FileRecvCheck receives the file's path, size and name as extras under the keys below.
        Intent intent = new Intent(mActivity, FileRecvCheck.class);
        intent.putExtra("File_url", data.getFilePath());
        intent.putExtra("File_size", data.getFileSize());
        intent.putExtra("File_name", data.getFileName());
        mActivity.startActivity(intent);
    }

    private class ViewHolder {
        ImageView file_logo_img, file_delete_img, item_line_image;
        TextView file_name_text, file_size_text;
    }
}
