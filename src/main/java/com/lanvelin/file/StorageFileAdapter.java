/*
 * Renders the logic's word path list, looking up each path's WordItem in the shared WordData map.
 * Directories get a name-only row; files get a row with a type icon, size, date and selection
 * mark. Count and rows are read live from the logic, so notifyDataSetChanged is needed after
 * WordData changes.
 */
package com.lanvelin.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.file.WordItem;
import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

/**
 * @ClassName StorageFileAdapter
 * @Description 文件浏览条目适配器
 */
public class StorageFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private StorageFileLogic mLogic;
	private DateLogic mDateLogic;
	
	public StorageFileAdapter(StorageFileActivity mStorageFile,StorageFileLogic logic){
		inflater = LayoutInflater.from(mStorageFile);
		mLogic = logic;
		mDateLogic = new DateLogic(mStorageFile);
	}
	
	@Override
	public int getCount() {
		return mLogic.getWordData().getWordPathListSize();
	}

	/**
	 * Rows are addressed only by position in the logic's path list; no item object or id is
	 * offered here.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * 0 marks a directory and 1 a file; the values must stay below getViewTypeCount so that
	 * recycled rows match their layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int layoutMode;
		String path = mLogic.getWordData().getWordPathListItem(position);
		WordItem item = mLogic.getWordData().getLinkedHashMap(path);
		if(item.isDirectory){
			layoutMode = 0;
		}else{
			layoutMode = 1;
		}
		return layoutMode;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * ListView recycles views by type, so a reused file row always carries the file-only holder
	 * fields. Inflating with a null parent drops the root layout parameters.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int layoutMode = getItemViewType(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			if(layoutMode == 0){//文件夹
				convertView = inflater.inflate(R.layout.list_file_directory_item, null);
				
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				
			}else{
				convertView = inflater.inflate(R.layout.list_file_item, null);
				
				holder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
				holder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
				
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String path = mLogic.getWordData().getWordPathListItem(position);
		
		WordItem item = mLogic.getWordData().getLinkedHashMap(path);
		// Every row shows the name; the block below fills the fields that exist only in file rows.
		holder.file_name_text.setText(item.name);
		if(layoutMode != 0){
			holder.file_name_text.setText(item.name);
			holder.file_size_text.setText(item.str_size);
			// item.time is formatted with the pattern yyyy-MM-dd.
			holder.file_time_text.setText(mDateLogic.getDate(item.time, "yyyy-MM-dd"));
			// The mark reflects whether the path is in the shared selection list, so it changes
			// only after a notifyDataSetChanged.
			if(mLogic.getWordData().containsSelectPathList(path)){
				holder.file_selected_image.setImageResource(R.drawable.selected_logo);
			}else{
				holder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
			}
			// Any file_type outside 0 to 3 gets the generic file_other_logo icon.
			switch (item.file_type) {
			case 0://Word
				holder.file_logo_image.setImageResource(R.drawable.word_logo);
				break;
			case 1://Excel
				holder.file_logo_image.setImageResource(R.drawable.excel_logo);
				break;
			case 2://PPT
				holder.file_logo_image.setImageResource(R.drawable.ppt_logo);
				break;
			case 3://PDF
				holder.file_logo_image.setImageResource(R.drawable.pdf_logo);
				break;
				
			default:
				holder.file_logo_image.setImageResource(R.drawable.file_other_logo);
				break;
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views in the view's tag; for directory rows only file_name_text is set
	 * and the others stay null.
	 */
	class ViewHolder{
		ImageView file_logo_image,file_selected_image;
		TextView file_name_text,file_size_text,file_time_text;
	}

}
