/*
 * Binds each settle user of the edit screen to a list row with name, job, avatar and an editable
 * amount, and passes typed amounts to SettleEditLogic.onInputPrice. getView stores the row
 * position as a string tag on the amount field and attaches a fresh TextSwitcher on each bind. The
 * TextSwitcher watches touch, focus and text on that field. A touch records the row in the
 * adapter-wide index so the next bind of that row gets focus back, and a field has a text watcher
 * only while it holds focus.
 */
package com.lanvelin.order.settle.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.settle.info.SettleUserItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.obdevan.glide.RoundedCornersTransformation;

public class SettleEditUserAdapter extends BaseAdapter {

    private TeamApplication mApp;
    private SettleEditLogic mLogic;
    private SettleEditActivity mActivity;

    private TextLogic mTextLogic;

    /**
     * Position of the last touched amount field, or -1 when none is pending; getView uses it once
     * to put focus back on that row after it is rebound.
     */
    private int index = -1;

    public SettleEditUserAdapter(SettleEditActivity activity, SettleEditLogic logic) {
        this.mActivity = activity;
        this.mLogic = logic;
        this.mApp = (TeamApplication)mActivity.getApplication();
        this.mTextLogic = TextLogic.getInstance();
    }

    @Override
    public int getCount() {
        return mLogic.getUserData().getUserListSize();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_settle_user_edit_item, null);
            holder.pic_image = convertView.findViewById(R.id.pic_image);
            holder.name_text = convertView.findViewById(R.id.name_text);
            holder.position_text = convertView.findViewById(R.id.position_text);
            holder.money_edit = convertView.findViewById(R.id.money_edit);
            holder.line_image = convertView.findViewById(R.id.line_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int user_id = mLogic.getUserData().getUserListItem(position);
        SettleUserItem item = mLogic.getUserData().getUserMap(user_id);
        holder.name_text.setText(item.getUname());

        StaffItem staffItem = mApp.getDepartData().getStaffMap(user_id);

        holder.position_text.setText(staffItem.getJob());

        displayImage(holder.pic_image, staffItem.getSurl(), R.drawable.user_head_default);

        holder.money_edit.setTag(position + "");

        // Focus is cleared before the new listener is set, so the listener from the previous bind
        // gets the focus loss and removes its text watcher from this recycled field.
        holder.money_edit.clearFocus();
        TextSwitcher listener = new TextSwitcher();
        holder.money_edit.setOnFocusChangeListener(listener);
        holder.money_edit.setOnTouchListener(listener);

        // Only the row matching the pending index gets focus back. requestFocus fires the new
        // listener's onFocusChange, which attaches the watcher, and resetting index to -1 stops
        // later binds from taking focus.
        if (index != -1 && index == position) {
            listener.pos = position;
            holder.money_edit.requestFocus();
            holder.money_edit.setSelection(holder.money_edit.getText().length());
            index = -1;
        }

        // The text is set after any focus is restored, so the focused row's watcher also receives
        // this formatted value and passes it to onInputPrice.
        holder.money_edit.setText(mTextLogic.getFormatMoney(item.getValue()));

        return convertView;
    }

    private void displayImage(ImageView item_pic_image, String url, int res_id) {
        // One drawable serves as the fallback for a null url, the placeholder while loading and
        // the image on error.
        Glide.with(mActivity)
                .load(url)
                .fallback(res_id)
                .placeholder(res_id)
                .error(res_id)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    class ViewHolder {

        private ImageView pic_image, line_image;
        private TextView name_text, position_text;
        private EditText money_edit;

    }

    /**
     * Each instance is the touch, focus and text listener for one bind of an amount field. pos is
     * the row it accepts input for, and hint carries the last value onInputPrice returned into its
     * next call.
     */
    class TextSwitcher implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {

        private int pos;
        private String hint = "";
        private EditText money_edit;

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            try {
                String value = s.toString().trim();
                // Text from a field whose tag no longer equals pos is ignored, for example after
                // the view was recycled to another row. A tag that does not parse as a number is
                // swallowed by the catch.
                int new_pos = Integer.valueOf(money_edit.getTag().toString());
                if (pos == new_pos) {
                    int user_id = mLogic.getUserData().getUserListItem(new_pos);
                    SettleUserItem item = mLogic.getUserData().getUserMap(user_id);
                    hint = mLogic.onInputPrice(item, money_edit, hint, value);
                }
            } catch (NumberFormatException ignored) {}
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // When the finger lifts, the row is stored both as the adapter's pending index and as
            // this listener's pos. Returning false lets the EditText's own touch handling still
            // run.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                String mPos = ((EditText) view).getTag().toString();
                try{
                    index = Integer.valueOf(mPos);
                    pos = index;
                } catch (NumberFormatException ignored) {}
            }
            return false;
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            money_edit = (EditText) view;
            // The watcher is attached only while the field is focused, so setText calls on
            // unfocused rows during binding do not reach onInputPrice.
            if (b) {
                money_edit.addTextChangedListener(this);
            } else {
                money_edit.removeTextChangedListener(this);
            }
        }
    }
}
