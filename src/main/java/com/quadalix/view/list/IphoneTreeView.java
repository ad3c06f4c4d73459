/*
 * Extends an expandable list with two overlays driven by touch and scroll events. A pull-down
 * header is added as the first row and hidden by a negative top padding equal to its measured
 * height. It moves through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and
 * REFRESH_TO_DONE as the finger moves and lifts, and a Scroller slides it back out after
 * onRefreshComplete. A separate title view, placed from the adapter's header state, is drawn over
 * the rows in dispatchDraw and toggles its group when tapped. The adapter must also implement
 * IphoneTreeHeaderInterface, and an OnRefreshListener supplies the load callbacks.
 */
package com.quadalix.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.quadalix.service.R;

public class IphoneTreeView extends ExpandableListView
		implements AbsListView.OnScrollListener,ExpandableListView.OnGroupClickListener{


	/**
	 * 表头视图
	 */
	private TextView headTitle;
	private ProgressBar progressBar;
	private ImageView headArrow;
	private View headView;

	/**
	 * Measured natural height of the header; arming a refresh needs a raw drag of three times this
	 * value.
	 */
	private int head_height;		// 头部视图高度
	/**
	 * Current top padding of the header: -head_height hides it, 0 shows it fully, and larger
	 * values stretch it.
	 */
	private int index_height;	// 视图高度变量

	private final static int MAX_ALPHA = 255;
	private static final float RATIO = 3.0f;//实际拉动距离与视觉拉动距离的比值

	private Scroller mScroller;

	private View mTitleView;
	private IphoneTreeHeaderInterface mAdapter;
	private int mTitleViewHeight;
	private int mTitleViewWidth;
	private boolean mTitleViewVisible;
	/**
	 * Last header state read from the adapter in onLayout; starting at -1 makes the first real
	 * state differ, so the title view gets laid out.
	 */
	private int mOldState = -1;

	private float mDownX;
	private float mDownY;
	private float startY;

	private Context mContext;

	// 箭头旋转动画
	private Animation animation;
	private Animation reverseAnimation;

	private OnRefreshListener listener;

	private boolean isRecored = false;

	private State mState;

	public IphoneTreeView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context){

		setCacheColorHint(0);
		mScroller = new Scroller(mContext);
		onInitHead();
		// 箭头向上的动画
		animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		//箭头向下的动画
		reverseAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		mState = State.DONE;
		// 设置监听器
		setOnScrollListener(this);
		setOnGroupClickListener(this);

	}

	/**
	 * 初始化头部视图
	 */
	private void onInitHead(){

		headView = View.inflate(mContext, R.layout.list_refresh_head, null);
		headArrow = (ImageView) headView.findViewById(R.id.head_arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressbar);
		headTitle = (TextView) headView.findViewById(R.id.head_title);

		headArrow.setMinimumWidth(50);
		headArrow.setMinimumHeight(70);
		onSetHeadView();
		// Hides the header above the list by shifting its contents up by its full height; pulling
		// moves this padding toward zero.
		headView.setPadding(0, head_height * -1, 0, 0);
		addHeaderView(headView);

	}

	protected void onSetHeadView() {
		// Measures with no size limits so the header reports its natural height before it has been
		// laid out in the list.
		int w = MeasureSpec.makeMeasureSpec(
				0, MeasureSpec.UNSPECIFIED);

		int h = MeasureSpec.makeMeasureSpec(
				0, MeasureSpec.UNSPECIFIED);

		headView.measure(w, h);
		head_height = headView.getMeasuredHeight();
	}



	/**
	 * Each running Scroller frame maps its x offset to a negative padding: with index_height 0 and
	 * head_height 100, x runs from 0 to 100 and padding from 0 to -100. When the scroll has ended
	 * in REFRESH_TO_DONE, padding is pinned to -head_height and the state returns to DONE.
	 */
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			index_height=-mScroller.getCurrX();
			onSetPadding();
			// 使视图重绘
			postInvalidate();
		}else if(mState == State.REFRESH_TO_DONE){
			index_height=-head_height;
			onSetPadding();
			mState = State.DONE;
			onChangeHeadView();
		}
	}

	/**
	 * 设置滚动位置
	 */
	private void onSetRefresh() {

		// Runs when the finger lifts; REFRESHING and REFRESH_TO_DONE have no case because the
		// touch handler does not call this in those states.
		switch (mState) {
			case PULL_TO_REFRESH:
				// 未到刷新条件，回滚
				mState = State.DONE;
				onChangeHeadView();
				// Slides the header up by head_height from the current padding, e.g. padding -40
				// moves x from 40 to 140 and padding from -40 to -140; the state is already DONE,
				// so computeScroll does not reset it afterwards.
				mScroller.startScroll(-index_height, 0, head_height, 0, 500);
				break;
			case RELEASE_TO_REFRESH:
				// 达到刷新条件，刷新
				mState = State.REFRESHING;
				onChangeHeadView();
				onSetAnimation(mState);
				index_height=0;
				onSetPadding();
				break;
			case DONE:
				onChangeHeadView();
				index_height=-head_height;
				onSetPadding();
				break;
		}

	}


	private void onSetPadding(){
		headView.setPadding(0, index_height, 0, 0);
	}

	// 判断是否需要重置状态
	private void onSetState(float tempY){

		switch (mState) {
			case PULL_TO_REFRESH:

				// With head_height 100, a raw drag of 300 pixels gives 300 / 3 = 100 and arms the
				// refresh; dragging back to or above startY returns to DONE.
				if ((tempY - startY) / RATIO >= head_height && tempY - startY > 0) {
					mState = State.RELEASE_TO_REFRESH;
					onSetAnimation(mState);
					onChangeHeadView();
				}else if(tempY-startY<=0){
					mState = State.DONE;
					onChangeHeadView();
				}

				break;
			case RELEASE_TO_REFRESH:

				if ((tempY - startY) / RATIO < head_height	&& tempY - startY > 0) {
					mState = State.PULL_TO_REFRESH;
					onChangeHeadView();
					onSetAnimation(mState);
				}else if(tempY-startY<=0){
					mState = State.DONE;
					onChangeHeadView();
				}

				break;
			case DONE:

				// A pull can start only while the header row is the first visible row and the
				// finger is below startY.
				if(getFirstVisiblePosition()==0&&tempY-startY>0){
					mState = State.PULL_TO_REFRESH;
					onChangeHeadView();
				}

				break;
		}

	}

	/**
	 *
	 * 切换箭头与进度条
	 */
	private void onChangeHeadView() {

		switch (mState) {
			case PULL_TO_REFRESH:

				headArrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				headTitle.setVisibility(View.VISIBLE);
				headTitle.setText(R.string.list_head_pull_down_prompt);

				break;
			case RELEASE_TO_REFRESH:

				headArrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				headTitle.setVisibility(View.VISIBLE);
				headTitle.setText(R.string.list_head_refresh_prompt);

				break;
			case DONE:

				headArrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				headTitle.setVisibility(View.VISIBLE);
				headTitle.setText(R.string.list_head_pull_down_prompt);

				break;
			case REFRESHING:

				headArrow.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				headTitle.setVisibility(View.VISIBLE);
				headTitle.setText("正在刷新...");

				// Every entry into REFRESHING through this method notifies the listener, so
				// onRefreshHeadView also starts a head load and needs the listener set first.
				listener.onHeadLoading();

				break;
		}

	}

	/**
	 * 设置箭头动画
	 */
	private void onSetAnimation(State state){
		// Clearing first stops a running rotation; the fill-after animations hold the arrow at
		// their end angle, reverseAnimation turning it from 0 to -180 degrees on arming and
		// animation turning it back on disarming.
		headArrow.clearAnimation();
		switch (state) {
			case PULL_TO_REFRESH:

				headArrow.startAnimation(animation);

				break;
			case RELEASE_TO_REFRESH:

				headArrow.startAnimation(reverseAnimation);

				break;
		}
	}

	// 刷新完成
	public void onRefreshComplete(){
		// Only REFRESHING is rolled back: the scroll lowers the padding by head_height, then
		// computeScroll hides the header and returns to DONE. A footer load also sets REFRESHING,
		// so this same call ends it.
		switch (mState) {

			case REFRESHING:

				mState = State.REFRESH_TO_DONE;
				mScroller.startScroll(-index_height, 0, head_height, 0, 500);

				break;
		}
	}

	public void onRefreshHeadView(){

		mState = State.REFRESHING;
		index_height=0;
		onSetPadding();
		onChangeHeadView();

	}

	// 设置上拉下拉监听器
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setTitleView(View view) {
		mTitleView = view;
		// 设置孩子的参数
		mTitleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// 设置顶端显示栏不留边
		if (mTitleView != null) {
			setFadingEdgeLength(0);

		}

		requestLayout();
	}

	private void titleViewClick() {

		int groupPos = ExpandableListView
				.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));

		// A status of 1 collapses the group and reports 0 to the adapter; any other status expands
		// it and reports 1.
		if (mAdapter.getHeadViewClickStatus(groupPos) == 1) {

			collapseGroup(groupPos);
			mAdapter.onTitleViewClick(groupPos, 0);

		} else {

			expandGroup(groupPos);
			mAdapter.onTitleViewClick(groupPos, 1);

		}
		setSelectedGroup(groupPos);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Pull handling runs only when a listener is set and its isHeaderLock returns true; the
		// event always goes on to onTitleView afterwards.
		if(listener!=null&&listener.isHeaderLock()){

			switch (ev.getAction()) {

				case MotionEvent.ACTION_DOWN:

					// startY is taken once per gesture, since isRecored stays set until the finger
					// lifts.
					if(getFirstVisiblePosition()==0&&!isRecored){

						startY=ev.getY();
						isRecored=true;

					}

					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					if(mState != State.REFRESHING && mState != State.REFRESH_TO_DONE){
						onSetRefresh();
					}

					isRecored = false;
					break;
				case MotionEvent.ACTION_MOVE:

					float tempY = ev.getY();
					// 在顶部且未记录初始下来的Y值
					if(getFirstVisiblePosition()==0&&!isRecored){

						// Also covers a gesture that began lower in the list and scrolled up to
						// the top, measuring the pull from there.
						startY=tempY;
						isRecored=true;

					}
					// 刷新中或回滚中不处理下拉
					if(mState != State.REFRESHING && mState != State.REFRESH_TO_DONE){

						onSetState(tempY);
						if(mState == State.PULL_TO_REFRESH||mState == State.RELEASE_TO_REFRESH){

							// With head_height 100, a raw drag of 150 gives 150 / 3 - 100 = -50,
							// half the header shown.
							index_height=(int) ((tempY - startY) / RATIO - head_height);
							onSetPadding();

						}
					}

					break;

			}

		}

		return onTitleView(ev);
	}

	/**
	 * While the title is visible, a down inside its measured bounds is consumed, and an up also
	 * inside the bounds that moved less than its size toggles the group; all else goes to normal
	 * list handling.
	 */
	protected boolean onTitleView(MotionEvent ev) {

		if (mTitleViewVisible) {

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:

					mDownX = ev.getX();
					mDownY = ev.getY();

					if (mDownX <= mTitleViewWidth
							&& mDownY <= mTitleViewHeight) {
						return true;
					}

					break;

				case MotionEvent.ACTION_UP:

					float curX = ev.getX();
					float curY = ev.getY();
					float deltaX = Math.abs(curX - mDownX);
					float deltaY = Math.abs(curY - mDownY);

					if (curX <= mTitleViewWidth && curY <= mTitleViewHeight
							&& deltaX <= mTitleViewWidth
							&& deltaY <= mTitleViewHeight) {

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

	public void setAdapter(ExpandableListAdapter adapter) {

		super.setAdapter(adapter);
		// The cast throws unless the adapter also implements IphoneTreeHeaderInterface, which
		// onGroupClick, onLayout and configureHeaderView rely on.
		mAdapter = (IphoneTreeHeaderInterface) adapter;

	}

	/**
	 * Returns true in every case so the list does not run its own expand or collapse; status 0
	 * expands and selects the group, 1 collapses it, and any other status changes nothing.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		if (mAdapter.getHeadViewClickStatus(groupPosition) == 0) {

			mAdapter.onTitleViewClick(groupPosition, 1);
			parent.expandGroup(groupPosition);
			parent.setSelectedGroup(groupPosition);

		} else if (mAdapter.getHeadViewClickStatus(groupPosition) == 1) {

			mAdapter.onTitleViewClick(groupPosition, 0);
			parent.collapseGroup(groupPosition);

		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTitleView != null) {
			// The title's measured width and height bound its tap area and its layout.
			measureChild(mTitleView, widthMeasureSpec, heightMeasureSpec);
			mTitleViewWidth = mTitleView.getMeasuredWidth();
			mTitleViewHeight = mTitleView.getMeasuredHeight();

		}

	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		int childPos = ExpandableListView.getPackedPositionChild(pos);
		// 获取当前状态
		int state = mAdapter != null ? mAdapter.getTreeHeaderState(groupPos, childPos) : mOldState;
		if (mTitleView != null && mAdapter != null
				&& state != mOldState) {
			mOldState = state;
			mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
		}
		if (groupPos > 0)
			configureHeaderView(groupPos, childPos);
	}

	public void configureHeaderView(int groupPos, int childPos) {

		/**
		 * state==0 标题栏隐藏
		 * state==1 标题栏完整显示在顶端
		 * state==2 标题栏被下一个Group往上推
		 */

		if(mTitleView==null||mAdapter==null||((ExpandableListAdapter)mAdapter).getGroupCount()==0){
			return;
		}

		int state = mAdapter.getTreeHeaderState(groupPos, childPos);
		switch (state) {
			case 0: {
				mTitleViewVisible = false;
				break;
			}

			case 1: {
				mAdapter.configureTreeHeader(mTitleView, groupPos, childPos,
						MAX_ALPHA);
				// Re-lays the title at the top only when it was moved, for example after being
				// pushed up in state 2.
				if (mTitleView.getTop() != 0) {
					mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
				}
				mTitleViewVisible = true;
				break;
			}
			case 2: {
				View firstView = getChildAt(0);
				int bottom = firstView.getBottom();
				// titleView 的高度
				int headerHeight = mTitleView.getHeight();
				int y;
				int alpha;
				// With a 60-pixel title and the first row's bottom at 45, y is -15 and alpha is
				// 255 * 45 / 60 = 191 after integer division.
				if (bottom < headerHeight) {//头被推着往上移

					y = (bottom - headerHeight);
					alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;

				} else {
					y = 0;
					alpha = MAX_ALPHA;
				}

				mAdapter.configureTreeHeader(mTitleView, groupPos, childPos,
						alpha);// 调整mTitleView的透明度
				if (mTitleView.getTop() != y) {
					//改变mTitleView的位置
					mTitleView.layout(0, y, mTitleViewWidth, mTitleViewHeight
							+ y);
				}
				mTitleViewVisible = true;
				break;
			}
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 最后将标题View画上
		if (mTitleViewVisible) {
			// Drawing the title after the children keeps it above the rows.
			drawChild(canvas, mTitleView, getDrawingTime());
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Position 0 is the pull-down header added in onInitHead, so no title is pinned while it
		// shows.
		if (firstVisibleItem == 0){
			mTitleViewVisible = false;
		}else {

			long pos = getExpandableListPosition(firstVisibleItem);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			// Skips positions that map to no group, such as header or footer rows.
			if (groupPos >= 0) {
				configureHeaderView(groupPos, childPos);
			}

		}

		// Reaching the list end while idle, off the top, with a footer view present starts a footer
		// load; the REFRESHING state stops it from firing again until onRefreshComplete.
		if (mState == State.DONE) {

			int last = getLastVisiblePosition();

			// last is -1 when nothing is visible; matching totalItemCount - 1 means the final row,
			// footer included, is on screen.
			if (getFirstVisiblePosition() > 0 && last != -1 && last == totalItemCount - 1) {

				if (listener != null && listener.onSetFootView() != null) {

					// This REFRESHING skips onChangeHeadView, so the header stays hidden and
					// onHeadLoading is not called.
					mState = State.REFRESHING;
					listener.onFootLoading();

				}

			}

		}

	}
}
