package com.landario.huanqiuhuilv.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.base.HttpRequestysActivity;
import com.common.ui.CustomTitleBar;
import com.landario.huanqiuhuilv.app.MyApplication;

/**
 * Base screen of the app: a title bar on top of a content area, both built in code. Subclasses
 * fill the title in initTitle and the content in initView, either through setMyContentView or by
 * calling setContentView themselves.
 */
public abstract class BaseActivity extends HttpRequestysActivity {
    public MyApplication app;
    private CustomTitleBar mTitleBar;
    private RelativeLayout mContentView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (MyApplication) getApplication();
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new CustomTitleBar(this, null);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        mContentView = new RelativeLayout(this);
        root.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        initTitle(mTitleBar);
        initView(mContentView);
    }

    protected abstract void initTitle(CustomTitleBar titleBar);

    protected abstract void initView(RelativeLayout mContentView);

    /**
     * Inflates the layout into the content area under the title bar.
     */
    public void setMyContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, mContentView, true);
    }

    @Override
    public void showProcessDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProcessDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
