package com.quadalix;

/**
 * Base of the ordinary screens: the exit-stack, push-notification, status bar (onSetStatusBar)
 * and slide-transition handling of MyFragmentActivity.
 */
public class MyActivity extends MyFragmentActivity {

}
