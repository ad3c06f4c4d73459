/*
 * Plain holder for one share channel: which channel it is, its icon resource id and its display
 * name, each set one at a time through setters.
 */
package com.lanvelin.share;

/**
 * 分享渠道（图标、名称）
 *
 */
public class ShareItem {

	private ShareId mShareId;// 渠道
	private int rsid = 0;// 图标资源ID
	private String name = "";// 名称

	public ShareItem() {

	}

	public void setShareId(ShareId mShareId) {
		this.mShareId = mShareId;
	}

	public int getRsid() {
		return rsid;
	}

	public void setRsid(int rsid) {
		this.rsid = rsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
