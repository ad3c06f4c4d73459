/*
 * Lays out the folder list as two fixed rows followed by one row per folder. Row 0 opens the
 * user's own folder, row 1 is a title, and each row from 2 on shows the folder whose id sits at
 * index position minus 2 in the logic's class list. Views are recycled per type with a ViewHolder
 * kept in the view's tag, and clicks are routed back to KnowledgeLogic.
 */
package com.obdevan.knowledge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

public class KnowledgeAdapter extends BaseAdapter {

	/**
	 * Must equal the number of distinct values getItemViewType returns, which are these three.
	 */
	private final int type_count = 3;
	private final int mine_type = 0;
	private final int title_type = 1;
	private final int item_type = 2;
	
	private KnowledgeActivity mActivity;
	private KnowledgeLogic mLogic;
	
	public KnowledgeAdapter(KnowledgeActivity mActivity, KnowledgeLogic mLogic) {
		
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getCount() {
		// Adds two rows for the mine and title rows; with 3 folders there are 5 rows.
		return mLogic.getClassList().size() + 2;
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
	public int getItemViewType(int position) {
		
		switch (position) {
		case 0:
			return mine_type;
		case 1:
			return title_type;
		default:
			break;
		}
		
		return item_type;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder = null;
		View mView = convertView;
		
		int type = getItemViewType(position);
		
		// A recycled view comes from the same view type, so its holder already has the fields that
		// type needs; the title holder stays empty.
		if (mView == null) {
			
			mHolder = new ViewHolder();
			
			switch (type) {
			case mine_type:
				
				mView = View.inflate(mActivity, R.layout.list_knowledge_folder_item, null);
				
				mHolder.file_layout = (FrameLayout) mView.findViewById(R.id.file_layout);
				mHolder.file_image = (ImageView) mView.findViewById(R.id.file_image);
				mHolder.file_name_text = (TextView) mView.findViewById(R.id.file_name_text);
				// The label and icon for the mine row are set only at inflation because they never
				// change.
				mHolder.file_name_text.setText("我的文档");
				
				mHolder.file_image.setImageResource(R.drawable.mine_folder_logo);
				
				break;
			case title_type:
				
				mView = View.inflate(mActivity, R.layout.list_folder_title_item, null);
				
				break;
			case item_type:
				
				mView = View.inflate(mActivity, R.layout.list_knowledge_folder_item, null);
				
				mHolder.file_layout = (FrameLayout) mView.findViewById(R.id.file_layout);
				mHolder.file_image = (ImageView) mView.findViewById(R.id.file_image);
				mHolder.file_name_text = (TextView) mView.findViewById(R.id.file_name_text);
				mHolder.left_line_image = (ImageView) mView.findViewById(R.id.left_line_image);
				mHolder.line_image = (ImageView) mView.findViewById(R.id.line_image);
				
				break;
			}
			
			mView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) mView.getTag();
		}
		
		switch (type) {
		case mine_type:
			
			mHolder.file_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLogic.onMineClick();
				}
			});
			
			break;
		case title_type:
			break;
		case item_type:
			
			// For 3 folders, position 4 maps to folder index 2, the last one.
			int position_item = position - 2;
			onShowFolder(mHolder, position_item);
			
			break;
		}
		
		return mView;
	}
	
	protected void onShowFolder(ViewHolder mViewHolder, int position) {
		
		int class_id = mLogic.getClassList().get(position);
		FClassItem mItem = mLogic.getFClassData().getClassMap(class_id);
		
		mViewHolder.file_name_text.setText(mItem.getCname());
		
		// the last folder gets the full-width divider
		if (mLogic.getClassList().size() - 1 > position) {
			mViewHolder.left_line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_image.setVisibility(View.GONE);
		} else {
			mViewHolder.left_line_image.setVisibility(View.GONE);
			mViewHolder.line_image.setVisibility(View.VISIBLE);
		}
		
		// A fresh listener on each bind keeps a recycled row pointing at the folder it now shows,
		// not the one it showed before.
		ItemListener mListener = new ItemListener(mItem);
		
		mViewHolder.file_layout.setOnClickListener(mListener);
	}
	
	class ItemListener implements View.OnClickListener {
		
		private FClassItem item;
		
		public ItemListener(FClassItem item) {
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			
			int view_id = v.getId();
			switch (view_id) {
			// The listener is only set on file_layout, so this is the case that fires.
			case R.id.file_layout:
				
				mLogic.onItemClick(item);
				break;
			}
		}
	}
	
	class ViewHolder {
		ImageView file_image;
		FrameLayout file_layout;
		TextView file_name_text;
		ImageView left_line_image;
		ImageView line_image;
	}
}
