package com.quadalix.view;

import android.view.View;

/**
 * Receives state changes from SlipButton.
 */
public interface SlipButtonOnChangedListener {

	/**
	 * SlipButton passes its own isLeft value as checkState.
	 */
	public void OnSlipChanged(View view, boolean checkState);//状态改变时回调此函数

    public void OnSlipTouch(View view);//按钮点击事件

}
