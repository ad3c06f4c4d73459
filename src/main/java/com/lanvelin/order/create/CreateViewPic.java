/*
 * Builds one picture field of an order form and keeps its chosen images in the OrderFieldItem,
 * which the grid adapter, the click listener and the result handling all read and change. Tapping
 * the add button opens a menu that either starts a multi-select picker with the field id as
 * request code or starts the camera with the field id plus 100000. Tapping a thumbnail opens a
 * full-screen viewer with the field id as request code. Results only arrive if the owning activity
 * forwards them to onActivityResult. Each change to the list ends in onNotifyDataSetChanged, which
 * updates the add button, the hint and the grid.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.picselect.PicSelectActivity;
import com.quadalix.service.R;
import com.quadalix.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.util.ArrayList;

import org.talbenor.system.AndroidSystem;

public class CreateViewPic implements CreateView {

    private TextView title_text;
    private ImageView must_image;
    private TextView hint_text;
    private ImageView add_image;
    private MyGridView pic_grid;
    private ImageView line_image;

    private BitmapLogic mBitmapLogic;
    private Activity mActivity;
    private Bitmap_Menu mBitmap_Menu;
    /**
     * Holds the image list that every part of this class reads, so the grid has no separate copy
     * to keep in step.
     */
    private OrderFieldItem mItem;
    private ViewPicAdapter mAdapter;
    /**
     * One object serves as the add-button click handler, the grid item click handler and the menu
     * callback.
     */
    private ViewPicListener listener;
    private LinearLayout.LayoutParams params;
    private FieldItem item;

    /**
     * picNumClus is the number of grid columns used to size each cell, and max_pic_num caps the
     * field at 9 images.
     */
    private final int picNumClus = 4;
    private final int max_pic_num = 9;

    public CreateViewPic(Activity mActivity, LinearLayout layout, FieldItem item, OrderFieldItem mItem){
        this.item = item;
        this.mActivity = mActivity;
        // In both branches the fid is overwritten with the field's id further down, so a passed-in
        // item is always relabelled.
        if (mItem == null) {
            this.mItem = new OrderFieldItem();
        }else {
            this.mItem = mItem;
        }

        View view = View.inflate(mActivity, R.layout.include_create_pic, null);
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        title_text = (TextView) view.findViewById(R.id.title_text);
        must_image = (ImageView) view.findViewById(R.id.must_image);
        hint_text = (TextView) view.findViewById(R.id.hint_text);

        add_image = (ImageView) view.findViewById(R.id.add_image);
        pic_grid = (MyGridView) view.findViewById(R.id.pic_grid);
        // A transparent selector stops the grid from drawing a pressed highlight over thumbnails.
        pic_grid.setSelector(new ColorDrawable(0));
        line_image = (ImageView) view.findViewById(R.id.line_image);

        // Cell side = (screen width − 2 × pic_left_margin − 3 × pic_pacing) / 4; for example,
        // width 1080, margin 30 and pacing 10 give (1080 − 60 − 30) / 4 = 247.5, which becomes 247
        // px.
        float pic_data_image = (mActivity.getResources().getDisplayMetrics().widthPixels
                - mActivity.getResources().getDimension(R.dimen.pic_left_margin)
                - mActivity.getResources().getDimension(R.dimen.pic_left_margin)
                - mActivity.getResources().getDimension(R.dimen.pic_pacing) * (float)(picNumClus - 1)) / (float)picNumClus ;

        params = new LinearLayout.LayoutParams((int) pic_data_image,
                (int) pic_data_image);

        listener = new ViewPicListener();
        add_image.setOnClickListener(listener);
        pic_grid.setOnItemClickListener(listener);

        // The menu reports choices back through the listener's onMenuItemClick, where position 0
        // is the picker and position 1 is the camera.
        mBitmap_Menu = new Bitmap_Menu(mActivity, view, listener);
        mBitmapLogic = new BitmapLogic();

        this.mItem.setFid(item.getFid());
        title_text.setText(item.getFname());

        if (item.getIs_need() == 1) {
            must_image.setVisibility(View.VISIBLE);
        }else {
            must_image.setVisibility(View.GONE);
        }

        mAdapter = new ViewPicAdapter();
        pic_grid.setAdapter(mAdapter);

        // Runs once at build time so that preloaded images appear and the add button and hint
        // match the starting count.
        onNotifyDataSetChanged();
    }

    private void onNotifyDataSetChanged() {
        // With 8 images the add button stays visible, and at 9 it is hidden, so no more can be
        // added from here.
        if (mItem.getImageListSize() < max_pic_num) {
            add_image.setVisibility(View.VISIBLE);
        }else {
            add_image.setVisibility(View.GONE);
        }

        if (mItem.getImageListSize() == 0) {
            hint_text.setVisibility(View.VISIBLE);
        }else {
            hint_text.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public boolean isCreateNeed() {
        // Passes when the field is optional, or when it holds at least one image.
        return (item.getIs_need() != 1 || mItem.getImageListSize() != 0);
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {

        // Calls onShowImageList on the item with a fixed base address each time the form reads
        // this field, then returns the same instance rather than a copy.
        mItem.onShowImageList("https://files.example/");

        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    @Override
    public void onSetLine(boolean isShowLine) {
        if (isShowLine) {
            line_image.setVisibility(View.VISIBLE);
        }else {
            line_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker and the viewer are both started with the bare field id, so their results
        // share this branch and are told apart by resultCode.
        if (requestCode == item.getFid()) {
            // Each returned path becomes an item with image_type 1, which getView uses to load
            // from the path instead of from small_pic_url.
            if (resultCode == PicSelectActivity.result_code && data != null) {
                ArrayList<String> imageList = data.getStringArrayListExtra(PicSelectActivity.Key_SelectedPicUrls);
                if (imageList != null) {
                    for (int i = 0; i < imageList.size(); i++) {
                        ImageUrlItem item = new ImageUrlItem();
                        item.setPath(imageList.get(i));
                        item.setImage_type(1);
                        mItem.addImageList(item);
                    }
                }

                onNotifyDataSetChanged();
            } else if (resultCode == 1003) {
                if (data != null) {
                    PicData picData = data.getParcelableExtra("picData");
                    mItem.clearImageList();
                    mItem.addAllImageList(picData.getImageUrls());
                    onNotifyDataSetChanged();
                }
            } else if (resultCode == 12026) {

                String path = data.getStringExtra("path");
                String small_path = data.getStringExtra("small_path");
                int width = data.getIntExtra("width", 0);
                int height = data.getIntExtra("height", 0);
                ImageUrlItem item = new ImageUrlItem();
                item.setSmall_pic_url(small_path);
                item.setBig_pic_url(path);
                item.setWidth(width);
                item.setHeight(height);
                mItem.addImageList(item);
                onNotifyDataSetChanged();
            }
        }else if (requestCode == item.getFid() + 100000){
            // Camera results use the field id offset by 100000
            if (resultCode == 130004){

                String[] strings = data.getStringArrayExtra("paths");
                // Index 0 is taken as the small image and index 1 as the big one, so a result with
                // fewer than two paths is ignored.
                if (strings != null && strings.length >= 2) {

                    int width = data.getIntExtra("width", 0);
                    int height = data.getIntExtra("height", 0);
                    ImageUrlItem item = new ImageUrlItem();
                    item.setSmall_pic_url(strings[0]);
                    item.setBig_pic_url(strings[1]);
                    item.setWidth(width);
                    item.setHeight(height);
                    mItem.addImageList(item);
                    onNotifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reads straight from mItem, so calling notifyDataSetChanged after changing the list is enough
     * to redraw.
     */
    private class ViewPicAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mItem.getImageListSize();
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
        public View getView(int position, View row, ViewGroup viewGroup) {

            ViewHolder holder;
            // New rows get the computed square size once; recycled rows already carry it through
            // their ViewHolder.
            if (row == null) {
                holder = new ViewHolder();
                row = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
                holder.picImg = (ImageView) row
                        .findViewById(R.id.pic_data_image);
                holder.picImg.setLayoutParams(params);

                row.setTag(holder);
            }else {
                holder = (ViewHolder) row.getTag();
            }

            ImageUrlItem item = mItem.getImageListItem(position);
            String pic_path;
            // Items added from the picker show their path, and all other items show their
            // small_pic_url.
            if (item.getImage_type() == 1) {
                pic_path = item.getPath();
            }else {
                pic_path = item.getSmall_pic_url();
            }

            displayImage(holder.picImg, pic_path);

            return row;
        }

        private class ViewHolder{

            ImageView picImg;
        }

        /**
         * The same default drawable is shown while loading, for a null path and on failure, and
         * SOURCE caching stores the original download.
         */
        private void displayImage(ImageView imageView, String imagePath) {
            Glide.with(mActivity)
                    .load(imagePath)
                    .placeholder(R.drawable.pic_down_default)
                    .fallback(R.drawable.pic_down_default)
                    .error(R.drawable.pic_down_default)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }

    class ViewPicListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnMenuItemClickListener{

        @Override
        public void onClick(View view) {
            // Only add_image is registered with this handler, so other ids fall through with no
            // action.
            switch (view.getId()) {
                case R.id.add_image:
                    AndroidSystem.getInstance().onHideInputKeyboard(mActivity, view);
                    mBitmap_Menu.showMenu("");
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The viewer receives the whole list and the tapped index along with the "add" flag;
            // its reply comes back as result code 1003 under the field id.
            Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
            PicData picData = new PicData();
            picData.setImageUrls(mItem.getImageList());
            picData.setIndex(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("picData", picData);
            intent.putExtra("add", true);
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, item.getFid());
        }

        @Override
        public void onMenuItemClick(String tag, int position) {
            if (position == 0) {
                // The picker may return at most the free slots; for example, with 3 images it
                // allows 6 more.
                mBitmapLogic.takePicMultiselect(mActivity, max_pic_num - mItem.getImageListSize(), item.getFid());
            }else if (position == 1) {
                // The 100000 offset lets onActivityResult tell camera results apart from picker
                // and viewer results for the same field.
                mBitmapLogic.takePhoto(mActivity, (item.getFid() + 100000), false);
            }
        }
    }

}
