/*
 * Shows the parts in the search result as list rows, each with two editable counts ("new" and
 * "old") and minus and plus buttons for each. getView maps each row position to a part id through
 * the logic's search list, fills the row from the parts data and the selection entry, and binds
 * fresh listeners. Typed counts reach the logic through TextSwitcher, and button taps reach it
 * through ItemListener. Redrawing the list rebuilds the edits, so a touched edit's position is
 * kept in new_index or old_index, and the next getView for that row gives focus back.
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

public class SearchAdapter extends BaseAdapter{
	
	/**
	 * Formats prices with at least one integer digit and exactly two decimals, e.g. 5 becomes
	 * "5.00" and 0.5 becomes "0.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	
	private PartsSelectActivity mActivity;
	private PartsSelectLogic mLogic;
	
	/**
	 * Row positions whose count edit was last touched, waiting to get focus back on the next
	 * getView; -1 means none pending.
	 */
	private int new_index = -1;
	private int old_index = -1;

	public SearchAdapter(PartsSelectActivity activity, PartsSelectLogic logic) {
		mActivity = activity;
		mLogic = logic;
	}
	
	@Override
	public int getCount() {
		// The row count follows the search list of part ids, so the list must be redrawn after
		// that list changes.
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
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_parts_select_item, null);
			holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			holder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
			holder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
			holder.reduce_image = (ImageView) convertView.findViewById(R.id.reduce_image);
			holder.num_edit = (EditText) convertView.findViewById(R.id.num_edit);
			holder.plus_image = (ImageView) convertView.findViewById(R.id.plus_image);
			holder.old_reduce_image = (ImageView) convertView.findViewById(R.id.old_reduce_image);
			holder.old_num_edit = (EditText) convertView.findViewById(R.id.old_num_edit);
			holder.old_plus_image = (ImageView) convertView.findViewById(R.id.old_plus_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes the search list, which gives the part id; the part id then keys the
		// parts data, and the part's cid keys its category.
		int pid = mLogic.getSearchList().get(position);
		PartsItem item = mLogic.getPartsData().getPartsMap(pid);
		
		holder.name_text.setText(item.getName());
		holder.serial_text.setText("编号:" + item.getSerial());
		holder.price_text.setText(mFormat.format(item.getPrice()));
		
		PartsCItem cItem = mLogic.getPartsData().getPartsCMap(item.getCid());
		
		holder.class_text.setText(cItem.getClass_name());
		holder.unit_text.setText("元/" + item.getUnit());
		
		displayImage(item.getSpic(), holder.pic_image);
		
		// getPartsSMap creates and stores an entry for a part id it has not seen, so every shown
		// row has a selection entry.
		PartsSItem sItem = mLogic.getSelectItem().getPartsSMap(pid);
		
		// A new switcher per row is shared by both edits of that row; its num_edit field follows
		// whichever edit last gained or lost focus.
		TextSwitcher ts = new TextSwitcher();
		
		// Recycled views may still hold focus from another row; focus is cleared and only given
		// back to the touched row. It is cleared before the new switcher is set, so the switcher
		// whose watcher is attached removes it.
		holder.num_edit.clearFocus();
		// The tag carries the row position, so the switcher can find the part id again when text
		// changes.
		holder.num_edit.setTag("new" + position);
		holder.num_edit.setOnFocusChangeListener(ts);
		holder.num_edit.setOnTouchListener(ts);
		
		if (new_index != -1 && new_index == position) {
			holder.num_edit.requestFocus();
			holder.num_edit.setSelection(holder.num_edit.getText().length());
			// The index is reset after use, so focus moves only on the first redraw after the
			// touch.
			new_index = -1;
		}
		
		holder.old_num_edit.clearFocus();
		holder.old_num_edit.setTag("old" + position);
		holder.old_num_edit.setOnFocusChangeListener(ts);
		holder.old_num_edit.setOnTouchListener(ts);
		
		if (old_index != -1 && old_index == position) {
			holder.old_num_edit.requestFocus();
			holder.old_num_edit.setSelection(holder.old_num_edit.getText().length());
			old_index = -1;
		}
		
		// These setText calls normally reach no watcher, because watchers are attached only while
		// an edit is focused; on a refocused edit the text equals the stored count, so the logic
		// is not called again.
		holder.num_edit.setText("" + sItem.getMcount());
		holder.old_num_edit.setText("" + sItem.getScount());
		// Puts the cursor after the rewritten text so typing continues at the end.
		if (holder.num_edit.isFocused()) {
			holder.num_edit.setSelection(holder.num_edit.getText().length());
		}
		if (holder.old_num_edit.isFocused()) {
			holder.old_num_edit.setSelection(holder.old_num_edit.getText().length());
		}
		
		// The listener is bound to this row's part, so the four buttons act on the right item even
		// after the view is recycled.
		ItemListener il = new ItemListener(item);
		
		holder.reduce_image.setOnClickListener(il);
		holder.plus_image.setOnClickListener(il);
		holder.old_reduce_image.setOnClickListener(il);
		holder.old_plus_image.setOnClickListener(il);
		
		return convertView;
	}
	
	/**
	 * The part icon is shown while loading, when the url is null and when loading fails; SOURCE
	 * keeps the downloaded original in the disk cache.
	 */
	protected void displayImage(String picurl, ImageView pic_image) {
		Glide.with(mActivity)
			 .load(picurl)
			 .placeholder(R.drawable.parts_icon)
			 .fallback(R.drawable.parts_icon)
			 .error(R.drawable.parts_icon)
			 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
			 .into(pic_image);
	}
	
	// Edit tags are "new" or "old" followed by the row position.
	class TextSwitcher implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {

        /**
         * Set by onFocusChange, and read by onTextChanged and the two input handlers to find the
         * tag and to rewrite the text.
         */
        private EditText num_edit;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // A tag such as "new3" yields position 3 and updates the new count; a tag such as
                // "old3" updates the old count. Text that is not a number, or that is too large
                // for an int, throws NumberFormatException in the handlers and is ignored here.
                String nowTag = num_edit.getTag().toString();
                if (nowTag.startsWith("new")) {
                    int index = Integer.valueOf(nowTag.replace("new", ""));
                    onSetInput(s.toString(), index);
                }
                else if (nowTag.startsWith("old")) {
                    int index = Integer.valueOf(nowTag.replace("old", ""));
                    onSetOldInput(s.toString(), index);
                }
            } catch(NumberFormatException e) {}
        }

        /**
         * Empty text stores 0 and tells the logic. Otherwise the parsed number is stored and
         * passed on only when it differs from the stored count. Text that differs from its own
         * number, such as "007", is rewritten as "7" with the cursor at the end; the rewrite fires
         * this watcher again with "7", which matches, so it stops.
         */
        private void onSetInput(String text, int position) {
            int pid = mLogic.getSearchList().get(position);
            PartsItem item = mLogic.getPartsData().getPartsMap(pid);
            PartsSItem sItem = mLogic.getSelectItem().getPartsSMap(pid);
            if (!TextUtils.isEmpty(text)) {
                int num = Integer.valueOf(text);
                if (num != sItem.getMcount()) {
                    sItem.setMcount(num);
                    mLogic.onSetInput(item, num, false);
                }

                if (!text.equals("" + num)) {
                    num_edit.setText("" + num);
                    num_edit.setSelection(num_edit.getText().length());
                }
            } else {
            	sItem.setMcount(0);
                mLogic.onSetInput(item, 0, false);
            }
        }

        /**
         * Works like onSetInput but on the old count (Scount) and the logic's old-count handler.
         */
        private void onSetOldInput(String text, int position) {
            int pid = mLogic.getSearchList().get(position);
            PartsItem item = mLogic.getPartsData().getPartsMap(pid);
            PartsSItem sItem = mLogic.getSelectItem().getPartsSMap(pid);
            if (!TextUtils.isEmpty(text)) {
                int num = Integer.valueOf(text);
                if (num != sItem.getScount()) {
                	sItem.setScount(num);
                    mLogic.onSetOldInput(item, num, false);
                }

                if (!text.equals("" + num)) {
                    num_edit.setText("" + num);
                    num_edit.setSelection(num_edit.getText().length());
                }
            } else {
            	sItem.setScount(0);
                mLogic.onSetOldInput(item, 0, false);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The position is recorded only on release, while the edit takes focus, so the redraw
            // that follows can restore it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String nowTag = ((EditText) v).getTag().toString();
                try {
                    if (nowTag.startsWith("new")) {
                        new_index = Integer.valueOf(nowTag.replace("new", ""));
                    } else if (nowTag.startsWith("old")) {
                        old_index = Integer.valueOf(nowTag.replace("old", ""));
                    }
                } catch (NumberFormatException e) {}
            }
            // Returning false lets the edit handle the touch itself, placing the cursor and taking
            // focus.
            return false;
        }

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The watcher lives only while the edit has focus, so text that getView sets on
            // unfocused rows is not treated as user input.
            num_edit = (EditText) v;
            if (hasFocus) {
                num_edit.addTextChangedListener(this);
            } else {
                num_edit.removeTextChangedListener(this);
            }
        }
    }
	
	class ItemListener implements View.OnClickListener {
		
		private PartsItem item;
		
		public ItemListener(PartsItem item) {
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			// The view id picks the action, which lets one listener serve all four buttons.
			switch (v.getId()) {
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
	
	/**
	 * Holds the row's views so findViewById runs once per inflated row rather than on each
	 * getView.
	 */
	class ViewHolder {
		
		ImageView pic_image;
		TextView name_text;
		TextView class_text;
		TextView price_text;
		TextView serial_text;
		TextView unit_text;
		ImageView old_reduce_image;
		EditText old_num_edit;
		ImageView old_plus_image;
		ImageView reduce_image;
		EditText num_edit;
		ImageView plus_image;
		
	}

}
