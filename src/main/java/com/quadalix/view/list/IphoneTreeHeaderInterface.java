package com.quadalix.view.list;

import android.view.View;

/**
 * Implemented by a tree list adapter so the list can pin a group header at the top and ask the
 * adapter for its state and content.
 */
public interface IphoneTreeHeaderInterface {

	/**
	 * Pinned header state: don't show the header.
	 */
	public static final int PINNED_HEADER_GONE = 0;

	/**
	 * Pinned header state: show the header at the top of the list.
	 */
	public static final int PINNED_HEADER_VISIBLE = 1;

	/**
	 * Pinned header state: show the header. If the header extends beyond the
	 * bottom of the first shown element, push it up and clip it.
	 */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Computes the desired state of the pinned header for the given position of
	 * the first visible list item. Allowed return values are
	 * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
	 * {@link #PINNED_HEADER_PUSHED_UP}.
	 */
	int getTreeHeaderState(int firstVisibleGroupPosition,
						   int firstVisibleChildPosition);

	/**
	 * Configures the pinned header view to match the first visible list item.
	 * 
	 * @param pinnedHeader
	 *            pinned header view.
	 * @param firstVisibleGroupPosition
	 *            position of the first visible list item.
	 * @param alpha
	 *            fading of the header view.
	 */
	void configureTreeHeader(View pinnedHeader, int firstVisibleGroupPosition,
							 int firstVisibleChildPosition, int alpha);

	/**
	 * 判断是否显示二级表头
	 * */
	public int getHeadViewClickStatus(int group_position);

	/**
	 * 二级表头被点击化
	 * */
	public void onTitleViewClick(int group_position, int titile_id);
}
