/*
 * Lists the files attached to the current record and opens one in a viewer when tapped. Row count
 * and row content are read from StorageInfoLogic's record on every call, so notifyDataSetChanged
 * is enough after the file list changes. The constructor installs this adapter as the item click
 * listener of the ListView it is given.
 */
package com.obdevan.parts.storage.info;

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

public class InfoFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	private StorageInfoActivity mActivity;
	private StorageInfoLogic mLogic;
	/**
	 * Used only to turn each file's size into display text.
	 */
	private FileLogic mFileLogic;
	
	public InfoFileAdapter(StorageInfoActivity mActivity,StorageInfoLogic mLogic,ListView data_list){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mFileLogic = new FileLogic();
		data_list.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
			holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
			holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
			holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
			holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);

			// The row layout includes a delete icon; it is hidden once at inflate time and no
			// handler is attached to it here.
			holder.file_delete_img.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FileItemData mFileItem = mLogic.getPartsAItem().getFileListItem(position);
		// 0 = Word, 1 = Excel, 2 = PowerPoint, 3 = PDF
		switch (mFileItem.getFileType()) {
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
		// Any type code outside 0 to 3, negatives included, gets the generic icon.
		default:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
			break;
		}

		holder.file_name_text.setText(mFileItem.getFileName());
		holder.file_size_text.setText(mFileLogic.getFormetFileSize(mFileItem.getFileSize()));

		// Only the last row hides its divider: with three files, position 2 hides it and positions
		// 0 and 1 show it. Both branches are set because rows are recycled.
		if (position == getCount() - 1) {
			holder.item_line_image.setVisibility(View.GONE);
		} else {
			holder.item_line_image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used directly as the file list index, the same mapping getView
		// uses.
		FileItemData mFileItem = mLogic.getPartsAItem().getFileListItem(position);
		// The viewer receives the path, size and name as extras under these keys, and the other
		// side must read the same key strings.
		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", mFileItem.getFilePath());
		intent.putExtra("File_size", mFileItem.getFileSize());
		intent.putExtra("File_name", mFileItem.getFileName());
		mActivity.startActivity(intent);
	}

	private class ViewHolder {

		ImageView file_logo_img;
		ImageView file_delete_img;
		TextView file_name_text;
		TextView file_size_text;
		ImageView item_line_image;
	}
}
