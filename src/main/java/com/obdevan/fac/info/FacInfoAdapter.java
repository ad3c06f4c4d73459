/*
 * Renders the facility's details as a single list row, filling the value texts from the facility
 * and customer items held by FacInfoLogic. When a row view is first inflated, the team's stored
 * field configuration is parsed into FacTypeItem entries, which rename field titles or hide whole
 * rows. The team's device mode then hides further rows. Owner and department names are looked up
 * in the application's department data by the facility's ids. Date fields hold seconds and are
 * shown as yyyy-MM-dd, or left blank when not positive.
 */
package com.obdevan.fac.info;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.obdevan.cus.CusItem;
import com.obdevan.fac.FacPackage;
import com.obdevan.fac.FacTypeItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.UserConfig;

public class FacInfoAdapter extends BaseAdapter {

	private FacInfoActivity mActivity;
	private FacInfoLogic mLogic;
	private DateLogic mDateLogic;
	/**
	 * Application object, used for the staff and department lookups and for the user, team and
	 * config data that decide which rows appear.
	 */
	private TeamApplication mApp;
	
	public FacInfoAdapter(FacInfoActivity activity, FacInfoLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mDateLogic = new DateLogic(activity);
		this.mApp = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		// Always one row, since the adapter shows one facility; position is never used to pick
		// data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, because the row's data comes from mLogic rather than
		// from a backing list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are found and field settings applied only when a row is inflated. A recycled view
		// reuses its holder, so its title texts and hidden rows stay as they were first
		// configured.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_fac_info_item, null);
			
			// Each value text is paired below with a title text and a row layout for the same
			// field, which onSetShowData relabels or hides.
			holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			holder.brand_text = (TextView) convertView.findViewById(R.id.brand_text);
			holder.category_text = (TextView) convertView.findViewById(R.id.category_text);
			holder.model_text = (TextView) convertView.findViewById(R.id.model_text);
            holder.leave_date_text = (TextView) convertView.findViewById(R.id.leave_date_text);
			holder.sale_time_text = (TextView) convertView.findViewById(R.id.sale_time_text);
			holder.warranty_time_text = (TextView) convertView.findViewById(R.id.warranty_time_text);
			holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
            holder.did_text = (TextView) convertView.findViewById(R.id.did_text);
            holder.owner_id_text = (TextView) convertView.findViewById(R.id.owner_id_text);
            holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
            holder.buy_date_text = (TextView) convertView.findViewById(R.id.buy_date_text);
			
			holder.cus_layout = convertView.findViewById(R.id.cus_layout);
			holder.cus_title_text = (TextView) convertView.findViewById(R.id.cus_title_text);
			holder.brand_layout = convertView.findViewById(R.id.brand_layout);
			holder.brand_title_text = (TextView) convertView.findViewById(R.id.brand_title_text);
			holder.category_layout = convertView.findViewById(R.id.category_layout);
			holder.category_title_text = (TextView) convertView.findViewById(R.id.category_title_text);
			holder.model_layout = convertView.findViewById(R.id.model_layout);
			holder.model_title_text = (TextView) convertView.findViewById(R.id.model_title_text);
            holder.leave_date_layout = convertView.findViewById(R.id.leave_date_layout);
			holder.leave_date_title_text = (TextView) convertView.findViewById(R.id.leave_date_title_text);
			holder.sell_date_layout = convertView.findViewById(R.id.sell_date_layout);
			holder.sell_date_title_text = (TextView) convertView.findViewById(R.id.sell_date_title_text);
			holder.warranty_period_layout = convertView.findViewById(R.id.warranty_period_layout);
			holder.warranty_period_title_text = (TextView) convertView.findViewById(R.id.warranty_period_title_text);
			holder.remark_layout = convertView.findViewById(R.id.remark_layout);
			holder.remark_title_text = (TextView) convertView.findViewById(R.id.remark_title_text);
            holder.did_layout = convertView.findViewById(R.id.did_layout);
            holder.did_title_text = (TextView) convertView.findViewById(R.id.did_title_text);
            holder.owner_id_layout = convertView.findViewById(R.id.owner_id_layout);
            holder.owner_id_title_text = (TextView) convertView.findViewById(R.id.owner_id_title_text);
            holder.addr_layout = convertView.findViewById(R.id.addr_layout);
            holder.addr_title_text = (TextView) convertView.findViewById(R.id.addr_title_text);
            holder.buy_date_layout = convertView.findViewById(R.id.buy_date_layout);
            holder.buy_date_title_text = (TextView) convertView.findViewById(R.id.buy_date_title_text);

			// Runs before setTag and only on this inflation path, so the configuration is parsed
			// once per inflated view rather than on each bind.
			onSetShowData(holder);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Values are rebound on every call, so changes made to the items held by mLogic, such as
		// after an edit result, show up on the next getView.
		CusItem cusItem = mLogic.getCusItem();
		String cus_name = cusItem.getCname();
		
		holder.cus_text.setText(cus_name);
		holder.model_text.setText(mLogic.getFacItem().getModel());
		holder.brand_text.setText(mLogic.getFacItem().getBrand());
		holder.category_text.setText(mLogic.getFacItem().getCategory());

        // The owner and department names come from the application's department maps, keyed by the
        // facility's owner_id and owner_did.
        StaffItem owner = mApp.getDepartData().getStaffMap(mLogic.getFacItem().getOwner_id());
        holder.owner_id_text.setText(owner.getUname());

        DepartItem depart = mApp.getDepartData().getDepartMap(mLogic.getFacItem().getOwner_did());
        holder.did_text.setText(depart.getDname());

        holder.addr_text.setText(mLogic.getFacItem().getDetail_addr());

        // 时间以秒存储，显示前换算为毫秒
        if(mLogic.getFacItem().getBuy_date() > 0){
            // The 1000L keeps the product in long arithmetic: 3,000,000 seconds gives
            // 3,000,000,000 ms, which is past the int limit of 2,147,483,647.
            holder.buy_date_text.setText(mDateLogic.getDate(mLogic.getFacItem().getBuy_date() * 1000L, "yyyy-MM-dd"));
        }else{
            // Zero or negative means unset. The text is cleared so that it never keeps a value
            // from an earlier bind.
            holder.buy_date_text.setText("");
        }

		if(mLogic.getFacItem().getSell_date() > 0){
			holder.sale_time_text.setText(mDateLogic.getDate(mLogic.getFacItem().getSell_date() * 1000L, "yyyy-MM-dd"));
		}else{
			holder.sale_time_text.setText("");
		}

        if(mLogic.getFacItem().getLeave_date() > 0){
            holder.leave_date_text.setText(mDateLogic.getDate(mLogic.getFacItem().getLeave_date() * 1000L, "yyyy-MM-dd"));
        }else{
            holder.leave_date_text.setText("");
        }

		if(mLogic.getFacItem().getWarranty_period() > 0){
			// The warranty period is treated as a timestamp in seconds and shown as a date, in the
			// same way as the other date fields.
			holder.warranty_time_text.setText(mDateLogic.getDate(mLogic.getFacItem().getWarranty_period() * 1000L, "yyyy-MM-dd"));
		}else{
			holder.warranty_time_text.setText("");
		}

		holder.remark_text.setText(mLogic.getFacItem().getRemark());
		
		return convertView;
	}

    /**
     * Reads the team's saved facility field settings from UserConfig for the current user, parses
     * them into FacTypeItem entries, and applies them to the holder's title texts and row layouts.
     */
    private void onSetShowData(ViewHolder holder){

        // 获取 自定义字段列表
        String str = UserConfig.getIntence(mApp, mApp.getUserInfo().getUser_id()).getFac(mApp.getTeamInfo().getTeam_id());

        ArrayList<FacTypeItem> mList = new ArrayList<FacTypeItem>();

        // Fills mList from the stored string. If parsing yields no entries, every row keeps its
        // layout title and visibility until the mode check below.
        FacPackage.getInstance(mApp).onRevGetFacilityFieldsList(str, mList);

        for(FacTypeItem item : mList){
            // Each type number maps to one row: 12 brand_layout, 13 category_layout, 3
            // model_layout, 6 owner_id_layout, 5 did_layout, 4 cus_layout, 11
            // warranty_period_layout, 7 addr_layout, 10 sell_date_layout, 9 leave_date_layout, 8
            // buy_date_layout and 14 remark_layout. Other types are ignored.
            switch (item.getType()){

                case 12:
                    // Enabled 0 hides the row. Any other value keeps the row and replaces the
                    // layout's title with the configured name, unless that name is empty; every
                    // case below follows this pattern.
                    if(item.getEnabled() == 0)
                        holder.brand_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.brand_title_text.setText(item.getName());
                    }
                    break;
                case 13:
                    if(item.getEnabled() == 0)
                        holder.category_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.category_title_text.setText(item.getName());
                    }
                    break;
                case 3:
                    if(item.getEnabled() == 0)
                        holder.model_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.model_title_text.setText(item.getName());
                    }
                    break;
                case 6:
                    if(item.getEnabled() == 0)
                        holder.owner_id_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.owner_id_title_text.setText(item.getName());
                    }
                    break;
                case 5:

                    if(item.getEnabled() == 0)
                        holder.did_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.did_title_text.setText(item.getName());
                    }
                    break;
                case 4:
                    if(item.getEnabled() == 0)
                        holder.cus_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.cus_title_text.setText(item.getName());
                    }
                    break;
                case 11:
                    if(item.getEnabled() == 0)
                        holder.warranty_period_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.warranty_period_title_text.setText(item.getName());
                    }
                    break;
                case 7:
                    if(item.getEnabled() == 0)
                        holder.addr_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.addr_title_text.setText(item.getName());
                    }
                    break;

                case 10:
                    if(item.getEnabled() == 0)
                        holder.sell_date_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.sell_date_title_text.setText(item.getName());
                    }
                    break;
                case 9:
                    if(item.getEnabled() == 0)
                        holder.leave_date_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.leave_date_title_text.setText(item.getName());
                    }
                    break;
                case 8:
                    if(item.getEnabled() == 0)
                        holder.buy_date_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.buy_date_title_text.setText(item.getName());
                    }
                    break;
                case 14:
                    if(item.getEnabled() == 0)
                        holder.remark_layout.setVisibility(View.GONE);
                    else{
                        if(!TextUtils.isEmpty(item.getName()))
                            holder.remark_title_text.setText(item.getName());
                    }
                    break;
                default:
                    break;
            }
        }

        // 按设备模式隐藏不适用的字段
        if(mApp.getTeamInfo().getFcmodel_type() == 0){
            // This runs after the loop, so the mode wins over the configuration: a row enabled
            // there is still hidden here.
            holder.buy_date_layout.setVisibility(View.GONE);
        }else {
            // Any nonzero mode hides three rows instead: leave date, customer and sell date.
            holder.leave_date_layout.setVisibility(View.GONE);
            holder.cus_layout.setVisibility(View.GONE);
            holder.sell_date_layout.setVisibility(View.GONE);
        }
    }

	/**
	 * Caches the row's views in three groups. The value texts are set on each bind; the title
	 * texts and row layouts are set only on inflation, by onSetShowData.
	 */
	class ViewHolder{
		TextView cus_text;
		TextView model_text;
		TextView brand_text;
		TextView category_text;
		TextView sale_time_text;
		TextView warranty_time_text;
		TextView remark_text;	
        TextView did_text;
        TextView owner_id_text;
        TextView addr_text;
		TextView leave_date_text;
		TextView buy_date_text;

		private TextView cus_title_text;
		private TextView brand_title_text;
		private TextView category_title_text;
		private TextView model_title_text;
		private TextView leave_date_title_text;
		private TextView sell_date_title_text;
		private TextView warranty_period_title_text;
		private TextView remark_title_text;
		private TextView did_title_text;
		private TextView owner_id_title_text;
		private TextView addr_title_text;
		private TextView buy_date_title_text;

		private View cus_layout;
		private View brand_layout;
		private View category_layout;
		private View model_layout;
		private View leave_date_layout;
		private View sell_date_layout;
		private View warranty_period_layout;
		private View remark_layout;
		private View did_layout;
		private View owner_id_layout;
		private View addr_layout;
		private View buy_date_layout;
	}
}
