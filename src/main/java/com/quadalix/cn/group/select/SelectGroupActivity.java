/*
 * Base screen that lists the groups held in the application's group data and leaves the reaction
 * to a picked group to subclasses through onItemClick. Setup in onCreate builds the adapter and
 * registers a receiver for JsonClient broadcasts, and onDestroy unregisters it, so the pair stays
 * balanced over the activity's life. The list redraws on restart and whenever the receiver reports
 * a group change, always reading fresh data from the application rather than the broadcast
 * payload. Subclasses can change the title and the create button's visibility.
 */
package com.quadalix.cn.group.select;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.group.CreateGroupActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public abstract class SelectGroupActivity extends MyActivity {

    private TextView title_text, create_text;
    private ListView data_list;
    private TeamApplication mApp;
    private SelectGroupAdapter mAdapter;
    private SelectGroupReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes after returning from another screen, such as group creation, since the group
        // data may have changed meanwhile; mAdapter is set in onCreate, which always runs first.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown; the receiver registered in init is the one removed
        // here.
        onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        mApp = (TeamApplication) getApplication();

        title_text = (TextView) findViewById(R.id.title_text);
        create_text = (TextView) findViewById(R.id.create_text);
        data_list = (ListView) findViewById(R.id.data_list);

        // A transparent selector hides the default press highlight on rows.
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

        GroupListener mListener = new GroupListener();
        findViewById(R.id.back_image).setOnClickListener(mListener);
        create_text.setOnClickListener(mListener);
        data_list.setOnItemClickListener(mListener);

        mAdapter = new SelectGroupAdapter(this);
        data_list.setAdapter(mAdapter);

        onRegisterReceiver();
    }

    class GroupListener implements View.OnClickListener, AdapterView.OnItemClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case  R.id.create_text:
                    Intent intent = new Intent(SelectGroupActivity.this, CreateGroupActivity.class);
                    // Passes isSelect as true; how that changes CreateGroupActivity is decided
                    // there.
                    intent.putExtra("isSelect", true);
                    startActivity(intent);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position maps to a group id through the same group list the adapter counts,
            // so rows and ids stay aligned.
            int group_id = mApp.getGroupData().getGroupListItem(position);
            SelectGroupActivity.this.onItemClick(group_id);
        }
    }

    /**
     * Called with the chosen group's id; each subclass defines what selecting a group does.
     */
    public abstract void onItemClick(int tid);

    protected void onShowTitle(int resId){
        title_text.setText(resId);
    }

    protected void onShowTitle(String title){
        title_text.setText(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE for the create button.
     */
    protected void onSetVisibility(int visibility){
        create_text.setVisibility(visibility);
    }

    private void onRegisterReceiver(){
        mReceiver = new SelectGroupReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Must match the action string SelectGroupReceiver checks, or no broadcast reaches the
        // handlers.
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        registerReceiver(mReceiver, filter);
    }

    private void onUnRegisterReceiver(){
        unregisterReceiver(mReceiver);
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The json payload is not read; the adapter redraws from application data instead.
     */
    protected void onRevOnlineGroupChatNameChanged(String json) {
        mAdapter.notifyDataSetChanged();
    }

    protected void onRevGroupChatInfoChanged(String jaon) {
        mAdapter.notifyDataSetChanged();
    }
}
