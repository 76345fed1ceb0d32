/*
 * Shows a payment-success notice with a back button and one OK button. Pressing OK closes the
 * booking screens through BaseActivityManager, opens ZouQiActivity and then closes this screen.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.BaseActivityManager;
import com.common.ui.CustomTitleBar;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;

/**
 *支付成功 提示
 */
public class PaySucecssActivity extends BaseActivity implements View.OnClickListener {
    private Button okBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView titleTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_c_textview, null);
        titleTv.setText("支付提示");
        titleTv.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(titleTv);

        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,
                null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // The qualified super reaches the activity's inherited back handling from inside
                // the anonymous listener.
                PaySucecssActivity.super.onBackPressed();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The layout is set before ok_btn is looked up, so that findViewById can find it.
        setMyContentView(R.layout.activity_pay_sucecss);
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == okBtn.getId()){
            // Asks the shared activity manager to finish five screen classes, each with -1 as the
            // second argument. This happens before ZouQiActivity is started.
            BaseActivityManager.getInstance().finishActivity(
                    ConfirmTravelAirplaneActivity.class,-1);
            BaseActivityManager.getInstance().finishActivity(
                    TravelAirplanePackageDetailActivity.class,-1);
            BaseActivityManager.getInstance().finishActivity(
                    ConfirmTravelHotelActivity.class,-1);
            BaseActivityManager.getInstance().finishActivity(
                    TravelHotelPackageDetailActivity.class,-1);
            BaseActivityManager.getInstance().finishActivity(
                    TravelAirplaneHotelInfoActivity.class,-1);
            Intent intent = new Intent(this,ZouQiActivity.class);
            startActivity(intent);
            // Closes this notice as well, so Back from ZouQiActivity does not return to it.
            finish();
        }
    }
}
