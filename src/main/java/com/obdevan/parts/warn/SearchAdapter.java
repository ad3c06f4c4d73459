/*
 * Backs the keyword search list. Row 0 is a header with over-limit and under-limit tabs that show
 * the result counts, and each later row shows one part from PartsWarnLogic's search list. All data
 * is read from the logic object at bind time, so the adapter keeps no list of its own. A tab click
 * calls onShowSearchType, which swaps the shown results and asks the activity to refresh.
 */
package com.obdevan.parts.warn;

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

public class SearchAdapter extends BaseAdapter {

    /**
     * Formats prices with a fixed currency prefix and always two decimals, so 3.5 becomes the
     * prefix plus 3.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("\uffe5#0.00");

    private PartsWarnActivity mActivity;
    private PartsWarnLogic mLogic;

    public SearchAdapter(PartsWarnActivity activity , PartsWarnLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty result still gives a count of 1.
        return mLogic.getSearchList().size() + 1;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0) and every other position is type 1. With two view
        // types, the list only hands back a recycled view of the same type, so the holder read
        // from getTag has the fields that type filled.
        if(position != 0){
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type){
                case 0:
                    convertView = View.inflate(mActivity, R.layout.include_parts_warn_select, null);
                    holder.top_layout = convertView.findViewById(R.id.top_layout);
                    holder.up_layout = convertView.findViewById(R.id.up_layout);
                    holder.up_text = (TextView) convertView.findViewById(R.id.up_text);
                    holder.up_image = (ImageView) convertView.findViewById(R.id.up_image);
                    holder.down_layout = convertView.findViewById(R.id.down_layout);
                    holder.down_text = (TextView) convertView.findViewById(R.id.down_text);
                    holder.down_image = (ImageView) convertView.findViewById(R.id.down_image);
                    holder.up_text.getPaint().setFakeBoldText(true);
                    holder.down_text.getPaint().setFakeBoldText(true);
                    break;
                case 1:
                    convertView = View.inflate(mActivity, R.layout.list_house_parts_warn_item, null);
                    holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
                    holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                    holder.model_text = (TextView) convertView.findViewById(R.id.model_text);
                    holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
                    holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
                    holder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
                    holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
                    holder.warn_title_text = (TextView) convertView.findViewById(R.id.warn_title_text);
                    holder.warn_text = (TextView) convertView.findViewById(R.id.warn_text);
                    break;
            }
            // The holder is stored on the view so that a reused row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type){
            case 0:
                onShowTopView(holder);
                break;
            default:
                // The position is shifted by one because the header takes row 0.
                onShowData(holder, position - 1);
                break;
        }

        return convertView;
    }

    private void onShowTopView(ViewHolder holder) {
        // The header collapses when no search is active, but its row still exists.
        if(!mLogic.isSearch()){
            holder.top_layout.setVisibility(View.GONE);
        } else {
            holder.top_layout.setVisibility(View.VISIBLE);
            // Both marks are hidden first so that only the selected tab's mark shows. A
            // search_type other than 0 or 1 shows neither.
            holder.up_image.setVisibility(View.GONE);
            holder.down_image.setVisibility(View.GONE);
            switch (mLogic.getSearch_type()){
                case 0:
                    holder.up_image.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.down_image.setVisibility(View.VISIBLE);
                    break;
            }

            holder.up_text.setText(mLogic.getSUpPartsList().size() + "");
            holder.down_text.setText(mLogic.getSDownPartsList().size() + "");

            // A new listener is attached on each bind; it only dispatches by view id.
            InfoListener listener = new InfoListener();
            holder.up_layout.setOnClickListener(listener);
            holder.down_layout.setOnClickListener(listener);
        }
    }

    protected void onShowData(ViewHolder holder, int position) {
        int key = mLogic.getSearchList().get(position);
        PartsItem item = mLogic.getPartsData().getPartsMap(key);
        holder.name_text.setText(item.getName());
        holder.model_text.setText(item.getModel());
        holder.price_text.setText(mFormat.format(item.getPrice()));

        PartsCItem cItem = mLogic.getPartsData().getPartsCMap(item.getCid());

        holder.class_text.setText("编号:" + item.getSerial());
        holder.model_text.setText(cItem.getClass_name());
        holder.unit_text.setText("元/" + item.getUnit());

        String url = item.getSpic();
        displayImage(url, holder.pic_image);

        // The count uses the logic's current warehouse filter, the same one used when the results
        // were split.
        int count = mLogic.getCount(item);
        holder.num_text.setText(count + "");
        // The over-limit tab shows how far the count is above the upper limit, so up 10 with count
        // 14 shows 4. The other tab shows the shortfall, so down 5 with count 2 shows 3.
        if(mLogic.getSearch_type() == 0){
            holder.warn_title_text.setText("超出数量");
            holder.warn_text.setText((count - item.getUp()) + "");
        } else {
            holder.warn_title_text.setText("短缺数量");
            holder.warn_text.setText((item.getDown() - count) + "");
        }
    }

    protected void displayImage(String url , ImageView image){
        // The same parts icon serves as placeholder, as fallback for a null url and as error
        // image. DiskCacheStrategy.SOURCE keeps the downloaded source data in the disk cache.
        Glide.with( mActivity )
                .load( url )
                .placeholder(R.drawable.parts_icon)
                .fallback(R.drawable.parts_icon)
                .error(R.drawable.parts_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
    }

    /**
     * Holds views for either row type; the fields of the other type stay null, which works because
     * holders are only reused within their own type.
     */
    class ViewHolder {
        private View top_layout;
        private ImageView up_image;
        private TextView  up_text;
        private View up_layout;

        private View down_layout;
        private TextView  down_text;
        private ImageView down_image;

        private ImageView pic_image;
        private TextView name_text;
        private TextView model_text;
        private TextView class_text;
        private TextView price_text;
        private TextView unit_text;
        private TextView num_text;
        private TextView warn_title_text;
        private TextView warn_text;
    }

    /**
     * Maps the up tab to search type 0 and the down tab to search type 1; other ids do nothing.
     */
    class InfoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.up_layout:
                    mLogic.onShowSearchType(0);
                    break;
                case R.id.down_layout:
                    mLogic.onShowSearchType(1);
                    break;
            }
        }
    }

}
