/*
 * Holds four integer constants, 1 through 4, that tag the kind of an input field.
 */
package com.obdevan.cus;

public class CusClient {

	public static final int	text_type = 1;					// 输入框
	public static final int	text_area_type = 2;				// 文本框
	public static final int	radio_type = 3;					// 单选框
	public static final int	multi_type = 4;					// 多选框
}
