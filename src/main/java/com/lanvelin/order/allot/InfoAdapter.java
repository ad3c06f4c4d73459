/*
 * Shows an order's info fields as a read-only list, one row per entry in the template's info field
 * list. getCount and onGetField turn each position into a field id and its template definition,
 * and the definition's ftype picks the row type. getView inflates that type's layout once, caches
 * its child views in a ViewHolder tag, then calls the matching onShow method on every bind. Those
 * methods read the value from the order item's field map under the same field id, or from
 * order-level properties such as phone, address or customer name. Several of them hand a nested
 * grid or list to a sub-adapter built fresh for that bind. Nothing is kept between binds apart
 * from the inflated views, so every row is read straight from mLogic each time it is drawn.
 */
package com.lanvelin.order.allot;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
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

public class InfoAdapter extends BaseAdapter{

	/**
	 * Host screen: used as the Context for inflating rows and building sub-adapters, and called
	 * directly to open the voice record menu.
	 */
	private AllotInfoActivity mActivity;
	/**
	 * Single source of row data: its template item gives the field order and definitions, and its
	 * order item gives the values. It also receives the phone, address and customer-detail clicks.
	 */
	private AllotInfoLogic mLogic;
	/**
	 * Text helper handed to the OrderFieldItem unpack calls, which run before packed values such
	 * as parts, balance or product lists are read.
	 */
	private TextLogic mText;
	/**
	 * Application object, cast once in the constructor, giving the signed-in user and team info
	 * used by the permission checks.
	 */
	private TeamApplication mApp;
	private ProceLogic mProceLogic;
	/**
	 * Date formatter built from the application; only the start time row uses it.
	 */
	private DateLogic mDateLogic;
	/**
	 * Plain number format for money fields, with grouping and up to two decimals: 1234.5 shows as
	 * 1,234.5 and 3.456 as 3.46.
	 */
	private Format mFormat = new DecimalFormat("#,##0.##");
	/**
	 * Currency format with exactly two decimals and no grouping, used for totals: 34.5 shows as
	 * ￥34.50.
	 */
	private final DecimalFormat mMFormat = new DecimalFormat("￥#0.00");
	
	/**
	 * Row type ids returned by getItemViewType. They run from 0 to 27 with no gaps, because the
	 * list uses them to index its recycling pools.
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
	 * Must exceed the largest type id (27), since the list only accepts view types from 0 up to
	 * this count minus 1.
	 */
	private static final int type_count = 28;

	/**
	 * Caches the collaborators. The activity's Application must be a TeamApplication, or the cast
	 * throws ClassCastException.
	 */
	public InfoAdapter(AllotInfoActivity activity, AllotInfoLogic logic) {
		
		this.mActivity = activity;
		this.mLogic = logic;
		this.mApp = (TeamApplication) this.mActivity.getApplication();
		this.mText = TextLogic.getInstance();
		this.mProceLogic = ProceLogic.getInstance(activity);
		mDateLogic = new DateLogic(mApp);
	}

	/**
	 * Tells the list how many separate recycle pools to keep, so a row's convertView always comes
	 * from an earlier row of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	/**
	 * One row per entry in the template's info field list. onGetField indexes the same list, so
	 * both agree for every position.
	 */
	@Override
	public int getCount() {
		return mLogic.getTempItem().getFieldData().getInfoFieldListSize();
	}

	/**
	 * Rows are not exposed as items; everything a row needs is looked up from its position through
	 * onGetField.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	// Maps the field's ftype to the row layout used for it; unknown types show the bottom row
	@Override
	public int getItemViewType(int position) {
		
		// ftype is a template code, not a row-type id; for example, ftype 4 maps to money_type,
		// which is 5.
		FieldItem fileItem = onGetField(position);
		int view_type = order_type;
			
		switch (fileItem.getFtype()) {
		
		case 1:
			view_type = text_type;
			break;
			
		case 2:
			view_type = text_area_type;
			break;
			
		case 3:
			view_type = number_type;
			break;
			
		case 4:
			view_type = money_type;
			break;
			
		case 5:
			view_type = image_type;
			break;
			
		case 6:
			view_type = file_type;
			break;

		case 7:
			view_type = radio_type;
			break;

		case 8:
			view_type = multi_type;
			break;

		case 9:
			view_type = time_type;
			break;

		case 10:
			view_type = date_type;
			break;
			
		case 11:
			view_type = notching_type;
			break;

		case 12:
			view_type = cus_type;
			break;
			
		case 13:
			view_type = ctt_type;
			break;
			
		case 14:
			view_type = phone_type;
			break;
			
		case 15:
			view_type = areas_type;
			break;
			
		case 16:
			view_type = addr_type;
			break;
			
		case 17:
			view_type = fac_type;
			break;
			
		case 18:
			view_type = stime_type;
			break;
			
		case 19:
			view_type = warranty_status_type;
			break;
			
		case 20:
			view_type = parts_type;
			break;
			
		case 21:
			view_type = balance_type;
			break;
			
		// Codes 22, 25 and 26 have no case and fall to the default, as does any code outside 1 to
		// 28.
		case 23:
			view_type = detail_type;
			break;
			
		case 24:
			view_type = record_type;
			break;

		case 27:
			view_type = product_type;
			break;

		case 28:
			view_type = new_fac_type;
			break;
			
		default:
			break;
		}
		
		return view_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// The type is computed once here, so the inflate switch and the bind switch below use the
		// same layout choice.
		int type = getItemViewType(position);
		
		// A new row is inflated and its child views are looked up once. A recycled row skips this
		// and reuses the cached holder, which works because the list only hands back a view of the
		// same type.
		if(convertView == null){
			
			holder = new ViewHolder();
			
			// Each case fills only the holder fields its own layout has. The bind methods below
			// must touch only those same fields, or they would hit null.
			switch (type) {
			
			case feek_type:
				
				convertView = View.inflate(mActivity, R.layout.include_info_feek, null);
				break;
				
			case info_type:

				convertView = View.inflate(mActivity, R.layout.list_order_info_item, null);
				
				holder.executor_image = (ImageView) convertView.findViewById(R.id.executor_image);
				holder.executor_text = (TextView) convertView.findViewById(R.id.executor_text);
				break;
				
			case order_type:

				convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
				break;
				
			case image_type:

				convertView = View.inflate(mActivity, R.layout.include_info_pic, null);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
				// A transparent ColorDrawable as the selector stops the nested grid or list from
				// drawing a touch highlight.
				holder.pic_grid.setSelector(new ColorDrawable(0));
				break;

			case file_type:

				convertView = View.inflate(mActivity, R.layout.include_info_file, null);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.data_list.setSelector(new ColorDrawable(0));
				break;

			case parts_type:

				convertView = View.inflate(mActivity, R.layout.list_order_parts_item, null);
				
				holder.parts_add_image = (ImageView) convertView.findViewById(R.id.parts_add_image);
				holder.parts_list = (ListView) convertView.findViewById(R.id.parts_list);
				holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
				holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
				holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.parts_list.setSelector(new ColorDrawable(0));
				break;

			case balance_type:

				convertView = View.inflate(mActivity, R.layout.list_order_balance_item, null);
				
				holder.balance_add_image = (ImageView) convertView.findViewById(R.id.balance_add_image);
				holder.balance_list = (ListView) convertView.findViewById(R.id.balance_list);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				holder.balance_list.setSelector(new ColorDrawable(0));
				break;

			case detail_type:

				convertView = View.inflate(mActivity, R.layout.list_order_detail_item, null);
				
				holder.detail_add_image = (ImageView) convertView.findViewById(R.id.detail_add_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				holder.data_list.setSelector(new ColorDrawable(0));
				break;

			case cus_type:

				convertView = View.inflate(mActivity, R.layout.list_order_cus_item, null);
				
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.add_cus_image = (ImageView) convertView.findViewById(R.id.add_cus_image);
				holder.cus_detail_image = (ImageView) convertView.findViewById(R.id.cus_detail_image);
				holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
				break;

			case fac_type:

				convertView = View.inflate(mActivity, R.layout.list_order_fac_item, null);
				
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.add_fac_image = (ImageView) convertView.findViewById(R.id.add_fac_image);
				holder.fac_text = (TextView) convertView.findViewById(R.id.fac_text);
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

			case product_type:

				convertView = View.inflate(mActivity, R.layout.list_order_product_item, null);
				
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.total_layout = convertView.findViewById(R.id.total_layout);
				holder.total_text = (TextView) convertView.findViewById(R.id.total_text);
				holder.add_layout = convertView.findViewById(R.id.add_layout);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.data_list.setSelector(new ColorDrawable(0));
				break;

			case new_fac_type:

				convertView = View.inflate(mActivity, R.layout.list_order_new_fac_item, null);
				
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.add_layout = convertView.findViewById(R.id.add_layout);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.data_list.setSelector(new ColorDrawable(0));
				break;

			case phone_type:

				convertView = View.inflate(mActivity, R.layout.list_order_phone_item, null);
				
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				holder.call_phone_image = (ImageView) convertView.findViewById(R.id.call_phone_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				break;

			case addr_type:

				convertView = View.inflate(mActivity, R.layout.list_order_addr_item, null);
				
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.addr_image = (ImageView) convertView.findViewById(R.id.addr_image);
				holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
				break;

			// Every single-value type shares this title-and-value layout: text, text area, number,
			// money, radio, multi, time, date, notching, ctt, areas, start time and warranty
			// status.
			default:
				
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			}
			
			// The holder rides on the view tag, so a recycled row can be bound again without
			// repeating findViewById.
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs on every call, for new and recycled rows alike. Each bind method therefore
		// sets every text and visibility it uses; otherwise a recycled row would keep the previous
		// field's state.
		switch (type) {
		
		case feek_type:

			onShowFeek(holder);
			break;
			
		case info_type:
			
			onShowInfo(holder);
			break;
			
		case image_type:
			
			onShowImage(holder, position);
			break;
			
		case file_type:
			
			onShowFile(holder, position);
			break;
			
		case parts_type:
			
			onShowParts(holder, position);
			break;
			
		case balance_type:
			
			onShowBalance(holder, position);
			break;
			
		case detail_type:
			
			onShowDetail(holder, position);
			break;
			
		case cus_type:
			
			onShowCus(holder, position);
			break;
			
		case fac_type:
			
			onShowFac(holder, position);
			break;
			
		case record_type:
			
			onShowRecord(holder, position);
			break;
			
		case product_type:

			onShowProduct(holder, position);
			break;
			
		case new_fac_type:

			onShowNewFac(holder, position);
			break;
			
		case phone_type:
			
			onShowPhone(holder, position);
			break;
			
		case addr_type:
			
			onShowAddr(holder, position);
			break;
			
		case text_area_type:
			
			onShowAreaText(holder, position);
			break;
			
		case text_type:
			
			onShowText(holder, position);
			break;
			
		case number_type:
			
			onShowNumber(holder, position);
			break;
			
		case money_type:
			
			onShowMoney(holder, position);
			break;
			
		// Warranty status is shown the same way as a radio choice, as its stored text value.
		case radio_type:
		case warranty_status_type:
			
			onShowRadio(holder, position);
			break;
			
		case multi_type:
			
			onShowMulti(holder, position);
			break;
			
		// Time and date fields both show the stored value string unchanged.
		case time_type:
			
			onShowDate(holder, position);
			break;
			
		case date_type:
			
			onShowDate(holder, position);
			break;

		case ctt_type:
			
			onShowCtt(holder, position);
			break;

		case areas_type:
			
			onShowAreas(holder, position);
			break;

		case notching_type:
			
			onShowNotch(holder, position);
			break;
			
		case stime_type:
			
			onShowStime(holder, position);
			break;

		// order_type rows, which include the unmapped ftypes, show their fixed layout with nothing
		// bound.
		default:
			
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Builds the executor line from the order's process nodes. Every user of each node with node
	 * type 2 is appended in list order, comma separated, so users A then B give "A,B"; with no
	 * such users the text stays empty.
	 */
	private void onShowInfo(ViewHolder holder){
		
		String executor = "";
		
		for (int i = 0; i < mLogic.getOrderItem().getProceListSize(); i++) {
			
			int node_id = mLogic.getOrderItem().getProceListItem(i);
			
			ProceItem proceItem = mLogic.getOrderItem().getProceMap(node_id);
			
			if(proceItem.getNode_type() == 2){
				
				for (int j = 0; j < proceItem.getUserListSize(); j++) {
					
					int user_id = proceItem.getUserListItem(j);
					
					ProceUserItem userItem = proceItem.getUserMap(user_id);
					
					if(TextUtils.isEmpty(executor)){
						
						executor = userItem.getUname();
						
					}else{
						
						executor += "," + userItem.getUname();
					}
				}
			}
		}
		
		holder.executor_text.setText(executor);
		
		// The executor icon shows only while the order status is 3 and the current user either
		// takes part in the process or is a team admin. Any other status hides it.
		if(mLogic.getOrderItem().getStatus() == 3){
			
			if(mProceLogic.isProce(mLogic.getOrderItem(), mApp.getUserInfo().getUser_id()) 
					|| mApp.getTeamInfo().getIs_admin() == 1){
				
				holder.executor_image.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.executor_image.setVisibility(View.GONE);
			}
		}else{
			
			holder.executor_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowFeek(ViewHolder holder){
		
	}
	
	/**
	 * Shows the field's name and its raw stored value. The "--" hint appears whenever that value
	 * is empty.
	 */
	private void onShowAreaText(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		// The value comes from the order's field map, keyed by the same fid as the template
		// definition.
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(orderField.getFvalue());
		// INVISIBLE keeps the arrow's space in the layout while hiding it; no row in this adapter
		// shows the arrow.
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	private void onShowText(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * Numbers are shown as stored, without the grouping applied to money fields.
	 */
	private void onShowNumber(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * Parses the stored value as a double and reformats it with mFormat, so "1234.5" shows as
	 * 1,234.5. Text that is not a number, such as "abc", makes Double.valueOf throw and is shown
	 * unchanged. An empty value also throws, so the dash hint shows.
	 */
	private void onShowMoney(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		try {
			double money = Double.valueOf(orderField.getFvalue());
			holder.value_text.setText(mFormat.format(money));
		} catch (NumberFormatException e) {
			holder.value_text.setText(orderField.getFvalue());
		}
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * Builds a fresh InfoPicAdapter for the grid on every bind, so a recycled row never shows the
	 * previous field's pictures.
	 */
	private void onShowImage(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		InfoPicAdapter adapter = new InfoPicAdapter(mActivity, orderField, mLogic.getOrderItem(), holder.pic_grid);
		holder.pic_grid.setAdapter(adapter);
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
		
		// With no images, the value text stays visible so its "--" hint marks the empty field.
		// Otherwise it is hidden but keeps its space.
		if(orderField.getImageListSize() == 0){
			
			holder.value_text.setVisibility(View.VISIBLE);
			
		}else{
			
			holder.value_text.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Works like the image row, but the attachments go into a nested list through InfoFileAdapter,
	 * and visibility is decided by the file count.
	 */
	private void onShowFile(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		InfoFileAdapter adapter = new InfoFileAdapter(mActivity, orderField, mLogic.getOrderItem(), holder.data_list);
		holder.data_list.setAdapter(adapter);
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
		
		if(orderField.getFileListSize() == 0){
			
			holder.value_text.setVisibility(View.VISIBLE);
			
		}else{
			
			holder.value_text.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the stored choice text for radio and warranty status fields.
	 */
	private void onShowRadio(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * Shows the stored multi-choice value as one string, without splitting it.
	 */
	private void onShowMulti(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	private void onShowDate(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(orderField.getFvalue());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * onUnPackageRadios must run before getTitle, because the title shown is whatever the unpack
	 * call leaves on the field item.
	 */
	private void onShowNotch(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		orderField.onUnPackageRadios(mText);
		holder.value_text.setText(orderField.getTitle());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}
	
	/**
	 * Ignores the field's own stored value and shows the order item's getCtt_name under the
	 * template's label.
	 */
	private void onShowCtt(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(mLogic.getOrderItem().getCtt_name());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}

	/**
	 * Shows the order's phone. The call icon is hidden when the number is empty, yet the whole row
	 * still forwards taps to mLogic.onClickPhone.
	 */
	private void onShowPhone(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.phone_text.setText(mLogic.getOrderItem().getPhone());
		
		if(TextUtils.isEmpty(mLogic.getOrderItem().getPhone())){
			
			holder.call_phone_image.setVisibility(View.GONE);
			
		}else{
			
			holder.call_phone_image.setVisibility(View.VISIBLE);
		}
		
		holder.phone_text.setHint("--");
		
		// A new listener is attached on each bind, replacing the one left by any earlier use of
		// this recycled row.
		holder.data_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mLogic.onClickPhone();
			}
		});
	}
	
	/**
	 * Address row: the icon appears only when the order has an address, and its taps go to
	 * mLogic.onGotAddr.
	 */
	private void onShowAddr(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.addr_text.setText(mLogic.getOrderItem().getAddr());
		holder.addr_text.setHint("--");
		
		if(TextUtils.isEmpty(mLogic.getOrderItem().getAddr())){
			
			holder.addr_image.setVisibility(View.GONE);
			
		}else{
			
			holder.addr_image.setVisibility(View.VISIBLE);
		}
		
		holder.addr_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mLogic.onGotAddr();
			}
		});
	}
	
	/**
	 * Shows the order-level areas value rather than anything stored under the field id.
	 */
	private void onShowAreas(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.value_text.setText(mLogic.getOrderItem().getAreas());
		holder.right_image.setVisibility(View.INVISIBLE);
		holder.value_text.setHint("--");
	}

	/**
	 * The add icon is always gone. The detail icon needs the user to be a team admin or to pass
	 * the role check with code 7, and also needs a customer id above 0; an admin on an order with
	 * cusid 0 still sees it hidden.
	 */
	private void onShowCus(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.cus_text.setText(mLogic.getOrderItem().getCusname());
		holder.add_cus_image.setVisibility(View.GONE);
		
		boolean manage = RoleClient.isRoleManage(mApp, 7);
		
		if(mApp.getTeamInfo().getIs_admin() == 1 || manage){
			
			if(mLogic.getOrderItem().getCusid() > 0){
				
				holder.cus_detail_image.setVisibility(View.VISIBLE);
				
				holder.cus_detail_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						mLogic.onGotCusDetail();
					}
				});
				
			}else{
				
				// INVISIBLE rather than GONE, so the customer name keeps its place in both hidden
				// cases.
				holder.cus_detail_image.setVisibility(View.INVISIBLE);
			}
			
		}else{
			
			holder.cus_detail_image.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the order's getFscserial value, with the add icon gone.
	 */
	private void onShowFac(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.fac_text.setText(mLogic.getOrderItem().getFscserial());
		holder.add_fac_image.setVisibility(View.GONE);
	}
	
	private void onShowStime(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		
		holder.title_text.setText(fieldItem.getFname());
		// Multiplying by the long literal 1000L makes the product a long before it reaches
		// getDateOrder, so a value such as 1,700,000,000 scales to 1,700,000,000,000 without int
		// overflow.
		holder.value_text.setText(mDateLogic.getDateOrder(mLogic.getOrderItem().getStime() * 1000L));
		holder.right_image.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Unpacks the packed parts value first, since both the PartsAdapter and the totals below read
	 * the field's select item.
	 */
	private void onShowParts(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		orderField.onUnPackageParts(mText);
		
		PartsAdapter adapter = new PartsAdapter(mActivity, orderField);
		holder.parts_list.setAdapter(adapter);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.user_text.setText("使用人：" + orderField.getHname());
		
		double money = 0;
		int num = 0;
		
		// Totals the selected parts: the count adds each entry's mcount, and the money adds mcount
		// times unit price. So 2 at 15.5 plus 1 at 3 give a count of 3 and ￥34.00.
		for (int i = 0; i < orderField.getSelectItem().getPartsSListSize(); i++) {
			
			int key = orderField.getSelectItem().getPartsSListItem(i);
			PartsSItem selectItem = orderField.getSelectItem().getPartsSMap(key);
			
			num += selectItem.getMcount();
			money += selectItem.getMcount() * selectItem.getPartsItem().getPrice();
		}
		
		holder.num_text.setText("总计：" + num);
		holder.sum_text.setText(mMFormat.format(money));
		
		// Add controls are hidden in every list row of this adapter, so each row only displays the
		// stored data.
		holder.parts_add_image.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Unpacks the balance data, then lists its entries through BalanceAdapter and shows
	 * getReal_money in the two-decimal currency format.
	 */
	private void onShowBalance(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		orderField.onUnPackageBalance(mText);
		
		BalanceAdapter adapter = new BalanceAdapter(mActivity, orderField);
		holder.balance_list.setAdapter(adapter);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.sum_text.setText(mMFormat.format(orderField.getReal_money()));
		
		holder.balance_add_image.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Keeps the same order as the other list rows: the unpack call comes before DetailAdapter and
	 * getTotal_price read the result.
	 */
	private void onShowDetail(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		
		orderField.onUnPackageDetail(mText);
		
		DetailAdapter adapter = new DetailAdapter(mActivity, orderField);
		holder.data_list.setAdapter(adapter);
		
		holder.sum_text.setText(mMFormat.format(orderField.getTotal_price()));
		
		holder.detail_add_image.setVisibility(View.GONE);
	}
	
	/**
	 * Voice record row: with no voice URL the default layout shows. Otherwise the press layout
	 * shows the length in seconds followed by two apostrophes, so 12 gives 12''.
	 */
	private void onShowRecord(ViewHolder holder, int position){
		
		// Both locals are final so the click listener below can capture them.
		final FieldItem fieldItem = onGetField(position);
		final OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		holder.title_text.setText(fieldItem.getFname());
		
		mItem.onUnPackageVoice(mText);
		
		if(TextUtils.isEmpty(mItem.getVoice_url())){
			
			holder.default_layout.setVisibility(View.VISIBLE);
			holder.press_layout.setVisibility(View.GONE);
			
		}else{
			
			holder.default_layout.setVisibility(View.GONE);
			holder.press_layout.setVisibility(View.VISIBLE);
			holder.time_text.setText(mItem.getVoice_sec() + "''");
		}
		
		// The click opens the activity's record menu keyed by "fid_" plus the field id, so fid 5
		// gives "fid_5". The length is passed in milliseconds, so 12 seconds becomes 12000. The
		// listener is attached even while the press layout is hidden.
		holder.press_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mActivity.onShowRecordMenu("fid_" + fieldItem.getFid(), fieldItem.getFname(), 
						mItem.getVoice_url(), mItem.getVoice_sec() * 1000L, false, true);
			}
		});
		
		holder.right_image.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * ProductAdapter also receives the total layout and total text views. Here the total shows
	 * only when the product list is non-empty, in the two-decimal currency format.
	 */
	private void onShowProduct(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		orderField.onUnPackageProduct(mText);
		
		ProductAdapter adapter = new ProductAdapter(mActivity, mLogic.getOrderItem(), fieldItem, 
				orderField, holder.total_layout, holder.total_text, false);
		holder.data_list.setAdapter(adapter);
		
		holder.title_text.setText(fieldItem.getFname());
		
		if(orderField.getProduct().getProductListSize() > 0){
			
			holder.total_layout.setVisibility(View.VISIBLE);
			holder.total_text.setText(mMFormat.format(orderField.getProduct().getTotal_price()));
			
		}else{
			
			holder.total_layout.setVisibility(View.GONE);
		}
		
		holder.add_layout.setVisibility(View.GONE);
	}

	/**
	 * Unpacks the fac entries and lists them with FacAdapter, with the add layout gone.
	 */
	private void onShowNewFac(ViewHolder holder, int position){
		
		FieldItem fieldItem = onGetField(position);
		OrderFieldItem orderField = mLogic.getOrderItem().getFieldMap(fieldItem.getFid());
		
		orderField.onUnPackageNewFac(mText);
		
		FacAdapter adapter = new FacAdapter(mActivity, mLogic.getOrderItem(), orderField, false);
		holder.data_list.setAdapter(adapter);
		
		holder.title_text.setText(fieldItem.getFname());
		holder.add_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Two-step lookup: the position indexes the template's info field list to get a field id, and
	 * that id keys the template's field map. The bind methods then use the same id to key the
	 * order's field map.
	 */
	private FieldItem onGetField(int position){
		
		int fid = mLogic.getTempItem().getFieldData().getInfoFieldListItem(position);
		FieldItem fieldItem = mLogic.getTempItem().getFieldData().getFieldMap(fid);
		
		return fieldItem;
	}
	
	/**
	 * Union of the child views of every row layout. Each row type fills only its own subset, and
	 * the rest stay null.
	 */
	private class ViewHolder{
		
		ImageView executor_image;
		TextView executor_text;
		
		ImageView right_image;
		TextView title_text;
		TextView value_text;
		
		GridView pic_grid;
		
		ListView data_list;
		
		ImageView parts_add_image;
		ListView parts_list;
		TextView user_text;
		TextView num_text;
		TextView sum_text;
		
		ImageView balance_add_image;
		ListView balance_list;
		
		ImageView detail_add_image;
		
		ImageView add_cus_image;
		ImageView cus_detail_image;
		TextView cus_text;
		
		ImageView add_fac_image;
		TextView fac_text;
		
		ImageView call_phone_image;
		TextView phone_text;
		
		ImageView addr_image;
		TextView addr_text;
		
		View data_layout;
		View default_layout;
		View press_layout;
		
		TextView time_text;
		
		View total_layout;
		TextView total_text;
		
		View add_layout;
		
	}
}
