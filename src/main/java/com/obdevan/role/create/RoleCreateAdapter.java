/*
 * List adapter for role creation. Row 0 is a header with name and remark fields and summaries of
 * data range, customer scope and contacts scope. Each later row shows one RoleInfo from the
 * logic's role list with a selected or unselected mark. It reads all state from RoleCreateLogic
 * and its RoleItem and sends edits and summary taps back to the logic, holding no role state
 * itself.
 */
package com.obdevan.role.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.role.RoleInfo;

import org.talbenor.data.TeamApplication;

public class RoleCreateAdapter extends BaseAdapter{
	
	private TeamApplication mApp;
	private RoleCreateActivity mActivity;
	private RoleCreateLogic mLogic;
	/**
	 * info_type marks the header at position 0, and item_type marks every role row.
	 */
	private final int info_type = 0;
	private final int item_type = 1;
	private final int type_count = 3;
	
	public RoleCreateAdapter(RoleCreateActivity mActivity, RoleCreateLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
	}
	
	
	/**
	 * For example, 4 roles give 5 rows.
	 */
	@Override
	public int getCount() {
		// one header row followed by the role rows
		return mLogic.getRoleList().size() + 1;
	}

	/**
	 * Rows are bound from the logic's list inside getView, so these return placeholders.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		
		if(position == 0){
			return info_type;
		}else{
			return item_type;
		}
		
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		View view = null;
		int type = getItemViewType(position);
		// ListView recycles a view only into a row of the same view type, so the tag's holder has
		// the fields that type filled; the other type's fields stay null.
		if(convertView == null){
			holder = new ViewHolder();
			switch(type){
			case info_type:
				view = View.inflate(mActivity, R.layout.list_role_info_item, null);
				holder.name_edit = (EditText) view.findViewById(R.id.name_edit);
				holder.remark_edit = (EditText) view.findViewById(R.id.remark_edit);
				holder.range_layout = view.findViewById(R.id.range_layout);
				holder.range_text = (TextView) view.findViewById(R.id.range_text);
				holder.cus_layout = view.findViewById(R.id.cus_layout);
				holder.cus_text = (TextView) view.findViewById(R.id.cus_text);
				holder.dep_layout = view.findViewById(R.id.dep_layout);
				holder.dep_text = (TextView) view.findViewById(R.id.dep_text);
				break;
			default:
				view = View.inflate(mActivity, R.layout.list_role_index_item, null);
				holder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
				holder.select_image = (ImageView) view.findViewById(R.id.select_image);
				holder.name_text = (TextView) view.findViewById(R.id.name_text);
				holder.remark_text = (TextView) view.findViewById(R.id.remark_text);
				break;
			}
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		switch(type){
		case info_type:
			onShowInfo(holder);
			break;
		default:
			// Shifts past the header, so list position 3 binds role index 2.
			onShowRole(holder, position - 1);
			break;
		}
		
		
		return view;
	}
	
	/**
	 * Each bind attaches new watchers that pass the trimmed text to the logic on every change,
	 * then refreshes the three summaries from the RoleItem.
	 */
	protected void onShowInfo(ViewHolder holder){
		
		holder.name_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mLogic.onNameChanged(s.toString().trim());
			}
			
		});
		
		holder.remark_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mLogic.onRemarkChanged(s.toString().trim());
			}
			
		});
		
		// data_type 0 shows whole company, 1 own department, any other value self.
		String range = "本部门";
		if(mLogic.getRoleItem().getData_type() == 0){
			range = "全公司";
		}else if(mLogic.getRoleItem().getData_type() == 1){
			range = "本部门";
		}else{
			range = "本人";
		}
		
		// Each selected department's name follows a semicolon; data_type 1 with departments 5 and
		// 7 gives own department, then the names of 5 and 7.
		for(int i = 0; i < mLogic.getRoleItem().getDepListSize(); i++){
			int dep_id = mLogic.getRoleItem().getDepListItem(i);
			range += ";" + mApp.getDepartData().getDepartMap(dep_id).getDname();
		}
		
		holder.range_text.setText(range);
		
		// customer_mgr_type 0 shows all customers; any other value shows the customers the user is
		// responsible for.
		String cus = "全部客户";
		if(mLogic.getRoleItem().getCustomer_mgr_type() == 0){
			cus = "全部客户";
		}else{
			cus = "我负责的";
		}
		holder.cus_text.setText(cus);
		
		// contacts_type uses the same three-way mapping as data_type.
		String dep = "本部门";
		if(mLogic.getRoleItem().getContacts_type() == 0){
			dep = "全公司";
		}else if(mLogic.getRoleItem().getContacts_type() == 1){
			dep = "本部门";
		}else{
			dep = "本人";
		}
		holder.dep_text.setText(dep);
		
		
		// Tapping a summary row hands that choice to the logic.
		holder.range_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mLogic.onGotRange();
			}
			
		});
		
		holder.cus_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mLogic.onGotCus();
			}
			
		});
		
		holder.dep_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mLogic.onGotDep();
			}
			
		});
		
	}
	
	/**
	 * position is already a role-list index; the mark is role_select when the RoleItem's right
	 * list contains this role's rights value.
	 */
	protected void onShowRole(ViewHolder holder, int position){
		
		RoleInfo info = mLogic.getRoleList().get(position);
		holder.pic_image.setImageResource(info.getDrawable());
		holder.name_text.setText(info.getName());
		holder.remark_text.setText(info.getRemark());
		if(mLogic.getRoleItem().containsRightList(info.getRights())){
			holder.select_image.setImageResource(R.drawable.role_select);
		}else{
			holder.select_image.setImageResource(R.drawable.role_not_select);
		}
		
	}

	/**
	 * Holds views for both row types; only the fields for the row's own type are filled.
	 */
	class ViewHolder{
		
		ImageView pic_image;
		ImageView select_image;
		
		TextView name_text;
		TextView remark_text;
		
		TextView create_text;
		
		EditText name_edit;
		EditText remark_edit;
		View cus_layout;
		TextView cus_text;
		View range_layout;
		TextView range_text;
		View dep_layout;
		TextView dep_text;
		
	}
	
}
