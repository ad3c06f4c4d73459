/*
 * Holds the check document being created and drives its flow. The constructor loads the
 * warehouses. onInitData picks the approval template of type 50, copies its steps into the
 * document's approver list and sets the default house and today's date. Parts come back from a
 * selection screen and approvers from a user picker through onActivityResult. onGotCreate
 * validates, the activity uploads the attachments, and onCreatePartsApproval queues the packed
 * request on TCP. The receiver passes the server reply to onRevCreatePartsApproval, which returns
 * the document to the caller and sends a reply to the approvers.
 */
package com.obdevan.parts.check.create;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;
import com.obdevan.parts.select.check.PartsSelectCheckActivity;
import com.obdevan.parts.storage.create.StoragePUserActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

/**
 * 创建盘点单页面逻辑层
 */
public class CheckCreateLogic {

    private CheckCreateActivity mActivity;

    private TeamApplication mApp;

    private PartsPackage mPackage;

    private DateLogic mDateLogic;

    /**
     * Formats money with a yuan sign, at least one integer digit and two decimals; 12.5 becomes
     * ￥12.50 and 0.3 becomes ￥0.30.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    private CheckCreateReceiver mReceiver;

    private PartsAItem mPartsAItem;

    private PartsData mPartsData;

    /**
     * The approval template chosen in onInitData; a step with a non-zero uid there has a preset
     * approver.
     */
    private PartsATItem mAtItem;

    /**
     * Id of the first template of type 50; it stays 0 if none matches.
     */
    private int tid;

    /**
     * The chosen date at local midnight, in seconds since the epoch.
     */
    private long time;

    private TeamToast mToast;

    protected CheckCreateLogic(CheckCreateActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mPackage = PartsPackage.getInstance(mApp);
        this.mDateLogic = new DateLogic(mApp);
        this.mPartsAItem = new PartsAItem();
        this.mPartsData = new PartsData();
        this.mToast = TeamToast.getToast(mActivity);
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // Fills the house list now, before the activity builds the house menu on this same
        // PartsData.
        mApp.getSQLiteHelper().queryHouse(mApp,team_id,user_id,mPartsData);
    }

    protected PartsAItem getPartsAItem(){
        return mPartsAItem;
    }

    protected PartsData getPartsData(){
        return mPartsData;
    }

    protected long getTime(){
        return time;
    }

    protected void onRegisterReceiver(){
        mReceiver = new CheckCreateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver ,filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        onRegisterReceiver();
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        mApp.getSQLiteHelper().queryPartsAT(mApp, team_id, user_id, mPartsData);
        // Walks the templates in list order and stops at the first match.
        for (int i = 0;i < mPartsData.getPartsATListSize();i++){

            int id = mPartsData.getPartsATListItem(i);
            PartsATItem item = mPartsData.getPartsATMap(id);
            // 50: check (inventory) approval type
            if (item.getType() == 50){
                tid = id;
                break;
            }
        }
        mAtItem = mPartsData.getPartsATMap(tid);
        mApp.getSQLiteHelper().queryPartsP(mApp ,team_id ,user_id ,mAtItem);
        // The approver list is rebuilt from scratch from the template's steps.
        mPartsAItem.clearProceList();
        for (int i = 0;i < mAtItem.getProceListSize();i++){
            int uid = mAtItem.getProceListItem(i);
            PartsPItem itemA = mPartsAItem.getProceMap(uid);
            PartsPItem itemT = mAtItem.getProceMap(uid);
            // Copies each template step's tid, title, approver id and name into the document's
            // entry under the same key, so preset approvers appear already filled in.
            itemA.setTid(itemT.getTid());
            itemA.setTitle(itemT.getTitle());
            itemA.setUid(itemT.getUid());
            itemA.setUname(itemT.getUname());
            mPartsAItem.addProceList(uid);
        }
        mActivity.onNotifyReceiverSetChanged();
        // Position 0 picks the first warehouse as the default; with no warehouses nothing is set.
        onSetHouse(0);
        Calendar calendar = Calendar.getInstance();
        // Calendar.DATE is the day of the month, and MONTH is 0-based, matching what onSetDate
        // passes to Calendar.set.
        onSetDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
    }

    protected void onSetHouse(int id){
        if (id < mPartsData.getHouseListSize()){
            int mid = mPartsData.getHouseListItem(id);
            HouseItem item = mPartsData.getHouseMap(mid);
            mPartsAItem.setMid(mid);
            mActivity.onShowHouse(item.getName());
        }
    }

    protected void onSetDate(int year,int month,int day){
        Calendar calendar = Calendar.getInstance();
        // Hours, minutes and seconds become 0, but milliseconds keep the current value; the
        // division by 1000 below drops them, leaving whole seconds at midnight.
        calendar.set(year, month, day, 0, 0, 0);
        time = calendar.getTimeInMillis()/1000;
        // Multiplied back to milliseconds for formatting; the title is this date followed by a
        // fixed suffix.
        String date = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
        mActivity.onShowDate(date);
        mPartsAItem.setDate(time);
        mPartsAItem.setTitle(date + "盘点单据");
    }

    protected void onGotParts(){
        Intent intent = new Intent(mActivity, PartsSelectCheckActivity.class);
        // The current selection and house go to the picker; its result comes back with code 12073.
        intent.putExtra("select_item", mPartsAItem.getSelectItem());
        intent.putExtra("house_id",mPartsAItem.getMid());
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotCreateUser(PartsPItem item){
        // item.getSort() is the key into the template's steps; the picker opens only when that
        // template step has no preset approver (uid 0).
        int proceId = mAtItem.getProceMap(item.getSort()).getUid();
        if (proceId == 0){
            ArrayList<Integer> members = new ArrayList<Integer>();
            // The step's current approver, if any, is passed as preselected.
            if (item.getUid() != 0){
                members.add(item.getUid());
            }
            Intent intent = new Intent(mActivity, StoragePUserActivity.class);
            intent.putIntegerArrayListExtra("SelectList" ,members );
            intent.putExtra("PartsPItem" ,item);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    protected void onGotCreate(String remark){
        // The remark is stored before the checks, so it is kept even if creation is refused.
        mPartsAItem.setRemark(remark);
        // Checks in order: at least one part, then every approver step filled; only then does the
        // upload begin.
        if (mPartsAItem.getSelectItem().getPartsSListSize() == 0){
            mToast.showToast("请选择配件");
        }else if (!isProce()){
            mToast.showToast("请完成审批人设置");
        }else {
            mActivity.onUploadFile();
        }
    }

    protected void onCreatePartsApproval(){
        // Type and template id are set just before packing the document into bytes.
        mPartsAItem.setType(50);
        mPartsAItem.setTid(tid);
        byte[] buff = mPackage.onCreatePartsApproval(mPartsAItem);
        // Queued on the TCP manager; the receiver sends a type 230 broadcast reply to
        // onRevCreatePartsApproval.
        mApp.getTcpManager().onAddSendData(false, buff);
    }

    /**
     * True when each approver step has a non-zero uid; an empty list also gives true.
     */
    protected boolean isProce(){
        for (int i = 0;i < mPartsAItem.getProceListSize();i++){
            int uid = mPartsAItem.getProceListItem(i);
            PartsPItem item = mPartsAItem.getProceMap(uid);
            if (item.getUid() == 0){
                return false;
            }
        }
        return true;
    }

    protected void onRevCreatePartsApproval(String json){
        int result = mPackage.getJsonResult(json);
        // The progress dialog closes in both outcomes; here a result below 20000 counts as
        // success.
        mActivity.onCancelDialog();
        if (result < 20000){
            int aid = mPackage.getAid(json);
            mPartsAItem.setAid(aid);
            Intent intent = new Intent();
            intent.putExtra("PartsAItem", mPartsAItem);
            // The caller gets result code 12079 with the document, now carrying the new aid; the
            // reply is sent before the screen finishes.
            mActivity.setResult(12079, intent);
            onCreateLanveLinReply();
            mActivity.finish();
        }else {
            mToast.showToast("创建失败");
        }
    }

    private void onCreateLanveLinReply(){
        // Builds a reply with fixed content that lists the approvers, to be sent for the new
        // document.
        ReplyItem item = new ReplyItem();
        item.setContent("提交申请成功");
        for (int i = 0;i < mPartsAItem.getProceListSize();i++){
            int uid = mPartsAItem.getProceMap(mPartsAItem.getProceListItem(i)).getUid();
            // Each step's approver, except the current user, is attached to the reply.
            if (mApp.getUserInfo().getUser_id() != uid){
                StaffItem staffItem = mApp.getDepartData().getStaffMap(uid);
                UserItem user = new UserItem();
                user.setUserId(uid);
                user.setUserName(staffItem.getUname());
                item.addUserList(user);
            }
        }
        // Uses the aid that onRevCreatePartsApproval set, so it must run after setAid.
        byte[] buff = mPackage.onCreatePartsApprovalReply(mPartsAItem.getAid(),0,item);
        mApp.getTcpManager().onAddSendData(false, buff);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // 12073 is the code the parts picker returns with a select_item extra.
        if (resultCode == 12073){
            if (data != null){
                SelectItem item = data.getParcelableExtra("select_item");
                if (item != null){
                    // The list of selected parts is cleared and refilled from the returned item.
                    mPartsAItem.getSelectItem().clearPartsSList();
                    mPartsAItem.getSelectItem().addAllPartsSList(item.getPartsSList());
                    mPartsAItem.getSelectItem().putAllPartsSMap(item.getPartsSMap());
                    mActivity.onNotifyDataSetChanged();
                    double money = 0.00;
                    int num = 0;
                    for (int i = 0;i < mPartsAItem.getSelectItem().getPartsSListSize();i++){
                        int id = mPartsAItem.getSelectItem().getPartsSListItem(i);
                        PartsSItem sItem = mPartsAItem.getSelectItem().getPartsSMap(id);
                        // For each part, actual count minus book count; with book 10, actual 7 and
                        // price 5.00 this adds -3 to num and -15.00 to money.
                        int count = sItem.getScount() - sItem.getMcount();
                        num += count;
                        money += count *(sItem.getPartsItem().getPrice());
                    }
                    mActivity.onShowNum("盈亏总计:"+ num);
                    mActivity.onShowSum(mFormat.format(money));
                }
            }
        }else if (resultCode == 12067){
            if (data != null){
               PartsPItem item = data.getParcelableExtra("PartsPItem");
               PartsPItem mItem = mPartsAItem.getProceMap(item.getSort());

               ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
               // Only the first chosen user is taken; an empty list leaves the step as it was, but
               // the grid is still refreshed.
               if (list.size() > 0){
                   int uid = list.get(0);
                   mItem.setUid(uid);
                   mItem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
               }
               mActivity.onNotifyReceiverSetChanged();
           }
        }else {
            // Any other code belongs to the attachment picker.
            mActivity.onPicResult(requestCode ,resultCode ,data);
        }
    }
}
