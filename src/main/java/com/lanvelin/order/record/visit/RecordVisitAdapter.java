/*
 * Fills the RefreshListView with one chart row followed by one row per bill id from the logic's
 * bill list. Row 0 holds a pie chart that Chart builds from the logic's MadeItem. Every other row
 * looks up its bill's RecordItem and shows its title, customer, address and times. Chart updates
 * go to the live chart view found by tag, or are held back through isInfoSetChanged until getView
 * creates or reuses the chart row. Tapping a slice makes InfoListener fill the chart row's summary
 * views, also found by tag, with that group's count and share, and then report the slice to the
 * logic.
 */
package com.lanvelin.order.record.visit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.imageloader.UserItem;
import com.quadalix.service.R;
import com.quadalix.view.chart.Chart;
import com.quadalix.view.chart.ChartInfo;
import com.quadalix.view.chart.PieChartView;
import com.lanvelin.order.record.RecordItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RecordVisitAdapter extends BaseAdapter {

	/**
	 * Two view types let ListView recycle chart rows and bill rows in separate pools, so a
	 * recycled view handed back for position 0 is a chart row whose holder has mPieChartView set.
	 */
	private final int type_count = 2;
	private final int type_one = 0;
	private final int type_twe = 1;
	
	/**
	 * Prints at most one decimal and at least one integer digit: 33.4 prints as 33.4, and 50.0
	 * prints as 50.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");
	
	/**
	 * Records a chart update that arrived before the chart row existed, so it is applied once that
	 * row is inflated or reused.
	 */
	private boolean isInfoSetChanged = false;
	
	private RecordVisitActivity mActivity;
	private RecordVisitLogic mLogic;
	private ListView data_list;
	
	private TeamApplication mApp;
	private InfoListener listener;
	private DateLogic mDateLogic;
	
	public RecordVisitAdapter(RecordVisitActivity mActivity ,
							RecordVisitLogic mLogic , ListView data_list) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		mApp = (TeamApplication)mActivity.getApplication();
		listener = new InfoListener();
		mDateLogic = new DateLogic(mApp);
	}
	
	/**
	 * The chart is looked up by its tag inside the list instead of through a stored reference.
	 * findViewWithTag returns null when no attached chart row exists, and then the update is
	 * deferred.
	 */
	protected void onNotifyInfoSetChanged() {
		
		PieChartView mPieChartView  =(PieChartView)data_list.findViewWithTag("chart");
		
		if(mPieChartView != null){
			mPieChartView.onSetItemsSizes(Chart.getInstance(mApp).getChartInfo(mLogic.getMadeItem()));
		}else{
			isInfoSetChanged = true;
		}
	}
	
	public int getViewTypeCount() {
		return type_count;
	}

	public int getCount() {
		// The extra row is the chart, so an empty bill list still gives one row, which shows
		// data_not_text.
		return mLogic.getBillList().size() + 1;
	}

	/**
	 * Rows are bound directly from the logic in getView, so getItem and getItemId carry no data.
	 */
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public int getItemViewType(int position) {
		
		// the first row holds the chart, the rest are bills
		if(position == 0){
			return type_one;
		}
		return type_twe;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View mView = convertView;
		ViewHolder mViewHolder;
		int type = getItemViewType(position);
		
		if (mView == null) {
			mViewHolder = new ViewHolder();
			
			// For a bill row, the holder keeps only the views that onShowData fills.
			if(type != type_one){
				
				mView = View.inflate(mActivity, R.layout.list_order_temp_user_bill_item, null);
				
				mViewHolder.name_text = (TextView)mView.findViewById(R.id.name_text);
				mViewHolder.time_text = (TextView)mView.findViewById(R.id.time_text);
				mViewHolder.cus_text = (TextView)mView.findViewById(R.id.cus_text);
				mViewHolder.addr_text = (TextView)mView.findViewById(R.id.addr_text);
				mViewHolder.ctime_text = (TextView)mView.findViewById(R.id.ctime_text);
				mViewHolder.consuming_text = (TextView)mView.findViewById(R.id.consuming_text);
				mViewHolder.bottom_image = (ImageView)mView.findViewById(R.id.bottom_image);
				
				mView.setTag(mViewHolder);
				
			}else{
				
				mView = View.inflate(mActivity, R.layout.list_record_visit_info_item, null);
				
				mViewHolder.mPieChartView = (PieChartView)mView.findViewById(R.id.parbar_view);
				mViewHolder.line_layout  = (RelativeLayout)mView.findViewById(R.id.line_layout);
				mViewHolder.data_layout = (FrameLayout)mView.findViewById(R.id.data_layout);
				mViewHolder.item_status_text = (TextView)mView.findViewById(R.id.item_status_text);
				mViewHolder.item_status_image = (ImageView)mView.findViewById(R.id.item_status_image);
				mViewHolder.item_size_text = (TextView)mView.findViewById(R.id.item_size_text);
				mViewHolder.data_not_text = (TextView)mView.findViewById(R.id.data_not_text);
				
				mViewHolder.mPieChartView.setAnimEnabled(true);
				
				// The radius is half the chart_height dimension, so the pie's diameter matches
				// that height.
				int line_size = mActivity.getResources().getDimensionPixelOffset(R.dimen.chart_height);
				mViewHolder.mPieChartView.setRaduis(line_size/2);
				mViewHolder.mPieChartView.setOnPieClickListener(listener);
				// onNotifyInfoSetChanged and InfoListener search the list for these tags. Renaming
				// any of them turns those lookups into null results with no error.
				mViewHolder.item_status_text.setTag("status_text");
				mViewHolder.item_status_image.setTag("status_image");
				mViewHolder.item_size_text.setTag("size_text");
				mViewHolder.mPieChartView.setTag("chart");
				mViewHolder.line_layout.setTag("line");
				mViewHolder.data_layout.setTag("data");
				
				// A pending update is applied to the new chart and the flag is cleared, so each
				// update is applied once.
				if(isInfoSetChanged){
					ArrayList<ChartInfo> list = Chart.getInstance(mApp).getChartInfo(mLogic.getMadeItem());
					mViewHolder.mPieChartView.onSetItemsSizes(list);
					isInfoSetChanged = false;
				}
				
			}
			mView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)mView.getTag();
			// On reuse, only the chart row checks the pending flag; bill rows are just rebound
			// below.
			if(type == type_one && isInfoSetChanged){
				mViewHolder.mPieChartView.onSetItemsSizes(Chart.getInstance(mApp).getChartInfo(mLogic.getMadeItem()));
				isInfoSetChanged = false;
			}
		}
		
		if(type != type_one){
			// The chart row shifts bills down by one, so list position 1 shows bill index 0.
			onShowData(mViewHolder , position - 1);
		}else{
			// The no-data notice is visible only when the bill list is empty.
			if(mLogic.getBillList().size() > 0){
				mViewHolder.data_not_text.setVisibility(View.GONE);
			}else{
				mViewHolder.data_not_text.setVisibility(View.VISIBLE);
			}
		}
		
		return mView;
		
	}

	private void onShowData(ViewHolder mViewHolder , int position) {
		
		int bill_id = mLogic.getBillList().get(position);
		RecordItem mItem = mLogic.getRecordData().getRecordMap(bill_id);
		
		mViewHolder.name_text.setText(mItem.getTitle());
		mViewHolder.cus_text.setText(mItem.getCusname());
		// Area and address are joined with no separator.
		mViewHolder.addr_text.setText(mItem.getArea() + mItem.getAddr());
		// Stored times are multiplied by 1000 before DateLogic formats them.
		mViewHolder.time_text.setText(mDateLogic.getDateOrder(mItem.getStime() * 1000l));
		
		// The bottom image shows only on the last bill row. The else branch is needed because a
		// recycled row may still carry a visible image from an earlier position.
		if(position == mLogic.getBillList().size() - 1){
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		
		// The start time is the confirm time when it is positive and falls back to stime when it
		// is zero or negative. DateLogic.getRecord then combines that start with ftime.
		long dtime = mItem.getHconfirm_time() > 0 ? mItem.getHconfirm_time() : mItem.getStime();
		long atime = mDateLogic.getRecord(dtime, mItem.getFtime());
		
		mViewHolder.consuming_text.setText(mDateLogic.getRecordOrder(atime));
		
		// The consuming text uses this one colour for every bill.
		int atime_colour = R.color.text_ffa943;
		
		mViewHolder.consuming_text.setTextColor(mApp.getResources().getColor(atime_colour));
		mViewHolder.ctime_text.setText(mDateLogic.getDate(mItem.getFtime() * 1000L, "yyyy-MM-dd HH:mm 完成"));
		
	}

	/**
	 * Joins the names of the record's users with ';' and writes the result to addr_text, replacing
	 * the address. A record with no users gets an empty string. While the joined text is still
	 * empty, the next name is taken without a separator, so empty leading names leave no stray
	 * ';'.
	 */
	protected void onShowStatus(ViewHolder mViewHolder , RecordItem mItem){
		
		String mReceiver = "";
		
		for(int i = 0; i< mItem.getUserListSize() ; i++ ){
			
			UserItem mUserItem = mItem.getUserMap(mItem.getUserListItem(i));
			if(TextUtils.isEmpty(mReceiver)){
				mReceiver = mUserItem.getUserName();
			}else{
				mReceiver += (";" + mUserItem.getUserName());
			}
			
		}
		
		mViewHolder.addr_text.setText(mReceiver);
		
	}
	
	private class ViewHolder{
		
		TextView name_text; 
		TextView time_text; 
		TextView cus_text; 
		TextView addr_text; 
		TextView ctime_text; 
		TextView consuming_text; 
		ImageView bottom_image;
		
		PieChartView mPieChartView;
		
		RelativeLayout line_layout;
		FrameLayout data_layout;
		TextView item_status_text;
		ImageView item_status_image;
		TextView item_size_text;
		TextView data_not_text;
		
	}
	
	/**
	 * Handles taps on a pie slice. chart_type 0 to 3 selects MadeItem's very-satisfy, satisfy,
	 * un-satisfy or un-assess list, and numbers is the divisor for that list's share.
	 */
	class InfoListener implements PieChartView.OnPieClickListener{

		public void onClickItem(int chart_type ,int numbers) {
			
			TextView item_status_text = (TextView) data_list.findViewWithTag("status_text");
			ImageView item_status_image = (ImageView) data_list.findViewWithTag("status_image");
			TextView item_size_text = (TextView) data_list.findViewWithTag("size_text");
			RelativeLayout line_layout = (RelativeLayout) data_list.findViewWithTag("line");
			FrameLayout data_layout =(FrameLayout)data_list.findViewWithTag("data"); 
			
			// If any summary view is not attached, for example when the chart row has scrolled
			// away, the tap is dropped and the logic is not told.
			if(item_status_text == null || item_status_image == null || item_size_text == null 
																|| line_layout == null || data_layout == null){
				return;
			}
			
			// A count of zero or less hides the summary, which also avoids dividing by zero below.
			if(numbers > 0){
				line_layout.setVisibility(View.VISIBLE);
				data_layout.setVisibility(View.VISIBLE);
				switch (chart_type) {
				case 0:
					int very_size = mLogic.getMadeItem().getVerySatisfyListSize();
					// The share is rounded up to tenths of a percent: 1 of 3 gives ceil(333.33) =
					// 334, shown as 33.4%.
					int value = (int)Math.ceil(very_size * 1000f/numbers);
					item_status_text.setText("满意任务\t" + mFormat.format(value / 10f) +"%");
					item_status_image.setImageResource(R.drawable.list_very_satisfy_icon);
					item_size_text.setText(very_size + "单");
					break;
				case 1:
					int satisfy_size = mLogic.getMadeItem().getSatisfyListSize();
					int sval = (int)Math.ceil(satisfy_size * 1000f/numbers);
					item_status_text.setText("一般满意任务\t" + mFormat.format(sval / 10f) +"%");
					item_status_image.setImageResource(R.drawable.list_satisfy_icon);
					item_size_text.setText(satisfy_size + "单");
					break;
				case 2:
					int un_size = mLogic.getMadeItem().getUnSatisfyListSize();
					int unval = (int)Math.ceil(un_size * 1000f/numbers);
					item_status_text.setText("不满意任务\t" + mFormat.format(unval / 10f) +"%");
					item_status_image.setImageResource(R.drawable.list_un_satisfy_icon);
					item_size_text.setText(un_size + "单");
					break;
				case 3:
					int assess_size = mLogic.getMadeItem().getUnAssessListSize();
					int only_val = (int)Math.ceil(assess_size * 1000f/numbers);
					item_status_text.setText("未评价任务\t" + mFormat.format(only_val / 10f) +"%");
					item_status_image.setImageResource(R.drawable.list_un_assess_icon);
					item_size_text.setText(assess_size + "单");
					break;
				default:
					break;
				}
			}else{
				line_layout.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
			}
			
			// The logic hears about every slice tap that gets this far, including taps with a zero
			// count.
			mLogic.onClickChartItem(chart_type);
		}
		
	}
	
}
