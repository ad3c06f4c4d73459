/*
 * Adapter that lists the products of an OrderFieldItem with image, name, quantity and unit price.
 * Prices hide when the FieldItem's show_money is 0, and delete buttons show only in edit mode. A
 * delete removes the row's id from the product list, zeroes that item, and recomputes the stored
 * total from the remaining items. It then refreshes the caller's total views, repackages the
 * field, and sends an order update built by OrderPackage through the application's TCP manager.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.product.ProductSItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ProductAdapter extends BaseAdapter {

    /**
     * Up to two decimals with trailing zeros dropped; for example 2.0 becomes "2", 12.5 stays
     * "12.5" and 3.456 becomes "3.46".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.##");

    private OrderFieldItem mItem;
    private FieldItem item;

    private Activity mActivity;

    private TextLogic mText;
    private TeamApplication mApp;
    private OrderPackage mPackage;
    private OrderItem mOrderItem;
    /**
     * These total views belong to the hosting screen and are updated here after a delete.
     */
    private TextView total_text;
    private View total_layout;
    private boolean isEdit;

    public ProductAdapter(Activity activity, OrderItem oItem, FieldItem item, OrderFieldItem mItem,
                          View total_layout, TextView total_text, boolean isEdit) {

        this.mActivity = activity;
        this.mOrderItem = oItem;
        this.mItem = mItem;
        this.item = item;
        this.total_text = total_text;
        this.total_layout = total_layout;
        this.isEdit = isEdit;

        // Requires the Activity's Application to be a TeamApplication, otherwise the cast throws
        // ClassCastException.
        this.mApp = (TeamApplication) activity.getApplication();
        this.mPackage = OrderPackage.getInstance(mApp);
        this.mText = TextLogic.getInstance();
    }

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
    public View getView(int position, View item_view, ViewGroup parent) {

        ViewHolder uHolder;
        if (item_view == null) {
            uHolder = new ViewHolder();
            item_view = View.inflate(mActivity, R.layout.include_task_product_item, null);

            uHolder.pic_image = (ImageView)item_view.findViewById(R.id.pic_image);
            uHolder.delete_layout = item_view.findViewById(R.id.delete_layout);
            uHolder.name_text = (TextView)item_view.findViewById(R.id.name_text);
            uHolder.price_layout = item_view.findViewById(R.id.price_layout);
            uHolder.price_text = (TextView)item_view.findViewById(R.id.price_text);
            uHolder.count_text = (TextView) item_view.findViewById(R.id.count_text);

            item_view.setTag(uHolder);
        } else {
            uHolder = (ViewHolder)item_view.getTag();
        }

        int id = mItem.getProduct().getProductList(position);
        ProductSItem dItem = mItem.getProduct().getProductsMap(id);

        displayImage(uHolder.pic_image, dItem.getProductItem().getSpic());

        uHolder.name_text.setText(dItem.getProductItem().getName());
        uHolder.count_text.setText("x" + mFormat.format(dItem.getCount()));
        // Shows the unit price, not quantity times price.
        uHolder.price_text.setText("￥" + mFormat.format(dItem.getProductItem().getPrice()));

        // Visibility is set in both branches because recycled rows may carry the other state.
        if(item.getShow_money() == 0) {
            uHolder.price_layout.setVisibility(View.GONE);
        } else {
            uHolder.price_layout.setVisibility(View.VISIBLE);
        }

        // A fresh listener is attached on each bind, so a recycled row's delete button always
        // targets the item and position it currently shows.
        uHolder.delete_layout.setOnClickListener(new ItemListener(dItem, position));

        if (isEdit) {
            uHolder.delete_layout.setVisibility(View.VISIBLE);
        } else {
            uHolder.delete_layout.setVisibility(View.GONE);
        }

        return item_view;
    }

    private void displayImage(ImageView pic_image, String pic_url) {
        // The same default drawable is used while loading, when the URL is null and when the load
        // fails. The SOURCE strategy caches the original downloaded data.
        Glide.with(mActivity).load(pic_url).placeholder(R.drawable.pic_down_default).fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    private class ViewHolder {

        TextView count_text;
        ImageView pic_image;
        View delete_layout;
        TextView name_text;
        View price_layout;
        TextView price_text;
    }

    private class ItemListener implements View.OnClickListener {

        /**
         * Captured at bind time. It indexes the product list, not the map.
         */
        private int position;
        private ProductSItem mSItem;

        public ItemListener(ProductSItem item, int position) {
            this.position = position;
            this.mSItem = item;
        }

        @Override
        public void onClick(View view) {

            // Only the id is removed from the ordered list. The map entry stays, but it is zeroed
            // below.
            mItem.getProduct().removeProductList(position);
            mSItem.setCount(0);
            mSItem.setTotal(0);
            // The list is notified right after the removal so the row disappears before the totals
            // are recomputed.
            notifyDataSetChanged();

            double total = 0;

            // The total is the sum of each remaining item's stored total, not count times price;
            // for example remaining totals 10 and 5.5 give 15.5, shown as "15.5".
            for (int i = 0; i < mItem.getProduct().getProductListSize(); i++) {

                int m_id = mItem.getProduct().getProductList(i);
                ProductSItem m_item = mItem.getProduct().getProductsMap(m_id);

                total += m_item.getTotal();
            }


            mItem.getProduct().setTotal_price(total);

            // When the last product is removed, the total area is hidden instead of showing 0.
            if(mItem.getProduct().getProductListSize() > 0) {
                total_layout.setVisibility(View.VISIBLE);
                total_text.setText(mFormat.format(mItem.getProduct().getTotal_price()));
            } else {
                total_layout.setVisibility(View.GONE);
            }

            // Repackaging happens before the buffer is built, so the packet reflects the removal.
            mItem.onPackageProduct(mText);

            // The whole order is serialized with the fixed argument 12, and the bytes are queued
            // on the application's TCP manager.
            byte[] buffer = mPackage.onUpdateLanveLinInfo(mOrderItem, 12);

            mApp.getTcpManager().onAddSendData(false, buffer);

        }
    }

}
