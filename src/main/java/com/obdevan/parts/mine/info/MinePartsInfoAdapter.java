/*
 * Feeds the part's detail list: row 0 summarises the part and each later row is one change-log
 * entry. getCount adds one to the log list size and getItemViewType separates the two layouts, so
 * ListView only offers a recycled view of the matching type and the ViewHolder taken from its tag
 * holds that layout's fields. Summary data comes from the logic's PartsItem and its class entry in
 * PartsData; log rows look up each id in MineLogData, choose labels by type id, and hide the
 * timeline line above the first entry and below the last.
 */
package com.obdevan.parts.mine.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsCItem;

import java.text.DecimalFormat;

import org.talbenor.logic.DateLogic;

/**
 * @brief 我的部件变化日志适配器
 *
 */
public class MinePartsInfoAdapter extends BaseAdapter {

    private MinePartsInfoActivity mActivity;
    private MinePartsInfoLogic mLogic;
    private DateLogic mDateLogic;
    /**
     * Prefixes a yuan sign and keeps two decimals, so 12.5 shows as ￥12.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    public MinePartsInfoAdapter(MinePartsInfoActivity activity, MinePartsInfoLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
        // A DateLogic bound to the activity formats the log times.
        this.mDateLogic = new DateLogic(activity);
    }

    @Override
    public int getCount() {
        // One extra row for the summary; with three log entries the list has four rows, and with
        // none it still shows the summary.
        return mLogic.getLogList().size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give ListView separate recycle pools for the summary and log layouts.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        int type = this.getItemViewType(position);

        View view;
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Each holder fills only the fields of its own layout and the rest stay null, so a
            // holder is used only with its own view type.
            if(type == 0){
                view = View.inflate(mActivity, R.layout.list_mine_parts_info_item, null);
                holder.class_text = (TextView) view.findViewById(R.id.class_text);
                holder.model_text = (TextView) view.findViewById(R.id.model_text);
                holder.unit_text = (TextView) view.findViewById(R.id.unit_text);
                holder.price_text = (TextView) view.findViewById(R.id.price_text);
                holder.new_text = (TextView) view.findViewById(R.id.new_text);
                holder.old_text = (TextView) view.findViewById(R.id.old_text);
            }else{
                view = View.inflate(mActivity, R.layout.list_mine_parts_log_item, null);
                holder.top_line_image = (ImageView) view.findViewById(R.id.top_line_image);
                holder.bottom_line_image = (ImageView) view.findViewById(R.id.bottom_line_image);
                holder.time_text = (TextView) view.findViewById(R.id.time_text);
                holder.name_text = (TextView) view.findViewById(R.id.name_text);
                holder.num_title_text = (TextView) view.findViewById(R.id.num_title_text);
                holder.num_text = (TextView) view.findViewById(R.id.num_text);
                holder.old_num_title_text = (TextView) view.findViewById(R.id.old_num_title_text);
                holder.old_num_text = (TextView) view.findViewById(R.id.old_num_text);
            }
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        if(type == 0){
            this.onShowInfo(holder);
        }else{
            // Subtracting one turns a list position into a log index, so position 1 maps to log 0.
            this.onShowLog(holder, position - 1);
        }

        return view;
    }

    private void onShowInfo(ViewHolder holder){
        // The class name comes from the class map keyed by the part's cid, not from the part
        // itself.
        PartsCItem item = mLogic.getPartsData().getPartsCMap(mLogic.getPartsItem().getCid());
        holder.class_text.setText(item.getClass_name());
        holder.unit_text.setText(mLogic.getPartsItem().getUnit());
        holder.price_text.setText(mFormat.format(mLogic.getPartsItem().getPrice()));
        holder.model_text.setText(mLogic.getPartsItem().getModel());
        // Counts are turned into text by concatenation, since an int passed straight to setText
        // would be read as a resource id.
        holder.new_text.setText("" + mLogic.getPartsItem().getMineParts().getCount());
        holder.old_text.setText("" + mLogic.getPartsItem().getMineParts().getOld_count());
    }

    private void onShowLog(ViewHolder holder, int position){

        // The top and bottom line images join neighbouring entries and are set both ways on every
        // bind, because recycled rows keep their previous visibility. With three entries, log 0
        // hides the top line, log 2 hides the bottom one and log 1 shows both; a single entry
        // hides both.
        if(position == 0){
            holder.top_line_image.setVisibility(View.INVISIBLE);
        }else{
            holder.top_line_image.setVisibility(View.VISIBLE);
        }

        // position 为日志列表下标，不含头部信息行
        if(position == mLogic.getLogList().size() - 1){
            holder.bottom_line_image.setVisibility(View.INVISIBLE);
        }else{
            holder.bottom_line_image.setVisibility(View.VISIBLE);
        }

        int id = mLogic.getLogList().get(position);

        // getLogMap returns the stored entry or creates an empty one, so an id not yet filled
        // shows zeros.
        MineLogItem item = mLogic.getMineLogData().getLogMap(id);
        // Quantities are set before the switch so that types 70 and 80 can replace them with
        // change amounts.
        holder.num_text.setText("" + item.getCvalue());
        holder.old_num_text.setText("" + item.getOld_cvalue());
        holder.name_text.setText(item.getHtype());

        // Types 0 through 60 show the entry time and the resulting quantities under labels for the
        // kind of movement; 0 and 10 share the same labels.
        switch (item.getHtypeid()) {
            case 0:
                // The stored time is scaled by 1000 before formatting, so 1500 becomes 1500000,
                // and is printed as year-month-day hour:minute.
                holder.time_text.setText(mDateLogic.getDate(item.getAtime() * 1000, "yyyy-MM-dd HH:mm"));
                holder.num_title_text.setText("入库正品：");
                holder.old_num_title_text.setText("入库旧品：");
                break;
            case 10:
                holder.time_text.setText(mDateLogic.getDate(item.getAtime() * 1000, "yyyy-MM-dd HH:mm"));
                holder.num_title_text.setText("入库正品：");
                holder.old_num_title_text.setText("入库旧品：");
                break;
            case 20:
                holder.time_text.setText(mDateLogic.getDate(item.getAtime() * 1000, "yyyy-MM-dd HH:mm"));
                holder.num_title_text.setText("领用正品：");
                holder.old_num_title_text.setText("领用旧品：");
                break;
            case 30:
                holder.time_text.setText(mDateLogic.getDate(item.getAtime() * 1000, "yyyy-MM-dd HH:mm"));
                holder.num_title_text.setText("退还正品：");
                holder.old_num_title_text.setText("退还旧品：");
                break;
            case 40:
                holder.time_text.setText(mDateLogic.getDate(item.getAtime() * 1000, "yyyy-MM-dd HH:mm"));
                holder.num_title_text.setText("调拨正品：");
                holder.old_num_title_text.setText("调拨旧品：");
                break;
            case 60:
                holder.time_text.setText(mDateLogic.getDate(item.getAtime() * 1000, "yyyy-MM-dd HH:mm"));
                holder.num_title_text.setText("出库正品：");
                holder.old_num_title_text.setText("出库旧品：");
                break;
            // Types 70 and 80 show the task number in place of the time, and the change amounts in
            // place of the resulting quantities.
            case 70:
                holder.time_text.setText("任务单号" + item.getSerial_no());
                holder.num_title_text.setText("正品变化：");
                holder.old_num_title_text.setText("旧品变化：");
                holder.num_text.setText("" + item.getPlusminus());
                holder.old_num_text.setText("" + item.getOld_plusminus());
                break;
            case 80:
                holder.time_text.setText("任务单号" + item.getSerial_no());
                holder.num_title_text.setText("正品变化：");
                holder.old_num_title_text.setText("旧品变化：");
                holder.num_text.setText("" + item.getPlusminus());
                holder.old_num_text.setText("" + item.getOld_plusminus());
                break;
        }
    }

    private class ViewHolder{
        ImageView top_line_image;
        ImageView bottom_line_image;
        TextView time_text;
        TextView name_text;
        TextView num_title_text;
        TextView num_text;
        TextView old_num_title_text;
        TextView old_num_text;
        TextView class_text;
        TextView model_text;
        TextView unit_text;
        TextView price_text;
        TextView new_text;
        TextView old_text;
    }

}
