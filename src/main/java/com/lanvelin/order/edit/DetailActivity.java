/*
 * Screen for editing an order's detail entries. It wires the list, the buttons and a radio menu to
 * DetailLogic. The logic drives the view back through onShowTitle, onShowMoney, onShowMenu and
 * onNotifyDataSetChanged, and activity results are forwarded to it.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.lanvelin.order.create.RadioMenu;

import org.talbenor.system.AndroidSystem;

/**
 * 订单明细编辑界面
 */
public class DetailActivity extends MyActivity {
	
	private ListView data_list;
	private TextView title_text, money_text;
	private DetailLogic mLogic;
	private DetailAdapter mAdapter;
	private RadioMenu mRadioMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){
		money_text = (TextView) findViewById(R.id.money_text);
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));
		
		DetailListener mListener = new DetailListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.add_detail_text).setOnClickListener(mListener);
		findViewById(R.id.code_layout).setOnClickListener(mListener);
		findViewById(R.id.create_text).setOnClickListener(mListener);
		
		mLogic = new DetailLogic(this);
		mAdapter = new DetailAdapter(this, mLogic);
		// The adapter is attached before onInitData so that the data-change notification reaches
		// the list.
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		// mRadioMenu stays null until this line runs after onInitData, so onShowMenu must not be
		// reached from onInitData.
		mRadioMenu = new RadioMenu(this, "选择" + mLogic.getFieldItem().getFname(), 
				mLogic.getDetailData(), mListener);
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowMoney(String money){
		money_text.setText(money);
	}
	
	protected void onShowMenu(int index){
		// Menu tags take the form "tag_" plus the index, so index 2 opens "tag_2"; onRadio hands
		// the chosen tag back to the logic.
		mRadioMenu.onShowMenu("tag_" + index);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	class DetailListener implements View.OnClickListener, RadioMenu.OnRadioMenuListener{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click before the click is dispatched.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.add_detail_text:
				mLogic.onAddDetail();
				break;
			case R.id.create_text:
				mLogic.onCreate();
				break;
			case R.id.code_layout:
				mLogic.onGotCode();
				break;
			}
		}
		
		@Override
		public void onRadio(String tag, String name, int id) {
			// The item name is dropped; only the tag and the id reach the logic.
			mLogic.onRadio(tag, id);
		}
	}

}
