/*
 * Builds a list with three view types: a pie chart at position 0, a static row at position 1, and
 * user rows from position 2 on. The chart view is found by its "chart" tag to update it in place.
 * If that row has not been inflated yet, a flag makes the data apply when the row is created. User
 * rows show counters from UnfinData and a staff name, and clicking a row calls the logic's
 * onGotUser.
 */
package com.lanvelin.order.record.unfinished;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.quadalix.view.chart.Chart;
import com.quadalix.view.chart.ChartInfo;
import com.quadalix.view.chart.PieChartView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UnfinishedAdapter extends BaseAdapter{
	
	/**
	 * The type values must stay within 0 to type_count - 1, because ListView uses them to index
	 * its recycled views.
	 */
	private final int type_count = 3;
	private final int type_one = 0;
	private final int type_twe = 1;
	private final int type_Three = 2;
	private TeamApplication mApp;
	private UnfinishedActivity mActivity;
	private UnfinishedLogic mLogic;
	private ListView data_list;

	private boolean isInfoSetChanged = false;
	
	public UnfinishedAdapter(UnfinishedActivity mActivity, UnfinishedLogic mLogic, ListView data_list){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		mApp = (TeamApplication) mActivity.getApplication();
	}
	
	/**
	 * Updates the chart in place if its row is on screen, else flags it to be filled when
	 * inflated; then redraws the user rows.
	 */
	protected void onNotifyInfoSetChanged(){
		// findViewWithTag searches only the list's current child views; the tag is set when the
		// chart row is inflated.
		PieChartView mPieChartView = (PieChartView) data_list.findViewWithTag("chart");
		if(mPieChartView != null){
			ArrayList<ChartInfo> list = Chart.getInstance(mApp).getChartInfo(mLogic.getUnfinData());
			mPieChartView.onSetItemsSizes(list);
		}else{
			// chart row not created yet; apply the data when it is inflated
			isInfoSetChanged = true;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The two fixed rows are added to the user count, so an empty user list still gives 2
		// rows.
		return mLogic.getUnfinData().getUserListSize() + 2;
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
			return type_one;
		}else if(position == 1){
			return type_twe;
		}
		return type_Three;
	}
	
	@Override
	public int getViewTypeCount() {
		return type_count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int ItemViewType = getItemViewType(position);
		if(convertView == null){
			holder = new ViewHolder();
			switch (ItemViewType) {
			case type_one:
				convertView = View.inflate(mActivity, R.layout.list_record_unfin_info_item, null);
				holder.mPieChartView = (PieChartView) convertView.findViewById(R.id.parbar_view);
				// The chart is set up only when its row is first inflated; a recycled chart row
				// skips this block entirely.
				ArrayList<ChartInfo> list = Chart.getInstance(mApp).getChartInfo(mLogic.getUnfinData());
				holder.mPieChartView.setAnimEnabled(true);
				holder.mPieChartView.setClick(false);
				holder.mPieChartView.setTitleText("待完成");
				int size = mActivity.getResources().getDimensionPixelOffset(R.dimen.chart_height);
				// The radius is half the chart_height dimension in pixels.
				holder.mPieChartView.setRaduis(size/2);
				holder.mPieChartView.setTag("chart");
				// The flag is never reset in this class, so once set, every new chart row applies
				// the current data.
				if(isInfoSetChanged){
					holder.mPieChartView.onSetItemsSizes(list);
				}
				break;

			case type_twe:
				convertView = View.inflate(mActivity, R.layout.list_record_unfin_two_item, null);
				break;

			default:
				convertView = View.inflate(mActivity, R.layout.list_record_unfin_item, null);
				holder.data_layout = (LinearLayout) convertView.findViewById(R.id.data_layout);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.surplus_text = (TextView) convertView.findViewById(R.id.surplus_text);
				holder.complete_text = (TextView) convertView.findViewById(R.id.complete_text);
				holder.after_text = (TextView) convertView.findViewById(R.id.after_text);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only user rows are bound, with the position shifted past the two fixed rows; position 5
		// reads user index 3.
		if(ItemViewType != type_one && ItemViewType != type_twe){
			onShowData(holder, position-2);
		}
		return convertView;
	}

	private void onShowData(ViewHolder holder, int position){
		// The uid comes from the list index, and getUserMap creates a zeroed item if none exists;
		// the name comes from the department staff map.
		final int uid = mLogic.getUnfinData().getUserListItem(position);
		UnfinItem item = mLogic.getUnfinData().getUserMap(uid);
		StaffItem sItem = mApp.getDepartData().getStaffMap(uid);
		holder.name_text.setText(sItem.getUname());
		holder.surplus_text.setText(item.getSurplus()+"");
		holder.complete_text.setText(item.getComplete()+"");
		holder.after_text.setText(item.getAfter()+"");
		// A new listener is attached on every bind and captures this row's uid, so a recycled row
		// opens the user it now shows.
		holder.data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLogic.onGotUser(uid);
			}
		});
	}

	private class ViewHolder{
		LinearLayout data_layout;
		TextView name_text, surplus_text, complete_text, after_text;
		PieChartView mPieChartView;
	}
}
