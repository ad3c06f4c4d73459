/*
 * Shows modules in an expandable list, grouped by the ids that ModuleSelectLogic builds, and
 * passes user actions on to that logic. init sets up the list, its listener, the logic and the
 * adapter, then has the logic load stored data, which calls back onNotifyDataSetChanged and
 * onRefreshComplete. A pull-down refresh goes through ModuleSeletListener to the logic, which
 * sends a request. onRevBroadcast later has the logic reload from the database.
 */
package com.lanvelin.module;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;
import com.quadalix.view.list.OnRefreshListener;

public class ModuleSelectFragment extends MyFragment {
	
	private IphoneTreeView data_list;

	private ModuleSelectLogic mLogic;
	private ModuleSelectAdapter mAdapter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_module, container, false);
		init();
        return mView;
    }
	
	private void init(){
		data_list = (IphoneTreeView)mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_list.setTitleView(View.inflate(getActivity(), R.layout.list_module_group, null));
		data_list.setGroupIndicator(null);
		ModuleSeletListener listener = new ModuleSeletListener();
		data_list.setOnChildClickListener(listener);
		data_list.setOnRefreshListener(listener);
		
		// The logic must exist before the adapter, which takes it. onInitData comes last because
		// its callback uses both data_list and mAdapter.
		mLogic = new ModuleSelectLogic(this);
		mAdapter = new ModuleSelectAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}
	
	protected void onNotifyDataSetChanged() {
		// Setting the adapter again rebuilds the rows. Each group is then expanded so that its
		// children show.
		data_list.setAdapter(mAdapter);
		for(int i = 0; i < mAdapter.getGroupCount(); i ++){
			data_list.expandGroup(i);
		}
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	protected void onRevBroadcast(int cmd_id, String send_data) {
		// A broadcast that arrives before onCreateView has set mView is ignored.
		if(mView != null){
			mLogic.onRevGetLanveLinPublicTemplate();
		}
	}

	class ModuleSeletListener implements ExpandableListView.OnChildClickListener, OnRefreshListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Returning false leaves the click unconsumed.
			return false;
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void onFootLoading() {
		}

	}
}
