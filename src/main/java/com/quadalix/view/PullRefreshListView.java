/*
 * Adds pull-to-refresh and load-more behaviour to a ListView. A header view starts hidden by
 * negative padding; dragging down at the top of the list shrinks that padding and moves through
 * DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH, and releasing in the last state notifies the
 * refresh listener. Reaching the last row after scrolling appends a footer and asks the same
 * listener to load more. The callers end each load with onHeadLoadingComplete,
 * onFootLoadingComplete or onRefreshComplete. onSetHeadView must run before setAdapter, because it
 * creates the foot image that setAdapter pads.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;

public class PullRefreshListView extends ListView {
	/**
	 * Current top and bottom header insets; at rest both equal headContentHeight, and dragging
	 * lowers them toward 0.
	 */
	private float padding_top, padding_bottom;
	private OnRefreshListner refreshListener;
	private final static int RELEASE_TO_REFRESH = 2;
	private final static int PULL_TO_REFRESH = 1;
	private final static float RATIO = 2.5f;
	private final static int DONE = 0;
	private LinearLayout head_data_layout;
	private float headContentHeight;
	private Context mContext;
	private View headView;
	/**
	 * One of DONE, PULL_TO_REFRESH or RELEASE_TO_REFRESH, driven by onTouchEvent and reset to DONE
	 * whenever the header collapses.
	 */
	private int state;

	private float startY;
	/**
	 * Header top at the start of the gesture, added to the drag distance so an already shifted
	 * header keeps its offset.
	 */
	int top;
	/**
	 * True once startY holds the start of the current gesture; cleared on UP and CANCEL.
	 */
	private boolean isRecored = false;

	/**
	 * First visible position and its top offset, saved while scrolling so restorePosition can
	 * return there.
	 */
	private int scrollTop, scrollPos;

	private OnScrollTitleListener titleListener;

	private OnListScrollListener onListScrollListener;

	private boolean hasFoot = false;

	private boolean isFootLoading = false;

	private View footView;

	private boolean mFooterLock = false;

	private int measuredHeight;
	private boolean isComputeScroll;
	private TextView list_footer_complete_text;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.mContext = context;
		init();
	}

	private void init() {
		setCacheColorHint(0);
		headView = View.inflate(mContext, R.layout.listview_item_head_refresh,
				null);
		head_data_layout = (LinearLayout) headView
				.findViewById(R.id.head_data_layout);
	}

	public void onSetHeadView(View headshowView, int headshowHeight) {
		this.onSetContentHeight(headshowHeight);
		this.onSetHeadView(headshowView);
	}

	/**
	 * Takes a color resource id, not a color value, and colors the header content rather than the
	 * list itself.
	 */
	@Override
	public void setBackgroundColor(int colorid) {
		head_data_layout.setBackgroundColor(this.getResources().getColor(
				colorid));
	}

	/**
	 * Splits the unused part of a 300dp block evenly above and below the header content; at
	 * density 2 with a 300px content height, (600 - 300) / 2 gives 150. The integer division drops
	 * an odd pixel, so 301 gives 149.
	 */
	public void onSetContentHeight(int headshowHeight) {
		int headDetailedHeight = (int) (300 * this.getResources()
				.getDisplayMetrics().density + 0.5f);
		headContentHeight = (headDetailedHeight - headshowHeight) / 2;
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -((int) headContentHeight), 0,
				-((int) headContentHeight));
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
	}

	public void onSetHeadView(View headshowView) {
		// With no height set yet, assumes 150dp of content.
		if (headContentHeight == 0) {
			int headshowHeight = (int) (150 * this.getResources()
					.getDisplayMetrics().density + 0.5f);
			this.onSetContentHeight(headshowHeight);
		}

		head_data_layout.removeAllViews();
		head_data_layout.addView(headshowView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Measured before adding it to the list, so the header's size is known ahead of the first
		// layout.
		MeasureView(headView);

		super.addHeaderView(headView);
		state = DONE;

		footer_refresh = View.inflate(getContext(),
				R.layout.list_footer_refresh, null);
		footer_complete = View.inflate(getContext(),
				R.layout.list_footer_complete, null);
		list_footer_complete_text = (TextView) footer_complete
				.findViewById(R.id.list_footer_complete_text);

		pull_foot_view = View.inflate(getContext(), R.layout.pull_foot_view,
				null);
		pull_foot_image = (ImageView) pull_foot_view
				.findViewById(R.id.pull_foot_image);
		pull_foot_image.setPadding(0, 0, 0, 0);

		Listener listener = new Listener();
		list_footer_complete_text.setOnClickListener(listener);
		setOnScrollListener(listener);
	}

	/**
	 * Clears the flag so the next computeScroll measures the list again and resizes the foot
	 * padding for the new data.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		isComputeScroll = false;
		pull_foot_image.setPadding(0, measuredHeight, 0, 0);
		super.setAdapter(adapter);
	}

	@Override
	public void computeScroll() {
		// Runs once per adapter: the measured height is only valid after layout, which has
		// happened by the first scroll computation.
		if (!isComputeScroll) {
			measuredHeight = getMeasuredHeight();
			isComputeScroll = true;
			getPullFootHeight();
		}
		super.computeScroll();
	}

	// Pads the foot image so that short lists still fill the visible height.
	private void getPullFootHeight() {
		int h = 0;
		int count = getCount();
		// Sums heights of rows 1 through count - 2, stopping once they reach the list height. For
		// example, a 1000px list whose rows total 600px gets 400px of top padding on the foot
		// image.
		for (int i = 1; i < count - 1; i++) {
			// A row that is already laid out gives its measured height; otherwise the adapter
			// builds the row and it is measured without constraints.
			View view = getChildAt(i);
			if (view != null) {
				if (view != pull_foot_view && view != headView)
					h += view.getMeasuredHeight();
			} else {
				view = getAdapter().getView(i, null, this);
				if (view != null && view != pull_foot_view && view != headView) {
					view.measure(MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED), MeasureSpec
							.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					h += view.getMeasuredHeight();
				}
			}
			if (h >= measuredHeight) {
				h = measuredHeight;
				break;
			}
		}
		h = measuredHeight - h;
		// The header's current pull (padding_top below its rest value) is taken off, so the foot
		// padding shrinks by the amount the header has grown.
		h -= (int) (padding_top - headContentHeight);
		pull_foot_image.setPadding(0, h, 0, 0);
	}

	private void MeasureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childHeightSpec;
		// A positive layout height is measured exactly; MATCH_PARENT, WRAP_CONTENT or zero lets
		// the header size itself.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(ViewGroup.getChildMeasureSpec(0, 0, p.width),
				childHeightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is only recorded when the list is at its top, where a pull can
			// begin.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = event.getY();
				isRecored = true;
				top = headView.getTop();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A release before the threshold collapses the header silently; only
			// RELEASE_TO_REFRESH also fires the refresh callback.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				padding_top = headContentHeight;
				padding_bottom = headContentHeight;
				headView.setPadding(0, -((int) headContentHeight), 0,
						-((int) headContentHeight));
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
			} else if (state == RELEASE_TO_REFRESH) {
				state = DONE;
				padding_top = headContentHeight;
				padding_bottom = headContentHeight;
				headView.setPadding(0, -((int) headContentHeight), 0,
						-((int) headContentHeight));
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
				onHeadViewRefresh(true);
			}
			isRecored = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float tempY = event.getY();
			// If DOWN arrived while the list was scrolled, the first MOVE becomes the gesture
			// start instead.
			if (!isRecored) {
				startY = tempY;
				top = headView.getTop();
				isRecored = true;
			}

			if (getFirstVisiblePosition() == 0 && headView.getTop() == 0) {
				float high = tempY - startY;
				int t = top;
				high = high + t;
				// The drag is damped by RATIO and halved, so each pixel pulled removes 1/5 pixel
				// of inset. With headContentHeight 150, a 300px drag gives 90, which is not below
				// 0.6 * 150, so the state stays PULL_TO_REFRESH; a 400px drag gives 70 and arms
				// RELEASE_TO_REFRESH. A drag of 750px or more is clamped to 0.
				padding_top = this.headContentHeight - (high / RATIO) / 2;
				if (padding_top < this.headContentHeight * 0.6f) {
					state = RELEASE_TO_REFRESH;
					if (padding_top < 0) {
						padding_top = 0;
					}
				} else if (padding_top >= this.headContentHeight) {
					state = DONE;
					padding_top = this.headContentHeight;
				} else {
					state = PULL_TO_REFRESH;
				}
				padding_bottom = state == DONE ? this.headContentHeight
						: padding_top;
				if (state != DONE) {
					// Keeps the header pinned at the top while it is being pulled.
					setSelection(0);
				}

				headView.setPadding(0, -((int) padding_top), 0,
						-(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
			}
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private void onHeadViewRefresh(boolean isToUpData) {
		if (refreshListener != null) {
			refreshListener.onHeadLoading(isToUpData);
		}
	}

	private View pull_foot_view;
	private ImageView pull_foot_image;
	private View footer_refresh;
	private View footer_complete;

	private void onAddFoot() {
		// A locked footer stops load-more entirely. hasFoot stays true until
		// onFootLoadingComplete, so the footer is not added again on every scroll event.
		if (!mFooterLock) {
			hasFoot = true;
			if (refreshListener != null) {
				// The listener decides between the "all loaded" footer and the loading footer, and
				// loading is requested only in the second case.
				if (refreshListener.onFootComplete())
					footView = footer_complete;
				else {
					footView = footer_refresh;
				}
				isFootLoading = true;
				addFooterView(footView);
				if (!refreshListener.onFootComplete())
					refreshListener.onFootLoading();
			}
		}
	}

	public void onFootLoadingComplete() {
		hasFoot = false;
		isFootLoading = false;
		// Removes the footer only while the list still has one, so repeated calls are harmless.
		if (getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
	}

	public void onHeadLoadingComplete() {
		state = DONE;
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -((int) headContentHeight), 0,
				-((int) headContentHeight));
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
	}

	public void onRefreshComplete() {
		onHeadLoadingComplete();
		if (isFootLoading) {
			onFootLoadingComplete();
		}
	}

	/**
	 * Starts a refresh from code: collapses the header and notifies the listener without any
	 * touch.
	 */
	public void onRefreshHeadView(boolean isToUpData) {
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -((int) headContentHeight), 0,
				-((int) headContentHeight));
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
		onHeadViewRefresh(isToUpData);
	}

	public void setFooterLock(boolean isLock) {
		mFooterLock = isLock;
	}

	public void restorePosition(boolean isToTitleLebel) {
		if (isToTitleLebel) {
			// Position 1 is the first row after the header.
			setSelection(1);
		} else {
			setSelectionFromTop(scrollPos, scrollTop);
		}
	}

	private class Listener implements AbsListView.OnScrollListener,
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.list_footer_complete_text) {
				setSelection(0);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (onListScrollListener != null) {
				onListScrollListener.onScrollStateChanged(view, scrollState);
			}
			// The position is saved only when scrolling settles, while the top offset is updated
			// on every state change.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				scrollPos = getFirstVisiblePosition();
			}

			if (getAdapter().getCount() > 0) {
				View v = getChildAt(0);
				scrollTop = (v == null) ? 0 : v.getTop();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastVisible = getLastVisiblePosition();
			int firstVisible = getFirstVisiblePosition();

			if (titleListener != null) {
				if (firstVisible >= 1) {
					titleListener.onTitleShow(true);
				} else {
					titleListener.onTitleShow(false);
				}
			}

			if (onListScrollListener != null) {
				onListScrollListener.onListScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
			// Load-more starts only when the last position is visible, no footer is present,
			// layout has happened (not -1) and the list has scrolled past the header.
			if (lastVisible == getCount() - 1 && !hasFoot && lastVisible != -1
					&& firstVisible > 0) {
				onAddFoot();
			}
		}
	}

	public interface OnScrollTitleListener {
		public void onTitleShow(boolean isTitleShow);
	}

	public void setOnScrollTitleListener(OnScrollTitleListener listener) {
		titleListener = listener;
	}

	public void setOnRefreshListner(OnRefreshListner listener) {
		this.refreshListener = listener;
	}

	public void setOnListScrollListener(
			OnListScrollListener onListScrollListener) {
		this.onListScrollListener = onListScrollListener;
	}

	public interface OnListScrollListener {
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView view, int scrollState);
	}
}
