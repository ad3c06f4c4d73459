/*
 * Names the share channels and targets that the share classes switch on.
 */
package com.lanvelin.share;

public enum ShareId {

	SHARE_TO_QQ,
	
	SHARE_PRIZE,
	
	SHARE_LINE,
	
	SHARE_Session,
	
	SHARE_SMS,
	
	SHARE_EMAIL,
	
	SHARE_USER,
	
	SHARE_GROUP
}
