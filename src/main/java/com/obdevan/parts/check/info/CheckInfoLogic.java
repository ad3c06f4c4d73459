/*
 * Holds the state and network logic behind CheckInfoActivity for one parts approval item taken
 * from the launching intent. It reads cached data through the app's SQLite helper and queues
 * requests on the TCP manager. JSON responses are handled in the onRev* methods, and each of them
 * ignores responses that belong to a different approval id. Results are pushed back through the
 * activity's on* methods to update the header, buttons and adapters. onInitData must run before
 * onUnRegisterReceiver, since it is what registers the receiver.
 */
package com.obdevan.parts.check.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.reply.AdoptActivity;
import com.obdevan.parts.reply.CancelActivity;
import com.obdevan.parts.reply.ReplyActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CheckInfoLogic {

    private CheckInfoActivity mActivity;
    private TeamApplication mApp;
    private PartsPackage mPackage;
    private PartsData mPartsData;
    /**
     * Item passed in the intent under "PartsAItem". Every request and every response check uses
     * its aid, so it must be present.
     */
    private PartsAItem mAItem;
    /**
     * Returned by reference from getReplyList, and only ever refilled in place, never reassigned.
     */
    private ArrayList<Integer> mReplyList;
    private ReplyData mReplyData;
    private ProceLogic mProceLogic;
    private CheckInfoReceiver mReceiver;

    private TeamToast mToast;

    /**
     * Last status animated. -1 matches no status, so the first onSetStatus always plays the
     * animation.
     */
    private int seal_status = -1;

    protected CheckInfoLogic(CheckInfoActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mProceLogic = ProceLogic.getInstance(mApp);
        mPackage = PartsPackage.getInstance(mApp);
        mPartsData = new PartsData();
        mAItem = mActivity.getIntent().getParcelableExtra("PartsAItem");

        mReplyList = new ArrayList<>();
        mReplyData = new ReplyData();
        mToast = TeamToast.getToast(mActivity);
    }

    protected PartsData getPartsData() {
        return mPartsData;
    }

    protected PartsAItem getPartsAItem() {
        return mAItem;
    }

    protected ArrayList<Integer> getReplyList() {
        return mReplyList;
    }

    protected ReplyData getReplyData() {
        return mReplyData;
    }

    /**
     * Listens for a single broadcast action on the activity's context; called once, from
     * onInitData.
     */
    protected void onRegisterReceiver() {
        mReceiver = new CheckInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        // Relies on onRegisterReceiver having run, which init() ensures through onInitData.
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        onRegisterReceiver();
        // Only team admins (flag 1) see the menu that leads to deletion.
        if (mApp.getTeamInfo().getIs_admin() == 1) {
            mActivity.onSetDeleteVisibility(View.VISIBLE);
        } else {
            mActivity.onSetDeleteVisibility(View.GONE);
        }
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // Fills mPartsData from the local database for this team and user before the header is
        // drawn.
        mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);
        onSetData();
    }

    protected void onHeadLoading() {
        // A pull-down sends two requests: the approval details first, then the reply list.
        byte[] send_data = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
        mApp.getTcpManager().onAddSendData(false, send_data);
        onGetPartsApprovalReplyList();
    }

    protected void onGetPartsApprovalReplyList() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // The last stored reply time for this approval, read per team and user from the local
        // database, is sent with the request.
        long update_time = mApp.getSQLiteHelper().queryPartsReplyTime(mApp, team_id, user_id, mAItem.getAid());

        byte[] send_data = mPackage.onGetPartsApprovalReplyList(mAItem.getAid(), update_time);
        mApp.getTcpManager().onAddSendData(false, send_data);
    }

    protected void onSetData() {
        mActivity.onShowName(mAItem.getTitle());
        mActivity.onShowApplicant(mAItem.getCname());
        onSetStatus();
    }

    /**
     * Maps status to seal and buttons. Status 0 shows subject_icon and shows adopt and retreat
     * only if ProceLogic counts the user in the process. Statuses 1 and 2 show passed_icon or
     * returned_icon and hide both buttons. Any other status leaves the seal and buttons as they
     * were.
     */
    protected void onSetStatus() {
        switch (mAItem.getStatus()) {
            case 0:
                mActivity.onShowSeal(R.drawable.subject_icon);
                if (mProceLogic.isApprovalProceUser(mAItem, mApp.getUserInfo().getUser_id())) {
                    mActivity.onSetAdoptVisibility(View.VISIBLE);
                    mActivity.onSetRetreatVisibility(View.VISIBLE);
                } else {
                    mActivity.onSetAdoptVisibility(View.GONE);
                    mActivity.onSetRetreatVisibility(View.GONE);
                }
                break;
            case 1:
                mActivity.onShowSeal(R.drawable.passed_icon);
                mActivity.onSetAdoptVisibility(View.GONE);
                mActivity.onSetRetreatVisibility(View.GONE);
                break;
            case 2:
                mActivity.onShowSeal(R.drawable.returned_icon);
                mActivity.onSetAdoptVisibility(View.GONE);
                mActivity.onSetRetreatVisibility(View.GONE);
                break;
        }

        // Animates only on change. Example: a refresh that moves status from 0 to 1 plays the
        // animation once, and a later refresh still at 1 does not.
        if (seal_status != mAItem.getStatus()) {
            seal_status = mAItem.getStatus();
            mActivity.onStartAnimation();
        }
    }

    protected void onGotLocation(ReplyItem item) {
        // A zero latitude or longitude is taken as no location, so no map opens.
        if (item.getLatitude() != 0 && item.getLongitude() != 0) {
            Intent intent = new Intent(mActivity, MapActivity.class);
            intent.putExtra("latitude", item.getLatitude());
            intent.putExtra("longitude", item.getLongitude());
            intent.putExtra("addressName", item.getDetail_addr());
            mActivity.startActivity(intent);
        }
    }

    protected void onGotShowFile(ReplyItem item) {
        // One file opens directly with its path, size and name, several files open a list dialog,
        // and none does nothing.
        if (item.getFileListSize() == 1) {
            Intent file_comm = new Intent(mActivity, FileRecvCheck.class);
            FileItemData item_data = item.getFileListItem(0);
            file_comm.putExtra("File_url", item_data.getFilePath());
            file_comm.putExtra("File_size", item_data.getFileSize());
            file_comm.putExtra("File_name", item_data.getFileName());
            mActivity.startActivity(file_comm);
        } else if (item.getFileListSize() > 1) {
            mActivity.onShowFileListDialog(item.getFileList());
        }
    }

    protected void onGotUser(ReplyItem item) {
        // Looks up the reply's creator in the department data and opens that staff profile.
        StaffItem item_data = mApp.getDepartData().getStaffMap(item.getCreator_id());
        Intent intent = new Intent(mActivity, StaffInfoActivity.class);
        intent.putExtra("staff_item", item_data);
        mActivity.startActivity(intent);
    }

    protected void onGotShowBig(int position, ReplyItem item) {
        Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
        PicData mPicData = new PicData();
        mPicData.setImageUrls(item.getImageList());
        // position becomes the gallery's starting index among the reply's images.
        mPicData.setIndex(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("picData", mPicData);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    protected void onGotAdopt() {
        // Adopt and retreat both pass the item and its current process step with request code
        // 0x01; their results come back through onActivityResult.
        int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
        Intent intent = new Intent(mActivity, AdoptActivity.class);
        intent.putExtra("PartsAItem", mAItem);
        intent.putExtra("curr_sort", curr_sort);
        mActivity.startActivityForResult(intent, 0x01);
    }

    protected void onGotRetreat() {
        int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
        Intent intent = new Intent(mActivity, CancelActivity.class);
        intent.putExtra("PartsAItem", mAItem);
        intent.putExtra("curr_sort", curr_sort);
        mActivity.startActivityForResult(intent, 0x01);
    }

    protected void onGotReply() {
        Intent intent = new Intent(mActivity, ReplyActivity.class);
        intent.putExtra("PartsAItem", mAItem);
        mActivity.startActivityForResult(intent, 0x01);
    }

    protected void onPaDetele() {
        // The progress dialog is shown first; onRevDeletePartsApproval closes it when the matching
        // response arrives.
        mActivity.onShowProgressDialog();
        byte[] send_data = mPackage.onDeletePartsApproval(mAItem.getAid());
        mApp.getTcpManager().onAddSendData(false, send_data);
    }

    protected void onRevDeletePartsApproval(String json) {
        // The delete response carries the aid as its client flag. Responses for other items are
        // ignored and leave the dialog open.
        int aid = mPackage.getClient_flag(json);
        if (mAItem.getAid() == aid) {
            int result = mPackage.getJsonResult(json);
            mActivity.onCancelProgressDialog();
            // Codes below 20000 count as success. The item is then removed locally and the caller
            // receives result 0x2F30 with the item.
            if (result < 20000) {
                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();
                mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, user_id, mAItem);
                Intent intent = new Intent();
                intent.putExtra("PartsAItem", mAItem);
                mActivity.setResult(0x2F30, intent);
                mActivity.finish();
            } else {
                mToast.showToast("删除配件失败");
            }
        }
    }

    protected void onRevGetPartsApprovalInfo(String json) {
        // The returned array holds the result code at index 0 and the aid at index 1, the reverse
        // of the reply list response.
        int[] recv = mPackage.onRevGetPartsApprovalInfoList(json, mAItem);
        if (recv[1] == mAItem.getAid()) {
            if (recv[0] < 20000) {
                onSetData();
                mActivity.onNotifyInfoSetChanged();
                mActivity.onNotifyProceSetChanged();
            } else if (recv[0] == 20047) {
                mToast.showToast("该审批已删除");
                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();
                mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, user_id, mAItem);
                Intent intent = new Intent();
                intent.putExtra("PartsAItem", mAItem);
                mActivity.setResult(0x2F30, intent);
                mActivity.finish();
            }
        }
    }

    protected void onRevGetPartsApprovalReplyList(String json) {
        int[] recv = mPackage.onRevGetPartsApprovalReplyList(json);
        // Index 0 is the aid, and index 1 must equal 1 before the cached replies are reloaded.
        if (recv[0] == mAItem.getAid() && recv[1] == 1) {
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            mApp.getSQLiteHelper().queryPartsReplyList(mApp, team_id, user_id, mAItem.getAid(), mReplyData);
            // Cleared and refilled rather than replaced, so holders of getReplyList see the new
            // rows after the notify.
            mReplyList.clear();
            mReplyList.addAll(mReplyData.getReplyList());
            mActivity.onNotifyReplySetChanged();
            mActivity.onRefreshComplete();
        }
    }

    protected void onRevReceivePartsApprovalReply(String json) {
        // A pushed reply for this approval triggers a new reply list request.
        int aid = mPackage.getAid(json);
        if (aid == mAItem.getAid()) {
            onGetPartsApprovalReplyList();
        }
    }

    protected void onRevReceivePartsApprovalChange(String json) {
        // A pushed change for this approval triggers only a fresh details request.
        int aid = mPackage.getAid(json);
        if (aid == mAItem.getAid()) {
            byte[] send_data = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
            mApp.getTcpManager().onAddSendData(false, send_data);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // requestCode is not checked. 0x2F2A refreshes and passes the result on to this screen's
        // caller, and 0x2F2B only refreshes. A null intent or any other code does nothing.
        if (resultCode == 0x2F2A && null != data) {
            onHeadLoading();
            mActivity.setResult(0x2F2A, data);
        } else if (resultCode == 0x2F2B && null != data) {
            onHeadLoading();
        }
    }

}
