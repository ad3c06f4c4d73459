/*
 * Screen for creating an inventory check document. It binds the views and sends every click,
 * upload, house-menu and date-picker callback through one StorageCreateListener into
 * CheckCreateLogic. The logic calls back the small onShow and onNotify methods here to update the
 * texts and the two adapters. init creates the logic first, because the upload manager, the house
 * menu and both adapters are built from its PartsAItem and PartsData. onInitData runs last so that
 * the views and adapters it updates already exist. Activity results and destruction are also
 * passed to the logic, which owns the broadcast receiver's registration.
 */
package com.obdevan.parts.check.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;
import com.obdevan.parts.storage.create.PartsHouseMenu;

/**
 * 创建盘点单页面
 */
public class CheckCreateActivity extends MyActivity{

    /**
     * Created in init and used by every callback, so onActivityResult and onDestroy depend on init
     * having run in onCreate.
     */
    private CheckCreateLogic mLogic;
    private TextView  date_text, house_text, num_text, sum_text, title_text;
    private EditText remark_edit;
    private CheckPartsAdapter mAdapter;
    private ReceiverAdapter mReceiverAdapter;
    private PartsHouseMenu mHouseMenu;

    /**
     * Runs the picture and file attachment section, which is given the image and file lists of the
     * logic's PartsAItem; its upload completion is what lets creation continue.
     */
    private PicAndFileUploadManager mUploadManager;
    private DatePickerMenu mPickerMenu;
    private GridView receiver_grid;
    private ListView parts_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_check_create);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        title_text = (TextView) findViewById(R.id.title_text);
        house_text = (TextView) findViewById(R.id.house_text);
        date_text = (TextView) findViewById(R.id.date_text);
        num_text = (TextView) findViewById(R.id.num_text);
        sum_text = (TextView) findViewById(R.id.sum_text);
        remark_edit = (EditText) findViewById(R.id.remark_edit);
        parts_list = (ListView) findViewById(R.id.parts_list);

        // A transparent selector, so tapped rows and cells get no highlight.
        parts_list.setSelector(new ColorDrawable(0));
        receiver_grid = (GridView) findViewById(R.id.receiver_grid);
        receiver_grid.setSelector(new ColorDrawable(0));

        // One instance serves as the click handler and as the upload, house-menu and date-picker
        // callback for this screen.
        StorageCreateListener listener = new StorageCreateListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.house_layout).setOnClickListener(listener);
        findViewById(R.id.date_layout).setOnClickListener(listener);

        findViewById(R.id.parts_add_image).setOnClickListener(listener);
        findViewById(R.id.create_text).setOnClickListener(listener);

        // Must be built before the upload manager, menus and adapters below, which all take the
        // logic or its data.
        mLogic = new CheckCreateLogic(this);

        mUploadManager = new PicAndFileUploadManager(this,findViewById(R.id.include_pic_file),4,9,mLogic.getPartsAItem().getImageList(),
                20,mLogic.getPartsAItem().getFileList(),listener,true,true,true);

        // The house menu lists the warehouses that the logic's constructor has already loaded into
        // PartsData.
        mHouseMenu = new PartsHouseMenu(this,mLogic.getPartsData(), listener,findViewById(R.id.bg_image));
        mPickerMenu = new DatePickerMenu(this, listener,findViewById(R.id.bg_image));
        mReceiverAdapter = new ReceiverAdapter(this,mLogic);
        mAdapter = new CheckPartsAdapter(this,mLogic);
        parts_list.setAdapter(mAdapter);
        receiver_grid.setAdapter(mReceiverAdapter);
        // Registers the receiver, loads the approval steps, and sets the default house and today's
        // date through the callbacks below, so it must follow the adapter setup.
        mLogic.onInitData();
    }

    protected void onShowNum(String num){
        num_text.setText(num);
    }

    protected void onShowSum(String sum){
        sum_text.setText(sum);
    }

    protected void onShowHouse(String name){
        house_text.setText(name);
    }

    protected void onShowDate(String time){
        date_text.setText(time);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    protected void onNotifyReceiverSetChanged(){
        mReceiverAdapter.notifyDataSetChanged();
    }

    /**
     * Reached only for result codes that the logic does not handle itself.
     */
    protected void onPicResult(int requestCode,int resultCode,Intent data){
        mUploadManager.onActivityResult(requestCode ,resultCode ,data);
    }

    /**
     * Starts the attachment upload; when it finishes, onUploadComplete sends the creation request.
     */
    protected void onUploadFile(){
        mUploadManager.onUploadFile();
    }

    /**
     * Called when the server reply arrives, on success and on failure.
     */
    protected void onCancelDialog(){
        mUploadManager.cancelDialog();
    }

    /**
     * Moves focus onto the title text before the approver picker opens, so it leaves the view that
     * held it, such as the remark field.
     */
    protected void onSetFocusable(){
        title_text.setFocusable(true);
        title_text.setFocusableInTouchMode(true);
        title_text.requestFocus();
        title_text.requestFocusFromTouch();
    }

    class StorageCreateListener implements View.OnClickListener,
            PicAndFileUploadManager.UploadInterface, PartsHouseMenu.OnHouseMenuListener,
            DatePickerMenu.OnDateListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.create_text:
                    // The trimmed remark is stored on the document, and then the logic checks the
                    // parts and approvers before any upload starts.
                    mLogic.onGotCreate(remark_edit.getText().toString().trim());
                    break;
                case R.id.house_layout:
                    // The tag is empty because onHouse ignores it.
                    mHouseMenu.onShowMenu("");
                    break;
                case R.id.date_layout:
                    // Passes the stored date, which onSetDate keeps in seconds at local midnight.
                    mPickerMenu.onShowMenu("",mLogic.getTime());
                    break;
                case R.id.parts_add_image:
                    mLogic.onGotParts();
                    break;
            }
        }

        @Override
        public void onUploadComplete() {
            mLogic.onCreatePartsApproval();
        }

        @Override
        public void onHouse(String tag, int id) {
            mLogic.onSetHouse(id);
        }

        @Override
        public void onDate(String tag, int year, int month, int day) {
            mPickerMenu.dismissMenu();
            mLogic.onSetDate(year,month,day);
        }
    }

}
