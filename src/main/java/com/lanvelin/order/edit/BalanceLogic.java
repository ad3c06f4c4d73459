/*
 * Holds the data for the charge screen, using the order and field id read from the launching
 * intent. onInitData fills the balance list that the adapter indexes, taking rows either from the
 * field's saved balances or from the template's selectable JSON. onSubmit writes the amounts and
 * balances back into the field and the order. It then queues an update packet and returns the
 * order to the caller.
 */
package com.lanvelin.order.edit;

import android.content.Intent;

import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.BalanceItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * 订单收费界面逻辑处理类
 */
public class BalanceLogic {
	
	private BalanceActivity mActivity;
	private TeamApplication mApp;
	private OrderFieldItem mFieldItem;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private TempItem mTempItem;
	private ArrayList<BalanceItem> mBalanceList;
	private TextLogic mText;
	
	private final int fid;
	
	public BalanceLogic(BalanceActivity context){
		this.mActivity = context;
		this.mApp = (TeamApplication)context.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderItem = context.getIntent().getParcelableExtra("order_item");
		// Falls back to 0 when the intent carries no field id.
		this.fid = context.getIntent().getIntExtra("field_id", 0);
		this.mFieldItem = mOrderItem.getFieldMap(fid);
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		this.mBalanceList = new ArrayList<BalanceItem>();
		this.mText = TextLogic.getInstance();
	}
	
	protected ArrayList<BalanceItem> getBalanceList(){
		return mBalanceList;
	}
	
	protected OrderFieldItem getFieldItem(){
		return mFieldItem;
	}
	
	protected void onInitData(){
		mPackage.onGetLanveLinTempItem(mTempItem);
		mBalanceList.clear();
		// The list is a separate ArrayList, but when saved balances exist it holds the same item
		// objects as the field.
		if(mFieldItem.getBalanceListSize() == 0){
			onGetKey(mTempItem.getFieldData().getFieldMap(fid).getSelectable());
		}else{
			mBalanceList.addAll(mFieldItem.getBalanceList());
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Expects a JSON array of objects, and entries whose "key" is missing or null are skipped. For
	 * example, [{"key":"a"},{}] yields one row. A JSON error is printed, and the rows added before
	 * it are kept.
	 */
	protected void onGetKey(String selectKey){
		try {
			JSONTokener jsonParser = new JSONTokener(selectKey);  
			JSONArray jsonMsg = (JSONArray) jsonParser.nextValue();
			for(int i = 0; i < jsonMsg.length(); i ++){
				JSONObject json = jsonMsg.getJSONObject(i);
				if (!json.isNull("key")){
					String cont = json.getString("key");			
					String key = mText.deCodeUrl(cont);
					BalanceItem item = new BalanceItem();
					item.setKey(key);
					mBalanceList.add(item);
				}						
			}						
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty or unparseable amount is stored as 0. The balances are packaged and the order
	 * amounts copied before the packet is built, so the packet carries them.
	 */
	protected void onSubmit(String real_money){
		try{
			mFieldItem.setReal_money(Double.valueOf(real_money));
		}catch(NumberFormatException e){
			mFieldItem.setReal_money(0);
		}
		mFieldItem.clearBalanceList();
		mFieldItem.addAllBalanceList(mBalanceList);
		mFieldItem.onPackageBalance(mText);
		mOrderItem.setReal_money(mFieldItem.getReal_money());
		mOrderItem.setDue_money(mFieldItem.getDue_money());
		byte[] packet = mPackage.onUpdateLanveLinInfo(mOrderItem, 8);
		mApp.getTcpManager().onAddSendData(false, packet);
		onCreateLanveLinReply(real_money);
		Intent data = new Intent();
		data.putExtra("order_item", mOrderItem);
		// The caller receives result code 12034 with the updated order.
		mActivity.setResult(12034, data);
		mActivity.finish();
	}
	
	private void onCreateLanveLinReply(String real_money){
	}
}
