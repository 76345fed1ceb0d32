/*
 * Shows the details of one order and lets the user mark it as started. The order id, type and an
 * initial started flag come from the launching intent. initView binds the views, sets the start
 * button's first visibility from that flag and requests the start_info endpoint. A successful
 * reply fills every field and resets the button and status text. Clicking the button posts to
 * start_off with the same session id, id and type. On success it refills the views from that reply
 * and sets RESULT_OK for the caller. Both requests parse the reply into the same ZouQiOrder shape.
 */
package com.landario.huanqiuhuilv.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ZouQiOrder;

public class ZouQiAirplaneOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextView chuFaDateTv;
    private TextView renShuTv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView emailTv;
    private TextView liuYanTv;
    private TextView costTv;
    private TextView statusTv;
    private Button startOffBtn;

    /**
     * id and type are sent unchanged as the "ID" and "type" parameters of both requests. They come
     * from the intent and may be null if the extras are absent.
     */
    String id;
    String type;
    boolean is_start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. Any code the base class runs during creation
        // therefore already sees id, type and is_start.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        is_start = getIntent().getBooleanExtra("is_start", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView centerView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("订单详情");
        centerView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(centerView);
        View leftView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                ZouQiAirplaneOrderDetailActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_zou_qi_airplane_order_detail);

        titleTv = (TextView) findViewById(R.id.title_tv);
        chuFaDateTv = (TextView) findViewById(R.id.chu_fa_date_tv);
        renShuTv = (TextView) findViewById(R.id.ren_shu_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        emailTv = (TextView) findViewById(R.id.email_tv);
        liuYanTv = (TextView) findViewById(R.id.liu_yan_tv);
        costTv = (TextView) findViewById(R.id.cost_tv);
        statusTv = (TextView) findViewById(R.id.status_tv);
        startOffBtn = (Button) findViewById(R.id.start_off_btn);
        // The extra sets the button's first visibility. After that, the server reply decides it, so
        // the click listener is always attached.
        startOffBtn.setOnClickListener(this);
        if (!is_start) {
            startOffBtn.setVisibility(View.VISIBLE);
        } else {
            startOffBtn.setVisibility(View.GONE);
        }

        // The detail request is made on every initView. The views show layout defaults until the
        // reply arrives.
        getZouQiOrderDetail();
    }

    private void getZouQiOrderDetail() {
        NetWorkTask orderInfoTask = new NetWorkTask(
                1,
                "",
                NetInterface.start_info,
                new String[]{"session_id", "ID", "type"},
                new String[]{app.user.getSessionId(), id, type},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskDoneId, String taskTag) {
                        Gson gson = new Gson();
                        ZouQiOrder zouQiOrder = gson.fromJson(rawRes, ZouQiOrder.class);
                        // An err_code of 0 marks success. Any other code shows the server's
                        // err_msg in a tip dialog and leaves the views unchanged.
                        if (zouQiOrder.getErr_code() == 0) {
                            titleTv.setText(zouQiOrder.getData().getProduct_info().getTitle());
                            // Keeps the first ten characters and turns dashes into slashes, so a
                            // "YYYY-MM-DD hh:mm" value becomes "YYYY/MM/DD". A value shorter than
                            // ten characters throws StringIndexOutOfBoundsException inside the
                            // callback.
                            chuFaDateTv.setText(zouQiOrder.getData().getDepart_time().substring(0, 10).replace("-", "/"));
                            renShuTv.setText(zouQiOrder.getData().getPeople());
                            nameTv.setText(zouQiOrder.getData().getName());
                            phoneTv.setText(zouQiOrder.getData().getTelephone());
                            emailTv.setText(zouQiOrder.getData().getEmail());
                            liuYanTv.setText(zouQiOrder.getData().getMemo());
                            costTv.setText(zouQiOrder.getData().getProduct_info().getPrice());
                            // Only the exact string "0" counts as not started and shows the
                            // button. Any other value, including an empty one, shows the started
                            // status and hides it.
                            if (zouQiOrder.getData().getIs_start().equals("0")) {
                                statusTv.setText("未走起");
                                startOffBtn.setVisibility(View.VISIBLE);
                            } else {
                                statusTv.setText("已走起");
                                startOffBtn.setVisibility(View.GONE);
                            }
                        } else {
                            showTipDialog(zouQiOrder.getErr_msg(), -1);
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskDoneId, String taskTag) {
                        // A failed request only shows a toast. The fields keep whatever they held
                        // before.
                        showToast("失败");
                    }
                }
        );
        doHttpRequest(orderInfoTask);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Dispatches on the view id because this activity is the click listener. The start button
        // is the only view registered with it here.
        if (viewId == startOffBtn.getId()) {
            startOffTravel();
        }
    }

    /**
     * Uses the same parameter names and values as the detail request. The reply is expected in the
     * same ZouQiOrder form, so the view updates match getZouQiOrderDetail line for line.
     */
    private void startOffTravel() {
        NetWorkTask startOffTask = new NetWorkTask(
                1,
                "",
                NetInterface.start_off,
                new String[]{"session_id", "ID", "type"},
                new String[]{app.user.getSessionId(), id, type},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskDoneId, String taskTag) {
                        Gson gson = new Gson();
                        ZouQiOrder zouQiOrder = gson.fromJson(rawRes, ZouQiOrder.class);
                        if (zouQiOrder.getErr_code() == 0) {
                            titleTv.setText(zouQiOrder.getData().getProduct_info().getTitle());
                            chuFaDateTv.setText(zouQiOrder.getData().getDepart_time().substring(0, 10).replace("-", "/"));
                            renShuTv.setText(zouQiOrder.getData().getPeople());
                            nameTv.setText(zouQiOrder.getData().getName());
                            phoneTv.setText(zouQiOrder.getData().getTelephone());
                            emailTv.setText(zouQiOrder.getData().getEmail());
                            liuYanTv.setText(zouQiOrder.getData().getMemo());
                            costTv.setText(zouQiOrder.getData().getProduct_info().getPrice());
                            // After a successful start-off the server's is_start is expected to be
                            // other than "0". In that case this branch hides the button and blocks
                            // a second submission from the screen.
                            if (zouQiOrder.getData().getIs_start().equals("0")) {
                                statusTv.setText("未走起");
                                startOffBtn.setVisibility(View.VISIBLE);
                            } else {
                                statusTv.setText("已走起");
                                startOffBtn.setVisibility(View.GONE);
                            }
                            // Set only after a successful start-off. A caller that started this
                            // screen for a result can refresh its list, while backing out without
                            // starting leaves the default result.
                            setResult(RESULT_OK);
                        } else {
                            // On a non-zero err_code the result is not set, so the caller sees no
                            // change.
                            showTipDialog(zouQiOrder.getErr_msg(), -1);
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskDoneId, String taskTag) {
                        // A transport failure neither sets a result nor touches the button. The
                        // user can tap it again to retry.
                        showToast("失败");
                    }
                }
        );
        doHttpRequest(startOffTask);
    }

}
