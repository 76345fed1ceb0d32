/*
 * Shows the details of one booked order with both an arrival and a leave date, and lets the user
 * mark the order as started. The intent supplies the order id, type and an initial started flag,
 * which are read before the base creation runs. initView binds the views, sets the start button's
 * first visibility and fetches the order from start_info. The start button posts to start_off.
 * Both replies use the ZouQiOrder shape and update the same views and button state. Only a
 * successful start-off sets RESULT_OK.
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

public class ZouQiHotelOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextView ruZhuDateTv;
    private TextView tuiFangDateTv;
    private TextView renShuTv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView emailTv;
    private TextView liuYanTv;
    private TextView costTv;
    private TextView statusTv;
    private Button startOffBtn;

    /**
     * Both network calls send these as "ID" and "type" alongside the session id. Missing extras
     * arrive as null.
     */
    String id;
    String type;
    /**
     * Defaults to false, so with no extra the button starts visible until the server reply says
     * otherwise.
     */
    boolean is_start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the fields are ready for anything the base class triggers
        // while creating the activity.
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
                ZouQiHotelOrderDetailActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_zou_qi_hotel_order_detail);

        titleTv = (TextView) findViewById(R.id.title_tv);
        ruZhuDateTv = (TextView) findViewById(R.id.ru_zhu_date_tv);
        tuiFangDateTv = (TextView) findViewById(R.id.tui_fang_date_tv);
        renShuTv = (TextView) findViewById(R.id.ren_shu_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        emailTv = (TextView) findViewById(R.id.email_tv);
        liuYanTv = (TextView) findViewById(R.id.liu_yan_tv);
        costTv = (TextView) findViewById(R.id.cost_tv);
        statusTv = (TextView) findViewById(R.id.status_tv);
        startOffBtn = (Button) findViewById(R.id.start_off_btn);
        // The extra sets the first visibility and the listener is always set. Later visibility comes
        // from the server's is_start field.
        startOffBtn.setOnClickListener(this);
        if (!is_start) {
            startOffBtn.setVisibility(View.VISIBLE);
        } else {
            startOffBtn.setVisibility(View.GONE);
        }

        // Fetched on every initView. Until the reply lands, the views keep their layout text and
        // the button keeps the visibility chosen from the extra.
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
                        // Zero means success. Any other err_code shows err_msg in a dialog and
                        // leaves all fields as they were.
                        if (zouQiOrder.getErr_code() == 0) {
                            titleTv.setText(zouQiOrder.getData().getProduct_info().getTitle());
                            // The arrival date comes from depart_time. The first ten characters
                            // are kept with dashes turned into slashes, so "YYYY-MM-DD hh:mm"
                            // shows as "YYYY/MM/DD".
                            ruZhuDateTv.setText(zouQiOrder.getData().getDepart_time().substring(0, 10).replace("-", "/"));
                            // The leave date is cut the same way from leave_time. Either string
                            // being shorter than ten characters throws inside the callback before
                            // the later fields are filled.
                            tuiFangDateTv.setText(zouQiOrder.getData().getLeave_time().substring(0, 10).replace("-", "/"));
                            renShuTv.setText(zouQiOrder.getData().getPeople());
                            nameTv.setText(zouQiOrder.getData().getName());
                            phoneTv.setText(zouQiOrder.getData().getTelephone());
                            emailTv.setText(zouQiOrder.getData().getEmail());
                            liuYanTv.setText(zouQiOrder.getData().getMemo());
                            costTv.setText(zouQiOrder.getData().getProduct_info().getPrice());
                            // The button stays visible only for the exact string "0". Every other
                            // value is treated as already started, and the button is hidden.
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
                        // Failure only shows a toast and makes no change to the views or the
                        // result.
                        showToast("失败");
                    }
                }
        );
        doHttpRequest(orderInfoTask);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The activity serves as the click listener, so the view id picks the action. Only the
        // start button is registered here.
        if (viewId == startOffBtn.getId()) {
            startOffTravel();
        }
    }

    /**
     * Sends the same three parameters as the detail fetch and reads the reply into the same model.
     * On success the screen therefore reflects the order's state after the server has processed
     * the start-off.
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
                            // The same ten-character date cut as the detail fetch, applied to the
                            // fresh reply.
                            ruZhuDateTv.setText(zouQiOrder.getData().getDepart_time().substring(0, 10).replace("-", "/"));
                            tuiFangDateTv.setText(zouQiOrder.getData().getLeave_time().substring(0, 10).replace("-", "/"));
                            renShuTv.setText(zouQiOrder.getData().getPeople());
                            nameTv.setText(zouQiOrder.getData().getName());
                            phoneTv.setText(zouQiOrder.getData().getTelephone());
                            emailTv.setText(zouQiOrder.getData().getEmail());
                            liuYanTv.setText(zouQiOrder.getData().getMemo());
                            costTv.setText(zouQiOrder.getData().getProduct_info().getPrice());
                            // Once the server reports the order as started, this hides the button
                            // so the screen offers no second start-off.
                            if (zouQiOrder.getData().getIs_start().equals("0")) {
                                statusTv.setText("未走起");
                                startOffBtn.setVisibility(View.VISIBLE);
                            } else {
                                statusTv.setText("已走起");
                                startOffBtn.setVisibility(View.GONE);
                            }
                            // RESULT_OK is set only on this success path. Returning to the caller
                            // without a successful start-off keeps the default result, which lets
                            // the caller decide whether to reload.
                            setResult(RESULT_OK);
                        } else {
                            // A non-zero err_code leaves the result unset and the button visible
                            // as before.
                            showTipDialog(zouQiOrder.getErr_msg(), -1);
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskDoneId, String taskTag) {
                        // On transport failure the button stays as it was, so tapping again
                        // resends the same start_off request.
                        showToast("失败");
                    }
                }
        );
        doHttpRequest(startOffTask);
    }

}
