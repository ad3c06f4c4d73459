/*
 * Adapts RecordLogic's search results to a ListView whose first row is a header. The header shows
 * the all, examine and adopt counts, marks the selected bucket and switches buckets when tapped.
 * The rows below it show one approval entry each, taken from getSearchList by key. Tapping a
 * header bucket calls onShowSearchType, which rebuilds the list and asks the activity to refresh.
 */
package com.obdevan.parts.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsAItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RecordSearchAdapter extends BaseAdapter {

	private RecordActivity mActivity;
	private RecordLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	protected RecordSearchAdapter(RecordActivity activity,RecordLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}
	
	@Override
	public int getCount() {
		// One extra row for the header at position 0, so the count is 1 even with no results.
		return mLogic.getSearchList().size() + 1;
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
		if(position == 0){
			return 0;
		}else{
			return 1;
		}
	}
	
	/**
	 * Two view types keep ListView from recycling a header view as a row or the reverse. A
	 * recycled holder therefore always has the fields that its type filled in.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			if(type != 0){
				convertView = View.inflate(mActivity, R.layout.list_parts_approval_item, null);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
				holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			}else{
				convertView = View.inflate(mActivity, R.layout.include_parts_record_select, null);
				holder.top_layout = convertView.findViewById(R.id.top_layout);
				holder.all_layout = convertView.findViewById(R.id.all_layout);
				holder.all_text = (TextView) convertView.findViewById(R.id.all_text);
				holder.all_image = (ImageView) convertView.findViewById(R.id.all_image);
				holder.examine_layout = convertView.findViewById(R.id.examine_layout);
				holder.examine_text = (TextView) convertView.findViewById(R.id.examine_text);
				holder.examine_image = (ImageView) convertView.findViewById(R.id.examine_image);
				holder.adopt_layout = convertView.findViewById(R.id.adopt_layout);
				holder.adopt_text = (TextView) convertView.findViewById(R.id.adopt_text);
				holder.adopt_image = (ImageView) convertView.findViewById(R.id.adopt_image);
				holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(type != 0){
			// Row views are offset by one for the header, so position 1 shows getSearchList index
			// 0.
			onShowData(holder, position - 1);
		}else{
			onShowTopView(holder);
		}
		return convertView;
	}
	
	private void onShowTopView(ViewHolder holder){
		// Outside search mode the header takes no space, though it is still counted as a row.
		if(!mLogic.isSearch()){
			holder.top_layout.setVisibility(View.GONE);
		}else{
			holder.top_layout.setVisibility(View.VISIBLE);
			// All three markers are hidden first, so only the selected one shows after the switch.
			// A search type outside 0 to 2 leaves none marked.
			holder.all_image.setVisibility(View.GONE);
			holder.examine_image.setVisibility(View.GONE);
			holder.adopt_image.setVisibility(View.GONE);
			switch(mLogic.getSearch_type()){
			case 0:
				holder.all_image.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder .examine_image.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.adopt_image.setVisibility(View.VISIBLE);
				break;
			}
			holder.all_text.setText(mLogic.getSAllList().size()+"");
			holder.examine_text.setText(mLogic.getSExamineList().size()+"");
			holder.adopt_text.setText(mLogic.getSAdoptList().size()+"");
			// A new listener is attached on every bind, replacing the previous one.
			InfoListener listener = new InfoListener();
			holder.all_layout.setOnClickListener(listener);
			holder.examine_layout.setOnClickListener(listener);
			holder.adopt_layout.setOnClickListener(listener);
		}
	}
	
	protected void onShowData(ViewHolder holder,int position){
		int key = mLogic.getSearchList().get(position);
		PartsAItem item = mLogic.getPartsData().getPartsAMap(key);
		switch(item.getType()){
		case 10:
			holder.name_text.setText("备件入库");
			break;
		case 20:
			holder.name_text.setText("备件领用");
			break;
		case 30:
			holder.name_text.setText("备件退还");
			break;
		case 60:
			holder.name_text.setText("备件出库");
			break;
		case 40:
			holder.name_text.setText("备件调拨");
			break;
		}
		// getDate is in seconds and is scaled to milliseconds. For example, 1000 becomes 1000000.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getDate() * 1000l));
		holder.user_text.setText(item.getCname());
		// Status 2 and 1 have their own labels. Every other value, including 0, gets the pending
		// label.
		if(item.getStatus() == 2){
			holder.status_text.setText("已退回");
		}else if(item.getStatus() == 1){
			holder.status_text.setText("已通过");
		}else{
			holder.status_text.setText("审批中");
		}
		// Only the last result row shows the bottom image.
		if(position == mLogic.getSearchList().size() - 1){
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_image.setVisibility(View.GONE);
		}
	}
	
	class ViewHolder{
		TextView all_text,examine_text,adopt_text,name_text,time_text,user_text,status_text;
		View all_layout,examine_layout,adopt_layout,top_layout;
		ImageView all_image,examine_image,adopt_image,bottom_image;
	}

	/**
	 * Each layout maps to a search bucket: all is 0, examine is 1 and adopt is 2. Other views do
	 * nothing.
	 */
	class InfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.all_layout:
				mLogic.onShowSearchType(0);
				break;
			case R.id.examine_layout:
				mLogic.onShowSearchType(1);
				break;
			case R.id.adopt_layout:
				mLogic.onShowSearchType(2);
				break;
			}
			
		}
		
	}
}
