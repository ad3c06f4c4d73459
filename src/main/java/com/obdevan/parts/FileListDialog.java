/*
 * Shows a list of files in a reusable dialog and opens a FileRecvCheck screen for the one tapped.
 * The dialog and adapter are built once in the constructor and both read the same fileList, so
 * showDialog only replaces that list's contents, refreshes the adapter and shows the dialog if it
 * is hidden.
 */
package com.obdevan.parts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class FileListDialog {
	
	private Context context;
	private MyDialog myDialog;
	private MyAdapter adapter;
	private ArrayList<FileItemData> fileList;
	private FileLogic fileLogic;

	public FileListDialog(Context context) {
		this.context = context;
		fileList = new ArrayList<FileItemData>();
		fileLogic = new FileLogic();
		// The adapter must exist before MyDialog is built, because the dialog's constructor hands
		// it to the ListView.
		adapter = new MyAdapter();
		myDialog = new MyDialog(context);
	}

	public void showDialog(ArrayList<FileItemData> fileList) {
		// Copies the caller's entries into the dialog's own list, so later changes to the caller's
		// list do not reach the adapter.
		this.fileList.clear();
		this.fileList.addAll(fileList);
		adapter.notifyDataSetChanged();
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
	}
	
	private class MyDialog extends Dialog{

		public MyDialog(final Context context) {
			// Create the dialog user interface.
			super(context, R.style.MYdialog);
			setCanceledOnTouchOutside(true);
			setContentView(R.layout.dialog_file_list);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			LinearLayout dialog_frame = (LinearLayout) findViewById(R.id.dialog_frame);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog_frame.getLayoutParams();

			// Screen width minus a 20dp margin on each side, rounded to pixels: at density 2.0 and
			// 1080px, (int)(40.5)=40 per side gives 1000px.
			params.width = dm.widthPixels - (int) (dm.density * 20.0F + 0.5F) * 2;

			// Height is a fixed 270dp converted to pixels plus 4px.
			params.height = new PictureLogic().dip2px(context, 270) + 4;

			dialog_frame.setLayoutParams(params);
			
			ListView file_list = (ListView) findViewById(R.id.file_list);
			// A transparent selector removes the pressed highlight from rows.
			file_list.setSelector(new ColorDrawable(0));
			file_list.setAdapter(adapter);

			// Tapping the frame around the list cancels the dialog, as does touching outside it.
			dialog_frame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			
			file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getContext(), FileRecvCheck.class);
					// The position indexes fileList directly, the same list the adapter draws, so
					// rows and files stay aligned.
					FileItemData mFileItemData = fileList.get(position);
					intent.putExtra("File_url", mFileItemData.getFilePath());
					intent.putExtra("File_size", mFileItemData.getFileSize());
					intent.putExtra("File_name", mFileItemData.getFileName());
					getContext().startActivity(intent);
				}
			});
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return fileList.size();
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
			// Views are inflated only when no recycled row is given; the holder caches the child
			// lookups, and the bottom line is made visible once at that time.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.include_file_item2, null);
				holder.file_logo_img = (ImageView)convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView)convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView)convertView.findViewById(R.id.file_size_text);
				holder.file_bottom_line = (ImageView)convertView.findViewById(R.id.file_bottom_line);
				holder.file_bottom_line.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			FileItemData mFileItemData = fileList.get(position);
			// File types 0 to 3 pick the doc, xls, ppt and pdf icons; every other value gets the
			// generic icon.
			switch (mFileItemData.getFileType()) {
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
			holder.file_name_text.setText(mFileItemData.getFileName());
			holder.file_size_text.setText(fileLogic.getFormetFileSize(mFileItemData.getFileSize()));

			return convertView;
		}
		
		private class ViewHolder{

			private ImageView file_logo_img;
			private TextView file_name_text;
			private TextView file_size_text;
			private ImageView file_bottom_line;
		}
	}
}
