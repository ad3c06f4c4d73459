/*
 * Drives an overlay view already in the activity layout, listing the parts in the logic's current
 * selection with their stock count, checked count and value difference. The constructor wires
 * clicks, the slide animations and a shared count dialog, then sizes the list. The adapter reads
 * everything live from PartsSelectCheckLogic by position, so callers use onNotifyDataSetChanged
 * after any selection change to refresh both the rows and the list height. onShowMenu and
 * onDismissMenu animate only the inner panel, and the overlay is hidden when the exit animation
 * ends.
 */
package com.obdevan.parts.select.check;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SizeDailog;

import java.text.DecimalFormat;

import org.talbenor.logic.PictureLogic;

/**
 * Bottom sheet listing the checked parts: the stock count (mcount) as recorded when the part was
 * added, and the checked count (scount), which can be edited here.
 */
public class PartsSelectCheckMenu {

	private PartsSelectCheckActivity mActivity;
	private PartsSelectCheckLogic mLogic;

	private View mView;
	private View parts_select_layout;
	private ListView data_list;

	private PartsSelectAdapter mAdapter;

	private PartsSelectListener listener;

	private Animation mStart;
	private Animation mEnd;
	
	/**
	 * Shows two decimals after the currency sign, e.g. 12.5 becomes ￥12.50; a negative value gets
	 * a leading minus, as in -￥8.00.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	/**
	 * One dialog serves every row; each row passes its own pid, so the callback knows which part
	 * to change.
	 */
	private SizeDailog mEditDailog;

	public PartsSelectCheckMenu(PartsSelectCheckActivity activity,
			PartsSelectCheckLogic mLogic, View view) {
		this.mActivity = activity;
		this.mLogic = mLogic;
		this.mView = view;

		initView();
	}

	private void initView() {
		data_list = (ListView) mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));

		TextView title_text = (TextView) mView.findViewById(R.id.title_text);
		title_text.getPaint().setFakeBoldText(true);

		parts_select_layout = mView.findViewById(R.id.parts_select_layout);

		listener = new PartsSelectListener();

		// Only a view with id parts_select_menu closes the menu in onClick; the inner panel gets
		// the same listener but matches no case, and being clickable it stops taps inside it from
		// reaching the overlay behind.
		mView.setOnClickListener(listener);
		parts_select_layout.setOnClickListener(listener);
		mStart = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
		mStart.setAnimationListener(listener);
		mEnd = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);
		mEnd.setAnimationListener(listener);

		mEditDailog = new SizeDailog(mActivity, listener);
		
		mAdapter = new PartsSelectAdapter();
		data_list.setAdapter(mAdapter);
		
		onSetListHight();
	}
	
	/**
	 * Caps the visible list at 3 rows of 90dp each. Longer selections scroll inside that height.
	 */
	protected void onSetListHight(){
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		
		// With 5 selected parts size is 3, so the list is 270dp in pixels; with none the list
		// height is 0.
		int size = mAdapter.getCount() <= 3 ? mAdapter.getCount() : 3;
		
		lParams.height = new PictureLogic().dip2px(mActivity, 90) * size;
		data_list.setLayoutParams(lParams);
	}
	
	protected void onNotifyDataSetChanged(){
		// The height is recomputed before notifying, so a change in the number of parts also
		// resizes the list.
		onSetListHight();
		mAdapter.notifyDataSetChanged();
	}

	class PartsSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLogic.getSelectItem().getPartsSListSize();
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
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mActivity,
						R.layout.list_menu_parts_select_item, null);
				holder.name_text = (TextView) view.findViewById(R.id.name_text);
				holder.num_text = (TextView) view.findViewById(R.id.num_text);
				holder.unit_text = (TextView) view.findViewById(R.id.unit_text);
				holder.price_text = (TextView) view
						.findViewById(R.id.price_text);
				holder.old_num_text = (TextView) view
						.findViewById(R.id.old_num_text);
				holder.old_unit_text = (TextView) view
						.findViewById(R.id.old_unit_text);
				holder.new_layout = view.findViewById(R.id.new_layout);
				holder.old_layout = view.findViewById(R.id.old_layout);
				holder.delete_image = (ImageView) view
						.findViewById(R.id.delete_image);

				holder.price_text.getPaint().setFakeBoldText(true);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// Positions index the selection list, so getCount and this lookup must stay in step.
			final int pid = mLogic.getSelectItem().getPartsSListItem(position);

			// sItem supplies the counts and the unit through its own parts item, while pItem from
			// the parts data supplies the name and price; both lookups are expected to hold this
			// pid.
			final PartsSItem sItem = mLogic.getSelectItem().getPartsSMap(pid);

			final PartsItem pItem = mLogic.getPartsData().getPartsMap(pid);

			holder.name_text.setText(pItem.getName());
			holder.num_text.setText("" + sItem.getMcount());
			holder.unit_text.setText(sItem.getPartsItem().getUnit());
			holder.old_num_text.setText("" + sItem.getScount());
			holder.old_unit_text.setText(sItem.getPartsItem().getUnit());
			
			// Shows the row difference (checked minus stock) times the price, as in
			// PartsSelectCheckLogic.onSetData.
			holder.price_text.setText(mFormat.format((sItem.getScount() - sItem.getMcount()) * pItem.getPrice()));

			// Deletion is left entirely to the logic, which receives the bound part.
			holder.delete_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLogic.onDelete(pItem);
				}
			});

			// Only the checked count is edited; the stock count stays as recorded.
			holder.old_num_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The pid and the current checked count go to the dialog, which hands the pid
					// and new count back through onSizeDailog.
					mEditDailog.onShowDialog("old", pid, sItem.getScount());
				}
			});

			// Hides the part of the row whose count is zero.
			if (sItem.getMcount() > 0) {
				holder.new_layout.setVisibility(View.VISIBLE);
			} else {
				holder.new_layout.setVisibility(View.GONE);
			}

			if (sItem.getScount() > 0) {
				holder.old_layout.setVisibility(View.VISIBLE);
			} else {
				holder.old_layout.setVisibility(View.GONE);
			}

			return view;
		}

		class ViewHolder {
			TextView name_text, num_text, unit_text, price_text;
			TextView old_num_text, old_unit_text;
			View new_layout, old_layout;
			ImageView delete_image;
		}

	}

	
	class PartsSelectListener implements View.OnClickListener,
			Animation.AnimationListener, SizeDailog.OnSizeDailogListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.parts_select_menu:
				onDismissMenu();
				break;

			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The end of mEnd hides the whole overlay. mStart needs no action when it ends.
			if (animation == mStart) {

			} else if (animation == mEnd) {
				mView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * Sets the checked count through the logic, so a count of zero removes the part from the
		 * selection as it does in the list.
		 */
		@Override
		public void onSizeDailog(String tag, int pid, int count) {
			PartsItem item = mLogic.getPartsData().getPartsMap(pid);
			mLogic.onSetNum(item, count);
			// The refresh is requested from the activity rather than from this menu's own adapter.
			mActivity.onNotifyDataSetChanged();
		}

	};

	public void onShowMenu() {
		// The overlay is made visible first, since an animation started on a hidden parent would
		// not be seen.
		mView.setVisibility(View.VISIBLE);
		parts_select_layout.startAnimation(mStart);

	}

	/**
	 * The view stays visible until mEnd finishes, so isShowMenu stays true during the exit
	 * animation.
	 */
	public void onDismissMenu() {
		parts_select_layout.startAnimation(mEnd);
	}

	public boolean isShowMenu() {
		return mView.getVisibility() == View.VISIBLE;
	}
}
