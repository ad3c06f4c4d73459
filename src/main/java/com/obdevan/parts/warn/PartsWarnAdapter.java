/*
 * Builds one row per entry of mLogic.getPartsList(), which holds part ids. getView recycles rows
 * through ViewHolder, and onShowData looks up the PartsItem and its class in PartsData, formats
 * the price, loads the picture with Glide, and shows the stock count with a warning figure. Which
 * warning figure is shown depends on mLogic.getType().
 */
package com.obdevan.parts.warn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsItem;

import java.text.DecimalFormat;

public class PartsWarnAdapter extends BaseAdapter{

	private PartsWarnLogic mLogic;
	private PartsWarnActivity mActivity;
	
	/**
	 * Always two decimals with at least one integer digit, so 3.5 becomes "3.50" and 0.5 becomes
	 * "0.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	
	public PartsWarnAdapter(PartsWarnActivity mActivity , PartsWarnLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	/**
	 * The row count follows the logic's id list directly, so notifyDataSetChanged is enough to
	 * pick up changes to that list.
	 */
	public int getCount() {
		return mLogic.getPartsList().size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
		
		// A new row is inflated only when there is no recycled view; a recycled row keeps its
		// ViewHolder in the view's tag.
		if(convertView == null){
			
			mHolder = new ViewHolder();
			
			convertView = View.inflate(mActivity, R.layout.list_house_parts_warn_item, null);
			
			mHolder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mHolder.model_text = (TextView) convertView.findViewById(R.id.model_text);
			mHolder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			mHolder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			mHolder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
			mHolder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			mHolder.warn_title_text = (TextView) convertView.findViewById(R.id.warn_title_text);
			mHolder.warn_text = (TextView) convertView.findViewById(R.id.warn_text);
			
			convertView.setTag(mHolder);
			
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		onShowData(mHolder , position);
		
		return convertView;
	}
	
	protected void onShowData(ViewHolder mHolder , int position){
		
		// The list stores ids, so every field is looked up through PartsData.
		int parts_id = mLogic.getPartsList().get(position);
		
		PartsItem mItem = mLogic.getPartsData().getPartsMap(parts_id);
		mHolder.name_text.setText(mItem.getName());
		mHolder.model_text.setText(mItem.getModel());
		mHolder.price_text.setText(mFormat.format(mItem.getPrice()));
		
		PartsCItem mCItem = mLogic.getPartsData().getPartsCMap(mItem.getCid());
		mHolder.class_text.setText("编号:"+mItem.getSerial());
		mHolder.model_text.setText(mCItem.getClass_name());
		mHolder.unit_text.setText("元/"+mItem.getUnit());
		
		displayImage(mItem.getSpic() , mHolder.pic_image);

		// In mode 0 the warning is count minus the upper limit (count 12, limit 10 gives 2). Any
		// other mode shows the lower limit minus count (limit 5, count 3 gives 2).
		int count = mLogic.getCount(mItem);
		mHolder.num_text.setText(""+count);
		
		if(mLogic.getType() == 0){
			mHolder.warn_title_text.setText("超出数量");
			mHolder.warn_text.setText("" + (count - mItem.getUp()));
		}else{
			mHolder.warn_title_text.setText("短缺数量");
			mHolder.warn_text.setText("" + (mItem.getDown() - count));
		}
	}
	
	/**
	 * The same icon is used while loading, for a null url and on failure; SOURCE caches the
	 * original download on disk.
	 */
	protected void displayImage(String url , ImageView pic_image){
		Glide.with(mActivity)
				.load(url)
				.placeholder(R.drawable.parts_icon)
				.fallback(R.drawable.parts_icon)
				.error(R.drawable.parts_icon)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}
	
	class ViewHolder{
		
		ImageView pic_image;
		TextView name_text , model_text , class_text;
		TextView price_text , unit_text;
		TextView num_text , warn_title_text , warn_text;
		
	}

}
