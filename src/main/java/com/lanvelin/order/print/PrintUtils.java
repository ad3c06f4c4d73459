/*
 * Sends ESC/POS printer commands and GBK-encoded text over a Bluetooth connection to build a
 * printed receipt. Every method writes straight to the shared BluetoothService, so output reaches
 * the paper in the order calls are made. Formatting commands such as alignment and font mode stay
 * in effect on the printer until another command changes them. The higher-level helpers for
 * titles, lines, separators, images and tables wrap their text in these commands, and where they
 * change alignment or font they restore left alignment and the normal font afterward.
 */
package com.lanvelin.order.print;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zj.btsdk.BluetoothService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class PrintUtils {
    /**
     * Number of repetitions used for separator lines, so with "-" a separator is 32 characters
     * long.
     */
    private static final int LINE_BYTE_SIZE = 32;

    private BluetoothService btService;

    public PrintUtils(BluetoothService btService) {
        this.btService = btService;
    }

    /**
     * Ends a print job by cutting the paper.
     */
    public void onPrint() {
        cutter();
    }

    /**
     * 切纸
     */
    public void cutter() {
        // GS V 1 is the ESC/POS paper-cut command with the partial-cut mode.
        byte[] bytes = new byte[]{0x1d, 0x56, 0x01};
        btService.write(bytes);
    }

    /**
     * 打印字块对齐的方式
     *
     * @param align 字块对齐方式，(0 左对齐，1 居中，2 右对齐)
     */
    public void setAlign(int align) {
        // ESC a n selects the justification for the lines that follow.
        byte[] bs = new byte[]{0x1b, 0x61, (byte) align};
        btService.write(bs);
    }

    /**
     * 打印字体样式
     *
     * @param isBold           是否加粗
     * @param isDoubleHeight   是否双倍高度
     * @param isDoubleWidth    是否呈现 2 倍宽度
     * @param isUnderlineThick 是否呈现下划线
     */
    public void setFonts(boolean isBold, boolean isDoubleHeight, boolean isDoubleWidth, boolean isUnderlineThick) {
        // Builds the ESC ! mode byte bit by bit: 0x08 is bold, 0x10 double height, 0x20 double
        // width and 0x80 underline, so bold plus double width gives 0x28.
        int i_fontMod = (isBold ? 0x08 : 0x00) | (isDoubleHeight ? 0x10 : 0x00) | (isDoubleWidth ? 0x20 : 0x00) | (isUnderlineThick ? 0x80 : 0x00);
        byte[] bs = new byte[]{0x1b, 0x21, (byte) i_fontMod};
        btService.write(bs);
    }

    /**
     * 以 GBK 编码打印字符串
     *
     * @param str str
     */
    public void addText(String str) {
        try {
            // The bytes actually sent are the GBK encoding of the string. If an encoding is
            // unsupported, the stack trace is printed and nothing is written.
            byte[] temp = str.getBytes("utf-8");
            String s = new String(temp,"utf-8") ;
            byte[] gbk = s.getBytes("GBK");
            btService.write(gbk);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addTitle(String msg, boolean isCenter) {
        // The title is always centered. isCenter only controls the large bold font, and that font
        // is reset to normal before alignment returns to left.
        setAlign(1);
        if (isCenter) {
            setFonts(true, true, true, false);
        }
        addText(msg + "\n");
        if (isCenter) {
            setFonts(false, false, false, false);
        }
        setAlign(0);
    }

    public void addLineText(String msg) {
        setFonts(false, false, false, false);
        setAlign(0);
        addText(msg + "\n");
    }

    public void addSplitLine() {
        String separator = "";
        for (int i = 0; i < LINE_BYTE_SIZE; i++) {
            separator += "-";
        }
        addText(separator + "\n");
    }

    public void addSplitLine(String separator) {
        String line = "";
        // The given string is repeated 32 times, so a two-character separator yields a
        // 64-character line.
        for (int i = 0; i < LINE_BYTE_SIZE; i++) {
            line += separator;
        }
        addText(line + "\n");
    }

    public void addSeparate(int size) {
        String separator = "";
        for (int i = 0; i < size; i++) {
            separator += "\n";
        }
        addText(separator);
    }

    public void addImage(Bitmap mBitmap) {
        setAlign(1);

        // Width is rounded up to a multiple of 8 because each raster byte holds 8 dots, and height
        // is scaled to keep the aspect ratio. For example, a 100x50 bitmap becomes 104x52.
        int nWidth = (mBitmap.getWidth() + 7) / 8 * 8;
        int nHeight = nWidth * mBitmap.getHeight() / mBitmap.getWidth();
        mBitmap = GpUtils.toGrayscale(mBitmap);
        mBitmap = GpUtils.resizeImage(mBitmap, nWidth, nHeight);
        byte[] data = GpUtils.bitmapToBWPix(mBitmap);
        // Height is recomputed by dividing the pixel data length by the width, so the header
        // matches the data that was actually produced.
        nHeight = data.length / nWidth;
        List<Byte> list = new ArrayList<Byte>();
        // GS v 0 raster header: mode 0, then the width in bytes and the height in dots, each
        // written as a low byte followed by a high byte. A 104x300 image gives 13, 0, 44, 1.
        list.add((byte) 0x1D);
        list.add((byte) 'v');
        list.add((byte) '0');
        list.add((byte) 0);
        list.add((byte) (nWidth / 8 % 256));
        list.add((byte) (nWidth / 8 / 256));
        list.add((byte) (nHeight % 256));
        list.add((byte) (nHeight / 256));
        GpUtils.addBitImage(data, list);
        byte[] bs = ArrayUtils.toPrimitive(list.toArray(new Byte[list.size()]));
        btService.write(bs);

        setAlign(0);
    }

    public void addTableData(TableData tableData) {
        List<TableData.HeaderLable> headers = tableData.getHeaders();
        List<Map<String, String>> dataList = tableData.getDataList();
        int headerTotalWidth = 0;
        for(TableData.HeaderLable header : headers) {
            headerTotalWidth += header.getWidth();
        }


        /*
            总宽度小于30 时按比例放大列宽
         */
        double unit = 1;
        // Narrow tables are scaled up to 30 columns. Widths 5 and 10 total 15, so unit is 2 and
        // the columns pad to 10 and 20.
        if(headerTotalWidth < 30) {
            unit = 30 / (double) headerTotalWidth;
        }


        for(TableData.HeaderLable header : headers) {
            byte[] bs = null;
            try {
                // Each cell is written as its text plus one space, then padded with spaces until
                // it fills unit times the column width in bytes. A cell that is already wider gets
                // no padding, and the later columns on that line shift right.
                bs = (header.getName()+" ").getBytes("GBK");
                btService.write(bs);
                int size = 0;
                while (size < unit * header.getWidth() - bs.length) {
                    addText(" ");
                    size++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        addSeparate(1);
        for(Map<String, String> data : dataList) {
            for(TableData.HeaderLable header : headers) {
                byte[] bs = null;
                try {
                    // A key missing from a row prints as the text "null".
                    bs = (data.get(header.getKey())+" ").getBytes("GBK");
                    btService.write(bs);
                    int size = 0;
                    while (size < unit * header.getWidth() - bs.length) {
                        addText(" ");
                        size++;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            addSeparate(1);
        }
        // The total line is printed only when a total name is set.
        if(!TextUtils.isEmpty(tableData.getAll_name())) {
            addText(tableData.getAll_name() + "      " + tableData.getAll_value());
            addSeparate(1);
        }
    }
}
