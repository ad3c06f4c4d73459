/*
 * Adapter that shows one row per part id in the logic's parts list. Each row shows the part's
 * name, price, serial, class and image, plus stock totals. The totals cover the house chosen in
 * the logic (0 meaning all houses). Houses count only if the current user is a team admin or a
 * keeper of that house. Row data is looked up in the logic's PartsData on every bind, so a notify
 * after the logic changes its list or house is enough to refresh.
 */
package com.obdevan.parts.query;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;

public class HouseQueryAdapter extends BaseAdapter {

    private HouseQueryActivity mActivity;
    private HouseQueryLogic mLogic;
    /**
     * At least one integer digit and exactly two decimals: 3.5 becomes 3.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.00");
    /**
     * The application object supplies team info and user info for the per-house access check in
     * onShowData.
     */
    private TeamApplication mApp;

    public HouseQueryAdapter(HouseQueryActivity activity, HouseQueryLogic logic){
        mActivity = activity;
        mLogic = logic;
        mApp = (TeamApplication) activity.getApplication();
    }

    @Override
    public int getCount() {
        // The list is read on every call, so changes made by the logic appear after
        // notifyDataSetChanged.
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
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_parts_mine_item, null);
            holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.model_text = (TextView) convertView.findViewById(R.id.model_text);
            holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
            holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
            holder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.old_num_text = (TextView) convertView.findViewById(R.id.old_num_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        onShowData(holder, position);

        return convertView;
    }

    protected void onShowData(ViewHolder holder, int position) {

        // The list holds part ids. Each id is resolved through PartsData, so the id must exist in
        // the parts map.
        int p_id = mLogic.getPartsList().get(position);
        PartsItem partsItem = mLogic.getPartsData().getPartsMap(p_id);
        holder.name_text.setText(partsItem.getName());
        holder.price_text.setText(mFormat.format(partsItem.getPrice()));
        // The class entry comes from the part's cid and supplies the text for model_text, while
        // class_text shows the serial.
        PartsCItem cItem = mLogic.getPartsData().getPartsCMap(partsItem.getCid());
        holder.class_text.setText("编号:" + partsItem.getSerial());
        holder.model_text.setText(cItem.getClass_name());
        holder.unit_text.setText("元/" + partsItem.getUnit());
        // Glide cancels any earlier load on a recycled ImageView, so a reused row does not show
        // the previous part's picture.
        displayImage(partsItem.getSpic(), holder.pic_image);
        int num = 0;
        int old_num = 0;
        for(int i = 0; i < partsItem.getPartsHListSize(); i++){
            int h_id = partsItem.getPartsHListItem(i);
            // Takes every house entry when hid is 0, otherwise only the entry whose id equals hid.
            if(mLogic.getHid() == 0 || (mLogic.getHid() == h_id && partsItem.containsPartsHList(h_id))){
                HouseItem hItem = mLogic.getPartsData().getHouseMap(h_id);
                // A team admin (is_admin == 1) sees every house. Other users see only houses whose
                // keeper list contains their user id. Example: hid 0 and counts 5 and 2 in two
                // houses, with the user keeping only the first, gives num 5.
                if(mApp.getTeamInfo().getIs_admin()==1 || hItem.containsKeeperList(mApp.getUserInfo().getUser_id())){
                    PartsHItem item = partsItem.getPartsHMap(h_id);
                    num += item.getCount();
                    old_num += item.getOld_count();
                }
            }
        }
        // Appending "" turns the int into text. Calling setText with a bare int would be read as a
        // string resource id.
        holder.num_text.setText(num + "");
        holder.old_num_text.setText(old_num + "");

    }

    protected void displayImage(String img_path, ImageView pic_image){

        // The same icon is used while loading, for a null path and on failure.
        // DiskCacheStrategy.SOURCE caches the original downloaded data rather than the resized
        // image.
        Glide.with(mActivity)
                .load(img_path)
                .placeholder(R.drawable.parts_icon)
                .fallback(R.drawable.parts_icon)
                .error(R.drawable.parts_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);

    }

    class ViewHolder {
        ImageView pic_image;
        TextView name_text, class_text, model_text, price_text, unit_text, num_text, old_num_text;
    }

}
