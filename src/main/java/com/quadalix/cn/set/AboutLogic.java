/*
 * Holds the about screen's behaviour: it compares the installed version code with the last version
 * stored in the application to decide what to show and whether to offer an update, downloads the
 * package through UpdateVerion, and opens the file with the system installer. From API 26 an
 * install needs permission to install unknown apps, so the downloaded path is kept in apk_name
 * while the settings screen is open, and onActivityResult retries under request code 1316. It also
 * opens the website, user protocol and privacy screens and shares the app.
 */
package com.quadalix.cn.set;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quadalix.PrivacyActivity;
import com.quadalix.UserProtocolActivity;
import com.quadalix.service.R;
import com.quadalix.update.UpdateVerion;
import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareLogic;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class AboutLogic {

    private UpdateVerion mUpdateVerion;
    private AboutActivity mActivity;
    private TeamApplication mApp;

    private ShareLogic mShareLogic;
    private TeamToast mToast;

    /**
     * Path of the last downloaded package; set only by a non-empty download result and read again
     * by onActivityResult.
     */
    private String apk_name;

    public AboutLogic(AboutActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();

        mUpdateVerion = new UpdateVerion(mActivity);

        mShareLogic = ShareLogic.getInstance(mApp);
        mToast = TeamToast.getToast(mActivity);
    }

    protected ShareData getShareData() {
        return mShareLogic.getAboutShare();
    }

    protected void initData() {
        int oldVersion = AndroidSystem.getInstance().getiVersionCode(mApp);
        String oldVersionName = AndroidSystem.getInstance().getVersionName(mApp);
        // For example, installed code 5 with last version 6 shows the red update text; installed 6
        // with last 6 shows the version name.
        if (mApp.getLastVersionInfo().getLast_version() > oldVersion) {
            mActivity.onShowUpdateVersion(Color.RED, R.string.update_have_text);
        } else {
            mActivity.onShowUpdateVersion(oldVersionName);
        }
        // app_name_text is a format string that receives the version name.
        mActivity.onShowVersion(mActivity.getString(R.string.app_name_text, oldVersionName));
    }

    protected void onUpdate(UpdateVerion.UpdateListener listener) {
        mUpdateVerion.setListener(listener);
        mUpdateVerion.onUpdate(mApp.getLastVersionInfo().getLast_version_url());
    }

    protected void onShowUpdateDialog() {
        int oldVersion = AndroidSystem.getInstance().getiVersionCode(mApp);
        // Same comparison as initData, so the update prompt opens only when a newer code is known;
        // otherwise a hint toast is shown.
        if (mApp.getLastVersionInfo().getLast_version() > oldVersion) {
            mActivity.onShowUpdateDialog();
        } else {
            mToast.showToast(R.string.update_version_hint);
        }
    }

    protected void onUpdateResult(String apk_path) {
        // A null or empty path means the download failed.
        if (TextUtils.isEmpty(apk_path)) {
            mToast.showToast(R.string.update_version_failure_hint);
        } else {
            apk_name = apk_path;
            // Without the install permission the prompt dialog asks the user, and its right button
            // leads to onGotPermissions; below API 26 the installer is opened directly.
            if (Build.VERSION.SDK_INT >= 26) {
                if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                    onUpdateApk(apk_name);
                } else {
                    mActivity.onShowPermissionsDialog();
                }
            } else {
                onUpdateApk(apk_name);
            }
        }
    }

    private void onUpdateApk(String name) {
        File apk = new File(name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the system installer handle the downloaded file.
        intent.setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");

        mActivity.startActivity(intent);
    }

    protected void onShare(ShareId mShareId) {
        mShareLogic.onShareApp(mActivity, mShareId, null);
    }

    protected void onWebsite() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example/"));
        
        mActivity.startActivity(intent);
    }

    protected void onGotPermissions() {
        // A package: URI opens the settings page for this app rather than the general list.
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // result is handled in onActivityResult with the same request code
        mActivity.startActivityForResult(intent, 1316);
    }

    protected void onLookForUserProtocol(){
        Intent intent = new Intent(mActivity,UserProtocolActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onLookForPrivacyPolicy(){
        Intent intent = new Intent(mActivity,PrivacyActivity.class);
        mActivity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1316 returning RESULT_OK with a stored path retries the install; every
        // other result is ignored.
        if (requestCode == 1316) {
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(apk_name)) {
                    onUpdateApk(apk_name);
                }
            }
        }
    }
}
