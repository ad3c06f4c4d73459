/*
 * Holds the state and navigation rules behind the department picker. That state is a SelectData of
 * id lists (show, select, checked, unchecked and a breadcrumb path), plus the current department
 * in Did. The constructor seeds these lists from the launching intent. initData then registers a
 * receiver and builds the top-level list: either the checked departments, or one department id
 * from TeamInstance. Tapping a row pushes its id onto the path and lists its children, and tapping
 * a breadcrumb trims the path back to that level. An organization broadcast resets everything to
 * the top, and after each change the activity refreshes the adapter and rebuilds the breadcrumb
 * row.
 */
package com.quadalix.cn.team.select.dep;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.cn.team.select.user.SelectData;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class DepSelectLogic {

	private DepSelectActivity mActivity;
	private DepSelectReceiver mReceiver;
	private TeamApplication mApp;
	private SelectData mSelectData;
	
	public DepSelectLogic(DepSelectActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mSelectData = new SelectData();
		// A non-empty dep_list extra replaces the checked list; if it is absent or empty, the list
		// stays as SelectData built it.
		ArrayList<Integer> list = activity.getIntent().getIntegerArrayListExtra("dep_list");
		if (list != null && list.size() > 0) {
			onSetCheckedList(list);
		}
		Did = -1;

		// A nonzero dep_id is added to the unchecked list; 0, the default when the extra is
		// absent, adds nothing.
		int depid = activity.getIntent().getIntExtra("dep_id", 0);
		if (depid != 0) {
			mSelectData.getUnCheckedList().add(depid);
		}

		// The select list always ends up holding exactly one id: the Did extra, or 0 when the
		// intent has none.
		int select = activity.getIntent().getIntExtra("Did", 0);
		mSelectData.getSelectList().clear();
		mSelectData.getSelectList().add(select);
	}
	
	protected SelectData getSelectData() {
		return mSelectData;
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	protected void onSetSelectList(ArrayList<Integer> select_list) {
		mSelectData.getSelectList().clear();
		mSelectData.getSelectList().addAll(select_list);
	}
	
	protected void onSetCheckedList(ArrayList<Integer> check_list) {
		mSelectData.getCheckedList().clear();
		mSelectData.getCheckedList().addAll(check_list);
	}
	
	protected void onSetUnCheckedList(ArrayList<Integer> uncheck_list) {
		mSelectData.getUnCheckedList().clear();
		mSelectData.getUnCheckedList().addAll(uncheck_list);
	}
	
	/**
	 * Listens for the JsonClient action; onUnRegisterReceiver later removes this same mReceiver.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new DepSelectReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void initData() {
		onRegisterReceiver();
		onDataSetChanged();
	}
	
	protected void onDataSetChanged() {
		// With checked departments, the list shows those that pass the filter; otherwise it shows
		// the single id from getMaxOutletToDepId. Either way the path resets to the top level.
		if (mSelectData.getCheckedList().size() > 0) {
			onAddDepart();
		} else {
			int dep_id = TeamInstance.getInstance(mApp).getMaxOutletToDepId();
			mSelectData.getShowList().clear();
			mSelectData.getShowList().add(dep_id);
			mSelectData.getShowMap(dep_id).isDepart = true;
			mActivity.onNotifyDataSetChanged();
		}
		mSelectData.getUpDepList().clear();
		// -1 marks the top level on the path; addGroupView shows the fixed root label for it, and
		// onClickGroupView rebuilds the top list when it is tapped.
		mSelectData.getUpDepList().add(0, -1);
		mActivity.onChangedGroupView();
	}
	
	private void onAddDepart() {
		mSelectData.getShowList().clear();
		for (int i = 0; i < mSelectData.getCheckedList().size(); i++) {
			int did = mSelectData.getCheckedList().get(i);
			// A checked id is shown only if isChecked allows it and the department data contains
			// it, so the adapter's getDepartMap lookup is made only for known ids.
			if (mSelectData.isChecked(did) && mApp.getDepartData().containsDepartMap(did)) {
				mSelectData.getShowList().add(did);
				mSelectData.getShowMap(did).isDepart = true;
			}
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Replaces the show list with the children of mItem that pass isChecked, in the order
	 * DepartItem lists them, and marks each one as a department in the show map.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mSelectData.getShowList().clear();
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int did = mItem.getDepartListItem(i);
			if (mSelectData.isChecked(did)) {
				mSelectData.getShowList().add(did);
				mSelectData.getShowMap(did).isDepart = true;
			}
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApp.getResources();
		group_layout.removeAllViews();
		// A size of 1 means only the top level is on the path, drawn as one highlighted item. On
		// longer paths the first item gets group_arrow_4, middle items a spacer colour, and the
		// last item, the current level, is highlighted; for example, path [-1, 12, 30] shows the
		// root label, the name of 12, then the highlighted name of 30.
		int size = mSelectData.getUpDepList().size();
    	if (size == 1) {
			@SuppressLint("InflateParams") 
			View view = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			TextView label_text = (TextView) view.findViewById(R.id.group_pre_img);
			TextView name_text = (TextView) view.findViewById(R.id.group_name_text);
			ImageView img  = (ImageView) view.findViewById(R.id.group_arrow_image);
			label_text.setBackgroundResource(R.drawable.group_arrow_1);
			name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			img.setBackgroundResource(R.drawable.group_arrow_2);
			name_text.setOnClickListener(listener);
			group_layout.addView(view);

			name_text.setText("部门目录");
			// The index_<position> tag tells onClickGroupView which level was tapped.
			name_text.setTag("index_0");
		} else if (size > 1) {
			
			for (int i = 0; i < size; i++) {
				@SuppressLint("InflateParams") 
				View view = View.inflate(mActivity, R.layout.list_depart_group_item, null);
				TextView label_text = (TextView) view.findViewById(R.id.group_pre_img);
				TextView name_text = (TextView) view.findViewById(R.id.group_name_text);
				ImageView img  = (ImageView) view.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					label_text.setBackgroundResource(R.drawable.group_arrow_3);
					name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					img.setBackgroundResource(R.drawable.group_arrow_2);	
				} else {
					if (i == 0) {
						label_text.setBackgroundResource(R.drawable.group_arrow_4);
					} else {
						label_text.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					img.setBackgroundResource(R.drawable.group_arrow_5);
				}
				name_text.setOnClickListener(listener);
				group_layout.addView(view);
				int did = mSelectData.getUpDepList().get(i);
				
				if (did == -1) {
					name_text.setText("部门目录");
				} else {
					DepartItem item = mApp.getDepartData().getDepartMap(did);
					name_text.setText(item.getDname());
				}
				name_text.setTag("index_" + i);
			}
		}
	}
	
	protected void onClickGroupView(String tag) {
		// For example, tag index_1 on path [-1, 12, 30] gives index 1, which is below the last
		// index 2, so the path becomes [-1, 12] and the children of 12 are listed; tapping the
		// last item, the current level, changes nothing.
		String id = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(id).intValue();
			if (index < mSelectData.getUpDepList().size() - 1) {
				ArrayList<Integer> temp = new ArrayList<Integer>(mSelectData.getUpDepList());
				mSelectData.getUpDepList().clear();
				for (int i = 0; i < temp.size(); i++) {
					if (i <= index) {
						mSelectData.getUpDepList().add(temp.get(i));
					}
				}
				mActivity.onChangedGroupView();
				// Did becomes the tapped level; -1 rebuilds the top-level list, which also resets
				// the path, and any other id lists that department's children.
				Did = mSelectData.getUpDepList().get(index);
				if (Did == -1) {
					onDataSetChanged();
				} else {
					DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
					onAddTreeId(mItem);
					mActivity.onSetFirstSelection();
				}
			    mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
			
		}
	}
	
	protected void onItemClick(int position) {
		// The tapped row's show-map id becomes the current department and is appended to the path;
		// its children then replace the list, and the view scrolls to the top.
		int did = mSelectData.getShowList().get(position);
		Did = mSelectData.getShowMap(did).id;
		mSelectData.getUpDepList().add(Did);
		mActivity.onChangedGroupView();
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mActivity.onSetFirstSelection();
	}
	
	/**
	 * The JSON payload is not read; any organization update sends the picker back to the top level
	 * with freshly built lists.
	 */
	protected void onRevTeamOrganization(String josn) {
		Did = -1;
		onDataSetChanged();
	}
	
	private int Did;
	private ArrayList<Integer> mSearchList;
	
	/**
	 * Picking a department makes it the only entry in the select list, refreshes the row icons,
	 * and reports it to the subclass at once through onSelect.
	 */
	protected void onClickDepart(final int department_id){
		mSelectData.getSelectList().clear();
		mSelectData.getSelectList().add(department_id);
		mActivity.onNotifyDataSetChanged();
		mActivity.onSelect(department_id);
	}
	
	/**
	 * Reports the first selected id; if the select list is empty, nothing is reported.
	 */
	protected void onSave() {
		if (mSelectData.getSelectList().size() > 0) {
			mActivity.onSave(mSelectData.getSelectList().get(0).intValue());
		}
	}
}
