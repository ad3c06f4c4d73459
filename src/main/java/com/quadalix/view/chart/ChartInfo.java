/*
 * Carries one slice's values in public fields with no behaviour of its own; Chart fills all four
 * fields through its newInfo helper.
 */
package com.quadalix.view.chart;

/**
 * One slice as Chart builds it for PieChartView.onSetItemsSizes: the count behind the slice, its
 * colour as a "#rrggbb" string, the type reported on click (4 marks the grey placeholder of an
 * empty chart) and the index of its icon in PieChartView.bitmaps (an index past the array draws
 * no icon).
 */
public class ChartInfo {

	public int size;
	public String colors;
	public int chart_type;
	public int icon_index;
}
