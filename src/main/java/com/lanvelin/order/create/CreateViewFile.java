/*
 * Builds one attachment field of a form: it inflates its own layout into the given container,
 * lists the field's files, and lets the user add files through a picker, open one, or remove one.
 * The file list lives in the OrderFieldItem, which is either passed in or created with the field's
 * id, and the adapter reads its rows straight from it. Tapping add starts the picker for a result,
 * passing the current selection and using the field id as request code. The host activity must
 * forward onActivityResult here so the returned list replaces the selection. After each change,
 * onNotifyDataSetChanged brings the hint, the add button and the rows back in line with the list.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.quadalix.view.MyListView;
import com.lanvelin.file.FileMainActivity;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewFile implements CreateView {
	
	/**
	 * Upper bound on attached files: the add button is hidden once the list holds this many, and
	 * the same number is sent to the picker; with 8 files the button shows, with 9 it is gone.
	 */
	private final int max_file_num = 9;
	private final int max_file_size = 0;
	/**
	 * Passed to the picker as max_file_length: 100 * 1024 * 1024 = 104,857,600.
	 */
	private final int max_file_length = 100 * 1024 * 1024;

	private TextView title_text;
	private ImageView must_image;
	private TextView hint_text;
	private ImageView add_image;
	private MyListView data_list;
	private ImageView line_image;

	private FieldItem item;
	/**
	 * Owns the selected files; the adapter, both listeners and getOrderFieldItem all read or
	 * change this one instance.
	 */
	private OrderFieldItem mItem;

	private FileLogic mFileLogic;
	private FileAdapter mAdapter;
	private Activity mActivity;

	public CreateViewFile(Activity activity, LinearLayout layout, FieldItem item,
						  OrderFieldItem field_item){
		this.item = item;
		this.mActivity = activity;
		// With no saved value, a fresh item is tagged with the field's id so the result can be
		// tied back to this field.
		if(field_item == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = field_item;
		}
		View view = View.inflate(activity, R.layout.include_create_file, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		hint_text = (TextView) view.findViewById(R.id.hint_text);
		data_list = (MyListView) view.findViewById(R.id.data_list);
		// A transparent selector stops tapped rows from flashing the default highlight.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		add_image = (ImageView) view.findViewById(R.id.add_image);
		line_image = (ImageView) view.findViewById(R.id.line_image);

		ViewFileListener listener = new ViewFileListener();
		add_image.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		mFileLogic = new FileLogic();

		title_text.setText(item.getFname());

		mAdapter = new FileAdapter();
		data_list.setAdapter(mAdapter);
		
		// Run once at setup so a pre-filled item hides the hint and, when full, the add button.
		onNotifyDataSetChanged();
		
		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Must follow every change to mItem's file list, or the hint, the add button and the list rows
	 * drift out of step with the data.
	 */
	private void onNotifyDataSetChanged(){
		if(mItem.getFileListSize() == 0){
			hint_text.setVisibility(View.VISIBLE);
		}else{
			hint_text.setVisibility(View.GONE);
		}

		int file_num = mItem.getFileListSize();

		if(file_num < max_file_num){
			add_image.setVisibility(View.VISIBLE);
		}else{
			add_image.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies each selected FileItemData into a WordItem so the picker opens with the current
	 * selection already marked.
	 */
	private void onCreateFile() {
		Intent intent = new Intent(mActivity, FileMainActivity.class);
		intent.putExtra("max_file_num", max_file_num);
		intent.putExtra("max_file_size", max_file_size);
		intent.putExtra("max_file_length", max_file_length);

		ArrayList<WordItem> list = new ArrayList<WordItem>();
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		for(int i = 0; i < mItem.getFileListSize(); i++){
			FileItemData item = mItem.getFileListItem(i);
			WordItem word = new WordItem();
			word.name = item.getFileName();
			word.size = item.getFileSize();
			word.path = item.getFilePath();
			if(!item.getFilePath().startsWith("/")){
				String mFilePath = map.get(TextLogic.getInstance().getMD5(item.getFilePath()));
				if(mFilePath != null && mFilePath.trim().length() > 0){
					word.path = mFilePath;
				}
			}
			word.file_type = item.getFileType();
			list.add(word);
		}

		intent.putParcelableArrayListExtra("FileList", list);

		// The request code is the field id, which is what onActivityResult checks, so two file
		// fields on one screen do not take each other's results.
		mActivity.startActivityForResult(intent, item.getFid());
	}
	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			if(mItem.getFileListSize() == 0){
				return false;
			}
		}
		return true;
	}
	@Override
	public OrderFieldItem getOrderFieldItem() {
		// Before handing out mItem, passes it a fixed base string through onShowFileList; the same
		// instance the view keeps editing is returned.
		mItem.onShowFileList("https://files.example/");
		return mItem;
	}
	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12019 is the result code the file picker returns with a selection
		if (requestCode == item.getFid() && resultCode == 12019  && data != null) {
			// The list is cleared before the returned entries are read, so the picker's result
			// replaces the whole selection rather than adding to it. If the returned list is
			// empty, the field stays empty.
			mItem.clearFileList();
			// Each returned WordItem is copied field by field into a new FileItemData.
			ArrayList<WordItem> list = data.getParcelableArrayListExtra("FileList");
			if(list != null && list.size() > 0){
				for(int i = 0; i < list.size(); i++){
					WordItem temp = list.get(i);
					FileItemData item = new FileItemData();
					item.setFilePath(temp.path);
					item.setFileSize(temp.size);
					item.setFileType(temp.file_type);
					item.setFileName(temp.name);
					mItem.addFileList(item); 
				}
			}
			onNotifyDataSetChanged();
		}

	}
	@Override
	public void onSetLine(boolean isTure) {
		if(isTure){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}


	/**
	 * One listener serves both the add button and taps on list rows.
	 */
	class ViewFileListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.add_image){
				// Hides the soft keyboard before leaving the screen for the picker.
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				onCreateFile();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The row position indexes mItem's list directly, because the adapter's rows map
			// one-to-one onto that list.
			FileItemData item = mItem.getFileListItem(position);
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			intent.putExtra("File_url", item.getFilePath());
			intent.putExtra("File_size", item.getFileSize());
			intent.putExtra("File_name", item.getFileName());
			mActivity.startActivity(intent);
		}

	}

	/**
	 * Adapter whose count and rows come straight from mItem's file list.
	 */
	private class FileAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mItem.getFileListSize();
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
			// Reuses recycled rows through a ViewHolder stored as the tag, so each view is looked
			// up only when its row is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			FileItemData item = mItem.getFileListItem(position);
			int file_type = item.getFileType();
			// Picks the icon from the file type code: 0 doc, 1 xls, 2 ppt, 3 pdf, and any other
			// value a generic icon.
			switch (file_type) {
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
			// A new listener is bound on every bind and captures this row's position for removal.
			holder.file_delete_img.setOnClickListener(new ItemListener(position));

			// The last row hides its divider; with 3 files, row 2 hides it and rows 0 and 1 show
			// it.
			if(position == getCount() - 1){
				holder.item_line_image.setVisibility(View.GONE);
			}else{
				holder.item_line_image.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder{
			ImageView file_logo_img;
			ImageView file_delete_img;
			TextView file_name_text;
			TextView file_size_text;
			ImageView item_line_image;
		}

		private class ItemListener implements View.OnClickListener{
			private int position;
			public ItemListener(int position){
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// Removes the entry, then refreshes so the add button can reappear below the
				// limit.
				mItem.removeFileList(position);
				onNotifyDataSetChanged();
			}

		}
	}


}
