/*
 * Renders the logic's sorted list of file ids as rows: each row resolves its id through the search
 * data to a file item and fills in name, creator, formatted time and a type icon. The row count
 * always follows the logic's list, so notifyDataSetChanged is enough after that list changes.
 */
package com.obdevan.knowledge.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.knowledge.info.FileItem;

import org.talbenor.logic.DateLogic;

public class KnowledgeSearchAdapter extends BaseAdapter {
	
	private KnowledgeSearchActivity mActivity;
	private KnowledgeSearchLogic mLogic;
	private DateLogic mDateLogic;

	public KnowledgeSearchAdapter(KnowledgeSearchActivity activity, KnowledgeSearchLogic logic) {
		super();
		this.mActivity = activity;
		this.mLogic = logic;
		mDateLogic = new DateLogic(activity);
	}

	@Override
	public int getCount() {
		return mLogic.getFileList().size();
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
		ViewHolder mViewHolder = null;
		// Rows are recycled: a new view is inflated and its children cached in a ViewHolder tag
		// only when no old view is offered.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_knowledge_item, null);
			mViewHolder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
			mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
			mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			mViewHolder.creator_name_text = (TextView) convertView.findViewById(R.id.creator_name_text);
			mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
			mViewHolder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
			mViewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		onShowFile(mViewHolder,position);
		
		return convertView;
	}
	
	private void onShowFile(ViewHolder mViewHolder, int position){
		if(position == 0){
			mViewHolder.top_line_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.top_line_image.setVisibility(View.GONE);
		}
		
		// Every row but the last shows left_line_image and the last shows line_image instead; with
		// three files, positions 0 and 1 show the left line and position 2 shows line_image, while
		// top_line_image appears only at position 0.
		if(mLogic.getFileList().size() - 1 > position){
			mViewHolder.left_line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_image.setVisibility(View.GONE);
		}else{
			mViewHolder.left_line_image.setVisibility(View.GONE);
			mViewHolder.line_image.setVisibility(View.VISIBLE);
		}
		
		int file_id = mLogic.getFileList().get(position);
		// getFileMap creates an item for an unknown id, so this lookup never yields null.
		FileItem mItem = mLogic.getSearchData().getFileMap(file_id);
		
		mViewHolder.file_name_text.setText(mItem.getFname());
		mViewHolder.creator_name_text.setText(mItem.getUname()); 
		// The long literal 1000l makes the multiplication run in long, so scaling the creation
		// time by 1000 cannot overflow int; the result is formatted as year-month-day hour:minute.
		mViewHolder.file_time_text.setText(mDateLogic.getDate(mItem.getCreate_time() * 1000l, "yyyy-MM-dd HH:mm"));
		
		// 0 word, 1 excel, 2 ppt, 3 pdf
		switch (mItem.getFileType()) {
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
		// Any type code outside 0 to 3 gets the generic file icon.
		default:
			mViewHolder.file_logo_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
	}
	
	class ViewHolder{
		ImageView top_line_image;
		ImageView file_logo_image;
		TextView file_name_text;
		TextView creator_name_text;
		TextView file_time_text;
		ImageView left_line_image;
		ImageView line_image;
		
	}

}
