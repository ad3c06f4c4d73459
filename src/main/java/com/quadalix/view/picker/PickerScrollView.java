/*
 * Draws a list of Pickers as a vertical wheel and lets the user drag through it. The state is the
 * selected index plus mMoveLen, the drag offset in pixels, which onDraw adds to every row's
 * position. Dragging changes both, stepping the index each time the offset passes half a row. On
 * release, mSettleTask shrinks the offset to zero on the UI thread and then reports the selected
 * entry. setData and setSelected reset the offset, and onSizeChanged sets the row height and text
 * sizes from the view height.
 */
package com.quadalix.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the selected entry is drawn large in the middle, its neighbours above and below
 * get smaller and fainter. Dragging moves the wheel one entry per row height; on release it
 * settles on the nearest entry and reports it to the OnSelectListener.
 */
public class PickerScrollView extends View {

	/** Rows the view height is divided into. */
	private static final float VISIBLE_ROWS = 5f;
	private static final int MIN_ALPHA = 80;
	/**
	 * RGB only: drawText sets the alpha separately, after setColor.
	 */
	private static final int TEXT_COLOR = 0x333333;
	/** Delay between settling steps, in ms. */
	private static final int SETTLE_DELAY = 10;

	private List<Pickers> mDataList = new ArrayList<Pickers>();
	private int mCurrentSelected;
	private final Paint mPaint;
	private float mRowHeight;
	private float mMaxTextSize;
	private float mMinTextSize;
	/** How far the wheel is dragged off the selected entry, in px (positive is down). */
	private float mMoveLen;
	private float mLastDownY;
	private OnSelectListener mSelectListener;

	private final Runnable mSettleTask = new Runnable() {
		@Override
		public void run() {
			// Under 2 px the offset snaps to exactly zero and the listener is called once, which
			// ends the task.
			if (Math.abs(mMoveLen) < 2) {
				mMoveLen = 0;
				invalidate();
				performSelect();
				return;
			}
			// Each step closes a fifth of the remaining distance, at least 2 px.
			float step = Math.max(2, Math.abs(mMoveLen) / 5);
			// For example, from 30 px the steps are 6, 4.8 and 3.84 px, and so on down to 2 px. A
			// step never exceeds the remaining offset, so the wheel never overshoots zero.
			mMoveLen -= Math.signum(mMoveLen) * step;
			invalidate();
			postDelayed(this, SETTLE_DELAY);
		}
	};

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<Pickers> datas) {
		// The list is kept by reference and the wheel returns to the first entry; no select event
		// is sent.
		mDataList = datas;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		removeCallbacks(mSettleTask);
		// Clamped into range. With an empty list it becomes 0, the max of 0 and -1, and
		// performSelect's size check then skips the listener.
		mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
		mMoveLen = 0;
		invalidate();
	}

	private void performSelect() {
		// Called only when settling ends, never from setData or setSelected.
		if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
			mSelectListener.onSelect(this, mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a 250 px tall view gives 50 px rows, with text from 17.5 px at the edges to
		// 27.5 px in the middle.
		mRowHeight = h / VISIBLE_ROWS;
		mMaxTextSize = mRowHeight * 0.55f;
		mMinTextSize = mRowHeight * 0.35f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty() || mRowHeight <= 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		// Two rows on each side plus one extra, so a row sliding in during a drag is already drawn
		// before it comes into view.
		int rows = (int) (VISIBLE_ROWS / 2) + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			// Row i sits i row heights from the middle, shifted by the drag offset, so a positive
			// mMoveLen moves every row down.
			drawText(canvas, mDataList.get(index).getShowContent(), centerY + i * mRowHeight + mMoveLen, centerY);
		}
	}

	private void drawText(Canvas canvas, String text, float y, float centerY) {
		// Size and opacity fall off with the square of the distance from the middle.
		float d = Math.abs(y - centerY) / (centerY + mRowHeight / 2);
		// d is 0 in the middle and reaches 1 half a row beyond the edge. For example, in a 250 px
		// view a row one row height off centre gives d = 50/150 and a scale of about 0.89.
		float scale = Math.max(0, 1 - d * d);
		mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
		mPaint.setColor(TEXT_COLOR);
		mPaint.setAlpha((int) (MIN_ALPHA + (255 - MIN_ALPHA) * scale));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Centres the glyphs vertically on y. The font's top is negative and its bottom positive,
		// so subtracting their mean moves the baseline down.
		float baseline = y - (fm.top + fm.bottom) / 2;
		canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any settling in progress, leaving the wheel where it is.
			removeCallbacks(mSettleTask);
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDataList.isEmpty() || mRowHeight <= 0) {
				break;
			}
			// Adds only the movement since the last event, not the distance from the original down
			// point.
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// Half a row down shows the previous entry, half a row up the next one.
			while (mMoveLen > mRowHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mRowHeight;
			}
			while (mMoveLen < -mRowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mRowHeight;
			}
			// Past the first or last entry the wheel stops at half a row.
			mMoveLen = Math.max(-mRowHeight / 2, Math.min(mRowHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Posted even after a tap with no movement; with mMoveLen at 0, the first run reports
			// the current entry at once.
			post(mSettleTask);
			break;
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture's move
		// and up events.
		return true;
	}

	public interface OnSelectListener {
		void onSelect(View v, Pickers pickers);
	}
}
