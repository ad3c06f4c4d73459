/*
 * Adds a pull-down refresh header and end-of-list footer loading to a ListView, run by a
 * five-state machine in mState. Touch moves go through onSetState, which picks the state, and
 * onSetPadding, which shifts the header's top padding. Release calls onSetRefresh. A Scroller
 * slides the header back, and computeScroll applies each step and finishes the REFRESH_TO_DONE
 * state. Touch, scroll and the public onRefreshComplete and onRefreshHeadView calls all share
 * mState, so callers must call onRefreshComplete to leave REFRESHING.
 */
package com.quadalix.view.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.quadalix.service.R;

/**
 * List with a pull-down refresh header; the header sits above row 0, hidden by a negative top
 * padding equal to its measured height. Pulls are tracked only when the listener is non-null and
 * isHeaderLock() returns true; the view is its own scroll listener for footer loading.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	
	private Context mContext;
	
	private View headView;
	
	private ImageView headArrow;
	
	private ProgressBar progressBar;
	
	private TextView headTitle;
	
	private Scroller mScroller;
	
	/**
	 * Measured header height in pixels; the top padding that fully hides the header is its
	 * negative.
	 */
	private int head_height;
	
	/**
	 * Current top padding of the header; -head_height hides it and 0 shows it whole.
	 */
	private int index_height;
	
	private Animation animation;
	
	private Animation reverseAnimation;
	
	/**
	 * Y of the touch where the pull began, set once per gesture while isRecored is false.
	 */
	private float startY;
	
	private State mState;
	
	private OnRefreshListener listener;
	
	/**
	 * Divides the finger distance so the header moves at a third of the drag; a 300 px drag moves
	 * it 100 px.
	 */
	private static final float RATIO = 3.0f;

	/**
	 * True once startY holds the start point of the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored = false;

	public RefreshListView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		setCacheColorHint(Color.TRANSPARENT);
		mScroller = new Scroller(mContext);
		onInitHead();

		// 动画
		animation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());

		reverseAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
		reverseAnimation.setInterpolator(new LinearInterpolator());

		mState = State.DONE;
		setOnScrollListener(this);
		
	}
	
	private void onInitHead() {
		headView = View.inflate(mContext, R.layout.list_refresh_head, null);
		headArrow = (ImageView) headView.findViewById(R.id.head_arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressbar);
		headTitle = (TextView) headView.findViewById(R.id.head_title);
		headArrow.setMinimumWidth(50);
		headArrow.setMinimumHeight(70);
		onSetHeadView();
		// Hides the header by shifting it up its full height; head_height must already be measured
		// by onSetHeadView.
		headView.setPadding(0, head_height*-1, 0, 0);
		addHeaderView(headView);
	}
	
	protected void onSetHeadView() {
		// UNSPECIFIED lets the header take its natural size, since no parent has laid it out yet.
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(width, height);
		head_height = headView.getMeasuredHeight();
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			// The Scroller's X runs from -index_height upward by head_height, so negating it gives
			// the padding; starting at padding 0 with an 80 px header, padding goes 0 to -80.
			index_height = -mScroller.getCurrX();
			onSetPadding();
			postInvalidate();
		}else if (mState == State.REFRESH_TO_DONE) {
			index_height = -head_height;
			onSetPadding();
			mState = State.DONE;
			onChangeHeadView();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no listener, or with the lock false, touches pass straight to the list.
		if (listener!=null&&listener.isHeaderLock()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					startY = ev.getY();
					isRecored = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float tempY = ev.getY();
				// Records the start here if the list reached row 0 only after the finger went
				// down.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					startY = tempY;
					isRecored = true;
				}
				if (mState != State.REFRESHING && mState != State.REFRESH_TO_DONE) {
					onSetState(tempY);
					if (mState == State.PULL_TO_REFRESH || mState == State.RELEASE_TO_REFRESH) {
						// Padding follows the drag; with an 80 px header and a 120 px drag,
						// padding is 120/3-80 = -40, so half the header shows.
						index_height = (int) ((tempY - startY) / RATIO - head_height);
						onSetPadding();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState != State.REFRESHING && mState != State.REFRESH_TO_DONE) {
					onSetRefresh();
				}
				// Lets the next gesture record a fresh start point.
				isRecored = false;
				break;
			}
			return super.onTouchEvent(ev);
		}else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (mState == State.DONE) {
			// Footer loading starts only in DONE, at the list end, with the first visible row past 0;
			// setting REFRESHING here blocks both further footer triggers and header pulls until
			// onRefreshComplete.
			int count = getLastVisiblePosition();
			if (getFirstVisiblePosition()>0&&count!=-1&&count==totalItemCount-1) {
				if (listener!=null&&listener.onSetFootView()!=null) {
					mState = State.REFRESHING;
					listener.onFootLoading();
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	private void onSetRefresh() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mState = State.DONE;
			onChangeHeadView();
			// Slides the padding down by head_height over 500 ms, with each step applied in
			// computeScroll.
			mScroller.startScroll(-index_height, 0, head_height, 0, 500);
			break;
		case RELEASE_TO_REFRESH:
			mState = State.REFRESHING;
			onChangeHeadView();
			onSetAnimation(mState);
			// Padding 0 keeps the whole header visible while loading.
			index_height = 0;
			onSetPadding();
			break;
		case DONE:
			onChangeHeadView();
			index_height = -head_height;
			onSetPadding();
			break;
		default:
			break;
		}
	}
	
	private void onSetPadding() {
		headView.setPadding(0, index_height, 0, 0);
	}
	
	private void onSetState(float tempY) {
		switch (mState) {
		case PULL_TO_REFRESH:
			// Switches to release once the scaled drag reaches the header height, for example 240
			// px of drag for an 80 px header.
			if (((tempY - startY) / RATIO >= head_height) && (tempY - startY > 0)) {
				mState = State.RELEASE_TO_REFRESH;
				onSetAnimation(mState);
				onChangeHeadView();
			} else if (tempY - startY <= 0) {
				mState = State.DONE;
				onChangeHeadView();
			}
			break;
		case RELEASE_TO_REFRESH:
			if (((tempY - startY) / RATIO < head_height) && (tempY - startY > 0)) {
				mState = State.PULL_TO_REFRESH;
				onChangeHeadView();
				onSetAnimation(mState);
			}else if (tempY - startY <= 0) {
				mState = State.DONE;
				onChangeHeadView();
			}
			break;
		case DONE:
			if (getFirstVisiblePosition() == 0 && tempY - startY > 0) {
				mState = State.PULL_TO_REFRESH;
				onChangeHeadView();
			}
			break;
		default:
			break;
		}
	}	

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
			// Entering REFRESHING here is what notifies the listener, so a listener must be set.
			listener.onHeadLoading();
			break;
		default:
			break;
		}
	}
	
	private void onSetAnimation(State state) {
		// Stops any running rotation before the next one starts.
		headArrow.clearAnimation();
		switch (state) {
		case PULL_TO_REFRESH:
			headArrow.startAnimation(animation);
			break;
		case RELEASE_TO_REFRESH:
			headArrow.startAnimation(reverseAnimation);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts only in REFRESHING; it starts the header slide that computeScroll ends by setting DONE.
	 */
	public void onRefreshComplete() {
		switch (mState) {
		case REFRESHING:
			mState = State.REFRESH_TO_DONE;
			mScroller.startScroll(-index_height, 0, head_height, 0, 500);
			postInvalidate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the header fully in the loading state without a pull, and calls onHeadLoading through
	 * onChangeHeadView.
	 */
	public void onRefreshHeadView() {
		mState = State.REFRESHING;
		index_height = 0;
		onSetPadding();
		onChangeHeadView();
	}
	

	/**
	 * The listener is read during touches, scrolling and header updates; null turns off pulling
	 * and footer loading.
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

}
