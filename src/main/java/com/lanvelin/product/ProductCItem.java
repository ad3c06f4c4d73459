/*
 * Plain holder for one product category, an id and a name; both default to 0 and the empty string,
 * and only the name can be read back.
 */
package com.lanvelin.product;

/**
 * 产品分类
 *
 */
public class ProductCItem {

	private int class_id = 0;// 分类ID
	private String class_name = "";// 分类名称

	public ProductCItem() {

	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
