/*
 * Shows a full-screen popup for picking an order template, with today's date, a blurred snapshot
 * of the activity behind it, and a paged grid built by OrderCPagerAdapter. Construction inflates
 * the layout, loads the templates and keeps those that match the team's department, then builds
 * the pager. showMenu then refreshes the date and the admin-only module link and shows the window.
 * Page dots are created per page, and the highlight moves as the pager changes page. dismissMenu
 * closes the window and frees the bitmap made by blur.
 */
package com.quadalix.cn.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.module.ModuleFragmentActivity;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FastBlur;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class OrderCreateMenu extends PopupWindow{

	/**
	 * Holds the page indicator dots, each tagged "dots" plus its page number so showPage can find
	 * it.
	 */
	private LinearLayout page_layout = null;
	private View mView =null;

	private TextView day_text =null;
	private TextView week_text =null; 
	private TextView year_menth_text =null;
	private TextView module_text =null;

	private OrderCreateListener listener = null;
	/**
	 * Blurred background bitmap owned by this menu; recycled in dismissMenu.
	 */
	private Bitmap overlay = null;
	private Activity mActivity = null;
	private TeamApplication mApp = null;
	private OrderPackage mPackage = null;
	private DateLogic mDateLogic = null;
	private ViewPager view_pager = null;
	private PictureLogic mPictureLogic = null;
	/**
	 * Page whose dot is highlighted; starts at 0 to match the pressed first dot from addPageDots.
	 */
	private int pageIndex = 0;

	/**
	 * Template ids visible to the team's department, in TempData order.
	 */
	private ArrayList<Integer> mTempList = null;

	public OrderCreateMenu(Activity context){
		this.mActivity = context;
		initView();
		init();
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(this, true);
	}

	/**
	 * Read by OrderCPagerAdapter's constructor, so it must be filled before the adapter is built.
	 */
	protected ArrayList<Integer> getTempList() {
		return mTempList;
	}

	public void init(){
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void initView(){
		mApp = (TeamApplication)this.mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mTempList = new ArrayList<Integer>();

		mView = View.inflate(mActivity, R.layout.menu_order_create, null);
		day_text = (TextView)mView.findViewById(R.id.day_text);
		week_text = (TextView)mView.findViewById(R.id.week_text);
		year_menth_text = (TextView)mView.findViewById(R.id.year_menth_text);
		module_text = (TextView)mView.findViewById(R.id.module_text);
		view_pager = (ViewPager)mView.findViewById(R.id.view_pager);
		page_layout = (LinearLayout)mView.findViewById(R.id.page_layout);

		initMenu();

		listener = new OrderCreateListener();
		mView.findViewById(R.id.back_layout).setOnClickListener(listener);
		module_text.setOnClickListener(listener);
		view_pager.setOnPageChangeListener(listener);
		mDateLogic = new DateLogic(mApp);
		mPictureLogic = new PictureLogic();

		onSetItem();
	}

	private void initMenu(){
		this.setFocusable(true);
		this.setContentView(mView);
	}

	public void onSetItem(){

		// Refreshes the application's shared TempData from the local database for the current team
		// and user before filtering.
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, mApp.getTeamInfo().getTeam_id(),
				mApp.getUserInfo().getUser_id(), mApp.getTempData());

		mTempList.clear();
		// Keeps only the templates that OrderPackage.getTempDep accepts for the team's department
		// id.
		for (int i = 0; i < mApp.getTempData().getTempList().size(); i++) {
			int tempId = (Integer) mApp.getTempData().getTempList().get(i);
			TempItem temp = mApp.getTempData().getTempMap(tempId);
			if(mPackage.getTempDep(temp, mApp.getTeamInfo().getDep_id())){
				mTempList.add(tempId);
			}
		}

		// One extra slot for the "custom form" entry, matching the adapter's page count
		int pageCount = (mTempList.size() + 1 + 5) / 6;
		addPageDots(pageCount);
		if (pageCount > 1) {
			page_layout.setVisibility(View.VISIBLE);
		}else{
			page_layout.setVisibility(View.GONE);
		}
		// A new adapter is set on each call, so it copies the freshly filtered list.
		view_pager.setAdapter(new OrderCPagerAdapter(mActivity,this,mApp.getTempData()));

		int hei =(int) mActivity.getResources().getDimension(R.dimen.order_height_item);
		int top = (int) mActivity.getResources().getDimension(R.dimen.order_top_item);

		FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) view_pager.getLayoutParams();
		// More than three slots, counting the "custom form" entry, use two rows of height plus the
		// top spacing. Otherwise the pager is a single row tall.
		params.height = (mTempList.size() + 1 > 3) ? hei * 2 + top : hei;
		view_pager.setLayoutParams(params);
	}

	private void addPageDots(int count){

		// Clears the old dots so repeated onSetItem calls do not stack them.
		page_layout.removeAllViews();

		if(count == 0){
			return;
		}

		LinearLayout.LayoutParams params;
		ImageView[] iamges = new ImageView[count];

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 25dp gap converted to pixels, placed to the left of every dot but the first.
		int margin = mPictureLogic.dip2px(mActivity, 25f);

		for(int i = 0; i < iamges.length; i++){
			iamges[i] = new ImageView(mActivity);
			if(i == 0 ){
				iamges[i].setImageResource(R.drawable.order_dot_press);
				params.setMargins(0, 0, 0, 0);
			}else{
				iamges[i].setImageResource(R.drawable.order_dot_default);
				params.setMargins(margin, 0, 0, 0);
			}
			iamges[i].setTag("dots" + i);

			page_layout.addView(iamges[i], params);
		}  
	}

	private void showPage(int index) {

		// Moves the highlight from the previous dot to the new one and skips tags that are not
		// found; nothing happens when the page is unchanged.
		if (pageIndex != index) {

			ImageView oldImage = (ImageView) page_layout.findViewWithTag("dots" + pageIndex);
			ImageView newImage = (ImageView) page_layout.findViewWithTag("dots" + index);

			if (oldImage != null ) {
				oldImage.setImageResource(R.drawable.face_dot_default);
			}

			if (newImage != null) {
				newImage.setImageResource(R.drawable.face_dot_press);
			}

			pageIndex = index;
		}
	}

	public void showMenu(){
		// System time is multiplied by 1000 to give DateLogic milliseconds.
		DateInfo info = mDateLogic.getDateInfo(mApp.getSystermTime() * 1000l);
		day_text.setText(info.getDays());
		week_text.setText(info.getWeek());
		year_menth_text.setText(info.getMonth() +"/"+info.getYear());
		// The module management link is shown only when getIs_admin returns 1.
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			module_text.setVisibility(View.VISIBLE);
		}else{
			module_text.setVisibility(View.GONE);
		}
		// The blurred background is captured only when the popup is not already showing, so repeat
		// calls only refresh the texts.
		if (!isShowing()) {
			this.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), blur()));   
			this.update();
			showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismissMenu(){
		dismiss();
		// Recycles the bitmap from blur; showMenu makes a new one on the next show.
		if (overlay != null) {
			overlay.recycle();
			overlay = null;
		}
	}

	class OrderCreateListener  implements View.OnClickListener, ViewPager.OnPageChangeListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back_layout:
				dismissMenu();
				break;
			case R.id.module_text:
				mActivity.startActivity(new Intent(mActivity, ModuleFragmentActivity.class));
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the dot indicator in step with the selected page.
			showPage(arg0);
		} 
	}

	/**
	 * Captures the window's decor view through its drawing cache, draws it at one eighth size into
	 * overlay and blurs that with FastBlur at radius 10. A 1080x1920 window gives a 135x240
	 * bitmap, which is scaled up again as the popup background.
	 */
	private Bitmap blur(){

		View view = mActivity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);

		Bitmap bitmap = view.getDrawingCache(); 

		float scaleFactor = 8;

		float radius = 10;

		overlay = Bitmap.createBitmap((int) (bitmap.getWidth() / scaleFactor), (int) (bitmap.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		// overlay is replaced by the blur result, and dismissMenu later recycles that result.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		// Turns the drawing cache off again once the snapshot has been drawn.
		view.setDrawingCacheEnabled(false);
		view.buildDrawingCache(false);
		bitmap.recycle();
		
		return overlay;
	}
}
