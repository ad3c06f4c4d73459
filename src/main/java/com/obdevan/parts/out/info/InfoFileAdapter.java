/*
 * Lists a record's attached files, showing for each one a type icon, its name and a formatted
 * size, with the delete icon always hidden. The constructor registers this adapter as the click
 * listener of the ListView it is given. A tap therefore opens FileRecvCheck for the tapped file,
 * passing the file's path, size and name as intent extras. Both the row count and the row data
 * come from the file list of the record held by OutInfoLogic.
 */
package com.obdevan.parts.out.info;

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

	private OutInfoActivity mActivity = null;
	private OutInfoLogic mLogic = null;
	/**
	 * Used here only to turn the raw file size into display text.
	 */
	private FileLogic mFileLogic = null;

	public InfoFileAdapter(OutInfoActivity context, OutInfoLogic logic, ListView data_list){
		this.mActivity = context;
		this.mLogic = logic;
		mFileLogic  = new FileLogic();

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

		if(convertView == null){

			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);

			holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
			holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
			holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);

			holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);

			// Hidden once at inflate time, because the list is read-only. Nothing else in this
			// class shows it again, so recycled rows stay hidden too.
			holder.file_delete_img.setVisibility(View.GONE);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FileItemData item = mLogic.getPartsAItem().getFileListItem(position);
		// 0 = doc, 1 = xls, 2 = ppt, 3 = pdf
		switch(item.getFileType()){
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
		holder.file_name_text.setText(item.getFileName());
		holder.file_size_text.setText(mFileLogic.getFormetFileSize(item.getFileSize()));

		// The divider is dropped under the final row; with 3 files, only position 2 has no line.
		// Both branches set visibility because a recycled view may carry the other state.
		if(position == getCount() - 1){
			holder.item_line_image.setVisibility(View.GONE);
		}else{
			holder.item_line_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView file_logo_img, file_delete_img, item_line_image;
		TextView file_name_text, file_size_text;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped position, which indexes the same file list that getView reads.
		FileItemData data = mLogic.getPartsAItem().getFileListItem(arg2);

		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", data.getFilePath());
		intent.putExtra("File_size", data.getFileSize());
		intent.putExtra("File_name", data.getFileName());

		mActivity.startActivity(intent);

	}

}
