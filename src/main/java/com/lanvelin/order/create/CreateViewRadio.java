/*
 * Builds a single-choice field of an order form whose options come from the field's
 * comma-separated selectable text. Tapping the row opens a RadioMenu; the chosen text goes into
 * value_text, which holds the current answer until getOrderFieldItem copies it, trimmed, into the
 * OrderFieldItem.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.system.AndroidSystem;

public class CreateViewRadio implements CreateView {

    private TextView title_text;
    private ImageView must_image;
    private TextView value_text;
    private ImageView line_image;

    private Activity mActivity;

    private RadioMenu mRadioMenu;
    private OrderFieldItem mItem;
    private FieldItem item;

    public CreateViewRadio(Activity mActivity, LinearLayout layout, FieldItem item, OrderFieldItem mItem){
        this.mActivity = mActivity;
        this.item = item;
        if (mItem == null) {
            this.mItem = new OrderFieldItem();
            this.mItem.setFid(item.getFid());
        }else {
            this.mItem = mItem;
        }

        View view = View.inflate(mActivity, R.layout.include_create_radio, null);
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        title_text = (TextView) view.findViewById(R.id.title_text);
        must_image = (ImageView) view.findViewById(R.id.must_image);
        value_text = (TextView) view.findViewById(R.id.value_text);
        line_image = (ImageView) view.findViewById(R.id.line_image);

        title_text.setText(item.getFname());
        // The default text appears only as a hint while no value is set.
        value_text.setHint(item.getDefault_text());

        ViewDateListener listener = new ViewDateListener();

        View item_layout = view.findViewById(R.id.item_layout);
        item_layout.setOnClickListener(listener);

        // "A,B,C" gives three options; Java's split drops trailing empty entries, so "A,B," gives
        // two.
        String[] list = item.getSelectable().split(",");
        mRadioMenu = new RadioMenu(mActivity, item.getFname(), list, listener);

        // Shows a value passed in with an existing item; a new item shows the hint.
        value_text.setText(this.mItem.getFvalue());

        if (item.getIs_need() == 1) {
            must_image.setVisibility(View.VISIBLE);
        }else {
            must_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public boolean isCreateNeed() {
        // A required field passes only when the trimmed shown text is not empty.
        return (item.getIs_need() != 1 || !TextUtils.isEmpty(value_text.getText().toString().trim()));
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {
        String text = value_text.getText().toString().trim();
        mItem.setFvalue(text);

        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
     * Indents the divider by space_margin on the left and sets the other three margins to 0; it
     * returns this so it can be chained after construction.
     */
    public CreateViewRadio setMargins() {

        float dp = mActivity.getResources().getDimension(R.dimen.space_margin);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line_image
                .getLayoutParams();
        params.setMargins((int) dp, 0, 0, 0);
        line_image.setLayoutParams(params);
        return this;

    }

    class ViewDateListener implements View.OnClickListener, RadioMenu.OnRadioMenuListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_layout:
                    AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
                    mRadioMenu.onShowMenu("");
                    break;
            }
        }

        @Override
        public void onRadio(String tag, String result, int index) {
            value_text.setText(result);
        }
    }

}
