/*
 * Composites a watermark onto a photo decoded from a file path: a bottom gradient band, wrapped
 * address lines with an icon, the name with an icon above them, and date and time aligned to the
 * right. All composing happens at the photo's own resolution, with each size and offset given in
 * view pixels divided by the fit scale, so the marks keep a constant size once the result is
 * scaled down to fit and centred in the view. onDraw builds the cached composite lazily once the
 * view has a size, while onSetData and the public onSetAddr recycle it and post a redraw so it is
 * rebuilt. onGetMarkBitmap produces a fresh full-resolution composite using the view size from the
 * last draw.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quadalix.service.R;

import java.util.ArrayList;

public class WatermarkView extends View{

	/**
	 * bitmap is the decoded photo, mBitmap the full-resolution composite, and show_bit the scaled
	 * copy that is actually drawn.
	 */
	private Bitmap bitmap,mBitmap;
	private String path;

	/**
	 * View size captured at each draw, and also read by onGetMarkBitmap, so that method depends on
	 * a previous draw.
	 */
	private int widthPixels;
	private int heightPixels;

	private Paint mTextPaint;
	private Paint paint;

	/**
	 * Offset that centres show_bit in the view.
	 */
	private int index_x;
	private int index_y;

	private Bitmap show_bit;

	/**
	 * Margins in view pixels, divided by the scale before use in photo pixels.
	 */
	private final int addr_l_x = 20;
	private final int name_l_x = 20;
	private final int date_r_x = 20;
	private final int time_r_x = 20;
	private final int rect_b_x = 120;

	private final int time_size;
	private final int date_size;
	private final int addr_size;
	private final int name_size;
	private final int addr_b_y;
	private final int date_b_y;
	private final int name_b_y;
	private final int time_b_y;

	private final int watermark_line;
	private final int watermark_line2;

	/**
	 * Default values shown until onSetData replaces them.
	 */
	private String addr = "按时大声对我撒大大多萨达";
	private String name = "李明";
	private String date = "8月17日";
	private String time = "08:40";

	public WatermarkView(Context context) {
		super(context);

		// Address and name share the date text size; address and date share one bottom offset, and
		// name and time share the other.
		time_size = getResources().getDimensionPixelSize(R.dimen.watermark_time_size);
		date_size = getResources().getDimensionPixelSize(R.dimen.watermark_date_size);
		addr_size = date_size;
		name_size = addr_size;
		addr_b_y = getResources().getDimensionPixelOffset(R.dimen.watermark_bottom_1);
		date_b_y = addr_b_y;
		name_b_y = getResources().getDimensionPixelOffset(R.dimen.watermark_bottom);
		time_b_y = name_b_y;
		watermark_line = getResources().getDimensionPixelOffset(R.dimen.watermark_line);
		watermark_line2 = getResources().getDimensionPixelOffset(R.dimen.watermark_line2);

		init();
	}

	public WatermarkView(Context context, AttributeSet attrs) {
		super(context, attrs);

		time_size = getResources().getDimensionPixelSize(R.dimen.watermark_time_size);
		date_size = getResources().getDimensionPixelSize(R.dimen.watermark_date_size);
		addr_size = date_size;
		name_size = addr_size;
		addr_b_y = getResources().getDimensionPixelOffset(R.dimen.watermark_bottom_1);
		date_b_y = addr_b_y;
		name_b_y = getResources().getDimensionPixelOffset(R.dimen.watermark_bottom);
		time_b_y = name_b_y;
		watermark_line = getResources().getDimensionPixelOffset(R.dimen.watermark_line);
		watermark_line2 = getResources().getDimensionPixelOffset(R.dimen.watermark_line2);

		init();
	}
	public WatermarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		time_size = getResources().getDimensionPixelSize(R.dimen.watermark_time_size);
		date_size = getResources().getDimensionPixelSize(R.dimen.watermark_date_size);
		addr_size = date_size;
		name_size = addr_size;
		addr_b_y = getResources().getDimensionPixelOffset(R.dimen.watermark_bottom_1);
		date_b_y = addr_b_y;
		name_b_y = getResources().getDimensionPixelOffset(R.dimen.watermark_bottom);
		time_b_y = name_b_y;
		watermark_line = getResources().getDimensionPixelOffset(R.dimen.watermark_line);
		watermark_line2 = getResources().getDimensionPixelOffset(R.dimen.watermark_line2);

		init();
	}

	private void init(){

		paint = new Paint();

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setDither(true);
		mTextPaint.setFilterBitmap(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		heightPixels = this.getHeight();//获取控件高
		widthPixels = this.getWidth();//获取控件宽

		// Rebuilds only once the view has a size and the composite is missing or was recycled by
		// onSetData or onSetAddr, which recycle it without clearing the field.
		if(heightPixels > 0 && widthPixels > 0){
			if(mBitmap == null || mBitmap.isRecycled()){
				OnSetBitmap();
			}
		}

		if(show_bit != null){
			canvas.drawBitmap(show_bit, index_x, index_y, paint);
		}
	}

	private void OnSetBitmap(){
		if(bitmap == null){
			// The source photo is decoded once and kept until onSetData sets a new path.
			bitmap = BitmapFactory.decodeFile(path);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller ratio fits the whole photo in the view; e.g. a 3000x4000 photo in a
		// 1080x1920 view gives 0.36 and 0.48, so 0.36.
		float scaleWidth = (1.0f * widthPixels)/width;
		float scaleHeight = (1.0f * heightPixels)/height;

		float scaled = Math.min(scaleWidth, scaleHeight);

		// An empty or null address shows a placeholder string instead.
		if(TextUtils.isEmpty(addr)){
			mBitmap = onGetBitmap(width,height,scaled,"正在获取位置...");
		}else{
			mBitmap = onGetBitmap(width,height,scaled,addr);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaled, scaled); //长和宽放大缩小的比例

		// Scaling the composite by the fit factor gives 1080x1440 in that example, and the offsets
		// centre it at x 0, y 240.
		show_bit = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);

		index_x = (int) ((widthPixels - width*scaled)/2);
		index_y = (int) ((heightPixels - height*scaled)/2);
	}

	private Bitmap onGetBitmap(int width,int height,float scaled,String address){

		// Draws on a new mutable bitmap the size of the photo, so the photo itself stays unmarked;
		// the band is drawn first so it lies under the text.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawBitmap(this.bitmap, 0, 0, paint);

		onSetRect(canvas,width,height,scaled);// 画矩形

		// The address step returns the baseline of its top line, and the name is placed above it.
		float index_y = onSetAddr(canvas,width,height,scaled,address);	 //设置偏移位置

		onSetName(canvas,width,height,scaled,index_y);	//画文字

		onSetDate(canvas,width,height,scaled);

		onSetTime(canvas,width,height,scaled);

		return	bitmap;
	}


	public void onSetRect(Canvas canvas,int width,int height,float scaled){
		// The band is 120 view pixels tall converted to photo pixels, shaded down to the bottom
		// edge by a vertical gradient between two ARGB colours.
		float top = (height - rect_b_x/scaled);
		float bottom = height;

		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0.0f,top,
				0.0f,bottom,0x00000000,0x80000000, Shader.TileMode.CLAMP));

		canvas.drawRect(0, top,width,bottom, paint);
	}

	private float onSetAddr(Canvas canvas,int width,int height,float scaled,String address){

		// Gap between icon and text: 10 view pixels, in photo units.
		float line = 10/scaled;

		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.mark_addr_icon);
		Matrix matrix = new Matrix();
		matrix.postScale(1/scaled, 1/scaled);
		// Scaling the icon by 1/scaled makes it show at its natural size after the final
		// downscale.
		Bitmap showbit = Bitmap.createBitmap(bit,0, 0, bit.getWidth(), bit.getHeight(), matrix, true);

		float text_size = addr_size/scaled; // 字号

		float l_x = addr_l_x/scaled;
		float l_y = height - addr_b_y/scaled;

		float ic_index_x = l_x;	// 图标左X坐标
		float ic_index_y = text_size/3;	//图标相对文字的Y偏移

		float l_index_x = ic_index_x + showbit.getWidth() + line;
		float l_index_y = l_y - text_size/3;		// 文字Y坐标

		mTextPaint.setTextSize(text_size);
		float date_length = mTextPaint.measureText(date);

		mTextPaint.setTextSize(text_size);
		float text_length = mTextPaint.measureText(address);				// 获取文字长

		// Width left for one address line after the date text and the margins.
		float line_length = width - date_length - date_r_x - l_index_x - addr_l_x * 2; // 设置每行长度

		ArrayList<String> arrayList = new ArrayList<String>();

		// Long addresses split by character count in proportion to width: a 20-character address
		// measuring 1000 px against a 400 px line cuts at index 8, and the remainder is measured
		// again until it fits, that last piece becoming the final line.
		if(text_length > line_length){
			int index = (int) (address.length()*line_length/text_length);
			String add_str = address.substring(0,index);
			String str_2 = address.substring(index, address.length());

			arrayList.add(add_str);

			while(text_length > line_length)
			{
				text_length = mTextPaint.measureText(str_2);
				if(text_length > line_length){
					index = (int) (str_2.length()*line_length/text_length);
					add_str = str_2.substring(0,index);
					str_2 = str_2.substring(index, str_2.length());
					arrayList.add(add_str);
				}else{
					arrayList.add(str_2);
				}
			}
		}else{
			arrayList.add(address);
		}

		Rect rect = new Rect();

		// Lines are drawn from the last one upward, so the first line ends on top and the last
		// sits on the bottom baseline.
		for(int i = arrayList.size() - 1; i >= 0; i--){
			String str = arrayList.get(i);
			mTextPaint.getTextBounds(str, 0, str.length(), rect); // 测量文字的框
			canvas.drawText(str, l_index_x, l_index_y, mTextPaint);// 绘制文字
			l_index_y -= text_size + watermark_line;
		}

		// Undoes the final step so l_index_y is the top line's baseline, which the icon is placed
		// against.
		l_index_y += text_size + watermark_line;
		ic_index_y += l_index_y;

		canvas.drawBitmap(showbit, ic_index_x, ic_index_y - showbit.getHeight()*7/6, paint);

		return l_index_y;
	}

	private void onSetName(Canvas canvas,int width,int height,float scaled,float index_y){
		float line = 10/scaled;

		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.mark_name_icon);
		Matrix matrix = new Matrix();
		matrix.postScale(1/scaled, 1/scaled);
		Bitmap showbit = Bitmap.createBitmap(bit,0, 0, bit.getWidth(), bit.getHeight(), matrix, true);

		float text_size = name_size/scaled; 		// 字号

		float l_index_x = name_l_x/scaled;			// 图标左X坐标
		// Name icon and text sit one text height plus watermark_line2 above the address's top
		// baseline.
		float l_index_y = index_y - text_size*2/3 - watermark_line2;	// 图标左y坐标

		canvas.drawBitmap(showbit, l_index_x, l_index_y - showbit.getHeight()*7/6, paint);// 绘制图标

		mTextPaint.setTextSize(text_size);// 字体大小

		Rect rect = new Rect(); 								// 测量文字的长
		mTextPaint.getTextBounds(name, 0, name.length(), rect);	// 测量文字的框


		float index_x = l_index_x + showbit.getWidth() + line;		// 文字左X坐标
		index_y -= text_size + watermark_line2;						// 文字左Y坐标

		canvas.drawText(name, index_x, index_y, mTextPaint);// 绘制文字
	}

	private void onSetDate(Canvas canvas,int width,int height,float scaled){
		Matrix matrix = new Matrix();
		matrix.postScale(1/scaled, 1/scaled); // 长和宽放大缩小的比例

		float text_size = date_size/scaled; // 字号
		mTextPaint.setTextSize(text_size);

		Rect rect = new Rect(); 			// 测量文字的长
		mTextPaint.getTextBounds(date, 0, date.length(), rect);

		// Right-aligned using the measured bounds width; with the same offset and size as the
		// address, the date shares the bottom address line's baseline.
		float index_x =  width - date_r_x/scaled - rect.width(); // 右X坐标
		float index_y =  height - date_b_y/scaled - text_size/3;// 右Y坐标

		canvas.drawText(date, index_x, index_y, mTextPaint);// 绘制文字
	}

	private void onSetTime(Canvas canvas,int width,int height,float scaled){
		Matrix matrix = new Matrix();
		matrix.postScale(1/scaled, 1/scaled);

		float text_size = time_size/scaled; // 字号
		mTextPaint.setTextSize(text_size);

		Rect rect = new Rect(); // 测量文字的长
		mTextPaint.getTextBounds(time, 0, time.length(), rect);

		float index_x =  width - time_r_x/scaled - rect.width();// 右X坐标
		// The time uses the second bottom offset and its own text size, right-aligned like the
		// date.
		float index_y =  height - time_b_y/scaled -  text_size/3;// 右Y坐标
		canvas.drawText(time, index_x, index_y, mTextPaint);// 绘制文字
	}

	/**
	 * Recycles but keeps the reference, which onDraw detects through isRecycled.
	 */
	private void onRecycle(Bitmap bitmap){
		if(bitmap != null){
			bitmap.recycle();
		}
	}

	/**
	 * Changes only the address, and the composite is rebuilt at the next draw; postInvalidate
	 * allows calling from outside the UI thread.
	 */
	public void onSetAddr(String address){
		this.addr = address;

		onRecycle(mBitmap);

		postInvalidate();
	}

	public void onSetData(String path,String name,String addr,String date,String time){

		this.path = path;
		// Clearing the photo makes the next build decode the new path.
		bitmap = null;
		this.name = name;
		this.addr = addr;
		this.date = date;
		this.time = time;

		onRecycle(mBitmap);

		postInvalidate();
	}

	/**
	 * Builds a new full-resolution composite for the caller, not cached here, with its own
	 * placeholder for a missing address; the scale comes from the last drawn view size so text
	 * proportions match the screen.
	 */
	public Bitmap onGetMarkBitmap(){

		if(bitmap == null){
			bitmap = BitmapFactory.decodeFile(path);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (1.0f * widthPixels)/width;
		float scaleHeight = (1.0f * heightPixels)/height;

		float scaled = Math.min(scaleWidth, scaleHeight);

		if(TextUtils.isEmpty(addr)){
			return onGetBitmap(width,height,scaled,"未知位置");
		}else{
			return onGetBitmap(width,height,scaled,addr);
		}
	}

	/**
	 * Recycles all three bitmaps and then asks the VM to collect garbage.
	 */
	public void onDestroy(){
		onRecycle(mBitmap);
		onRecycle(show_bit);
		onRecycle(bitmap);
		System.gc();
	}
}
