/*
 * Connects a ListView to a file list that the caller holds and exposes through FileInfoInterface.
 * The adapter asks that interface for the count and for each row, showing an icon by file type,
 * the name and a formatted size. A row click opens FileRecvCheck with that file's path, size and
 * name as extras. The list does not watch its source, so onNotifyFileData must be called after the
 * source changes.
 */
package com.quadalix.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.service.R;

import org.talbenor.logic.FileLogic;

public class FileInfoListInfo {

	private Context mContext;
	private FileInfoInterface fii;
	private FileInfoAdapter adapter;
	
	public FileInfoListInfo(Context context, ListView listView, FileInfoInterface fii){
		
		mContext = context;
		this.fii = fii;
		listView.setOnItemClickListener(new MyListener());
		// A fully transparent selector, so pressed rows get no highlight.
		listView.setSelector(new ColorDrawable(0));
		adapter = new FileInfoAdapter();
		listView.setAdapter(adapter);
		
	}
	
	public void onNotifyFileData(){
		adapter.notifyDataSetChanged();
	}

	public interface FileInfoInterface{
		public int getFileSize();
		public FileItemData getFileItem(int index);
	}
	
	class FileInfoAdapter extends BaseAdapter{

		private FileLogic fileLogic;
		
		public FileInfoAdapter() {
			fileLogic = new FileLogic();
		}
		
		@Override
		public int getCount() {
			return fii.getFileSize();
		}
		
		@Override
		public Object getItem(int position) {
			// No item object or stable id is provided; rows are read from fii by position.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row and caches its views in a ViewHolder only when no recycled view is
			// given; a recycled row reuses the holder stored in its tag.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.include_file_item2, null);
				viewHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				viewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				viewHolder.file_size_text = (TextView)convertView.findViewById(R.id.file_size_text);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			FileItemData item = fii.getFileItem(position);
			// file types: 0 doc, 1 xls, 2 ppt, 3 pdf
			switch (item.getFileType()) {
				case 0:
					viewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					viewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					viewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					viewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				// Any type outside 0 to 3 gets the generic icon.
				default:
					viewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
					break;
			}
			
			viewHolder.file_name_text.setText(item.getFileName());
			viewHolder.file_size_text.setText(fileLogic.getFormetFileSize(item.getFileSize()));
			return convertView;
		}

	}
	
	class MyListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent intent = new Intent(mContext, FileRecvCheck.class);
			FileItemData item = fii.getFileItem(position);
			// The extra named File_url carries the item's file path.
			intent.putExtra("File_url", item.getFilePath());
			intent.putExtra("File_size", item.getFileSize());
			intent.putExtra("File_name", item.getFileName());
			mContext.startActivity(intent);
			
		}
		
	}
	
	class ViewHolder{
		public ImageView file_logo_img;
		public TextView file_name_text;
		public TextView file_size_text;
	}
}
