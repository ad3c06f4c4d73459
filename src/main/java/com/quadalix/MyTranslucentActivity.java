package com.quadalix;

/**
 * Base of the screens drawn under a translucent status bar: the ActivityLogic handling of
 * MyTransFragmentActivity (onInitStatus, onGetStatus).
 */
public class MyTranslucentActivity extends MyTransFragmentActivity {

}
