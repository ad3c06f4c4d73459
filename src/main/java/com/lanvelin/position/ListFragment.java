/*
 * Shows the activity's user list in a ListView through a ListAdapter that reads from the
 * activity's PositionLogic. init runs inside onCreateView, so the adapter exists only after the
 * view is created; onNotifyDataSetChanged checks mView first and does nothing before then.
 */
package com.lanvelin.position;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;

public class ListFragment extends MyFragment {

	private ListAdapter mAdapter;
	private PositionActivity mActivity;
	
	private ListView data_list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_position_list, container, false);
		init();
		return mView;
	}

	private void init(){
		mActivity = (PositionActivity) getActivity();
		data_list = (ListView) mView.findViewById(R.id.data_list);
		
		// A transparent selector hides the default press highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mAdapter = new ListAdapter(mActivity, mActivity.getLogic());
		data_list.setAdapter(mAdapter);
		onNotifyDataSetChanged();
	}
	
	protected void onNotifyDataSetChanged(){
		if(mView != null){
			mAdapter.notifyDataSetChanged();
		}
	}
}
