/*
 * Feeds a two-level expandable list of public templates from ModuleSelectLogic. Groups are class
 * ids from the logic's show item, and each group's children are the template ids in that class.
 * Group id 0 is a special row with its own layout, whose click calls onGotModile; other groups
 * show their class name. Template and class details are looked up by id in the logic's module data
 * maps. It also drives IphoneTreeView's pinned header, reporting its state per scroll position and
 * filling it with the current group's class name.
 */
package com.lanvelin.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;

import java.util.ArrayList;

public class ModuleSelectAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

    private ModuleSelectFragment mFragment;

    private ModuleSelectLogic mLogic;
    private IphoneTreeView data_list;

    /**
     * Nine child badge backgrounds, chosen by child position.
     */
    private final int[] resids = new int[] {R.drawable.module_bg_1, R.drawable.module_bg_2, R.drawable.module_bg_3, R.drawable.module_bg_4, R.drawable.module_bg_5, R.drawable.module_bg_6, R.drawable.module_bg_7, R.drawable.module_bg_8, R.drawable.module_bg_9};

    public ModuleSelectAdapter(ModuleSelectFragment mFragment, ModuleSelectLogic mLogic, IphoneTreeView data_list) {
        this.mFragment = mFragment;
        this.mLogic = mLogic;
        this.data_list = data_list;
    }

    @Override
    public Integer getChild(int i, int i1) {
        int cid = getGroup(i);
        // Group 0 has no children, so 0 is returned without a map lookup.
        if (cid == 0) {
            return 0;
        }
        ArrayList<Integer> mList = mLogic.getShowItem().getModuleMap(cid);
        return mList.get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // Ids are plain positions, and hasStableIds reports false to match.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mFragment.getActivity(), R.layout.list_module_child, null);
            holder.name_text = (TextView) view.findViewById(R.id.name_text);
            holder.name_first_text = (TextView) view.findViewById(R.id.name_first_text);
            holder.status_text = (TextView) view.findViewById(R.id.status_text);
            holder.time_text = (TextView) view.findViewById(R.id.time_text);
            holder.data_layout = view.findViewById(R.id.data_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The structure comes from getShowItem but item details come from getModuleData, so the
        // tid must exist in both.
        int tid = getChild(i, i1);
        final ModuleItem item = mLogic.getModuleData().getModuleMap(tid);
        holder.name_text.setText(item.getTname());
        String name = "";
        // The badge shows the first character of the name; an empty name leaves the badge blank.
        if (item.getTname().length() > 0){
            name = item.getTname().substring(0, 1);
        }
        holder.name_first_text.setText(name);

        ModCItem modCItem = mLogic.getModuleData().getModCMap(item.getCid());
        // time_text shows the class name of the template.
        holder.time_text.setText(modCItem.getCname());

        holder.status_text.setText("选用");

        // Cycles the nine backgrounds by child position: child 10 gets resids[10 % 9], which is
        // resids[1].
        holder.name_first_text.setBackgroundResource(resids[i1 % resids.length]);
        holder.name_first_text.setTextColor(mFragment.getResources().getColor(R.color.text_ffffff));
        // The status label and the whole row both open the same module info.
        holder.status_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogic.onGotModileInfo(item);
            }
        });
        holder.data_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogic.onGotModileInfo(item);
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 for group 0, otherwise the size of that class's template list.
        int cid = getGroup(i);
        if (cid == 0) {
            return 0;
        }
        return mLogic.getShowItem().getModuleMap(cid).size();
    }

    @Override
    public Integer getGroup(int i) {
        return mLogic.getShowItem().getGroudListItem(i);
    }

    @Override
    public int getGroupCount() {
        return mLogic.getShowItem().getGroudListSize();
    }

    @Override
    public int getGroupType(int i) {
        // Type 0 is the special group and 1 is a class group. With getGroupTypeCount at 2, a
        // recycled view only comes from a group of the same type, so the holder fields used below
        // were set when it was inflated.
        return getGroup(i) == 0 ? 0 : 1;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        // Expands the group on every bind, so each group stays open.
        data_list.expandGroup(i);
        ViewHolder holder;
        int type = getGroupType(i);
        if (view == null) {
            holder = new ViewHolder();
            if (type != 0) {
                view = View.inflate(mFragment.getActivity(), R.layout.list_module_group, null);
                holder.group_name = (TextView) view.findViewById(R.id.group_name);
                holder.group_name.getPaint().setFakeBoldText(true);
            } else {
                view = View.inflate(mFragment.getActivity(), R.layout.list_module_type_group, null);
                holder.set_module_layout = view.findViewById(R.id.set_module_layout);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (type != 0) {
            int cid = getGroup(i);
            ModCItem item = mLogic.getModuleData().getModCMap(cid);
            holder.group_name.setText(item.getCname());
        } else {
            holder.set_module_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogic.onGotModile();
                }
            });
        }
        return view;
    }

    // header states: 0 hidden, 1 visible, 2 pushed up
    @Override
    public int getTreeHeaderState(int groudPosition, int childPosition) {
        // Out-of-range positions, including -1, hide the header.
        if (groudPosition >= getGroupCount() || groudPosition < 0) {
            return 0;
        }
        // With 3 children, child 2 is the last and returns 2, so the header is pushed up; child 0,
        // child 1 and child -1 of an expanded group return 1.
        final int childCount = getChildrenCount(groudPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !data_list.isGroupExpanded(groudPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureTreeHeader(View view, int groudPosition,
                                    int childPosition, int alpha) {
        // Hides the group_layout part of the header and shows the divider image instead.
        view.findViewById(R.id.group_layout).setVisibility(View.GONE);

        TextView group = (TextView) view.findViewById(R.id.group_name);
        ImageView line = (ImageView) view.findViewById(R.id.line_image);
        line.setVisibility(View.VISIBLE);
        group.getPaint().setFakeBoldText(true);
        int cid = getGroup(groudPosition);

        group.setText(mLogic.getModuleData().getModCMap(cid).getCname());
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public int getHeadViewClickStatus(int groudPosition) {
        return 2;
    }

    @Override
    public void onTitleViewClick(int groudPosition, int status) {

    }

    /**
     * One holder type serves both group layouts and the child layout; only the fields found in the
     * inflated layout are set.
     */
    class ViewHolder{

        TextView group_name;

        TextView name_text;
        TextView name_first_text;
        TextView time_text;
        TextView status_text;
        View data_layout;

        View set_module_layout;
    }

}
