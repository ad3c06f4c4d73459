/*
 * Hosts the list of staff and departments, wiring a ListView to UserListAdapter and UserListLogic
 * and exposing small hooks the logic calls back after data or breadcrumb changes.
 */
package com.lanvelin.order.select.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;

public class UserListFragment extends MyFragment {

    private OrderUserSelectActivity mActivity;
    private UserListAdapter mAdapter;
    private UserListLogic mLogic;

    private ListView data_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_position_list, container, false);
        init();
        return mView;
    }

    private void init(){
        mActivity = (OrderUserSelectActivity) getActivity();
        data_list = (ListView) mView.findViewById(R.id.data_list);
        // Transparent selector, so rows get no pressed highlight.
        data_list.setSelector(new ColorDrawable(0));
        data_list.setOnItemClickListener(new UserListListener());
        // Logic is built before the adapter that takes it, and initData runs only after setAdapter
        // because it calls back into onNotifyDataSetChanged, which uses mAdapter.
        mLogic = new UserListLogic(this);
        mAdapter = new UserListAdapter(mActivity, mLogic);
        data_list.setAdapter(mAdapter);
        mLogic.initData();
    }

    class UserListListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtract one for the header row; a click on the header gives -1, which
            // UserListLogic.onItemClick rejects.
            mLogic.onItemClick(position - 1);
        }
    }

    protected void onNotifyDataSetChanged(){
        // Skipped until onCreateView has inflated the view.
        if(mView != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onRemoveChanged(){
        if(mView != null){
            mLogic.onRemoveChanged();
        }
    }

    protected void onChangedGroupView() {
        mAdapter.onChangedGroupView();
    }

    protected void onSetFirstSelection(){
        data_list.setSelection(0);
    }
}
