/*
 * Hosts the allot order list. On view creation it builds a ListAdapter over the host activity's
 * logic and refreshes once. onNotifyDataSetChanged redraws the rows and switches between the list
 * and an empty-state layout based on the adapter count.
 */
package com.lanvelin.order.allot;

import android.graphics.Color;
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

	private AllotOrderActivity mActivity;
	private ListAdapter mAdapter;

	private FrameLayout data_layout;
	private ListView data_list;
	private LinearLayout data_not_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_allot_list, container, false);
		init();
		return mView;
	}

	private void init(){

		// Requires the host to be AllotOrderActivity; any other activity fails this cast.
		mActivity = (AllotOrderActivity) getActivity();

		data_layout = (FrameLayout) mView.findViewById(R.id.data_layout);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A transparent selector removes the list's default press highlight.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_not_layout = (LinearLayout) mView.findViewById(R.id.data_not_layout);

		mAdapter = new ListAdapter(mActivity, mActivity.getLogic());
		data_list.setAdapter(mAdapter);
		// The first refresh picks the list or empty layout before any data arrives.
		onNotifyDataSetChanged();
	}

	protected void onNotifyDataSetChanged(){
		// Does nothing until the view is inflated, so it can be called before onCreateView has
		// run.
		if(mView != null){
			mAdapter.notifyDataSetChanged();
			// An empty bill list hides the list and shows the empty-state layout instead.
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
