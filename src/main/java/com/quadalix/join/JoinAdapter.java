/*
 * Renders each applicant id from JoinLogic.getUserList as a row with a round avatar, the name and
 * a fixed caption. Each id is looked up through the application's JoinData, whose getApplyMap
 * creates an entry on a miss. Rows reuse convertView, with a ViewHolder stored in the view's tag.
 */
package com.quadalix.join;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.CropCircleTransformation;

public class JoinAdapter extends BaseAdapter{
	
	private JoinLogic mLogic;
	private JoinActivity mActivity;
	private TeamApplication mApp;
	
	public JoinAdapter(JoinActivity mActivity, JoinLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication)mActivity.getApplication();
	}

	@Override
	public int getCount() {
		return mLogic.getUserList().size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row; row clicks are resolved by
	 * position instead.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_job_item, null);
			holder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.role_text = (TextView) convertView.findViewById(R.id.role_text);
			// The caption is the same for every row, so it is set only when a row is inflated, not
			// on reuse.
			holder.role_text.setText("申请加入团队");
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position maps to a user id, and the id to a JoinItem; an id with no entry yields a fresh
		// item holding only its uid, so this line never sees null.
		int uid = mLogic.getUserList().get(position);
		JoinItem item = mApp.getJoinData().getApplyMap(uid);
		holder.name_text.setText(item.getUname());
		displayImage(holder.head_image, item.getSurl());
		return convertView;
	}
	
	class ViewHolder{
		ImageView head_image;
		TextView name_text, role_text;
	}
	
	/**
	 * Loads the URL through Glide, cropped to a circle. head_default is shown while loading, for a
	 * null URL and on error, and the full-size source is cached on disk.
	 */
	protected void displayImage(ImageView image, String url){
		Glide.with(mActivity)
		.load(url)
		.placeholder(R.drawable.head_default)//加载成功之前占位图
		.fallback(R.drawable.head_default)//url为空的时候,显示的图片
		.error(R.drawable.head_default)//加载错误之后的错误图
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存全尺寸
		.bitmapTransform(new CropCircleTransformation(mActivity))
		.into(image);
	}
}
