/*
 * Implements a two-position slide switch as a ViewGroup that draws two background bitmaps split at
 * the handle position, then the handle bitmap, then two required TextView children centred in its
 * left and right halves. The handle x lives in NowX, which the drag handler sets from the finger
 * and computeScroll sets from the Scroller while it animates; dispatchDraw reads it on every
 * redraw. On release the touch handler picks an end from the fling velocity or the stored state,
 * starts a one-second scroll toward it, updates isLeft and calls the change listener. The view's
 * size is fixed to the right background bitmap, whatever the parent offers.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.quadalix.service.R;

/**
 * Handles its own touches: the attribute constructors register the instance as its own
 * OnTouchListener.
 */
public class SlipButton extends ViewGroup implements View.OnTouchListener {

    private TextView mLeftView;
    private TextView mRightView;
    /**
     * Resource ids of the two children, read from the layout attributes and resolved to views in
     * onFinishInflate.
     */
    private final int mLeftId;
    private final int mRightId;

    private Bitmap rightBgBit;
    private Bitmap leftBgBit;
    private Bitmap handleBit;
    private Scroller mScroller;

    private VelocityTracker mVelocityTracker;

    private SlipButtonOnChangedListener ChgLsn;

    /**
     * Current handle x in view pixels, kept between 0 and the right background width, and shared
     * by dispatchDraw, computeScroll and onTouch.
     */
    private float NowX;

    /**
     * True when the switch last settled, or was set, at x 0.
     */
    private boolean isLeft = false;
    private boolean isInit = true;

    /**
     * Vertical offset that centres the handle in the background, e.g. a background 80 high and a
     * handle 60 high give 10.
     */
    private int padding;

    public SlipButton(Context context) {
        super(context);
        mLeftId = 0;
        mRightId = 0;
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.I366SlipButton);
        // Styleable indices 4 and 5 must hold the ids of the two children, so a missing one fails
        // inflation here rather than later in onFinishInflate.
        int leftId = a.getResourceId(4, 0);
        if (leftId == 0) {
            throw new IllegalArgumentException("The Left attribute is required and must refer "
                    + "to a valid child.");
        }

        int rightId = a.getResourceId(5, 0);

        if (rightId == 0) {
            throw new IllegalArgumentException("The Right attribute is required and must refer "
                    + "to a valid child.");
        }

        mLeftId = leftId;
        mRightId = rightId;

        // Indices 1, 0 and 2 select the bitmaps, falling back to packaged drawables when the
        // attribute is absent.
        int r_r_id = a.getResourceId(1, R.drawable.slither_bg_right_img);
        rightBgBit = BitmapFactory.decodeResource(getResources(), r_r_id);

        int r_l_id = a.getResourceId(0, R.drawable.slither_bg_left_img);
        leftBgBit = BitmapFactory.decodeResource(getResources(), r_l_id);

        int handle_id = a.getResourceId(2, R.drawable.slither_handle_img);
        handleBit = BitmapFactory.decodeResource(getResources(), handle_id);
        a.recycle();

        setAlwaysDrawnWithCacheEnabled(false);
        // Routes every touch on this view to onTouch below.
        setOnTouchListener(this);
        padding = (rightBgBit.getHeight() - handleBit.getHeight()) / 2;
        isInit = true;
        // Drives the settle animation that computeScroll reads back into NowX.
        mScroller = new Scroller(context);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Same attribute handling as the two-argument constructor, with the default style applied.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.I366SlipButton, defStyle, 0);
        int leftId = a.getResourceId(4, 0);
        if (leftId == 0) {
            throw new IllegalArgumentException("The Left attribute is required and must refer "
                    + "to a valid child.");
        }

        int rightId = a.getResourceId(5, 0);

        if (rightId == 0) {
            throw new IllegalArgumentException("The Right attribute is required and must refer "
                    + "to a valid child.");
        }

        mLeftId = leftId;
        mRightId = rightId;

        int r_r_id = a.getResourceId(1, R.drawable.slither_bg_right_img);
        rightBgBit = BitmapFactory.decodeResource(getResources(), r_r_id);

        int r_l_id = a.getResourceId(0, R.drawable.slither_bg_left_img);
        leftBgBit = BitmapFactory.decodeResource(getResources(), r_l_id);

        int handle_id = a.getResourceId(2, R.drawable.slither_handle_img);
        handleBit = BitmapFactory.decodeResource(getResources(), handle_id);

        padding = (rightBgBit.getHeight() - handleBit.getHeight()) / 2;

        a.recycle();

        setAlwaysDrawnWithCacheEnabled(false);
        setOnTouchListener(this);
        isInit = true;
        mScroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        // The casts require both referenced children to be TextViews; a child of another type
        // throws ClassCastException here.
        mLeftView = (TextView) findViewById(mLeftId);
        if (mLeftView == null) {
            throw new IllegalArgumentException(
                    "The Left attribute is must refer to an existing child.");
        }
        mRightView = (TextView) findViewById(mRightId);
        if (mRightView == null) {
            throw new IllegalArgumentException(
                    "The Right attribute is must refer to an existing child.");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super.dispatchDraw is not called, so the children appear only through the two drawChild
        // calls at the end, above the handle.
        if (isInit) {
            long drawingTime = getDrawingTime();

            Paint paint = new Paint();
            Rect src = new Rect();// 图片>缓冲区
            Rect dst = new Rect();

            src.top = 0;
            src.bottom = rightBgBit.getHeight();

            src.left = 0;
            // The split point lies half a handle left of NowX, clamped to the bitmap width; e.g.
            // NowX 100 with a handle 60 wide gives 70.
            src.right = (int) (NowX - handleBit.getWidth() / 2);
            if (src.right < 0) {
                src.right = 0;
            }else if(src.right > rightBgBit.getWidth()){
                src.right = rightBgBit.getWidth();
            }

            // Passing src as the destination too keeps the slice in place, so the right background
            // fills x 0 up to the split.
            canvas.drawBitmap(rightBgBit, src, src, paint);

            dst.top = 0;
            dst.bottom = leftBgBit.getHeight();

            // The left background covers the rest, from the split to its own width.
            dst.left = src.right;
            dst.right = leftBgBit.getWidth();
            canvas.drawBitmap(leftBgBit, dst, dst, paint);

            // The handle starts half its width left of the split, never below 0: a split of 70
            // puts it at 40, while NowX 0 gives split 0 and handle x 0.
            float handleX = src.right - handleBit.getWidth()/2;
            handleX = (handleX < 0 ? 0 : handleX);

            canvas.drawBitmap(handleBit, handleX, padding, paint);

            drawChild(canvas, mLeftView, drawingTime);
            drawChild(canvas, mRightView, drawingTime);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // computeScrollOffset stays true while the animation started in onTouch runs; each
        // invalidate leads to another draw pass and another call here, so NowX follows the
        // scroller until it ends.
        if (mScroller.computeScrollOffset()) {
            NowX = mScroller.getCurrX();

            if (NowX < 0) {
                NowX = 0;
            }else if(NowX > rightBgBit.getWidth()){
                NowX = rightBgBit.getWidth();
            }

            invalidate();// 内部会调用dispatchDraw
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tracker lasts one gesture: it is obtained at the first event and recycled on release
        // or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        int action = event.getAction();

        switch (action) {
            // Down changes nothing, so the handle does not jump until the first move.
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // The handle follows the raw finger x, clamped to the switch width.
                NowX = event.getX();
                if (NowX < 0) {
                    NowX = 0;
                }else if(NowX > rightBgBit.getWidth()){
                    NowX = rightBgBit.getWidth();
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                int velocityX = (int) velocityTracker.getXVelocity();

                int curX = (int)NowX;
                int aimX;

                // A release counts as a fling when its speed exceeds half the background width in
                // px/s (100 px/s for a 200 px switch), and its direction picks the end; a slower
                // release goes to the end opposite the stored state whatever the finger position,
                // so a tap flips the switch.
                if (Math.abs(velocityX) > rightBgBit.getWidth() / 2) {
                    if (velocityX > 0) {
                        aimX = rightBgBit.getWidth();
                    } else {
                        aimX = 0;
                    }
                } else {
                    if (isLeft) {
                        aimX = rightBgBit.getWidth();
                    } else {
                        aimX = 0;
                    }

                }

                // Animates from the current x to the target over 1000 ms, with computeScroll
                // applying each step.
                mScroller.startScroll(curX, 0, aimX - curX, 0, 1000);

                // The state updates now, before the animation ends, and the listener runs on every
                // release even when the state ends unchanged.
                if(aimX == 0){
                    isLeft = true;
                }else{
                    isLeft = false;
                }

                invalidate();

                ChgLsn.OnSlipChanged(this, isLeft);

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        // Returning true keeps the gesture's later move and up events coming here.
        return true;// 消耗事件，后续继续处理
    }

    /**
     * 设置改变事件监听器
     */
    public void setOnChangedListener(SlipButtonOnChangedListener l) {
        ChgLsn = l;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's specs, but the view itself always takes the
        // right background's size.
        measureChild(mLeftView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightView, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(rightBgBit.getWidth(), rightBgBit.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isInit) {

            int parentLeft =  0;
            int parentRight = rightBgBit.getWidth();
            int parentTop = 0;
            int parentBottom = rightBgBit.getHeight();

            int width = parentRight - parentLeft;
            int height = parentBottom - parentTop;
            final int lWidth = mLeftView.getMeasuredWidth();
            final int lHeight = mLeftView.getMeasuredHeight();
            final int rWidth = mRightView.getMeasuredWidth();
            final int rHeight = mRightView.getMeasuredHeight();

            // Each child is centred horizontally in its half; for width 200 and children 40 wide,
            // the left starts at 30 and the right at 130.
            int l_left = (width/2 - lWidth)/2;
            l_left += parentLeft;
            int r_left = (width/2 - rWidth)/2;
            r_left += (width/2 + parentLeft);
            // 两个子视图共用左侧视图计算出的顶部位置
            final int lTop = parentTop + (height - lHeight) / 2;

            mLeftView.layout(l_left, lTop, l_left + lWidth, lTop + lHeight);
            mRightView.layout(r_left, lTop, r_left + rWidth, lTop + rHeight);
        }
    }

    /**
     * 设置状态
     */
    public void setIsLeft(boolean isLeft) {
        // Jumps straight to the chosen end, with no animation and no listener call.
        this.isLeft = isLeft;
        if (isLeft) {
            NowX = 0;
        } else {
            NowX = rightBgBit.getWidth();
        }
        invalidate();
    }

    /*
    * 回收图片资源
    * */
    public void recycle(){
        // Frees the three bitmaps' pixel memory and drops the references.
        if (rightBgBit != null) {
            rightBgBit.recycle();
            rightBgBit = null;
        }
        if (leftBgBit != null) {
            leftBgBit.recycle();
            leftBgBit = null;
        }
        if (handleBit != null) {
            handleBit.recycle();
            handleBit = null;
        }
    }
}
