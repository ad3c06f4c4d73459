/*
 * Flattens the current folder into one list: subfolders first, then files. With 2 folders and 3
 * files, positions 0–1 are folders and 2–4 are files 0–2. Every row resolves its id through the
 * folder's get-or-create maps. The separator lines mark the first file row and the last row of
 * each group.
 */
package com.obdevan.knowledge.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class KnowledgeInfoAdapter extends BaseAdapter{

	private KnowledgeInfoActivity mActivity;
	private KnowledgeInfoLogic mLogic;
	private DateLogic mDateLogic;
	private final int type_count = 3;
	private final int folder_type = 0;
	private final int file_type = 1;
	
	public KnowledgeInfoAdapter(KnowledgeInfoActivity context, KnowledgeInfoLogic mLogic){
		this.mActivity = context;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mActivity);
	}
	
	@Override
	public int getCount() {
		// Reads both id lists from the logic on every call, so the count follows whatever the
		// logic currently holds.
		return mLogic.getFileList().size() + mLogic.getFolderList().size();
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
		return type_count;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions below the folder count are folders and all later ones are files, matching the
		// order in which getView lays out the rows.
		if(position < mLogic.getFolderList().size()){
			return folder_type;
		}else{
			return file_type;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		int view_type = getItemViewType(position);
		// The view type keeps folder and file rows from being recycled into each other, so the
		// fields left null for one layout are never used with it.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			if(view_type == folder_type){
				convertView = View.inflate(mActivity, R.layout.list_knowledge_folder_item, null);
				mViewHolder.file_image = (ImageView) convertView.findViewById(R.id.file_image);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mViewHolder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
				mViewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
				// The folder icon is set only once, at inflation, since every folder row shows the
				// same image.
				mViewHolder.file_image.setImageResource(R.drawable.folder_icon);
			}else{
				convertView = View.inflate(mActivity, R.layout.list_knowledge_item, null);
				mViewHolder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
				mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mViewHolder.creator_name_text = (TextView) convertView.findViewById(R.id.creator_name_text);
				mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
				mViewHolder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
				mViewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if(view_type == folder_type){
			onShowFolder(mViewHolder, position);
		}else{
			// Files are indexed after removing the folders, so with 2 folders position 2 becomes
			// file 0.
			onShowFile(mViewHolder, position - mLogic.getFolderList().size());
		}
		return convertView;
	}

	class ViewHolder{
		ImageView top_line_image;
		ImageView file_image, file_logo_image;
		TextView file_name_text, creator_name_text, file_time_text;
		ImageView left_line_image, line_image;
	}
	
	private void onShowFolder(ViewHolder mViewHolder, int position){
		int folder_id = mLogic.getFolderList().get(position);
		FolderItem mFolderItem = mLogic.getFolderItem().getFolderMap(folder_id);
		
		mViewHolder.file_name_text.setText(mFolderItem.getFname());
		// Every folder row but the last shows the short left line, and the last one shows the full
		// line. With 3 folders, rows 0 and 1 get the left line and row 2 the full one.
		if(mLogic.getFolderList().size() - 1 > position){
			mViewHolder.left_line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_image.setVisibility(View.GONE);
		}else{
			mViewHolder.left_line_image.setVisibility(View.GONE);
			mViewHolder.line_image.setVisibility(View.VISIBLE);
		}
	}
	
	private void onShowFile(ViewHolder mViewHolder, int position){
		// Only the first file row draws the top line, which separates the file group from the
		// folders above it.
		if(position == 0){
			mViewHolder.top_line_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.top_line_image.setVisibility(View.GONE);
		}
		// Same rule as for folders: the last file row gets the full line and the others get the
		// left one.
		if(mLogic.getFileList().size() - 1 > position){
			mViewHolder.left_line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_image.setVisibility(View.GONE);
		}else{
			mViewHolder.left_line_image.setVisibility(View.GONE);
			mViewHolder.line_image.setVisibility(View.VISIBLE);
		}
		int file_id = mLogic.getFileList().get(position);
		FileItem mFileItem = mLogic.getFolderItem().getFileMap(file_id);
		
		mViewHolder.file_name_text.setText(mFileItem.getFname());
		mViewHolder.creator_name_text.setText(mFileItem.getUname());
		// The creation time is multiplied by 1000 before formatting as year-month-day hour:minute.
		mViewHolder.file_time_text.setText(mDateLogic.getDate(mFileItem.getCreate_time() * 1000,"yyyy-MM-dd HH:mm"));
		// Codes 0–3 pick specific logos, and any other value, including the default -1, shows the
		// generic logo.
		switch (mFileItem.getFileType()) {
		case 0:
			mViewHolder.file_logo_image.setImageResource(R.drawable.word_logo);
			break;
		case 1:
			mViewHolder.file_logo_image.setImageResource(R.drawable.excel_logo);
			break;
		case 2:
			mViewHolder.file_logo_image.setImageResource(R.drawable.ppt_logo);
			break;
		case 3:
			mViewHolder.file_logo_image.setImageResource(R.drawable.pdf_logo);
			break;

		default:
			mViewHolder.file_logo_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
	}
}
