/*
 * Edits an order's area field through a NotchMenu picker and saves the chosen title as the order
 * address. onShowMenu unpacks the field's stored province and city to preselect them. The picker's
 * callback keeps the chosen selection and runs the same update as the address editor: set the
 * field value and address, send an update packet over TCP, notify the listener and close the
 * picker.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelin.areas.AreasLogic;
import com.lanvelin.order.NotchItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.create.NotchMenu;

import org.talbenor.data.TeamApplication;

public class AreasEditMenu {

	private Activity mActivity;
	private TeamApplication mApp;
	private NotchItem mNotchItem;
	private NotchMenu mNotchMenu;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private String[] mRadio;
	private OnEditListener listener;
	
	private int fid;

	public AreasEditMenu(Activity mActivity, OrderItem mOrderItem,
			OnEditListener listener) {
		super();
		this.mActivity = mActivity;
		this.mOrderItem = mOrderItem;
		this.listener = listener;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		init();
	}
	
	private void init(){
		
		AreasEditListener areasListener = new AreasEditListener();
		mNotchMenu = new NotchMenu(mActivity, areasListener);
		// Empty selection until a field with both province and city is shown or the picker reports
		// one.
		mRadio = new String[0];
		
		mNotchItem = new NotchItem();
		// mNotchItem is filled once by AreasLogic and reused on every show.
		AreasLogic.getInstance().onSetNotch(mActivity, mNotchItem);
	}
	
	private void onClickEidt(String value){
		
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		item.setFvalue(value);
		mOrderItem.setAddr(value);
		
		byte[] buffer = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, buffer);
		
		onCreateLanveLinReply(value);
		
		if(listener != null){
			listener.onEdit(fid, item.getFvalue());
		}
		mNotchMenu.onDismissMenu();
	}
	
	public void onShowMenu(int fid) {
		
		this.fid = fid;
		TempItem tItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		String tag = tItem.getFieldData().getFieldMap(fid).getFname();
		
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		// Parses the field's stored value into its areas item before province and city are read.
		item.onUnPackageAreas();
		// Preselection is replaced only when both parts are non-empty; otherwise the previous
		// mRadio, possibly from an earlier pick, is passed on.
		if(!TextUtils.isEmpty(item.getAreasItem().getCity()) && 
				!TextUtils.isEmpty(item.getAreasItem().getProvince())){
			mRadio = new String[2];
			mRadio[0] = item.getAreasItem().getProvince();
			mRadio[1] = item.getAreasItem().getCity();
		}
		
		mNotchMenu.onShowMenu("", tag, mNotchItem, mRadio);
	}
	
	private void onCreateLanveLinReply(String value) {
	}
	
	class AreasEditListener implements NotchMenu.OnNotchListener{
		@Override
		public void onNotch(String tag, String title, String[] radio) {
			// The selection is kept so the next onShowMenu starts from it when the field has no
			// complete area.
			mRadio = radio;
			onClickEidt(title);
		}
	}
}
