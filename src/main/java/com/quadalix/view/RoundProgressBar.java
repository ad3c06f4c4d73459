/*
 * Draws a circular progress view: a base circle, an optional label and percentage text, and an arc
 * whose sweep is proportional to progress over max. The constructor reads all settings from XML
 * attributes. setProgress and setMax are synchronized and call postInvalidate, so they can be
 * called from a worker thread; the other setters only store a value, which shows at the next
 * redraw. progressRound is progress capped at max and drives the arc, while percentMustLessThan100
 * picks whether the text uses the capped or the raw value. In STROKE style the ring and the text
 * are drawn, and in FILL style a filled wedge with no text.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.quadalix.service.R;

/**
 * 仿iphone带进度的进度条，线程安全的View，可直接在线程中更新进度
 * 
 */
public class RoundProgressBar extends View
{

	/**
	 * 画笔对象
	 */
	private Paint paint = new Paint();
	/**
	 * A separate paint for text, so text settings don't change the ring's stroke and style.
	 */
	private Paint textPaint;

	/**
	 * 圆环的颜色
	 */
	private int roundColor;

	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 圆环的起始角度
	 */
	private int startAngle;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 当前进度
	 */
	private int progress;
	
	/**
	 * progress capped at max; used for the arc and for the capped percentage.
	 */
	private int progressRound;
	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	/**
	 * Values of style: STROKE draws a ring with text, FILL draws a wedge without text.
	 */
	public static final int STROKE = 0,FILL = 1;

	/**
	 * 进度百分比不能大于100(未达到百分之百时的百分比)
	 */
	private boolean percentMustLessThan100 = true;
	//上方标签文字
	private float lebelTextSize;
	private int lebelTextColor;
	private boolean lebelIsDisplayable;
	private String lebelText;
	
	public RoundProgressBar(Context context)
	{
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray
				.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.YELLOW);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
				Color.BLACK);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize,
				20);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress,
				0);
		// Applies the same cap to the XML progress as setProgress does.
		progressRound = progress;
		if(progress > max) 
			progressRound = max;
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		startAngle = mTypedArray.getInt(R.styleable.RoundProgressBar_startAngle,
				0);
		lebelText = mTypedArray.getString(R.styleable.RoundProgressBar_lebelText);
		lebelTextSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_lebelTextSize,
				20);
		lebelTextColor = mTypedArray.getColor(R.styleable.RoundProgressBar_lebelTextColor,
				Color.BLACK);
		lebelIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_lebelIsDisplayable, false);
		percentMustLessThan100 = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_percentMustLessThan100, true);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The circle is centred at (width/2, width/2), so the view's height is not used.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Subtracting half the stroke keeps the ring inside the view; for example, width 200 and
		// roundWidth 10 give centre 100 and radius 95.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		
		//绘制圆环
		if(style == STROKE)
			paint.setStyle(Paint.Style.STROKE);
		else
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		/**
		 * 画进度百分比
		 */

		//设置字体
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		//绘制上方标签
		float addHeightForPercent = 0.0f;
		// The label is drawn only in STROKE style with non-blank text, and it pushes the
		// percentage down by a third of textSize.
		if(lebelIsDisplayable && lebelText != null && lebelText.trim().length() > 0 && style == STROKE) {
			textPaint.setColor(lebelTextColor);
			textPaint.setTextSize(lebelTextSize);
	
			float textWidth = textPaint.measureText(lebelText);
			canvas.drawText(lebelText, centre - textWidth / 2, centre - lebelTextSize/2, textPaint); // 画出标签
			
			addHeightForPercent = textSize/3.0f;
		}
		
		//绘制百分比
		
		int percent = 0;
		// Example with progress 150 and max 100: the capped mode shows 100%, the raw mode 150%.
		// With max 0, the percentage is 100 when progress is positive, otherwise 0.
		if(max > 0) {
			if(percentMustLessThan100)
				percent = (int) (((float)progressRound / (float)max) * 100); // 中间的进度百分比
			else
				percent = (int) (((float)progress / (float)max) * 100); // 中间的进度百分比
		}else {
			if(progress > 0) {
				percent = 100;
			}
		}
		
		if(percent >= 0) {
			// Tiny progress that truncates to 0 still shows 1%; for example, progress 1 with max
			// 1000 gives 0.1, which becomes 0 and then 1.
			if(percent == 0 && progress > 0) {
				percent = 1;
			}
		} else {
			percent = 0;
		}
		
		if (textIsDisplayable && percent >= 0 && style == STROKE)
		{
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
	
			// Values above 999, possible only in raw mode, are shown as "999+%".
			String percentStr = (percent > 999 ? "999+" : percent) + "%";
			float textWidth = textPaint.measureText(percentStr);
			canvas.drawText(percentStr, centre - textWidth / 2, centre + textSize/2 + addHeightForPercent, textPaint); // 画出进度百分比
		}
		
		/**
		 * 画出进度条
		 */
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius); // 用于定义的圆弧的形状和大小的界限
		
		// Degrees of arc; for example, progressRound 25 with max 100 gives 90. With max 0, the arc
		// is a full circle when progress is positive, otherwise empty.
		float sweep = 360.0f;
		if(max > 0) {
			sweep = progressRound * 360.0f / max;
		}else {
			if(progress <= 0)
				sweep = 0.0f;
		}
		
		if(style == STROKE)
		{
			canvas.drawArc(oval, startAngle, sweep, false, paint); // 根据进度画圆环
		}
		else if(style == FILL)
		{
			// In FILL style the wedge is drawn to the centre, and nothing is drawn at zero
			// progress.
			if(progressRound != 0)
				canvas.drawArc(oval, startAngle, sweep, true, paint); // 根据进度画圆弧
		}
	}

	public synchronized int getMax()
	{
		return max;
	}

	/**
	 * 设置进度的最大值
	 * @param max
	 */
	public synchronized void setMax(int max)
	{
		// A zero or negative max is stored as 0, which onDraw treats as all-or-nothing.
		if (max > 0)
		{
			this.max = max;
		} else this.max = 0;
		postInvalidate();
	}

	public synchronized int getProgress()
	{
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress)
	{
		// Negative or zero progress is stored as 0. Positive progress is kept raw, with
		// progressRound capped at the current max.
		if (progress > 0)
		{
			this.progress = progress;
			progressRound = progress;
			if(progress > max)
				progressRound = max;
		} else {
			this.progressRound = 0;
			this.progress = 0;
		}
		postInvalidate();
		
	}

	public float getRoundWidth()
	{
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth)
	{
		this.roundWidth = roundWidth;
	}

	public int getCricleColor()
	{
		return roundColor;
	}

	public void setCricleColor(int cricleColor)
	{
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor()
	{
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor)
	{
		this.roundProgressColor = cricleProgressColor;
	}
	
	public int getProgressStartAngle()
	{
		return startAngle;
	}

	public void setProgressStartAngle(int startAngle)
	{
		this.startAngle = startAngle;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}
	
	public boolean isTextIsDisplayable()
	{
		return textIsDisplayable;
	}

	public void setTextIsDisplayable(boolean textIsDisplayable)
	{
		this.textIsDisplayable = textIsDisplayable;
	}

	public boolean isPercentMustLessThan100() {
		return percentMustLessThan100;
	}

	public void setPercentMustLessThan100(boolean percentMustLessThan100) {
		this.percentMustLessThan100 = percentMustLessThan100;
	}
}
