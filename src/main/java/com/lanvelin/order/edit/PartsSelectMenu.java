/*
 * Runs a bottom slide-in panel that lists the parts in mLogic's current selection. Each row shows
 * a new count, an old count, a unit and a price equal to the new count times the catalogue unit
 * price. Tapping a count opens a SizeDailog, whose result comes back through onSizeDailog; that
 * method stores the count on the selection entry and then refreshes this list, the activity and
 * the logic, in that order. mView is made visible before the slide-in animation and hidden only
 * when the slide-out animation ends. One inner listener object handles clicks, animation callbacks
 * and the dialog result.
 */
package com.lanvelin.order.edit;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SizeDailog;

import java.text.DecimalFormat;

import org.talbenor.logic.PictureLogic;

public class PartsSelectMenu {

    private View mView;
    private PartsSelectLogic mLogic;
    private PartsSelectActivity mActivity;

    private Animation mStart;
    private Animation mEnd;

    private ListView data_list;
    private View parts_select_layout;

    private PartsSelectAdapter mAdapter;
    private SizeDailog mEditDailog;
    private PartsSelectListener listener;

    /**
     * The yuan sign is a literal prefix, and the pattern gives at least one integer digit and
     * exactly two decimals, so 12.5 becomes "￥12.50" and 0.4 becomes "￥0.40".
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    public PartsSelectMenu(PartsSelectActivity mActivity, PartsSelectLogic mLogic, View mView) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        this.mView = mView;

        initView();
    }

    private void initView() {
        data_list = (ListView) mView.findViewById(R.id.data_list);
        // A transparent selector (colour 0) stops a tapped row from showing a highlight.
        data_list.setSelector(new ColorDrawable(0));

        TextView title_text = (TextView) mView.findViewById(R.id.title_text);
        title_text.getPaint().setFakeBoldText(true);

        parts_select_layout = mView.findViewById(R.id.parts_select_layout);

        listener = new PartsSelectListener();

        mView.setOnClickListener(listener);
        parts_select_layout.setOnClickListener(listener);

        mStart = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
        mStart.setAnimationListener(listener);

        mEnd = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);
        mEnd.setAnimationListener(listener);

        mEditDailog = new SizeDailog(mActivity, listener);

        mAdapter = new PartsSelectAdapter();
        data_list.setAdapter(mAdapter);

        // Height is computed after the adapter is attached, because it reads the adapter's count.
        onSetListHight();
    }

    protected void onSetListHight() {
        // show at most three rows
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) data_list.getLayoutParams();
        int count = mAdapter.getCount() <= 3 ? mAdapter.getCount() : 3;
        // Each row is taken as 90dp, so 5 selected parts give 3 × dip2px(90) and 0 parts give a
        // height of 0, which collapses the list.
        param.height = new PictureLogic().dip2px(mActivity, 90.0F) * count;
        data_list.setLayoutParams(param);
    }

    /**
     * One instance is registered as the click, animation and dialog listener, so every callback in
     * this class works on the same menu state.
     */
    class PartsSelectListener implements View.OnClickListener, Animation.AnimationListener, OnEditListener,
            SizeDailog.OnSizeDailogListener {

        @Override
        public void onClick(View v) {
            // Only the view with id parts_select_menu reacts, and it closes the panel; clicks on
            // any other registered view are swallowed.
            switch (v.getId()) {
                case R.id.parts_select_menu:
                    onDismissMenu();
                    break;
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Finishing the slide-in needs no action; only the end of the slide-out sets mView to
            // GONE, which is why onDismissMenu does not hide the view itself.
            if (animation == mStart) {

            } else if (animation == mEnd) {
                mView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onEdit(int partsId, String content) {
        }

        /**
         * An "old" edit sets the old count (Scount). Any other type sets the new count (Mcount).
         */
        @Override
        public void onSizeDailog(String type, int id, int size) {
            // id is the parts id that the row passed to onShowDialog, so it names an entry already
            // in the selection.
            PartsSItem sItem = mLogic.getSelectItem().getPartsSMap(id);
            // The "old" type is sent by old_num_text and "new" by num_text, so each text edits
            // only its own count.
            if ("old".equals(type))
                sItem.setScount(size);
            else
                sItem.setMcount(size);
            // The list is refreshed first so its height and rows match the new counts, then the
            // activity and the logic are told about the change.
            onNotifyDataSetChanged();
            mActivity.onNotifyDataSetChanged();
            mLogic.onSetData();
        }
    }

    protected void onNotifyDataSetChanged() {
        // The height is recomputed before notifying because the number of selected parts may have
        // changed, for example after a delete.
        onSetListHight();
        mAdapter.notifyDataSetChanged();
    }

    public void onShowMenu() {
        // The view is made visible before the animation starts so the slide-in is drawn.
        mView.setVisibility(View.VISIBLE);
        parts_select_layout.startAnimation(mStart);
    }

    public void onDismissMenu() {
        // the view is hidden when the end animation finishes
        parts_select_layout.startAnimation(mEnd);
    }

    public boolean isShowMenu() {
        // Stays true while the slide-out animation runs, and becomes false only when
        // onAnimationEnd hides the view.
        return mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the selection from mLogic on every call, so notifyDataSetChanged alone picks up
     * changes; getItem and getItemId return fixed placeholders, and rows are built from the
     * position only.
     */
    class PartsSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLogic.getSelectItem().getPartsSListSize();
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so the view lookups run
            // only once per inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mActivity, R.layout.list_menu_parts_select_item, null);

                holder.name_text = (TextView) view.findViewById(R.id.name_text);
                holder.num_text = (TextView) view.findViewById(R.id.num_text);
                holder.unit_text = (TextView) view.findViewById(R.id.unit_text);
                holder.price_text = (TextView) view.findViewById(R.id.price_text);
                holder.old_num_text = (TextView) view.findViewById(R.id.old_num_text);
                holder.old_unit_text = (TextView) view.findViewById(R.id.old_unit_text);

                holder.new_layout = view.findViewById(R.id.new_layout);
                holder.old_layout = view.findViewById(R.id.old_layout);
                holder.delete_image = (ImageView) view.findViewById(R.id.delete_image);

                holder.price_text.getPaint().setFakeBoldText(true);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The position maps to a parts id, and that id keys both the selection entry (counts
            // and unit) and the catalogue entry from getPartsData (name and price).
            final int id = mLogic.getSelectItem().getPartsSListItem(position);
            final PartsSItem item = mLogic.getSelectItem().getPartsSMap(id);
            final PartsItem mItem = mLogic.getPartsData().getPartsMap(id);

            holder.name_text.setText(mItem.getName());

            holder.num_text.setText(item.getMcount() + "");
            holder.unit_text.setText(item.getPartsItem().getUnit());

            holder.old_num_text.setText(item.getScount() + "");
            holder.old_unit_text.setText(item.getPartsItem().getUnit());

            // Only the new count is priced, so Mcount 3 at a unit price of 12.5 shows "￥37.50"
            // whatever the old count is.
            holder.price_text.setText(mFormat.format(item.getMcount() * mItem.getPrice()));

            // The listeners are set again on every bind because a recycled row would otherwise
            // keep the id and item of the row it showed before.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogic.onDelete(mItem);
                }
            });

            holder.num_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens with the current new count, and its "new" type makes
                    // onSizeDailog write Mcount.
                    mEditDailog.onShowDialog("new", id, item.getMcount());
                }
            });

            holder.old_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditDailog.onShowDialog("old", id, item.getScount());
                }
            });

            // A count of 0 hides that section, so a row with both counts at 0 shows only the name
            // and the price.
            if (item.getMcount() > 0)
                holder.new_layout.setVisibility(View.VISIBLE);
            else
                holder.new_layout.setVisibility(View.GONE);

            if (item.getScount() > 0)
                holder.old_layout.setVisibility(View.VISIBLE);
            else
                holder.old_layout.setVisibility(View.GONE);

            return view;
        }

        class ViewHolder {
            View new_layout, old_layout;
            TextView name_text, num_text, unit_text, price_text, old_num_text, old_unit_text;
            ImageView delete_image;
        }
    }
}
