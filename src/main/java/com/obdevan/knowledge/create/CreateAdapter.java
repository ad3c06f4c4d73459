/*
 * Feeds the folder-creation list. Row 0 is a header with the name field, a keeper grid and two
 * pairs of choices, one for who may upload and one for who may see. The remaining rows show the
 * chosen visible members and are present only when CreateLogic's isUser is set. Two view types let
 * the list recycle header and member rows separately. One InfoListener forwards header clicks,
 * grid taps and typed text to CreateLogic, which then asks the activity to refresh. Each refresh
 * rebinds the header and the nested KeeperAdapter.
 */
package com.obdevan.knowledge.create;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class CreateAdapter extends BaseAdapter{

	private CreateActivity mActivity;
	private TeamApplication mApp;
	private CreateLogic mLogic;
	/**
	 * One listener instance is shared by every header view for clicks, grid item taps and text
	 * changes.
	 */
	private InfoListener listener;
	/**
	 * Grid adapter for keepers, refreshed each time the header is bound.
	 */
	private KeeperAdapter mAdapter;

	/**
	 * View type ids must stay in the range 0 to type_count - 1, as ListView requires.
	 */
	private final int type_count = 2;
	private final int title_type = 0;
	private final int item_type = 1;

	public CreateAdapter(CreateActivity mActivity, CreateLogic mLogic){
		
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		
		listener = new InfoListener();
		mAdapter = new KeeperAdapter(mActivity, mLogic);
	}

	public int getCount() {
		
		// The header row is always present, and member rows are added only in members mode: isUser
		// with 3 members gives 4 rows, and without it there is just 1.
		int count = 1;
		if(mLogic.isUser()){
			count += mLogic.getUserList().size();
		}
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return type_count;
	}

	public int getItemViewType(int position) {
		
		int type = item_type;
		// Only position 0 is the header; every later position maps to a member row.
		if(position == 0){
			type = title_type;
		}
		return type;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		ViewHolder mViewHolder;
		// New views are inflated per type, with their children cached in a ViewHolder tag.
		// Recycled views reuse the tag, which works because ListView only hands back a view of the
		// same type.
		if (convertView == null) {
			
			mViewHolder = new ViewHolder();
			
			switch (type) {
			case title_type:
				convertView = View.inflate(mActivity, R.layout.list_folder_create_title, null);
				mViewHolder.name_edit = (EditText) convertView.findViewById(R.id.name_edit);
				mViewHolder.keeper_grid = (GridView) convertView.findViewById(R.id.keeper_grid);
				
				mViewHolder.update_all_layout = (FrameLayout) convertView.findViewById(R.id.update_all_layout);
				mViewHolder.update_all_text = (TextView) convertView.findViewById(R.id.update_all_text);
				mViewHolder.update_all_image = (ImageView) convertView.findViewById(R.id.update_all_image);
				
				mViewHolder.update_keeper_layout = (FrameLayout) convertView.findViewById(R.id.update_keeper_layout);
				mViewHolder.update_keeper_text = (TextView) convertView.findViewById(R.id.update_keeper_text);
				mViewHolder.update_keeper_image = (ImageView) convertView.findViewById(R.id.update_keeper_image);
				
				mViewHolder.see_all_layout = (FrameLayout) convertView.findViewById(R.id.see_all_layout);
				mViewHolder.see_all_image = (ImageView) convertView.findViewById(R.id.see_all_image);
				mViewHolder.see_all_text = (TextView) convertView.findViewById(R.id.see_all_text);
				
				mViewHolder.see_user_layout = (FrameLayout) convertView.findViewById(R.id.see_user_layout);
				mViewHolder.see_user_image = (ImageView) convertView.findViewById(R.id.see_user_image);
				mViewHolder.see_user_text = (TextView) convertView.findViewById(R.id.see_user_text);
				
				// The grid adapter, item listener and text watcher are attached only when the
				// header is inflated, so a recycled header does not gain a second watcher that
				// would report each keystroke twice.
				mViewHolder.keeper_grid.setSelector(new ColorDrawable(0));
				mViewHolder.keeper_grid.setAdapter(mAdapter);
				mViewHolder.keeper_grid.setOnItemClickListener(listener);
				mViewHolder.name_edit.addTextChangedListener(listener);
				break;

			case item_type:
				
				convertView = View.inflate(mActivity, R.layout.list_depart_item, null);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				break;
			default:
				break;
			}
			convertView.setTag(mViewHolder);
		}else{
			
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		switch (type) {
		case title_type:
			
			onShowTitle(mViewHolder);
			break;
		case item_type:
			
			// Shifts past the header, so position 2 becomes index 1 of the member list.
			onShowUser(mViewHolder, position - 1);
			break;
		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * Rebinds the header from CreateLogic's flags. In each pair, the selected choice gets the
	 * highlight color and its check image, and the other gets the plain color with its image
	 * hidden.
	 */
	protected void onShowTitle(ViewHolder mViewHolder){
		
		// Refreshing the nested grid here picks up keeper list changes made by the keeper picker.
		mAdapter.notifyDataSetChanged();
		
		int data_color = mActivity.getResources().getColor(R.color.text_212121);
		int hint_color = mActivity.getResources().getColor(R.color.text_129cff);
		
		if(mLogic.isKeeper()){
			mViewHolder.update_all_text.setTextColor(data_color);
			mViewHolder.update_all_image.setVisibility(View.GONE);
			mViewHolder.update_keeper_text.setTextColor(hint_color);
			mViewHolder.update_keeper_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.update_all_text.setTextColor(hint_color);
			mViewHolder.update_all_image.setVisibility(View.VISIBLE);
			mViewHolder.update_keeper_text.setTextColor(data_color);
			mViewHolder.update_keeper_image.setVisibility(View.GONE);
		}
		
		if(mLogic.isUser()){
			mViewHolder.see_all_image.setVisibility(View.GONE);
			mViewHolder.see_all_text.setTextColor(data_color);
			mViewHolder.see_user_image.setVisibility(View.VISIBLE);
			mViewHolder.see_user_text.setTextColor(hint_color);
			
			int max = mLogic.getUserList().size();
			// Shows the member count, so 3 chosen members put 3 into the label.
			mViewHolder.see_user_text.setText("指定成员 " + max + " 人");
		}else{
			mViewHolder.see_all_image.setVisibility(View.VISIBLE);
			mViewHolder.see_all_text.setTextColor(hint_color);
			mViewHolder.see_user_image.setVisibility(View.GONE);
			mViewHolder.see_user_text.setTextColor(data_color);
			mViewHolder.see_user_text.setText("指定成员");
		}
		
		// Click listeners are reset on every bind; setting the same listener again just replaces
		// it.
		mViewHolder.update_all_layout.setOnClickListener(listener);
		mViewHolder.update_keeper_layout.setOnClickListener(listener);
		mViewHolder.see_all_layout.setOnClickListener(listener);
		mViewHolder.see_user_layout.setOnClickListener(listener);
	}
	
	/**
	 * num is an index into CreateLogic's member list, and the uid stored there is looked up in the
	 * app's staff data for name, job and avatar.
	 */
	private void onShowUser(ViewHolder mViewHolder, int num){
		
		int uid = mLogic.getUserList().get(num);
		StaffItem item = mApp.getDepartData().getStaffMap(uid);
		
		mViewHolder.item_position_text.setVisibility(View.VISIBLE);
		mViewHolder.item_name_text.setText(item.getUname());
		mViewHolder.item_position_text.setText(item.getJob());
		
		displayImage(mViewHolder.item_pic_image, item.getSurl());
	}
	
	/**
	 * Loads the avatar with Glide. The default head image shows while loading, on a null url and
	 * on error; the source image is cached on disk and the corners are rounded.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		
		Glide.with(mActivity)
			.load(url)
			.fallback(R.drawable.user_head_default)
			.placeholder(R.drawable.user_head_default)
			.error(R.drawable.user_head_default)
			.crossFade()
			.diskCacheStrategy( DiskCacheStrategy.SOURCE )
			.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
			.into(item_pic_image);
	
	}
	
	/**
	 * Holds the children of either row type; only the fields for the inflated type are set, and
	 * the rest stay null.
	 */
	class ViewHolder{

		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		
		EditText name_edit;
		GridView keeper_grid;

		FrameLayout update_all_layout;
		TextView update_all_text;
		ImageView update_all_image;

		FrameLayout update_keeper_layout;
		TextView update_keeper_text;
		ImageView update_keeper_image;

		FrameLayout see_all_layout;
		ImageView see_all_image;
		TextView see_all_text;

		FrameLayout see_user_layout;
		ImageView see_user_image;
		TextView see_user_text;

	}
	
	/**
	 * Forwards header input to CreateLogic. The upload pair sets isKeeper, the visibility pair
	 * sets isUser, grid taps go to onAddKeeper, and each text change stores the whole current
	 * name.
	 */
	class InfoListener implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{

		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.update_all_layout:
				mLogic.onUpdate(false);
				break;
			case R.id.update_keeper_layout:
				mLogic.onUpdate(true);
				break;
			case R.id.see_all_layout:
				mLogic.onSetUser(false);
				break;
			case R.id.see_user_layout:
				mLogic.onSetUser(true);
				break;
			default:
				break;
			}
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The grid position is passed as is, and CreateLogic treats the position equal to the
			// keeper count as the trailing add cell.
			mLogic.onAddKeeper(position);
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// The full text is passed, not just the changed part, so the stored name matches the
			// field.
			mLogic.onTextChanaged(s.toString());
		}
		
		public void afterTextChanged(Editable s) {
		}
	}

}
