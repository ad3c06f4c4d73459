package com.quadalix.cn.team.select.user;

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

/**
 * Feeds the bottom strip of selected staff: one cell per selected id, in selection order, showing
 * the avatar and name. onShowNumColumns puts all cells in a single row and sizes the container to
 * fit them.
 */
class UserSelectedAdapter extends BaseAdapter {

	private TeamApplication mApp;
	private LayoutInflater inflater;
	private UserSelectLogic mLogic;

	private UserSelectActivity mActivity;
	private PictureLogic mPictureLogic;
	private GridView mGridView;

	private final int ItemWidth;
	private final int Itempin;

	protected UserSelectedAdapter(UserSelectActivity activity, UserSelectLogic logic, GridView mGridView){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mGridView = mGridView;
		this.mApp = (TeamApplication)activity.getApplication();
		this.inflater = LayoutInflater.from(activity);
		this.mPictureLogic = new PictureLogic();

		// Both sizes are converted from dip to pixels once, so the row width in onShowNumColumns
		// scales with screen density.
		ItemWidth = mPictureLogic.dip2px(activity, 70);	//图片宽度
		Itempin = mPictureLogic.dip2px(activity, 2);	//间距
	}

	/**
	 * Uses one column per selected id and sets the width to (70dp + 2dp) × count; three picks give
	 * 216dp converted to pixels. The container's layout params must be FrameLayout params for the
	 * cast to succeed.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout){
		int size = getCount();
		mGridView.setNumColumns(size);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * size;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		pic_data_layout.setLayoutParams(params);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is read live from the shared selection, so a refresh after any selection
		// change picks up the new size.
		return mLogic.getSelectData().getSelectList().size();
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
		StaffItem staffItem = null;
		View view = convertView;
		// Recycled views reuse the holder stored in their tag, which avoids repeated findViewById
		// lookups.
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.gallery_pic_item, null);
			holder.pic_data_image = (ImageView)view.findViewById(R.id.pic_data_image);
			holder.name_text = (TextView)view.findViewById(R.id.name_text);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}

		int staffId = mLogic.getSelectData().getSelectList().get(position);
		staffItem = mApp.getDepartData().getStaffMap(staffId);
		displayImage(holder.pic_data_image, staffItem.getSurl());

		holder.name_text.setText(staffItem.getUname());

		return view;
	}

	private void displayImage(ImageView item_pic_image, String head_url) {
		// The default head image covers three cases: while loading, when the URL is null, and when
		// the load fails. The SOURCE disk cache strategy stores the downloaded original, and the
		// avatar is drawn with rounded corners.
		Glide.with(mActivity)
				.load(head_url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(item_pic_image);
	}

	private class ViewHolder{
		private ImageView pic_data_image;
		private TextView name_text;
	}
}
