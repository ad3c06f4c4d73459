/*
 * Holds the state of one scan session. It unpacks the field's product catalog from the FieldItem
 * passed in the intent, matches each decoded string against catalog codes, and collects confirmed
 * items into its own list. That list goes back to the detail screen through onSetResult. After a
 * miss or a successful add, it re-arms the camera one second later.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvelin.order.DetailItem;
import com.lanvelin.order.FieldItem;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class DetailDecodeLogic {
	
	private FieldItem mFItem;
	private TextLogic mText;
	private TeamToast mToast;
	private DetailDecodeActivity mActivity;
	
	private ArrayList<DetailItem> mDetailList;
	
	private Handler mHandler = new Handler();
	
	public DetailDecodeLogic(DetailDecodeActivity activity){
		this.mActivity = activity;
		this.mText = TextLogic.getInstance();
		this.mFItem = (FieldItem) activity.getIntent().getParcelableExtra("field_item");
		// The catalog has to be unpacked here, before onGotDecode reads it through
		// getDetailListItem.
		mFItem.onUnPackageDetail(mFItem.getSelectable(), mText);
		this.mToast = TeamToast.getToast(activity);
		
		this.mDetailList = new ArrayList<DetailItem>();
	}
	
	protected void onGotDecode(String str){
		// A decoded URL is reduced to its last path segment; when there is no segment, the whole
		// decoded string is used as the product code.
		Uri uri = Uri.parse(str);
		String key = uri.getLastPathSegment();
		if(TextUtils.isEmpty(key)){
			key = str;
		}
		
		// Matching compares codes exactly, and the first catalog entry whose code matches is the
		// one shown.
		for (int i = 0; i < mFItem.getDetailListSize(); i++) {
			DetailItem mItem = mFItem.getDetailListItem(i);
			if(mItem.getCode().equals(key)){
				mActivity.onShowDialog(mItem);
				return;
			}
		}
		mToast.showToast("编码为：" + str + "的产品未录入");
		mHandler.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				mActivity.onSetCamera();
			}
		}, 1000);

	}
	
	protected void onDetail(DetailItem mDItem, int num){
		// A new item is built from the catalog entry, with a total of price times count; for
		// example, a price of 2.5 and a count of 4 give 10.
		DetailItem mItem = new DetailItem();
		mItem.setName(mDItem.getName());
		mItem.setPrice(mDItem.getPrice());
		mItem.setUnit(mDItem.getUnit());
		mItem.setNumber(num);
		mItem.setTotal(mItem.getPrice() * mItem.getNumber());
		mItem.setCode(mDItem.getCode());
		mDetailList.add(mItem);
		
		mToast.showToast("添加成功");
		mHandler.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				mActivity.onSetCamera();
			}
		}, 1000);
		
	}
	
	protected void onSetResult(){
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("Detail_List", mDetailList);
		// DetailLogic.onActivityResult only accepts results with this code.
		mActivity.setResult(130009, intent);
	}

}
