/*
 * Screen for entering a new facility record. It binds every input row, lets a stored field list
 * hide or relabel rows, and sends all taps to one shared listener. FacCreateLogic, built in init,
 * holds the record being filled, supplies default dates, opens the customer, department and owner
 * pickers, and sends the create request. It calls back into the onShow methods here to display
 * chosen values. Date picks arrive through the listener's onDate and picker results through
 * onActivityResult, and both are passed on to the logic. The logic's broadcast receiver is
 * registered during init and unregistered in onDestroy.
 */
package com.obdevan.fac.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;
import com.obdevan.fac.FacTypeItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class FacCreateActivity extends MyActivity {

 /**
  * onSetShowData can rename the row title labels. The date, period, department and owner text
  * views show values picked elsewhere, not typed ones.
  */
 private TextView name_title_text,serial_title_text,model_title_text,cus_title_text,brand_title_text,category_title_text,
        leave_date_title_text,leave_date_text,sell_date_title_text,sell_date_text,warranty_period_title_text,
        warranty_period_text,remark_title_text ,did_text, did_title_text,owner_id_title_text, addr_title_text, buy_date_title_text, buy_date_text,owner_id_text;

 /**
  * Free-text inputs. Their trimmed contents are read only when submit is tapped.
  */
 private EditText name_edit,serial_edit,cus_edit,brand_edit,category_edit,model_edit,remark_edit,addr_edit;

 /**
  * Whole rows, set to GONE when a field is disabled or excluded by the team's model type.
  */
 private View name_layout,serial_layout, model_layout,cus_layout,brand_layout,category_layout,leave_date_layout,sell_date_layout,
        warranty_period_layout,remark_layout,did_layout, owner_id_layout,addr_layout,buy_date_layout;

 /**
  * Shown while a create request is outstanding; cancelled by the logic when the reply arrives.
  */
 private ProgressDialog mProgressDialog;
 /**
  * One date picker shared by the four date rows; the flag passed to onShowMenu tells the rows
  * apart.
  */
 private DatePickerMenu mPickerMenu;
 private FacCreateLogic mLogic;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_fac_create);
  init();
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Every picker is started with request code 1, so the logic tells results apart by result code
  // alone.
  mLogic.onActivityResult(requestCode, resultCode, data);
 }

 @Override
 protected void onDestroy() {
  // Drops the receiver registered in onInitData before the activity is torn down.
  mLogic.onUnRegisterReceiver();
  super.onDestroy();
 }

 /**
  * Views must be bound before the logic is created, because onInitData immediately calls
  * onSetShowData and onShowSerial, which use these fields.
  */
 private void init() {
  name_layout = findViewById(R.id.name_layout);
  name_title_text = (TextView)findViewById(R.id.name_title_text);
  name_edit = (EditText)findViewById(R.id.name_edit);
  serial_layout = findViewById(R.id.serial_layout);
  serial_title_text = (TextView)findViewById(R.id.serial_title_text);
  serial_edit = (EditText)findViewById(R.id.serial_edit);
  cus_layout = findViewById(R.id.cus_layout);
  cus_title_text = (TextView)findViewById(R.id.cus_title_text);
  cus_edit = (EditText)findViewById(R.id.cus_edit);
  brand_layout = findViewById(R.id.brand_layout);
  brand_title_text = (TextView)findViewById(R.id.brand_title_text);
  brand_edit = (EditText)findViewById(R.id.brand_edit);
  category_layout = findViewById(R.id.category_layout);
  category_title_text = (TextView)findViewById(R.id.category_title_text);
  category_edit = (EditText)findViewById(R.id.category_edit);
  model_layout = findViewById(R.id.model_layout);
  model_title_text = (TextView)findViewById(R.id.model_title_text);
  model_edit = (EditText)findViewById(R.id.model_edit);
  leave_date_title_text = (TextView)findViewById(R.id.leave_date_title_text);
  leave_date_text = (TextView)findViewById(R.id.leave_date_text);
  sell_date_title_text = (TextView)findViewById(R.id.sell_date_title_text);
  sell_date_text = (TextView)findViewById(R.id.sell_date_text);
  warranty_period_layout = findViewById(R.id.warranty_period_layout);
  warranty_period_title_text = (TextView)findViewById(R.id.warranty_period_title_text);
  warranty_period_text = (TextView)findViewById(R.id.warranty_period_text);
  remark_layout = findViewById(R.id.remark_layout);
  remark_title_text = (TextView)findViewById(R.id.remark_title_text);
  remark_edit = (EditText)findViewById(R.id.remark_edit);
  did_layout = findViewById(R.id.did_layout);
  did_text = (TextView)findViewById(R.id.did_text);
  did_title_text = (TextView)findViewById(R.id.did_title_text);
  owner_id_layout = findViewById(R.id.owner_id_layout);
  owner_id_title_text = (TextView)findViewById(R.id.owner_id_title_text);
  owner_id_text = (TextView)findViewById(R.id.owner_id_text);
  addr_layout = findViewById(R.id.addr_layout);
  addr_title_text = (TextView)findViewById(R.id.addr_title_text);
  addr_edit = (EditText)findViewById(R.id.addr_edit);
  buy_date_layout = findViewById(R.id.buy_date_layout);
  buy_date_title_text = (TextView)findViewById(R.id.buy_date_title_text);
  buy_date_text = (TextView)findViewById(R.id.buy_date_text);
  leave_date_layout = findViewById(R.id.leave_date_layout);
  sell_date_layout = findViewById(R.id.sell_date_layout);

  // One listener instance handles clicks, date selections and progress-dialog cancel, so all three
  // share the same picker and dialog.
  FacCreateListener listener = new FacCreateListener();
  findViewById(R.id.back_image).setOnClickListener(listener);
  findViewById(R.id.leave_date_layout).setOnClickListener(listener);
  findViewById(R.id.sell_date_layout).setOnClickListener(listener);
  findViewById(R.id.warranty_period_layout).setOnClickListener(listener);
  findViewById(R.id.add_cus_image).setOnClickListener(listener);

  findViewById(R.id.submit_text).setOnClickListener(listener);
  did_layout.setOnClickListener(listener);
  owner_id_layout.setOnClickListener(listener);
  buy_date_layout.setOnClickListener(listener);


  mPickerMenu = new DatePickerMenu(this,listener,findViewById(R.id.bg_image));
  mProgressDialog = new ProgressDialog(this,listener);
  // Created last: onInitData needs the bound views, picker and dialog to be in place.
  mLogic = new FacCreateLogic(this);
  mLogic.onInitData();
 }

 /**
  * Applies the field configuration. Each item's type number picks one row: 1 name, 2 serial, 3
  * model, 4 customer, 5 department, 6 owner, 7 address, 8 buy date, 9 leave date, 10 sell date, 11
  * warranty, 12 brand, 13 category, 14 remark. Enabled 0 hides the row. Otherwise a non-empty name
  * replaces the row's title, and an empty name keeps the title from the layout. Unknown types are
  * ignored.
  */
 protected void onSetShowData(ArrayList<FacTypeItem> list){
  for (FacTypeItem item:list){
   switch (item.getType()) {
    case 1:
     if(item.getEnabled()==0){
      name_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      name_title_text.setText(item.getName());
     }
     break;
    case 2:
     if(item.getEnabled()==0){
      serial_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      serial_title_text.setText(item.getName());
     }
     break;
    case 3:
     if(item.getEnabled()==0){
      model_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      model_title_text.setText(item.getName());
     }
     break;
    case 4:
     if(item.getEnabled()==0){
      cus_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      cus_title_text.setText(item.getName());
     }
     break;
    case 5:
     if(item.getEnabled()==0) {
      did_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      did_title_text.setText(item.getName());
     }
     break;
    case 6:
     if(item.getEnabled()==0){
      owner_id_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      owner_id_title_text.setText(item.getName());
     }
     break;
    case 7:
     if(item.getEnabled()==0) {
      addr_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      addr_title_text.setText(item.getName());
     }
     break;
    case 8:
     if(item.getEnabled()==0) {
      buy_date_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      buy_date_title_text.setText(item.getName());
     }
     break;
    case 9:
     if(item.getEnabled()==0) {
      leave_date_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      leave_date_title_text.setText(item.getName());
     }
     break;
    case 10:
     if(item.getEnabled()==0){
      sell_date_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      sell_date_title_text.setText(item.getName());
     }
     break;
    case 11:
     if(item.getEnabled()==0) {
      warranty_period_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      warranty_period_title_text.setText(item.getName());
     }
     break;
    case 12:
     if(item.getEnabled()==0) {
      brand_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      brand_title_text.setText(item.getName());
     }
     break;
    case 13:
     if(item.getEnabled()==0) {
      category_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      category_title_text.setText(item.getName());
     }
     break;
    case 14:
     if(item.getEnabled()==0) {
      remark_layout.setVisibility(View.GONE);
     }else if(!TextUtils.isEmpty(item.getName())){
      remark_title_text.setText(item.getName());
     }
     break;
    default:
     break;
   }
  }
  // The team's model type is applied after the loop, so it overrides the list. Type 0 hides the
  // buy-date row even if item 8 is enabled; any other value hides the leave-date, customer and
  // sell-date rows instead.
  TeamApplication app = (TeamApplication) getApplication();
  if(app.getTeamInfo().getFcmodel_type()==0){
   buy_date_layout.setVisibility(View.GONE);
  }else{
   leave_date_layout.setVisibility(View.GONE);
   cus_layout.setVisibility(View.GONE);
   sell_date_layout.setVisibility(View.GONE);
  }
 }

 /**
  * These onShow methods only write text. The logic's record holds the actual values, except the
  * customer name, which is read back from cus_edit on submit.
  */
 protected void onShowCname(String name) {
  cus_edit.setText(name);
 }

 protected void onShowSerial(String serial) {
  serial_edit.setText(serial);
 }

 protected void onShowLeave(String time){
  leave_date_text.setText(time);
 }

 protected void onShowSell(String time){
  sell_date_text.setText(time);
 }

 protected void onShowWarranty(String time){
  warranty_period_text.setText(time);
 }

 protected void onShowBuyDate(String time){
  buy_date_text.setText(time);
 }

 protected void onShowUser(String name){
  owner_id_text.setText(name);
 }

 protected void onShowDid(String name){
  did_text.setText(name);
 }

 /**
  * Empty title with the processing prompt.
  */
 protected void onShowProgressDialog() {
  mProgressDialog.showDialog("", R.string.audir_processing_prompt);
 }

 protected void onCancelProgressDialog() {
  mProgressDialog.cancelDialog();
 }

 /**
  * Receives clicks, the date picker's onDate and the progress dialog's cancel, and forwards each
  * to the logic or the relevant view.
  */
 class FacCreateListener implements View.OnClickListener, DatePickerMenu.OnDateListener, ProgressDialog.CancelListener {

  @Override
  public void onClick(View v) {
   // Runs on every tap, before the branch, whichever view was tapped.
   AndroidSystem.getInstance().onHideInputKeyboard(getApplication(), v);
   switch (v.getId()) {
    case R.id.back_image:
     finish();
     break;
    case R.id.leave_date_layout:
     // The flag comes back unchanged in onDate and selects which field the date is stored in. The
     // logic supplies that field's current date, or the app's current time when none is set.
     mPickerMenu.onShowMenu("leave", mLogic.getLeaveDate());
     break;
    case R.id.sell_date_layout:
     mPickerMenu.onShowMenu("sell", mLogic.getSellDate());
     break;
    case R.id.warranty_period_layout:
     mPickerMenu.onShowMenu("warranty", mLogic.getWarrantyDate());
     break;
    case R.id.add_cus_image:
     mLogic.onGotCus();
     break;
    case R.id.submit_text:
     // Values are trimmed before validation, so a name made only of spaces counts as empty and is
     // rejected.
     mLogic.onCreateFacility(name_edit.getText().toString().trim(),serial_edit.getText().toString().trim(),cus_edit.getText().toString().trim(),
             brand_edit.getText().toString().trim(),category_edit.getText().toString().trim(),model_edit.getText().toString().trim(),
             remark_edit.getText().toString().trim(),addr_edit.getText().toString().trim());
     break;
    case R.id.did_layout:
     mLogic.onGotDid();
     break;
    case R.id.owner_id_layout:
     mLogic.onGotUser();
     break;
    case R.id.buy_date_layout:
     // The "buy_date" flag makes onDate route the choice to onDateBuyDate.
     mPickerMenu.onShowMenu("buy_date", mLogic.getLeaveDate());
     break;
   }
  }

  @Override
  public void onDate(String flag, int year, int month,
                     int day) {
   // The menu is dismissed before dispatch. A flag that matches none of the four tags is dropped.
   mPickerMenu.dismissMenu();
   if(flag.equals("leave")){
    mLogic.onDateLeave(year, month, day);
   }else if(flag.equals("sell")){
    mLogic.onDateSell(year, month, day);
   }else if(flag.equals("warranty")){
    mLogic.onDateWarranty(year, month, day);
   }else if(flag.equals("buy_date")){
    mLogic.onDateBuyDate(year, month, day);
   }


  }

  @Override
  public void onCancel(String result) {
   // Only closes the dialog. The request already queued on the TCP manager is not withdrawn, and
   // the receiver stays registered, so a later create reply is still processed.
   mProgressDialog.cancelDialog();
  }

 }
}
