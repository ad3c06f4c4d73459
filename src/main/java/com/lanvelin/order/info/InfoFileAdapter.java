/*
 * Lists the files attached to an order field as rows with a type icon, name and formatted size,
 * and opens FileRecvCheck with the file's path, size and name when a row is tapped. The
 * constructor makes this adapter the ListView's item-click listener, so the list passed in must be
 * the one showing this adapter. In edit mode each row's delete icon removes that file from the
 * shared OrderFieldItem, refreshes the list, sends an update built from the OrderItem through the
 * application's TCP manager, and toggles the caller's empty-state text.
 */
package com.lanvelin.order.info;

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
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

public class InfoFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private TeamApplication mApp;
	private Activity mActivity;

	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	
	private OrderPackage mPackage;
	
	/**
	 * Caller-owned text view that only a delete touches: it becomes visible when no files remain
	 * and invisible otherwise.
	 */
	private TextView value_text;
	
	private FileLogic mFileLogic;
	
	/**
	 * Fixed at construction; decides on every bind whether the delete icon is shown and wired.
	 */
	private boolean is_edit;

	public InfoFileAdapter(Activity activity, OrderFieldItem item, OrderItem orderItem, ListView listView, TextView textView, boolean is_edit) {
		this.mActivity=activity;
		this.mItem=item;
		this.mOrderItem=orderItem;
		this.value_text=textView;
		this.is_edit=is_edit;
		mApp=(TeamApplication) activity.getApplication();
		mFileLogic=new FileLogic();
		mPackage = OrderPackage.getInstance(mApp);
		// onItemClick reads mItem directly by the click position, so it assumes the list has no
		// header rows shifting positions.
		listView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		// Read from the field on every call, so a removal shows up after notifyDataSetChanged.
		return mItem.getFileListSize();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are read from mItem by position, so getItem and getItemId are not used to find
		// data.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder mHolder;
		final int position=arg0;
		// Recycled rows reuse their ViewHolder through the tag, so every view state below must be
		// set on each bind.
		if(arg1==null){
			mHolder=new ViewHolder();
			arg1=View.inflate(mActivity, R.layout.include_task_file_item, null);

			mHolder.file_logo_img=(ImageView) arg1.findViewById(R.id.file_logo_img);
			mHolder.file_delete_img=(ImageView) arg1.findViewById(R.id.file_delete_img);
			mHolder.file_name_text = (TextView) arg1.findViewById(R.id.file_name_text);
			mHolder.file_size_text = (TextView) arg1.findViewById(R.id.file_size_text);
			mHolder.item_line_image=(ImageView) arg1.findViewById(R.id.item_line_image);
			
			arg1.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) arg1.getTag();
		}
		FileItemData item = mItem.getFileListItem(position);
		
		// File type 0, 1, 2 and 3 pick the doc, xls, ppt and pdf icons; any other value, such as
		// 7, gets the generic icon.
		switch (item.getFileType()) {
			case 0 : {
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
				break;
			}
			case 1 : {
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
				break;
			}
			case 2 : {
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
				break;
			}
			case 3 : {
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
				break;
			}
			default : {
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
				break;
			}
		}
		mHolder.file_name_text.setText(item.getFileName());
		mHolder.file_size_text.setText(mFileLogic.getFormetFileSize(item.getFileSize()));

		// Only the last row hides its divider: with 3 files, position 2 has none while 0 and 1
		// show one. VISIBLE is set explicitly because a recycled row may carry GONE.
		if ((getCount() - 1) == position) {
			mHolder.item_line_image.setVisibility(View.GONE);
		} else {
			mHolder.item_line_image.setVisibility(View.VISIBLE);
		}
		if (is_edit) {
			mHolder.file_delete_img.setVisibility(View.VISIBLE);
			// A new listener is made on each bind, so a recycled row's delete icon acts on the
			// position it now shows.
			mHolder.file_delete_img.setOnClickListener(new ItemListener(position));
		}else{
			mHolder.file_delete_img.setVisibility(View.GONE);
		}
		return arg1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
		
		FileItemData item = mItem.getFileListItem(arg2);
		
		Intent intent=new Intent(mActivity,FileRecvCheck.class);
		intent.putExtra("File_url",item.getFilePath());
		intent.putExtra("File_size",item.getFileSize());
		intent.putExtra("File_name",item.getFileName());
		mActivity.startActivity(intent);
		
	}
	
	private class ViewHolder{
		ImageView file_logo_img,file_delete_img,item_line_image;
		TextView file_name_text,file_size_text;
	}
	
	private class ItemListener implements View.OnClickListener {

		private int position;

		public ItemListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The removal runs before notifyDataSetChanged so the redraw sees the shorter list,
			// and the update is built only after both.
			mItem.removeFileList(position);
			notifyDataSetChanged();
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
			mApp.getTcpManager().onAddSendData(false,data);
			// Zero remaining files shows the empty text; INVISIBLE rather than GONE keeps its
			// space in the layout.
			if (mItem.getFileListSize() == 0) {
				value_text.setVisibility(View.VISIBLE);
			}else{
				value_text.setVisibility(View.INVISIBLE);
			}
		}
	}

}
