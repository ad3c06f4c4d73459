/*
 * Shows a full-screen popup that lists the order templates the current department may share,
 * loaded once when the menu is built. The layout is inflated a single time. The back and close
 * icons and list-item taps all go to the activity's ShareCodeListener, so the actions live there
 * rather than here. showMenu displays the popup only when it is hidden and redraws the list from
 * the already loaded data, while dismissMenu hides it. A spacer image is sized to the status-bar
 * height so the menu content starts below the bar.
 */
package com.lanvelin.share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class ShareCodeMenu {
	
	private ShareCodeActivity mActivity;
	private ShareCodeAdapter mAdapter;
	private TeamApplication mApp;
	
	private PopupWindow popupWindow;

	private ListView data_list;
	private ImageView status_bar_image;
	
	private View mView;
	
	/**
	 * Serves both as click listener for the icons and as item-click listener for the list.
	 */
	private ShareCodeActivity.ShareCodeListener listener;
	
	public ShareCodeMenu(ShareCodeActivity mActivity, ShareCodeActivity.ShareCodeListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		initView();
	}

	private void initView() {
		// mApp must be set before the adapter is created below, because the adapter's constructor
		// reads team, user and template data from it.
		mApp = (TeamApplication) mActivity.getApplication();
		mView = View.inflate(mActivity, R.layout.menu_share_code, null);

		data_list = (ListView) mView.findViewById(R.id.data_list);
		// Transparent selector removes the default pressed highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		status_bar_image = (ImageView) mView.findViewById(R.id.status_bar_image);
		// Called after status_bar_image is looked up, since it resizes that view.
		onInitStatus();
		
		mView.findViewById(R.id.back_image).setOnClickListener(listener);
		mView.findViewById(R.id.code_close_image).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);

		mAdapter = new ShareCodeAdapter();
		data_list.setAdapter(mAdapter);
		
		initMenu();
	}
	
	private void initMenu() {
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is needed for a PopupWindow to react to outside touches on older
		// platform versions; transparent keeps the layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	public void showMenu() {
		// Repeated calls while the popup is visible do nothing.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// Focusable so the popup takes key events such as back and receives list touches.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			// Only redraws rows from the list loaded in the adapter's constructor; it does not
			// re-query templates.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void dismissMenu() {
		popupWindow.dismiss();
	}
	
	protected void onInitStatus() {
		// getIdentifier returns 0 when the platform has no such dimen, in which case the app's own
		// status_bar_height resource is used instead.
		int identifier = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (identifier <= 0) {
			identifier = R.dimen.status_bar_height;
		}
		// Converts the dimen to pixels for the current density, for example a 24dp value at
		// density 3 gives 72 px.
		int statusBarHeight = mActivity.getResources().getDimensionPixelSize(identifier);
		if (status_bar_image != null) {
			status_bar_image.setVisibility(View.VISIBLE);
			// The cast requires status_bar_image to sit directly in a FrameLayout, otherwise it
			// throws ClassCastException.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) status_bar_image.getLayoutParams();
			layoutParams.height = statusBarHeight;
			status_bar_image.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Rows are plain template names in the order of mTempItems; since getItem returns null and
	 * getItemId returns 0, the item-click listener has to work from the position alone.
	 */
	class ShareCodeAdapter extends BaseAdapter {

		private ArrayList<TempItem> mTempItems;

		public ShareCodeAdapter() {
			
			this.mTempItems = new ArrayList<TempItem>();
			
			initData();
		}
		
		private void initData() {
			
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();

			// Same query and department filter as ShareCodeLogic.initData, so row positions match
			// that class's list when the data has not changed between builds.
			mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
			mTempItems.clear();

			for (int i = 0; i < mApp.getTempData().getTempList().size(); i++) {
				int temp_id = mApp.getTempData().getTempList().get(i);
				TempItem item = mApp.getTempData().getTempMap(temp_id);
				if (OrderPackage.getInstance(mApp).getTempDep(item, mApp.getTeamInfo().getDep_id())) {
					mTempItems.add(item);
				}
			}
		}
		
		@Override
		public int getCount() {
			return mTempItems.size();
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
			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.list_share_order_item, null);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TempItem item = mTempItems.get(position);

			holder.name_text.setText(item.getTname());
			
			return convertView;
		}
		
		class ViewHolder {
			TextView name_text;
		}

	}
	
}
