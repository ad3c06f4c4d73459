/*
 * Draws a line chart for one or more series at a fixed size. The chart has a solid baseline with
 * tick marks and x labels along the bottom, and dashed horizontal gridlines with three y labels.
 * Each visible series is rendered into its own offscreen bitmap, then copied onto the view,
 * cropped at that series' reveal position. onSetTrend sets the labels and series, rounds the y
 * ceiling up, and starts a Scroller for each series flagged for animation. computeScroll then
 * moves each reveal position forward and keeps redrawing until no Scroller is running, so the
 * lines grow from left to right.
 */
package com.quadalix.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.quadalix.service.R;

public class TrendView extends View {

    /**
     * width is the full display width, and margin is the inset used on both the left and right of
     * the plot area.
     */
    private final int width, height, margin;
    /**
     * yNum is how many dashed gridlines are drawn from the top, scale_y is the tick length, and
     * scale_y_height is the height of one row.
     */
    private final int scale_y_height, scale_y, yNum = 5;
    /**
     * Number of x intervals; onSetTrend replaces it with the label count.
     */
    private int xNum = 7;
    private final int text_x_size, text_y_size;
    private final int mark_color = 0xff8ecefc;
    private final int mark_y_color = 0xffeeeeee;
    private final int text_y_color = 0xff999999;
    private final int text_x_color = 0xff7f7f7f;

    private String[] xText;

    private Rect bounds = new Rect();

    /**
     * The value that maps to the top of the plot area; the y labels show 0, half of it, and the
     * value itself.
     */
    private int y_max;

    /**
     * Stays true while any series Scroller may still be running; computeScroll clears it once all
     * have finished.
     */
    private boolean isAnimation;

    private Bitmap mAllBitmap, mCompBitmap;

    private TrendChartItem[] items;

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        width = context.getResources().getDisplayMetrics().widthPixels;
        scale_y_height = context.getResources().getDimensionPixelOffset(R.dimen.scale_y_height);
        // Six rows: five above the baseline form the plot area, and one below holds the x labels.
        height = scale_y_height * 6;
        margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_left);
        scale_y = context.getResources().getDimensionPixelOffset(R.dimen.scale_y);
        text_x_size = context.getResources().getDimensionPixelOffset(R.dimen.text_x_size);
        text_y_size = context.getResources().getDimensionPixelOffset(R.dimen.text_y_size);
        xText = new String[]{"1", "2", "3", "4", "5", "6", "7"};
        y_max = 50;
        items = new TrendChartItem[0];

        mAllBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trend_all_icon);
        mCompBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trend_comp_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always screen-wide and six rows tall.
        setMeasuredDimension(width, height);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // When idle, this returns early so frames are not forced and reveal positions are left as
        // they are.
        if (!isAnimation) {
            return;
        }

        boolean animation = false;

        for (int i = 0; i < items.length; i++) {
            Scroller scroller = items[i].getScroller();

            // A series with no Scroller, or whose scroll has finished, is fully revealed by
            // setting its position to width.
            if (scroller != null && scroller.computeScrollOffset()) {
                items[i].setIndex_x(items[i].getScroller().getCurrX());
                animation = true;
            } else {
                items[i].setIndex_x(width);
            }
        }
        isAnimation = animation;
        // The redraw calls computeScroll again, which repeats every frame until isAnimation turns
        // false.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawX(canvas);
        onDrawY(canvas);

        Paint paint = new Paint();

        for (int i = 0; i < items.length; i++) {
            if (items[i].isHide()) {
                continue;
            }
            Bitmap bitmap = onDrawValue(items[i]);
            // Source and destination rects both end at getIndex_x, so the series bitmap is cropped
            // rather than stretched.
            canvas.drawBitmap(bitmap, new Rect(0, 0, items[i].getIndex_x(), bitmap.getHeight()), new RectF(0, 0, items[i].getIndex_x(), bitmap.getHeight()), paint);
        }
    }

    /*绘制X轴*/
    private void onDrawX(Canvas canvas) {
        // Plot width between the two margins; this local shadows the field.
        int width = this.width - margin * 2;
        int Y_value = height - scale_y_height;

        // Integer division, so with a plot width of 1000 and 7 intervals each step is 142, and the
        // last tick lands 6 px short of the baseline's end.
        int width1 = width / xNum;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mark_color);

        canvas.drawLine(margin, Y_value, this.width - margin, Y_value, paint);

        // xNum + 1 ticks mark both ends of every interval.
        for (int i = 0; i < xNum + 1; i++) {
            float X_value = margin + i * width1;
            canvas.drawLine(X_value, Y_value, X_value, Y_value - scale_y, paint);
        }


        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(text_x_color);
        paint2.setTextSize(text_x_size);

        int width_1 = width / xText.length;
        int height_1 = scale_y_height / 2;
        Y_value = height - height_1;

        for (int i = 0; i < xText.length; i++) {
            // With seven labels, every label is drawn centred in its slot. Otherwise only indices
            // 0, 7, 14, 21 and so on are drawn, plus index 27 when there are exactly 28 labels.
            if (xText.length == 7) {
                float X_value = margin + i * width_1;

                paint2.getTextBounds(xText[i], 0, xText[i].length(), bounds);
                int h13 = bounds.bottom - bounds.top;
                int w13 = bounds.right - bounds.left;

                // Horizontally centred as slot start plus half the slot minus half the text width;
                // the baseline is pushed down by half the text height to centre it vertically in
                // the bottom row.
                canvas.drawText(xText[i], X_value + width_1 / 2 - w13 / 2, Y_value + h13 / 2, paint2);

            } else if ((i % 7 == 0) || (xText.length == 28 && i == 27)) {
                float X_value = margin + i * width_1;

                paint2.getTextBounds(xText[i], 0, xText[i].length(), bounds);
                int h13 = bounds.bottom - bounds.top;
                int w13 = bounds.right - bounds.left;

                canvas.drawText(xText[i], X_value + width_1 / 2 - w13 / 2, Y_value + h13 / 2, paint2);
            }
        }
    }

    /*绘制Y*/
    private void onDrawY(Canvas canvas) {
        Paint paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);//画笔样式
        paint.setStrokeWidth(2);
        paint.setColor(mark_y_color);
        paint.setAntiAlias(true);//打开抗锯齿
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));//设置虚线的间隔和点的长短
        Path path = new Path();

        // Dashed lines sit at the tops of rows 0 to 4; the baseline at row 5 is drawn solid by
        // onDrawX.
        for (int i = 0; i < yNum; i++) {
            path.moveTo(margin, i * scale_y_height);
            path.lineTo(width - margin, i * scale_y_height);
            canvas.drawPath(path, paint);
        }

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(text_y_color);
        paint2.setTextSize(text_y_size);

        int y = height - scale_y_height, x0, w0, h, w, h1, w1;
        String data0 = "0";
        paint2.getTextBounds(data0, 0, 1, bounds);
        w0 = bounds.right - bounds.left;
        x0 = margin - w0;
        // x0 / 2 equals (margin - w0) / 2, which centres "0" in the left margin, sitting on the
        // baseline.
        canvas.drawText(data0, x0 / 2, y, paint2);

        String data = "" + (y_max / 2);
        paint2.getTextBounds(data, 0, data.length(), bounds);
        h = bounds.bottom - bounds.top;
        w = bounds.right - bounds.left;
        // The half-value label is centred on y / 2, halfway between the top and the baseline.
        canvas.drawText(data, (margin - w) / 2, y / 2 + h / 2, paint2);

        String data1 = "" + (y_max);
        paint2.getTextBounds(data1, 0, data1.length(), bounds);
        h1 = bounds.bottom - bounds.top;
        w1 = bounds.right - bounds.left;
        // Using the text height as the baseline puts the top of the maximum label at the top of
        // the view.
        canvas.drawText(data1, (margin - w1) / 2, h1, paint2);
    }

    private Bitmap onDrawValue(TrendChartItem item) {
        // A new full-size bitmap is created for each series on every draw.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int width = this.width - margin * 2;
        int baseHeight = height - scale_y_height;

        // Slot width; points sit at slot centres, starting at margin + offset / 2.
        int offset = width / xText.length;

        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.getColor());

        float X_value = margin + offset / 2;

        if (item.getValues().length > 0) {
            float value = item.getValues()[0];
            // Maps a value to pixels: with baseHeight 500 and y_max 50, a value of 20 gives 500 -
            // 20 * 500 / 50 = 300. Zero lands on the baseline and y_max at the top.
            float Y_value = baseHeight - value * baseHeight / y_max;
            float X_value0, Y_value0;

            for (int i = 0; i < item.getValues().length; i++) {
                // Each pass draws a segment from the current point to the next one; on the last
                // pass the target is the point itself.
                if (i + 1 < item.getValues().length) {
                    value = item.getValues()[i + 1];
                    Y_value0 = baseHeight - value * baseHeight / y_max;
                    X_value0 = X_value + offset;
                } else {
                    Y_value0 = Y_value;
                    X_value0 = X_value;
                }

                canvas.drawLine(X_value, Y_value, X_value0, Y_value0, paint);
                // Only a single-point series gets an icon, centred on its point and chosen by
                // exact colour match; any other colour gets no icon.
                if (item.getValues().length == 1) {
                    if (item.getColor() == 0xffff9600) {
                        int w = mAllBitmap.getWidth();
                        int h = mAllBitmap.getHeight();
                        canvas.drawBitmap(mAllBitmap, X_value0 - w / 2, Y_value0 - h / 2, paint);
                    } else if (item.getColor() == 0xff86a5e5) {
                        int w = mCompBitmap.getWidth();
                        int h = mCompBitmap.getHeight();
                        canvas.drawBitmap(mCompBitmap, X_value0 - w / 2, Y_value0 - h / 2, paint);
                    }
                }

                Y_value = Y_value0;
                X_value = X_value0;

            }
        }
        return bitmap;
    }

    public void onSetTrend(String[] xText, TrendChartItem... items) {
        int data = 0;
        for (int i = 0; i < items.length; i++) {
            for (int j = 0; j < items[i].getValues().length; j++) {
                // The cast drops the fraction, so a maximum of 37.9 counts as 37.
                data = (int) Math.max(data, items[i].getValues()[j]);
            }

            if (items[i].isAnimation()) {
                items[i].setIndex_x(0);
                if (items[i].getScroller() == null) {
                    Scroller scroller = new Scroller(getContext());
                    // Scrolls x from 0 to width over 60 ms when there is one label, otherwise over
                    // 6000 ms.
                    scroller.startScroll(0, 0, width, 0, xText.length == 1 ? 60 : 6000);
                    items[i].setScroller(scroller);
                } else {
                    items[i].getScroller().startScroll(0, 0, width, 0, xText.length == 1 ? 60 : 6000);
                }
                // Clearing the flag means that passing the same item again later shows it fully
                // instead of replaying the animation.
                items[i].setAnimation(false);
                isAnimation = true;
            } else {
                items[i].setIndex_x(width);
            }
        }

        y_max = (data / 10 + 1) * 10;

        // The number of x intervals follows the number of labels, so tick spacing and label slots
        // match.
        xNum = xText.length;
        this.xText = xText;
        this.items = items;

        invalidate();
    }
}
