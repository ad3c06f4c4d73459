/*
 * Screen that edits one facility record: it binds the form views, hands all loading and saving to
 * a FacEditLogic, and lets that logic push values back through the onShow methods. init must run
 * first, because it creates the logic, whose onInitData registers a broadcast receiver, sets which
 * rows show through onSetShowData, then fills every field. Clicks, date picks and dialog cancels
 * all pass through one FacEditListener, which forwards them to the logic, and chooser results come
 * back through onActivityResult. On submit the typed texts are trimmed and handed to the logic,
 * which validates and sends them.
 */
package com.obdevan.fac.edit;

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

public class FacEditActivity extends MyActivity {

	/**
	 * Created in init and owned by this activity; onDestroy calls it to unregister the receiver it
	 * registered, so init must have run before the activity is destroyed.
	 */
	private FacEditLogic mLogic;
	/**
	 * Editable fields whose trimmed text is read on submit.
	 */
	private EditText name_edit, serial_edit, brand_edit, category_edit, model_edit, remark_edit, addr_edit;
	/**
	 * Display-only texts filled by the logic; cus_text is also read on submit, while the date,
	 * owner and department values live in the logic's item instead.
	 */
	private TextView cus_text, leave_date_text, sell_date_text, warranty_period_text, did_text, owner_id_text, buy_date_text;
	/**
	 * Title labels whose text onSetShowData may replace with configured field names.
	 */
	private TextView name_title_text, serial_title_text, cus_title_text, brand_title_text, category_title_text, model_title_text,
			leave_date_title_text, sell_date_title_text, warranty_period_title_text, remark_title_text, did_title_text,
			owner_id_title_text, addr_title_text, buy_date_title_text;
	/**
	 * Whole rows that onSetShowData hides with GONE; several of them also serve as click targets
	 * that open pickers and choosers.
	 */
	private View name_layout, serial_layout, cus_layout, brand_layout, category_layout, model_layout, leave_date_layout,
			sell_date_layout, warranty_period_layout, remark_layout, did_layout, owner_id_layout, addr_layout, buy_date_layout;
	
	/**
	 * One date menu shared by the leave, sell, warranty and buy-date rows; the tag passed to
	 * onShowMenu comes back in onDate to tell them apart.
	 */
	private DatePickerMenu mPickerMenu;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fac_edit);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic handles every chooser result and tells them apart by resultCode, since all
		// choosers are started with request code 1.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps the receiver registered during init from
		// outliving the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		serial_edit = (EditText) findViewById(R.id.serial_edit);
		cus_text = (TextView) findViewById(R.id.cus_text);
		brand_edit = (EditText) findViewById(R.id.brand_edit);
		category_edit = (EditText) findViewById(R.id.category_edit);
		model_edit = (EditText) findViewById(R.id.model_edit);
		leave_date_text = (TextView) findViewById(R.id.leave_date_text);
		sell_date_text = (TextView) findViewById(R.id.sell_date_text);
		warranty_period_text = (TextView) findViewById(R.id.warranty_period_text);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		did_text = (TextView) findViewById(R.id.did_text);
		owner_id_text = (TextView) findViewById(R.id.owner_id_text);
		addr_edit = (EditText) findViewById(R.id.addr_edit);
		buy_date_text = (TextView) findViewById(R.id.buy_date_text);
		
		name_layout = findViewById(R.id.name_layout);
		name_title_text = (TextView) findViewById(R.id.name_title_text);
		serial_layout = findViewById(R.id.serial_layout);
		serial_title_text = (TextView) findViewById(R.id.serial_title_text);
		cus_layout = findViewById(R.id.cus_layout);
		cus_title_text = (TextView) findViewById(R.id.cus_title_text);
		brand_layout = findViewById(R.id.brand_layout);
		brand_title_text = (TextView) findViewById(R.id.brand_title_text);
		category_layout = findViewById(R.id.category_layout);
		category_title_text = (TextView) findViewById(R.id.category_title_text);
		model_layout = findViewById(R.id.model_layout);
		model_title_text = (TextView) findViewById(R.id.model_title_text);
		leave_date_layout = findViewById(R.id.leave_date_layout);
		leave_date_title_text = (TextView) findViewById(R.id.leave_date_title_text);
		sell_date_layout = findViewById(R.id.sell_date_layout);
		sell_date_title_text = (TextView) findViewById(R.id.sell_date_title_text);
		warranty_period_layout = findViewById(R.id.warranty_period_layout);
		warranty_period_title_text = (TextView) findViewById(R.id.warranty_period_title_text);
		remark_layout = findViewById(R.id.remark_layout);
		remark_title_text = (TextView) findViewById(R.id.remark_title_text);
		did_layout = findViewById(R.id.did_layout);
		did_title_text = (TextView) findViewById(R.id.did_title_text);
		owner_id_layout = findViewById(R.id.owner_id_layout);
		owner_id_title_text = (TextView) findViewById(R.id.owner_id_title_text);
		addr_layout = findViewById(R.id.addr_layout);
		addr_title_text = (TextView) findViewById(R.id.addr_title_text);
		buy_date_layout = findViewById(R.id.buy_date_layout);
		buy_date_title_text = (TextView) findViewById(R.id.buy_date_title_text);

		// A single listener serves clicks, date picks and progress-dialog cancels, so every UI
		// event on this screen goes through its methods.
		FacEditListener listener = new FacEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.leave_date_layout).setOnClickListener(listener);
		findViewById(R.id.sell_date_layout).setOnClickListener(listener);
		findViewById(R.id.warranty_period_layout).setOnClickListener(listener);
		findViewById(R.id.add_cus_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		buy_date_layout.setOnClickListener(listener);
		did_layout.setOnClickListener(listener);
		owner_id_layout.setOnClickListener(listener);
		
		mPickerMenu = new DatePickerMenu(this, listener, findViewById(R.id.bg_image));
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The logic is created last, after every view field is bound, because onInitData calls
		// straight back into onSetShowData and the onShow methods.
		mLogic = new FacEditLogic(this);
		mLogic.onInitData();
	}
	
	/**
	 * Applies the per-team field configuration. Each item's type code picks one row: enabled 0
	 * hides that row, otherwise a non-empty name replaces its title. Types without a case, and
	 * rows that no item names, keep the layout defaults. For example, type 3 with enabled 1 and a
	 * non-empty name retitles the model row, while type 3 with enabled 0 hides it.
	 */
	protected void onSetShowData(ArrayList<FacTypeItem> mFacTypeList) {
		for (FacTypeItem item : mFacTypeList) {
			switch (item.getType()) {
			case 1:
				if(item.getEnabled() == 0){
					name_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					name_title_text.setText(item.getName());
				break;
			case 2:
				if(item.getEnabled() == 0){
					serial_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					serial_title_text.setText(item.getName());
				break;
			case 3:
				if(item.getEnabled() == 0){
					model_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					model_title_text.setText(item.getName());
				break;
			case 4:
				if(item.getEnabled() == 0){
					cus_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					cus_title_text.setText(item.getName());
				break;
			case 5:
				if(item.getEnabled() == 0){
					did_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					did_title_text.setText(item.getName());
				break;
			case 6:
				if(item.getEnabled() == 0){
					owner_id_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					owner_id_title_text.setText(item.getName());
				break;
			case 9:
				if(item.getEnabled() == 0){
					leave_date_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					leave_date_title_text.setText(item.getName());
				break;
			case 10:
				if(item.getEnabled() == 0){
					sell_date_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					sell_date_title_text.setText(item.getName());
				break;
			case 8:
				if(item.getEnabled() == 0){
					buy_date_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					buy_date_title_text.setText(item.getName());
				break;
			case 11:
				if(item.getEnabled() == 0){
					warranty_period_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					warranty_period_title_text.setText(item.getName());
				break;
			case 14:
				if(item.getEnabled() == 0){
					remark_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					remark_title_text.setText(item.getName());
				break;
			case 12:
				if(item.getEnabled() == 0){
					brand_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					brand_title_text.setText(item.getName());
				break;
			case 13:
				if(item.getEnabled() == 0){
					category_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					category_title_text.setText(item.getName());
				break;
			case 7:
				if(item.getEnabled() == 0){
					addr_layout.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(item.getName()))
					addr_title_text.setText(item.getName());
				break;
			}
		}
		// The team's fcmodel_type then overrides the loop: 0 hides only the buy-date row, and any
		// other value hides the leave, customer and sell rows. Because this step only hides, a row
		// disabled above stays hidden.
		if(((TeamApplication) getApplication()).getTeamInfo().getFcmodel_type() == 0){
			buy_date_layout.setVisibility(View.GONE);
		}else{
			leave_date_layout.setVisibility(View.GONE);
			cus_layout.setVisibility(View.GONE);
			sell_date_layout.setVisibility(View.GONE);
		}
	}

	protected void onShowName(String name) {
		name_edit.setText(name);
	}

	protected void onShowSerial(String serial) {
		serial_edit.setText(serial);
	}

	protected void onShowCname(String cname) {
		cus_text.setText(cname);
	}

	protected void onShowBrand(String brand) {
		brand_edit.setText(brand);
	}

	protected void onShowCategory(String category) {
		category_edit.setText(category);
	}

	protected void onShowModel(String model) {
		model_edit.setText(model);
	}

	protected void onShowLeave(String time) {
		leave_date_text.setText(time);
	}

	protected void onShowSell(String time) {
		sell_date_text.setText(time);
	}

	protected void onShowWarranty(String time) {
		warranty_period_text.setText(time);
	}

	protected void onShowRemark(String remark) {
		remark_edit.setText(remark);
	}
	
	protected void onShowBuyDate(String time){
		buy_date_text.setText(time);
	}

	protected void onShowUser(String name) {
		owner_id_text.setText(name);
	}

	protected void onShowDid(String dname) {
		did_text.setText(dname);
	}

	protected void onShowAddr(String addr) {
		addr_edit.setText(addr);
	}

	/**
	 * Shown when a modify request is sent; closed by onCancelProgressDialog when the matching
	 * reply arrives, or by the listener's onCancel.
	 */
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * Implements the three callback interfaces the screen needs, so its views, date menu and
	 * progress dialog share one handler with access to the activity's fields.
	 */
	class FacEditListener implements View.OnClickListener, DatePickerMenu.OnDateListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, before the switch, so it is closed before any
			// picker, chooser or submit takes over.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplication(), v);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.leave_date_layout:
				// Each date row opens the menu with a tag and a start value from the logic, whose
				// getters fall back to the app time when the item's stored date is not positive.
				mPickerMenu.onShowMenu("leave", mLogic.getLeaveDate());
				break;
			case R.id.sell_date_layout:
				mPickerMenu.onShowMenu("sell", mLogic.getSellDate());
				break;
			case R.id.warranty_period_layout:
				mPickerMenu.onShowMenu("warranty", mLogic.getWarrantyDate());
				break;
			case R.id.buy_date_layout:
				mPickerMenu.onShowMenu("buy_date", mLogic.getLeaveDate());
				break;
			case R.id.add_cus_image:
				// Opens a chooser; the picked customer, department or user returns through
				// onActivityResult.
				mLogic.onGotCus();
				break;
			case R.id.did_layout:
				mLogic.onGotDid();
				break;
			case R.id.owner_id_layout:
				mLogic.onGotUser();
				break;
			case R.id.submit_text:
				// Values are trimmed before they are submitted, so a name or serial made only of
				// spaces reaches the logic as empty and fails its checks.
				String name = name_edit.getText().toString().trim();
				String serial = serial_edit.getText().toString().trim();
				String cus = cus_text.getText().toString().trim();
				String brand = brand_edit.getText().toString().trim();
				String category = category_edit.getText().toString().trim();
				String model = model_edit.getText().toString().trim();
				String remark = remark_edit.getText().toString().trim();
				String addr = addr_edit.getText().toString().trim();
				mLogic.onModifyFacilityInfo(name, serial, cus, brand, category, model, remark, addr);
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Ignores the tag and only hides the dialog.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			// The menu is dismissed first, then the tag set in onClick selects which date the
			// logic stores; an unmatched tag only dismisses the menu.
			mPickerMenu.dismissMenu();
			if (tag.equals("leave")) {
				mLogic.onDateLeave(year, month, day);
			} else if (tag.equals("sell")) {
				mLogic.onDateSell(year, month, day);
			} else if (tag.equals("warranty")) {
				mLogic.onDateWarranty(year, month, day);
			}else if(tag.equals("buy_date")){
				mLogic.onDateBuyDate(year, month, day);
			}
		}

	}

}
