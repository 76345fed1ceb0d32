/*
 * Shows a fixed confirmation screen with a title bar and an OK button. The back view acts as the
 * back key, and the OK button finishes the activity; no request is made and no result is set.
 */
package com.landario.huanqiuhuilv.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.CustomTitleBar;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;

public class BeBusinessSubSuccessActivity extends BaseActivity{

    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        title.setText("注册提示");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            // No right view is set on this title bar, so this callback has nothing to do.
            @Override
            public void onRightClick(View v) {

            }
        });

        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_be_business_sub_success);
        // finish() is called without setResult, so a caller that started this screen for a result
        // receives RESULT_CANCELED.
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
