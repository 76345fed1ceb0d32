/*
 * An online top-up screen: the user types an amount and picks one of three payment rows, and the
 * pay button starts a charge on the chosen channel. Both the WeChat and Alipay paths post the
 * session id, amount and channel to the charge endpoint. The WeChat path builds a PayReq from the
 * returned prepay fields and sends it through the WeChat SDK. The Alipay path runs PayTask on a
 * new thread and posts the raw result to mHandler, which reads the status on the main thread and
 * closes the screen on success. onDestroy clears mHandler so a result that arrives late is
 * dropped.
 */
package com.landario.huanqiuhuilv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.landario.huanqiuhuilv.net.model.WXPayRes;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 在线充值-选择支付方式界面
 */
public class SelectZaiXianChongZhiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amount field; its text goes to the server exactly as typed.
     */
    private EditText chongZhiJinEEt;
    /**
     * Payment rows; the chosen method is stored only as each row's selected state, and none is
     * selected at start.
     */
    private TextView yuEZhifu, wechatZhifu, zhifubaoZhifu;
    private Button zhiFuBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("在线充值");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_select_zai_xian_chong_zhi);
        chongZhiJinEEt = (EditText) findViewById(R.id.chong_zhi_jin_e_et);
        yuEZhifu = (TextView) findViewById(R.id.yu_e_zhifu);
        wechatZhifu = (TextView) findViewById(R.id.wechat_zhifu);
        zhifubaoZhifu = (TextView) findViewById(R.id.zhifubao_zhifu);
        yuEZhifu.setOnClickListener(paySelect);
        wechatZhifu.setOnClickListener(paySelect);
        zhifubaoZhifu.setOnClickListener(paySelect);
        zhiFuBtn = (Button) findViewById(R.id.zhi_fu_btn);
        zhiFuBtn.setOnClickListener(this);
    }

    /**
     * Each click on a row selects that row and clears the other two, so at most one row is ever
     * selected.
     */
    View.OnClickListener paySelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == yuEZhifu.getId()) {
                yuEZhifu.setSelected(true);
                wechatZhifu.setSelected(false);
                zhifubaoZhifu.setSelected(false);
            } else if (id == wechatZhifu.getId()) {
                yuEZhifu.setSelected(false);
                wechatZhifu.setSelected(true);
                zhifubaoZhifu.setSelected(false);
            } else if (id == zhifubaoZhifu.getId()) {
                yuEZhifu.setSelected(false);
                wechatZhifu.setSelected(false);
                zhifubaoZhifu.setSelected(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the WeChat and Alipay rows start a payment; with the balance row or no row
        // selected, the prompt toast is shown instead.
        if (v.getId() == zhiFuBtn.getId()) {
            String amount = chongZhiJinEEt.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                showToast("请输入充值金额");
            } else {
                if (wechatZhifu.isSelected()) {
                    doWXChrage(amount);
                } else if (zhifubaoZhifu.isSelected()) {
                    doAlipayChrage(amount);
                } else {
                    showToast("请选择一种支付方式");
                }
            }
        }
    }

    private void doAlipayChrage(String amount) {
        // Channel "alipay"; on err_code 0 the returned prepay string is passed unchanged to
        // doAlipay, and other codes show the server's message.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.charge_api, new String[]{"session_id", "amount", "channel"}, new String[]{app.user.getSessionId(), amount, "alipay"}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                AlipayRes alipayRes = gson.fromJson(rawRes, AlipayRes.class);
                if (alipayRes.getErr_code() == 0) {
                    doAlipay(alipayRes.getData().getPrepay().getPrepay_str());
                } else {
                    showTipDialog(alipayRes.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }

    private void doWXChrage(String amount) {
        // Same endpoint with channel "wx"; the reply's prepay object carries every field the
        // WeChat PayReq needs.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.charge_api, new String[]{"session_id", "amount", "channel"}, new String[]{app.user.getSessionId(), amount, "wx"}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                WXPayRes wxPayRes = gson.fromJson(rawRes, WXPayRes.class);
                if (wxPayRes.getErr_code() == 0) {
                    WXPayRes.DataEntity.PrepayEntity prepayEntity = wxPayRes.getData().getPrepay();
                    // A success code with no prepay object still counts as a failed payment and
                    // only shows a toast.
                    if (prepayEntity != null) {
                        PayReq req = new PayReq();
                        req.appId = prepayEntity.getAppid();
                        req.partnerId = prepayEntity.getPartnerid();
                        req.prepayId = prepayEntity.getPrepayid();
                        req.packageValue = prepayEntity.getPackageX();
                        req.nonceStr = prepayEntity.getNoncestr();
                        // PayReq's timeStamp is a String, so the number is turned into text by
                        // concatenation.
                        req.timeStamp = "" + prepayEntity.getTimestamp();
                        req.sign = prepayEntity.getSign();
                        // The API object is created and registered with the app id from the server
                        // reply before the install and version checks run.
                        msgApi = WXAPIFactory.createWXAPI(SelectZaiXianChongZhiActivity.this, prepayEntity.getAppid());
                        msgApi.registerApp(prepayEntity.getAppid());
                        // The request is sent only when WeChat is installed and supports the pay
                        // API; the payment outcome is not handled in this class.
                        if (!msgApi.isWXAppInstalled()) {
                            showToast("没有安装微信");
                        } else if (!msgApi.isWXAppSupportAPI()) {
                            showToast("当前版本不支持支付功能");
                        } else {
                            msgApi.sendReq(req);
                        }
                    } else {
                        showToast("支付失败");
                    }
                } else {
                    showTipDialog(wxPayRes.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }

    // 微信支付api
    private IWXAPI msgApi;

    /**
     * The what-code that marks an Alipay result message in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    //支付宝支付
    private void doAlipay(final String payInfo) {
        // PayTask.pay blocks until the payment ends, so it runs off the main thread and hands its
        // result back through a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SelectZaiXianChongZhiActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // the handler is cleared in onDestroy, so the activity may be gone by now
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        // Each pay tap starts a new thread; nothing joins or cancels it.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private volatile Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into its fields,
                    // including resultStatus.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SelectZaiXianChongZhiActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SelectZaiXianChongZhiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(SelectZaiXianChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
        // Set after super.onDestroy; the pay thread then finds null and drops its result, but
        // messages already queued on the handler are not removed by this.
        mHandler = null;
    }
}
