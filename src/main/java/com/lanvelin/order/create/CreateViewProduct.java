/*
 * Builds a product-selection field of an order form on top of the product data stored in an
 * OrderFieldItem. The constructor unpacks that data with TextLogic, lists the chosen products with
 * a delete control on each row, and wires two buttons that open product selection screens carrying
 * the current selection. A returned selection replaces the list and the map, and
 * onNotifyDataSetChanged redraws the list and recomputes and stores the total. When the form reads
 * the field, getOrderFieldItem packs the products back into the item and rewrites the fee values
 * of the shared OrderItem from that total.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.MyListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.product.ProductSData;
import com.lanvelin.product.ProductSItem;

import java.text.DecimalFormat;

import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewProduct implements CreateView {

    private TextView title_text;
    private ImageView must_image;
    private MyListView data_list;
    private ImageView line_image;
    private TextView code_text;
    private TextView select_text;
    private TextView total_text;
    private View total_layout;

    private Activity mActivity;
    private FieldItem item;

    private ViewAdapter mAdapter;
    private OrderFieldItem mItem;
    private TextLogic mText;
    /**
     * The order whose fee entries onSetFee rewrites; it is passed in, so changes are seen by
     * whoever else holds it.
     */
    private OrderItem mOrderItem;

    /**
     * "#0.##" keeps up to two decimals and drops trailing zeros, so 2.50 becomes "2.5" and 3.0
     * becomes "3"; mFormat adds a ¥ sign in front.
     */
    private final DecimalFormat mNumFormat = new DecimalFormat("#0.##");
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.##");


    public CreateViewProduct(Activity mActivity, LinearLayout layout, FieldItem item, OrderFieldItem mItem, OrderItem mOrderItem){

        this.mActivity = mActivity;
        this.item = item;
        this.mOrderItem = mOrderItem;
        // Only a newly created item gets the field id, and a passed-in item keeps whatever fid it
        // already has.
        if (mItem == null) {
            this.mItem = new OrderFieldItem();
            this.mItem.setFid(item.getFid());
        }else {
            this.mItem = mItem;
        }
        mText = new TextLogic();

        View view = View.inflate(mActivity, R.layout.include_create_product, null);
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        title_text = (TextView) view.findViewById(R.id.title_text);
        must_image = (ImageView) view.findViewById(R.id.must_image);
        data_list = (MyListView) view.findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(0));
        line_image = (ImageView) view.findViewById(R.id.line_image);
        code_text = (TextView) view.findViewById(R.id.code_text);
        select_text = (TextView) view.findViewById(R.id.select_text);
        total_text = (TextView) view.findViewById(R.id.total_text);
        total_layout = view.findViewById(R.id.total_layout);

        ViewListener listener = new ViewListener();
        code_text.setOnClickListener(listener);
        select_text.setOnClickListener(listener);

        // Must run before the adapter is attached so the list starts from the stored products;
        // onPackageProduct in getOrderFieldItem does the reverse.
        this.mItem.onUnPackageProduct(mText);
        title_text.setText(item.getFname());

        if (item.getIs_need() == 1) {
            must_image.setVisibility(View.VISIBLE);
        }else {
            must_image.setVisibility(View.GONE);
        }

        mAdapter = new ViewAdapter();
        data_list.setAdapter(mAdapter);
        onNotifyDataSetChanged();
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public boolean isCreateNeed() {
        // A required field passes only when at least one product is selected.
        return (item.getIs_need() != 1 || mItem.getProduct().getProductListSize() != 0);
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {

        // onSetFee uses the total_price that onNotifyDataSetChanged last stored, and packing does
        // not recompute it.
        mItem.onPackageProduct(mText);
        onSetFee();

        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == item.getFid()) {
            // The list and map are both cleared before refilling, because the selection screen was
            // given the full current selection and returns the complete result.
            if (resultCode == 130011) {
                ProductSData select_item = data.getParcelableExtra("select_item");
                mItem.getProduct().clearProductList();
                mItem.getProduct().clearProductMap();

                mItem.getProduct().addAllProductList(select_item.getProductList());
                mItem.getProduct().putAllProductList(select_item.getProductsMap());
                onNotifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSetLine(boolean isShowLine) {
        if (isShowLine) {
            line_image.setVisibility(View.VISIBLE);
        }else {
            line_image.setVisibility(View.GONE);
        }
    }

    /**
     * Sums getTotal over all selected products; for example, totals of 10.5 and 4 give 14.5, shown
     * as "¥14.5". The total row is hidden when show_money is 0 or the list is empty.
     */
    private void onNotifyDataSetChanged() {

        mAdapter.notifyDataSetChanged();

        double total = 0;

        for (int i = 0; i < mItem.getProduct().getProductListSize(); i++) {

            // The list holds product ids in display order, and the map resolves each id to its
            // selected entry.
            int pid = mItem.getProduct().getProductList(i);
            ProductSItem item = mItem.getProduct().getProductsMap(pid);
            total += item.getTotal();

        }
        mItem.getProduct().setTotal_price(total);

        if (item.getShow_money() != 0 && mItem.getProduct().getProductListSize() > 0) {
            total_layout.setVisibility(View.VISIBLE);
            total_text.setText(mFormat.format(total));
        }else{
            total_layout.setVisibility(View.GONE);
        }
    }

    class ViewListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            AndroidSystem.getInstance().onHideInputKeyboard(mActivity, view);

            // Both screens get the current product data and the alter_price flag as "type" under
            // the same request code, so onActivityResult handles them alike.
            switch (view.getId()){
                case R.id.code_text:
                    Intent intent = new Intent(mActivity, ProductDActivity.class);
                    intent.putExtra("select_item", mItem.getProduct());
                    intent.putExtra("type", item.getAlter_price());
                    mActivity.startActivityForResult(intent, item.getFid());
                    break;
                case R.id.select_text:
                    Intent intent1 = new Intent(mActivity, ProductCSActivity.class);
                    intent1.putExtra("select_item", mItem.getProduct());
                    intent1.putExtra("type", item.getAlter_price());
                    mActivity.startActivityForResult(intent1, item.getFid());
                    break;
            }
        }
    }

    /**
     * Runs only when the total is above 0: fees of type 1 take the product total and every other
     * fee is set to 0. With a zero total, all fees keep their previous values.
     */
    private void onSetFee(){
        if (mItem.getProduct().getTotal_price() > 0) {
            for (int i = 0; i < mOrderItem.getFeeListSize(); i++) {
                int fid = mOrderItem.getFeeListItem(i);
                FeeItem feeItem = mOrderItem.getFeeMap(fid);

                if (feeItem.getType() == 1) {
                    feeItem.setValue(mItem.getProduct().getTotal_price());
                }else {
                    feeItem.setValue(0.0);
                }
            }
        }
    }

    private class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItem.getProduct().getProductListSize();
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
        public View getView(int position, View row, ViewGroup viewGroup) {

            ViewHolder holder;
            if (row == null) {

                holder = new ViewHolder();
                row = View.inflate(mActivity, R.layout.include_task_product_item, null);

                holder.pic_image = (ImageView) row.findViewById(R.id.pic_image);
                holder.delete_layout = row.findViewById(R.id.delete_layout);
                holder.name_text = (TextView) row.findViewById(R.id.name_text);
                holder.price_layout = row.findViewById(R.id.price_layout);
                holder.price_text = (TextView) row.findViewById(R.id.price_text);
                holder.count_text = (TextView) row.findViewById(R.id.count_text);

                row.setTag(holder);

            }else {
                holder = (ViewHolder) row.getTag();
            }

            // The row position maps to a product id in the list, and the id maps to its entry in
            // the map.
            int pid = mItem.getProduct().getProductList(position);
            ProductSItem mSItem = mItem.getProduct().getProductsMap(pid);

            displayImage(holder.pic_image, mSItem.getProductItem().getSpic());
            holder.name_text.setText(mSItem.getProductItem().getName());
            holder.count_text.setText("x" + mNumFormat.format(mSItem.getCount()));
            holder.price_text.setText("￥" + mNumFormat.format(mSItem.getProductItem().getPrice()));
            // Row prices follow the same show_money rule as the total row.
            if (item.getShow_money() == 0) {
                holder.price_layout.setVisibility(View.GONE);
            }else {
                holder.price_layout.setVisibility(View.VISIBLE);
            }
            // A new listener on every bind makes a recycled row delete the product it currently
            // shows, not the one it was first made for.
            holder.delete_layout.setOnClickListener(new ItemListener(mSItem));

            return row;
        }

        private class ViewHolder{

            ImageView pic_image;
            TextView name_text;
            TextView price_text;
            TextView count_text;
            View price_layout;
            View delete_layout;
        }

        private class ItemListener implements View.OnClickListener {

            private ProductSItem mSItem;

            public ItemListener(ProductSItem item){
                this.mSItem = item;
            }

            @Override
            public void onClick(View view) {
                // Removes the product from both the list and the map by pid, then recomputes the
                // total and redraws.
                mItem.getProduct().removeProductSList(mSItem.getPid());
                mItem.getProduct().removeProductSMap(mSItem.getPid());
                onNotifyDataSetChanged();
            }
        }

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
}
