/*
 * Styles a user's name as a clickable mention; a click opens that user's staff profile when the
 * application's department data still lists the user id, and otherwise shows a toast.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class UserNameClickableSpan extends ClickableSpan{
	
	private Context context;
	private UserItem userItem;
	private TeamApplication ta;
	private TeamToast toast;
	
	public UserNameClickableSpan(Context context,UserItem userItem) {
		this.context = context;
		this.userItem = userItem;
		// The cast requires the application object to be a TeamApplication.
		this.ta = (TeamApplication) context.getApplicationContext();
		this.toast = TeamToast.getToast(context);
	}
	
	public String getClickStr(){
		return "@" + userItem.getUserName();
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {  
        // Only the colour is set and super is not called, so ClickableSpan's default link styling,
        // such as the underline, is not applied.
        ds.setColor(0xff129cff); 
    } 

	@Override
	public void onClick(View widget) {
		int user_id = userItem.getUserId();
		// Membership is checked before the lookup, and the found staff item travels in the intent
		// under the "staff_item" extra.
		if(ta.getDepartData().containsDepartStaff(user_id)){
			StaffItem item = ta.getDepartData().getStaffMap(user_id);
			Intent it = new Intent(context, StaffInfoActivity.class);
			it.putExtra("staff_item", item);
			context.startActivity(it);
		}else{
			toast.showToast("该人已离职");
		}
	}
	

}
