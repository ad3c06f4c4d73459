/*
 * Shows the details of one group chat: its name, a grid of member tiles and a drop-out button. The
 * activity only handles views, and GroupInfoLogic makes the decisions and calls back through the
 * protected on* methods to set text, visibility and grid refreshes. init wires the views and then
 * builds the logic and the adapter that reads from it. It then registers the broadcast receiver
 * and loads the data, and onDestroy unregisters that receiver.
 */
package com.quadalix.cn.group;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.MyGridView;

public class GroupInfoActivity extends MyActivity{

    /**
     * Intent extra key for the group id; GroupInfoLogic reads it with a default of 0.
     */
    public static final String GROUPID_STRING = "GroupId";

    private GroupInfoAdapter mAdapter;
    private GroupInfoLogic mLogic;

    private TextView group_title_text;
    private TextView group_name_text;
    private MyGridView data_grid;
    private TextView drop_out_text;
    private LinearLayout data_layout;
    private LinearLayout group_explain_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the name and members when the screen returns to the front, so changes made in
        // the rename or add-member screens show up.
        mLogic.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super so that no broadcast reaches the logic while
        // the activity is being torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        GroupInfoListener listener = new GroupInfoListener();
        group_title_text = (TextView) findViewById(R.id.group_title_text);
        group_name_text = (TextView) findViewById(R.id.group_name_text);
        data_grid = (MyGridView) findViewById(R.id.data_grid);
        drop_out_text = (TextView) findViewById(R.id.drop_out_text);
        data_layout = (LinearLayout) findViewById(R.id.data_layout);
        group_explain_layout = (LinearLayout) findViewById(R.id.group_explain_layout);

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.group_name_layout).setOnClickListener(listener);
        drop_out_text.setOnClickListener(listener);
        data_grid.setOnItemClickListener(listener);
        data_grid.setOnTouchBlankPositionListener(listener);
        data_layout.setOnClickListener(listener);

        // The logic is created before the adapter because the adapter's constructor takes it. The
        // logic's own constructor already calls onShowDrop and onShowVisibility, so the views
        // above must be found first.
        mLogic = new GroupInfoLogic(this);
        mAdapter = new GroupInfoAdapter(this, mLogic);
        // A transparent selector hides the grid's default press highlight.
        data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        data_grid.setAdapter(mAdapter);
        mLogic.onRegisterReceiver();
        mLogic.initData();
    }

    /**
     * The same name fills both the title bar and the name row.
     */
    protected void onShowName(String name){
        group_title_text.setText(name);
        group_name_text.setText(name);
    }

    protected void onShowDrop(String name){
        drop_out_text.setText(name);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * GroupInfoLogic calls this for system groups, which cannot be left from this screen.
     */
    protected void onVisibleGone(){
        drop_out_text.setVisibility(View.GONE);
    }

    protected void onShowVisibility(int visibility){
        group_explain_layout.setVisibility(visibility);
    }

    /**
     * One listener handles clicks, grid item taps and taps on empty grid space. Tapping the data
     * area or empty space goes through onSizeStatus, which leaves delete mode if it is on.
     */
    class GroupInfoListener implements View.OnClickListener,
            AdapterView.OnItemClickListener, MyGridView.OnTouchBlankPositionListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;

                case R.id.group_name_layout:
                    mLogic.onGotName();
                    break;

                case R.id.drop_out_text:
                    mLogic.onDropOut();
                    break;

                case R.id.data_layout:
                    mLogic.onSizeStatus();
                    break;
            }
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mLogic.onItemClick(position);
        }
        @Override
        public boolean onTouchBlankPosition() {
            mLogic.onSizeStatus();
            return false;
        }
    }

}
