/*
 * Builds one ViewPager page per shareable template, showing the template name, team name and a QR
 * code of the template's share URL. The QR code is generated with the decoded share_icon bitmap
 * passed to the encoder. Pages hold template ids and look the items up in the application's
 * template data only when a page is created. QR bitmaps are cached by URL through soft references
 * and reused until the collector clears them or onDestroy recycles them. Each page's save button
 * calls ShareCodeLogic.onSave with that page's code layout, and its share button opens the
 * activity's menu.
 */
package com.lanvelin.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.EncodingUtils;

public class ShareCodePagerAdapter extends PagerAdapter {
	
	private ShareCodeActivity mActivity;
	private ShareCodeLogic mLogic;
	private TeamApplication mApp;
	
	/**
	 * Holds template ids, not items; instantiateItem resolves them through getTempMap, so the
	 * application's template data must still contain them when a page is built.
	 */
	private ArrayList<Integer> mTempList;
	/**
	 * Keyed by share URL; soft references let the collector reclaim bitmaps under memory pressure,
	 * after which loadDrawable regenerates them.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> imageCache;
	
	private Bitmap mBitmap;
	
	public ShareCodePagerAdapter(ShareCodeActivity mActivity, ShareCodeLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) this.mActivity.getApplication();
		this.mTempList = new ArrayList<Integer>();
		this.imageCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
		// Decoded once and passed to every QR generation; onDestroy recycles it.
		this.mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon);
		
		initData();
	}
	
	
	private void initData() {
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
		mTempList.clear();
		
		for (int i = 0; i < mApp.getTempData().getTempList().size(); i++) {
			int temp_id = mApp.getTempData().getTempList().get(i);
			TempItem item = mApp.getTempData().getTempMap(temp_id);
			if (OrderPackage.getInstance(mApp).getTempDep(item, mApp.getTeamInfo().getDep_id())) {
				mTempList.add(item.getTid());
			}
		}
	}
	
	
	@Override
	public int getCount() {
		return mTempList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}
	
	@Override
    public Object instantiateItem(View container, int position) {
        View mView = View.inflate(mActivity, R.layout.share_code_item, null);
    	FrameLayout code_layout = (FrameLayout) mView.findViewById(R.id.code_layout);
		LinearLayout code_data_layout = (LinearLayout) mView.findViewById(R.id.code_data_layout);
		TextView name_text = (TextView) mView.findViewById(R.id.name_text);
		TextView team_name_text = (TextView) mView.findViewById(R.id.team_name_text);
		ImageView code_image = (ImageView) mView.findViewById(R.id.code_image);
		TextView share_text = (TextView) mView.findViewById(R.id.share_text);
		TextView save_text = (TextView) mView.findViewById(R.id.save_text);
		
		// Fake bold thickens the team name through the paint without needing a bold typeface.
		team_name_text.getPaint().setFakeBoldText(true);
		
		int temp_id = mTempList.get(position);
		TempItem item = mApp.getTempData().getTempMap(temp_id);
		
		onSetLayoutParams(code_image, code_data_layout, code_layout, item);
		
		name_text.setText(item.getTname());
		team_name_text.setText(mApp.getTeamInfo().getTname());
		
		// One listener per page, capturing that page's code_layout so that Save snapshots the page
		// whose button was pressed.
		View.OnClickListener listener = new ShareListener(code_layout);
		share_text.setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		
        ((ViewPager) container).addView(mView);
        return mView;
    }
	
	protected void onSetLayoutParams(ImageView code_image, LinearLayout code_data_layout, FrameLayout code_layout, TempItem item) {
		// QR side length is the screen width minus both outer margins and both paddings, for
		// example 1080 − 2×32 − 2×24 = 968 px, applied as a square.
		int screen_width = mActivity.getResources().getDisplayMetrics().widthPixels;
		int margin_width = mActivity.getResources().getDimensionPixelOffset(R.dimen.code_layout_margin) * 2;
		int padding_width = mActivity.getResources().getDimensionPixelOffset(R.dimen.code_margin) * 2;
		
		int qr_width = screen_width - margin_width - padding_width;
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) code_image.getLayoutParams();
		layoutParams.width = qr_width;
		layoutParams.height = qr_width;
		code_image.setLayoutParams(layoutParams);

		// Measured with UNSPECIFIED specs after code_image's size is set, so the natural size
		// reflects that size; the measured height becomes code_layout's height and the measured
		// width the QR bitmap size.
		code_data_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
		int layout_height = code_data_layout.getMeasuredHeight();
		int bitmap_width = code_data_layout.getMeasuredWidth();

		// The cast requires code_layout to be a direct child of a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) code_layout.getLayoutParams();
		params.height = layout_height;
		code_layout.setLayoutParams(params);

		Bitmap bitmap = loadDrawable(item.getShare_url(), bitmap_width);
		code_image.setImageBitmap(bitmap);
	}
	
	class ShareListener implements View.OnClickListener {

		private FrameLayout code_layout;
		
		public ShareListener(FrameLayout code_layout) {
			this.code_layout = code_layout;
		}

		@Override
		public void onClick(View v) {
			// Clicks from any other view id fall through and do nothing.
			switch (v.getId()) {
			case R.id.save_text:
				mLogic.onSave(code_layout);
				break;
			case R.id.share_text:
				mActivity.showMenu();
				break;
			}
		}
		
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public Parcelable saveState() {
		// No pager state is kept, so restoreState has nothing to read back.
		return null;
	}

	
	/**
	 * A cached bitmap is reused only if its reference is set, not cleared and not recycled;
	 * otherwise a new one replaces the entry. bitmap_width matters only when a new bitmap is made,
	 * so a hit returns the bitmap at the size it was first built.
	 */
	protected Bitmap loadDrawable(String qr_url, int bitmap_width) {
		if (imageCache.containsKey(qr_url)) {
			SoftReference<Bitmap> softreference = imageCache.get(qr_url);
			if (softreference != null && softreference.get() != null && !softreference.get().isRecycled()) {
				return softreference.get();
			}
		}
		
		Bitmap bitmap = EncodingUtils.createQRCode(qr_url, bitmap_width, bitmap_width, mBitmap);
		imageCache.put(qr_url, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}
	
	/**
	 * Recycles every live cached bitmap, including ones still set on page ImageViews, plus the
	 * icon; call it only once no page will be drawn or built again.
	 */
	protected void onDestroy() {
		for (Map.Entry<String, SoftReference<Bitmap>> entry : imageCache.entrySet()) {
			SoftReference<Bitmap> softreference = entry.getValue();
			if (softreference != null && softreference.get() != null && !softreference.get().isRecycled()) {
				softreference.get().recycle();
			}
	    }
		
		mBitmap.recycle();
	}
}
