/*
 * Feeds the main parts list. The row count and order come from the logic's filtered id list, and
 * each id is resolved to a PartsItem through the shared PartsData. The logic rebuilds that list in
 * place and then has the activity notify this adapter, so the adapter keeps no copy of its own.
 */
package com.obdevan.parts.input;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsItem;

import java.text.DecimalFormat;

public class PartsInputAdapter extends BaseAdapter{

    private PartsInputActivity mActivity;
    private PartsInputLogic mLogic;
    /**
     * Two fixed decimals after the currency sign; for example, 12.5 becomes ￥12.50 and 0.5 becomes
     * ￥0.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
    public PartsInputAdapter(
            PartsInputActivity mActivity, PartsInputLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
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
        View view;
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_house_parts_item, null);
            mHolder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
            mHolder.name_text = (TextView) view.findViewById(R.id.name_text);
            mHolder.price_text = (TextView) view.findViewById(R.id.price_text);
            mHolder.serial_text = (TextView) view.findViewById(R.id.serial_text);
            // The count area of the row is hidden once, when the row is created, and recycled rows
            // keep it hidden.
            view.findViewById(R.id.count_layout).setVisibility(View.GONE);

            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        // position indexes the filtered id list, and the id is the key into the parts map.
        int pid = mLogic.getPartsList().get(position);
        PartsItem item = mLogic.getPartsData().getPartsMap(pid);

        mHolder.name_text.setText(item.getName());
        mHolder.price_text.setText(mFormat.format(item.getPrice()));
        mHolder.serial_text.setText(item.getSerial());

        displayImage(item.getSpic(), mHolder.pic_image);

        return view;
    }

    protected void displayImage(String url, ImageView pic_image){
        // The parts icon is shown while loading, for a null url and on failure; SOURCE keeps the
        // downloaded original data in Glide's disk cache.
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.parts_icon)
                .fallback(R.drawable.parts_icon)
                .error(R.drawable.parts_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

    /**
     * Holds the row's child views as the view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView pic_image;
        TextView name_text;
        TextView price_text;
        TextView serial_text;

    }
}
