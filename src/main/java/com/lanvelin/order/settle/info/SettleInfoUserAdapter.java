/*
 * Binds the people in a settlement to list rows. Each position becomes a uid through the logic's
 * user data, whose map supplies the name and amount and creates an empty item for an unknown uid.
 * The job title and avatar come from the application's staff data for the same uid. Rows are
 * recycled through a ViewHolder stored in the view's tag, and avatars load asynchronously through
 * Glide.
 */
package com.lanvelin.order.settle.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.obdevan.glide.RoundedCornersTransformation;

public class SettleInfoUserAdapter extends BaseAdapter {

	private SettleInfoActivity mActivity;

	private SettleInfoLogic mLogic;

	private TeamApplication mApp;

	private TextLogic mTextLogic;

	public SettleInfoUserAdapter(SettleInfoActivity activity, SettleInfoLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mTextLogic = TextLogic.getInstance();
	}

	@Override
	public int getCount() {
		return mLogic.getUserData().getUserListSize();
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

		ViewHolder mViewHolder = null;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_settle_user_item, null);
			mViewHolder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mViewHolder.position_text = (TextView) convertView.findViewById(R.id.position_text);
			mViewHolder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			mViewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		int uid = mLogic.getUserData().getUserListItem(position);
		SettleUserItem mItem = mLogic.getUserData().getUserMap(uid);

		mViewHolder.name_text.setText(mItem.getUname());
		mViewHolder.money_text.setText(mTextLogic.getFormatMoney(mItem.getValue()));

		// Staff details come from the team's department records, separately from the settlement
		// item. So name and amount reflect the settlement, while job and picture reflect the staff
		// entry.
		StaffItem sItem = mApp.getDepartData().getStaffMap(uid);

		mViewHolder.position_text.setText(sItem.getJob());
		displayImage(mViewHolder.pic_image, sItem.getSurl(), R.drawable.user_head_default);

		return convertView;
	}

	class ViewHolder {

		ImageView pic_image;

		TextView name_text;

		TextView position_text;

		TextView money_text;

		ImageView line_image;

	}

	/**
	 * The same default head drawable is shown while loading, when the url is null and when loading
	 * fails. DiskCacheStrategy.SOURCE caches the original download rather than the transformed
	 * image, and each call builds a new rounded-corner transformation.
	 */
	private void displayImage(ImageView item_pic_image, String url, int res_id) {
		Glide.with(mActivity).load(url).fallback(res_id).placeholder(res_id).error(res_id).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into(item_pic_image);
	}

}
