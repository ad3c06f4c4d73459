package com.lanvelin.order.create;

import android.content.Intent;

import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

/**
 * 
 * @description 创建工单控件接口
 */
public interface CreateView {
	/*获取控件必填属性*/
	public boolean isCreateNeed();
	
	/*控件数据转换为网络请求数据对象*/
	public OrderFieldItem getOrderFieldItem();
	
	/*获取网络对象*/
	public FieldItem getFieldItem();
	
	/*Activity界面回调*/
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/*设置分隔线可见性*/
	public void onSetLine(boolean visible);

	/*更新*/
	public void onUpdate();
}
