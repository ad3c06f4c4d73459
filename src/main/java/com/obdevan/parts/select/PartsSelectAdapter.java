/*
 * Shows one row per part id in mLogic.getPartsList(), with the name, serial, class, price, unit
 * and image, plus two count fields ("new" for Mcount, "old" for Scount) that each have minus and
 * plus buttons. Typed counts pass through TextSwitcher into the current selection's PartsSItem and
 * on to mLogic.onSetInput or onSetOldInput. Button taps go to mLogic through ItemListener.
 * new_index and old_index remember which row's field was touched, so that the next time getView
 * binds that row it can give that field focus again. The footer bottom_layout is visible only on
 * the last row.
 */
package com.obdevan.parts.select;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsSelectAdapter extends BaseAdapter {

    private PartsSelectActivity mActivity;
    private PartsSelectLogic mLogic;

    /**
     * Always two decimals with at least one integer digit; for example, 5 becomes "5.00" and 0.5
     * becomes "0.50".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.00");

    /**
     * -1 means no pending field. onTouch sets these on ACTION_UP, and getView resets them to -1
     * after it refocuses the matching row, so focus is taken back only once.
     */
    private int new_index = -1,old_index = -1;

    public PartsSelectAdapter(PartsSelectActivity mActivity, PartsSelectLogic mLogic){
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

        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_parts_select_item, null);
            holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
            holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
            holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
            holder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);

            holder.reduce_image = (ImageView) convertView.findViewById(R.id.reduce_image);
            holder.num_edit = (EditText) convertView.findViewById(R.id.num_edit);
            holder.plus_image = (ImageView) convertView.findViewById(R.id.plus_image);

            holder.old_reduce_image = (ImageView) convertView.findViewById(R.id.old_reduce_image);
            holder.old_num_edit = (EditText) convertView.findViewById(R.id.old_num_edit);
            holder.old_plus_image = (ImageView) convertView.findViewById(R.id.old_plus_image);

            holder.bottom_layout = convertView.findViewById(R.id.bottom_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row is resolved by id, not by position: position goes to parts_id through the list,
        // then to the part and its class through the logic's maps.
        int parts_id = mLogic.getPartsList().get(position);
        PartsItem item = mLogic.getPartsData().getPartsMap(parts_id);

        holder.name_text.setText(item.getName());
        holder.serial_text.setText("编号:" + item.getSerial());
        holder.price_text.setText(mFormat.format(item.getPrice()));

        PartsCItem mCItem = mLogic.getPartsData().getPartsCMap(item.getCid());
        holder.class_text.setText(mCItem.getClass_name());

        holder.unit_text.setText("元/" + item.getUnit());

        displayImage(item.getSpic(),holder.pic_image);

        // The selection's entry for this part; its Mcount and Scount fill the two count fields
        // below.
        PartsSItem quote = mLogic.getSelectItem().getPartsSMap(parts_id);

        // the tag is "new" or "old" followed by the row position
        TextSwitcher switcher = new TextSwitcher();
        // Focus is cleared and given back before setText below. The text watcher is attached only
        // while a field has focus, so setting the text on a freshly bound row does not write back
        // into the model. Focus is cleared before the new switcher is set, so the switcher whose
        // watcher is attached removes it.
        holder.num_edit.clearFocus();
        holder.num_edit.setTag("new" + position);
        holder.num_edit.setOnFocusChangeListener(switcher);
        holder.num_edit.setOnTouchListener(switcher);
        // Puts the caret at the end of the refocused field and clears the pending index so later
        // binds leave focus alone.
        if (new_index != -1 && new_index == position) {
            holder.num_edit.requestFocus();
            holder.num_edit.setSelection(holder.num_edit.getText().length());
            new_index = -1;
        }

        holder.old_num_edit.clearFocus();
        holder.old_num_edit.setTag("old" + position);
        holder.old_num_edit.setOnFocusChangeListener(switcher);
        holder.old_num_edit.setOnTouchListener(switcher);
        if (old_index != -1 && old_index == position) {
            holder.old_num_edit.requestFocus();
            holder.old_num_edit.setSelection(holder.old_num_edit.getText().length());
            old_index = -1;
        }

        // If a field holds focus here, its watcher runs onSetInput or onSetOldInput with the
        // stored count. Because that value equals the model's count, mLogic is not called again.
        holder.num_edit.setText(""+quote.getMcount());
        holder.old_num_edit.setText(""+quote.getScount());
        // setText moves the caret to the start, so a focused field has its caret put back at the
        // end.
        if (holder.num_edit.isFocused()) {
            holder.num_edit.setSelection(holder.num_edit.getText().length());
        }
        if (holder.old_num_edit.isFocused()) {
            holder.old_num_edit.setSelection(holder.old_num_edit.getText().length());
        }

        // Only the last row shows the footer; for example, with 5 parts only position 4 does.
        if (getCount() - 1 == position){
            holder.bottom_layout.setVisibility(View.VISIBLE);
        }else{
            holder.bottom_layout.setVisibility(View.GONE);
        }

        // A new listener is made on every bind so the buttons of a recycled view act on this row's
        // part, not the one it showed before.
        ItemListener listener = new ItemListener(item);

        holder.reduce_image.setOnClickListener(listener);
        holder.plus_image.setOnClickListener(listener);

        holder.old_reduce_image.setOnClickListener(listener);
        holder.old_plus_image.setOnClickListener(listener);


        return convertView;
    }

    protected void displayImage(String url, ImageView pic_image) {
        
        // parts_icon is shown while loading, for a null url and on error. SOURCE caches the
        // fetched source data on disk.
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.parts_icon)
                .fallback(R.drawable.parts_icon)
                .error(R.drawable.parts_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
    }

    class ViewHolder{

        ImageView pic_image;
        ImageView reduce_image;
        ImageView plus_image;
        ImageView old_reduce_image;
        ImageView old_plus_image;

        TextView name_text;
        TextView serial_text;
        TextView class_text;
        TextView price_text;
        TextView unit_text;

        EditText old_num_edit;
        EditText num_edit;

        View bottom_layout;
    }

    /**
     * One instance is made per bind and shared by both count fields of a row. num_edit tracks
     * whichever of them last changed focus, so onTextChanged parses that field's tag.
     */
    class TextSwitcher implements TextWatcher,View.OnTouchListener,View.OnFocusChangeListener{

        private EditText num_edit;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A tag such as "new3" gives index 3 for onSetInput. A NumberFormatException from the
            // tag, or from onSetInput parsing typed text too large for an int, is caught here, so
            // the model stays unchanged.
            try {
                String tag = num_edit.getTag().toString();
                if (tag.startsWith("new")) {
                    int index = Integer.valueOf(tag.replace("new", ""));
                    onSetInput(s.toString(),index);
                } else if (tag.startsWith("old")) {
                    int index = Integer.valueOf(tag.replace("old", ""));
                    onSetOldInput(s.toString(),index);
                }

            }catch (NumberFormatException e){}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * Empty text sets the count to 0 and always notifies mLogic. A number notifies mLogic only
         * when it differs from the stored count.
         */
        private void onSetInput(String input, int index){

            int parts_id = mLogic.getPartsList().get(index);
            PartsItem mPItem = mLogic.getPartsData().getPartsMap(parts_id);
            PartsSItem mSItem = mLogic.getSelectItem().getPartsSMap(parts_id);
            if (TextUtils.isEmpty(input)){

                mSItem.setMcount(0);
                mLogic.onSetInput(mPItem,0,false);
            }else{

                int num = Integer.valueOf(input);
                if (num != mSItem.getMcount()){
                    mSItem.setMcount(num);
                    mLogic.onSetInput(mPItem,num,false);
                }

                // Normalizes the text; for example, "007" parses to 7 and is rewritten as "7".
                // That rewrite fires this watcher again with "7", which matches the count, so
                // nothing more happens.
                if(!input.equals(""+num)){
                    num_edit.setText(""+num);
                    num_edit.setSelection(num_edit.getText().length());
                }
            }
        }

        /**
         * The same as onSetInput, but for Scount through mLogic.onSetOldInput.
         */
        private void onSetOldInput(String input, int index){

            int parts_id = mLogic.getPartsList().get(index);
            PartsItem mPItem = mLogic.getPartsData().getPartsMap(parts_id);
            PartsSItem mSItem = mLogic.getSelectItem().getPartsSMap(parts_id);
            if (TextUtils.isEmpty(input)){

                mSItem.setScount(0);
                mLogic.onSetOldInput(mPItem,0,false);
            }else{

                int num = Integer.valueOf(input);
                if (num != mSItem.getScount()){
                    mSItem.setScount(num);
                    mLogic.onSetOldInput(mPItem,num,false);
                }

                if(!input.equals(""+num)){
                    num_edit.setText(""+num);
                    num_edit.setSelection(num_edit.getText().length());
                }
            }
        }



        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Records which field was tapped so it can be refocused after the list rebinds.
            // Returning false lets the EditText still take focus and place the caret.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String tag = ((EditText) v).getTag().toString();
                try {
                    if (tag.startsWith("new")) {
                        new_index = Integer.valueOf(tag.replace("new", ""));
                    } else if (tag.startsWith("old")) {
                        old_index = Integer.valueOf(tag.replace("old", ""));
                    }
                }catch (NumberFormatException e){}
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Adding and removing the watcher here keeps typing tied to the focused field only,
            // which is the rule the comment in getView relies on.
            num_edit = (EditText) v;
            if (hasFocus) {
                num_edit.addTextChangedListener(this);
            } else {
                num_edit.removeTextChangedListener(this);
            }
        }
    }

    class ItemListener implements View.OnClickListener{

        private PartsItem item;

        public ItemListener(PartsItem item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Each button sends this row's part to the matching mLogic call, which changes the new
            // or old count by one step.
            switch (v.getId()){

                case R.id.reduce_image:
                    mLogic.onSetReduce(item);
                    break;
                case R.id.plus_image:
                    mLogic.onSetPlus(item);
                    break;
                case R.id.old_reduce_image:
                    mLogic.onSetOldReduce(item);
                    break;
                case R.id.old_plus_image:
                    mLogic.onSetOldPlus(item);
                    break;
            }
        }
    }
}
