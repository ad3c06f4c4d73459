/*
 * Holds one chart series: an array of long values plus a line colour and a dot colour, which the
 * chart view reads when drawing.
 */
package com.quadalix.view;

public class ChartData
{
    private long[] xValues = new long[0];
    private int lineColor = 0xffa7ce6e;
    private int dotColor = 0xfffb9b05;

    public void clearData()
    {
        xValues = new long[0];
    }

    public long[] getxValues() {
        return xValues;
    }

    public long getxValue(int position)
    {
        long value = 0;

        // A position outside the array returns 0 instead of throwing. For example, position 5 on a
        // three-element array gives 0.
        if(position >= 0 && position < xValues.length)
            value = xValues[position];

        return value;
    }

    public void setxValues(long[] xValues) {
        this.xValues = xValues;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getDotColor() {
        return dotColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }
}
