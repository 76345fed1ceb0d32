/*
 * Runs the settings screen: on setup it shows the size of Glide's disk cache folder and the app's
 * version name, and it fetches a contact phone number from the server. Every row click goes
 * through onClick. Actions that need confirmation go through showChoseDialog, which hands an int
 * type to onDialogSure: 1 dials the number shown in contactPhoneTv, and 2 clears the cache off the
 * main thread and then refreshes the size label. Logout sends the session id; on success it wipes
 * local user state and restarts MainActivity in a fresh task. Share results come back through
 * onActivityResult, which forwards them to UMShareAPI.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.DataCleanManager;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.entity.User;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ConnectUs;
import com.landario.huanqiuhuilv.net.model.LoginOut;
import com.landario.huanqiuhuilv.ui.ShareDialog;
import com.landario.huanqiuhuilv.util.WeChatShareImageUntil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * 更多
 */
public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lianXiWoMen;
    private LinearLayout guanYuWoMen;
    private LinearLayout ruanJianFenXiang;
    private LinearLayout qingChuHuanChun;
    private LinearLayout appGengXin;
    private Button loginOutBtn;
    // 联系电话
    private TextView contactPhoneTv;
    //缓存大小
    private TextView cacheSizeTv;
    // 版本号
    private TextView versionNameTv;
    /**
     * Folder whose size is shown in cacheSizeTv. It is set in initView and measured again after
     * onDialogSure clears the cache.
     */
    File glideCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a white centered title and a back view on a colored bar. The right click does
     * nothing.
     */
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView titleTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_c_textview, null);
        titleTv.setText("更多");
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
                // The qualified super calls this activity's inherited back handling. A plain super
                // inside the anonymous listener would refer to the listener's own superclass
                // instead.
                MoreSettingActivity.super.onBackPressed();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The layout is set first so the findViewById lookups below can find these ids.
        setMyContentView(R.layout.activity_more_setting);
        lianXiWoMen = (LinearLayout) findViewById(R.id.lian_xi_wo_men);
        guanYuWoMen = (LinearLayout) findViewById(R.id.guan_yu_wo_men);
        ruanJianFenXiang = (LinearLayout) findViewById(R.id.ruan_jian_fen_xiang);
        qingChuHuanChun = (LinearLayout) findViewById(R.id.qing_chu_huan_chun);
        appGengXin = (LinearLayout) findViewById(R.id.app_geng_xin);
        loginOutBtn = (Button) findViewById(R.id.login_out_btn);
        contactPhoneTv = (TextView) findViewById(R.id.contact_phone_tv);
        cacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
        versionNameTv = (TextView) findViewById(R.id.version_name_tv);

        // The path is built by hand from getCacheDir plus the folder name Glide uses for its
        // default internal disk cache. The size label is only accurate while the two match.
        glideCache = new File(getCacheDir().getAbsolutePath() + File.separator
                + "image_manager_disk_cache");
        // If the folder does not exist yet, cacheSizeTv keeps whatever text the layout gives it. A
        // failure inside getCacheSize is only logged.
        if (glideCache.exists()) {
            try {
                String size = DataCleanManager.getCacheSize(glideCache);
                cacheSizeTv.setText(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // getVersionName returns an empty string when the package lookup fails, so the label can
        // end up blank.
        versionNameTv.setText(getVersionName());
        lianXiWoMen.setOnClickListener(this);
        guanYuWoMen.setOnClickListener(this);
        ruanJianFenXiang.setOnClickListener(this);
        qingChuHuanChun.setOnClickListener(this);
        appGengXin.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        // The number arrives asynchronously. Until the request succeeds, contactPhoneTv stays
        // without a number, and onClick treats empty text as "not loaded".
        getPhoneNum();
    }


        // 获取联系电话
    private void getPhoneNum() {
        // Task id 1, empty tag, and empty parallel arrays of parameter names and values, so no
        // fields are sent. The callbacks below run when the task completes.
        NetWorkTask getDataSever = new NetWorkTask(1, "", NetInterface.connect_us,
                new String[]{}, new String[]{}, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                ConnectUs connectUs = gson.fromJson(rawRes, ConnectUs.class);
                // An err_code of 0 means success, and the telephone from data is shown. Any other
                // code shows the server's err_msg in a tip dialog, and the phone text stays empty.
                if (connectUs.getErr_code() == 0) {
                    contactPhoneTv.setText(connectUs.getData().getTelephone());
                } else {
                    showTipDialog(connectUs.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        });

        doHttpRequest(getDataSever);
    }
    // 获取版本号
    public String getVersionName() {
        // The default is kept if the package lookup throws NameNotFoundException, so callers get
        // "" rather than null.
        String localVersion = "";
        try {
            // 获取packagemanager的实例
             PackageManager packageManager = getPackageManager();
             // getPackageName()是你当前类的包名
             PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                     PackageManager.GET_CONFIGURATIONS);
             localVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return localVersion;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked id with the ids of the six views registered in
        // initView.
        int viewId = v.getId();
        if (viewId == lianXiWoMen.getId()) {
            String phoneStr = contactPhoneTv.getText().toString();
            // An empty label means getPhoneNum has not succeeded. In that case only a toast is
            // shown, because dialing would build a bare "tel:" URI.
            if (TextUtils.isEmpty(phoneStr)) {
                showToast("没有获取到电话");
            } else {
                // Type 1 is what onDialogSure maps to placing the call.
                showChoseDialog("拨打电话?",1);
            }

        } else if (viewId == guanYuWoMen.getId()) {
            Intent intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (viewId == ruanJianFenXiang.getId()) {
            showShareDialog();
        } else if (viewId == qingChuHuanChun.getId()) {
            // Type 2 maps to clearing the disk cache in onDialogSure.
            showChoseDialog("清除缓存?",2);
        } else if (viewId == appGengXin.getId()) {
            // Starts the update agent's check on demand when the row is tapped.
            UmengUpdateAgent.forceUpdate(this);
        } else if (viewId == loginOutBtn.getId()) {

            loginOut();
        }
    }

    // 分享dialog
    private void showShareDialog() {
        // Each of the three callbacks does the same thing for a different platform. It decodes the
        // launcher icon, passes it through WeChatShareImageUntil.changeColor, and wraps it in a
        // UMImage. It then shares the same title, text and target URL, with results reported to
        // umShareListener.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setOnShareDialogActionListenr(new ShareDialog.OnShareDialogActionListenr() {
            @Override
            public void onClickWechatCricle() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);
                UMImage shareImage = new UMImage(MoreSettingActivity.this,WeChatShareImageUntil.changeColor(bitmap));
                // 微信朋友圈分享
                new ShareAction(MoreSettingActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle("环球婚旅")
                        .withText("环球婚旅，关于两个人的爱情、旅行生活故事！")
                        .withMedia(shareImage)
                        .withTargetUrl("http://203.0.113.10/app/download").share();
            }

            @Override
            public void onClickWechat() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);
                UMImage shareImage = new UMImage(MoreSettingActivity.this,WeChatShareImageUntil.changeColor(bitmap));
                // 微信朋友分享
                new ShareAction(MoreSettingActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle("环球婚旅")
                        .withText("环球婚旅，关于两个人的爱情、旅行生活故事！")
                        .withMedia(shareImage)
                        .withTargetUrl("http://203.0.113.10/app/download").share();
            }

            @Override
            public void onClickSina() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);
                UMImage shareImage = new UMImage(MoreSettingActivity.this,WeChatShareImageUntil.changeColor(bitmap));
                // 新浪微博分享
                new ShareAction(MoreSettingActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withTitle("环球婚旅")
                        .withText("环球婚旅，关于两个人的爱情、旅行生活故事！")
                        .withMedia(shareImage)
                        .withTargetUrl("http://203.0.113.10/app/download").share();
            }
        });
        shareDialog.show();
    }

    // 分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MoreSettingActivity.this, platform + " 分享成功啦",
                    Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MoreSettingActivity.this, platform + " 分享失败啦",
                    Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MoreSettingActivity.this, platform + " 分享取消了",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Shows a titleless yes/no dialog. Only the positive button passes type on to onDialogSure;
     * the negative button just dismisses.
     */
    private void showChoseDialog(String str, final int type) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        onDialogSure(type);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // requestWindowFeature has to be called before the dialog builds its content, which
        // happens during show. Calling it afterwards would fail.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
    }

    /**
     *type 1 拨打电话
     * 2 清除缓存
     *
     */
    private void onDialogSure(int type){
        // ACTION_CALL places the call directly rather than opening the dialer, which Android
        // allows only with the call-phone permission. For example, a label of "12345" gives the
        // URI "tel:12345".
        if (type == 1){
            Intent intent = new Intent(Intent.ACTION_CALL,Uri
                    .parse("tel:" + contactPhoneTv.getText().toString() + ""));
            startActivity(intent);
        }else if (type == 2){
            // Glide's clearDiskCache must run on a background thread, so a new Thread does the
            // clearing. The label update is then posted back with runOnUiThread, because views may
            // only be touched on the UI thread.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    Glide.get(MoreSettingActivity.this).clearDiskCache();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The size is measured again after clearing. If measuring throws,
                                // the error is only logged and the label keeps its previous text.
                                String size = DataCleanManager.getCacheSize(glideCache);
                                cacheSizeTv.setText(size);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();

        }

    }

    // 退出登录
    private void loginOut() {
        // Sends the current session id under "session_id" with the tag "loginout".
        NetWorkTask loginOutTask = new NetWorkTask(1, "loginout",
                NetInterface.login_out, new String[]{"session_id"},
                new String[]{app.user.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        LoginOut loginOut = gson.fromJson(rawRes, LoginOut.class);
                        // On success, local state is reset in this order. First the in-memory user
                        // is replaced, then both preference stores are cleared with a synchronous
                        // commit, and then the chat session is logged out. Only after that is the
                        // main screen opened.
                        if (loginOut.getErr_code() == 0) {
                            showToast(loginOut.getData().getReturn_message());
                            app.user = new User();
                            app.Config.edit().clear().commit();
                            app.PersonalInfo.edit().clear().commit();
                            // 退出环信
                            EMChatManager.getInstance().logout();
                            Intent intent = new Intent(MoreSettingActivity.this,MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Back cannot return to screens opened while logged
                            // in.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // A non-zero err_code leaves all local state untouched and only shows
                            // the server's return message.
                            showToast(loginOut.getData().getReturn_message());
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("登录失败");
                    }
                });
        doHttpRequest(loginOutTask);
    }
    // umeng 回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets results from the platform apps through this forward. Without it,
        // umShareListener would not be called for those shares.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
