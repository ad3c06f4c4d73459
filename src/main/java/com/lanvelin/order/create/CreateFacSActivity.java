/*
 * Equipment selection screen with two exits. A single pick returns its code under result 12031. A
 * multiple pick returns the chosen FacItems, each with a warranty state set. When the screen is
 * launched with "is_edit" true, the multiple pick instead writes the list into a field of the
 * passed order item, sends the update over TCP, and returns the order under 12034.
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.select.FacSelectActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class CreateFacSActivity extends FacSelectActivity {

    /**
     * Set in onCreate; onUpdate needs both of them to build and queue the update packet.
     */
    private TeamApplication mApp;
    private OrderPackage mPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowTitle("选择设备");

        this.mApp = (TeamApplication) getApplication();
        this.mPackage = OrderPackage.getInstance(mApp);

    }

    @Override
    public void onSelect(String fac_code) {
        Intent intent = new Intent();
        intent.putExtra("code", fac_code);
        setResult(12031, intent);
        finish();
    }

    @Override
    public void onSelectMultiple() {
        ArrayList<FacItem> mList = new ArrayList<>();
        // Each selected id is looked up in the base logic's data, so the returned list keeps the
        // selection order.
        for (int i = 0; i < getFacLogic().getFacSList().size(); i++) {
            int id = getFacLogic().getFacSList().get(i);
            FacItem mFac = getFacLogic().getCusData().getFacMap(id);
            // State comes from the warranty period compared with system time: 0 gives state 0, an
            // earlier period gives 2, and anything else gives 1. For example, period 1000 at time
            // 2000 gives state 2.
            if (mFac.getWarranty_period() ==0){
                mFac.setState(0);
            }else if (mFac.getWarranty_period() < mApp.getSystermTime()){
                mFac.setState(2);
            }else{
                mFac.setState(1);
            }
            mList.add(mFac);
        }

        boolean is_type = getIntent().getBooleanExtra("is_edit", false);
        if (is_type){
            onUpdate(mList);
        }else {
            Intent intent = new Intent();
            intent.putExtra("fac_data", mList);
            setResult(130013, intent);
            finish();
        }
    }

    protected void onUpdate(ArrayList<FacItem> mList){
        // The field id defaults to 0 when "field_item" is absent.
        int field_id = getIntent().getIntExtra("field_item", 0);
        OrderItem item = getIntent().getParcelableExtra("order_item");
        OrderFieldItem mField = item.getFieldMap(field_id);

        // The field's equipment list is replaced rather than appended to, and then repackaged
        // before the update packet is built from the order.
        mField.getFacList().clear();
        mField.getFacList().addAll(mList);
        mField.onPackageNewFac(TextLogic.getInstance());

        byte[] buffer = mPackage.onUpdateLanveLinInfo(item, 13);
        mApp.getTcpManager().onAddSendData(false, buffer);

        Intent intent = new Intent();
        intent.putExtra("order_item", item);
        setResult(12034, intent);
        finish();
    }


}
