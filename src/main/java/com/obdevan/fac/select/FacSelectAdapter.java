/*
 * List adapter for the main device list. Rows come from mLogic.getFacList(), a list of device ids,
 * and use the same row layout and binding rules as the search adapter.
 */
package com.obdevan.fac.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.cus.CusItem;
import com.obdevan.fac.FacItem;

import org.talbenor.logic.DateLogic;

public class FacSelectAdapter extends BaseAdapter{

	private FacSelectActivity mActivity;
	private FacSelectLogic mLogic;
	private DateLogic mDateLogic;
	
	public FacSelectAdapter(FacSelectActivity activity,FacSelectLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		mDateLogic = DateLogic.getInstance();
	}

	/**
	 * The row count follows getFacList(), so notifyDataSetChanged must run after that list
	 * changes, as onNotifyDataSetChanged does.
	 */
	@Override
	public int getCount() {
		return mLogic.getFacList().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
		
		ViewHolder holder;
		View view;
		// A recycled view reuses the ViewHolder from its tag, avoiding findViewById on each bind.
		if(convertview == null){
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_fac_select_item, null);
			holder.name_text = (TextView) view.findViewById(R.id.name_text);
			holder.serial_text = (TextView)view.findViewById(R.id.serial_text);
			holder.period_text = (TextView) view.findViewById(R.id.period_text);
			holder.cus_text = (TextView) view.findViewById(R.id.cus_text);
			holder.select_image = (ImageView) view.findViewById(R.id.select_image);
			view.setTag(holder);
		}else{
			view = convertview;
			holder = (ViewHolder) view.getTag();
		}
		onShowFac(holder,position);
		return view;
	}
	
	/**
	 * Resolves the fid at this position to its device, then the device's cid to its customer. A
	 * blank date means a warranty period of 0; otherwise the period times 1000 is shown as
	 * yyyy-MM-dd. A check image marks fids that are in getFacSList().
	 */
	private void onShowFac(ViewHolder holder,int position){
		int fid = mLogic.getFacList().get(position);
		FacItem item = mLogic.getCusData().getFacMap(fid);
		holder.name_text.setText(item.getFname());
		holder.serial_text.setText(item.getSerial()+"");
		CusItem citem = mLogic.getCusData().getCusMap(item.getCid());
		holder.cus_text.setText(citem.getCname());
		if(item.getWarranty_period() == 0){
			holder.period_text.setText("");
		}else{
			holder.period_text.setText(mDateLogic.getDate(item.getWarranty_period()*1000, "yyyy-MM-dd"));
		}
		
		if(mLogic.getFacSList().contains(fid)){
			holder.select_image.setImageResource(R.drawable.fac_select_logo);
		}else{
			holder.select_image.setImageResource(R.drawable.fac_select_not_logo);
		}
	}
	
	class ViewHolder{
		TextView name_text;
		TextView serial_text;
		TextView period_text;
		TextView cus_text;
		ImageView select_image;
	}

}
