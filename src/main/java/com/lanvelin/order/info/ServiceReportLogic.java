/*
 * Supplies ServiceReportActivity with its page URL, read once from the rurl intent extra at
 * construction, and builds share requests for that URL through the ShareLogic instance.
 */
package com.lanvelin.order.info;

import android.text.TextUtils;

import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareLogic;

import org.talbenor.data.TeamApplication;

public class ServiceReportLogic {

	private ServiceReportActivity mActivity;
	private TeamApplication mApp;
	private ShareLogic mShareLogic;
	private final String rurl;

	public ServiceReportLogic(ServiceReportActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mShareLogic = ShareLogic.getInstance(mApp);
		rurl = mActivity.getIntent().getStringExtra("rurl");
	}

	/**
	 * Turns a missing or empty extra into an empty string for loading.
	 */
	protected String getRurl() {
		return TextUtils.isEmpty(rurl) ? "" : rurl;
	}

	protected ShareData getShareData() {
		return mShareLogic.getSericeShare();
	}

	/**
	 * Title and description both use the current team name plus the same fixed suffix, and the
	 * stored rurl is passed as read, without getRurl's normalization.
	 */
	protected void onShare(ShareId mShareId) {
		String title = mApp.getTeamInfo().getTname()+"服务报告";
		String describe = mApp.getTeamInfo().getTname() + "服务报告";
		mShareLogic.onShareSerice(mActivity, mShareId, title, describe, rurl, null);
	}
}
