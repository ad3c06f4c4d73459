/*
 * Feeds the stored-file list from mLogic.getWordData(): each position maps to a path, and each
 * path to a WordItem. Directories and files use separate row layouts. A ViewHolder tagged on each
 * row caches its child views, so recycled rows skip the lookups.
 */
package com.quadalix.cn.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class StorageFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private StorageFileLogic mLogic;
	private DateLogic mDateLogic;

	public StorageFileAdapter(StorageFileActivity mStorageFile, StorageFileLogic mLogic){
		inflater = LayoutInflater.from(mStorageFile);
		this.mLogic = mLogic;
		mDateLogic = new DateLogic(mStorageFile);
	}

	@Override
	public int getCount() {

		return mLogic.getWordData().getWordPathListSize();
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
	public int getViewTypeCount() {
		// Two view types let the list recycle a row only into a row of the same layout, so a
		// holder reused for a file always has its file fields set.
		return 2;
	}

	// 0 = directory, 1 = file
	@Override
	public int getItemViewType(int position) {
		String path = mLogic.getWordData().getWordPathListItem(position);
		WordItem item = mLogic.getWordData().getLinkedHashMap(path);
		if(item.isDirectory){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only one layout's fields are filled in the holder. Directory rows leave the image, size
		// and time fields null, which is why the file-only block below is gated by view type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = inflater.inflate(R.layout.list_file_directory_item, null);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.list_file_item, null);
				holder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
				holder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
				break;
			}
			convertView.setTag(holder);
		} else holder = (ViewHolder) convertView.getTag();

		String path = mLogic.getWordData().getWordPathListItem(position);
		WordItem mWordItem = mLogic.getWordData().getLinkedHashMap(path);
		
		holder.file_name_text.setText(mWordItem.name);
		if(getItemViewType(position) != 0){
			holder.file_name_text.setText(mWordItem.name);
			holder.file_size_text.setText(mWordItem.str_size);
			// The item time is formatted through DateLogic as a year-month-day date.
			holder.file_time_text.setText(mDateLogic.getDate(mWordItem.time, "yyyy-MM-dd"));
			// The selection mark comes from the select path list, so toggling a path and notifying
			// the adapter redraws the mark.
			if(mLogic.getWordData().containsSelectPathList(path)){
				holder.file_selected_image.setImageResource(R.drawable.selected_logo);
			}else{
				holder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
			}
			// file_type values 0 to 3 pick the word, excel, ppt and pdf logos; any other value
			// gets the generic logo.
			switch (mWordItem.file_type) {
			case 0:
				holder.file_logo_image.setImageResource(R.drawable.word_logo);
				break;

			case 1:
				holder.file_logo_image.setImageResource(R.drawable.excel_logo);
				break;
			case 2:
				holder.file_logo_image.setImageResource(R.drawable.ppt_logo);
				break;
			case 3:
				holder.file_logo_image.setImageResource(R.drawable.pdf_logo);
				break;
			default:
				holder.file_logo_image.setImageResource(R.drawable.file_other_logo);
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {

		ImageView file_logo_image, file_selected_image;
		TextView file_name_text, file_size_text, file_time_text;
	}

}
