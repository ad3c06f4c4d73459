/*
 * Extends ExpandableListView with three features: a pull-down header revealed by changing its
 * padding, a pinned group title drawn over the list, and a load-more footer. onTouchEvent first
 * passes the event to onTouchEventHeadView, but only when a refresh listener is set; that method
 * moves between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH. The event then goes to onTitleView,
 * which takes taps on the pinned title. onScroll reconfigures the title through the adapter and
 * adds a footer once the last row shows, and onScrollStateChanged starts foot loading when
 * scrolling stops. onSetHeadView must run first, since it sets the header offsets and inflates the
 * footer views, and onRefreshComplete returns both ends to rest.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;

public class RefreshIphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,ExpandableListView.OnGroupClickListener, View.OnClickListener {
	/**
	 * Header drag states held in state: DONE is at rest, PULL_TO_REFRESH is partly pulled, and
	 * RELEASE_TO_REFRESH means lifting the finger triggers a refresh.
	 */
	private final static int RELEASE_TO_REFRESH = 2;
	private final static int PULL_TO_REFRESH = 1;
	
	private final static int DONE = 0;

	private static final int MAX_ALPHA = 255;
	/**
	 * Finger travel is divided by this before it moves the header, so the header follows the
	 * finger at a third of its speed.
	 */
	private static final float RATIO = 3.0f;
	
	private LinearLayout head_data_layout;
	private IphoneTreeHeaderInterface mAdapter;

	private View mTitleView;
	private int mTitleViewWidth ;
	private int mTitleViewHeight ;
    private float mDownX;  
    private float mDownY; 
	private boolean mTitleViewVisible;

	private int state;
	/**
	 * True once startY and top have been captured for the current gesture; cleared on UP or
	 * CANCEL.
	 */
	private boolean isRecored = false;
	private float padding_top,padding_bottom,startY;
	private OnRefreshListner refreshListener;

	private boolean hasFoot = false;
	private boolean isFootLoading = false;
	/**
	 * While true, onAddFoot adds no footer.
	 */
	private boolean mFooterLock = false;
	
	/**
	 * Negative padding, in pixels, that hides the header at rest; it is set in onSetHeadView and
	 * is the upper bound for padding_top.
	 */
	private int headContentHeight;

	private View headView, footView;
	private View pull_foot_view,footer_refresh,footer_complete;
	private TextView list_footer_complete_text;
	private ImageView pull_foot_image;
	
	public RefreshIphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshIphoneTreeView(Context context) {
		super(context);
		init(context);
	}
	
	public RefreshIphoneTreeView(Context context,
            AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
		
		headView = View.inflate(context, R.layout.listview_item_head_refresh, null);
		head_data_layout = (LinearLayout) headView.findViewById(R.id.head_data_layout);
	}
	
	//设置需要滚动的头部布局文件
	public void onSetHeadView(View view,int measureHeight) {
		float scale = getResources().getDisplayMetrics().density;
		// Half the gap between 300dp and measureHeight dp, in pixels. For example, at density 2
		// with measureHeight 100: (600 - 200) / 2 = 200 px.
		headContentHeight = ((int) (300f * scale + 0.5f) - (int) (measureHeight * scale + 0.5f))/2; //除以2
		
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		
		head_data_layout.removeAllViews();
		head_data_layout.addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		MeasureView(headView);
		// Equal negative top and bottom padding pull the header in from both edges, and the inner
		// layout's bottom padding matches padding_bottom; every reset below repeats this pair of
		// calls.
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

        this.addHeaderView(headView);	
        
        state = DONE;
        
        footer_refresh = View.inflate(getContext(), R.layout.list_footer_refresh, null);
        footer_complete = View.inflate(getContext(), R.layout.list_footer_complete, null);
        list_footer_complete_text = (TextView)footer_complete.findViewById(R.id.list_footer_complete_text);
        pull_foot_view = View.inflate(getContext(), R.layout.pull_foot_view, null);
        pull_foot_image = (ImageView)pull_foot_view.findViewById(R.id.pull_foot_image);
        pull_foot_image.setPadding(0, 0, 0, 0);
        // Only the pull footer is attached here; the load-more footers are attached later by
        // onAddFoot.
        this.addFooterView(pull_foot_view);
        list_footer_complete_text.setOnClickListener(this);
	}

	/**
	 * Measures a detached view: the width spec comes from getChildMeasureSpec with a zero parent
	 * spec, and the height is EXACTLY when the layout height is positive, otherwise UNSPECIFIED.
	 */
	private void MeasureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}


	//设置刷新和发送事件回调类
	public void setOnRefreshListener(OnRefreshListner refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	//设置标题
	public void setTitleView(View view) {
		mTitleView = view;
		// onMeasure measures the title with measureChild, which reads these layout params.
		mTitleView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (mTitleView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}
	
	/**
	 * Toggles the group whose row is first on screen. A click status of 1 is treated as expanded,
	 * so that group is collapsed and 0 is reported; any other status expands the group and reports
	 * 1. The list then scrolls to the group.
	 */
	private void titleViewClick() {
		int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		
		if (mAdapter.getHeadViewClickStatus(groupPosition) == 1) {
			collapseGroup(groupPosition);
			mAdapter.onTitleViewClick(groupPosition, 0);
		}else {
			expandGroup(groupPosition);
			mAdapter.onTitleViewClick(groupPosition, 1);
		}
		setSelectedGroup(groupPosition);
	}

	/**
	 * Returning true stops the list's own expand or collapse, so only the adapter's status
	 * decides. Statuses other than 0 and 1 do nothing.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (mAdapter.getHeadViewClickStatus(groupPosition) == 0) {
			mAdapter.onTitleViewClick(groupPosition, 1);
			parent.expandGroup(groupPosition);
			parent.setSelectedGroup(groupPosition);
		}else if (mAdapter.getHeadViewClickStatus(groupPosition) == 1) {
			mAdapter.onTitleViewClick(groupPosition, 0);
			parent.collapseGroup(groupPosition);
		}
		return true;
	}
	
	
	/**
	 * Header dragging runs only when a refresh listener is set; the return value always comes from
	 * the title handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null) {
			onTouchEventHeadView(ev);
		}
		return onTitleView(ev);
	}
	
	//手动控制头部滑动
	int top;
	protected void onTouchEventHeadView(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starts recording only when the list is scrolled to its first row.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = ev.getY();
				isRecored = true;
				top = headView.getTop();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float tmpY = ev.getY();

			// If DOWN was not recorded, for example because the list was not at the top, the first
			// MOVE becomes the start point.
			if (!isRecored) {
				startY = tmpY;
				top = headView.getTop();
				isRecored = true;
			}

			if (getFirstVisiblePosition() == 0) {
				
				// Pull only while the header sits flush with the list's top edge.
				if (headView.getTop() == 0) {
					// Example with headContentHeight 200 and top 0: a 300 px drag gives offset 100
					// and padding_top 150, which is PULL_TO_REFRESH because 150 is at least 120
					// and below 200. A 600 px drag gives padding_top 100, below 120, so
					// RELEASE_TO_REFRESH. An upward drag pushes padding_top above 200, which is
					// clamped back to DONE.
					float offset = (tmpY - startY + top) / RATIO;
					padding_top = (float) headContentHeight - offset / 2;

					if (padding_top < (float) headContentHeight * 0.6f) {
						state = RELEASE_TO_REFRESH;
						if (padding_top < 0) {
							padding_top = 0;
						}
					} else if (padding_top >= (float) headContentHeight) {
						state = DONE;
						padding_top = headContentHeight;
					} else {
						state = PULL_TO_REFRESH;
					}
					// While pulling, the bottom padding follows the top padding, so the header
					// opens evenly from both sides.
					if (state == DONE) {
						padding_bottom = headContentHeight;
					}else {
						padding_bottom = padding_top;
					}
					if (state != DONE) {
						// Keeps the list pinned at the header while it is being pulled.
						setSelection(0);
					}
					headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
					head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Hides the header again first, then tells the listener to refresh with
			// onHeadLoading(true).
			if (state == RELEASE_TO_REFRESH) {// 执行刷新操作
				
				state = DONE;
				padding_top = headContentHeight;
				padding_bottom = headContentHeight;
				headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
				onHeadViewRefresh(true);

			} else if (state == PULL_TO_REFRESH) {// 直接返回头部

				state = DONE;
				padding_top = headContentHeight;
				padding_bottom = headContentHeight;
				headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
			}
			// Clearing this flag makes the next gesture capture a fresh startY.
			isRecored = false;
			break;
		}
	}
	

	/**
	 * While the pinned title shows, a DOWN inside its width and height is consumed. An UP inside
	 * it, with movement since DOWN no larger than the title's size, counts as a click. All other
	 * events go to the list's normal handling.
	 */
	protected boolean onTitleView(MotionEvent ev) {
        if (mTitleViewVisible) {  
            switch (ev.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
                mDownX = ev.getX();  
                mDownY = ev.getY();  
                if (mDownX <= mTitleViewWidth && mDownY <= mTitleViewHeight) {  
                    return true;  
                }  
                break;

            case MotionEvent.ACTION_UP:  
                float x = ev.getX();  
                float y = ev.getY();  
                float offsetX = Math.abs(x - mDownX);  
                float offsetY = Math.abs(y - mDownY);  
                if (x <= mTitleViewWidth && y <= mTitleViewHeight && offsetX <= mTitleViewWidth && offsetY <= mTitleViewHeight) {  
                    if (mTitleView != null) {  
                    	titleViewClick();
                    }  
                    return true;  
                }  
                break;  
            }  
        }  
        return super.onTouchEvent(ev);  
	}
	
	private void onHeadViewRefresh(boolean flag){
		if (refreshListener != null) {
			refreshListener.onHeadLoading(flag);
		}
	}
	
	//重写
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement IphoneTreeHeaderInterface, otherwise this cast throws
		// ClassCastException.
		mAdapter = (IphoneTreeHeaderInterface) adapter;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTitleView != null) {
			// Measures the title with the list's own specs, so its size is known for hit tests and
			// layout.
			measureChild(mTitleView, widthMeasureSpec, heightMeasureSpec);
			mTitleViewWidth = mTitleView.getMeasuredWidth();
			mTitleViewHeight = mTitleView.getMeasuredHeight();
		}
	}
	
	
	/**
	 * The header state from the previous layout pass; the title is laid out again only when that
	 * state changes.
	 */
	private int mOldState = -1;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		long pos = getExpandableListPosition(getFirstVisiblePosition());  
		int groupPosition = getPackedPositionGroup(pos);  
		int childPosition = getPackedPositionChild(pos);  
		int state = mAdapter != null ? mAdapter.getTreeHeaderState(groupPosition, childPosition) : mOldState;

		if (mTitleView != null && mAdapter != null && state!= mOldState) {  

			mOldState = state;
			
			mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
		}
		
		// Skips group 0 here; onScroll also configures the title as the list scrolls.
		if (groupPosition > 0) {
			configureHeaderView(groupPosition, childPosition);
		}
	}
	
	

	/**
	 * Asks the adapter for the header state. State 0 hides the title, and state 1 pins it at the
	 * top at full alpha. State 2 pushes it up by the first child's bottom and fades it. For
	 * example, title height 60 and child bottom 45 give top -15 and alpha 255 * 45 / 60 = 191.
	 */
	public void configureHeaderView(int groupPosition, int childPosition) {
		// Nothing to configure without a title, an adapter or any groups.
		if (mTitleView == null || mAdapter == null || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {  
            return;  
        }
        int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);  
        switch (state) {  
            case 0:
                mTitleViewVisible = false;  
                break;  
            case 2: 
            	
            	int top = 0;
                int title_height = mTitleView.getHeight();  
                int bottom = getChildAt(0).getBottom();
                int alpha = MAX_ALPHA;  
                if (bottom < title_height) {
                    top = bottom - title_height;
                    alpha = MAX_ALPHA * (title_height + top) / title_height;
                }
                mAdapter.configureTreeHeader(mTitleView, groupPosition, childPosition, alpha);  
                if (mTitleView.getTop() != top) {  
                	mTitleView.layout(0, top, mTitleViewWidth, mTitleViewHeight + top);  
                }  
                mTitleViewVisible = true;  
                break;
            case 1:
                mAdapter.configureTreeHeader(mTitleView, groupPosition, childPosition, MAX_ALPHA);  
                if (mTitleView.getTop() != 0) {  
                    mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);  
                }  
                mTitleViewVisible = true;  
                break;  
        }
	}
	
	@Override  
    protected void dispatchDraw(Canvas canvas) {  
        // The title is drawn after the children, so it covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (mTitleViewVisible) {  
            drawChild(canvas, mTitleView, getDrawingTime());
        }
        
    }
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		long pos = getExpandableListPosition(firstVisibleItem);  
		int groupPosition = getPackedPositionGroup(pos);  
		int childPosition = getPackedPositionChild(pos);  
		// Position 0 is the pull header, so the pinned title is hidden while the header is in
		// view.
		if (firstVisibleItem == 0) {
			mTitleViewVisible = false;
		}else if (groupPosition >= 0) {  
            configureHeaderView(groupPosition, childPosition);
		}
		
		int currentPosition = getLastVisiblePosition();
		int firstPosition = getFirstVisiblePosition();
		// Adds a footer once the last item is visible and no footer is attached. The list must be
		// non-empty (position -1 means nothing is visible) and scrolled past position 0.
		if (currentPosition == getCount()-1 && !hasFoot && currentPosition!=-1 && firstPosition > 0) {
			//执行加载尾部操作
			onAddFoot();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		//scrollState状态：SCROLL_STATE_IDLE（停止）、SCROLL_STATE_TOUCH_SCROLL(滚动拉动)、SCROLL_STATE_FLING(滚动惯性)

		if ((state==DONE || headView.getPaddingTop()<=-headContentHeight)&& hasFoot && !isFootLoading && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (footView == footer_refresh) {
				//执行加载尾部信息
				isFootLoading = true;
				onFootLoading();
			}
		}
	}

	private void onHeadLoadingComplete(){
		state = DONE;

		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
		
	}
	
	/**
	 * Hides the header and notifies the listener with move, without changing state.
	 */
	public void onRefreshHeadView(boolean move){
		
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
		onHeadViewRefresh(move);
	}
	
	public void onRefreshComplete(){
		onHeadLoadingComplete();
		onFootLoadingComplete();
	}

	/**
	 * Clears the footer flags so onScroll can attach a footer again. The removal is posted, and it
	 * reads footView when it runs rather than when it is posted.
	 */
	public void onFootLoadingComplete(){

		hasFoot = false;
		isFootLoading = false;
		
		if (getFooterViewsCount()>0 && footView!=null) {
			footView.post(new Runnable() {
				@Override
				public void run() {
					removeFooterView(footView);
				}
			});
		}
		
	}
	
	public void onFootLoading(){
		if (refreshListener != null && isFootLoading) {
			refreshListener.onFootLoading();
		}
	}
	
	public void setFooterLock(boolean lock){
		this.mFooterLock = lock;
	}
	
	/**
	 * If the listener reports onFootComplete true, the complete footer is used (tapping its text
	 * scrolls to the top); otherwise the refresh footer. hasFoot is set even when no listener
	 * exists, so no footer is attached then.
	 */
	private void onAddFoot(){
		if (!mFooterLock) {
			hasFoot = true;
			if (refreshListener!=null) {
				if (refreshListener.onFootComplete()){
					footView = footer_complete;
				} else {
					footView = footer_refresh;
				}
                addFooterView(footView);
			}
		}
	}
	
	@Override  
    public void onClick(View v) {  
        // Tapping the complete footer's text scrolls back to the first row.
        if (v.getId()==R.id.list_footer_complete_text) {
        	setSelection(0);
		}
    }

}
