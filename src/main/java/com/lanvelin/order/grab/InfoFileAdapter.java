/*
 * Fills a ListView with the file attachments of one order field. Each row shows an icon chosen by
 * file type, the name, a formatted size and a divider. Tapping a row opens FileRecvCheck for that
 * file. The adapter installs itself as the list's click listener, so rows and clicks both read the
 * same position in the field's file list.
 */
package com.lanvelin.order.grab;

import android.app.Activity;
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
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;

import org.talbenor.logic.FileLogic;

public class InfoFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	
	private Activity mActivity;
	private OrderFieldItem mItem;
	private FileLogic mFileLogic;

	public InfoFileAdapter(Activity activity, OrderFieldItem mItem, OrderItem mOrderItem, ListView data_list){
		this.mActivity = activity;
		this.mItem = mItem;
		mFileLogic = new FileLogic();
		// The adapter takes over item clicks for this list, replacing any listener set before.
		data_list.setOnItemClickListener(this);
	}
	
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
		// reuse the cached views.
		if (null == view) {
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.include_task_file_item, null);
			holder.file_logo_img = (ImageView) view.findViewById(R.id.file_logo_img);
			holder.file_delete_img = (ImageView) view.findViewById(R.id.file_delete_img);
			holder.file_name_text = (TextView) view.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) view.findViewById(R.id.file_size_text);
			holder.item_line_image = (ImageView) view.findViewById(R.id.item_line_image);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		FileItemData itemData = mItem.getFileListItem(position);
		int type = itemData.getFileType();
		// Types 0 to 3 map to doc, xls, ppt and pdf icons; any other type gets the generic icon.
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
		
		holder.file_name_text.setText(itemData.getFileName());
		// getFormetFileSize turns the raw size into the displayed size text.
		holder.file_size_text.setText(mFileLogic.getFormetFileSize(itemData.getFileSize()));
		
		// The divider is hidden under the last row only, so there is no trailing line.
		if(position == getCount() - 1){
			holder.item_line_image.setVisibility(View.GONE);
		}else{
			holder.item_line_image.setVisibility(View.VISIBLE);
		}
		// The delete icon is hidden on every row because this list is display-only.
		holder.file_delete_img.setVisibility(View.GONE);
		return view;
	}
	
	private class ViewHolder{
		ImageView file_logo_img;
		ImageView file_delete_img;
		TextView file_name_text;
		TextView file_size_text;
		ImageView item_line_image;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The viewer receives the path, size and name taken from the same position that was drawn.
		FileItemData itemData = mItem.getFileListItem(position);
		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", itemData.getFilePath());
		intent.putExtra("File_size", itemData.getFileSize());
		intent.putExtra("File_name", itemData.getFileName());
		mActivity.startActivity(intent);
	}
	
}
