/*
 * Holds the state and rules for recording a payment on one order: amount, remark, pay type and
 * attachment list, with the order taken from the launching intent's "order_item" extra. The
 * activity drives it, and it pushes display text back through the activity's onShow/onSet methods.
 * onInitData must run first, since it registers the broadcast receiver and seeds the amount and
 * type. Submission runs onSumbit (limit check), then the activity's upload, then onSubmit (packet
 * sent over the app's TCP manager), and the server's reply comes back as a broadcast to
 * onRevCreateLanveLinReceipt.
 */
package com.lanvelin.order.receivables;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.OrderItem;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

public class ReceivablesPayLogic {
	
	private TeamApplication mApp;
	private ReceivablesPayActivity mActivity;
	
	private OrderItem mOrderItem;
	private ArrayList<ImageUrlItem> mImageList;
	private TextLogic mText;
	private ReceivablesPackage mPackage;
	private TeamToast mToast;
	
	private ReceivablesPayReceiver mReceiver;
	
	/**
	 * Amount being collected; onSetPayMoney keeps it in step with both money views.
	 */
	private double money = 0.0d;
	private String remark = "";
	/**
	 * One of the pay types handled in onSetPayType, replaced by the saved type in onInitData.
	 */
	private int type = 1;
	
	protected ReceivablesPayLogic(ReceivablesPayActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = ReceivablesPackage.getInstance(mApp);
		this.mText = TextLogic.getInstance();
		this.mToast = TeamToast.getToast(activity);
		this.mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		
		this.mImageList = new ArrayList<ImageUrlItem>();
	}
	
	protected ArrayList<ImageUrlItem> getImageList(){
		return mImageList;
	}
	
	protected double getMoney(){
		return money;
	}
	
	protected String getRemark(){
		return remark;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new ReceivablesPayReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From Android 13 a receiver registered at runtime must declare its export state;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		
		mActivity.onShowDue("￥" + mText.getFormatMoney(mOrderItem.getDue_money()));
		mActivity.onShowReal("￥" + mText.getFormatMoney(mOrderItem.getReal_money()));
		// Outstanding amount, e.g. due 100 and real 30 gives 70, which is also pre-filled as the
		// amount to collect.
		double collectMoney = mOrderItem.getDue_money() - mOrderItem.getReal_money();
		mActivity.onShowCollect("￥" + mText.getFormatMoney(collectMoney));
		
		onSetPayMoney(collectMoney);

		// The pay type defaults to the one this user last paid with successfully, saved in
		// onRevCreateLanveLinReceipt.
		type = UserConfig.getIntence(mApp, mApp.getUserInfo().getUser_id()).getPay_Type();
		onSetPayType(type);
	}
	
	protected void onSetPayRemark(String value){
		this.remark = value;
		mActivity.onShowPayRemark(value);
	}
	
	/**
	 * Empty or non-numeric text leaves the amount at 0 rather than failing.
	 */
	protected void onSetPayMoney(String value){
		double valueDouble = 0.0d;
		try {
			valueDouble = Double.valueOf(value);
		} catch (NumberFormatException e) {}
		onSetPayMoney(valueDouble);
	}
	
	protected void onSetPayMoney(double money){
		this.money = money;
		mActivity.onShowMoney(mText.getFormatMoney(money) + "元");
		mActivity.onShowPayMoney("￥" + mText.getFormatMoney(money));
	}
	
	/**
	 * Types 1 and 2 show the pay-code area and either load the team's stored code URL or, when
	 * none is set, show the placeholder image instead; types 3 and 4 hide the area. Any other
	 * value is stored but changes nothing on screen.
	 */
	protected void onSetPayType(int type){
		this.type = type;
		switch (type) {
		case 1:
			mActivity.onShowType("微信支付");
			mActivity.onSetVisibilityCode(View.VISIBLE);
			if (!TextUtils.isEmpty(mApp.getTeamInfo().getWepay())) {
				mActivity.onShowPayName("请使用微信扫码支付");
				mActivity.onSetCodeImage(View.VISIBLE);
				mActivity.onSetNotCodeImage(View.GONE);
				mActivity.onShowPlyCode(mApp.getTeamInfo().getWepay());
			}else {
				mActivity.onShowPayName("请前往电脑端财务>财务设置>添加收款码");
				mActivity.onSetCodeImage(View.GONE);
				mActivity.onSetNotCodeImage(View.VISIBLE);
			}
			break;
		case 2:
			mActivity.onSetVisibilityCode(View.VISIBLE);
			mActivity.onShowType("支付宝");
			if (!TextUtils.isEmpty(mApp.getTeamInfo().getAlipay())) {
				mActivity.onShowPayName("请使用支付宝扫码支付");
				mActivity.onSetCodeImage(View.VISIBLE);
				mActivity.onSetNotCodeImage(View.GONE);
				mActivity.onShowPlyCode(mApp.getTeamInfo().getAlipay());
			}else {
				mActivity.onShowPayName("请前往电脑端财务>财务设置>添加收款码");
				mActivity.onSetCodeImage(View.GONE);
				mActivity.onSetNotCodeImage(View.VISIBLE);
			}
			break;
		case 3:
			mActivity.onShowType("银行转账");
			mActivity.onSetVisibilityCode(View.GONE);
			break;
		case 4:
			mActivity.onShowType("线下支付");
			mActivity.onSetVisibilityCode(View.GONE);
			break;

		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// every result except 10082 is handed to the attachment picker
		if (resultCode != 10082) {
			mActivity.onPicSelectedResult(requestCode, resultCode, data);
		}
	}
	
	protected void onSumbit(){
		// BigDecimal keeps the subtraction exact: due 100 and real 30 leave 70, so 80 is refused
		// with a toast while 70 goes on to the upload.
		if (BigDecimal.valueOf(mOrderItem.getDue_money()).subtract(BigDecimal.valueOf(mOrderItem.getReal_money()))
				.compareTo(BigDecimal.valueOf(money)) < 0) {
			mToast.showToast("收款金额不能大于待收金额");
		}else {
			mActivity.onUploadFile();
		}
	}
	
	protected void onSubmit(){
		// The reply to this packet is recognised by broadcast type 307 in ReceivablesPayReceiver.
		byte[] data = mPackage.onCreateLanveLinReceipt(mOrderItem.getBill_id(), 
				type, money, remark, mImageList);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevCreateLanveLinReceipt(String object){
		int result = mPackage.getJsonResult(object);
		// The upload dialog is dismissed before either outcome is reported.
		mActivity.cancelDialog();
		// Results below 20000 count as success: the type is remembered, result code 130014 goes
		// back to the caller and the screen closes; otherwise the screen stays open for another
		// attempt.
		if (result < 20000) {
			mToast.showToast("收款成功");
			UserConfig.getIntence(mApp, mApp.getUserInfo().getUser_id()).savePay_Type(type);
			mActivity.setResult(130014);
			mActivity.finish();
		}else {
			mToast.showToast("收款失败");
		}
	}
	
	protected void onGotReceivables(){
		// Opens the receipt list for the same order; its result returns through onActivityResult.
		Intent intent = new Intent(mActivity, ReceivablesActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}
}
