/*
 * Lists the record's attachments inside the detail view, reading the item's file list on each
 * count and bind. Each row shows an icon for the file type, the file name and the formatted size.
 * The delete icon is hidden because the list is read-only. The adapter also handles clicks on the
 * list passed to its constructor: a tap opens FileRecvCheck with that file's path, size and name.
 */
package com.obdevan.parts.receive.info;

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

	private ReceiveInfoActivity mActivity;
	private ReceiveInfoLogic mLogic;
	private FileLogic mFileLogic;

	public InfoFileAdapter(ReceiveInfoActivity activity, ReceiveInfoLogic logic, ListView data_list) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.mFileLogic = new FileLogic();

		// The list passed in must be the one this adapter backs, because click positions are used
		// directly as file list indexes.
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

		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
			holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
			holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
			holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
			holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);

			// The delete icon is hidden once when the row is inflated. Nothing here shows it
			// again, so recycled rows also stay hidden.
			holder.file_delete_img.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		FileItemData item = mLogic.getPartsAItem().getFileListItem(position);

		// Types 0 to 3 map to the doc, xls, ppt and pdf icons. Any other value, negative ones
		// included, gets the generic icon.
		switch (item.getFileType()){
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

		// The separator is hidden only under the last row. With a single file, position 0 hides
		// it.
		if (position == (getCount() - 1)) {
			holder.item_line_image.setVisibility(View.GONE);
		} else {
			holder.item_line_image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header, so the clicked position maps straight to the file list index.
		FileItemData item = mLogic.getPartsAItem().getFileListItem(position);
		// These extra keys must match the ones FileRecvCheck reads.
		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", item.getFilePath());
		intent.putExtra("File_size", item.getFileSize());
		intent.putExtra("File_name", item.getFileName());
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
