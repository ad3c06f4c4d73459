/*
 * Draws a line chart of one or more series over a shared set of x labels, with six striped y
 * bands. initData stores the labels and series, derives the y label values from the largest value,
 * and computes the layout sizes. onMeasure recomputes those sizes once labels exist. onDraw uses
 * the shared fields space, perWidth, perHeight and perValueOFh to draw the bands and y labels,
 * then the x ticks and labels with the series lines, then the axes, and finally the dots on top.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CustomChartView2 extends View
{

    public interface ChartPointCallBack
    {
        public void pointLimit(int xPosition, int index, int state);
    }

    private String[] xText;
    private float textSize;

    private float perWidth;
    private float perHeight;
    private float perValueOFh;

    private int viewWidth;
    private float viewHeight;

    private ChartData[] chartData;

    private int space;

    /**
     * This is the number of y bands and labels; yText holds the value at the top of each band.
     */
    private final int yNum = 6;
    private final long[] yText = new long[yNum];
    private final int line_color = 0xffcccccc;
    private final int mark_color = 0xff5cafef;
    private final int txt_color = 0xff787878;

    private Paint textPaint;
    private Paint paint;

    private Rect bounds = new Rect();

    public CustomChartView2(Context context) {
        this(context, null);
    }

    public CustomChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size follows scaledDensity, so the labels scale with the user's font setting.
        textSize = getResources().getDisplayMetrics().scaledDensity * 7 + 0.5f;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(txt_color);
        textPaint.setTextSize(textSize);
    }

    public void initData(String[] xValue, ChartData... chartDatas) {

        this.chartData = chartDatas;
        this.xText = xValue;

        long maxValue = 0;
        // With no series, or only empty series, maxValue stays 0.
        for (int i = 0; i < chartDatas.length; i++) {
            for (int j = 0; j < chartDatas[i].getxValues().length; j++) {
                maxValue = Math.max(maxValue, chartDatas[i].getxValue(j));
            }
        }

        // The step is maxValue / 6 + 1 using integer division, so the top label always exceeds the
        // largest value and the step is never zero. For example, a max of 100 gives a step of 17
        // and labels from 17 to 102; a max of 0 gives labels from 1 to 6.
        long yValue = maxValue / (yNum) + 1;
        for (int i = 0; i < yNum; i++) {
            yText[i] = (i + 1) * yValue;
        }

        getInitValue();
        invalidate();
    }

    private void getInitValue() {
        String text = yText[yText.length - 1] + "";
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // The left margin is the width of the widest (top) y label plus 15 px; the y labels are
        // right-aligned inside it.
        space = bounds.right - bounds.left + 15;

        perHeight = (viewHeight - 2 * textSize) / yNum;
        // Point i sits at (i + 1) * perWidth + space, so the slots begin one step right of the y
        // axis.
        perWidth = (viewWidth - space - 1.5f * textSize) / xText.length;
        // This is pixels per value unit, namely one band height divided by one step. For example,
        // a perHeight of 50 with a top label of 102 (step 17) gives about 2.94 px per unit.
        perValueOFh = (perHeight * 1.0F) / (1.0F * yText[yText.length - 1] / yNum);
    }

    protected void onMeasure(int paramInt1, int paramInt2)
    {
        viewWidth = MeasureSpec.getSize(paramInt1);
        // Space below the plot is reserved for the x labels (text size plus 8 px).
        viewHeight = MeasureSpec.getSize(paramInt2) - (textSize + 8);
        // The guard is needed because getInitValue reads xText.length, which is unavailable until
        // initData has run.
        if (xText != null) {
            getInitValue();
        }
        setMeasuredDimension(viewWidth, MeasureSpec.getSize(paramInt2));
    }

    protected void onDraw(Canvas canvas)
    {
        if (xText == null) {
            return;
        }

        for (int i = 0; i < yNum; i++) {
            float y = viewHeight - perHeight * (i + 1);
            // Only even rows are filled, from this gridline up to the next one, which produces
            // alternating stripes.
            if (i % 2 == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffecf6fc);
                canvas.drawRect(space, y, viewWidth, viewHeight - perHeight * (i + 2), paint);
            }

            paint.setColor(mark_color);
            canvas.drawLine(space, y, space + 8, y, paint);

            String text = yText[i] + "";
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int w = bounds.right - bounds.left;

            // The label is right-aligned 5 px left of the axis and vertically centred on its
            // gridline.
            canvas.drawText(text, space - w - 5,
                    y + (bounds.bottom - bounds.top) / 2, textPaint);
        }

        float x = 0, y = 0;
        float prevX = 0;
        // prevY keeps each series' previous point so that consecutive points can be joined.
        float[] prevY = new float[chartData.length];

        for (int i = 0; i < xText.length; i++) {

            x = (i + 1) * perWidth + space;

            paint.setColor(mark_color);
            canvas.drawLine(x, viewHeight, x, viewHeight - 8, paint);

            // with many points only every third label and the last one are drawn
            if (xText.length <= 12 || (i + 1) % 3 == 0 && i + 3 <= xText.length
                    || i == xText.length - 1) {

                String text = xText[i];
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int w = bounds.right - bounds.left;
                canvas.drawText(text, x - w / 2, viewHeight
                        + (bounds.bottom - bounds.top) + 5, textPaint);
            }

            for (int j = 0; j < chartData.length; j++) {

                // getxValue returns 0 past the end of a series, so a series shorter than xText
                // drops to the baseline.
                y = viewHeight - perValueOFh * chartData[j].getxValue(i);

                // The first point has no predecessor, so no line is drawn to it.
                if (i > 0) {

                    paint.setColor(chartData[j].getLineColor());
                    canvas.drawLine(prevX, prevY[j], x, y, paint);
                }
                prevY[j] = y;
            }

            prevX = x;
        }

        paint.setColor(line_color);
        canvas.drawLine(space, viewHeight, viewWidth, viewHeight, paint);
        canvas.drawLine(space, 0, space, viewHeight, paint);

        // The dots are drawn in a second pass so they sit over every line, including lines of
        // later series.
        for (int i = 0; i < xText.length; i++) {

            x = (i + 1) * perWidth + space;

            for (int j = 0; j < chartData.length; j++) {

                y = viewHeight - perValueOFh * chartData[j].getxValue(i);
                int dotClor = chartData[j].getDotColor();
                drawCircleOfComplete(canvas, dotClor, x, y);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Draws a white-filled circle with a 4 px radius, then a ring of the series colour on top.
     */
    private void drawCircleOfComplete(Canvas canvas, int color, float x, float y) {

        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, 4, paint);

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, 4, paint);
    }

}
