/*
 * Changes two things in GridView. Measuring asks for the full height of all rows, and touch
 * handling reports a lift outside every cell to an optional listener.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that lays out all its rows (no scrolling of its own), for use inside a ScrollView or a
 * list row. A tap that lifts over no cell goes to the OnTouchBlankPositionListener.
 */
public class MyGridView extends GridView {

	private OnTouchBlankPositionListener mTouchBlankListener;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifted right by two because the top two bits of a MeasureSpec hold the mode; the full
		// Integer.MAX_VALUE would not fit in the size bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The blank-tap path applies only to ACTION_UP on an enabled grid with a listener set.
		// pointToPosition gives INVALID_POSITION for gaps between cells and for the empty space
		// after the last cell.
		if (mTouchBlankListener != null && isEnabled()
				&& ev.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// GridView still handles the event first so its own press state ends, but its result
			// is dropped in favour of the listener's.
			super.onTouchEvent(ev);
			return mTouchBlankListener.onTouchBlankPosition();
		}
		return super.onTouchEvent(ev);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		this.mTouchBlankListener = listener;
	}

	public interface OnTouchBlankPositionListener {
		/**
		 * A touch ended on no cell; the result is returned from onTouchEvent.
		 */
		boolean onTouchBlankPosition();
	}
}
