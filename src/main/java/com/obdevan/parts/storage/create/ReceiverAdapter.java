/*
 * Feeds a grid from the step list of the logic's PartsAItem, resolving each position to a sort key
 * and then to its PartsPItem. Each cell shows the step title, an add button and, once a uid is
 * set, a coloured avatar with the user's name. The add button makes the activity take focus and
 * then asks the logic for a user for that step. The last cell differs in two ways: it carries the
 * keeper flag and hides its right connector. The adapter keeps no copy of the steps, so it shows
 * the logic's data as of the next notify.
 */
package com.obdevan.parts.storage.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsPItem;

/**
 * Grid of approval steps for a new storage form; one cell per entry in the step list, in list
 * order.
 */
public class ReceiverAdapter extends BaseAdapter{

    private StorageCreateActivity mActivity;
    private StorageCreateLogic mLogic;

    /**
     * Cell backgrounds cycle through these five by position, so the sixth step reuses the first
     * colour.
     */
    private final int[] ids = {R.drawable.proce_1_bg, R.drawable.proce_2_bg,
            R.drawable.proce_3_bg, R.drawable.proce_4_bg, R.drawable.proce_5_bg};

    public ReceiverAdapter(StorageCreateActivity activity, StorageCreateLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
    }

    @Override
    public int getCount() {
        // Every position below this count must have its sort key present in the step map.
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
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.grid_con_proce_item, null);
            holder.proce_layout = (FrameLayout) convertView.findViewById(R.id.proce_layout);
            holder.one_proce_text = (TextView) convertView.findViewById(R.id.one_proce_text);
            holder.proce_title_text = (TextView) convertView.findViewById(R.id.proce_title_text);
            holder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
            holder.proce_edit_image = (ImageView) convertView.findViewById(R.id.proce_edit_image);
            holder.proce_right_layout = (FrameLayout) convertView.findViewById(R.id.proce_right_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The step list holds sort keys, not items; each key is resolved through the step map.
        int sort = mLogic.getPartsAItem().getProceListItem(position);
        PartsPItem item = mLogic.getPartsAItem().getProceMap(sort);

        // The last cell is flagged as the keeper step, which is passed on when a user is picked
        // for it.
        onShowData(holder, item, ids[position % ids.length], (getCount() - 1) == position);

        holder.proce_title_text.setText(item.getTitle());

        // The right-hand connector is hidden on the last cell since no step follows it.
        if((getCount() - 1) == position){
            // INVISIBLE rather than GONE keeps the last cell the same width as the others.
            holder.proce_right_layout.setVisibility(View.INVISIBLE);
        }else{
            holder.proce_right_layout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Binds the avatar and add button for one step. A uid of 0 means no user is assigned yet.
     */
    protected void onShowData(final ViewHolder holder, final PartsPItem item, final int resid, final boolean isKeeper){

        // The listener is set again on every bind because recycled views would otherwise keep a
        // previous step's item.
        holder.add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is handed to the activity before the logic is asked for a user for this
                // step.
                mActivity.onSetFocusable();
                mLogic.onGotCreateUser(item, isKeeper);
            }
        });

        // An unassigned step still shows its title and the add button, which is never hidden here.
        if(item.getUid() == 0){
            holder.proce_layout.setVisibility(View.GONE);
            holder.proce_edit_image.setVisibility(View.GONE);
        }else{
            holder.proce_layout.setVisibility(View.VISIBLE);
            holder.proce_layout.setBackgroundResource(resid);
            String name = item.getUname();
            // Only the last two characters of the name are shown, e.g. a four-character name shows
            // its final two.
            if(name.length() > 2){
                // E.g. a five-character name keeps its characters at indices 3 and 4; names of one
                // or two characters show whole.
                name = name.substring(item.getUname().length() - 2);
            }
            holder.one_proce_text.setText(name);
            // Looks the item up again by its own sort key; the edit icon shows only when that
            // entry has uid 0.
            int sort = mLogic.getPartsAItem().getProceMap(item.getSort()).getUid();
            if(sort != 0){
                holder.proce_edit_image.setVisibility(View.GONE);
            }else{
                holder.proce_edit_image.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ViewHolder {
        FrameLayout proce_layout;
        TextView one_proce_text;
        TextView proce_title_text;
        ImageView add_image;
        ImageView proce_edit_image;
        FrameLayout proce_right_layout;
    }

}
