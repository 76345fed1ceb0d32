/*
 * Shows the page at NetInterface.about_score in a WebView built in code and added to a container,
 * under a title bar with a back button. The WebView is kept in a field so onDestroy can detach and
 * destroy it.
 */
package com.landario.huanqiuhuilv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.CustomTitleBar;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;

public class ScoreRuleActivity extends BaseActivity {
    private RelativeLayout webviewContainer;
    WebView myWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        title.setText("红包");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,
                null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onLeftClick(View v) {
                ScoreRuleActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_score_rule);
        webviewContainer = (RelativeLayout) findViewById(R.id.webview_container);
        // Created with the application context rather than the activity, and attached to the
        // container by hand instead of through the layout.
        myWebView=new WebView(getApplicationContext());
        myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Fully transparent, so the container background shows behind the page.
        myWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // Together with the next setting, this lays the page out at its viewport width and then
        // zooms out so that whole width fits the screen.
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setScrollbarFadingEnabled(false);
        webviewContainer.addView(myWebView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        // Not focusable, and the glow at the scroll edges is turned off.
        myWebView.setFocusable(false);
        myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        myWebView.loadUrl(NetInterface.about_score);
    }

    @Override
    protected void onDestroy() {
        // Detached from the container before destroy(), because a WebView should be out of the
        // view hierarchy before it is destroyed; super.onDestroy runs last.
        webviewContainer.removeView(myWebView);
        myWebView.destroy();
        super.onDestroy();
    }

}
