/*
 * Feeds a one-row strip of the users already selected: a GridView with one column per entry in the
 * tree data's select list. onShowNumColumns must be called after the selection changes, because it
 * resizes the container to fit every cell in that row and then refreshes the grid. Each cell shows
 * the staff photo with rounded corners and the staff name.
 */
package com.lanvelin.order.select.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;
import org.obdevan.glide.RoundedCornersTransformation;

class UserSelectAddAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private OrderUserSelectActivity mActivity;
	private OrderUserSelectLogic mLogic;
	private TeamApplication mApp;
	private GridView mGridView;

	private PictureLogic mPictureLogic;
	/**
	 * The cell width and the gap are converted from 70 dp and 2 dp once, in the constructor.
	 */
	private final int ItemWidth, Itempin;

	protected UserSelectAddAdapter(OrderUserSelectActivity activity, OrderUserSelectLogic logic, GridView gridView) {
		super();
		this.mActivity = activity;
		this.mLogic = logic;
		this.mGridView = gridView;
		mApp = (TeamApplication) activity.getApplication();
		inflater = LayoutInflater.from(activity);
		mPictureLogic = new PictureLogic();
		ItemWidth = mPictureLogic.dip2px(mActivity, 70);
		Itempin = mPictureLogic.dip2px(mActivity, 2);
	}

	public void onShowNumColumns(LinearLayout pic_data_layout){
		int count = getCount();
		// Setting the column count equal to the item count keeps every selected user in a single
		// row.
		mGridView.setNumColumns(count);
		// The cast requires the strip's parent to be a FrameLayout. The width is count × (cell +
		// gap): if the conversions give 140 px and 4 px, three users need 432 px.
		FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		mParams.width = ItemWidth * count + Itempin * count;
		mParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		pic_data_layout.setLayoutParams(mParams);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLogic.getTreeData().getSelectListSize();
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

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			holder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			holder.name_text = (TextView)  convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is mapped to a user id through the select list, and that id is looked up in
		// the application's department data.
		StaffItem staff = mApp.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));

		displayImage(holder.pic_data_image, staff.getSurl());

		holder.name_text.setText(staff.getUname());

		return convertView;
	}

	/**
	 * Loads the photo with rounded corners, using the default head drawable while loading, for a
	 * null URL and on error.
	 */
	private void displayImage(ImageView item_pic_image, String pic){
		RoundedCornersTransformation mTransformation = new RoundedCornersTransformation(mApp, 4, 0);
		Glide.with(mActivity)
				.load(pic)//   加载图片
				.placeholder(com.quadalix.service.R.drawable.user_head_default)//   加载时显示图片
				.fallback(com.quadalix.service.R.drawable.user_head_default)//   URL为空时显示图片
				.error(com.quadalix.service.R.drawable.user_head_default)//   错误时显示图片
				.crossFade()//   渐入效果
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//   缓存
				.bitmapTransform(mTransformation)//   圆角效果
				.into(item_pic_image); // 需要显示图片的 ImageView
	}

	private class ViewHolder{

		ImageView pic_data_image;
		TextView name_text;
	}
}
