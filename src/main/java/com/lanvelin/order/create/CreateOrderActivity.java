/*
 * Order creation screen. It finds the views, routes every click and callback through one
 * CreateOrderListener, and leaves the data handling to CreateOrderLogic, which drives the screen
 * back through the protected show, dialog and menu methods. File uploads, the notch picker and the
 * record menu all get that same listener, so their completion events reach the logic through it.
 * Activity results and teardown are forwarded to the logic as well.
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.lanvelin.order.FileUpLogic;

import org.talbenor.system.AndroidSystem;

public class CreateOrderActivity extends MyActivity {

	private TextView title_text,name_title_text,name_text,name_title_edit;
	private EditText name_edit;
	private View name_layout, name_edit_layout;
	
	private LinearLayout child_layout,container_layout;
	private GridView receiver_grid;

    private Handler mHandler;
	private FileUpLogic mFileUpLogic;
	private NotchMenu mNotchMenu;
	private CreateOrderLogic mLogic;
	private ReceiverAdapter mAdapter;
	private RecordMenu mRecordMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is unregistered and the record menu recycled before the base
		// teardown runs.
		mLogic.onUnRegisterReceiver();
        mRecordMenu.onRecycle();
		super.onDestroy();
	}

	private void init(){

	    ((TextView) findViewById(R.id.proce_title_text)).getPaint().setFakeBoldText(true);

        title_text = (TextView) findViewById(R.id.title_text);
        name_layout = findViewById(R.id.name_layout);
        // Both name rows use the same child ids, so their title and value views are looked up
        // inside each row rather than on the activity.
        name_title_text = (TextView) name_layout.findViewById(R.id.title_text);
        name_text = (TextView) name_layout.findViewById(R.id.value_text);
        name_edit_layout = findViewById(R.id.name_edit_layout);
        name_title_edit = (TextView) name_edit_layout.findViewById(R.id.title_text);
        name_edit = (EditText) name_edit_layout.findViewById(R.id.value_edit);
        // The divider lines of both name rows are hidden.
        name_layout.findViewById(R.id.line_image).setVisibility(View.GONE);
        name_edit_layout.findViewById(R.id.line_image).setVisibility(View.GONE);


        child_layout = (LinearLayout) findViewById(R.id.child_layout);
        container_layout = (LinearLayout) findViewById(R.id.container_layout);

        receiver_grid = (GridView) findViewById(R.id.receiver_grid);
        // A transparent selector stops the grid from drawing a highlight on touched cells.
        receiver_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mHandler = new Handler();
        // One listener instance serves the clicks and also the file, notch, record and view record
        // callbacks.
        CreateOrderListener mListener = new CreateOrderListener();
        findViewById(R.id.back_image).setOnClickListener(mListener);
        findViewById(R.id.create_text).setOnClickListener(mListener);
        findViewById(R.id.title_layout).setOnClickListener(mListener);
        name_layout.setOnClickListener(mListener);

        mFileUpLogic = new FileUpLogic(this, mHandler, mListener);
        mNotchMenu = new NotchMenu(this, mListener);
        mRecordMenu = new RecordMenu(this, mListener);

        // onInitData runs before onInitCreateView, and the adapter is created last because its
        // constructor is given the logic.
        mLogic = new CreateOrderLogic(this);
        mLogic.onInitData();
        mLogic.onInitCreateView(child_layout, container_layout, mListener);

        mAdapter  = new ReceiverAdapter(this, mLogic);
        receiver_grid.setAdapter(mAdapter);
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}

    /**
     * Writes the title into both the selection row and the edit row, with hints prefixed by
     * "select" and "fill in", so whichever row is shown reads correctly.
     */
    protected void onShowNameTitle(String title){
        name_title_text.setText(title);
        name_title_edit.setText(title);
        name_text.setHint("选择" + title);
        name_edit.setHint("填写" + title);
    }

    /**
     * True shows only the editable row and false only the selection row; onHideTitle hides both.
     */
    protected void onShowTitleEdit(boolean is_type){
        if (is_type){
            name_layout.setVisibility(View.GONE);
            name_edit_layout.setVisibility(View.VISIBLE);
        }else{
            name_layout.setVisibility(View.VISIBLE);
            name_edit_layout.setVisibility(View.GONE);
        }
    }

    protected void onHideTitle(){
        name_layout.setVisibility(View.GONE);
        name_edit_layout.setVisibility(View.GONE);
    }

    /**
     * The name is mirrored into both rows, so switching rows keeps the same value.
     */
    protected void onShowName(String name){
        name_text.setText(name);
        name_edit.setText(name);
    }
	
	protected void onFileUpload(CreateViewData mCreateViewData){
		mFileUpLogic.onFileUpload(mCreateViewData);
	}

    protected void onShowDialog(String msg){
        mFileUpLogic.onShowDialog(msg);
    }

    protected boolean isShowing(){
        return mFileUpLogic.isShowing();
    }

    protected void onCancelDialog(){
        mFileUpLogic.onCancelDialog();
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pulls focus onto the title text so that a field being edited loses it; every click calls
     * this.
     */
    protected void onSetFocusable() {
        title_text.setFocusable(true);
        title_text.setFocusableInTouchMode(true);
        title_text.requestFocus();
        title_text.requestFocusFromTouch();
    }

    protected void onShowMenu(String child_tag, String menu_title, String path, long value, boolean is_edit, boolean is_delete){
        mRecordMenu.onShowMenu(child_tag, menu_title, path, value, is_edit, is_delete);
    }

	class CreateOrderListener implements View.OnClickListener, FileUpLogic.OnFileUpListener, NotchMenu.OnNotchListener, RecordMenu.OnRecordMenuListener, CreateViewRecord.OnViewRecordMenu {

		@Override
		public void onClick(View v) {
			// Each click first hides the soft keyboard and moves focus off the name field before
			// dispatching by view id.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
            onSetFocusable();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
                mLogic.onGotExplain();
				break;
            case R.id.name_layout:
                // Opens the notch menu with an empty tag, titled by the temp item's notch item and
                // offering the order item's titles as choices.
                mNotchMenu.onShowMenu("", mLogic.getTempItem().getNotchItem().getTitle(), mLogic.getTempItem().getNotchItem(), mLogic.getOrderItem().getTitles());
                break;
            case R.id.create_text:
                // The typed name is trimmed before it reaches the logic.
                mLogic.onCreateTask(name_edit.getText().toString().trim());
			}
		}

		@Override
		public void onFileUpComplete() {
			mLogic.onFileUpComplete();
		}

		/**
		 * The tag is dropped; only the value and the option array go to the logic.
		 */
		@Override
		public void onNotch(String tag, String value, String[] array) {
			mLogic.onNotch(value, array);
		}

		@Override
		public void onVoiceComplete(String path, String text, long time) {
			mLogic.onVoiceComplete(path, text, time);
		}

        /**
         * Record menu requests coming from the created views are shown through the activity's
         * RecordMenu.
         */
        @Override
        public void onShowRecordMenu(String child_tag, String menu_title, String path, long value, boolean is_edit, boolean is_delete) {
            onShowMenu(child_tag, menu_title, path, value, is_edit, is_delete);
        }

    }
}
