/*
 * Builds the rows of the role edit list from RoleEditLogic's state. One info row shows the role's
 * name, remark and three scope summaries. Each entry of the logic's role list gets a row, ticked
 * when the edited item holds that role's rights, and a delete row comes last. Edits and taps are
 * forwarded to the logic, or for delete to the activity's confirmation dialog. Views are recycled
 * per view type through a ViewHolder, and every bind rewrites the row from the logic.
 */
package com.obdevan.role.edit;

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

public class RoleEditAdapter extends BaseAdapter {
	
	private RoleEditActivity mActivity;
	private RoleEditLogic mLogic;
	private TeamApplication mApp;

	/**
	 * View type codes must stay within 0 to type_count-1, as ListView requires of getItemViewType
	 * values.
	 */
	private final int info_type = 0;
	private final int item_type = 1;
	private final int delete_type = 2;
	private final int type_count = 3;
	
	public RoleEditAdapter(RoleEditActivity mActivity, RoleEditLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
	}

	@Override
	public int getCount() {
		// The two extra rows are the info row first and the delete row last; with 3 roles the
		// count is 5.
		return mLogic.getRoleList().size() + 2;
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
	public int getViewTypeCount() {
		return type_count;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 3 roles, position 0 is info, positions 1 to 3 are roles and position 4 is delete.
		if (position == 0) {
			return info_type;
		} else if (position == getCount()-1) {
			return delete_type;
		} else {
			return item_type;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		View view;
		// ListView recycles views only within the same type, so a non-null convertView already
		// carries a holder filled for this type's layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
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
			case delete_type:
				view = View.inflate(mActivity, R.layout.list_role_delete_item, null);
				holder.delete_layout = view.findViewById(R.id.delete_layout);
				holder.delete_text = (TextView) view.findViewById(R.id.delete_text);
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
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		switch (type) {
		case info_type:
			onShowInfo(holder);
			break;
		case delete_type:
			onShowCreate(holder);
			break;
		default:
			// Shifts past the info row so that position 1 shows role index 0.
			onShowRole(holder, position-1);
			break;
		}
		return view;
	}
	
	protected void onShowInfo(ViewHolder holder) {
		holder.name_edit.setText(mLogic.getRoleItem().getRname());
		holder.remark_edit.setText(mLogic.getRoleItem().getRemark());
		// A default role (is_default 1) gets both fields disabled and stripped of their arrow;
		// otherwise arrows are shown and each keystroke sends the trimmed text to the logic.
		if (mLogic.getRoleItem().getIs_default() == 1) {
			holder.name_edit.setEnabled(false);
			holder.remark_edit.setEnabled(false);
			holder.name_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.remark_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			holder.name_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			holder.remark_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			holder.name_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					mLogic.onNameChanged(s.toString().trim());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
			holder.remark_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					mLogic.onRemarkChanged(s.toString().trim());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
		}
		
		// The scope label comes from data_type: 0 and 1 have their own texts and any other value
		// gets the self label. Each department id in the item's list then adds its name after a
		// semicolon, so type 1 with two departments reads label;nameA;nameB.
		String range = "";
		if (mLogic.getRoleItem().getData_type() == 0) {
			range = "全公司";
		} else if (mLogic.getRoleItem().getData_type() == 1) {
			range = "本部门";
		} else {
			range = "本人";
		}
		for (int i = 0; i < mLogic.getRoleItem().getDepListSize(); i++) {
			int did = mLogic.getRoleItem().getDepListItem(i);
			range += ";" + mApp.getDepartData().getDepartMap(did).getDname();
		}
		holder.range_text.setText(range);
		String cus = "全部客户";
		// A customer type of 0 means all customers; any other value means only those the user is
		// responsible for.
		if (mLogic.getRoleItem().getCustomer_mgr_type() == 0) {
			cus = "全部客户";
		} else {
			cus = "我负责的";
		}
		holder.cus_text.setText(cus);
		// Uses contacts_type, the value RoleDepActivity edits, with the self label for any value
		// other than 0 and 1.
		String dep = "本人";
		if (mLogic.getRoleItem().getContacts_type() == 0) {
			dep = "全公司";
		} else if (mLogic.getRoleItem().getContacts_type() == 1) {
			dep = "本部门";
		}
		holder.dep_text.setText(dep);
		
		// Each summary row hands its tap to the matching onGot method of the logic.
		holder.range_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotRange();
			}
		});
		holder.cus_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotCus();
			}
		});
		holder.dep_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotDep();
			}
		});
	}
	
	protected void onShowCreate(ViewHolder holder) {
		// Hides deletion for default roles, matching the locked fields in the info row.
		if (mLogic.getRoleItem().getIs_default() == 1) {
			holder.delete_layout.setVisibility(View.GONE);
		} else {
			holder.delete_layout.setVisibility(View.VISIBLE);
		}
		holder.delete_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onDeleteDialog();
			}
		});
	}
	
	/**
	 * Here position is already the role list index; the tick depends on whether containsRightList
	 * finds this role's rights in the edited item.
	 */
	protected void onShowRole(ViewHolder holder, int position) {
		RoleInfo role = mLogic.getRoleList().get(position);
		holder.pic_image.setImageResource(role.getDrawable());
		holder.name_text.setText(role.getName());
		holder.remark_text.setText(role.getRemark());
		if (mLogic.getRoleItem().containsRightList(role.getRights())) {
			holder.select_image.setImageResource(R.drawable.role_select);
		} else {
			holder.select_image.setImageResource(R.drawable.role_not_select);
		}
	}

	class ViewHolder {
		public EditText remark_edit;
		public EditText name_edit;
		public View range_layout;
		public TextView range_text;
		public View cus_layout;
		public TextView cus_text;
		public View dep_layout;
		public TextView dep_text;
		public ImageView pic_image;
		public TextView name_text;
		public TextView remark_text;
		public ImageView select_image;
		public TextView delete_text;
		public View delete_layout;
	}

}
