/*
 * Grid adapter for the document's approval steps, in the order of the PartsAItem approver list.
 * Each cell shows the step title, and for a step with an approver the last two characters of the
 * name on a background that cycles through five drawables. Each cell's add button moves focus and
 * asks the logic to open the user picker for that step. Steps with uid 0 hide the name badge and
 * the edit icon.
 */
package com.obdevan.parts.check.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsPItem;

public class ReceiverAdapter extends BaseAdapter{

    private CheckCreateActivity mActivity;

    private CheckCreateLogic mLogic;

    /**
     * Picked by index modulo 5, so the sixth step (index 5) reuses the first background.
     */
    private final int[] ids = new int[]{
            R.drawable.proce_1_bg,
            R.drawable.proce_2_bg,
            R.drawable.proce_3_bg,
            R.drawable.proce_4_bg,
            R.drawable.proce_5_bg
    };
    public ReceiverAdapter(CheckCreateActivity activity,CheckCreateLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
    }

    @Override
    public int getCount() {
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
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder ;
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.grid_con_proce_item,null);
            holder.proce_layout = (FrameLayout) view.findViewById(R.id.proce_layout);
            holder.one_proce_text = (TextView) view.findViewById(R.id.one_proce_text);
            holder.proce_title_text= (TextView) view.findViewById(R.id.proce_title_text);
            holder.add_image = (ImageView) view.findViewById(R.id.add_image);
            holder.proce_edit_image = (ImageView) view.findViewById(R.id.proce_edit_image);
            holder.proce_right_layout = (FrameLayout) view.findViewById(R.id.proce_right_layout);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The position gives a step key from the approver list, and the key gives the step from
        // the map.
        int id = mLogic.getPartsAItem().getProceListItem(index);
        PartsPItem item = mLogic.getPartsAItem().getProceMap(id);
        onShowData(holder,item,ids[index % ids.length]);
        holder.proce_title_text.setText(item.getTitle());
        // The last cell hides its right-hand layout; INVISIBLE keeps the space it takes.
        if (getCount() -1 == index){
            holder.proce_right_layout.setVisibility(View.INVISIBLE);
        }else {
            holder.proce_right_layout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    protected void onShowData(ViewHolder holder, final PartsPItem item,int resid){
        // The listener is set on every bind, because a recycled cell may now show a different
        // step.
        holder.add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onSetFocusable();
                mLogic.onGotCreateUser(item);
            }
        });
        if (item.getUid() == 0){
            holder.proce_layout.setVisibility(View.GONE);
            holder.proce_edit_image.setVisibility(View.GONE);
        }else {
            holder.proce_layout.setVisibility(View.VISIBLE);
            holder.proce_layout.setBackgroundResource(resid);
            String name = item.getUname();
            String sub = name;
            // Names longer than two characters keep only their last two, so a four-character name
            // shows its third and fourth; shorter names are shown whole.
            if (name.length() > 2){
                sub = name.substring(name.length()-2);
            }
            holder.one_proce_text.setText(sub);
            // Looks up the document's step under this item's sort key and shows the edit icon only
            // when that step's uid is 0.
            if (mLogic.getPartsAItem().getProceMap(item.getSort()).getUid() != 0){
                holder.proce_edit_image.setVisibility(View.GONE);
            }else {
                holder.proce_edit_image.setVisibility(View.VISIBLE);
            }
        }

    }

    private class ViewHolder{
        FrameLayout proce_layout;
        ImageView add_image,proce_edit_image;
        TextView one_proce_text,proce_title_text;
        FrameLayout proce_right_layout;
    }

}
