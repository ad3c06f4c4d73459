/*
 * Holds public, mutable fields with no logic; they default to zero and null until set.
 */
package com.quadalix.view.chart;

/**
 * PieChartView's own copy of a ChartInfo, plus the share and the angles it works out for drawing.
 */
public class ChartItem {

	public int chart_type;
	public float rate;
	public String colors;
	public int icon_index;
	public float beginAngle;
	public float angle;
	public float size;
}
