/*
 * Runs the screen that creates an outbound parts approval. It loads houses, outbound classes and
 * approval templates through the SQLite helper into a shared PartsData, then builds the approval's
 * step list on a PartsAItem. It fills in the parts, house, class, date and approvers as the
 * activity passes on the user's choices. onInitData must run before the adapters read the item,
 * because it registers the OutCreateReceiver and builds the steps. onCreatePartsApproval queues
 * the packet on the TCP manager, and the reply comes back through the receiver to
 * onRevCreatePartsApproval. Both adapters read the same PartsAItem through getPartsAItem.
 */
package com.obdevan.parts.out.create;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.house.keeper.KeeperSelectActivity;
import com.obdevan.parts.select.PartsSActivity;
import com.obdevan.parts.select.SelectItem;
import com.obdevan.parts.storage.create.StoragePUserActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class OutCreateLogic {

    /**
     * Formats money with a currency sign and two decimals; for example, 12.5 becomes ￥12.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    private OutCreateActivity mActivity;

    private OutCreateReceiver mReceiver;

    private TeamApplication mApp;

    private PartsPackage mPackage;

    private DateLogic mDateLogic;

    private TeamToast mToast;

    /**
     * The approval being built: selected parts, house mid, class acid, date, title, remark and the
     * approval steps keyed by sort.
     */
    private PartsAItem mPartsAItem;

    /**
     * The template whose type is 60, chosen in onInitData; its steps give the titles and tids
     * copied into mPartsAItem.
     */
    private PartsATItem mAtItem;

    private PartsData mPartsData;

    /**
     * The chosen date in seconds, as stored by onSetDate.
     */
    private long time;

    /**
     * The id of the template chosen in onInitData; onCreatePartsApproval sends it with the
     * approval.
     */
    private int tid;

    protected OutCreateLogic (OutCreateActivity context) {
        this.mActivity = context;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mPackage = PartsPackage.getInstance(mApp);
        this.mDateLogic = new DateLogic(mApp);
        this.mPartsAItem = new PartsAItem();
        this.mPartsData = new PartsData();
        this.mToast = TeamToast.getToast(context);
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // Houses are loaded at construction so that onSetHouse(0), called from onInitData, has
        // entries to resolve.
        mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);
    }

    protected PartsAItem getPartsAItem() {
        return this.mPartsAItem;
    }

    protected PartsData getPartsData() {
        return this.mPartsData;
    }

    protected long getTime() {
        return time;
    }

    protected void onRegisterReceiver() {
        mReceiver = new OutCreateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters the receiver created in onRegisterReceiver, so it only works after onInitData
     * has run.
     */
    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        this.onRegisterReceiver();
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // Classes and templates are queried into the same mPartsData that was filled with houses
        // in the constructor.
        mApp.getSQLiteHelper().queryPartsOutClass(mApp, team_id, user_id, mPartsData);
        mApp.getSQLiteHelper().queryPartsAT(mApp, team_id, user_id, mPartsData);
        // Scans the templates in list order and keeps the first one with type 60.
        for (int i = 0; i < mPartsData.getPartsATListSize(); i++) {
            int tid = mPartsData.getPartsATListItem(i);
            PartsATItem atItem = mPartsData.getPartsATMap(tid);
            if (atItem.getType() == 60) {
                this.tid = tid;
                break;
            }
        }
        this.mAtItem = mPartsData.getPartsATMap(tid);
        // The template's own steps are loaded into the template item before they are copied.
        mApp.getSQLiteHelper().queryPartsP(mApp, team_id, user_id, this.mAtItem);
        // The step list is cleared before it is rebuilt, so a second onInitData does not repeat
        // keys.
        mPartsAItem.clearProceList();
        for (int i = 0 ; i < this.mAtItem.getProceListSize(); i++) {
            int key = this.mAtItem.getProceListItem(i);
            // Only tid and title come from the template step; uid and name are set later by
            // onSetHouse and the pickers.
            PartsPItem partsPItem = this.mPartsAItem.getProceMap(key);
            PartsPItem atPItem = this.mAtItem.getProceMap(key);
            partsPItem.setTid(atPItem.getTid());
            partsPItem.setTitle(atPItem.getTitle());
            mPartsAItem.addProceList(key);
        }
        // Selecting house 0 gives the last step a default keeper as approver. The check in
        // onSetHouse makes this do nothing when no house was loaded.
        this.onSetHouse(0);
        this.mActivity.onNotifyReceiverSetChanged();
        // The date starts at the application's system time, which is in seconds, as the private
        // onSetDate expects.
        this.onSetDate(mApp.getSystermTime());
    }

    /**
     * Stores the house at index and sets the approver of the last step: the current user if they
     * are one of the house's keepers, otherwise the first keeper. For example, with keepers [7,
     * 9], user 9 gets uid 9 and user 5 gets uid 7. An index out of range changes nothing, and a
     * house with no keepers only changes mid.
     */
    protected void onSetHouse(int index) {
        if (index >= 0 && index < mPartsData.getHouseListSize()) {
            int mid = mPartsData.getHouseListItem(index);
            HouseItem houseItem = mPartsData.getHouseMap(mid);
            mPartsAItem.setMid(mid);
            this.mActivity.onShowHouse(houseItem.getName());
            if (mPartsAItem.getProceListSize() > 0) {
                int key = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
                PartsPItem curProceItem = mPartsAItem.getProceMap(key);
                int uid = mApp.getUserInfo().getUser_id();
                if (houseItem.containsKeeperList(uid)) {
                    curProceItem.setUid(uid);
                    curProceItem.setUname(mApp.getUserInfo().getUname());
                } else {
                    if (houseItem.getKeeperListSize() > 0) {
                        uid = houseItem.getKeeperListItem(0);
                        curProceItem.setUid(uid);
                        StaffItem staffItem = mApp.getDepartData().getStaffMap(uid);
                        curProceItem.setUname(staffItem.getUname());
                    }
                }
            }
            this.mActivity.onNotifyReceiverSetChanged();
        }
    }

    /**
     * Stores the outbound class id at index and shows its name. An index out of range is ignored.
     */
    protected void onSetClass(int index) {
        if (index >= 0 && index < mPartsData.getPartsOutCListSize()) {
            int acid = mPartsData.getPartsOutCListItem(index);
            mPartsAItem.setAcid(acid);
            PartsCItem partsCItem = mPartsData.getPartsOutCMap(acid);
            this.mActivity.onShowType(partsCItem.getClass_name());
        }
    }

    /**
     * Stores the date in seconds on both this logic and the approval. It builds the title from the
     * yyyy-MM-dd form, passing the formatter milliseconds, followed by a fixed suffix.
     */
    private void onSetDate(long seconds) {
        time = seconds;
        String date = mDateLogic.getDate(seconds * 1000, "yyyy-MM-dd");
        mPartsAItem.setDate(seconds);
        mPartsAItem.setTitle(date + "出库单据");
    }

    /**
     * month is zero-based, as in Calendar.set, and the time is local midnight. set does not clear
     * the millisecond field, so dividing by 1000 also drops the leftover milliseconds.
     */
    protected void onSetDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        this.onSetDate(calendar.getTimeInMillis() / 1000);
    }

    /**
     * Opens the parts picker with the current selection; the returned list is read back in
     * onActivityResult.
     */
    protected void onGotParts () {
        Intent intent = new Intent(mActivity, PartsSActivity.class);
        intent.putExtra("select_item", mPartsAItem.getSelectItem());
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * The last step (isHouseSelect is true, as set by ReceiverAdapter) chooses among the keepers
     * of the current house. Any other step opens a staff picker with the step's uid preselected,
     * or with an empty list when the uid is 0.
     */
    protected void onGotCreateUser(PartsPItem item, boolean isHouseSelect) {
        if (isHouseSelect) {
            int mid = mPartsAItem.getMid();
            HouseItem houseItem = mPartsData.getHouseMap(mid);
            Intent intent = new Intent(mActivity, KeeperSelectActivity.class);
            intent.putExtra("uid", item.getUid());
            intent.putExtra("house_item", houseItem);
            mActivity.startActivityForResult(intent, 1);
        } else {
            ArrayList<Integer> mList = new ArrayList<>();
            if(item.getUid() != 0){
                mList.add(item.getUid());
            }
            Intent intent = new Intent(mActivity, StoragePUserActivity.class);
            intent.putIntegerArrayListExtra("SelectList", mList);
            intent.putExtra("PartsPItem", item);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Checks, in order, that at least one part is selected and that every step has an approver,
     * and shows a toast on the first failure. Only when both checks pass does the activity begin
     * its upload.
     */
    protected void onGotCreate(String remark) {
        mPartsAItem.setRemark(remark);
        if (mPartsAItem.getSelectItem().getPartsSListSize() == 0) {
            mToast.showToast("请选择配件");
        } else if (!this.isProce()){
            mToast.showToast("请完成审批人设置");
        } else {
            mActivity.onUploadFile();
        }
    }

    /**
     * Stamps type 60 and the template id before encoding; the answer arrives as a broadcast
     * handled by onRevCreatePartsApproval.
     */
    protected void onCreatePartsApproval() {
        mPartsAItem.setType(60);
        mPartsAItem.setTid(tid);
        byte[] buff = mPackage.onCreatePartsApproval(mPartsAItem);
        mApp.getTcpManager().onAddSendData(false, buff);
    }

    /**
     * Returns false at the first step whose uid is 0, meaning no approver yet. An empty step list
     * returns true.
     */
    protected boolean isProce() {
        for (int i = 0; i < mPartsAItem.getProceListSize(); i++) {
            int key = mPartsAItem.getProceListItem(i);
            PartsPItem proceItem = mPartsAItem.getProceMap(key);
            if (proceItem.getUid() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any result below 20000 counts as success. setAid must come before onCreateLanveLinReply,
     * which reads the aid. The caller then receives the item with result code 12079. On failure
     * the screen stays open and shows a toast.
     */
    protected void onRevCreatePartsApproval(String json) {
        int result = mPackage.getJsonResult(json);
        mActivity.onCancelDialog();
        if (result < 20000) {
            int aid = mPackage.getAid(json);
            mPartsAItem.setAid(aid);
            Intent intent = new Intent();
            intent.putExtra("PartsAItem", mPartsAItem);
            mActivity.setResult(12079, intent);
            this.onCreateLanveLinReply();
            mActivity.finish();
        } else {
            mToast.showToast("创建失败");
        }
    }

    /**
     * Sends a reply on the new approval that names each step's approver except the current user. A
     * user who holds two steps is added twice, because the loop does no dedup.
     */
    private void onCreateLanveLinReply() {
        ReplyItem item = new ReplyItem();
        item.setContent("提交申请成功");
        for (int i = 0; i < mPartsAItem.getProceListSize(); i++) {
            int key = mPartsAItem.getProceMap(mPartsAItem.getProceListItem(i)).getUid();
            if (mApp.getUserInfo().getUser_id() != key) {
                StaffItem staffItem = mApp.getDepartData().getStaffMap(key);
                UserItem userItem = new UserItem();
                userItem.setUserId(key);
                userItem.setUserName(staffItem.getUname());
                item.addUserList(userItem);
            }
        }
        byte[] buff = mPackage.onCreatePartsApprovalReply(mPartsAItem.getAid(), 0, item);
        mApp.getTcpManager().onAddSendData(false, buff);
    }

    /**
     * Dispatches on the result code: 12073 carries a parts selection, 130008 a keeper for the last
     * step, and 12067 a staff pick for one step. Any other code goes to the activity's picture
     * handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 12073) {
            if (data != null) {
                SelectItem selectItem = data.getParcelableExtra("select_item");
                if(selectItem != null){
                    // The selection is replaced rather than merged: the list is cleared and
                    // refilled, and the map entries are written over the old ones.
                    mPartsAItem.getSelectItem().clearPartsSList();
                    mPartsAItem.getSelectItem().addAllPartsSList(selectItem.getPartsSList());
                    mPartsAItem.getSelectItem().putAllPartsSMap(selectItem.getPartsSMap());
                    mActivity.onNotifyDataSetChanged();

                    // num adds both counts of every part, while sum prices only Mcount. For
                    // example, Mcount 2 and Scount 3 at price 4.5 give num 5 and sum 9.0, shown as
                    // ￥9.00.
                    int num = 0;
                    double sum = 0;
                    for (int i = 0; i < mPartsAItem.getSelectItem().getPartsSListSize(); i++) {
                        int key = mPartsAItem.getSelectItem().getPartsSListItem(i);
                        PartsSItem sItem = mPartsAItem.getSelectItem().getPartsSMap(key);
                        num += sItem.getMcount() + sItem.getScount();
                        sum += sItem.getMcount() * sItem.getPartsItem().getPrice();
                    }
                    this.mActivity.onShowNum(num + "");
                    this.mActivity.onShowSum(mFormat.format(sum));
                }
            }
        } else if (resultCode == 130008) {
            // The keeper always goes to the last step, which matches the house-select branch of
            // onGotCreateUser.
            int uid = data.getIntExtra("uid", 0);
            if (mPartsAItem.getProceListSize() > 0) {
                int key = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
                PartsPItem curProceItem = mPartsAItem.getProceMap(key);
                curProceItem.setUid(uid);
                StaffItem staffItem = mApp.getDepartData().getStaffMap(uid);
                curProceItem.setUname(staffItem.getUname());
                mActivity.onNotifyReceiverSetChanged();
            }
        } else if (resultCode == 12067) {
            if (data != null) {
                PartsPItem item = data.getParcelableExtra("PartsPItem");
                // The step is found by the sort value of the returned item, which is the same key
                // the step list uses.
                PartsPItem proceItem = mPartsAItem.getProceMap(item.getSort());
                ArrayList<Integer> mList = data.getIntegerArrayListExtra("SelectList");
                // Only the first picked id is used; an empty list leaves the step's approver as it
                // was.
                if(mList.size() > 0){
                    int uid = mList.get(0);
                    proceItem.setUid(uid);
                    StaffItem staffItem = mApp.getDepartData().getStaffMap(uid);
                    proceItem.setUname(staffItem.getUname());
                }
                mActivity.onNotifyReceiverSetChanged();
            }
        } else {
            mActivity.onPicResult(requestCode, resultCode, data);
        }
    }

}
