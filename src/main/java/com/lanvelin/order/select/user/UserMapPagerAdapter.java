/*
 * Supplies one card per user in the activity logic's user list to the map fragment's ViewPager.
 * Each card shows the name, the time since the location fix, the distance, the waiting and running
 * order counts, the address, the photo and the selection icon. Pages are built fresh in
 * instantiateItem and removed in destroyItem. getItemPosition always returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds every page with the current selection.
 */
package com.lanvelin.order.select.user;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.obdevan.glide.RoundedCornersTransformation;

public class UserMapPagerAdapter extends PagerAdapter {

	private OrderUserSelectActivity mActivity;
	private OrderUserSelectLogic mUserLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;

	/**
	 * Keeps at most one decimal place and no trailing zero: 1234 m becomes 1.234 and formats as
	 * "1.2km", while 850 m gives "850m".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");

	public UserMapPagerAdapter(OrderUserSelectActivity activity, UserMapLogic logic) {
		mActivity = activity;
		mUserLogic = mActivity.getLogic();
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public int getCount() {
		return mUserLogic.getUserList().size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its own view, as returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View view = View.inflate(mActivity, R.layout.list_user_pager_item, null);
		ImageView item_select_image = (ImageView) view.findViewById(R.id.item_select_image);
		ImageView pic_image = (ImageView) view.findViewById(R.id.pic_image);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		TextView time_text = (TextView) view.findViewById(R.id.time_text);
		TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
		TextView wait_text = (TextView) view.findViewById(R.id.wait_text);
		TextView progress_text = (TextView) view.findViewById(R.id.progress_text);
		TextView addr_text = (TextView) view.findViewById(R.id.addr_text);
		View data_layout = view.findViewById(R.id.data_layout);

		int user_id = mUserLogic.getUserList().get(position);
		StaffItem staff = mApp.getDepartData().getStaffMap(user_id);
		BillSize billSize = mUserLogic.getBillSizeMap(user_id);

		name_text.setText(staff.getUname());
		// A distance of exactly -1 blanks both the time and distance texts; otherwise the time is
		// derived from the system time and the bill's locate time.
		if(billSize.getDistance() == -1.0f){
			time_text.setText("");
			distance_text.setText("");
		}else {
			time_text.setText(mDateLogic.getTimeEnde(mApp.getSystermTime(), billSize.getLocate_time()));
			// Only values above 1000 switch to kilometres, so exactly 1000 shows as "1000m".
			if(billSize.getDistance() > 1000) {
				distance_text.setText(mFormat.format(billSize.getDistance() / 1000) + "km");
			}else {
				distance_text.setText(mFormat.format(billSize.getDistance()) + "m");
			}
		}
		// The waiting and running counts are shown with the labels 待接受 and 执行中 and the unit 单.
		wait_text.setText("待接受：" + billSize.getAcount() + "单");
		progress_text.setText("执行中：" + billSize.getHcount() + "单");
		addr_text.setText(billSize.getAddr());
		displayImage(pic_image, staff.getSurl(), com.quadalix.service.R.drawable.user_head_default);
		// Uses the same icon order as the search list: not-optional first, then selected, then not
		// selected.
		if(mUserLogic.getTreeData().containsOptionalList(user_id)){
			item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else{
			if(mUserLogic.getTreeData().containsSelectList(user_id)){
				item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}

		// A click anywhere on the card selects the user.
		data_layout.setOnClickListener(new ItemListener(user_id));

		((ViewPager)container).addView(view);
		return view;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged destroys
		// and rebuilds them all rather than keeping old cards.
		return POSITION_NONE;
	}

	class ItemListener implements View.OnClickListener{

		private int uid;

		public ItemListener(int uid){
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			// The listener is attached only to data_layout, so only that id is handled.
			switch (v.getId()){
				case R.id.data_layout:
					// The uid is the one captured when the page was built, and it is passed to the
					// activity logic.
					mUserLogic.onClickOrder(uid);
					break;
			}
		}
	}

	/**
	 * Works like the list adapters' loader, except the caller chooses the drawable shown while
	 * loading, for a null URL and on error.
	 */
	private void displayImage(ImageView item_pic_image, String pic, int default_drawable_id){
		RoundedCornersTransformation mTransformation = new RoundedCornersTransformation(mApp, 4, 0);
		Glide.with(mActivity)
				.load(pic)//   加载图片
				.placeholder(default_drawable_id)//   加载时显示图片
				.fallback(default_drawable_id)//   URL为空时显示图片
				.error(default_drawable_id)//   错误时显示图片
				.crossFade()//   渐入效果
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//   缓存
				.bitmapTransform(mTransformation)//   圆角效果
				.into(item_pic_image); // 需要显示图片的 ImageView
	}

}
