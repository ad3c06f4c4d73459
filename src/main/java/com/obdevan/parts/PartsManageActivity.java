/*
 * Builds the parts management screen: a pull list whose header shows a count and an overdraft
 * value, a back button, and a menu button that opens PartsManageMenu. PartsManageLogic does the
 * data work. The activity creates it, passes it to the adapter and forwards each user action to
 * one of its onGot methods. onShowCount and onShowOverdraft set the header texts, while the two
 * visibility setters forward to the menu. onDestroy asks the logic to unregister its receiver.
 */
package com.obdevan.parts;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;
import com.quadalix.view.list.PullListView;

/**
 * 配件管理界面
 */
public class PartsManageActivity extends MyTranslucentActivity {
	
	private PullListView data_list;
	private PartsManageAdapter mAdapter;
	
	private TextView count_text;
	private TextView overdraft_text;
	
	private PartsManageLogic mLogic;
	private PartsManageMenu mPartsManageMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_parts_manage);
		
		init();
		
	}
	
	@Override
	protected void onDestroy(){
		// Unregisters before super.onDestroy. mLogic is assigned in init during onCreate, so it is
		// set here.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){

		onInitStatus();
		
		data_list = (PullListView)findViewById(R.id.data_list);
		// A transparent selector means pressed rows show no default highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		View headView = View.inflate(this, R.layout.list_parts_top_item, null);
		count_text = (TextView)headView.findViewById(R.id.count_text);
		overdraft_text = (TextView)headView.findViewById(R.id.overdraft_text);
		count_text.getPaint().setFakeBoldText(true);
		data_list.onSetHeadView(headView);
		
		PartsManageListener msgListener = new PartsManageListener();
		findViewById(R.id.back_image).setOnClickListener(msgListener);
		findViewById(R.id.menu_image).setOnClickListener(msgListener);
		
		headView.findViewById(R.id.data_layout).setOnClickListener(msgListener);
		
		mPartsManageMenu = new PartsManageMenu(this, msgListener, findViewById(R.id.bg_image));
		
		mLogic = new PartsManageLogic(this);
		mAdapter = new PartsManageAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Runs last, after the header texts, menu and adapter exist, so anything it calls on this
		// activity or the adapter finds them already set.
		mLogic.onInitData();
	}
	
	/**
	 * 显示总数
	 * @param count 总数
	 */
	protected void onShowCount(String count){
		count_text.setText(count);
	}
	
	/**
	 * 显示透支
	 * @param overdraft 透支
	 */
	protected void onShowOverdraft(String overdraft){
		overdraft_text.setText(overdraft);
	}
	
	/**
	 * 设置新增配件按钮是否可见
	 * @param isShow 是否可见
	 */
	public void onSetCreateVisibility(boolean isShow){
		mPartsManageMenu.onSetCreateVisibility(isShow);
	}
	
	/**
	 * 设置调拨申请按钮是否可见
	 * @param isShow 是否可见
	 */
	public void onSetAllotVisibility(boolean isShow){
		mPartsManageMenu.onSetAllotVisibility(isShow);
	}
	
	/**
	 * 操作监听接口
	 */
	class PartsManageListener implements OnClickListener, OnMenuItemClickListener{

		@Override
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.back_image://结束界面
				finish();
				break;
			case R.id.menu_image://显示配件操作菜单
				mPartsManageMenu.showMenu("");
				break;
			case R.id.data_layout://点击总数浏览我的配件
				mLogic.onGotMine();
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int position){
			switch (position) {
			case R.id.create_layout://用户新增配件
				mLogic.onGotCreate();
				break;
			case R.id.out_layout://用户出库操作
				mLogic.onGotOut();
				break;
			case R.id.returns_layout://用户返库操作
				mLogic.onGotReturn();
				break;
			case R.id.receive_layout://用户领用操作
				mLogic.onGotReceive();
				break;
			case R.id.input_layout://用户入库操作
				mLogic.onGotInput();
				break;
			case R.id.allot_layout://用户调拨申请操作
				mLogic.onGotAllot();
				break;
			}
		}
	}
}
