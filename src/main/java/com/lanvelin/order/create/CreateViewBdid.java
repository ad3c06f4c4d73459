/*
 * Builds a single-choice row whose options are the titles in the field's belong list, unpacked
 * from its selectable text. Picking an option shows its title and, when an OnNotify callback was
 * supplied, sets the order's bdid and resets the user list of each process entry in the order
 * before calling back. The value reported on submit is the shown title, stored in a reused or new
 * field item keyed by the field id.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.lanvelin.order.BdidItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewBdid  implements CreateView{

	private Activity mActivity;
	private TextView title_text;
	private ImageView must_image;
	private TextView value_text;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;
	
	private OrderItem mOrderItem;
	
	private RadioMenu mRadioMenu;
	
	private TextLogic mText;
	private TeamApplication mApp;
	
	private OnNotify mNotify;
	
	/**
	 * Called once after a selection has rewritten the order's process user lists.
	 */
	public interface OnNotify{
		/*通知更新负责人选择控件*/
		public void onNotify();
	}

	public CreateViewBdid(Activity context, LinearLayout parent, FieldItem item, 
			OrderFieldItem orderField, OrderItem orderItem,OnNotify notify){
		
		this.mActivity = context;
		this.item = item;
		this.mOrderItem = orderItem;
		this.mNotify = notify;
		
		// The cast requires the host application to be a TeamApplication; its department data
		// supplies staff names in onRadio.
		mApp = (TeamApplication) context.getApplication();
		mText = TextLogic.getInstance();
		if(orderField == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = orderField;
		}
		
		View view = View.inflate(context, R.layout.include_create_radio, null);
    	parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
    			LinearLayout.LayoutParams.WRAP_CONTENT));
    	title_text = (TextView) view.findViewById(R.id.title_text);
    	must_image = (ImageView) view.findViewById(R.id.must_image);
    	value_text = (TextView) view.findViewById(R.id.value_text);
    	line_image = (ImageView) view.findViewById(R.id.line_image);
    	
    	title_text.setText(item.getFname());
    	value_text.setHint(item.getDefault_text());
    	
    	ViewDateListener listener = new ViewDateListener();
    	view.findViewById(R.id.item_layout).setOnClickListener(listener);

    	// Must run before the options are built, since it fills the belong list read below.
    	item.onUnPackageBdid(item.getSelectable(), mText);
    	// Menu option i is belong list entry i, which lets onRadio index the list by position.
    	String[] radio = new String[item.getBelongList().size()];
		for(int i=0; i < item.getBelongList().size(); i++){
			BdidItem belongItem = item.getBelongList().get(i);
			radio[i] = belongItem.getTitle();
		}
    	mRadioMenu = new RadioMenu(context, item.getFname(), radio, listener);
    	// Shows the stored value when an existing field item was passed in.
    	value_text.setText(mItem.getFvalue());
    	
    	if(item.getIs_need() == 1){
    		must_image.setVisibility(View.VISIBLE);
    	}else{
    		must_image.setVisibility(View.GONE);
    	}
	}


	@Override
	public boolean isCreateNeed() {
		// Fails only when is_need is 1 and the shown title, trimmed, is empty.
		if(item.getIs_need() == 1){
			if(TextUtils.isEmpty(value_text.getText().toString().trim())){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// The submitted value is the title text, not the belong id; the id is written to the order
		// in onRadio.
		String value = value_text.getText().toString().trim();
		mItem.setFvalue(value);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void onSetLine(boolean visible) {
		if(visible){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}


	class ViewDateListener implements View.OnClickListener, RadioMenu.OnRadioMenuListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.item_layout:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mRadioMenu.onShowMenu("");
				break;
			
			default:
				break;
			}
		}

		@Override
		public void onRadio(String tag, String title, int position) {
			// The title is shown even without a notify callback, but the order is changed only
			// when one exists.
			value_text.setText(title);
			
			if(mNotify != null){
				BdidItem itemMap = item.getBelongList().get(position);
				mOrderItem.setBdid(itemMap.getBelong_id());
				
				// Type 1 empties every process entry's user list; any other type replaces each
				// list with the single belong id, so belong id 42 leaves every process with users
				// [42], named from the staff entry for 42.
				if(itemMap.getType() ==1){
					for(int i=0; i < mOrderItem.getProceListSize(); i++){
						int user_id = mOrderItem.getProceListItem(i);
						ProceItem userMapItem = mOrderItem.getProceMap(user_id);
						userMapItem.clearUserList();
					}
					
				}else{
					for(int i=0; i < mOrderItem.getProceListSize(); i++){
						int user_id = mOrderItem.getProceListItem(i);
						ProceItem userMapItem = mOrderItem.getProceMap(user_id);
						userMapItem.clearUserList();
						
						// Looked up inside the loop, so the same staff entry is fetched once per
						// process entry.
						StaffItem staffItem = mApp.getDepartData().getStaffMap(itemMap.getBelong_id());
						userMapItem.getUserMap(itemMap.getBelong_id()).setUname(staffItem.getUname());
						userMapItem.addUserList(itemMap.getBelong_id());
					}
				}
				
				mNotify.onNotify();
			}
		}
	}


	@Override
	public void onUpdate() {
		
	}


	/**
	 * Indents the separator line's left edge by the space_margin dimension and returns this for
	 * chaining after the constructor.
	 */
	public CreateViewBdid setMargins() {
		float space = mActivity.getResources().getDimension(R.dimen.space_margin);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) line_image.getLayoutParams();
		mParams.setMargins((int)space, 0, 0, 0);
		line_image.setLayoutParams(mParams);
		return this;
	}

}
