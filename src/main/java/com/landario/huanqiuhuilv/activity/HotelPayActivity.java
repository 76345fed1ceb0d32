/*
 * Shows a hotel package order, built from intent extras, and lets the user pay by balance, WeChat
 * or Alipay. paySelect marks one of three payment views as selected. The settle button turns that
 * choice into type 1, 2 or 3, and submitOrder posts the booking. When the reply has err_code 0,
 * the order id goes to doYuEZhiFu, doWechatPay or doAlipay. Balance payment finishes on the
 * server's reply; WeChat hands a PayReq to the WeChat SDK; Alipay runs PayTask on a worker thread
 * and reports back through mHandler. onDestroy clears mHandler, so an Alipay result that arrives
 * late is dropped.
 */
package com.landario.huanqiuhuilv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.alipay.PayResult;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.AlipayRes;
import com.landario.huanqiuhuilv.net.model.OrderBean;
import com.landario.huanqiuhuilv.net.model.WXPayRes;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 酒店支付
 */
public class HotelPayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * This is the what-code of Alipay result messages; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView titleTv;
    private TextView inDateTv;
    private TextView outDateTv;
    private TextView renShuTv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView emailTv;
    private TextView liuYanTv;
    private TextView costTv;

    /**
     * These three views act as a radio group through their selected state; none starts selected,
     * so settling first asks the user to pick one.
     */
    private TextView yuEZhifu;
    private TextView wechatZhifu;
    private TextView zhifubaoZhifu;

    private Button jieSuanBtn;
    /**
     * Created anew for each WeChat payment, using the app id that the server returns.
     */
    private IWXAPI msgApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("套餐支付");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View btn) {
                HotelPayActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View btn) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_hotel_pay);

        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getIntent().getStringExtra("title"));

        inDateTv = (TextView) findViewById(R.id.in_date_tv);
        String depart_time = getIntent().getStringExtra("depart_time");
        // depart_time and leave_time must be present, since replace is called on them directly;
        // every '-' becomes '/'.
        inDateTv.setText(depart_time.replace("-", "/"));

        outDateTv = (TextView) findViewById(R.id.out_date_tv);
        String leave_time = getIntent().getStringExtra("leave_time");
        outDateTv.setText(leave_time.replace("-", "/"));

        renShuTv = (TextView) findViewById(R.id.ren_shu_tv);
        // A missing people extra shows 1; the int is turned into text by concatenation.
        renShuTv.setText("" + getIntent().getIntExtra("people", 1));

        nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText(getIntent().getStringExtra("name"));

        phoneTv = (TextView) findViewById(R.id.phone_tv);
        phoneTv.setText(getIntent().getStringExtra("telephone"));

        emailTv = (TextView) findViewById(R.id.email_tv);
        emailTv.setText(getIntent().getStringExtra("email"));

        liuYanTv = (TextView) findViewById(R.id.liu_yan_tv);
        liuYanTv.setText(getIntent().getStringExtra("memo"));

        costTv = (TextView) findViewById(R.id.cost_tv);
        // Concatenating the double gives its default string form, so a fee of 100 shows as
        // "￥100.0"; a missing fee shows 0.0.
        costTv.setText("￥" + getIntent().getDoubleExtra("fee", 0.0));

        yuEZhifu = (TextView) findViewById(R.id.yu_e_zhifu);
        wechatZhifu = (TextView) findViewById(R.id.wechat_zhifu);
        zhifubaoZhifu = (TextView) findViewById(R.id.zhifubao_zhifu);

        yuEZhifu.setOnClickListener(paySelect);
        wechatZhifu.setOnClickListener(paySelect);
        zhifubaoZhifu.setOnClickListener(paySelect);

        jieSuanBtn = (Button) findViewById(R.id.jie_suan_btn);
        jieSuanBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the settle button uses this listener; the order of checks picks the first selected
        // view.
        if (id == jieSuanBtn.getId()){
            if (yuEZhifu.isSelected()){
                submitOrder(1);
            }else if (wechatZhifu.isSelected()){
                submitOrder(2);
            }else if (zhifubaoZhifu.isSelected()){
                submitOrder(3);
            }else {
                showToast("请选择一种方式支付");
            }
        }
    }


    /**
     * After any click exactly one of the three views is selected; clicking the selected view again
     * keeps it selected.
     */
    View.OnClickListener paySelect = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == yuEZhifu.getId()){
                yuEZhifu.setSelected(true);
                wechatZhifu.setSelected(false);
                zhifubaoZhifu.setSelected(false);
            }else if (id == wechatZhifu.getId()){
                yuEZhifu.setSelected(false);
                wechatZhifu.setSelected(true);
                zhifubaoZhifu.setSelected(false);
            }else if (id == zhifubaoZhifu.getId()){
                yuEZhifu.setSelected(false);
                wechatZhifu.setSelected(false);
                zhifubaoZhifu.setSelected(true);
            }
        }
    };

    /**
     * The values array is index-aligned with the names array, so use_score takes the "ji_fen_used"
     * extra and people defaults to "1". type is final so the callback can route the order id to
     * the chosen payment method.
     */
    private void submitOrder(final int type){
        doHttpRequest(new NetWorkTask(1, "", NetInterface.submit_orders_hotel,
                new String[]{"session_id", "product_series_id", "depart_time",
                "leave_time", "people", "name", "telephone", "email", "memo", "use_score"},
                new String[]{app.user.getSessionId(), getIntent().getStringExtra("product_series_id"),
                        getIntent().getStringExtra("depart_time"), getIntent().getStringExtra("leave_time"),
                        ""+ getIntent().getIntExtra("people", 1), getIntent().getStringExtra("name"),
                        getIntent().getStringExtra("telephone"), getIntent().getStringExtra("email"),
                        getIntent().getStringExtra("memo"), getIntent().getStringExtra("ji_fen_used")},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        OrderBean orderBean = gson.fromJson(rawRes, OrderBean.class);
                        // On err_code 0 the order id is read from getData(), which must then be
                        // non-null.
                        if (orderBean.getErr_code() == 0){
                            if (type == 1){
                                doYuEZhiFu(orderBean.getData().getOrder_id());
                            }else if (type == 2){
                                doWechatPay(orderBean.getData().getOrder_id());
                            }else if (type == 3){
                                doAlipay(orderBean.getData().getOrder_id());
                            }
                        }else {
                            showTipDialog(orderBean.getErr_msg(), -1);
                        }
                    }
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("失败");
                    }
                }));
    }

    private void doWechatPay(String order_id) {
        // Balance, WeChat and Alipay differ only in endpoint and channel here; WeChat and Alipay
        // share pay_api, both with type "hotel" and with channel "wx" or "alipay".
        doHttpRequest(new NetWorkTask(1, "", NetInterface.pay_api,
                new String[]{"session_id", "order_id", "type", "channel"},
                new String[]{app.user.getSessionId(), order_id, "hotel", "wx"},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        WXPayRes wxPayRes = gson.fromJson(rawRes, WXPayRes.class);
                        if (wxPayRes.getErr_code() == 0){
                            WXPayRes.DataEntity.PrepayEntity prepayEntity = wxPayRes.getData().getPrepay();
                            // When there is no prepay block the user sees a failure toast and no
                            // request is sent to WeChat.
                            if (prepayEntity != null) {
                                PayReq req = new PayReq();
                                req.appId			= prepayEntity.getAppid();
                                req.partnerId		= prepayEntity.getPartnerid();
                                req.prepayId		= prepayEntity.getPrepayid();
                                req.packageValue	= prepayEntity.getPackageX();
                                req.nonceStr		= prepayEntity.getNoncestr();
                                // The numeric timestamp is turned into a string because the PayReq
                                // field is a string.
                                req.timeStamp		= prepayEntity.getTimestamp()+"";
                                req.sign			= prepayEntity.getSign();

                                // The same server-supplied app id is used to create the API and to
                                // register it before sendReq.
                                msgApi = WXAPIFactory.createWXAPI(HotelPayActivity.this, prepayEntity.getAppid());
                                msgApi.registerApp(prepayEntity.getAppid());
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                msgApi.sendReq(req);
                            }else {
                                showToast("支付失败");
                            }
                        }else {
                            showTipDialog(wxPayRes.getErr_msg(), -1);
                        }
                    }
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("失败");
                    }
                }));
    }

    private void doAlipay(String order_id){
        doHttpRequest(new NetWorkTask(1, "", NetInterface.pay_api,
                new String[]{"session_id", "order_id", "type", "channel"},
                new String[]{app.user.getSessionId(), order_id, "hotel", "alipay"},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        AlipayRes alipayRes = gson.fromJson(rawRes, AlipayRes.class);
                        if (alipayRes.getErr_code() == 0){
                            // The server's prepay string is passed unchanged to PayTask as the
                            // order info.
                            excuteAlipayApi(alipayRes.getData().getPrepay().getPrepay_str());

                        }else {
                            showTipDialog(alipayRes.getErr_msg(), -1);
                        }
                    }
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("失败");
                    }
                }));
    }

    /**
     * 余额支付
     */
    private void doYuEZhiFu(String order_id){
        // Balance payment needs only the session and the order id; the server answers with the
        // order's paid status.
        doHttpRequest(new NetWorkTask(1, "",
                NetInterface.pay_by_balance_, new String[]{"session_id", "order_id"},
                new String[]{app.user.getSessionId(), order_id},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        OrderBean orderBean = gson.fromJson(rawRes, OrderBean.class);
                        if (orderBean.getErr_code() == 0){
                            //支付成功
                            if (orderBean.getData().getPaid_status().equals("2")){

                                showToast("支付成功!");
                                Intent intent = new Intent(HotelPayActivity.this, PaySucecssActivity.class);
                                startActivity(intent);
                                // Finishing removes the payment screen, so back from the success
                                // page does not return here.
                                finish();
                            }else {
                                //支付状态未更新
                                showToast("支付失败");
                            }
                        }else {
                            showTipDialog(orderBean.getErr_msg(), -1);
                        }
                    }
                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("失败");
                    }
                }));
    }

    /**
     * PayTask.pay blocks until the payment flow returns, so it runs on its own thread, and its
     * result is passed back to the main thread as a message.
     */
    private void excuteAlipayApi(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(HotelPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The raw result string travels as msg.obj; handleMessage casts it back to String.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // the handler is cleared in onDestroy, so the activity may be gone by now
                Handler handler = mHandler;
                // Reading the volatile field once into a local means the null check and the send
                // use the same reference, even if onDestroy runs between them.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private volatile Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; the value from getResult below is not
                    // used, and only the status decides the branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(HotelPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(HotelPayActivity.this, PaySucecssActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // This status shows a toast and leaves the user on this page without
                            // navigating.
                            Toast.makeText(HotelPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // Any other status, including a null one, is reported as a failure.
                            Toast.makeText(HotelPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; a pay thread that finishes later finds null and sends
        // nothing.
        mHandler = null;
    }
}
