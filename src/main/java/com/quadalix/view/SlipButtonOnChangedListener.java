/*
 * Callbacks for the slide switch; SlipButton calls OnSlipChanged after each release.
 */
package com.quadalix.view;

import android.view.View;

public interface SlipButtonOnChangedListener {

	public void OnSlipChanged(View view, boolean isLeft);//状态改变时回调此函数

    public void OnSlipTouch(View view);//按钮点击事件

}
