/*
 * Builds every row of the order-detail list from two sources. The template in mLogic.getTempItem()
 * lists info fields and fee fields with their ftype codes, and the order in mLogic.getOrderItem()
 * holds their values. getCount and getItemViewType lay out an executor header, the info fields, a
 * fee header, the fee fields and a closing signature row. getView inflates one layout per row
 * type, caches its views in a ViewHolder and calls an onShow binder that sets values, visibility
 * and listeners. Clicks go through InfoListener, which carries the row's field and value, or
 * OrderInfoListener for order-wide actions, and both forward to OrderInfoLogic or
 * OrderInfoActivity.
 */
package com.lanvelin.order.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.obdevan.parts.PartsSItem;
import com.obdevan.role.RoleClient;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class InfoAdapter extends BaseAdapter {

	/**
	 * Row types for the two headers; they come from the row position alone, never from a field's
	 * ftype.
	 */
	private static final int info_type = 0, feek_type = 1;
	/**
	 * Public row type ids 2 through 31, which getItemViewType maps ftype codes onto; ListView
	 * requires every returned type to lie in 0 to getViewTypeCount() - 1, so any new id must stay
	 * below type_count.
	 */
	public static final int text_type = 2, text_area_type = 3, number_type = 4,
						money_type = 5, image_type = 6, file_type = 7, radio_type = 8,
						multi_type = 9, time_type = 10, date_type = 11, notching_type = 12,
						cus_type = 13, ctt_type = 14, phone_type = 15, areas_type = 16,
						addr_type = 17, fac_type = 18, stime_type = 19, warranty_status_type = 20,
						parts_type = 21, balance_type = 22, detail_type = 23, record_type = 24,
						csign_type = 25, bdid_type = 26, code_type = 27, product_type = 28,
						new_fac_type = 29, new_balance_type = 30, order_type = 31;
	/**
	 * One more than the largest id (31), so the types 0..31 all fit; adding a higher type id
	 * without raising this count breaks ListView's per-type view recycling.
	 */
	private static final int type_count = 32;

	/**
	 * Grouped amount format for money fields, with at most two decimals and trailing zeros
	 * dropped: 12345.6 shows as 12,345.6 and 1000 as 1,000.
	 */
	private Format mFormat = new DecimalFormat("#,##0.##");
	/**
	 * Currency format for totals, always two decimals and no grouping: 35 shows as ￥35.00 and
	 * 1234.5 as ￥1234.50.
	 */
	private final DecimalFormat mMFormat = new DecimalFormat("￥#0.00");

	/**
	 * Host activity, used to inflate rows, read screen metrics and open the dialogs and menus that
	 * clicks trigger.
	 */
	private OrderInfoActivity mActivity;
	/**
	 * Supplies both the template (which fields, in which order) and the order values, and receives
	 * most click actions.
	 */
	private OrderInfoLogic mLogic;
	/**
	 * Gives team info and the role check used for the customer-detail icon, and is passed to
	 * DateLogic.
	 */
	private TeamApplication mApp;
	private TextLogic mText;
	private DateLogic mDateLogic;
	/**
	 * Background view handed unchanged to each NewBalanceAdapter.
	 */
	private View bg_image;

	/**
	 * One holder class shared by every row layout: getView fills only the fields that the row's
	 * layout has, the rest stay null, so each binder may touch only the fields its own type's
	 * inflation set.
	 */
	private class ViewHolder{

		private View data_layout;
		private ImageView right_image, addr_image, call_phone_image;
		private ImageView must_image;
		private ImageView executor_image;
		private TextView title_text, value_text, phone_text, addr_text;
		private TextView executor_text;
		private TextView pay_text;
		/**
		 * Lists and grids embedded in picture, file, detail, product and equipment rows; each
		 * receives a new adapter on every bind.
		 */
		private GridView pic_grid;
		private ListView data_list;

		private FrameLayout cus_layout;
		private ImageView add_cus_image, cus_detail_image;
		private TextView cus_text;

		private FrameLayout fac_layout;
		private ImageView add_fac_image, code_image;
		private TextView fac_text;

		private ImageView parts_add_image;
		private ListView parts_list;
		private TextView user_text, num_text, sum_text;

		// 计费
		private ListView balance_list;
		private ImageView balance_add_image;

		// 明细
		private ImageView detail_add_image;

		/**
		 * Voice-record row states: default_layout when there is no recording, eidt_default_layout
		 * for editable rows in that state, press_layout with time_text once a recording exists.
		 */
		private View press_layout, eidt_default_layout, default_layout;
		private TextView time_text;

		// 签名
		private View csign_layout;
		private ImageView csign_image;
		private TextView csign_hint_text;

		/**
		 * Triggers that InfoListener routes to onGotAddCode and onGotAddSelect in product and new
		 * equipment rows.
		 */
		private TextView code_text, select_text;

		// 产品
		private View total_layout, add_layout;
		/**
		 * Product total, shown only when the field shows money and has at least one product.
		 */
		private TextView total_text;
	}

	/**
	 * The cast requires the activity's Application to be a TeamApplication; any other type throws
	 * ClassCastException here.
	 */
	public InfoAdapter(OrderInfoActivity context, OrderInfoLogic logic, View image) {
		this.mActivity = context;
		this.mLogic = logic;
		this.bg_image = image;
		mApp = (TeamApplication) context.getApplication();
		mText = TextLogic.getInstance();
		mDateLogic = new DateLogic(mApp);
	}

	/**
	 * Row count is N info fields, plus the executor and fee headers (the + 2), plus M fee fields,
	 * plus the signature row (the + 1). With N = 3 and M = 2 that is 8 rows: 0 header, 1-3 info
	 * fields, 4 fee header, 5-6 fee fields, 7 signature. Sizes are read on every call, not cached.
	 */
	@Override
	public int getCount() {
		return mLogic.getTempItem().getFieldData().getInfoFieldListSize() + 2 + mLogic.getTempItem().getFieldData().getFeekFieldListSize() + 1;
	}

	/**
	 * Rows have no backing object or stable id; getView works from the position and reads mLogic
	 * directly.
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
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the executor header, whatever the template holds.
		if(position == 0){
			return info_type;
		}
		// The last row is the signature; this check must come before the field lookup, since
		// onGetField returns null there too and the row would be taken for the fee header.
		if(position == getCount() -1 ){
			return csign_type;
		}
		// Dropping the header row gives the index onGetField expects; by its arithmetic a null
		// result comes from index N, the fee header, since the last row was handled above.
		int fInt = position - 1;
		FieldItem item = onGetField(fInt);
		if(item == null){
			return feek_type;
		}

		// ftype codes 1-21 and 25-29 map to code + 1, codes 23 and 24 map to themselves, and any
		// code without a case, such as 22 or 0, falls to order_type, which inflates the bottom
		// layout and binds nothing.
		switch (item.getFtype()) {
			case 1:
				return text_type;
			case 2:
				return text_area_type;
			case 3:
				return number_type;
			case 4:
				return money_type;
			case 5:
				return image_type;
			case 6:
				return file_type;
			case 7:
				return radio_type;
			case 8:
				return multi_type;
			case 9:
				return time_type;
			case 10:
				return date_type;
			case 11:
				return notching_type;
			case 12:
				return cus_type;
			case 13:
				return ctt_type;
			case 14:
				return phone_type;
			case 15:
				return areas_type;
			case 16:
				return addr_type;
			case 17:
				return fac_type;
			case 18:
				return stime_type;
			case 19:
				return warranty_status_type;
			case 20:
				return parts_type;
			case 21:
				return balance_type;
			case 23:
				return detail_type;
			case 24:
				return record_type;
			case 25:
				return bdid_type;
			case 26:
				return code_type;
			case 27:
				return product_type;
			case 28:
				return new_fac_type;
			case 29:
				return new_balance_type;
			default:
				return order_type;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// Same offset as in getItemViewType; each field binder passes fInt to onGetField.
		int fInt = position - 1;
		// Views are inflated and cached only for a new row. A recycled convertView always has this
		// same type because getItemViewType and getViewTypeCount agree, so its tag holds a
		// ViewHolder filled for this layout.
		if (convertView == null) {
			holder = new ViewHolder();

			// Each case loads its layout and looks up only the views it contains; the binder run
			// for that type below reads exactly these fields.
			switch (type) {
				case info_type:
					view = View.inflate(mActivity, R.layout.list_order_info_item, null);
					holder.executor_image = (ImageView) view.findViewById(R.id.executor_image);
					holder.executor_text = (TextView) view.findViewById(R.id.executor_text);
					break;
				case feek_type:
					view = View.inflate(mActivity, R.layout.include_info_feek, null);
					holder.pay_text = (TextView) view.findViewById(R.id.pay_text);
					break;
				// These types share one title-plus-value layout; they differ only in which binder
				// runs below.
				case text_type:
				case text_area_type:
				case number_type:
				case money_type:
				case radio_type:
				case multi_type:
				case date_type:
				case time_type:
				case notching_type:
				case ctt_type:
				case areas_type:
				case bdid_type:
				case stime_type:
				case warranty_status_type:
					view = View.inflate(mActivity, R.layout.include_info_text, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.right_image = (ImageView) view.findViewById(R.id.right_image);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.value_text = (TextView) view.findViewById(R.id.value_text);
					break;
				case image_type:
					view = View.inflate(mActivity, R.layout.include_info_pic, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.right_image = (ImageView) view.findViewById(R.id.right_image);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.value_text = (TextView) view.findViewById(R.id.value_text);
					holder.pic_grid = (GridView) view.findViewById(R.id.pic_grid);
					// A transparent selector stops the embedded grid from drawing a pressed
					// highlight on its items.
					holder.pic_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case file_type:
					view = View.inflate(mActivity, R.layout.include_info_file, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.right_image = (ImageView) view.findViewById(R.id.right_image);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.value_text = (TextView) view.findViewById(R.id.value_text);
					holder.data_list = (ListView) view.findViewById(R.id.data_list);
					holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case cus_type:
					view = View.inflate(mActivity, R.layout.list_order_cus_item, null);
					holder.cus_layout = (FrameLayout) view.findViewById(R.id.cus_layout);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.add_cus_image = (ImageView) view.findViewById(R.id.add_cus_image);
					holder.cus_detail_image = (ImageView) view.findViewById(R.id.cus_detail_image);
					holder.cus_text = (TextView) view.findViewById(R.id.cus_text);
					break;
				// order_type gets a layout but no holder fields, and the binding switch below has
				// no case for it, so the row shows the static layout only.
				case order_type:
					view = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
					break;
				case phone_type:
					view = View.inflate(mActivity, R.layout.list_order_phone_item, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.phone_text = (TextView) view.findViewById(R.id.phone_text);
					holder.call_phone_image = (ImageView) view.findViewById(R.id.call_phone_image);
					break;
				case addr_type:
					view = View.inflate(mActivity, R.layout.list_order_addr_item, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.addr_image = (ImageView) view.findViewById(R.id.addr_image);
					holder.addr_text = (TextView) view.findViewById(R.id.addr_text);
					break;
				case fac_type:
					view = View.inflate(mActivity, R.layout.list_order_fac_item, null);
					holder.fac_layout = (FrameLayout) view.findViewById(R.id.fac_layout);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.add_fac_image = (ImageView) view.findViewById(R.id.add_fac_image);
					holder.code_image = (ImageView) view.findViewById(R.id.code_image);
					holder.fac_text = (TextView) view.findViewById(R.id.fac_text);
					break;
				case parts_type:
					view = View.inflate(mActivity, R.layout.list_order_parts_item, null);
					holder.parts_add_image = (ImageView) view.findViewById(R.id.parts_add_image);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.parts_list = (ListView) view.findViewById(R.id.parts_list);
					holder.user_text = (TextView) view.findViewById(R.id.user_text);
					holder.num_text = (TextView) view.findViewById(R.id.num_text);
					holder.sum_text = (TextView) view.findViewById(R.id.sum_text);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.parts_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case balance_type:
					view = View.inflate(mActivity, R.layout.list_order_balance_item, null);
					holder.balance_add_image = (ImageView) view.findViewById(R.id.balance_add_image);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.balance_list = (ListView) view.findViewById(R.id.balance_list);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.sum_text = (TextView) view.findViewById(R.id.sum_text);
					holder.balance_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case new_balance_type:
					view = View.inflate(mActivity, R.layout.list_order_new_balance_item, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.right_image = (ImageView) view.findViewById(R.id.right_image);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.value_text = (TextView) view.findViewById(R.id.value_text);
					holder.data_list = (ListView) view.findViewById(R.id.data_list);
					holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case detail_type:
					view = View.inflate(mActivity, R.layout.list_order_detail_item, null);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.detail_add_image = (ImageView) view.findViewById(R.id.detail_add_image);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.data_list = (ListView) view.findViewById(R.id.data_list);
					holder.sum_text = (TextView) view.findViewById(R.id.sum_text);
					holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case record_type:
					view = View.inflate(mActivity, R.layout.list_order_record_item, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.right_image = (ImageView) view.findViewById(R.id.right_image);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.default_layout = view.findViewById(R.id.default_layout);
					holder.eidt_default_layout = view.findViewById(R.id.eidt_default_layout);
					holder.press_layout = view.findViewById(R.id.press_layout);
					holder.time_text = (TextView) view.findViewById(R.id.time_text);
					break;
				case csign_type:
					view = View.inflate(mActivity, R.layout.list_order_csign_item, null);
					holder.csign_layout = view.findViewById(R.id.csign_layout);
					holder.csign_image = (ImageView) view.findViewById(R.id.csign_image);
					holder.csign_hint_text = (TextView) view.findViewById(R.id.csign_hint_text);

					// Sizes the signature area to two thirds of the screen width less one margin:
					// width 1080 px and margin 30 px give (1080 - 30) * 2 / 3 = 700 px, with
					// integer division truncating any remainder. This runs once per inflation, and
					// the cast assumes csign_data_layout sits in a LinearLayout.
					View data_layout = view.findViewById(R.id.csign_data_layout);
					int width = mActivity.getResources().getDisplayMetrics().widthPixels;
					int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.space_margin);
					int vsize = (width - margin) * 2 / 3;
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_layout.getLayoutParams();
					params.height = vsize;
					data_layout.setLayoutParams(params);
					break;
				case code_type:
					view = View.inflate(mActivity, R.layout.list_order_code_item, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.code_image = (ImageView) view.findViewById(R.id.code_image);
					holder.fac_text = (TextView) view.findViewById(R.id.fac_text);
					break;
				case product_type:
					view = View.inflate(mActivity, R.layout.list_order_product_item, null);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.data_list = (ListView) view.findViewById(R.id.data_list);
					holder.code_text = (TextView) view.findViewById(R.id.code_text);
					holder.select_text = (TextView) view.findViewById(R.id.select_text);
					holder.total_layout = view.findViewById(R.id.total_layout);
					holder.total_text = (TextView) view.findViewById(R.id.total_text);
					holder.add_layout = view.findViewById(R.id.add_layout);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
				case new_fac_type:
					view = View.inflate(mActivity, R.layout.list_order_new_fac_item, null);
					holder.must_image = (ImageView) view.findViewById(R.id.must_image);
					holder.data_list = (ListView) view.findViewById(R.id.data_list);
					holder.code_text = (TextView) view.findViewById(R.id.code_text);
					holder.select_text = (TextView) view.findViewById(R.id.select_text);
					holder.add_layout = view.findViewById(R.id.add_layout);
					holder.title_text = (TextView) view.findViewById(R.id.title_text);
					holder.data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
					break;
			}

			// Tagging the holder lets the else branch recover it when this view comes back as
			// convertView.
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Binding runs on every call, new or recycled, so a binder must reset each view state it
		// changes. date_type and time_type share onShowDate; warranty_status_type and bdid_type
		// reuse onShowRadio.
		switch (type) {
			case info_type:
				onShowInfo(holder);
				break;
			case feek_type:
				onShowFeek(holder);
				break;
			case text_type:
				onShowText(holder, fInt);
				break;
			case number_type:
				onShowNumber(holder, fInt);
				break;
			case money_type:
				onShowMoney(holder, fInt);
				break;
			case radio_type:
				onShowRadio(holder, fInt);
				break;
			case multi_type:
				onShowMulti(holder, fInt);
				break;
			case date_type:
				onShowDate(holder, fInt);
				break;
			case time_type:
				onShowDate(holder, fInt);
				break;
			case notching_type:
				onShowNotch(holder, fInt);
				break;
			case ctt_type:
				onShowCtt(holder, fInt);
				break;
			case text_area_type:
				onShowAreaText(holder, fInt);
				break;
			case image_type:
				onShowImage(holder, fInt);
				break;
			case file_type:
				onShowFile(holder, fInt);
				break;
			case cus_type:
				onShowCus(holder, fInt);
				break;
			case phone_type:
				onShowPhone(holder, fInt);
				break;
			case addr_type:
				onShowAddr(holder, fInt);
				break;
			case fac_type:
				onShowFac(holder, fInt);
				break;
			case areas_type:
				onShowAreas(holder, fInt);
				break;
			case stime_type:
				onShowStime(holder, fInt);
				break;
			case warranty_status_type:
				onShowRadio(holder, fInt);
				break;
			case parts_type:
				onShowParts(holder, fInt);
				break;
			case balance_type:
				onShowBalance(holder, fInt);
				break;
			case detail_type:
				onShowDetail(holder, fInt);
				break;
			case record_type:
				onShowRecord(holder, fInt);
				break;
			case csign_type:
				onShowCsign(holder);
				break;
			case bdid_type:
				onShowRadio(holder, fInt);
				break;
			case code_type:
				onShowCode(holder, fInt);
				break;
			case product_type:
				onShowProduct(holder, fInt);
				break;
			case new_fac_type:
				onShowNewFac(holder, fInt);
				break;
			case new_balance_type:
				onShowNewBalance(holder, fInt);
				break;
		}


		return view;
	}

	/**初始化执行人信息**/
	private void onShowInfo(ViewHolder holder){
		// Collects user names from process nodes of node_type 2 only, in proce-list order and then
		// user-list order, joined with commas: users A and B on one such node and C on another
		// give "A,B,C".
		String uname_list = "";
		for(int i=0; i<mLogic.getOrderItem().getProceListSize(); i++){
			int proceId = mLogic.getOrderItem().getProceListItem(i);
			ProceItem proceItem = mLogic.getOrderItem().getProceMap(proceId);
			if(proceItem.getNode_type() != 2){
				continue;
			}

			for(int j=0; j<proceItem.getUserListSize(); j++){
				int user_id = proceItem.getUserListItem(j);
				ProceUserItem user = proceItem.getUserMap(user_id);
				// The comma is added only once the text is non-empty, so there is no leading
				// comma; if the first name is empty, the next one starts the list without a
				// separator.
				if(TextUtils.isEmpty(uname_list)){
					uname_list = user.getUname();
				}else {
					uname_list += "," + user.getUname();
				}
			}

		}
		holder.executor_text.setText(uname_list);
		// The executor icon is always hidden, whatever the data.
		holder.executor_image.setVisibility(View.GONE);

	}
	/**计费项**/
	private void onShowFeek(ViewHolder holder){
		boolean hasNewBalance = false;

		// Looks for a fee field with ftype 29, the code getItemViewType maps to new_balance_type;
		// the loop stops at the first match.
		for(int i=0; i<mLogic.getTempItem().getFieldData().getFeekFieldListSize(); i++){
			int fieldId = mLogic.getTempItem().getFieldData().getFeekFieldListItem(i);
			FieldItem item = mLogic.getTempItem().getFieldData().getFieldMap(fieldId);
			if(item.getFtype() == 29){
				hasNewBalance = true;
				break;
			}
		}
		// With a new-style balance field the pay link is hidden; otherwise it is shown and opens
		// the activity's pay dialog, with a new listener set on each bind.
		if(hasNewBalance){
			holder.pay_text.setVisibility(View.GONE);
		}else{
			holder.pay_text.setVisibility(View.VISIBLE);
			holder.pay_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.onPayShowDialog();
				}
			});
		}

	}
	/**多行文本**/
	private void onShowAreaText(ViewHolder holder, int position){
		// The field definition comes from the template and the value from the order's field map,
		// keyed by the same fid.
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(fitem.getFvalue());

		// A row tap reaches InfoListener's data_layout case, which calls mLogic.onClickItem with
		// this field and value.
		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		// Editable rows show the arrow and the template's default text as the hint. Read-only rows
		// use INVISIBLE, which keeps the arrow's space, and show -- when the value is empty. Both
		// branches set state because the row may be recycled from another field.
		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		// The required marker uses GONE, so its space collapses when the field is not required.
		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/**单行**/
	private void onShowText(ViewHolder holder, int position){
		// Same binding as onShowAreaText: raw fvalue as text, arrow and hint by isEdit, marker by
		// isShowNeed.
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(fitem.getFvalue());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/** 数字**/
	private void onShowNumber(ViewHolder holder, int position){
		// The number is shown exactly as stored, without the grouping onShowMoney applies.
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(fitem.getFvalue());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/** 金额**/
	private void onShowMoney(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		// The stored text is parsed and regrouped with mFormat: "1234.5" shows as 1,234.5 and
		// "3.456" as 3.46 under DecimalFormat's default HALF_EVEN rounding. Text that does not
		// parse, including an empty string, is shown as is.
		try{
			double money = Double.valueOf(fitem.getFvalue());
			holder.value_text.setText(mFormat.format(money));
		}catch (NumberFormatException e){
			holder.value_text.setText(fitem.getFvalue());
		}

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/** 图片**/
	private void onShowImage(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());

		boolean isEdit = mLogic.isEdit(item);
		// A new InfoPicAdapter is created on every bind so the grid reflects the current fitem; it
		// also gets the grid itself and the edit flag.
		InfoPicAdapter adapter = new InfoPicAdapter(mActivity, fitem, mLogic.getOrderItem(), holder.pic_grid, isEdit);
		holder.pic_grid.setAdapter(adapter);
		
		InfoListener listener = new InfoListener(item, fitem);
		// Here only the add icon carries the listener, and its right_image case calls
		// mLogic.onAddClick; the row itself is not clickable.
		holder.right_image.setOnClickListener(listener);
		
		if(isEdit){
			// At most nine images: the add icon shows for 0 to 8 images and is GONE at 9 or more.
			if(fitem.getImageListSize() < 9){
				holder.right_image.setVisibility(View.VISIBLE);
			}else{
				holder.right_image.setVisibility(View.GONE);
			}
			// The hint text is visible only while there are no images, so it never sits over the
			// grid.
			if(fitem.getImageListSize() == 0){
				holder.value_text.setVisibility(View.VISIBLE);
			}else{
				holder.value_text.setVisibility(View.INVISIBLE);
			}
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
			if(fitem.getImageListSize() == 0){
				holder.value_text.setVisibility(View.VISIBLE);
			}else{
				holder.value_text.setVisibility(View.INVISIBLE);
			}
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/** 文件**/
	private void onShowFile(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		
		boolean isEdit = mLogic.isEdit(item);
		// Same rules as the picture row but counted on the file list; InfoFileAdapter also
		// receives value_text.
		InfoFileAdapter adapter = new InfoFileAdapter(mActivity, fitem, mLogic.getOrderItem(), holder.data_list, holder.value_text, isEdit);
		holder.data_list.setAdapter(adapter);
		
		InfoListener listener = new InfoListener(item, fitem);
		holder.right_image.setOnClickListener(listener);
		
		if(isEdit){
			// Nine-file limit: with 8 files the add icon shows, with 9 it is GONE.
			if(fitem.getFileListSize() < 9){
				holder.right_image.setVisibility(View.VISIBLE);
			}else{
				holder.right_image.setVisibility(View.GONE);
			}
			if(fitem.getFileListSize() == 0){
				holder.value_text.setVisibility(View.VISIBLE);
			}else{
				holder.value_text.setVisibility(View.INVISIBLE);
			}
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
			if(fitem.getFileListSize() == 0){
				holder.value_text.setVisibility(View.VISIBLE);
			}else{
				holder.value_text.setVisibility(View.INVISIBLE);
			}
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/** 单选**/
	private void onShowRadio(ViewHolder holder, int position){
		// Also bound for warranty_status_type and bdid_type rows; all three show the stored fvalue
		// unchanged.
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(fitem.getFvalue());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/** 多选**/
	private void onShowMulti(ViewHolder holder, int position){
		// Shows fvalue as stored; no splitting of the selected values happens here.
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(fitem.getFvalue());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}


	/** 日期，时间**/
	private void onShowDate(ViewHolder holder, int position){
		// Serves both date and time rows; the stored string is shown with no date formatting.
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(fitem.getFvalue());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	/**缺口**/
	private void onShowNotch(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		// The stored radio data is unpacked before getTitle is read, on every bind, so the title
		// comes from this item's current value.
		fitem.onUnPackageRadios(mText);
		holder.value_text.setText(fitem.getTitle());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**联系人**/
	private void onShowCtt(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		// The value is the order's contact name rather than the field's fvalue; fitem is still
		// handed to the listener.
		holder.value_text.setText(mLogic.getOrderItem().getCtt_name());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**客户信息**/
	private void onShowCus(ViewHolder holder, int position){
		// The customer row reads only order-level data, so no OrderFieldItem is looked up.
		FieldItem item = onGetField(position);
		holder.title_text.setText(item.getFname());
		holder.cus_text.setText(mLogic.getOrderItem().getCusname());

		if(mLogic.isEdit(item)){

			// Editable: the row and the add icon share one OrderInfoListener; the icon calls
			// onGotCus, and the row opens the customer edit menu only if mLogic.isEdit() holds at
			// click time.
			OrderInfoListener listener = new OrderInfoListener();
			holder.cus_layout.setOnClickListener(listener);
			holder.add_cus_image.setOnClickListener(listener);

			holder.add_cus_image.setVisibility(View.VISIBLE);
			holder.cus_detail_image.setVisibility(View.GONE);
		}else{
			holder.add_cus_image.setVisibility(View.GONE);

			// Read-only: the detail icon appears when the member is a team admin (is_admin == 1)
			// or holds role 7, and the order has a customer id above 0; otherwise INVISIBLE keeps
			// its space.
			boolean isRole = RoleClient.isRoleManage(mApp, 7);

			if((mApp.getTeamInfo().getIs_admin() == 1 || isRole) && mLogic.getOrderItem().getCusid() > 0){
				holder.cus_detail_image.setVisibility(View.VISIBLE);
				OrderInfoListener listener = new OrderInfoListener();
				holder.cus_detail_image.setOnClickListener(listener);
			}else{
				holder.cus_detail_image.setVisibility(View.INVISIBLE);
			}

		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}
	
	/**设备信息**/
	private void onShowFac(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		holder.title_text.setText(item.getFname());
		// Shows the order's fscserial value.
		holder.fac_text.setText(mLogic.getOrderItem().getFscserial());

		if(mLogic.isEdit(item)){
			// Editable rows wire three views to one OrderInfoListener: the row opens the equipment
			// edit menu, the add icon calls onGotFac and the code icon calls onGotFacCode.
			OrderInfoListener listener = new OrderInfoListener();
			holder.fac_layout.setOnClickListener(listener);
			holder.add_fac_image.setVisibility(View.VISIBLE);
			holder.code_image.setVisibility(View.VISIBLE);
			holder.add_fac_image.setOnClickListener(listener);
			holder.code_image.setOnClickListener(listener);
		}else{

			holder.add_fac_image.setVisibility(View.GONE);
			holder.code_image.setVisibility(View.GONE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}


	/** 联系电话**/
	private void onShowPhone(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.phone_text.setText(mLogic.getOrderItem().getPhone());
		// The call icon is GONE when the order has no phone number.
		if(TextUtils.isEmpty(mLogic.getOrderItem().getPhone())){
			holder.call_phone_image.setVisibility(View.GONE);
		}else{
			holder.call_phone_image.setVisibility(View.VISIBLE);
		}

		// One listener on three views: the number and the call icon both call mLogic.onClickPhone
		// with the order's phone, while the row calls onClickItem.
		InfoListener listener = new InfoListener(item, fitem);
		holder.phone_text.setOnClickListener(listener);
		holder.data_layout.setOnClickListener(listener);
		holder.call_phone_image.setOnClickListener(listener);

		// This layout has no arrow; only the hint changes with editability.
		if(mLogic.isEdit(item)){
			holder.phone_text.setHint(item.getDefault_text());
		}else{
			holder.phone_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**服务地址**/
	private void onShowAddr(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		holder.addr_text.setText(mLogic.getOrderItem().getAddr());
		// The map icon is hidden when the address is empty; when shown, its tap calls
		// mLogic.onGotAddr, while the row tap calls onClickItem.
		if(TextUtils.isEmpty(mLogic.getOrderItem().getAddr())){
			holder.addr_image.setVisibility(View.GONE);
		}else{
			holder.addr_image.setVisibility(View.VISIBLE);
		}

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);
		holder.addr_image.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.addr_text.setHint(item.getDefault_text());
		}else{
			holder.addr_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**区域**/
	private void onShowAreas(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		// The value is the order's areas text rather than fvalue.
		holder.value_text.setText(mLogic.getOrderItem().getAreas());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**服务开始时间**/
	private void onShowStime(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		holder.title_text.setText(item.getFname());
		// stime is in seconds; multiplying by the long literal 1000L gives milliseconds as a long,
		// so a value like 1,700,000,000 s becomes 1,700,000,000,000 ms without overflowing int.
		holder.value_text.setText(mDateLogic.getDateOrder(mLogic.getOrderItem().getStime() * 1000L));
		// The row is display-only: no listener is attached and the arrow is always hidden.
		holder.right_image.setVisibility(View.INVISIBLE);

	}


	/**配件**/
	private void onShowParts(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());

		// Parts data is unpacked first so the adapter, the user name and the totals below all work
		// on the unpacked selection.
		fitem.onUnPackageParts(mText);
		PartsAdapter adapter = new PartsAdapter(mActivity, fitem);
		holder.parts_list.setAdapter(adapter);
		holder.title_text.setText(item.getFname());
		holder.user_text.setText("使用人：" + fitem.getHname());

		// Totals the selected parts: the count sums mcount, and the price sums mcount times unit
		// price. Lines of 2 × 15.5 and 1 × 4 give 总计：3 and ￥35.00.
		int total_num = 0, count;
		double total_price = 0, datePrice, price;
		for(int i=0; i<fitem.getSelectItem().getPartsSListSize(); i++){
			int itemId = fitem.getSelectItem().getPartsSListItem(i);
			PartsSItem sItem = fitem.getSelectItem().getPartsSMap(itemId);
			total_num += sItem.getMcount();
			count = sItem.getMcount();
			price = sItem.getPartsItem().getPrice();
			datePrice = count * price;
			total_price += datePrice;
		}
		holder.num_text.setText("总计：" + total_num);
		holder.sum_text.setText(mMFormat.format(total_price));

		InfoListener listener = new InfoListener(item, fitem);
		holder.parts_add_image.setOnClickListener(listener);

		// The add icon calls mLogic.onGotParts; INVISIBLE keeps its space on read-only rows.
		if(mLogic.isEdit(item)){
			holder.parts_add_image.setVisibility(View.VISIBLE);
		}else{
			holder.parts_add_image.setVisibility(View.INVISIBLE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**产品**/
	private void onShowProduct(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());

		// Product data is unpacked before ProductAdapter and the total read fitem.getProduct();
		// the adapter also receives total_layout and total_text.
		fitem.onUnPackageProduct(mText);

		boolean isEdit = mLogic.isEdit(item);
		ProductAdapter adapter = new ProductAdapter(mActivity, mLogic.getOrderItem(), item, fitem, holder.total_layout, holder.total_text, isEdit);
		holder.data_list.setAdapter(adapter);

		holder.title_text.setText(item.getFname());
		// The total shows only when the template's show_money is non-zero and there is at least
		// one product; an empty product list hides it even when money is shown.
		if(item.getShow_money() != 0 && fitem.getProduct().getProductListSize() > 0){
			holder.total_layout.setVisibility(View.VISIBLE);
			holder.total_text.setText(mMFormat.format(fitem.getProduct().getTotal_price()));
		}else{
			holder.total_layout.setVisibility(View.GONE);
		}

		InfoListener listener = new InfoListener(item, fitem);
		// code_text calls onGotAddCode and select_text calls onGotAddSelect; add_layout is hidden
		// on read-only rows.
		holder.code_text.setOnClickListener(listener);
		holder.select_text.setOnClickListener(listener);

		if(isEdit){
			holder.add_layout.setVisibility(View.VISIBLE);
		}else{
			holder.add_layout.setVisibility(View.GONE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}

	}

	/**设备(新)**/
	private void onShowNewFac(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		// Like the product row but without totals; FacAdapter receives the whole order as well as
		// the unpacked field.
		fitem.onUnPackageNewFac(mText);

		boolean isEdit = mLogic.isEdit(item);
		FacAdapter adapter = new FacAdapter(mActivity, mLogic.getOrderItem(), fitem, isEdit);
		holder.data_list.setAdapter(adapter);

		holder.title_text.setText(item.getFname());

		InfoListener listener = new InfoListener(item, fitem);
		holder.code_text.setOnClickListener(listener);
		holder.select_text.setOnClickListener(listener);

		if(isEdit){
			holder.add_layout.setVisibility(View.VISIBLE);
		}else{
			holder.add_layout.setVisibility(View.GONE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}

	}

	/**计费项**/
	private void onShowBalance(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());
		fitem.onUnPackageBalance(mText);

		BalanceAdapter adapter = new BalanceAdapter(mActivity, fitem);
		holder.balance_list.setAdapter(adapter);
		holder.title_text.setText(item.getFname());
		// The sum is fitem.getReal_money() after unpacking, shown in the ￥#0.00 format.
		holder.sum_text.setText(mMFormat.format(fitem.getReal_money()));

		InfoListener listener = new InfoListener(item, fitem);
		holder.balance_add_image.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.balance_add_image.setVisibility(View.VISIBLE);
		}else{
			holder.balance_add_image.setVisibility(View.INVISIBLE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**计费项(新)**/
	private void onShowNewBalance(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());

		boolean isEdit = mLogic.isEdit(item);
		// NewBalanceAdapter is built from the order itself; fitem is used only by the listener.
		NewBalanceAdapter adapter = new NewBalanceAdapter(mActivity, mLogic.getOrderItem(), isEdit, bg_image);
		holder.data_list.setAdapter(adapter);

		holder.title_text.setText(item.getFname());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		if(isEdit){
			// Editable: with no fees the hint and arrow show, and once a fee exists both hide and
			// leave the list; a row tap calls onClickItem in every case.
			if(mLogic.getOrderItem().getFeeListSize() == 0){
				holder.value_text.setVisibility(View.VISIBLE);
				holder.right_image.setVisibility(View.VISIBLE);
			}else{
				holder.right_image.setVisibility(View.INVISIBLE);
				holder.value_text.setVisibility(View.INVISIBLE);
			}
			holder.value_text.setHint(item.getDefault_text());
		}else{
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
			if(mLogic.getOrderItem().getFeeListSize() == 0){
				holder.value_text.setVisibility(View.VISIBLE);
			}else{
				holder.value_text.setVisibility(View.INVISIBLE);
			}
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**明细**/
	private void onShowDetail(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());

		holder.title_text.setText(item.getFname());

		// Details are unpacked before DetailAdapter and getTotal_price read them; the add icon
		// below calls onGotDetail.
		fitem.onUnPackageDetail(mText);

		DetailAdapter adapter = new DetailAdapter(mActivity, fitem);
		holder.data_list.setAdapter(adapter);
		holder.sum_text.setText(mMFormat.format(fitem.getTotal_price()));

		InfoListener listener = new InfoListener(item, fitem);
		holder.detail_add_image.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.detail_add_image.setVisibility(View.VISIBLE);
		}else{
			holder.detail_add_image.setVisibility(View.GONE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Voice-record row: unpacks the voice data, then shows either the empty state or the playback
	 * bar.
	 */
	private void onShowRecord(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());

		holder.title_text.setText(item.getFname());

		fitem.onUnPackageVoice(mText);

		// With no URL, the empty state shows, and its edit part only on editable rows. With a URL,
		// the playback bar shows voice_sec converted to milliseconds and formatted with the
		// pattern mm:ss.
		if(TextUtils.isEmpty(fitem.getVoice_url())){
			holder.default_layout.setVisibility(View.VISIBLE);
			holder.press_layout.setVisibility(View.GONE);
			if(mLogic.isEdit(item)){
				holder.eidt_default_layout.setVisibility(View.VISIBLE);
			}else{
				holder.eidt_default_layout.setVisibility(View.GONE);
			}
		}else{
			holder.default_layout.setVisibility(View.GONE);
			holder.press_layout.setVisibility(View.VISIBLE);
			holder.time_text.setText(mDateLogic.getDate(fitem.getVoice_sec() * 1000L, "mm:ss"));
		}

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);
		// Tapping the playback bar opens the activity's record menu with this field's id and name;
		// a tap on the row goes to onClickItem.
		holder.press_layout.setOnClickListener(listener);

		if(mLogic.isEdit(item)){
			holder.right_image.setVisibility(View.VISIBLE);
		}else{
			holder.right_image.setVisibility(View.GONE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}
	}

	/**
	 * The signature row shows only when the order has data and the template's csign_flag is 1;
	 * otherwise it is GONE.
	 */
	private void onShowCsign(ViewHolder holder){
		if(mLogic.isHasData() && mLogic.getTempItem().getCsign_flag() == 1){
			holder.csign_layout.setVisibility(View.VISIBLE);
			// An empty csign shows the hint. Otherwise Glide loads it into csign_image with a
			// cross-fade, caching the source data on disk.
			if(TextUtils.isEmpty(mLogic.getOrderItem().getCsign())){
				holder.csign_hint_text.setVisibility(View.VISIBLE);
				holder.csign_image.setVisibility(View.GONE);
			}else{
				holder.csign_hint_text.setVisibility(View.GONE);
				holder.csign_image.setVisibility(View.VISIBLE);

				Glide.with(mActivity).load(mLogic.getOrderItem().getCsign()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.csign_image);
			}

			// Taps go to OrderInfoListener, which opens the signature menu only if
			// mLogic.isEditSign() holds at click time.
			OrderInfoListener listener = new OrderInfoListener();
			holder.csign_layout.setOnClickListener(listener);
		}else{
			holder.csign_layout.setVisibility(View.GONE);
		}
	}

	/**编码**/
	private void onShowCode(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem fitem = mLogic.getOrderItem().getFieldMap(item.getFid());

		holder.title_text.setText(item.getFname());
		holder.fac_text.setText(fitem.getFvalue());

		InfoListener listener = new InfoListener(item, fitem);
		holder.data_layout.setOnClickListener(listener);

		// The scan icon here uses InfoListener, so its code_image case calls onGotCode with this
		// field; the same id under OrderInfoListener in the equipment row calls onGotFacCode
		// instead.
		if(mLogic.isEdit(item)){
			holder.code_image.setVisibility(View.VISIBLE);
			holder.code_image.setOnClickListener(listener);
		}else{
			holder.code_image.setVisibility(View.GONE);
		}

		if(mLogic.isShowNeed(item)){
			holder.must_image.setVisibility(View.VISIBLE);
		}else{
			holder.must_image.setVisibility(View.GONE);
		}

	}


	/**
	 * Maps a field index (row position minus one) to a template field: 0..N-1 are info fields, N
	 * is the fee header (null), N+1 onward are fee fields, and anything past the fee list returns
	 * null. With N = 3 and M = 2, index 2 is info field 2, 3 is null, 5 gives nPosition 5 - 3 - 1
	 * = 1, which is fee field 1, and 6 gives 2 >= M, which is null.
	 */
	private FieldItem onGetField(int position){
		int nId;
		FieldItem item = null;
		int nPosition = position - mLogic.getTempItem().getFieldData().getInfoFieldListSize();
		if(position < mLogic.getTempItem().getFieldData().getInfoFieldListSize()){
			nId = mLogic.getTempItem().getFieldData().getInfoFieldListItem(position);
		}else{

			if(position == mLogic.getTempItem().getFieldData().getInfoFieldListSize()){
				return null;
			}

			// Steps past the fee header slot, so the first fee field gets nPosition 0.
			nPosition --;
			if(nPosition >= mLogic.getTempItem().getFieldData().getFeekFieldListSize()){
				return null;
			}
			nId = mLogic.getTempItem().getFieldData().getFeekFieldListItem(nPosition);
		}

		item = mLogic.getTempItem().getFieldData().getFieldMap(nId);

		return item;
	}
	
	/**
	 * Per-row click handler carrying the row's template field and order value. One instance is
	 * attached to several views of a row, and onClick picks the action by the clicked view's id.
	 */
	class InfoListener implements View.OnClickListener{
		
		private FieldItem item;
		private OrderFieldItem mItem;
		
		public InfoListener(FieldItem item, OrderFieldItem mItem){
			this.item = item;
			this.mItem = mItem;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.right_image:
					mLogic.onAddClick(item, mItem);
					break;
				case R.id.data_layout:
					mLogic.onClickItem(item, mItem);
					break;
				case R.id.phone_text:
				case R.id.call_phone_image:
					mLogic.onClickPhone(mLogic.getOrderItem().getPhone());
					break;
				case R.id.addr_image:
					mLogic.onGotAddr();
					break;
				case R.id.parts_add_image:
					mLogic.onGotParts(item, mItem);
					break;
				case R.id.balance_add_image:
					mLogic.onGotBalance(item, mItem);
					break;
				case R.id.detail_add_image:
					mLogic.onGotDetail(item, mItem);
					break;
				case R.id.press_layout:

					// Opens the activity's record menu for this field, passing the two flags as
					// fixed values.
					mActivity.onShowRecordMenu(item.getFid(), item.getFname(), false, true);
					break;
				case R.id.code_image:
					mLogic.onGotCode(item, mItem);
					break;
				case R.id.code_text:
					mLogic.onGotAddCode(item, mItem);
					break;
				case R.id.select_text:
					mLogic.onGotAddSelect(item, mItem);
					break;
			}
		}
	}

	/**
	 * Stateless handler for order-wide actions that need no field; the customer, equipment and
	 * signature rows use it. Taps on the row layouts check mLogic's edit state again at click time
	 * before opening a menu.
	 */
	class OrderInfoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.add_cus_image:
					mLogic.onGotCus();
					break;
				case R.id.add_fac_image:
					mLogic.onGotFac();
					break;
				case R.id.code_image:
					mLogic.onGotFacCode();
					break;
				case R.id.cus_detail_image:
					mLogic.onGotCusDetail();
					break;
				case R.id.csign_layout:
					// Signing rights are checked on each tap, so a signature row shown without
					// edit rights does nothing when tapped.
					if(mLogic.isEditSign()){
						mActivity.onShowSignMenu();
					}
					break;
				case R.id.cus_layout:
					if(mLogic.isEdit()){
						mActivity.onShowCusEditMenu();
					}
					break;
				case R.id.fac_layout:
					if(mLogic.isEdit()){
						mActivity.onShowFacEditMenu();
					}
					break;
				case R.id.executor_layout:
					mLogic.onGotExecutor();
					break;
				case R.id.addr_layout:
					mLogic.onGotAddr();
					break;
				case R.id.phone_layout:
					mLogic.onClickPhone(mLogic.getOrderItem().getPhone());
					break;
			}
		}
	}



}
