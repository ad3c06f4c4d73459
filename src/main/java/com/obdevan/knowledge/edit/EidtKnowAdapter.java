/*
 * Builds the settings list. Row 0 is a header holding the module name field, a keeper grid driven
 * by KeeperAdapter, and two pairs of options for upload rights and visibility. When the logic's
 * isUser flag is set, each chosen viewer follows as one staff row. Both row kinds keep a view
 * holder in the view tag, and getItemViewType keeps the two layouts apart so a recycled view
 * always comes back with the matching holder. Option clicks, grid taps and name edits all go
 * through one InfoListener into EidtKnowLogic, which changes the item and asks the activity to
 * redraw this adapter.
 */
package com.obdevan.knowledge.edit;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class EidtKnowAdapter extends BaseAdapter{

    private final int type_count = 2;
    private final int title_type = 0;
    private final int item_type = 1;

    private TeamApplication mApp;
    private EidtKnowActivity mActivity;
    private EidtKnowLogic mLogic;

    private KeeperAdapter mAdapter;
    private InfoListener listener;

    public EidtKnowAdapter(EidtKnowActivity activity, EidtKnowLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
        this.mApp = (TeamApplication) activity.getApplication();
        listener = new InfoListener();
        mAdapter = new KeeperAdapter(activity, logic);
    }

    @Override
    public int getCount() {
        // One header row plus one row per chosen viewer, but only when isUser is true. With isUser
        // set and 3 users this gives 4 rows; with isUser false it gives 1 row whatever the list
        // holds.
        int count = 1;

        if(mLogic.isUser()){
            count += mLogic.getClassItem().getUserListSize();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // These two types must stay within getViewTypeCount so the ListView recycles a header view
        // only as a header.
        if (position == 0) {
            return title_type;
        }

        return item_type;
    }

    @Override
    public int getViewTypeCount() {
        return type_count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder mViewHolder;
        View view;

        // The grid adapter, item listener and TextWatcher are attached only when a header is
        // inflated, so a recycled header does not collect a second TextWatcher.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            switch (type) {
                case title_type:
                    view = View.inflate(mActivity, R.layout.list_folder_create_title, null);
                    mViewHolder.name_edit = (EditText) view.findViewById(R.id.name_edit);
                    mViewHolder.keeper_grid = (GridView) view.findViewById(R.id.keeper_grid);
                    mViewHolder.update_all_layout = (FrameLayout) view.findViewById(R.id.update_all_layout);
                    mViewHolder.update_all_text = (TextView) view.findViewById(R.id.update_all_text);
                    mViewHolder.update_all_image = (ImageView) view.findViewById(R.id.update_all_image);
                    mViewHolder.update_keeper_layout = (FrameLayout) view.findViewById(R.id.update_keeper_layout);
                    mViewHolder.update_keeper_text = (TextView) view.findViewById(R.id.update_keeper_text);
                    mViewHolder.update_keeper_image = (ImageView) view.findViewById(R.id.update_keeper_image);
                    mViewHolder.see_all_layout = (FrameLayout) view.findViewById(R.id.see_all_layout);
                    mViewHolder.see_all_image = (ImageView) view.findViewById(R.id.see_all_image);
                    mViewHolder.see_all_text = (TextView) view.findViewById(R.id.see_all_text);
                    mViewHolder.see_user_layout = (FrameLayout) view.findViewById(R.id.see_user_layout);
                    mViewHolder.see_user_image = (ImageView) view.findViewById(R.id.see_user_image);
                    mViewHolder.see_user_text = (TextView) view.findViewById(R.id.see_user_text);

                    mViewHolder.keeper_grid.setSelector(new ColorDrawable(0));
                    mViewHolder.keeper_grid.setAdapter(mAdapter);
                    mViewHolder.keeper_grid.setOnItemClickListener(listener);
                    mViewHolder.name_edit.addTextChangedListener(listener);
                    break;
                default:
                    view = View.inflate(mActivity, R.layout.list_depart_item, null);
                    mViewHolder.item_pic_image = (ImageView)view.findViewById(R.id.item_pic_image);
                    mViewHolder.item_name_text = (TextView)view.findViewById(R.id.item_name_text);
                    mViewHolder.item_position_text = (TextView)view.findViewById(R.id.item_position_text);
                    break;
            }
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder)view.getTag();
        }

        switch (type) {
            case title_type:
                onShowTitle(mViewHolder);
                break;
            default:
                // The header takes position 0, so positions shift by one: position 1 shows user
                // list index 0.
                onShowUser(mViewHolder, position - 1);
                break;
        }

        return view;
    }

    protected void onShowTitle(ViewHolder mViewHolder){
        // Setting the text fires the TextWatcher, which writes the same name back into the item
        // through onTextChanaged.
        mViewHolder.name_edit.setText(mLogic.getClassItem().getCname());
        // The keeper grid is refreshed on every header draw, so keeper changes show whenever the
        // activity notifies this adapter.
        mAdapter.notifyDataSetChanged();
        int color_21 = mActivity.getResources().getColor(R.color.text_212121);
        int color_ff = mActivity.getResources().getColor(R.color.text_129cff);
        // Upload type 1, which onUpdate(true) sets from the update_keeper_layout click, highlights
        // that option in the 129cff colour and shows its image. Any other value highlights the
        // update_all option instead.
        if(mLogic.getClassItem().getUpload_type() == 1){
            mViewHolder.update_all_text.setTextColor(color_21);
            mViewHolder.update_all_image.setVisibility(View.GONE);
            mViewHolder.update_keeper_text.setTextColor(color_ff);
            mViewHolder.update_keeper_image.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.update_all_text.setTextColor(color_ff);
            mViewHolder.update_all_image.setVisibility(View.VISIBLE);
            mViewHolder.update_keeper_text.setTextColor(color_21);
            mViewHolder.update_keeper_image.setVisibility(View.GONE);
        }

        // The visibility pair mirrors isUser. When it is set, the member label also carries the
        // chosen count, so 5 users gives "指定成员 5 人".
        if(mLogic.isUser()){
            mViewHolder.see_all_image.setVisibility(View.GONE);
            mViewHolder.see_all_text.setTextColor(color_21);
            mViewHolder.see_user_image.setVisibility(View.VISIBLE);
            mViewHolder.see_user_text.setTextColor(color_ff);
            mViewHolder.see_user_text.setText("指定成员 " + mLogic.getClassItem().getUserListSize() + " 人");
        }else {
            mViewHolder.see_all_image.setVisibility(View.VISIBLE);
            mViewHolder.see_all_text.setTextColor(color_ff);
            mViewHolder.see_user_image.setVisibility(View.GONE);
            mViewHolder.see_user_text.setTextColor(color_21);
            mViewHolder.see_user_text.setText("指定成员");
        }
        // Reattached on every draw with the same InfoListener instance, so this only replaces the
        // existing listener.
        mViewHolder.update_all_layout.setOnClickListener(listener);
        mViewHolder.update_keeper_layout.setOnClickListener(listener);
        mViewHolder.see_all_layout.setOnClickListener(listener);
        mViewHolder.see_user_layout.setOnClickListener(listener);
    }

    private void onShowUser(ViewHolder mViewHolder, int position){
        // The item stores only user ids; name, job and avatar url come from the application's
        // staff map.
        int user_id = mLogic.getClassItem().getUserListItem(position);
        StaffItem staffItem = mApp.getDepartData().getStaffMap(user_id);
        // Made visible on every bind so the position line always shows on these rows.
        mViewHolder.item_position_text.setVisibility(View.VISIBLE);
        mViewHolder.item_name_text.setText(staffItem.getUname());
        mViewHolder.item_position_text.setText(staffItem.getJob());
        displayImage(mViewHolder.item_pic_image, staffItem.getSurl());
    }

    /**
     * Glide shows the default head image while loading, on a load error and when the url is null.
     * It caches the source image on disk and rounds the corners.
     */
    private void displayImage(ImageView item_pic_image, String url){
        Glide.with(mActivity).load(url)
                .fallback(R.drawable.user_head_default)
                .placeholder(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * One holder type serves both layouts. Header rows fill the option, name and grid fields, user
     * rows fill only the three item_ fields, and the fields a layout does not use stay null.
     */
    class ViewHolder{

        FrameLayout update_all_layout;
        TextView update_all_text;
        ImageView update_all_image;
        FrameLayout update_keeper_layout;
        TextView update_keeper_text;
        ImageView update_keeper_image;

        FrameLayout see_all_layout;
        TextView see_all_text;
        ImageView see_all_image;
        FrameLayout see_user_layout;
        TextView see_user_text;
        ImageView see_user_image;

        EditText name_edit;
        GridView keeper_grid;

        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
    }

    /**
     * One instance is shared by every header view, and each callback only forwards to the logic.
     */
    class InfoListener implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_all_layout:
                    mLogic.onUpdate(false);
                    break;
                case R.id.update_keeper_layout:
                    mLogic.onUpdate(true);
                    break;
                case R.id.see_all_layout:
                    mLogic.onSetUser(false);
                    break;
                case R.id.see_user_layout:
                    mLogic.onSetUser(true);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Every grid tap is forwarded; the logic acts only on the trailing add cell.
            mLogic.onAddKeeper(position);
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Each change stores the field's full current text as the module name, so the item
            // always holds what the field shows.
            mLogic.onTextChanaged(arg0.toString());
        }
    }
}
