/*
 * Feeds a grid page of face icons: the first cells show the drawable ids passed in, the last cell
 * always shows info_grid_back, and any cells between are kept but invisible so the grid keeps its
 * full size.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadalix.service.R;

import java.util.ArrayList;

/**
 * <b>function:表情显示图片类</b>
 */
public class FaceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private ArrayList<Integer> sysfaceIds ;
	
	/**
	 * Total number of cells, including the last one.
	 */
	private int maxPageNum;
	
	public FaceAdapter( Activity mActivity, ArrayList<Integer> sysfaceIds,int maxPageNum){
		inflater = LayoutInflater.from(mActivity); 
		this.maxPageNum = maxPageNum;
		this.sysfaceIds = sysfaceIds;
	}
	
	
	public int getCount() {
		return maxPageNum;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_face_item, null);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.grid_face_logo_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: maxPageNum 21 with 15 ids shows faces at 0–14, hidden cells at 15–19 and
		// info_grid_back at 20; the last cell wins even when the ids reach it.
		if(position==maxPageNum-1){
			holder.faceImage.setVisibility(View.VISIBLE);
			holder.faceImage.setImageResource(R.drawable.info_grid_back); 
		}else if(position < sysfaceIds.size()){
			holder.faceImage.setVisibility(View.VISIBLE);
			holder.faceImage.setImageResource(sysfaceIds.get(position).intValue());
		}else {
			// The image is reset before hiding so a recycled view does not keep an old face.
			holder.faceImage.setImageResource(R.drawable.info_grid_back);
			holder.faceImage.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView faceImage;
	}
}
