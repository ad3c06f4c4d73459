/*
 * Drives a bottom slide-in panel listing the products already picked. The user can delete a line,
 * edit its quantity, or edit its unit price through a number dialog, but price editing works only
 * when the launching intent's "type" extra is 1. Row data is read live from the logic object's
 * product list and map, so the adapter keeps no copy of its own. One inner listener handles panel
 * clicks, animation ends and dialog results. A dialog result writes the new value into the shared
 * item, recomputes its total, then refreshes this panel, the activity and the logic, in that
 * order.
 */
package com.lanvelin.product;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.edit.OnEditListener;

import java.text.DecimalFormat;

import org.talbenor.logic.PictureLogic;

public class ProductSelectMenu {

	private NumberDailog mNumberDailog;
	private PartsSelectListener listener;
	private ProductSelectActivity mActivity;
	private ProductSelectLogic mLogic;
	private PartsSelectAdapter mAdapter;
	
	/**
	 * Quantities print with up to two decimals and no trailing zeros (2.50 shows as 2.5, 3.0 as
	 * 3), while prices always show two decimals (3 shows as 3.00).
	 */
	private final DecimalFormat mNumFormat = new DecimalFormat("#0.##");
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");

	private ListView data_list;
	private View parts_select_layout,mView;
	
	private Animation mStart,mEnd;
	private int type;
	
	public ProductSelectMenu(ProductSelectActivity activity,ProductSelectLogic logic,View view){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mView = view;
		
		initView();
	}

	private void initView() {
		// Read once at build time; only the value 1 makes the price cell open the edit dialog.
		type = mActivity.getIntent().getIntExtra("type", 0);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A transparent selector, so tapped rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		TextView title_text = (TextView) mView.findViewById(R.id.title_text);
		title_text.getPaint().setFakeBoldText(true);
		
		parts_select_layout = mView.findViewById(R.id.parts_select_layout);
		listener = new PartsSelectListener();
		mView.setOnClickListener(listener);
		parts_select_layout.setOnClickListener(listener);
		
		mStart = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
		mStart.setAnimationListener(listener);
		mEnd = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);
		mEnd.setAnimationListener(listener);
		
		mNumberDailog = new NumberDailog(mActivity, listener);
		mAdapter = new PartsSelectAdapter();
		data_list.setAdapter(mAdapter);
		// Must run after the adapter is set, because the height is computed from the adapter's
		// count.
		onSetListHight();
	}
	
	/**
	 * Sizes the list to at most three rows of 90dp each: 5 products give 3 × dip2px(90), 2
	 * products give 2 × dip2px(90), and an empty list collapses to height 0. The list's parent
	 * must be a LinearLayout, since the params are cast to that type.
	 */
	protected void onSetListHight(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		int num = mAdapter.getCount() > 3 ? 3 : mAdapter.getCount();
		int one = 60 + 30;
		int hight = new PictureLogic().dip2px(mActivity,one);
		params.height = hight * num;
		data_list.setLayoutParams(params);
	}
	
	/**
	 * The height is recomputed before notifying, so the list grows or shrinks along with additions
	 * and deletions.
	 */
	protected void onNotifyDataSetChanged(){
		onSetListHight();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Maps a row position to a product id through the logic's list, then the id to its item
	 * through the map. getItem and getItemId return placeholders, so callers must not rely on
	 * them.
	 */
	class PartsSelectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mLogic.getProductSData().getProductListSize();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled row keeps its holder in the tag, so findViewById runs only once per
			// inflated row.
			ViewHolder mHolder = null;
			View view = arg1;
			if(view == null){
				mHolder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.list_menu_product_select_item, null);
				mHolder.name_text = (TextView) view.findViewById(R.id.name_text);
				mHolder.num_text = (TextView) view.findViewById(R.id.num_text);
				mHolder.unit_text = (TextView) view.findViewById(R.id.unit_text);
				mHolder.price_text = (TextView) view.findViewById(R.id.price_text);
				mHolder.delete_image = (ImageView) view.findViewById(R.id.delete_image);
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			
			// pid and item are final so the click handlers below capture this row's product.
			final int pid = mLogic.getProductSData().getProductList(arg0);
			final ProductSItem item = mLogic.getProductSData().getProductsMap(pid);
			
			mHolder.name_text.setText(item.getProductItem().getName());
			
			mHolder.num_text.setText(mNumFormat.format(item.getCount()));
			
			mHolder.unit_text.setText(item.getProductItem().getUnit());
			
			mHolder.price_text.setText(mFormat.format(item.getProductItem().getPrice()));
			
			// Listeners are reassigned on every bind because a recycled row would otherwise keep
			// the handlers of the product it showed before.
			mHolder.delete_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mLogic.onDelete(item);
				}
			});
			
			mHolder.num_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The tag "num" is what onNumberDailog checks to write a count; any other tag
					// is treated as a price.
					mNumberDailog.onShowDialog("num", "修改数量", pid, item.getCount(), false, "修改数量需大于0");
				}
			});
			
			mHolder.price_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Price editing is offered only when the activity was launched with type 1;
					// otherwise the tap does nothing.
					if(type == 1){
						mNumberDailog.onShowDialog("price", "修改单价", pid, item.getProductItem().getPrice(), true, "修改单价需大于或等于0");
					}
				}
			});
			
			return view;
		}
		
		class ViewHolder{
			TextView name_text,num_text,unit_text,price_text;
			ImageView delete_image;
		}
		
	}
	
	class PartsSelectListener implements View.OnClickListener,Animation.AnimationListener,OnEditListener,NumberDailog.OnNumberDailogListener{

		@Override
		public void onAnimationEnd(Animation arg0) {
			if(arg0 == mStart){
				
			}else if(arg0 == mEnd){
				mView.setVisibility(View.GONE);
				
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

			
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.parts_select_menu:
				onDismissMenu();
				break;
			}
		}

		@Override
		public void onEdit(int fid, String str) {
			
		}

		/**
		 * Receives the dialog's tag, the product id and the entered value. For example, a count of
		 * 2 and a price of 12.5 give a total of 25.0. The menu list is refreshed first, then the
		 * activity's views, then the logic's onSetData.
		 */
		@Override
		public void onNumberDailog(String tag, int id, double val) {
			ProductSItem item = mLogic.getProductSData().getProductsMap(id);	
			if(tag.equals("num")){
				item.setCount(val);
			}else{
				item.getProductItem().setPrice(val);
			}
			item.setTotal(item.getCount() * item.getProductItem().getPrice());
			
			onNotifyDataSetChanged();
			mActivity.onNotifyDataSetChanged();
			mLogic.onSetData();
		}
		
	}
	
	/**
	 * Visibility is set before the animation starts so the slide-in runs on a shown view; the data
	 * refresh also resizes the list to the current count.
	 */
	public void onShowMenu(){
		mView.setVisibility(View.VISIBLE);
		onNotifyDataSetChanged();
		parts_select_layout.startAnimation(mStart);
	}
	
	public void onDismissMenu(){
		parts_select_layout.startAnimation(mEnd);
	}
	
	/**
	 * Reports visible from onShowMenu until the slide-out animation ends, so it is still true
	 * while the dismiss animation runs.
	 */
	public boolean isShowMenu(){
		if(mView.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
}
