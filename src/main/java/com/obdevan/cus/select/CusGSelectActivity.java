/*
 * Abstract screen for browsing a customer group tree and choosing one group, with subclasses
 * deciding what the choice does through onSelect. CusGSelectLogic loads group data from local
 * SQLite and tracks the current group and the breadcrumb path. It calls back into the activity to
 * redraw the breadcrumb bar, refresh the list and end the pull-to-refresh. Pulling the header
 * sends a group request over TCP, and the broadcast answer triggers a reload. The receiver is
 * registered inside onInitData and removed in onDestroy.
 */
package com.obdevan.cus.select;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.obdevan.cus.CusGItem;

public abstract class CusGSelectActivity extends MyActivity{

    private TextView title_text, data_not_text;
    private LinearLayout group_layout;
    private RefreshListView data_list;

    private CusGSelectAdapter mAdapter;
    private CusGSelectLogic mLogic;

    private CusGSelectListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_groud_select);
        init();
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        title_text = (TextView)findViewById(R.id.title_text);
        data_list = (RefreshListView)findViewById(R.id.data_list);
        data_not_text = (TextView)findViewById(R.id.data_not_text);
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        group_layout = (LinearLayout)findViewById(R.id.group_layout);

        listener = new CusGSelectListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        data_list.setOnItemClickListener(listener);
        data_list.setOnRefreshListener(listener);

        // Built before the adapter, which reads the logic's data on every getCount.
        mLogic = new CusGSelectLogic(this);

        mAdapter = new CusGSelectAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // Registers the receiver and loads the root group (id 0) into the list and the breadcrumb.
        mLogic.onInitData();
        data_list.onRefreshHeadView();

    }

    public void onShowTitle(String name){
        title_text.setText(name);
    }

    /**
     * Called by the logic after select_id is updated and the list redrawn. The argument is the
     * group entry for the tapped id.
     */
    public abstract void onSelect(CusGItem map);

    protected void onChangedGroupView(){
        mLogic.onAddGroupView(group_layout, listener);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
        // The empty-state text shows only when the current group lists no child groups.
        if(mAdapter.getCount() > 0){
            data_not_text.setVisibility(View.GONE);
        }else{
            data_not_text.setVisibility(View.VISIBLE);
        }

    }

    protected void onRefreshComplete(){
        data_list.onRefreshComplete();
    }

    class CusGSelectListener implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.name_text:
                    // Breadcrumb entries are tagged "index_N", and the logic parses N to jump back
                    // to that level.
                    mLogic.onClickGroupView(v.getTag().toString());
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has a refresh header at position 0
            mLogic.onItemClick(position-1);
        }

        @Override
        public void onHeadLoading() {
            mLogic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }

        @Override
        public View onSetFootView() {
            return null;
        }

    }

}
