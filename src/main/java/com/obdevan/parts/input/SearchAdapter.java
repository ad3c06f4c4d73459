/*
 * Feeds the search result list the same way PartsInputAdapter feeds the main list, but over the
 * logic's mSearchList, which onSearchList rebuilds on each text change before this adapter is
 * notified. Rows use the same layout and number format, but the third text line shows the part's
 * model instead of its serial.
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

public class SearchAdapter extends BaseAdapter{

    private PartsInputActivity mActivity;
    private PartsInputLogic mLogic;
    /**
     * Same pattern as the main list; for example, 3 becomes ￥3.00.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
    public SearchAdapter(
            PartsInputActivity mActivity, PartsInputLogic mLogic) {
        super();
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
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
        ViewHolder mHolder;
        View view;
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_house_parts_item, null);
            mHolder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
            mHolder.name_text = (TextView) view.findViewById(R.id.name_text);
            mHolder.price_text = (TextView) view.findViewById(R.id.price_text);
            mHolder.serial_text = (TextView) view.findViewById(R.id.serial_text);
            // Hidden once per new row, and recycled rows keep that state.
            view.findViewById(R.id.count_layout).setVisibility(View.GONE);
            view.setTag(mHolder);
        }else{
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        // Search positions map straight into mSearchList, with no header offset.
        int id = mLogic.getSearchList().get(position);
        PartsItem item = mLogic.getPartsData().getPartsMap(id);

        mHolder.name_text.setText(item.getName());
        mHolder.price_text.setText(mFormat.format(item.getPrice()));
        mHolder.serial_text.setText(item.getModel());
        displayImage(item.getSpic(), mHolder.pic_image);

        return view;
    }

    protected void displayImage(String url, ImageView pic_image){
        // The placeholder, the fallback for a null url and the error image are all the parts icon;
        // SOURCE keeps the original download in Glide's disk cache.
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.parts_icon)
                .fallback(R.drawable.parts_icon)
                .error(R.drawable.parts_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

    /**
     * Cached child views, stored as the row's tag.
     */
    class ViewHolder{
        ImageView pic_image;
        TextView name_text;
        TextView price_text;
        TextView serial_text;
    }


}
