/*
 * Shows the contact's full details as a single list row. getCount is fixed at 1, and getView fills
 * every field from the CttItem held by CttInfoLogic. Because the item is read again on each bind,
 * calling notifyDataSetChanged after that item changes is what brings new values onto the screen.
 */
package com.obdevan.ctt.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class CttInfoAdapter extends BaseAdapter {


    private CttInfoLogic mLogic;
    private CttInfoActivity mActivity;
    private DateLogic mDateLogic;

    public CttInfoAdapter(CttInfoActivity mActivity, CttInfoLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mDateLogic = new DateLogic(mActivity);
    }


    @Override
    public int getCount() {
        // Always one row, even before any reply arrives, since the item comes from the starting
        // intent.
        return 1;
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
        // Views are looked up once per inflated row and stored in the tag; a recycled row reuses
        // them.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_ctt_info_item, null);
            mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            mViewHolder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
            mViewHolder.areas_text = (TextView) convertView.findViewById(R.id.areas_text);
            mViewHolder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
            mViewHolder.job_text = (TextView) convertView.findViewById(R.id.job_text);
            mViewHolder.tele_text = (TextView) convertView.findViewById(R.id.tele_text);
            mViewHolder.email_text = (TextView) convertView.findViewById(R.id.email_text);
            mViewHolder.qq_text = (TextView) convertView.findViewById(R.id.qq_text);
            mViewHolder.wechat_text = (TextView) convertView.findViewById(R.id.wechat_text);
            mViewHolder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
            mViewHolder.sex_text = (TextView) convertView.findViewById(R.id.sex_text);
            mViewHolder.birthday_text = (TextView) convertView.findViewById(R.id.birthday_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.name_text.setText(mLogic.getCttItem().getCname());
        mViewHolder.phone_text.setText(mLogic.getCttItem().getPhone());
        mViewHolder.areas_text.setText(mLogic.getCttItem().getArea());
        mViewHolder.addr_text.setText(mLogic.getCttItem().getAddr());
        mViewHolder.job_text.setText(mLogic.getCttItem().getJob());
        mViewHolder.tele_text.setText(mLogic.getCttItem().getTele());
        mViewHolder.email_text.setText(mLogic.getCttItem().getEmail());
        mViewHolder.qq_text.setText(mLogic.getCttItem().getQq());
        mViewHolder.wechat_text.setText(mLogic.getCttItem().getWechat());
        mViewHolder.remark_text.setText(mLogic.getCttItem().getRemark());
        // Sex values 1 and 2 map to the two labels; any other value, including 0, shows "--".
        mViewHolder.sex_text.setText(mLogic.getCttItem().getSex() == 1 ? "男" : (mLogic.getCttItem().getSex() == 2 ? "女" : "--"));
        // Birth is treated as seconds and scaled to milliseconds before formatting as yyyy-MM-dd.
        // A value of 0 or below shows "--" instead.
        if(mLogic.getCttItem().getBirth() > 0){
            mViewHolder.birthday_text.setText(mDateLogic.getDate(mLogic.getCttItem().getBirth()*1000L, "yyyy-MM-dd"));
        }else{
            mViewHolder.birthday_text.setText("--");
        }
        return convertView;
    }

    class ViewHolder {
        TextView name_text;
        TextView phone_text;
        TextView areas_text;
        TextView addr_text;
        TextView job_text;
        TextView tele_text;
        TextView email_text;
        TextView qq_text;
        TextView wechat_text;
        TextView remark_text;
        TextView sex_text;
        TextView birthday_text;
    }
}
