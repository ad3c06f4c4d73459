/*
 * Drives the settle detail screen for the one bill taken from the launching intent. onInit shows
 * settle logs stored locally, registers a receiver and queues TCP requests for order info, settle
 * info and the settle log list. The receiver hands each JSON reply to an onRev... method, which
 * parses it through OrderPackage or SettlePackage and pushes text, fee rows and list refreshes to
 * the activity. mUserData and mSettleLogList are read by the activity's two adapters. onGotEdit
 * and onGotOrder open follow-up screens, and a known result code triggers a reload.
 */
package com.lanvelin.order.settle.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.settle.SettleItem;
import com.lanvelin.order.settle.SettlePackage;
import com.lanvelin.order.settle.edit.SettleEditActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class SettleInfoLogic {

    private TeamApplication mApp;
    private SettleInfoActivity mActivity;

    private SettleInfoReceiver mReceiver;
    private ArrayList<Integer> mSettleLogList;

    private SettleUserData mUserData;
    private TeamToast mToast;
    private TextLogic mText;
    private DateLogic mDateLogic;
    private SettlePackage mPackage;
    private OrderPackage mOrderPackage;

    private SettleItem mSettleItem;
    private OrderItem mOrderItem;
    private TempItem mTempItem;
    private SettleLogData mSettleLogData;

    public SettleInfoLogic(SettleInfoActivity activity) {
        this.mActivity = activity;

        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mText = TextLogic.getInstance();
        this.mToast = TeamToast.getToast(activity);
        this.mDateLogic = DateLogic.getInstance();
        this.mPackage = SettlePackage.getInstance(mApp);
        this.mOrderPackage = OrderPackage.getInstance(mApp);

        // The launching intent must carry a "settle_item" parcelable. The order item starts with
        // only its bill id and is filled in by the order info reply.
        this.mSettleItem = mActivity.getIntent().getParcelableExtra("settle_item");
        this.mOrderItem = new OrderItem();
        mOrderItem.setBill_id(mSettleItem.getBill_id());
        this.mTempItem = mApp.getTempData().getTempMap(mSettleItem.getTid());

        this.mUserData = new SettleUserData();
        this.mSettleLogData = new SettleLogData();
        this.mSettleLogList = new ArrayList<>();
    }

    protected SettleUserData getUserData() {
        return mUserData;
    }

    protected ArrayList<Integer> getSettleLogList() {
        return mSettleLogList;
    }

    protected SettleLogData getSettleLogData() {
        return mSettleLogData;
    }

    protected void onRegisterReceiver() {
        mReceiver = new SettleInfoReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        // From Android 13 on, the exported flag can be given at registration;
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInit() {

        mOrderPackage.onGetLanveLinTempItem(mTempItem);

        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // Settle logs already stored in SQLite for this team, user and bill are read into
        // mSettleLogData before any request is sent.
        mApp.getSQLiteHelper().querySettleLog(mApp, team_id, user_id, mSettleItem.getBill_id(), mSettleLogData);

        mActivity.onNotifyReplySetChanged();

        // The receiver is registered before the requests are queued, so their replies can reach
        // this screen.
        onRegisterReceiver();

        mActivity.onShowName(mSettleItem.getTitle());

        /*
         * 定向获取订单基本信息
         * */
        byte[] path = mOrderPackage.onGetLanveLinInfo(mSettleItem.getBill_id());
        mApp.getTcpManager().onAddSendData(false, path);

        // onHeadLoading requests settle info and the log list. onActivityResult reuses it to
        // reload after an edit without asking for order info again.
        onHeadLoading();

    }

    protected void onHeadLoading() {

        /*
         * 定向发送结算信息获取命令
         * */
        byte[] path = mPackage.onGetLanveLinSettleInfo(mSettleItem.getBill_id());
        mApp.getTcpManager().onAddSendData(false, path);

        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        // The last settle log time stored for this bill goes out with the log list request.
        long last_time = mApp.getSQLiteHelper().querySettleLogTime(mApp, team_id, user_id, mSettleItem.getBill_id());


        /*
         * 定向获取结算日志
         * */
        path = mPackage.onGetLanveLinSettleLogList(mSettleItem.getBill_id(), last_time);
        mApp.getTcpManager().onAddSendData(false, path);

    }

    protected void onRevGetLanveLinInfo(String json) {

        int[] return_arr =  mOrderPackage.onRevGetLanveLinInfo(json, mOrderItem);

        // return_arr[0] holds the result code and return_arr[1] the bill id. Replies for other
        // bills are ignored, codes below 20000 count as success, and 20047 is the only other code
        // handled.
        if (return_arr[1] == mOrderItem.getBill_id()) {
            if (return_arr[0] < 20000) {

                mActivity.onShowTime(mDateLogic.getDateOrder(mOrderItem.getStime() * 1000L));
                mActivity.onShowFtime(mDateLogic.getDateOrder(mOrderItem.getFtime() * 1000L));
                mActivity.onShowReal(mText.getFormatMoney(mOrderItem.getReal_money()));
                mActivity.onShowDue(mText.getFormatMoney(mOrderItem.getDue_money()));

                // The amount still to collect is due minus real, floored at zero: due 150 and real
                // 100 show 50, while due 80 and real 100 give -20 and show 0.
                double money = mOrderItem.getDue_money() - mOrderItem.getReal_money();
                money = money < 0 ? 0 : money;

                mActivity.onShowCollect(mText.getFormatMoney(money));
                mActivity.onSetVisibility(View.VISIBLE);

                // The fee container is emptied first so that a repeated reply does not duplicate
                // the rows.
                mActivity.removeAllViews();

                for (int i = 0; i < mOrderItem.getFeeListSize(); i++) {
                    int fee_id = mOrderItem.getFeeListItem(i);
                    FeeItem item = mOrderItem.getFeeMap(fee_id);

                    View view = View.inflate(mActivity, R.layout.include_serrle_fee, null);

                    TextView fee_name_text = view.findViewById(R.id.fee_name_text);
                    TextView fee_text = view.findViewById(R.id.fee_text);

                    fee_name_text.setText(item.getName());

                    // fee type 4 is shown as a deduction
                    if (item.getType() == 4) {
                        fee_text.setText("-" + mText.getFormatMoney(item.getValue()));
                    } else {
                        fee_text.setText(mText.getFormatMoney(item.getValue()));
                    }

                    mActivity.addView(view);
                }

                for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
                    int process_id = mOrderItem.getProceListItem(i);
                    ProceItem process_item = mOrderItem.getProceMap(process_id);

                    // Only the first process node of type 2 supplies the settle users. Its user
                    // list replaces mUserData's list, and the loop breaks after it.
                    if (process_item.getNode_type() != 2) {
                        continue;
                    }

                    mUserData.clearUserList();
                    mUserData.addAllUserList(process_item.getUserList());

                    for (int j = 0; j < process_item.getUserListSize(); j++) {
                        int user_id = process_item.getUserListItem(j);
                        ProceUserItem user_item = process_item.getUserMap(user_id);

                        // Each name is copied from the process's user entry into the matching
                        // SettleUserItem held by mUserData.
                        SettleUserItem item = mUserData.getUserMap(user_id);
                        item.setUname(user_item.getUname());
                    }

                    mActivity.onNotifyUserSetChanged();
                    break;
                }

                // The sum is recomputed here because the user list may just have been replaced.
                onSettleSum();

            } else if (return_arr[0] == 20047) {

                mToast.showToast("该任务已被删除");

                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();
                // The local settle row for the bill is deleted, and result code 12041 is returned
                // with the order item before the screen closes.
                mApp.getSQLiteHelper().deleteSettle(mApp, team_id, user_id, return_arr[1]);

                Intent intent = new Intent();
                intent.putExtra("order_item", mOrderItem);
                mActivity.setResult(12041, intent);

                mActivity.finish();
            }
        }

    }

    protected void onRevGetLanveLinSettleInfo(String json) {

        // The package parses the reply into mUserData; a code below 20000 refreshes the total and
        // the user list.
        int return_id = mPackage.onRevGetLanveLinSettleInfo(json, mUserData);

        if (return_id < 20000) {
            onSettleSum();
            mActivity.onNotifyUserSetChanged();
        }

    }

    protected void onSettleSum() {
        double sum = 0;
        for (int i = 0; i < mUserData.getUserListSize(); i++) {
            int user_id = mUserData.getUserListItem(i);
            SettleUserItem item = mUserData.getUserMap(user_id);
            sum += item.getValue();
        }
        // Example: users with values 120.5 and 79.5 give a sum of 200, shown after a yen sign.
        mActivity.onShowSettleSum("￥" + mText.getFormatMoney(sum));
    }

    protected void onRevGetLanveLinSettleLogList(String json) {

        int[] return_arr = mPackage.onRevGetLanveLinSettleLogList(json);

        // return_arr[0] is the bill id and return_arr[1] a flag. Only a flag of 1 reloads the logs
        // from SQLite into mSettleLogList, which the reply adapter reads.
        if (return_arr[0] != mSettleItem.getBill_id()) {
            return;
        }

        if (return_arr[1] == 1) {
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            mApp.getSQLiteHelper().querySettleLog(mApp, team_id, user_id, mSettleItem.getBill_id(), mSettleLogData);

            mSettleLogList.clear();
            mSettleLogList.addAll(mSettleLogData.getSettleLogList());

            mActivity.onNotifyReplySetChanged();
        }
    }

    protected void onGotEdit() {
        Intent intent = new Intent(mActivity, SettleEditActivity.class);
        intent.putExtra("settle_item", mSettleItem);
        intent.putExtra("order_item", mOrderItem);
        intent.putExtra("settle_user_item", mUserData);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotOrder() {

        Intent intent = new Intent(mActivity, OrderInfoActivity.class);
        intent.putExtra("order_item", mOrderItem);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so results from onGotEdit and onGotOrder, which both
        // use request code 1, are handled alike.
        switch (resultCode) {

            // settle was edited, reload it
            case 130006:
                onHeadLoading();
                break;
        }
    }
}
