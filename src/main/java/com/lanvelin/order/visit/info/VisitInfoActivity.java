/*
 * Shows one visit and its order, and lets the user rate and comment on it. onCreate binds every
 * widget and registers a single VisitInfoListener for clicks, the progress dialog and the menu.
 * Only then does it build VisitInfoLogic, which pushes data back through the protected onShow and
 * onSet methods. onSetInfoVisibility switches between a read-only detail view and an edit view.
 * Rating taps update both the icons here and the opinion held by the logic, and the save button
 * hands the trimmed feedback text to the logic, whose receiver is released in onDestroy.
 */
package com.lanvelin.order.visit.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class VisitInfoActivity extends MyActivity {

	private VisitInfoLogic mLogic = null;
	
	private TextView title_text = null;
	private ImageView menu_image = null;
	private ImageView line_1_image = null;
	private ImageView line_2_image = null;
	
	private ProgressDialog mProgressDialog = null;
	private VisitInfoMenu mVisitInfoMenu = null;
	
	private TextView ctt_name_text = null;
	private TextView ctt_phone_text = null;
	private TextView cname_text = null;
	private TextView order_text = null;
	private TextView stime_text = null;
	private TextView ftime_text = null;
	private TextView user_text = null;
	private View visit_info_layout = null;
	private TextView opinion_text = null;
	private TextView feed_back_text = null;
	private TextView uname_text = null;
	private TextView time_text = null;
	private View visit_edit_layout = null;
	private TextView degree_1_text = null;
	private TextView degree_2_text = null;
	private TextView degree_3_text = null;
	private EditText feed_back_edit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_info);
		init();
	} 
	
	@Override
	protected void onDestroy() {
		// unregisters the receiver the logic registered in onInitData, before the activity is torn
		// down
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * widgets are bound first and the logic is created last, because its onInitData immediately
	 * calls the onShow and onSet methods, which need these fields set
	 */
	private void init(){
		title_text = (TextView)findViewById(R.id.title_text);
		menu_image = (ImageView)findViewById(R.id.menu_image);
		line_1_image = (ImageView)findViewById(R.id.line_1_image);
		line_2_image = (ImageView)findViewById(R.id.line_2_image);
		
		ctt_name_text = (TextView)findViewById(R.id.ctt_name_text);
		// the contact name and phone are drawn bold through their paint rather than by a bold
		// typeface
		ctt_name_text.getPaint().setFakeBoldText(true);
		ctt_phone_text = (TextView)findViewById(R.id.ctt_phone_text);
		ctt_phone_text.getPaint().setFakeBoldText(true);
		cname_text = (TextView)findViewById(R.id.cname_text);
		order_text = (TextView)findViewById(R.id.order_text);
		stime_text = (TextView)findViewById(R.id.stime_text);
		ftime_text = (TextView)findViewById(R.id.ftime_text);
		user_text = (TextView)findViewById(R.id.user_text);
		visit_info_layout = findViewById(R.id.visit_info_layout);
		opinion_text = (TextView)findViewById(R.id.opinion_text);
		feed_back_text = (TextView)findViewById(R.id.feed_back_text);
		uname_text = (TextView)findViewById(R.id.uname_text);
		time_text = (TextView)findViewById(R.id.time_text);
		
		visit_edit_layout = findViewById(R.id.visit_edit_layout);
		degree_1_text = (TextView)findViewById(R.id.degree_1_text);
		degree_2_text = (TextView)findViewById(R.id.degree_2_text);
		degree_3_text = (TextView)findViewById(R.id.degree_3_text);
		feed_back_edit = (EditText)findViewById(R.id.feed_back_edit);
		
		// the same listener instance also serves as the dialog's cancel listener and the menu's
		// item listener below
		VisitInfoListener infoListener = new VisitInfoListener();
		findViewById(R.id.back_image).setOnClickListener(infoListener);
		menu_image.setOnClickListener(infoListener);
		ctt_phone_text.setOnClickListener(infoListener);
		findViewById(R.id.bill_info_layout).setOnClickListener(infoListener);
		findViewById(R.id.create_text).setOnClickListener(infoListener);
		degree_1_text.setOnClickListener(infoListener);
		degree_2_text.setOnClickListener(infoListener);
		degree_3_text.setOnClickListener(infoListener);
		
		mProgressDialog = new ProgressDialog(this, infoListener);
		mVisitInfoMenu = new VisitInfoMenu(this, infoListener, findViewById(R.id.bg_image));
		
		mLogic = new VisitInfoLogic(this);
		mLogic.onInitData();
	} 
	
	protected void onShowCttName(String name){
		ctt_name_text.setText(name);
	}
	
	protected void onShowCttPhone(String phone){
		ctt_phone_text.setText(phone);
	}
	
	protected void onShowCname(String cname){
		cname_text.setText(cname);
	}
	
	protected void onShowTitle(String title){
		order_text.setText(title);
	}
	
	protected void onShowStime(String stime){
		stime_text.setText(stime);
	}
	
	protected void onShowFtime(String ftime){
		ftime_text.setText(ftime);
	}
	
	protected void onShowUser(String users){
		user_text.setText(users);
	}
	
	/**
	 * 1 gives the edit view for a visit not yet made, 2 the detail view with the menu, and any
	 * other value (3 from onAgain) the edit view again under another title; the menu and the two
	 * line images show only in mode 2
	 */
	protected void onSetInfoVisibility(int visit){
		if(visit == 1){
			title_text.setText("回访");
			menu_image.setVisibility(View.GONE);
			visit_info_layout.setVisibility(View.GONE);
			visit_edit_layout.setVisibility(View.VISIBLE);
			line_1_image.setVisibility(View.GONE);
			line_2_image.setVisibility(View.GONE);
		}else if(visit == 2){
			title_text.setText("回访详情");
			menu_image.setVisibility(View.VISIBLE);
			visit_info_layout.setVisibility(View.VISIBLE);
			visit_edit_layout.setVisibility(View.GONE);
			line_1_image.setVisibility(View.VISIBLE);
			line_2_image.setVisibility(View.VISIBLE);
		}else{
			title_text.setText("重新回访");
			menu_image.setVisibility(View.GONE);
			visit_info_layout.setVisibility(View.GONE);
			visit_edit_layout.setVisibility(View.VISIBLE);
			line_1_image.setVisibility(View.GONE);
			line_2_image.setVisibility(View.GONE);
		}
	}
	
	protected void onShowOpinion(String opinion){
		opinion_text.setText(opinion);
	}
	
	/**
	 * clears all three icons, then marks the one matching 1, 2 or 3; any other value, such as 0
	 * before a rating, leaves all three unmarked
	 */
	protected void onSetDegree(int receipts){
		degree_1_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visit_not_select_icon, 0, 0, 0);
		degree_2_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visit_not_select_icon, 0, 0, 0);
		degree_3_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visit_not_select_icon, 0, 0, 0);
		if(receipts == 1){
			degree_1_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visit_select_icon, 0, 0, 0);
		}else if(receipts == 2){
			degree_2_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visit_select_icon, 0, 0, 0);
		}else if(receipts == 3){
			degree_3_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visit_select_icon, 0, 0, 0);
		}
	}
	
	/**
	 * fills both the read-only text and the edit box, so editing again starts from the saved
	 * feedback
	 */
	protected void onShowFeedback(String feedback){
		feed_back_text.setText(feedback);
		feed_back_edit.setText(feedback);
	}
	
	protected void onShowUname(String uname){
		uname_text.setText(uname);
	}
	
	protected void onShowTime(String time){
		time_text.setText(time);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class VisitInfoListener implements View.OnClickListener, ProgressDialog.CancelListener, OnMenuItemClickListener{
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ctt_phone_text:
				mLogic.onCallPhone();
				break;
			case R.id.back_image:
				finish();
				break;
			// the icons are updated here directly and the choice is stored on the logic's visit
			// item, which onSave checks before sending
			case R.id.degree_1_text:
				onSetDegree(1);
				mLogic.onSetDegree(1);
				break;
			case R.id.degree_2_text:
				onSetDegree(2);
				mLogic.onSetDegree(2);
				break;
			case R.id.degree_3_text:
				onSetDegree(3);
				mLogic.onSetDegree(3);
				break;
			case R.id.menu_image:
				mVisitInfoMenu.showMenu("");
				break;
			case R.id.create_text:
				// trimmed so surrounding whitespace is not sent
				mLogic.onSave(feed_back_edit.getText().toString().trim());
				break;
			case R.id.bill_info_layout:
				mLogic.onGotBill();
				break;
			default:
				break;
			}
		}
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		@Override
		public void onMenuItemClick(String tag, int index) {
			// only menu index 23 is handled; it switches the screen back to the edit view through
			// onAgain
			if(index == 23){
				mLogic.onAgain();
			}
		}
		
	}

}
