/*
 * Drives the module detail screen. It holds the module taken from the intent extra "module" and
 * sends a copy request for that module's tid over the app's TCP manager. The reply comes back
 * through a ModuleInfoReceiver that it registers on the activity. The reply is parsed into a
 * result code: below 20000 counts as success, which queues a template-list refresh and closes the
 * activity.
 */
package com.lanvelin.module;

import android.content.IntentFilter;

import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ModuleInfoLogic {

    private ModuleInfoActivity mActivity;

    private TeamApplication mApp;
    private TeamToast mToast;
    private ModulePackage mPackage;
    private ModuleItem mItem;

    private ModuleInfoReceiver mReceiver;

    public ModuleInfoLogic(ModuleInfoActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = ModulePackage.getInstance(mApp);
        mToast = TeamToast.getToast(mActivity);

        mItem = mActivity.getIntent().getParcelableExtra("module");
    }

    public ModuleItem getModuleItem() {
        return mItem;
    }

    protected void onRegisterReceiver() {
        mReceiver = new ModuleInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        // The receiver is registered on the activity context, so the activity's onDestroy can
        // remove it through onUnRegisterReceiver.
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onSelectModule() {

        mActivity.onShowProgressDialog();
        byte[] data = mPackage.onCopyLanveLinPublicTemplateInfo(mItem.getTid());
        mApp.getTcpManager().onAddSendData(false, data);
    }

    protected void onRevCopyLanveLinPublicTemplateInfo(String json){
        mActivity.onCancelProgressDialog();
        int type = mPackage.getJsonResult(json);
        // getJsonResult returns 20000 when parsing fails or "result" is absent, so those cases
        // fall into the failure branch.
        if (type < 20000){
            mToast.showToast("已选用");
            byte[] data = OrderPackage.getInstance(mApp).onGetLanveLinTemplateList();
            mApp.getTcpManager().onAddSendData(false, data);
            mActivity.finish();
        }else {
            mToast.showToast("选用失败");
        }
    }

}
