/*
 * Lists the item's attached files inside the info row, each with a type icon, its name and a
 * formatted size, and opens the file viewer when a row is tapped. Count and rows come straight
 * from AllotInfoLogic's current item, so notifyDataSetChanged picks up a changed file list. The
 * constructor registers the adapter as the list's click listener.
 */
package com.obdevan.parts.allot.info;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;

import org.talbenor.logic.FileLogic;

public class InfoFileAdapter extends BaseAdapter implements OnItemClickListener {

	private AllotInfoActivity mActivity = null;
	private AllotInfoLogic mLogic = null;
	private FileLogic mFileLogic = null;
	
	public InfoFileAdapter(AllotInfoActivity activity, AllotInfoLogic logic,
			ListView file_list) {
		this.mActivity = activity;
		this.mLogic = logic;
		// Used here only to format file sizes.
		this.mFileLogic = new FileLogic();
		file_list.setOnItemClickListener(this);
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
			convertView = View.inflate(mActivity,
					R.layout.include_task_file_item, null);
			holder.file_logo_img = (ImageView) convertView.findViewById(
					R.id.file_logo_img);
			holder.file_delete_img = (ImageView) convertView.findViewById(
					R.id.file_delete_img);
			holder.file_name_text = (TextView) convertView.findViewById(
					R.id.file_name_text);
			holder.file_size_text = (TextView) convertView.findViewById(
					R.id.file_size_text);
			holder.item_line_image = (ImageView) convertView.findViewById(
					R.id.item_line_image);			
			// The shared row layout includes a delete icon. It is hidden once at inflate time, and
			// recycled rows keep it hidden.
			holder.file_delete_img.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FileItemData fileItemData = mLogic.getPartsAItem().getFileListItem(position);
		int type = fileItemData.getFileType();
		// Types 0 to 3 get the doc, xls, ppt and pdf icons; any other value falls back to the
		// generic icon.
		switch (type) {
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
		holder.file_name_text.setText(fileItemData.getFileName());
		holder.file_size_text.setText(mFileLogic
				.getFormetFileSize(fileItemData.getFileSize()));
		// The divider is hidden under the last row only; the else branch restores it when a
		// recycled view is reused elsewhere.
		if (position == getCount() - 1) 
			holder.item_line_image.setVisibility(View.GONE);
		else
			holder.item_line_image.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	private class ViewHolder {

		public ImageView file_logo_img, item_line_image;
		public ImageView file_delete_img;
		public TextView file_name_text, file_size_text;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		// position indexes the same file list that getCount uses. The extras match the ones
		// AllotInfoLogic.onGotShowFile sends for a single file.
		FileItemData fileItemData = mLogic.getPartsAItem().getFileListItem(position);
		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", fileItemData.getFilePath());
		intent.putExtra("File_size", fileItemData.getFileSize());
		intent.putExtra("File_name", fileItemData.getFileName());
		mActivity.startActivity(intent);
	}
}
