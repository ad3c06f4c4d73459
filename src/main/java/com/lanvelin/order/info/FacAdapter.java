/*
 * Lists the devices on an order with name, serial number and warranty state, and in edit mode
 * offers a delete button on each row. A delete removes the entry from the order field item's
 * device list, refreshes this list, repackages the device data and queues an update for the order
 * through the application's TCP manager. The adapter reads the device list directly on each call,
 * so the display follows the list after a removal.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.fac.FacItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class FacAdapter extends BaseAdapter {
	
	private Activity mActivity;
	
	private OrderItem mOrderItem;
	
	private OrderFieldItem mItem;
	
	private TextLogic mText;
	
	private TeamApplication mApp;
	
	private OrderPackage mPackage;
	
	/**
	 * Set only at construction; it decides whether the delete button is shown.
	 */
	private boolean isEdit;
	
	public FacAdapter(Activity mActivity,OrderItem mOrderItem, OrderFieldItem mItem, boolean isEdit) {
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.mItem = mItem;
		this.isEdit = isEdit;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mText = TextLogic.getInstance();
	}

	@Override
	public int getCount() {
		return mItem.getFacList().size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,R.layout.include_task_fac_item, null);
			holder.delete_layout = convertView.findViewById(R.id.delete_layout);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.state_text = (TextView)convertView.findViewById(R.id.state_text);
			holder.serial_text = (TextView)convertView.findViewById(R.id.serial_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		FacItem item = mItem.getFacList().get(position);
		holder.name_text.setText(item.getFname());
		holder.serial_text.setText(item.getSerial());
		// State 0 is no warranty, 1 is in warranty, and any other value is out of warranty, each
		// with its own colour resource.
		if(item.getState() == 0){
			holder.state_text.setText("无质保");
			holder.state_text.setTextColor(mActivity.getResources().getColor(R.color.text_787878));
		}else if(item.getState() == 1){
			holder.state_text.setText("保内");
			holder.state_text.setTextColor(mActivity.getResources().getColor(R.color.text_009900));
		}else{
			holder.state_text.setText("保外");
			holder.state_text.setTextColor(mActivity.getResources().getColor(R.color.text_ff6600));
		}
		
		if(isEdit){
			holder.delete_layout.setVisibility(View.VISIBLE);
		}else{
			holder.delete_layout.setVisibility(View.GONE);
		}
		// A new listener is bound on every getView, so a recycled row always deletes its current
		// position.
		holder.delete_layout.setOnClickListener(new ItemListener(position));
		
		return convertView;
	}
	
	private class ItemListener implements View.OnClickListener{
		
		private int position;
		
		public ItemListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// remove the device and send the updated list to the server
			mItem.getFacList().remove(position);
			FacAdapter.this.notifyDataSetChanged();
			// The device data is repackaged after the removal and before the update for the order
			// is built.
			mItem.onPackageNewFac(mText);
			byte[] sendData = mPackage.onUpdateLanveLinInfo(mOrderItem, 13);
			mApp.getTcpManager().onAddSendData(false, sendData);
		}
		
	}
	
	private class ViewHolder{
		TextView name_text;
		TextView state_text;
		TextView serial_text;
		View delete_layout;
	}

}
