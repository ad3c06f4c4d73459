/*
 * Holds the pending-approval state and runs its request and reply cycle. onHeadLoading builds a
 * request packet with PartsPackage and queues it on the application's TCP manager. The reply comes
 * back as a broadcast that PartsNewlyReceiver passes to onRevGetPendingPartsApprovalList. That
 * method parses into mPartsData and, when parsing reports a refresh, copies the IDs into
 * mPartsAList and asks the activity to redraw. Item clicks open a detail screen chosen by type,
 * and some results from that screen start another load.
 */
package com.obdevan.parts.newly;

import android.content.Intent;
import android.content.IntentFilter;

import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.allot.info.AllotInfoActivity;
import com.obdevan.parts.check.info.CheckInfoActivity;
import com.obdevan.parts.out.info.OutInfoActivity;
import com.obdevan.parts.receive.info.ReceiveInfoActivity;
import com.obdevan.parts.returns.info.ReturnsInfoActivity;
import com.obdevan.parts.storage.info.StorageInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class PartsNewlyLogic {
	
	private PartsNewlyActivity mActivity;
	
	private PartsNewlyReceiver mReceiver;
	
	private TeamApplication mApp;
	
	private PartsPackage mPackage;
	
    private PartsData mPartsData;
    
    /**
     * Holds IDs in display order. The adapter reads this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<Integer> mPartsAList;

	protected PartsNewlyLogic(PartsNewlyActivity activity) {
		mActivity = activity;
		mApp = ((TeamApplication)activity.getApplication());
		mPartsAList = new ArrayList<Integer>();
		mPartsData = new PartsData();
		mPackage = PartsPackage.getInstance(mApp);
	}
	
	protected ArrayList<Integer> getPartsAList(){
		return mPartsAList;
	}
	
	protected PartsData getPartsData(){
		return mPartsData;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new PartsNewlyReceiver(this);
		IntentFilter filter = new IntentFilter();
		// PartsNewlyReceiver checks for this same action before reading any extras.
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		// Unregisters the instance stored by onRegisterReceiver, so that call must have happened
		// first.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
	}
	
	protected void onHeadLoading(){
		byte[] mArray = mPackage.onGetPendingPartsApprovalList();
		// Only queues the packet; the reply arrives later through the receiver, not as a return
		// value.
		mApp.getTcpManager().onAddSendData(false, mArray);
	}
	
	protected void onRevGetPendingPartsApprovalList(String json){
		// Only a return value of 1 updates the screen; any other value leaves the list and the
		// refresh header as they were.
		int isDataRefresh = mPackage.onRevGetPendingPartsApprovalList(json,mPartsData);
		if(isDataRefresh==1){
			mActivity.onRefreshComplete();
			// Clear and addAll copy the parsed order into the list the adapter reads. The notify
			// comes after, so the count and rows agree.
			mPartsAList.clear();
			mPartsAList.addAll(mPartsData.getPartsAList());
			mActivity.onNotifyDataSetChanged();
		}
	}
	
	protected void onItemClick(int index){
		// Drops -1, which comes from a header tap, and any index beyond the current list.
		if(index>=0&&index<mPartsAList.size()){
			int mId = mPartsAList.get(index);
			PartsAItem item = mPartsData.getPartsAMap(mId);
			
			// Types 10, 20, 30, 40, 50 and 60 each open their own detail screen. The item is
			// passed under the "PartsAItem" key with request code 1; any other type does nothing.
			if(item.getType()==10){
				Intent intent = new Intent(mActivity,StorageInfoActivity.class);
				intent.putExtra("PartsAItem", item);
				mActivity.startActivityForResult(intent,1);
			}else if(item.getType()==20){
				Intent intent = new Intent(mActivity,ReceiveInfoActivity.class);
				intent.putExtra("PartsAItem", item);
				mActivity.startActivityForResult(intent,1);
			}else if(item.getType()==30){
				Intent intent = new Intent(mActivity,ReturnsInfoActivity.class);
				intent.putExtra("PartsAItem", item);
				mActivity.startActivityForResult(intent,1);
			}else if(item.getType()==40){
				Intent intent = new Intent(mActivity,AllotInfoActivity.class);
				intent.putExtra("PartsAItem", item);
				mActivity.startActivityForResult(intent,1);
			}else if(item.getType()==50){
				Intent intent = new Intent(mActivity,CheckInfoActivity.class);
				intent.putExtra("PartsAItem", item);
				mActivity.startActivityForResult(intent,1);
			}else if(item.getType()==60){
				Intent intent = new Intent(mActivity,OutInfoActivity.class);
				intent.putExtra("PartsAItem", item);
				mActivity.startActivityForResult(intent,1);
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent){
		// Result 12074 reloads and passes the same code and intent on to this activity's caller.
		// 12075 reloads only when an intent came back. Other codes are ignored, and the request
		// code is not checked.
		if(resultCode == 12074){
			onHeadLoading();
			mActivity.setResult(12074,mIntent);
		}else if(resultCode == 12075&&mIntent!=null)
			onHeadLoading();
	}
}
