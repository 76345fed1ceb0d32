package com.landario.huanqiuhuilv.base;

/**
 * Base of screens that bring their own title bar in their layout (TravelDetailActivity): same
 * start as BaseActivity (application, initTitle, initView in onCreate); such screens call
 * setContentView in initView.
 */
public abstract class BaseysActivity extends BaseActivity {
}
