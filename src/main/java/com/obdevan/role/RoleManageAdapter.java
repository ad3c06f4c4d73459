/*
 * Binds each role ID in the logic's list to a row showing the role's name, its remark and a
 * default marker. The row count follows the logic's list. Each row looks up its RoleItem from the
 * application's role data at draw time, so changes to those items appear after the next notify.
 */
package com.obdevan.role;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class RoleManageAdapter extends BaseAdapter {

	private RoleManageLogic mLogic;
	private RoleManageActivity mActivity;
	private TeamApplication mApp;
	
	protected RoleManageAdapter(RoleManageActivity mActivity, RoleManageLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
	}
	
	@Override
	public int getCount() {
		return mLogic.getRoleList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns placeholders. Callers get the role through the logic's list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder = null;
		// Inflates only when no recycled view is given; otherwise it reuses the TextViews cached
		// in the view's tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_role_item, null);
			mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mHolder.default_text = (TextView) convertView.findViewById(R.id.default_text);
			mHolder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		int rid = mLogic.getRoleList().get(position);
		RoleItem mRole = mApp.getRoleData().getRoleMap(rid);
		mHolder.name_text.setText(mRole.getRname());
		mHolder.remark_text.setText(mRole.getRemark());
		// Visibility is set in both branches because a recycled row may still show the marker from
		// another role.
		if(mRole.getIs_default() == 1){
			mHolder.default_text.setVisibility(View.VISIBLE);
		}else{
			mHolder.default_text.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView name_text,default_text,remark_text;
	}
}
