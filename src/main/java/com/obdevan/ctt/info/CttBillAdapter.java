/*
 * Binds one list row per order tied to the contact. CttInfoLogic supplies the ordered list of
 * order ids and the OrderData map that turns each id into an OrderItem. getView reuses rows
 * through a ViewHolder, then onShowData fills in the title, start time and status, and shows the
 * bottom image only under the last row. The adapter keeps no list of its own, so its count and
 * contents follow the logic's bill list, and notifyDataSetChanged must follow any change to it.
 */
package com.obdevan.ctt.info;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class CttBillAdapter extends BaseAdapter {


    private CttInfoLogic mLogic;
    private CttInfoActivity mActivity;
    private TeamApplication mApp;
    private DateLogic mDateLogic;

    public CttBillAdapter(CttInfoActivity mActivity, CttInfoLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mApp = (TeamApplication) mActivity.getApplication();
        mDateLogic = new DateLogic(mApp);
    }


    @Override
    public int getCount() {
        // Reads the logic's list on every call. The logic clears and refills that same list
        // object, so there is no copy here to replace.
        return mLogic.getBillList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder mViewHolder;
        if(convertView == null){
        	mViewHolder = new ViewHolder();
        	convertView = View.inflate(mActivity, R.layout.list_order_bill_item, null);
        	mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
        	mViewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            // Hidden once, when the row is inflated. Reused rows keep it hidden because nothing in
            // this adapter shows it again.
            convertView.findViewById(R.id.cus_layout).setVisibility(View.GONE);
            mViewHolder.status_text = (TextView) convertView.findViewById(R.id.status_text);
            mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
        	convertView.setTag(mViewHolder);
        }else{
        	mViewHolder = (ViewHolder) convertView.getTag();
        }

        onShowData(mViewHolder, position);
        return convertView;
    }

    private void onShowData(ViewHolder mViewHolder, int position) {
        // position indexes the id list, and the id is the key into the order map; both come from
        // the same CttInfoLogic.
        int order_id = mLogic.getBillList().get(position);
        OrderItem mItem = mLogic.getOrderData().getOrderMap(order_id);
        mViewHolder.name_text.setText(mItem.getTitle());
        // getStime is multiplied by 1000L, treating it as seconds and giving milliseconds, e.g.
        // 1500000000 becomes 1500000000000. The long literal keeps the product from overflowing
        // int.
        mViewHolder.time_text.setText(mDateLogic.getDateOrder(mItem.getStime()*1000L));
        onShowStatus(mViewHolder, mItem);

        // Both branches set visibility because recycled rows carry their previous state. With 3
        // bills, only position 2 shows the image.
        if(position == getCount() - 1){
            mViewHolder.bottom_image.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.bottom_image.setVisibility(View.GONE);
        }
    }


    protected void onShowStatus(ViewHolder mViewHolder, OrderItem item){
        // Statuses 1 to 7 each set a fixed label and colour. Any other value sets neither, so
        // status_text keeps whatever a reused row last held.
        if(item.getStatus() == 1){
            mViewHolder.status_text.setText("待分派");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
        }else if(item.getStatus() == 2){
            mViewHolder.status_text.setText("待抢单");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
        }else if(item.getStatus() == 3){
            // For statuses 3 and 4, the item's own status string wins when it is not empty; the
            // fixed label is only the fallback.
            if(TextUtils.isEmpty(item.getHstatus_str())){
                mViewHolder.status_text.setText("执行中");
            }else{
                mViewHolder.status_text.setText(item.getHstatus_str());
            }
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
        }else if(item.getStatus() == 4){
            if(TextUtils.isEmpty(item.getHstatus_str())){
                mViewHolder.status_text.setText("审核中");
            }else{
                mViewHolder.status_text.setText(item.getHstatus_str());
            }
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
        }else if(item.getStatus() == 5){
            mViewHolder.status_text.setText("已完成");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
        }else if(item.getStatus() == 6){
            mViewHolder.status_text.setText("已取消");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
        }else if(item.getStatus() == 7){
            mViewHolder.status_text.setText("待接受");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
        }
    }

    class ViewHolder {
        TextView name_text;
        TextView time_text;
        TextView status_text;
        ImageView bottom_image;
    }
}
