/*
 * States of the refresh header, from idle through pulling to refreshing.
 */
package com.quadalix.view.list;

public enum State {
	DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESH_TO_DONE;
}
