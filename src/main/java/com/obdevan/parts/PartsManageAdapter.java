/*
 * Backs a list with exactly one row, a panel of entry points for parts management. getView
 * inflates the row once and caches its sub-views in a ViewHolder stored as the view's tag. It
 * shows or hides the warehouse-setting entry by the team's admin flag and attaches one shared
 * InfoListener to the five clickable entries. InfoListener turns each click into the matching
 * PartsManageLogic navigation call, so the adapter holds no parts data itself.
 */
package com.obdevan.parts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class PartsManageAdapter extends BaseAdapter {

    private PartsManageActivity mActivity;
    private PartsManageLogic mLogic;
    private TeamApplication mApp;

    /**
     * One instance serves every entry because it tells them apart by view id alone.
     */
    private InfoListener listener;

    public PartsManageAdapter(PartsManageActivity mActivity, PartsManageLogic mLogic){
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mApp = (TeamApplication) mActivity.getApplication();
        listener = new InfoListener();
    }

    @Override
    public int getCount() {
        // A single row, so the position argument in getView, getItem and getItemId is not used.
        return 1;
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
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. A recycled view carries its
        // ViewHolder in its tag, which avoids repeating the findViewById lookups.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_parts_item,null);
            holder.query_layout = view.findViewById(R.id.query_layout);
            holder.warn_layout = view.findViewById(R.id.warn_layout);
            holder.check_layout = view.findViewById(R.id.check_layout);
            holder.record_layout = view.findViewById(R.id.record_layout);
            holder.house_set_line = view.findViewById(R.id.house_set_line);
            holder.house_set_layout = view.findViewById(R.id.house_set_layout);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set visibility, so a recycled row never keeps an earlier bind's state.
        // Only a getIs_admin() value of 1 shows the warehouse-setting line and entry.
        if(mApp.getTeamInfo().getIs_admin() == 1){
            holder.house_set_line.setVisibility(View.VISIBLE);
            holder.house_set_layout.setVisibility(View.VISIBLE);
        }else{
            holder.house_set_line.setVisibility(View.GONE);
            holder.house_set_layout.setVisibility(View.GONE);
        }
        holder.query_layout.setOnClickListener(listener);
        holder.warn_layout.setOnClickListener(listener);
        holder.check_layout.setOnClickListener(listener);
        holder.record_layout.setOnClickListener(listener);
        holder.house_set_layout.setOnClickListener(listener);
        return view;
    }

    class InfoListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ids not listed fall through with no action.
            switch (view.getId()){
                case R.id.query_layout:
                    mLogic.onGotQuery();
                    break;
                case R.id.warn_layout:
                    mLogic.onGotWarn();
                    break;
                case R.id.check_layout:
                    mLogic.onGotCheck();
                    break;
                case R.id.record_layout:
                    mLogic.onGotRecord();
                    break;
                case R.id.house_set_layout:
                    mLogic.onGotHouse();
                    break;
            }
        }

    }

    class ViewHolder{
        View query_layout;
        View warn_layout;
        View check_layout;
        View record_layout;
        View house_set_line;
        View house_set_layout;
    }

}
