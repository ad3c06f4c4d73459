/*
 * Renders the read-only detail list of an order, with one row per info field of the order's
 * template and a layout chosen by each field's ftype. getCount and onGetField walk the template's
 * info field list through GrabInfoLogic. Each row's value comes from the order item's field map,
 * keyed by the field's fid, or from order-level properties such as address, phone, customer and
 * service time. getView inflates a layout and caches its child views in a ViewHolder once per
 * recycled row, then hands the row to one onShow method per view type. For composite fields that
 * method unpacks the stored value and nests a sub-adapter, and contact rows are masked with
 * asterisks unless the team's view_phone flag is 1.
 */
package com.lanvelin.order.grab;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.info.BalanceAdapter;
import com.lanvelin.order.info.DetailAdapter;
import com.lanvelin.order.info.FacAdapter;
import com.lanvelin.order.info.PartsAdapter;
import com.lanvelin.order.info.ProductAdapter;
import com.obdevan.parts.PartsSItem;
import com.obdevan.role.RoleClient;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class InfoAdapter extends BaseAdapter {

	/**
	 * View type ids 0 to 27 used by getItemViewType and getView; ListView keys its recycle pool by
	 * these ids, so each must stay below type_count and be unique.
	 */
	private static final int info_type = 0;

	private static final int feek_type = 1;

	public static final int text_type = 2;

	public static final int text_area_type = 3;

	public static final int number_type = 4;

	public static final int money_type = 5;

	public static final int image_type = 6;

	public static final int file_type = 7;

	public static final int radio_type = 8;

	public static final int multi_type = 9;

	public static final int time_type = 10;

	public static final int date_type = 11;

	public static final int notching_type = 12;

	public static final int cus_type = 13;

	public static final int ctt_type = 14;

	public static final int phone_type = 15;

	public static final int areas_type = 16;

	public static final int addr_type = 17;

	public static final int fac_type = 18;

	public static final int stime_type = 19;

	public static final int warranty_status_type = 20;

	public static final int parts_type = 21;

	public static final int balance_type = 22;

	public static final int detail_type = 23;

	public static final int record_type = 24;

	public static final int product_type = 25;

	public static final int new_fac_type = 26;

	public static final int order_type = 27;

	/**
	 * Returned by getViewTypeCount; ListView requires every id from getItemViewType to lie in
	 * 0..type_count-1, so adding a type past 27 means raising this to keep it one above the
	 * largest id.
	 */
	private static final int type_count  = 28;

	/**
	 * Plain number format for money-typed field values: grouping commas and at most two decimals,
	 * so 1234.5 prints as "1,234.5" and 3 as "3".
	 */
	private Format mFormat = new DecimalFormat("#,##0.##");

	/**
	 * Currency format with a yen sign and exactly two decimals and no grouping, so 1234.5 prints
	 * as "￥1234.50"; used for product, detail, balance and parts totals.
	 */
	private final DecimalFormat mMFormat = new DecimalFormat("￥#0.00");

	/**
	 * Owning screen; used as the inflation context, passed to sub-adapters and called back for the
	 * voice record menu.
	 */
	private GrabInfoActivity mActivity;

	/**
	 * Source of both the template (field list and field definitions via getTempItem) and the
	 * order's stored values (via getOrderItem); every row reads through it at bind time, so data
	 * changes show after the list is refreshed.
	 */
	private GrabInfoLogic mLogic;

	private TeamApplication mApp;

	private TextLogic mText;

	private ProceLogic mProceLogic;

	private DateLogic mDateLogic;

	/**
	 * Runs before any row is drawn; every helper below is fetched here once and reused for every
	 * row.
	 */
	public InfoAdapter(GrabInfoActivity mActivity, GrabInfoLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		// The cast assumes the activity's Application is a TeamApplication; user info, team flags
		// and role checks all come from it.
		this.mApp = (TeamApplication) this.mActivity.getApplication();
		this.mText = TextLogic.getInstance();
		this.mProceLogic = ProceLogic.getInstance(mActivity);
		this.mDateLogic = new DateLogic(this.mApp);
	}

	/**
	 * Must cover every id getItemViewType can return, otherwise ListView's recycler fails on an
	 * out-of-range type.
	 */
	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	/**
	 * One row per entry of the template's info field list; positions passed to getView index that
	 * same list through onGetField.
	 */
	@Override
	public int getCount() {
		return mLogic.getTempItem().getFieldData().getInfoFieldListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// Maps the field's ftype to one of the view types above; unknown types use the bottom row
	@Override
	public int getItemViewType(int position) {
		FieldItem field = onGetField(position);
		int type = field.getFtype();
		// Starts at order_type so any ftype not listed below, such as 22, 25 or 26, draws the
		// bottom layout, which has no bound data.
		int i_type = order_type;
		switch(type){
		case 1:
			i_type = text_type;
			break;
		case 2:
			i_type = text_area_type;
			break;
		case 3:
			i_type = number_type;
			break;
		case 4:
			i_type = money_type;
			break;
		case 5:
			i_type = image_type;
			break;
		case 6:
			i_type = file_type;
			break;
		case 7:
			i_type = radio_type;
			break;
		case 8:
			i_type = multi_type;
			break;
		case 9:
			i_type = time_type;
			break;
		case 10:
			i_type = date_type;
			break;
		case 11:
			i_type = notching_type;
			break;
		case 12:
			i_type = cus_type;
			break;
		case 13:
			i_type = ctt_type;
			break;
		case 14:
			i_type = phone_type;
			break;
		case 15:
			i_type = areas_type;
			break;
		case 16:
			i_type = addr_type;
			break;
		case 18:
			i_type = stime_type;
			break;
		case 17:
			i_type = fac_type;
			break;
		case 19:
			i_type = warranty_status_type;
			break;
		case 20:
			i_type = parts_type;
		    break;
		case 21:
			i_type = balance_type;
			break;
		case 23:
			i_type = detail_type;
			break;
		case 24:
			i_type = record_type;
			break;
		case 27:
			i_type = product_type;
			break;
		case 28:
			i_type = new_fac_type;
			break;
		}
		return i_type;
	}

	/**
	 * Standard recycle pattern: a null convertView gets a fresh layout and ViewHolder, and a
	 * recycled one reuses its tagged holder. The recycled view always has this same view type, so
	 * the holder fields read below were filled for this layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The view type is computed once and drives both the inflate switch and the bind switch,
		// so the two must list matching cases for any new type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case order_type:
				// The bottom row only inflates a layout; it caches no child views and binds
				// nothing below.
				convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
				break;
			case new_fac_type:
				convertView = View.inflate(mActivity, R.layout.list_order_new_fac_item, null);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.add_layout = convertView.findViewById(R.id.add_layout);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				// A transparent selector stops nested lists from painting a press highlight over
				// the row; the same is done for every nested ListView and GridView below.
				holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case product_type:
				convertView = View.inflate(mActivity, R.layout.list_order_product_item, null);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.total_layout = convertView.findViewById(R.id.total_layout);
				holder.total_text = (TextView) convertView.findViewById(R.id.total_text);
				holder.add_layout = convertView.findViewById(R.id.add_layout);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case record_type:
				convertView = View.inflate(mActivity, R.layout.list_order_record_item, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.default_layout = convertView.findViewById(R.id.default_layout);
				holder.press_layout = convertView.findViewById(R.id.press_layout);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				break;
			case detail_type:
				convertView = View.inflate(mActivity, R.layout.list_order_detail_item, null);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.detail_add_image = (ImageView) convertView.findViewById(R.id.detail_add_image);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case balance_type:
				convertView = View.inflate(mActivity, R.layout.list_order_balance_item, null);
				holder.balance_add_image = (ImageView) convertView.findViewById(R.id.balance_add_image);
				holder.balance_list = (ListView) convertView.findViewById(R.id.balance_list);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				holder.balance_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case parts_type:
				convertView = View.inflate(mActivity, R.layout.list_order_parts_item, null);
				holder.parts_add_image = (ImageView) convertView.findViewById(R.id.parts_add_image);
				holder.parts_list = (ListView) convertView.findViewById(R.id.parts_list);
				holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
				holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
				holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.parts_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case ctt_type:
				// Many simple types share include_info_text with the same right_image, title_text
				// and value_text trio, and differ only in the onShow method that fills them.
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case fac_type:
				convertView = View.inflate(mActivity, R.layout.list_order_fac_item, null);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.add_fac_image = (ImageView) convertView.findViewById(R.id.add_fac_image);
				holder.fac_text = (TextView) convertView.findViewById(R.id.fac_text);
				break;
			case warranty_status_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case stime_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case areas_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case addr_type:
				convertView = View.inflate(mActivity, R.layout.list_order_addr_item, null);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.addr_image = (ImageView) convertView.findViewById(R.id.addr_image);
				holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
				break;
			case phone_type:
				convertView = View.inflate(mActivity, R.layout.list_order_phone_item, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				holder.call_phone_image = (ImageView) convertView.findViewById(R.id.call_phone_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				break;
			case cus_type:
				convertView = View.inflate(mActivity, R.layout.list_order_cus_item, null);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.add_cus_image = (ImageView) convertView.findViewById(R.id.add_cus_image);
				holder.cus_detail_image = (ImageView) convertView.findViewById(R.id.cus_detail_image);
				holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
				break;
			case date_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case time_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case multi_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case radio_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case notching_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case file_type:
				convertView = View.inflate(mActivity, R.layout.include_info_file, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case image_type:
				convertView = View.inflate(mActivity, R.layout.include_info_pic, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
				holder.pic_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				break;
			case money_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case number_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case text_area_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case text_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case feek_type:
				convertView = View.inflate(mActivity, R.layout.include_info_feek, null);
				break;
			case info_type:
				convertView = View.inflate(mActivity, R.layout.list_order_info_item, null);
				holder.executor_image = (ImageView) convertView.findViewById(R.id.executor_image);
				holder.executor_text = (TextView) convertView.findViewById(R.id.executor_text);
			    break;
			}
			// The holder is stored on the view so a later recycle of this row can skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, fresh or recycled, so each onShow method must set every view
		// it touches, visibility included, or stale values from an earlier row would remain.
		switch (type) {
		case order_type:
			break;
		case new_fac_type:
			onShowNewFac(holder, position);
			break;
		case product_type:
			onShowProduct(holder, position);
			break;
		case record_type:
			onShowRecord(holder, position);
			break;
		case detail_type:
			onShowDetail(holder, position);
			break;
		case balance_type:
			onShowBalance(holder, position);
			break;
		case parts_type:
			onShowParts(holder, position);
		    break;
		case stime_type:
			onShowStime(holder, position);
			break;
		case fac_type:
			onShowFac(holder, position);
			break;
		case warranty_status_type:
			// Warranty status reuses the radio binder, which just shows the stored fvalue.
			onShowRadio(holder, position);
			break;
		case areas_type:
			onShowAreas(holder, position);
			break;
		case addr_type:
			onShowAddr(holder, position);
			break;
		case phone_type:
			onShowPhone(holder, position);
			break;
		case ctt_type:
			onShowCtt(holder, position);
			break;
		case cus_type:
			onShowCus(holder, position);
			break;
		case date_type:
			onShowDate(holder, position);
			break;
		case time_type:
			// Time and date fields share one binder because both show the stored fvalue as-is.
			onShowDate(holder, position);
			break;
		case multi_type:
			onShowMulti(holder, position);
			break;
		case radio_type:
			onShowRadio(holder, position);
			break;
		case notching_type:
			onShowNotch(holder, position);
			break;
		case file_type:
			onShowFile(holder, position);
			break;
		case image_type:
			onShowImage(holder, position);
			break;
		case money_type:
			onShowMoney(holder, position);
			break;
		case number_type:
			onShowNumber(holder, position);
			break;
		case text_area_type:
			onShowAreaText(holder, position);
			break;
		case text_type:
			onShowText(holder, position);
			break;
		case info_type:
			onShowInfo(holder);
			break;
		case feek_type:
			onShowFeek(holder);
			break;
		}
		return convertView;
	}

	/**
	 * Joins the user names of every process node with node_type 2 into one comma-separated string,
	 * e.g. two such nodes with users A and B, then C, give "A,B,C". Nodes are visited in the order
	 * item's process list order and users in each node's user list order.
	 */
	private void onShowInfo(ViewHolder holder) {
		String text = "";
		for(int index = 0; index < mLogic.getOrderItem().getProceListSize(); index++){
			int proce_id = mLogic.getOrderItem().getProceListItem(index);
			ProceItem mProceItem = mLogic.getOrderItem().getProceMap(proce_id);
			if(mProceItem.getNode_type() != 2){
				continue;
			}
            for(int user_index = 0; user_index < mProceItem.getUserListSize(); user_index++){
            	int user_id = mProceItem.getUserListItem(user_index);
            	ProceUserItem mUserItem = mProceItem.getUserMap(user_id);
            	// The empty check puts no leading comma before the first name; a name that is
            	// itself empty leaves text empty, so the next name also starts without a comma.
            	if(TextUtils.isEmpty(text)){
            		text = mUserItem.getUname();
            	}else{
            		text = text + ","+ mUserItem.getUname();
            	}
            }
		}
		holder.executor_text.setText(text);
		// The executor icon shows only when the order status is 3 and the current user either
		// belongs to the order's process (per ProceLogic.isProce) or is a team admin; every other
		// case hides it.
		if(mLogic.getOrderItem().getStatus() == 3){
			if(mProceLogic.isProce(mLogic.getOrderItem(), mApp.getUserInfo().getUser_id()) || mApp.getTeamInfo().getIs_admin() == 1){
				holder.executor_image.setVisibility(View.VISIBLE);
			}else{
				holder.executor_image.setVisibility(View.GONE);
			}
		}else{
			holder.executor_image.setVisibility(View.GONE);
		}
	}

	private void onShowFeek(ViewHolder holder) {
		
	}

	/**
	 * Unpacks the stored field value into its fac structure first, because FacAdapter reads that
	 * structure; the add layout is hidden since this list is display-only.
	 */
	private void onShowNewFac(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		mItem.onUnPackageNewFac(mText);
		FacAdapter adapter = new FacAdapter(mActivity, mLogic.getOrderItem(), mItem, false);
		holder.data_list.setAdapter(adapter);
		holder.title_text.setText(field.getFname());
		holder.add_layout.setVisibility(View.GONE);
	}

	private void onShowProduct(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		// The product structure must be unpacked before the adapter is built and before getProduct
		// is read for the count and total below.
		mItem.onUnPackageProduct(mText);
		// The total views are handed to ProductAdapter as well, so the adapter can also reach
		// them.
		ProductAdapter adapter = new ProductAdapter(mActivity, mLogic.getOrderItem(), field, mItem, holder.total_layout, holder.total_text, false);
	    holder.data_list.setAdapter(adapter);
	    holder.title_text.setText(field.getFname());
	    // The total row appears only when at least one product exists; an empty list hides it
	    // rather than showing a zero total.
	    if(mItem.getProduct().getProductListSize() > 0){
	    	holder.total_layout.setVisibility(View.VISIBLE);
	    	holder.total_text.setText(mMFormat.format(mItem.getProduct().getTotal_price()));
	    }else{
	    	holder.total_layout.setVisibility(View.GONE);
	    }
	    holder.add_layout.setVisibility(View.GONE);
	} 

	/**
	 * Shows a voice recording: default_layout when there is no voice URL, otherwise press_layout
	 * with the duration, e.g. a 12-second clip reads 12''.
	 */
	private void onShowRecord(ViewHolder holder, int position){
		final FieldItem field = onGetField(position);
		final OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		// Voice fields hold packed data, so onUnPackageVoice must run before getVoice_url and
		// getVoice_sec are read.
		mItem.onUnPackageVoice(mText);
		if(TextUtils.isEmpty(mItem.getVoice_url())){
			holder.default_layout.setVisibility(View.VISIBLE);
			holder.press_layout.setVisibility(View.GONE);
		}else{
			holder.default_layout.setVisibility(View.GONE);
			holder.press_layout.setVisibility(View.VISIBLE);
			holder.time_text.setText(mItem.getVoice_sec() + "''");
		}
		// The listener is attached on every bind even when press_layout is hidden. The fields it
		// captures are final locals, so a recycled row plays the clip of the field it was last
		// bound to.
		holder.press_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Seconds are multiplied by 1000L to give milliseconds; the long literal keeps the
			    // product from overflowing int. The menu key is the field id with a "fid_" prefix,
			    // e.g. fid 42 gives "fid_42".
			    mActivity.onShowRecordMenu("fid_"+ field.getFid(), field.getFname(), mItem.getVoice_url(), mItem.getVoice_sec() * 1000L, false, true);
			}
		});
		holder.right_image.setVisibility(View.INVISIBLE);
	}

	private void onShowDetail(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		// The detail lines must be unpacked before DetailAdapter reads them and before
		// getTotal_price is formatted into the sum.
		mItem.onUnPackageDetail(mText);
		DetailAdapter adapter = new DetailAdapter(mActivity, mItem);
		holder.data_list.setAdapter(adapter);
		holder.sum_text.setText(mMFormat.format(mItem.getTotal_price()));
		holder.detail_add_image.setVisibility(View.GONE);
	}
	
	private void onShowBalance(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		// After unpacking, the sum shows getReal_money rather than a total computed here; the add
		// icon is INVISIBLE, so it keeps its space in the row.
		mItem.onUnPackageBalance(mText);
		BalanceAdapter adapter = new BalanceAdapter(mActivity, mItem);
		holder.balance_list.setAdapter(adapter);
		holder.title_text.setText(field.getFname());
		holder.sum_text.setText(mMFormat.format(mItem.getReal_money()));
		holder.balance_add_image.setVisibility(View.INVISIBLE);
	}

	/**
	 * Computes the totals locally from the selected parts instead of reading a stored sum: num
	 * adds every mcount, and sum adds mcount times the part's unit price.
	 */
	private void onShowParts(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		mItem.onUnPackageParts(mText);
		PartsAdapter adapter = new PartsAdapter(mActivity, mItem);
		holder.parts_list.setAdapter(adapter);
        holder.title_text.setText(field.getFname());
		holder.user_text.setText("使用人：" + mItem.getHname());
		int num = 0;
		double sum = 0;
		// Worked example: parts with mcount 2 at price 3.5 and mcount 1 at price 10 give num 3 and
		// sum 17.0, shown as "总计：3" and "￥17.00"; no selected parts give 0 and "￥0.00".
		for(int index = 0; index < mItem.getSelectItem().getPartsSListSize(); index++ ){
			int sid = mItem.getSelectItem().getPartsSListItem(index);
			PartsSItem mPartsSItem = mItem.getSelectItem().getPartsSMap(sid);
			num += mPartsSItem.getMcount();
			sum += mPartsSItem.getMcount() * mPartsSItem.getPartsItem().getPrice();
		}
		holder.num_text.setText("总计：" + num);
		holder.sum_text.setText(mMFormat.format(sum));
		holder.parts_add_image.setVisibility(View.INVISIBLE);
	}

	private void onShowStime(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		// The order's stime is in seconds; multiplying by 1000L converts it to milliseconds before
		// DateLogic formats it.
		holder.value_text.setText(mDateLogic.getDateOrder(mLogic.getOrderItem().getStime() * 1000L));
		holder.right_image.setVisibility(View.INVISIBLE);
	}

	private void onShowFac(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		// Shows the order-level fscserial, not a per-field value, so the field's stored fvalue is
		// not used here.
		holder.fac_text.setText(mLogic.getOrderItem().getFscserial());
		holder.add_fac_image.setVisibility(View.GONE);
	}

	private void onShowAreas(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mLogic.getOrderItem().getAreas());
		holder.right_image.setVisibility(View.INVISIBLE);
		// The hint "--" shows in place of an empty areas value.
		holder.value_text.setHint("--");
	}

	/**
	 * With view_phone set to 1 the full address shows, and the map icon appears only when the
	 * address is non-empty; otherwise the text is masked and the icon is hidden.
	 */
	private void onShowAddr(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		String addr = mLogic.getOrderItem().getAddr();
		if(mApp.getTeamInfo().getView_phone() == 1){
		    holder.addr_text.setText(addr);
		    if(TextUtils.isEmpty(mLogic.getOrderItem().getAddr())){
			    holder.addr_image.setVisibility(View.GONE);
		    }else{
			    holder.addr_image.setVisibility(View.VISIBLE);
		    }
		}else{
			// Keeps all but the last three characters, e.g. "12345678" becomes "12345***". An
			// address of three characters or fewer gives num of zero or less, so onShowHideView
			// leaves it unmasked.
			onShowHideView(holder.addr_text, addr, addr.length() - 3);
			holder.addr_image.setVisibility(View.GONE);
		}
		holder.addr_text.setHint("--");
		// The listener is set in both branches, but it is only reachable when the icon is visible.
		holder.addr_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotAddr();
			}
		});
	}

	/**
	 * With view_phone set to 1 the full number shows, and the call icon appears only for a
	 * non-empty phone; otherwise only the first three characters stay readable, e.g. "12345678"
	 * becomes "123*****".
	 */
	private void onShowPhone(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		if(mApp.getTeamInfo().getView_phone() == 1){
		    holder.phone_text.setText(mLogic.getOrderItem().getPhone());
		    if(TextUtils.isEmpty(mLogic.getOrderItem().getPhone())){
			    holder.call_phone_image.setVisibility(View.GONE);
		    }else{
			    holder.call_phone_image.setVisibility(View.VISIBLE);
		    }
		}else{
		    onShowHideView(holder.phone_text, mLogic.getOrderItem().getPhone(), 3);
		    holder.call_phone_image.setVisibility(View.GONE);
		}
		holder.phone_text.setHint("--");
		// The whole row is clickable in both branches; what onClickPhone does when the number is
		// masked is decided by GrabInfoLogic.
		holder.data_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    mLogic.onClickPhone();
			}
		});
	}

	private void onShowCtt(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mLogic.getOrderItem().getCtt_name());
		if(mApp.getTeamInfo().getView_phone() == 1){
		    holder.value_text.setText(mLogic.getOrderItem().getCtt_name());
		}else{
			// Keeps only the first character of the contact name visible, e.g. "Alex" becomes
			// "A***".
			onShowHideView(holder.value_text, mLogic.getOrderItem().getCtt_name(), 1);
		}
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}

	/**
	 * Customer name follows the same view_phone rule as contacts and keeps one character when
	 * masked; the add icon is always GONE in this read-only view.
	 */
	private void onShowCus(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		holder.title_text.setText(field.getFname());
		holder.add_cus_image.setVisibility(View.GONE);
		if(mApp.getTeamInfo().getView_phone() == 1){
		    holder.cus_text.setText(mLogic.getOrderItem().getCusname());
		}else{
			onShowHideView(holder.cus_text, mLogic.getOrderItem().getCusname(), 1);
		}
		// The customer detail icon needs team admin or role-manage permission 7, plus a saved
		// customer (cusid above 0). The click listener is only attached on that path; the other
		// cases set the icon INVISIBLE, so it keeps its space.
		boolean isSystem = RoleClient.isRoleManage(mApp, 7);
		if(mApp.getTeamInfo().getIs_admin() == 1 || isSystem){
			if(mLogic.getOrderItem().getCusid() > 0){
				holder.cus_detail_image.setVisibility(View.VISIBLE);
				holder.cus_detail_image.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						mLogic.onGotCusDetail();
					}
				});
			}else{
				holder.cus_detail_image.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.cus_detail_image.setVisibility(View.INVISIBLE);
		}
	}

	private void onShowNotch(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		// The radio options must be unpacked before getTitle is read; this row shows the selected
		// title, not the raw fvalue.
		mItem.onUnPackageRadios(mText);
		holder.value_text.setText(mItem.getTitle());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}

	private void onShowRadio(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mItem.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}

	private void onShowMulti(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mItem.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}

	private void onShowDate(ViewHolder holder, int position) {
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mItem.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * Turns a list position into a field definition in two steps: position to field id via the
	 * info field list, then id to FieldItem via the field map. getCount uses the same list, so
	 * positions stay in range.
	 */
	private FieldItem onGetField(int position) {
		int field_id = mLogic.getTempItem().getFieldData().getInfoFieldListItem(position);
		FieldItem field = mLogic.getTempItem().getFieldData().getFieldMap(field_id);
		return field;
	}
	
	private void onShowFile(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		// The nested list itself is passed to InfoFileAdapter as well, so the adapter can work on
		// it directly.
		InfoFileAdapter adapter = new InfoFileAdapter(mActivity, mItem, mLogic.getOrderItem(), holder.data_list);
		holder.data_list.setAdapter(adapter);
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
		// The "--" placeholder shows only when the field has no files; with files it is INVISIBLE,
		// keeping the row height stable.
		if(mItem.getFileListSize() == 0){
			holder.value_text.setVisibility(View.VISIBLE);
		}else{
			holder.value_text.setVisibility(View.INVISIBLE);
		}
	}
	
	private void onShowImage(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		// Same pattern as files, but pictures go into a GridView, and the placeholder depends on
		// the image list size.
		InfoPicAdapter adapter = new InfoPicAdapter(mActivity, mItem, mLogic.getOrderItem(), holder.pic_grid);
		holder.pic_grid.setAdapter(adapter);
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
		if(mItem.getImageListSize() == 0){
			holder.value_text.setVisibility(View.VISIBLE);
		}else{
			holder.value_text.setVisibility(View.INVISIBLE);
		}
	}
	
	private void onShowMoney(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		// A numeric fvalue is reformatted with grouping, e.g. "1234.5" shows "1,234.5"; a value
		// that Double.valueOf rejects, such as "abc", is shown unchanged through the catch.
		try{
			double item = Double.valueOf(mItem.getFvalue());
			holder.value_text.setText(mFormat.format(item));
		}catch(NumberFormatException e){
			holder.value_text.setText(mItem.getFvalue());
		}
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	private void onShowNumber(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mItem.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	private void onShowAreaText(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mItem.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	private void onShowText(ViewHolder holder, int position){
		FieldItem field = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(field.getFid());
		holder.title_text.setText(field.getFname());
		holder.value_text.setText(mItem.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	// Keeps the first num characters and masks the rest with '*'
	protected void onShowHideView(TextView hide_text, String value, int num){
		// A num of zero or less, or a value no longer than num, leaves the text unchanged, e.g.
		// value "ab" with num 3 stays "ab"; "abcdef" with num 2 becomes "ab****".
		if(num > 0){
			if(value.length() > num){
				String masked = value.substring(0, num);
				// Adds one '*' per hidden character, so the masked text keeps the original length.
				for(int index = num; index < value.length(); index++){
					masked = masked + "*";
				}
				value = masked;
			}
		}
		hide_text.setText(value);
	}
	
	/**
	 * Single holder type shared by every layout: each layout fills only the fields it owns, and
	 * the rest stay null, so a binder may only touch the fields its own inflate case set.
	 */
	private class ViewHolder{
		ImageView add_fac_image, add_cus_image, right_image, call_phone_image, addr_image, cus_detail_image, detail_add_image, balance_add_image, parts_add_image, executor_image;
		TextView value_text, title_text, phone_text, cus_text, addr_text, fac_text, user_text, num_text, sum_text, total_text, time_text, executor_text;
		GridView pic_grid;
		ListView data_list, balance_list, parts_list;
		View default_layout, press_layout, add_layout, total_layout, data_layout;
	}

}
