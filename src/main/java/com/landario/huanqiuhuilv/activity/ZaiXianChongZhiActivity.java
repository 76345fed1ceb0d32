/*
 * Shows the account balance from the yu_e endpoint and two tappable rows. The balance is requested
 * in every onResume, so it is refreshed whenever the screen becomes visible, including after
 * returning from the recharge screen. One row opens SelectZaiXianChongZhiActivity for result 1002;
 * the other opens TravelAirplaneHotelInfoActivity with tab 0.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.MyYuE;

/**
 * 在线充值页面
 */
public class ZaiXianChongZhiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the balance string from each successful request.
     */
    private TextView yuETv;
    /**
     * Row that starts the recharge flow.
     */
    private LinearLayout rechangeLl;
    /**
     * Row that opens the travel info screen.
     */
    private LinearLayout recommendTravelInfoLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("在线充值");
        textView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(textView);
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                ZaiXianChongZhiActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_zai_xian_chong_zhi);
        yuETv = (TextView)findViewById(R.id.yu_e_tv);
        rechangeLl = (LinearLayout)findViewById(R.id.rechange_ll);
        recommendTravelInfoLl = (LinearLayout)findViewById(R.id.recommend_travel_info_ll);
        // This activity handles both rows' clicks and tells them apart by view id in onClick.
        rechangeLl.setOnClickListener(this);
        recommendTravelInfoLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // The ids are read from the stored views, so the comparison matches whatever ids the
        // layout assigns.
        if(viewID == rechangeLl.getId()) {
            Intent intent = new Intent(this,SelectZaiXianChongZhiActivity.class);
            // Request code 1002 is passed on, but the visible balance is refreshed by onResume
            // when this screen returns to the front.
            startActivityForResult(intent,1002);
        } else if(viewID == recommendTravelInfoLl.getId()) {
            Intent tripIntent=new Intent(this, TravelAirplaneHotelInfoActivity.class);
            // The "tab" extra 0 selects the destination's first tab.
            tripIntent.putExtra("tab",0);
            startActivity(tripIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume rather than once, so a balance changed on another screen is
        // shown on return.
        getMyYuE();
    }

    /**
     * Posts the session id. On err_code 0 it writes data.balance into yuETv unchanged; otherwise
     * it shows the server's err_msg in a tip dialog, and a request failure shows a toast.
     */
    private void getMyYuE() {
        doHttpRequest(new NetWorkTask(1, "", NetInterface.yu_e, new String[]{"session_id"}, new String[]{app.user.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                MyYuE myYuE = gson.fromJson(rawRes, MyYuE.class);
                if(myYuE.getErr_code() == 0) {
                    yuETv.setText(myYuE.getData().getBalance());
                }else {
                    showTipDialog(myYuE.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }
}
