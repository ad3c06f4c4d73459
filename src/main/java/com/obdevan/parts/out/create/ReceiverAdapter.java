/*
 * Shows the current approval's steps as cells, each with its title, a coloured badge holding the
 * approver's name, and an add button that asks OutCreateLogic to pick an approver. The last cell
 * is the keeper step: its pick goes to the house keeper picker, and its right-hand connector is
 * made invisible.
 */
package com.obdevan.parts.out.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsPItem;

public class ReceiverAdapter extends BaseAdapter {

    /**
     * Badge backgrounds cycle by position, so position 5 reuses the first one because 5 % 5 is 0.
     */
    private final int[] ids = new int[]{
            R.drawable.proce_1_bg,
            R.drawable.proce_2_bg,
            R.drawable.proce_3_bg,
            R.drawable.proce_4_bg,
            R.drawable.proce_5_bg,
    };

    private OutCreateActivity mActivity;

    private OutCreateLogic mLogic;

    public ReceiverAdapter(OutCreateActivity mActivity, OutCreateLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
        // The cell count follows the step list built in onInitData.
        return mLogic.getPartsAItem().getProceListSize();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.grid_con_proce_item, null);
            holder.proce_layout = (FrameLayout) convertView.findViewById(R.id.proce_layout);
            holder.one_proce_text = (TextView) convertView.findViewById(R.id.one_proce_text);
            holder.proce_title_text = (TextView) convertView.findViewById(R.id.proce_title_text);
            holder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
            holder.proce_edit_image = (ImageView) convertView.findViewById(R.id.proce_edit_image);
            holder.proce_right_layout = (FrameLayout) convertView.findViewById(R.id.proce_right_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int key = mLogic.getPartsAItem().getProceListItem(position);
        PartsPItem partsPItem = mLogic.getPartsAItem().getProceMap(key);

        // Only the last step counts as the keeper step; this flag is passed on as isHouseSelect.
        final boolean isKeeper = (getCount() - 1 == position);

        this.onShowData(holder, partsPItem, ids[position % ids.length], isKeeper);
        holder.proce_title_text.setText(partsPItem.getTitle());
        if(getCount() - 1 == position){
            // INVISIBLE rather than GONE keeps the space of the connector in the last cell.
            holder.proce_right_layout.setVisibility(View.INVISIBLE);
        } else {
            holder.proce_right_layout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Binds the click listener and the badge. The listener is set again on each bind, so a
     * recycled cell calls back with its current item rather than the one it was built for.
     */
    protected void onShowData(ViewHolder holder, final PartsPItem item, int resID, final boolean isHouseSelect) {
        holder.add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onSetFocusable();
                mLogic.onGotCreateUser(item, isHouseSelect);
            }
        });
        // A step with no approver (uid 0) hides both its badge and its edit mark.
        if (item.getUid() == 0) {
            holder.proce_layout.setVisibility(View.GONE);
            holder.proce_edit_image.setVisibility(View.GONE);
        } else {
            holder.proce_layout.setVisibility(View.VISIBLE);
            holder.proce_layout.setBackgroundResource(resID);
            // Shows at most the last two characters of the name: a five-character name shows its
            // final two, and shorter names show in full.
            String one = item.getUname().length() > 2 ? item.getUname().substring(item.getUname().length() - 2) : item.getUname();
            holder.one_proce_text.setText(one);
            // The edit mark depends on the step stored under this item's sort key: it is hidden
            // when that step has an approver and shown when its uid is 0.
            if (mLogic.getPartsAItem().getProceMap(item.getSort()).getUid() != 0) {
                holder.proce_edit_image.setVisibility(View.GONE);
            } else {
                holder.proce_edit_image.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ViewHolder {
        FrameLayout proce_layout;
        FrameLayout proce_right_layout;
        TextView one_proce_text;
        TextView proce_title_text;
        ImageView add_image;
        ImageView proce_edit_image;
    }

}
