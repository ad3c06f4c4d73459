/*
 * Converts record data into lists of ChartInfo slices, through a single shared instance. Each
 * public method gathers counts and adds one slice per non-zero count, with a colour, a click type
 * and an icon index. When nothing was added, it falls back to the placeholder slice, so callers
 * never get an empty list.
 */
package com.quadalix.view.chart;

import android.content.Context;

import com.lanvelin.order.record.unfinished.UnfinData;
import com.lanvelin.order.record.visit.MadeItem;

import java.util.ArrayList;

/**
 * Builds the slices of the PieChartView charts from the record data. Only groups with a count
 * become slices; with none at all the chart gets one grey placeholder slice (type 4), which
 * PieChartView draws as a full ring and leaves out of its centre number.
 */
public class Chart {

	/** Placeholder of an empty chart. */
	private static final int TYPE_EMPTY = 4;
	/** One order template's share of the unfinished orders. */
	private static final int TYPE_TEMPLATE = 5;

	/** Equal to the length of PieChartView's icon array, so such slices draw no icon. */
	private static final int NO_ICON = 4;

	private static final String EMPTY_COLOR = "#eeeeee";
	/** Very satisfied, satisfied, unsatisfied, not assessed: icon i of PieChartView is slice type i. */
	private static final String[] VISIT_COLORS = {"#4cc88b", "#129cff", "#ff6c60", "#ffb54d"};
	/** Template slices take these in turn. */
	private static final String[] TEMPLATE_COLORS = {"#129cff", "#ff9600", "#4cc88b", "#ff6c60",
			"#86a5e5", "#ffcc33", "#9b7fe6", "#36c6d3"};

	private static Chart mChart;

	private Chart() {
	}

	/**
	 * Creates the single stateless instance on first use; synchronized, so two threads cannot each
	 * create one.
	 */
	public static synchronized Chart getInstance(Context context) {
		if (mChart == null) {
			mChart = new Chart();
		}
		return mChart;
	}

	/**
	 * Visit record chart: one slice per satisfaction group that has bills, its type being the
	 * group as RecordVisitAdapter switches on it (0 very satisfied, 1 satisfied, 2 unsatisfied,
	 * 3 not assessed).
	 */
	public ArrayList<ChartInfo> getChartInfo(MadeItem item) {
		ArrayList<ChartInfo> list = new ArrayList<ChartInfo>();
		// An array position is both the slice type and the index into VISIT_COLORS and the icons,
		// so this order must match both.
		int[] sizes = {item.getVerySatisfyListSize(), item.getSatisfyListSize(),
				item.getUnSatisfyListSize(), item.getUnAssessListSize()};
		for (int type = 0; type < sizes.length; type++) {
			if (sizes[type] > 0) {
				// For example, sizes {3, 0, 2, 0} give two slices: type 0 of size 3 and type 2 of
				// size 2. Groups with 0 are left out.
				list.add(newInfo(sizes[type], VISIT_COLORS[type], type, type));
			}
		}
		if (list.isEmpty()) {
			// Size 1 is arbitrary; as the only slice, it fills the whole ring.
			list.add(newInfo(1, EMPTY_COLOR, TYPE_EMPTY, NO_ICON));
		}
		return list;
	}

	/**
	 * Unfinished orders chart: one slice per order template, sized by its open orders.
	 */
	public ArrayList<ChartInfo> getChartInfo(UnfinData data) {
		ArrayList<ChartInfo> list = new ArrayList<ChartInfo>();
		int size = data.getTListSize();
		for (int i = 0; i < size; i++) {
			// Each entry of the template list is the key under which the map holds that template's
			// open orders.
			int count = data.getTMap(data.getTListItem(i)).getSize();
			if (count > 0) {
				// Colours follow the number of slices so far, not i, so skipped templates leave no
				// gap in the colours; the ninth slice reuses the first colour.
				list.add(newInfo(count, TEMPLATE_COLORS[list.size() % TEMPLATE_COLORS.length],
						TYPE_TEMPLATE, NO_ICON));
			}
		}
		if (list.isEmpty()) {
			list.add(newInfo(1, EMPTY_COLOR, TYPE_EMPTY, NO_ICON));
		}
		return list;
	}

	/**
	 * Fills every ChartInfo field; both public methods build their slices only through this
	 * helper.
	 */
	private ChartInfo newInfo(int size, String colors, int chart_type, int icon_index) {
		ChartInfo info = new ChartInfo();
		info.size = size;
		info.colors = colors;
		info.chart_type = chart_type;
		info.icon_index = icon_index;
		return info;
	}
}
