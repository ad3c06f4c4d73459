/*
 * Turns a string into a QR code bitmap of the requested pixel size with ZXing, optionally stamping
 * a logo in the middle. createQRCode encodes the text, copies the resulting bit matrix into an
 * ARGB pixel array and builds the bitmap from it. When a logo is given, it then hands that bitmap
 * to addLogo, which draws the code and then the logo onto a new bitmap of the same size. Empty
 * content, an encoding failure or a failed logo step all make the caller get null.
 */
package org.talbenor.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {  
    /** 
     * 生成二维码 
     * @param content 
     *          要转换的地址或字符串,可以是中文 
     * @param widthPix 
     *          图片宽度 
     * @param heightPix
     *          图片高度 
     * @param logoBm 
     *          二维码中心的Logo图标（可以为null） 
     * @return 生成的二维码图片，失败时为null 
     */  
    public static Bitmap createQRCode(String content,int widthPix,  
                                                    int heightPix,Bitmap logoBm) { 
        try {  
            // Null or empty content returns null before any encoding work is done.
            if (content == null || "".equals(content)) {  
                return null;  
            }  
              
            //配置参数  
            Map<EncodeHintType, Object> hst = new HashMap<>();  
            // Error correction level H is the highest, which leaves the most room for a centered
            // logo to cover modules and still be read.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  
            //容错级别  
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  
            //设置空白边距的宽度  
            hst.put(EncodeHintType.MARGIN, 0);  
            
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
            BitMatrix matrix = new QRCodeWriter().encode(content,  
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hst);  
              
            //二维矩阵转为一维像素数据  
            int[] pixels = new int[widthPix * heightPix];  
            // Pixels are filled row by row at index y * widthPix + x, so (3, 2) at width 100 lands
            // at 203; set modules become opaque black, the rest opaque white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {  
                		if(matrix.get(x, y)){  
                            pixels[y * widthPix + x] = 0xff000000;
                        } else {
                        	pixels[y * widthPix + x] = 0xffffffff;
                        }
                }                  
            }  
              
            //生成二维码图片的格式  
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,  
                                             Bitmap.Config.ARGB_8888);
            // The stride of widthPix matches the row-major layout built above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);  
              
            //判断是否要在中间加入图片  
            if(logoBm != null){  
                bitmap = addLogo(bitmap, logoBm);  
            }  
            
            return bitmap;  
        } catch (WriterException e) {  
            e.printStackTrace();  
        }  
        return null;  
    }
  
   

	/** 
     * 给二维码图片添加logo图片 
     */  
    private static Bitmap addLogo(Bitmap srcBitmap,Bitmap logoBitmap){  
        if(srcBitmap == null){  
            return null;  
        }  
          
        if(logoBitmap == null){  
            return srcBitmap;  
        }  
          
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();  
        int logoHeight = logoBitmap.getHeight();
        
        // A zero-size code yields null, while a zero-size logo leaves the code unchanged.
        if(srcWidth == 0 || srcHeight == 0){  
            return null;  
        }  
          
        if(logoWidth == 0 || logoHeight == 0){  
            return srcBitmap;  
        }  
  
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try{
        	Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // The logo is centered by halving the size difference, e.g. a 300-pixel code and a
            // 60-pixel logo put its left edge at 120.
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) /  2,  (srcHeight - logoHeight) / 2,  null);
 
            canvas.save();
            canvas.restore();
        }catch(Exception e ){
            // Any drawing failure turns the result into null, which createQRCode then returns.
            bitmap = null;
            e.getStackTrace();
        }
   
        return bitmap;
  
    }  
}
