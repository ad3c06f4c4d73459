/*
 * Holds the fixed share texts: the app recommendation title, content and SMS text, a download
 * link, the account-sharing title and SMS template, and the order-sharing content.
 */
package com.lanvelin.share;

public class ShareClient {

	public static final String app_share_title = "我正在使用【掌上服务】，推荐给你";
	
	public static final String app_share_content = "掌上服务-家电&设备售后维修云服务系统";
	
	public static final String app_share_sms = "我正在使用【掌上服务】，推荐给你。一个家电&设备售后维修云服务系统。"
			+ "下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service";
	
	public static final String app_share_get_url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service";
	
	public static final String user_share_title = "分享【掌上服务】使用账号";
	
	/**
	 * Format template with positional arguments: %1$s takes the team name and %2$s the login
	 * account.
	 */
	public static final String user_share_sms = "分享【掌上服务】使用账号，所属团队名称：%1$s，登录账号：%2$s，初始密码：123456。"
			+ "APP下载链接http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service";
	
	public static final String order_share_content = "打开链接，预约售后服务";
}
