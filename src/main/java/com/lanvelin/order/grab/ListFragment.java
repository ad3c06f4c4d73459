/*
 * Shows GrabOrderActivity's grabbable orders in a ListView backed by ListAdapter, which reads the
 * activity's shared GrabOrderLogic. It switches between the list and an empty-state layout
 * depending on whether the adapter has rows.
 */
package com.lanvelin.order.grab;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;

public class ListFragment extends MyFragment {

	private GrabOrderActivity mActivity;
	private ListAdapter mAdapter;
	
	private FrameLayout data_layout;
	private ListView data_list;
	private LinearLayout data_not_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_grab_list, container, false);
		init();
		return mView;
	}
	
	private void init(){
		mActivity = (GrabOrderActivity) getActivity();
		data_layout = (FrameLayout) mView.findViewById(R.id.data_layout);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A transparent selector removes the pressed highlight from list rows.
		data_list.setSelector(new ColorDrawable(0X00000000));
		data_not_layout = (LinearLayout) mView.findViewById(R.id.data_not_layout);
		mAdapter = new ListAdapter(mActivity, mActivity.getLogic());
		data_list.setAdapter(mAdapter);
		// Applies the empty-state check once the list is first built.
		onNotifyDataSetChanged();
	}
	
	protected void onNotifyDataSetChanged(){
		// Before onCreateView has run there is no view or adapter, so refresh requests are
		// ignored.
		if(mView != null){
			mAdapter.notifyDataSetChanged();
			// With no rows the list frame is hidden and the "no data" layout shown, and the
			// reverse otherwise.
			if(mAdapter.getCount() == 0){
				data_layout.setVisibility(View.GONE);
				data_not_layout.setVisibility(View.VISIBLE);
			}else{
				data_layout.setVisibility(View.VISIBLE);
				data_not_layout.setVisibility(View.GONE);
			}
		}
	}

}
