/*
 * Lists parts found by a search, one row per entry of the logic's search list of part ids. getView
 * inflates a row layout only when no recycled view is offered, and caches the row's child views in
 * a ViewHolder stored as the view tag. onShowData then fills the row from the PartsItem looked up
 * by id and from the PartsCItem looked up by that item's cid. Images load through Glide, with the
 * same icon shown while loading, for a null address and after a failure.
 */
package com.obdevan.parts.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsItem;

import java.text.DecimalFormat;

/**
 * @brief 我的部件查询适配器
 *
 */
public class MinePartsSearchAdapter extends BaseAdapter {

    /**
     * The activity is the context used both for inflating rows and for Glide requests.
     */
    private MinePartsActivity mActivity;
    private MinePartsLogic mLogic;
    /**
     * Keeps two fixed decimals and at least one integer digit, so 3 shows as 3.00 and 0.5 as 0.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.00");

    public MinePartsSearchAdapter(MinePartsActivity activity, MinePartsLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
    }

    @Override
    public int getCount() {
        // The row count follows the logic's search list, so the adapter has to be notified after
        // that list changes before rows past its new end are drawn.
        return mLogic.getSearchList().size();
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

        View view = null;
        ViewHolder holder = null;

        // A recycled convertView already carries its ViewHolder in its tag, so findViewById runs
        // once per inflated row rather than on every scroll.
        if(convertView == null){
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_parts_mine_item, null);
            holder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
            holder.name_text = (TextView) view.findViewById(R.id.name_text);
            holder.model_text = (TextView) view.findViewById(R.id.model_text);
            holder.class_text = (TextView) view.findViewById(R.id.class_text);
            holder.price_text = (TextView) view.findViewById(R.id.price_text);
            holder.unit_text = (TextView) view.findViewById(R.id.unit_text);
            holder.num_text = (TextView) view.findViewById(R.id.num_text);
            holder.old_num_text = (TextView) view.findViewById(R.id.old_num_text);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        onShowData(holder, position);

        return view;
    }

    protected void onShowData(ViewHolder holder, int position){
        // The search list holds part ids, not positions, and each id keys the PartsItem map.
        int id = mLogic.getSearchList().get(position);

        PartsItem item = mLogic.getPartsData().getPartsMap(id);
        holder.name_text.setText(item.getName());
        holder.model_text.setText(item.getModel());

        holder.price_text.setText(mFormat.format(item.getPrice()));

        // The class entry is found through the part's cid rather than stored on the part.
        PartsCItem cItem =  mLogic.getPartsData().getPartsCMap(item.getCid());

        holder.class_text.setText("编号:" + item.getSerial());
        holder.model_text.setText(cItem.getClass_name());
        // The unit is appended after the currency word, so a unit of box gives 元/box.
        holder.unit_text.setText("元/" + item.getUnit());

        this.displayImage(item.getSpic(), holder.pic_image);

        // Both counts come from the part's mine record and are turned into text by concatenation.
        holder.num_text.setText("" + item.getMineParts().getCount());
        holder.old_num_text.setText("" + item.getMineParts().getOld_count());
    }

    protected void displayImage(String uri, ImageView image) {
        // 加载网络图片
        Glide.with(mActivity).load(uri).placeholder(R.drawable.parts_icon) // 在加载中设置显示的图片
                .fallback(R.drawable.parts_icon) // 在地址为空时设置显示的图片
                .error(R.drawable.parts_icon) // 在加载失败后设置显示的图片
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
    }

    /**
     * Holds a row's child views so that reused rows skip the lookups.
     */
    class ViewHolder {
        ImageView pic_image;
        TextView name_text;
        TextView class_text;
        TextView model_text;
        TextView price_text;
        TextView unit_text;
        TextView num_text;
        TextView old_num_text;
    }

}
