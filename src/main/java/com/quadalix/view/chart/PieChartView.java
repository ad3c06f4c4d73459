/*
 * Draws a ring-shaped pie chart with an icon on each slice and a title and a count in its white
 * centre, and turns a chosen slice toward one side of the view. onSetItemsSizes turns the input
 * list into slices, works out each slice's share and start angle, then starts an opening sweep
 * driven by mScroller2. computeScroll polls that Scroller, and when the sweep ends it shifts the
 * stored angles by -90 and selects item 0. Taps are mapped to an angle and then to a slice, and
 * setShowItem either animates the turn through mScroller or applies it at once. When a turn ends,
 * computeScroll adds the turned amount into every slice's beginAngle, so the next turn again
 * starts from a zero canvas rotation.
 */
package com.quadalix.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.quadalix.service.R;

import java.util.ArrayList;

/**
 * Sizes come only from setRaduis; radius and radius_i start at 0, so nothing visible is drawn
 * until it is called.
 */
public class PieChartView extends View {

	//总和
	private float total;
	//圆半径
	private float radius;
	//内圆半径
	private float radius_i;
	//图表
	private ChartItem[] mChartItems;
	//分割距离
	private float separateDistence = 10;
	//点击后旋转动画的当前角度
	private float rotateAng = 0;
	//起始展开动画的当前角度
	private float fristAng = 0;
	public static final int TO_RIGHT = 0;
	public static final int TO_BOTTOM = 1;
	public static final int TO_LEFT = 2;
	public static final int TO_TOP = 3;
	//不旋转
	public static final int NO_ROTATE = -1;
	// 从底部开始增长旋转
	private int rotateWhere = TO_BOTTOM;
	//内部数字
	private int numbers = 0;
	//是否可点击
	private boolean isClick = true;
	//最近一次点击的item
	private int itemPostion = -1;
	/**
	 * Slice picked by the last touch, or 0 after onStartAnimate; computeScroll selects it when the
	 * opening sweep ends.
	 */
	private int position;
	//内部标题文字
	private String title_text = "总任务";
	//旋转动画
	private Scroller mScroller;
	/**
	 * Runs the opening sweep from 0 to 360 degrees, while mScroller runs the turns started by
	 * taps.
	 */
	private Scroller mScroller2;
	/**
	 * Turn still owed to the selected slice; it is set back to 0 once computeScroll or setShowItem
	 * adds it into beginAngle.
	 */
	private float lastAng = 0;
	/**
	 * True from onStartAnimate until computeScroll sees the sweep finish; it selects onDrawFrist
	 * and makes touches pass through.
	 */
	private boolean isFrist;
	/**
	 * True while mScroller animates a turn; it suppresses the outward offset of the selected slice
	 * and blocks touches.
	 */
	private boolean isRotating;
	private boolean isAnimEnabled = true;
	//监听器
	private OnPieClickListener listener;
	//字体大小
	private final float chart_text;
	private final float number_text;

	/**
	 * Looked up by each item's icon_index; an index at or beyond this length draws no icon.
	 */
	private final int[] icons = new int[]{
			R.drawable.chart_very_satisfy,
			R.drawable.chart_satisfy,
			R.drawable.chart_un_satisfy,
			R.drawable.chart_un_assess,
			};

	protected Bitmap[] bitmaps;
	
	
	

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mScroller2 = new Scroller(context);
		chart_text = context.getResources().getDimension(R.dimen.chart_text);
		number_text = context.getResources().getDimension(R.dimen.number_text);
		bitmaps = new Bitmap[icons.length];
		for (int i = 0; i < icons.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), icons[i]);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// mScroller2 is tested first, so a turn never advances while the opening sweep is still
		// running.
		if (mScroller2.computeScrollOffset()) {
			fristAng = mScroller2.getCurrX();
			postInvalidate();
			// invalidate会导致onDraw被调用，从而导致computeScroll被调用，这样就会形成递归。
			// 这样就使得mScroller不断地重新计算新的位置，从而实现移动。
		} else if (mScroller.computeScrollOffset()) {
			// 角度放大了10000倍以便用整数滚动
			rotateAng = mScroller.getCurrX() / 10000f;
			postInvalidate();
			// invalidate会导致onDraw被调用，从而导致computeScroll被调用，这样就会形成递归。
			// 这样就使得mScroller不断地重新计算新的位置，从而实现移动。
		} else if (isFrist) {
			isFrist = false;
			// onDrawFrist rotates the canvas by -90, and onDrawOther does not; shifting the stored
			// angles by the same -90 keeps the slices where the sweep left them.
			resetBeginAngle(-90);
			// A lone slice is never turned, so only the listener is told about it.
			if (mChartItems.length > 1) {
				setShowItem(position, isAnimEnabled(), true);
			} else if (listener != null && mChartItems.length > 0){
				listener.onClickItem(mChartItems[position].chart_type, numbers);
			}
			postInvalidate();

		} else if (isRotating) {
			// Adds the finished turn into beginAngle while rotateAng drops back to 0, so the
			// picture stays where the animation ended.
			rotateAng = 0;
			resetBeginAngle(lastAng);
			lastAng = 0;
			isRotating = false;
			postInvalidate();
		}

	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float center_x = getWidth() / 2f;
		float center_y = getHeight() / 2;
		if (mChartItems != null) {
			if (isFrist) {
				onDrawFrist(canvas, center_x, center_y);
			} else {
				onDrawOther(canvas, center_x, center_y);
			}

			Paint paint_inner = new Paint();
			paint_inner.setAntiAlias(true);
			paint_inner.setColor(Color.WHITE);
			canvas.drawCircle(center_x, center_y, radius_i, paint_inner);
			// The title sits 2/7 of the inner radius above the centre and the count the same
			// distance below; both wrap within a width of radius_i.
			drawText(canvas, title_text, chart_text, 0xff999999, center_x,
					center_y, -radius_i * 2 / 7, (int) radius_i);
			drawText(canvas, "" + numbers, number_text, 0xff212121, center_x,
					center_y, radius_i * 2 / 7, (int) radius_i);
		}

	}

	//起始视图
	protected void onDrawFrist(Canvas canvas, float center_x, float center_y) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Top and bottom reuse the horizontal bounds, so the oval is the square of side 2*radius
		// whose corner is at (left, left).
		float left = center_x - radius;
		float top = left;
		float right = left + radius * 2;
		float bottom = right;

		canvas.save();
		// With this rotation, angle 0 points up, so the sweep grows clockwise from twelve o'clock.
		canvas.rotate(-90, center_x, center_y);

		paint.setStrokeWidth(1);
		RectF oval = new RectF(left, top, right, bottom);

		float span_ang_total;
		float span_ang_site = 0;
		float span_ang = 0;

		// 动态显示扇形图
		if (mChartItems.length == 1 && mChartItems[0].chart_type == 4){
			span_ang_total = 360;
		} else {
			span_ang_total = fristAng;
		}
		
		for (int i = 0; i < mChartItems.length; i++) {
			// Start angles add up the earlier slices; with rates 0.72 and 0.28 at a full sweep,
			// slice 1 starts at 259.2 degrees.
			if (i == 1) {// 上一个扇形的位置加大小
				// 角度起始位置
				span_ang_site = mChartItems[i - 1].rate * span_ang_total;
			} else if (i > 1) {
				span_ang_site = span_ang_site + mChartItems[i - 1].rate
						* span_ang_total;
			}

			// span_ang_total grows from 0 to 360, so every slice grows in proportion during the
			// sweep.
			span_ang = mChartItems[i].rate * span_ang_total;
			
			paint.setColor(Color.parseColor(mChartItems[i].colors));
			canvas.drawArc(oval, span_ang_site, span_ang, true, paint);

			if (bitmaps.length > mChartItems[i].icon_index){

				// icon的位置
				float mid_ang = span_ang_site + span_ang / 2;
				// With the default TO_BOTTOM offset of 270, the sin/cos formula below lands on the
				// arc's own middle direction; for example, mid angle 0 becomes 270, giving
				// (center_x + bit_radius, center_y).
				mid_ang += getRotateWhereAngle();
				float bit_radius = (float) (radius_i + (radius - radius_i) / 2);
				float bit_x = (float) ((float) center_x - bit_radius
						* Math.sin(Math.toRadians(mid_ang)))
						- bitmaps[mChartItems[i].icon_index].getWidth() / 2;
				float bit_y = (float) ((float) center_y + bit_radius
						* Math.cos(Math.toRadians(mid_ang)))
						- bitmaps[mChartItems[i].icon_index].getHeight() / 2;

				Paint paintbitmap = new Paint();
				Matrix matrix = new Matrix();
				// Turning the bitmap by 90 cancels the canvas's -90, so the icon stays upright.
				matrix.postRotate(90, bitmaps[mChartItems[i].icon_index].getWidth()/2,
						bitmaps[mChartItems[i].icon_index].getHeight()/2);
				matrix.postTranslate(bit_x, bit_y);
				canvas.drawBitmap(bitmaps[mChartItems[i].icon_index], matrix, paintbitmap);

			}
			
		}
		
		canvas.restore();

	}

	//完毕视图
	protected void onDrawOther(Canvas canvas, float center_x, float center_y) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		float left = center_x - radius;
		float top = left;
		float right = left + radius * 2;
		float bottom = right;

		canvas.save();
		// rotateAng runs from 0 to lastAng during an animated turn and is 0 otherwise.
		canvas.rotate(rotateAng, center_x, center_y);

		paint.setStrokeWidth(1);
		RectF oval = new RectF(left, top, right, bottom);

		for (int i = 0; i < mChartItems.length; i++) {

			// 最近一次点击的条目向外偏移
			if ((itemPostion == i) && !isRotating && (mChartItems.length > 1)) {
				float where_separateDistence_x = 0;
				float where_separateDistence_y = 0;

				switch (rotateWhere) {
				case TO_RIGHT:
					// Widening the oval on one side stretches the arc toward that side, while the
					// icon is moved by the full separateDistence.
					oval = new RectF(left, top, right + separateDistence,
							bottom);
					where_separateDistence_x = separateDistence;

					break;
				case TO_BOTTOM:
					// For TO_BOTTOM, a slice of half the pie or more is not pushed out.
					if (mChartItems[i].rate < 0.5f) {
						oval = new RectF(left, top, right, bottom
								+ separateDistence);
						where_separateDistence_y = separateDistence;
					} else {
						oval = new RectF(left, top, right, bottom);
					}
					break;
				case TO_LEFT:

					oval = new RectF(left - separateDistence, top, right,
							bottom);

					where_separateDistence_x = -separateDistence;

					break;
				case TO_TOP:

					oval = new RectF(left, top - separateDistence, right,
							bottom);

					where_separateDistence_y = -separateDistence;

					break;

				}

				paint.setColor(Color.parseColor(mChartItems[i].colors));

				canvas.drawArc(oval, mChartItems[i].beginAngle,
						mChartItems[i].angle, true, paint);

				if (bitmaps.length > mChartItems[i].icon_index){

					// icon的位置
					float mid_ang = mChartItems[i].beginAngle + mChartItems[i].angle / 2;
					mid_ang = mid_ang + getRotateWhereAngle();
					float bit_radius = (float) (radius_i + (radius - radius_i) / 2);
					float bit_x = (float) ((float) center_x - bit_radius
							* Math.sin(Math.toRadians(mid_ang)))
							- bitmaps[mChartItems[i].icon_index].getWidth() / 2f
							+ where_separateDistence_x;
					float bit_y = (float) ((float) center_y + bit_radius
							* Math.cos(Math.toRadians(mid_ang)))
							- bitmaps[mChartItems[i].icon_index].getHeight() / 2f
							+ where_separateDistence_y;

					Paint paintbitmap = new Paint();
					Matrix matrix = new Matrix();
					// Turns the icon by -lastAng about its own centre; this is 0 once a turn has
					// been added into beginAngle.
					matrix.postRotate(-lastAng, bitmaps[mChartItems[i].icon_index].getWidth() / 2f,
							bitmaps[mChartItems[i].icon_index].getHeight() / 2f);
					matrix.postTranslate(bit_x, bit_y);
					canvas.drawBitmap(bitmaps[mChartItems[i].icon_index], matrix, paintbitmap);
				}

			} else {
				oval = new RectF(left, top, right, bottom);
				paint.setColor(Color.parseColor(mChartItems[i].colors));
				canvas.drawArc(oval, mChartItems[i].beginAngle,
						mChartItems[i].angle, true, paint);

				if (bitmaps.length > mChartItems[i].icon_index){

					float mid_ang = mChartItems[i].beginAngle + mChartItems[i].angle / 2;
					mid_ang = mid_ang + getRotateWhereAngle();
					float bit_radius = (float) (radius_i + (radius - radius_i) / 2);
					float bit_x = (float) ((float) center_x - bit_radius
							* Math.sin(Math.toRadians(mid_ang)))
							- bitmaps[mChartItems[i].icon_index].getWidth() / 2f;
					float bit_y = (float) ((float) center_y + bit_radius
							* Math.cos(Math.toRadians(mid_ang)))
							- bitmaps[mChartItems[i].icon_index].getHeight() / 2f;

					Paint paintbitmap = new Paint();
					Matrix matrix = new Matrix();
					matrix.postRotate(-lastAng, bitmaps[mChartItems[i].icon_index].getWidth() / 2f,
							bitmaps[mChartItems[i].icon_index].getHeight() / 2f);
					matrix.postTranslate(bit_x, bit_y);
					canvas.drawBitmap(bitmaps[mChartItems[i].icon_index], matrix, paintbitmap);

				}
			}

		}
		
		canvas.restore();

	}

	private void drawText(Canvas canvas, CharSequence content, float size,
			int color, float center_x, float center_y, float height_diff,
			int width) {
		canvas.save();
		TextPaint text_paint = new TextPaint();
		text_paint.setColor(color);
		text_paint.setTextSize(size);
		text_paint.setAntiAlias(true);
		// The text is laid out centred within width, so the translate below only has to place the
		// layout's top-left corner.
		StaticLayout sl = new StaticLayout(content, text_paint, width /* 宽度 */,
				Layout.Alignment.ALIGN_CENTER /* 布局对齐方式 */,
				1.0F /* 间距倍数 */, 0.0F /* 间距增加 */,
				true /* 是否保留额外的文字高度 */);
		// Moves the layout so that its vertical middle sits at center_y + height_diff.
		canvas.translate(center_x - width / 2, center_y + height_diff
				- sl.getHeight() / 2);
		sl.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored during the sweep, during a turn, and when there are fewer than two
		// slices.
		if (!isFrist && !isRotating && mChartItems != null && mChartItems.length > 1){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				float x = event.getX();
				float y = event.getY();
				// The outer-circle test measures from (radius, radius), the same point later
				// passed to getTouchedPointAngle as the centre.
				float d_inner = (x - radius) * (x - radius) + (y - radius)
						* (y - radius) - radius * radius;
				if (d_inner  <= 0) {

					// This hole test measures from the view centre; touches inside the hole select
					// nothing.
					d_inner = (getWidth() / 2 - x) * (getWidth() / 2 - x)
							+ (getHeight() / 2 - y) * (getHeight() / 2 - y)
							- radius_i * radius_i;
					if (d_inner  <= 0)
						return super.onTouchEvent(event);

					float ang = getTouchedPointAngle(radius, radius, x, y);
					position = getShowItem(ang);
					// Tapping the slice that is already selected neither turns the chart nor
					// notifies the listener.
					if (position != itemPostion){
						setShowItem(position, isAnimEnabled(), true);
					}

				}

			}
			
		}
		return super.onTouchEvent(event);
	}

	/** 根据触点的坐标得到触点处的角度 */
	private float getTouchedPointAngle(float centerX, float centerY, float x,
			float y) {

		float difX = x - centerX;
		// The y difference is negated so that up is positive, as in the usual maths convention.
		float difY = -(y - centerY);
		double dif = Math.sqrt(difX * difX + difY * difY);
		double sinAng = difY / dif;
		double ang = 0;
		// asin covers only -90 to 90 degrees, so the quadrant picks a branch: right-and-above
		// keeps it, right-and-below adds 2π, and left gives π minus it.
		if (difX > 0 && difY > 0)
			ang = Math.asin(sinAng);
		else if (difX > 0)
			ang = Math.PI * 2 + Math.asin(sinAng);
		else
			ang = Math.PI - Math.asin(sinAng);

		ang = ang * 180 / Math.PI;

		// 将手势滑到角度从0~360变为360~0的变化
		ang = 360 - ang % 360;
		return (float) ang;
	}

	/**根据当前角度得到item的序号**/
	private int getShowItem(float ang) {

		for (int i = 0; i < mChartItems.length; i++) {
			float startAng = mChartItems[i].beginAngle;
			// A slice that runs past 360 is tested as two ranges, [start, 360) and [0, end - 360).
			float endAng = startAng + 360 * mChartItems[i].rate;
			if (endAng > 360) {
				if (ang >= startAng && ang < 360) {
					return i;
				} else if (ang >= 0 && ang < endAng - 360) {
					return i;
				}
			} else {
				if (ang >= startAng && ang < endAng) {
					return i;
				}
			}
		}
		// An angle that no range contains falls back to item 0.
		return 0;
	}

	/** 设置当前位置的item关联事件 */
	public void setShowItem(int show_item, boolean is_move, boolean is_touch) {

		// With clicks disabled, nothing changes, not even the selection or the listener call.
		if (!isClick)
			return;
		if (mChartItems == null || show_item >= mChartItems.length
				|| show_item < 0)
			return;
		// 在初始化中设置显示在前面的条目
		// 也就是让某项的中央旋转到最底部
		itemPostion = show_item;
		// is_touch lets callers select a slice without a listener callback.
		if(is_touch && listener != null){
			listener.onClickItem(mChartItems[show_item].chart_type, numbers);
		}

		if (rotateWhere == NO_ROTATE)// 如果不可以伸缩
			return;
		lastAng = getLastRotateAngle(show_item);
		if (is_move) {
			rotateAng = 0;
			isRotating = true;
			// The angle is scaled by 10000 because Scroller works in ints; 12.3456 degrees becomes
			// 123456, and computeScroll divides it back.
			mScroller.startScroll(0, 0, (int) (lastAng * 10000), 0, 1500);
		} else {
			rotateAng = 0;
			resetBeginAngle(lastAng);
			lastAng = 0;
		}

		postInvalidate();

	}

	/** 是否显示动画 */
	public void setAnimEnabled(boolean enabled) {
		isAnimEnabled = enabled;
		invalidate();
	}

	public boolean isAnimEnabled() {
		return isAnimEnabled;
	}

	/** 获得item还需要旋转的角度 */
	private float getLastRotateAngle(int show_item) {
		// 待绘制的区域起始角度
		float startAng = mChartItems[show_item].beginAngle;
		// The slice's middle plus the side offset, kept in [0, 360), is the angle still to remove;
		// the shorter way round is returned. With TO_BOTTOM, a middle of 30 gives 300 and returns
		// 60, and 30 + 60 = 90 points down.
		float midAng = startAng + mChartItems[show_item].angle / 2;
		float ang = midAng + getRotateWhereAngle();
		if (ang >= 360) {
			ang -= 360;
		}
		if (ang <= 180) {
			return -ang;
		} else {
			return 360 - ang;
		}

	}

	/**获得旋转的地点角度**/
	private float getRotateWhereAngle() {
		// Each offset is 360 minus the target drawArc angle: right 0, bottom 90, left 180, top
		// 270.
		float ang = 0;
		switch (rotateWhere) {
		case TO_RIGHT:
			//旋转到0点方向
			break;
		case TO_BOTTOM:
			ang = 270;
			break;
		case TO_LEFT:
			ang = 180;
			break;
		case TO_TOP:
			ang = 90;
			break;

		}
		return ang;
	}

	/** 重新设置各个条目的起始角度 */
	private void resetBeginAngle(float angle) {

		// Each begin angle is wrapped once, so an input in [0, 360] shifted by at most ±360 stays
		// in [0, 360].
		float new_angle = 0;
		for (int i = 0; i < mChartItems.length; i++) {
			new_angle = mChartItems[i].beginAngle;
			new_angle += angle;
			if (new_angle < 0) {
				mChartItems[i].beginAngle = new_angle + 360;
			} else if (new_angle > 360) {
				mChartItems[i].beginAngle = new_angle - 360;
			} else
				mChartItems[i].beginAngle = new_angle;
		}

	}

	/** 设置圆半径,内圆半径 **/
	public void setRaduis(int raduis) {
		if (raduis < 0) {
			this.radius = 100;
		} else {
			this.radius = raduis;
		}
		// The hole is 4/7 of the radius; for example, a radius of 70 gives 40.
		radius_i = radius * 4 / 7;
		invalidate();
	}

	public void setOnPieClickListener(OnPieClickListener b) {
		listener = b;
	}

	/** 重新设置总和 */
	private void reSetTotal() {
		if (mChartItems == null || mChartItems.length <= 0){
			total = 0;
			return;
		}
		float temp = 0;
		// total includes type-4 items, although numbers leaves them out.
		for (ChartItem item : mChartItems) {
			temp += item.size;
		}
		total = temp;
	}

	/** 获得总和 */
	public float getTotal() {
		return total;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void setTitleText(String title_text) {
		this.title_text = title_text;
	}

	public boolean onSetItemsSizes(ArrayList<ChartInfo> mList) {
		mChartItems = new ChartItem[mList.size()];
		int num = 0;

		for (int i = 0; i < mChartItems.length; i++) {
			ChartInfo info = mList.get(i);
			mChartItems[i] = new ChartItem();
			mChartItems[i].size = info.size;
			mChartItems[i].colors = info.colors;
			mChartItems[i].chart_type = info.chart_type;
			mChartItems[i].icon_index = info.icon_index;
			// 类型4的条目不计入内部数字
			if (info.chart_type != 4){
				// Type-4 sizes are left out of the centre count.
				num = num + info.size;
			}
		}
		reSetTotal();
		numbers = num;
		refreshItemsAngs();
		onStartAnimate();
		// Returns false when every counted size is 0 or the list is empty.
		return num > 0;
	}

	/**初始化起始动画**/
	public void onStartAnimate(){
		isFrist = true;
		fristAng = 0;
		position = 0;
		// Sweeps 360 units in 1500 ms; computeScroll uses the current x directly as the sweep
		// angle.
		mScroller2.startScroll(0, 0, 360, 0, 1500);
		invalidate();
	}


	private void refreshItemsAngs() {

		if (mChartItems == null || mChartItems.length <= 0)
			return;
		float startAng = 0;
		// 每个条目至少占6%，其余按大小分配
		float separate = 1.0f - mChartItems.length * 0.06f;

		for (int i = 0; i < mChartItems.length; i++) {
			mChartItems[i].rate = (mChartItems[i].size / getTotal()) * separate + 0.06f;
		}

		for (int i = 0; i < mChartItems.length; i++) {
			if (i == 1) {
				startAng = mChartItems[i - 1].rate * 360;
			} else if (i > 1) {
				startAng = startAng + mChartItems[i - 1].rate * 360;
			}
			mChartItems[i].beginAngle = startAng;
			mChartItems[i].angle = mChartItems[i].rate * 360;

		}

	}

	/**
	 * caseid receives the slice's chart_type and num receives the centre count.
	 */
	public interface OnPieClickListener {
		void onClickItem(int caseid, int num);
	}

}
