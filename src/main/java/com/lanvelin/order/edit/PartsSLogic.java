/*
 * Applies a parts selection to one order field. The order item and field id are read from the
 * launching intent, and the field's selected parts are replaced with the chosen ones and stamped
 * with the current user. The first parts-type fee is then set to the selection's total, an update
 * is queued over TCP, and the changed order item is returned with result code 12034 before the
 * activity finishes.
 */
package com.lanvelin.order.edit;

import android.content.Intent;

import com.lanvelin.order.FeeItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class PartsSLogic {

    private int fid;
    private TeamApplication mApp;
    private OrderPackage mPackage;
    private OrderItem mOrderItem;
    private PartsSActivity mActivity;
    private TextLogic mText;

    public PartsSLogic(PartsSActivity activity){
        this.mActivity = activity;
        mApp = (TeamApplication)activity.getApplication();
        mPackage = OrderPackage.getInstance(activity);
        this.mOrderItem = (OrderItem) activity.getIntent().getParcelableExtra("order_item");
        // Without this extra the field id defaults to 0.
        this.fid = activity.getIntent().getIntExtra("field_id", 0);
        mText = TextLogic.getInstance();
    }

    protected void onClickSelect(SelectItem item){
        OrderFieldItem mItem = mOrderItem.getFieldMap(this.fid);
        // The list is cleared before refilling. The map is not cleared, but the total only looks
        // up ids taken from the list.
        mItem.getSelectItem().clearPartsSList();
        mItem.getSelectItem().addAllPartsSList(item.getPartsSList());
        mItem.getSelectItem().putAllPartsSMap(item.getPartsSMap());
        mItem.setHid(mApp.getUserInfo().getUser_id());
        mItem.setHname(mApp.getUserInfo().getUname());
        mItem.onPackageParts(mText);

        // The fee is set before the order item is packaged, so both the sent update and the
        // returned item carry the new total.
        onShowMoney(mOrderItem, mItem);

        byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 7);
        mApp.getTcpManager().onAddSendData(false, data);
        Intent intent = new Intent();
        intent.putExtra("order_item", mOrderItem);
        mActivity.setResult(12034,intent);
        mActivity.finish();
    }

    // 将所选备件的总价写入第一个备件类费用项（type为2）
    protected void onShowMoney(OrderItem item, OrderFieldItem mItem){
        double moneys;
        for(int i = 0; i < item.getFeeListSize(); i++){
            int fid = item.getFeeListItem(i);
            FeeItem mFeeItem = item.getFeeMap(fid);
            if(mFeeItem.getType() != 2){
                continue;
            }
            moneys = 0.0;
            for(int j = 0; j < mItem.getSelectItem().getPartsSListSize(); j++){
                int id = mItem.getSelectItem().getPartsSListItem(j);
                PartsSItem mPartsItem = mItem.getSelectItem().getPartsSMap(id);
                // Each part adds count times unit price, e.g. 2 at 15.5 plus 1 at 4.0 gives 35.0;
                // every listed id must have an entry in the map.
                moneys += mPartsItem.getMcount() * mPartsItem.getPartsItem().getPrice();
            }
            // The fee's value is overwritten, not added to, and an empty selection sets it to 0.0.
            // When no fee has type 2, nothing changes.
            mFeeItem.setValue(moneys);
            break;
        }
    }
}
