/*
 * Builds a form row that shows a removable list of FacItem entries for one order field and keeps
 * that list in the OrderFieldItem. The constructor inflates the row, unpacks any saved value
 * through TextLogic and binds the adapter. Two buttons start either FacDActivity or
 * CreateFacSActivity for a result, and the host must forward results to onActivityResult. Those
 * results replace or extend the list, and the adapter redraws from it. getOrderFieldItem packs the
 * list back through the same TextLogic before returning the item.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.MyListView;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.select.FacDActivity;

import java.util.ArrayList;

import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

/**
 * 工单创建界面验证
 *
 */
public class CreateViewNewFac implements CreateView{

	/**
	 * Used to inflate views, read colours and start the selection activities. Their results only
	 * arrive if the host calls onActivityResult on this object.
	 */
	private Activity mActivity;

	private FieldItem item;
	/**
	 * Owns the selected FacItem list. The adapter, the click handlers and the result handling all
	 * read and change this one list.
	 */
	private OrderFieldItem mItem;
	/**
	 * The same instance is used to unpack the value in the constructor and to pack it in
	 * getOrderFieldItem.
	 */
	private TextLogic mText;

	private MyListView data_list;
	private ViewAdapter mAdapter;

	private TextView title_text;
	private ImageView must_image,line_image;
	private TextView code_text, select_text;

	public CreateViewNewFac(Activity mActivity, LinearLayout layout, FieldItem item, OrderFieldItem mItem) {
		this.mActivity = mActivity;
		this.item = item;

		// With no saved value, a fresh item is created and tied to this field's fid so the packed
		// result can be matched to the field.
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else {
			this.mItem = mItem;
		}

		mText = new TextLogic();

		View view = View.inflate(mActivity, R.layout.include_create_product, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView)view.findViewById(R.id.title_text);
		must_image = (ImageView)view.findViewById(R.id.must_image);

		data_list = (MyListView)view.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		line_image = (ImageView) view.findViewById(R.id.line_image);
		code_text = (TextView) view.findViewById(R.id.code_text);
		select_text = (TextView) view.findViewById(R.id.select_text);

		ViewListener listener = new ViewListener();
		code_text.setOnClickListener(listener);
		select_text.setOnClickListener(listener);

		// Unpacking runs before the adapter is created, so any restored entries appear on the
		// first draw.
		this.mItem.onUnPackageNewFac(mText);

		title_text.setText(item.getFname());
		if(item.getIs_need() == 1){
			must_image.setVisibility(view.VISIBLE);
		}else{
			must_image.setVisibility(view.GONE);
		}

		mAdapter = new ViewAdapter();
		data_list.setAdapter(mAdapter);
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			// A required field passes only when at least one entry is selected. A field that is
			// not required always passes.
			if(mItem.getFacList().size() == 0){
				return false;
			}
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// Packing runs on every call, so the returned item reflects the list as it is at that
		// moment.
		mItem.onPackageNewFac(mText);
		return mItem;
	}

	@Override
	public void onSetLine(boolean line) {
		if(line){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Both buttons launch with the field's fid as the request code. This lets several such
		// fields on one screen tell their results apart.
		if(requestCode == item.getFid()){
			// Result code 130013 carries a whole list under "fac_data", and that list replaces the
			// current selection.
			if(resultCode == 130013){
				ArrayList<FacItem> itemList = data.getParcelableArrayListExtra("fac_data");
				mItem.getFacList().clear();
				mItem.getFacList().addAll(itemList);
				mAdapter.notifyDataSetChanged();
			}else if(resultCode == 130012){
				FacItem facItem = data.getParcelableExtra("fac_item");

				boolean isExist = false;
				for(int i = 0; i < mItem.getFacList().size(); i++){
					if(mItem.getFacList().get(i).getFid() == facItem.getFid()){
						isExist = true;
					}
				}

				if(!isExist){
					mItem.getFacList().add(facItem);
					mAdapter.notifyDataSetChanged();
				}
			}
		}


	}

	@Override
	public void onUpdate() {

	}

	class ViewListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
			Intent intent;
			switch (v.getId()){
				case R.id.code_text:
					intent = new Intent(mActivity, FacDActivity.class);
					mActivity.startActivityForResult(intent, item.getFid());
					break;
				case R.id.select_text:
					// The fids of the current selection are sent as "fac_list" so the selection
					// screen receives what is already chosen.
					ArrayList<Integer> facIdList = new ArrayList<Integer>();

					intent = new Intent(mActivity, CreateFacSActivity.class);
					for(int i = 0; i < mItem.getFacList().size(); i ++){
						facIdList.add(mItem.getFacList().get(i).getFid());
					}
					intent.putExtra("fac_list", facIdList);
					mActivity.startActivityForResult(intent, item.getFid());
					break;
			}
		}

	}

	/**
	 * Rows are read straight from mItem's list. Any change to that list must be followed by
	 * notifyDataSetChanged, or the rows go stale.
	 */
	private class ViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mItem.getFacList().size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Recycled rows reuse the ViewHolder stored in the tag, which avoids repeated
			// findViewById lookups.
			if(convertView == null){
				viewHolder = new ViewHolder();

				convertView = View.inflate(mActivity, R.layout.include_task_fac_item, null);

				viewHolder.delete_layout = (View)convertView.findViewById(R.id.delete_layout);
				viewHolder.name_text = (TextView)convertView.findViewById(R.id.name_text);
				viewHolder.state_text = (TextView)convertView.findViewById(R.id.state_text);
				viewHolder.serial_text = (TextView)convertView.findViewById(R.id.serial_text);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			FacItem item = mItem.getFacList().get(position);
			viewHolder.name_text.setText(item.getFname());

			viewHolder.serial_text.setText(item.getSerial());
			// State 0, state 1 and every other value each map to their own label and text colour.
			if(item.getState() == 0){
				viewHolder.state_text.setText("无质保");
				viewHolder.state_text.setTextColor(mActivity.getResources().getColor(R.color.text_787878));
			}else if(item.getState() == 1){
				viewHolder.state_text.setText("保内");
				viewHolder.state_text.setTextColor(mActivity.getResources().getColor(R.color.text_009900));
			}else{
				viewHolder.state_text.setText("保外");
				viewHolder.state_text.setTextColor(mActivity.getResources().getColor(R.color.text_ff6600));
			}

			// Each bind attaches a new listener that captures the row's current position.
			viewHolder.delete_layout.setOnClickListener(new ItemListener(position));
			return convertView;
		}

		private class ViewHolder{

			View delete_layout;
			TextView state_text;
			TextView name_text;
			TextView serial_text;

		}

		private class ItemListener implements View.OnClickListener{

			private int position;

			public ItemListener(int position){
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				// Removes the entry at the captured index, then redraws so the remaining rows are
				// bound again with their shifted positions.
				mItem.getFacList().remove(position);
				mAdapter.notifyDataSetChanged();
			}

		}

	}

}
