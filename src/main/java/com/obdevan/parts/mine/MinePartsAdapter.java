/*
 * Renders each part id from the logic's filtered list as a row showing picture, name, serial
 * number, category, price with unit, and new and old counts. Rows reuse views through a ViewHolder
 * stored in the view tag. Part data is read from the shared PartsData maps, and the category comes
 * from the part's cid. Images load through Glide with a fixed placeholder.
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

public class MinePartsAdapter extends BaseAdapter {

    private MinePartsActivity mActivity;
    private MinePartsLogic mLogic;
    /**
     * Always prints two decimals and at least one integer digit, for example 5 gives "5.00" and
     * 12.5 gives "12.50".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.00");

    public MinePartsAdapter(MinePartsActivity mActivity, MinePartsLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
        // mPartsList is cleared and refilled in place by MinePartsLogic.onShowList before notify,
        // so this count always matches the current filter.
        return mLogic.getPartsList().size();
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
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_parts_mine_item, null);
            mHolder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
            mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            mHolder.model_text = (TextView) convertView.findViewById(R.id.model_text);
            mHolder.class_text = (TextView) convertView.findViewById(R.id.class_text);
            mHolder.price_text = (TextView) convertView.findViewById(R.id.price_text);
            mHolder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
            mHolder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            mHolder.old_num_text = (TextView) convertView.findViewById(R.id.old_num_text);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        onShowData(mHolder, position);
        return convertView;
    }

    /**
     * The position indexes the filtered pid list, and the pid then indexes the PartsData map. The
     * row's category text comes from the PartsCItem looked up by the item's cid.
     */
    protected void onShowData(ViewHolder mHolder, int position) {
        int pid = mLogic.getPartsList().get(position);
        PartsItem mItem = mLogic.getPartsData().getPartsMap(pid);
        mHolder.name_text.setText(mItem.getName());
        mHolder.model_text.setText(mItem.getModel());
        mHolder.price_text.setText(mFormat.format(mItem.getPrice()));

        PartsCItem cItem = mLogic.getPartsData().getPartsCMap(mItem.getCid());
        mHolder.class_text.setText("编号:" + mItem.getSerial());
        mHolder.model_text.setText(cItem.getClass_name());
        mHolder.unit_text.setText("元/" + mItem.getUnit());
        displayImage(mItem.getSpic(), mHolder.pic_image);
        // Counts are shown as raw integers, so zero or negative (overdraft) values appear as they
        // are.
        mHolder.num_text.setText("" + mItem.getMineParts().getCount());
        mHolder.old_num_text.setText("" + mItem.getMineParts().getOld_count());
    }

    /**
     * parts_icon is shown while loading, when the uri is null and when loading fails. SOURCE
     * caches the original downloaded data on disk.
     */
    protected void displayImage(String uri, ImageView pic_image) {
        Glide.with(mActivity).load(uri).
                placeholder(R.drawable.parts_icon).
                fallback(R.drawable.parts_icon).
                error(R.drawable.parts_icon).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(pic_image);
    }

    /**
     * Created once per inflated row and kept in the view's tag so findViewById runs only on
     * inflation.
     */
    class ViewHolder {
        ImageView pic_image;
        TextView name_text, model_text, class_text, price_text, unit_text, num_text, old_num_text;
    }
}
