/*
 * Describes a table for printing as a list of headers, data rows and an optional totals row. Each
 * row is a map from header key to cell text, so column order is header order, and a row without a
 * key has no value for that column.
 */
package com.lanvelin.order.print;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打印表格：表头、数据行（按表头的key取值）和合计行
 *
 */
public class TableData {

	private List<HeaderLable> headers = new ArrayList<HeaderLable>();// 表头
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();// 数据行
	private String all_name = "";// 合计名称，为空时不打印合计行
	private String all_value = "";// 合计值

	public List<HeaderLable> getHeaders() {
		return headers;
	}

	/**
	 * Stored as passed, not copied, so later changes made by the caller show up here.
	 */
	public void setHeaders(List<HeaderLable> headers) {
		this.headers = headers;
	}

	public List<Map<String, String>> getDataList() {
		return dataList;
	}

	/**
	 * Stored as passed, not copied; each map is looked up by the headers' keys.
	 */
	public void setDataList(List<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public String getAll_name() {
		return all_name;
	}

	public void setAll_name(String all_name) {
		this.all_name = all_name;
	}

	public String getAll_value() {
		return all_value;
	}

	public void setAll_value(String all_value) {
		this.all_value = all_value;
	}

	/**
	 * 表头：显示名称、数据行中的key、列宽（比例）
	 */
	public static class HeaderLable {

		private String name = "";
		private String key = "";
		private int width = 0;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
