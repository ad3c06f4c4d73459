/*
 * Builds the lists of share channels offered on different screens and sends the chosen share
 * through WeiXinApi, TencentApi or the system SMS and email helpers. One lazily created instance
 * holds both API objects. Each get...Share method fills a fresh ShareData through onAddItem, and
 * the matching onShare... method switches on the chosen ShareId; an id with no case does nothing.
 * QQ shares need a local image path, which getPath writes from a drawable on each call, and fall
 * back to this class's empty IUiListener callbacks when no listener is passed.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadalix.service.R;
import com.quadalix.service.wxapi.WeiXinApi;
import com.lanvelin.tencent.TencentApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;

public class ShareLogic implements IUiListener{
	
	private static ShareLogic mLogic;
	
	private WeiXinApi mWxApi;
	
	private TencentApi mTApi;
	
	private ShareLogic(Context context) {
		// Both APIs receive the application context rather than the passed one, which this static
		// instance outlives.
		mWxApi = new WeiXinApi(context.getApplicationContext());
		mTApi = TencentApi.getInstance(context.getApplicationContext());
	}
	
	/**
	 * The context is used only on the first call; later calls return the same instance whatever
	 * context they pass.
	 */
	public static ShareLogic getInstance(Context context){
		if (mLogic == null) {
			mLogic = new ShareLogic(context);
		}
		return mLogic;
	}
	
	/**
	 * Returns a new ShareData with five channels added in this order: SHARE_LINE, SHARE_Session,
	 * SHARE_TO_QQ, SHARE_SMS, SHARE_EMAIL.
	 */
	public ShareData getAboutShare(){
		int rsid;
		String name;
		ShareData mShareData = new ShareData();
		
		rsid = R.drawable.line_icon;
		ShareId mID = ShareId.SHARE_LINE;
		name = "朋友圈";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.session_icon;
		mID = ShareId.SHARE_Session;
		name = "微信好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.qq_icon;
		mID = ShareId.SHARE_TO_QQ;
		name = "QQ好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.sms_icon;
		mID = ShareId.SHARE_SMS;
		name = "短信";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.email_icon;
		mID = ShareId.SHARE_EMAIL;
		name = "邮件";
		onAddItem(mShareData, mID, rsid, name);
		
		return mShareData;
	}
	
	/**
	 * Same as the other lists but without SHARE_LINE, matching onShareUserInfo, which has no case
	 * for it.
	 */
	public ShareData getUserInfoShare(){
		
		int rsid;
		String name;
		ShareData mShareData = new ShareData();
		
		rsid = R.drawable.session_icon;
		ShareId mID = ShareId.SHARE_Session;
		name = "微信好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.qq_icon;
		mID = ShareId.SHARE_TO_QQ;
		name = "QQ好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.sms_icon;
		mID = ShareId.SHARE_SMS;
		name = "短信";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.email_icon;
		mID = ShareId.SHARE_EMAIL;
		name = "邮件";
		onAddItem(mShareData, mID, rsid, name);
		
		return mShareData;
	}
	
	/**
	 * Same five channels in the same order as getAboutShare.
	 */
	public ShareData getOrderShare(){
		int rsid;
		String name;
		ShareData mShareData = new ShareData();
		
		rsid = R.drawable.line_icon;
		ShareId mID = ShareId.SHARE_LINE;
		name = "朋友圈";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.session_icon;
		mID = ShareId.SHARE_Session;
		name = "微信好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.qq_icon;
		mID = ShareId.SHARE_TO_QQ;
		name = "QQ好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.sms_icon;
		mID = ShareId.SHARE_SMS;
		name = "短信";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.email_icon;
		mID = ShareId.SHARE_EMAIL;
		name = "邮件";
		onAddItem(mShareData, mID, rsid, name);
		
		return mShareData;
	}
	
	/**
	 * Same five channels in the same order as getAboutShare.
	 */
	public ShareData getSericeShare(){
		int rsid;
		String name;
		ShareData mShareData = new ShareData();
		
		rsid = R.drawable.line_icon;
		ShareId mID = ShareId.SHARE_LINE;
		name = "朋友圈";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.session_icon;
		mID = ShareId.SHARE_Session;
		name = "微信好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.qq_icon;
		mID = ShareId.SHARE_TO_QQ;
		name = "QQ好友";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.sms_icon;
		mID = ShareId.SHARE_SMS;
		name = "短信";
		onAddItem(mShareData, mID, rsid, name);
		
		rsid = R.drawable.email_icon;
		mID = ShareId.SHARE_EMAIL;
		name = "邮件";
		onAddItem(mShareData, mID, rsid, name);
		
		return mShareData;
	}
	
	/**
	 * Fetches the item for mId from the ShareData, sets its icon resource and label, then
	 * registers mId with addShareList; the get methods call this once per channel in the order
	 * they want.
	 */
	private void onAddItem(ShareData mShareData, ShareId mId, int rsid, String name){
		ShareItem mShareItem = mShareData.getShareMap(mId);
		mShareItem.setRsid(rsid);
		mShareItem.setName(name);
		mShareData.addShareList(mId);
	}
	
	/**
	 * SHARE_LINE and SHARE_Session both go to onShareWeb, differing in the boolean passed and in
	 * SHARE_LINE sending an empty description. Ids without a case, such as SHARE_PRIZE, SHARE_USER
	 * and SHARE_GROUP, are ignored.
	 */
	public void onShareApp(Activity context, ShareId mShareId, com.tencent.tauth.IUiListener mIUiListener){
		switch (mShareId) {
		case SHARE_LINE:
			mWxApi.onShareWeb(context, true, "我正在使用【掌上服务】，推荐给你", "", "http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service");
			break;
		case SHARE_Session:
			mWxApi.onShareWeb(context, false, "我正在使用【掌上服务】，推荐给你", "掌上服务-家电&设备售后维修云服务系统", "http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service");
			break;
		case SHARE_TO_QQ:
			// getPath writes the logo file before the call; a null listener is replaced by this
			// instance, whose callbacks do nothing.
			mTApi.onShareTencent(context, "我正在使用【掌上服务】，推荐给你", "掌上服务-家电&设备售后维修云服务系统",
					getPath(context), "http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service",
							mIUiListener != null ? mIUiListener : this);
			break;
		case SHARE_SMS:
			AndroidSystem.getInstance().onSendMsg(context, "", "我正在使用【掌上服务】，推荐给你。一个家电&设备售后维修云服务系统。下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service");
			break;
		case SHARE_EMAIL:
			AndroidSystem.getInstance().onSendEmail(context, "", "我正在使用【掌上服务】，推荐给你", "我正在使用【掌上服务】，推荐给你。一个家电&设备售后维修云服务系统。下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service");
			break;
		}
	}
	
	/**
	 * String.format puts team into %1$s and user into %2$s. Only session, QQ, SMS and email are
	 * handled; SHARE_LINE does nothing here.
	 */
	public void onShareUserInfo(Activity context, ShareId mShareId, String team, String user){
		String msg = String.format("分享【掌上服务】使用账号，所属团队名称：%1$s，登录账号：%2$s，初始密码：123456。APP下载链接http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service",
				team, user);
		switch (mShareId) {
		case SHARE_Session:
			// Sends plain text rather than a web page, with the same false flag as the session
			// case in onShareApp.
			mWxApi.onShareText(false, msg);
			break;
		case SHARE_TO_QQ:
			mTApi.onShareText(context, msg);
			break;
		case SHARE_SMS:
			AndroidSystem.getInstance().onSendMsg(context, "", msg);
			break;
		case SHARE_EMAIL:
			AndroidSystem.getInstance().onSendEmail(context, "", "分享【掌上服务】使用账号", msg);
			break;
		}
	}
	
	/**
	 * SMS and email join title, a fixed prompt and get_url with commas; email also uses title as
	 * its subject.
	 */
	public void onShareOrder(Activity context, ShareId mShareId, String title, String get_url, com.tencent.tauth.IUiListener mIUiListener){
		switch (mShareId) {
		case SHARE_LINE:
			mWxApi.onShareWeb(context, true, title, "" , get_url);
			break;
		case SHARE_Session:
			mWxApi.onShareWeb(context, false, title, "打开链接，预约售后服务", get_url);
			break;
		case SHARE_TO_QQ:
			mTApi.onShareTencent(context, title, "打开链接，预约售后服务", getPath(context), get_url,
			mIUiListener != null ? mIUiListener : this); 
			break;
		case SHARE_SMS:
			String sms = title + ",打开链接，预约售后服务," + get_url;
			AndroidSystem.getInstance().onSendMsg(context, "", sms);
			break;
		case SHARE_EMAIL:
			String content = title + ",打开链接，预约售后服务," + get_url;
			AndroidSystem.getInstance().onSendEmail(context, "", title, content);
			break;
		}
	}
	
	/**
	 * Like onShareOrder but with caller-supplied content: SHARE_LINE sends an empty description,
	 * and SMS and email send content followed by the link, with title as the email subject.
	 */
	public void onShareSerice(Activity context, ShareId mShareId,
			String title, String content, String rurl, com.tencent.tauth.IUiListener mIUiListener){
		switch (mShareId) {
		case SHARE_LINE:
			mWxApi.onShareWeb(context, true, title, "" , rurl);
			break;
		case SHARE_Session:
			mWxApi.onShareWeb(context, false, title, content, rurl);
			break;
		case SHARE_TO_QQ:
			mTApi.onShareTencent(context, title, content, getPath(context), rurl,
			mIUiListener != null ? mIUiListener : this); 
			break;
		case SHARE_SMS:
			String sms = content + ",链接：" + rurl;
			AndroidSystem.getInstance().onSendMsg(context, "", sms);
			break;
		case SHARE_EMAIL:
			String email = content + ",链接：" + rurl;
			AndroidSystem.getInstance().onSendEmail(context, "", title, email);
			break;
		}
	}
	
	/**
	 * Decodes the share_logo drawable, writes it through FileLogic under the temp picture folder
	 * as logo, passing 100, and returns the file's path. The bitmap is recycled after writing
	 * since only the path leaves the method; each QQ share repeats the write.
	 */
	private String getPath(Activity context){
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
		File mFile = new FileLogic().onWriteFile(FileLogic.PIC_TEMP_FILE, "logo", 100, bit);
		bit.recycle();
		return mFile.getPath();
	}

	/**
	 * Default callbacks used when a share gets no listener; all three ignore the result.
	 */
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object arg0) {
		
	}

	@Override
	public void onError(UiError arg0) {
		
	}
}
