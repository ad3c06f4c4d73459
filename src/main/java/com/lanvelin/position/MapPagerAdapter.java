/*
 * Fills a ViewPager with one page per id in PositionLogic's user list. Each page shows the staff
 * name and avatar from the department data, plus the distance, locate time, the two counts and the
 * address from that id's BillSize. Pages are inflated fresh in instantiateItem and removed in
 * destroyItem. isViewFromObject works because the page view itself is the key object. getCount
 * reads the live list, so a change to it shows only after notifyDataSetChanged is called on the
 * adapter.
 */
package com.lanvelin.position;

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
import com.lanvelin.order.select.user.BillSize;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.obdevan.glide.RoundedCornersTransformation;

public class MapPagerAdapter extends PagerAdapter {

	private PositionActivity mActivity;
	private PositionLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	/**
	 * "#0.#" keeps at least one integer digit and at most one decimal, e.g. 1.53427 formats as
	 * "1.5" and 0.04 as "0".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");

	public MapPagerAdapter(PositionActivity activity, PositionLogic logic) {
		mActivity = activity;
		mLogic = logic;
		mApp = (TeamApplication) activity.getApplication();
		mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		return mLogic.getUserList().size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = View.inflate(mActivity, R.layout.list_position_item, null);

		ImageView picImage = (ImageView) view.findViewById(R.id.pic_image);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		TextView time_text = (TextView) view.findViewById(R.id.time_text);
		TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
		TextView wait_text = (TextView) view.findViewById(R.id.wait_text);
		TextView progress_text = (TextView) view.findViewById(R.id.progress_text);
		TextView addr_text = (TextView) view.findViewById(R.id.addr_text);

		View data_layout = view.findViewById(R.id.data_layout);

		int id = mLogic.getUserList().get(position);
		StaffItem staffItem = mApp.getDepartData().getStaffMap(id);
		BillSize item = mLogic.getBillSizeMap(id);

		name_text.setText(staffItem.getUname());

		// -1 is the value PositionLogic.onShowDep sets when the user or the current position has
		// no coordinates, so the time is blanked and "--" is shown.
		if(item.getDistance() == -1){
			time_text.setText("");
			distance_text.setText("--");
		}else{
			time_text.setText(mDateLogic.getTimeEnde(mApp.getSystermTime(), item.getLocate_time()));

			// Only values strictly above 1000 metres are divided and shown in km, so exactly 1000
			// still prints as "1000m".
			if (item.getDistance() > 1000) {
				distance_text.setText(mFormat.format(item.getDistance() / 1000) + "km");
			} else {
				distance_text.setText(mFormat.format(item.getDistance()) + "m");
			}
		}
		wait_text.setText("待接受：" + item.getAcount() + "单");
		progress_text.setText("执行中：" + item.getHcount() + "单");

		addr_text.setText(item.getAddr());

		displayImage(picImage, staffItem.getSurl(), R.drawable.user_head_default);

		data_layout.setOnClickListener(new ItemListener(position));

		// The page must be added to the container and returned, because destroyItem later removes
		// this same object as a View and isViewFromObject compares against it.
		ViewPager pager = (ViewPager) container;
		pager.addView(view);

		return view;
	}

	/**
	 * One drawable serves as placeholder, fallback and error image, so a null or failing URL shows
	 * the default head. The source image is disk-cached and drawn with rounded corners.
	 */
	private void displayImage(ImageView item_pic_image, String item_mImagePath, int item_mErrorImage) {
		Glide.with(mActivity).load(item_mImagePath).placeholder(item_mErrorImage).fallback(item_mErrorImage).error(item_mErrorImage).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into((ImageView) item_pic_image);
	}

	class ItemListener implements View.OnClickListener {

		private int index;

		public ItemListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	/**
	 * With no saved state returned, the pager keeps nothing across save and restore, and
	 * restoreState accordingly does nothing.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

}
