/*
 * Signs the user in with a phone number and password, or through QQ, WeChat or Sina OAuth via
 * UMeng, then logs into the Easemob chat service and opens MainActivity. Every successful server
 * login ends in handleResult. That method copies the returned profile into the shared app.user,
 * saves the id, login name, login type and encoded password in app.PersonalInfo, and starts
 * loginHuanXin with that same encoded password. userStr and pwdStr carry the login name and the
 * prefixed password across the asynchronous callbacks, so each path sets them before handleResult
 * runs. Registration and password reset hand back a phone number and password that prefill the
 * form.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.constant.BaseAction;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.UserLogin;
import com.landario.huanqiuhuilv.util.MD5Util;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Button login;
    SharedPreferences loginConfig;
    EditText user;
    EditText pwd;
    /**
     * Request codes that onActivityResult uses to tell a returning registration screen from a
     * returning password-reset screen.
     */
    final static int requstRegister = 1000;
    final static int requstRestPwd = 1001;
    private Context context;
    /**
     * Set before handleResult runs. For phone login this is the typed number; for social login it
     * is the platform id. handleResult saves it as the login name.
     */
    String userStr;
    String pwdStr;
    /**
     * Created in initView. It starts the OAuth flows and must also receive every activity result,
     * which onActivityResult forwards to it.
     */
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("环球旅行");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        TextView right = (TextView) LayoutInflater.from(this).inflate(R.layout.title_rl_textview, null);
        right.setText("立即注册");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                LoginActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                LLog.e("adad","onRightClick");
                Intent intent = new Intent(LoginActivity.this,RegistrationActivity.class);
                startActivityForResult(intent,requstRegister);
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);
        user = (EditText) findViewById(R.id.login_user);
        pwd = (EditText) findViewById(R.id.login_pwd);
        login = (Button) findViewById(R.id.login_login_btn);
        TextView forgotPwd = (TextView) findViewById(R.id.login_forgot_pwd);
        login.setOnClickListener(this);
        forgotPwd.setOnClickListener(this);
        LinearLayout qq = (LinearLayout) findViewById(R.id.qq);
        qq.setOnClickListener(this);
        LinearLayout wechat = (LinearLayout) findViewById(R.id.wechat);
        wechat.setOnClickListener(this);
        LinearLayout sina = (LinearLayout) findViewById(R.id.sina);
        sina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:

                userStr = user.getText().toString();
                if (TextUtils.isEmpty(userStr)) {

                    Toast.makeText(getApplicationContext(), "请输入手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts exactly 11 digits that start with 1. For example, "12345678901" passes,
                // while "22345678901" or a 10-digit number is rejected.
                if (userStr.length() != 11 || !userStr.matches("^1\\d{10}$")) {
                    Toast.makeText(getApplicationContext(), "请输入正确格式的手机号码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                pwdStr = pwd.getText().toString();
                if (TextUtils.isEmpty(pwdStr)) {
                    Toast.makeText(getApplicationContext(),
                            "请您输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Requires 6 to 16 ASCII letters or digits. A password that is too short, too long
                // or contains symbols shows the same prompt as an empty one.
                if (!pwdStr.matches("[a-zA-Z0-9]{6,16}")) {
                    Toast.makeText(getApplicationContext(),
                            "请您输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 0 = phone login
                app.user.setLogin_type(0);
                login(userStr, pwdStr);
                break;

            case R.id.login_forgot_pwd:

                Intent intent = new Intent(this, ForgotPwdActivity.class);
                startActivityForResult(intent, requstRestPwd);
                break;
            case R.id.qq:
                // Login types 1, 2 and 3 mark QQ, WeChat and Sina, matching the 0 used for phone
                // login. The type is set before OAuth starts so that handleResult later saves the
                // right value under "login_type".
                app.user.setLogin_type(1);

                platform = SHARE_MEDIA.QQ;
                // The outcome arrives in umAuthListener, which picks the server endpoint that
                // matches the platform.
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.wechat:
                app.user.setLogin_type(2);

                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.sina:
                app.user.setLogin_type(3);

                platform = SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            default:
                break;
        }
    }

    private void login(String name, String password) {
        // Sends the phone number and the fixed prefix "huanqiuhunlv" joined to the password,
        // encoded by MD5Util.MD5Encode in UTF-8. The raw password is never sent.
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login, new String[]{"telephone", "PWD"}, new String[]{name, MD5Util.MD5Encode("huanqiuhunlv" + password, "UTF-8")}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(rawRes, UserLogin.class);
                if (userLogin.getErr_code() == 0) {
                    // pwdStr is rebuilt as the same prefixed string that was encoded for the
                    // request. As a result, handleResult's encoding produces the same value the
                    // server received, and that value is used both for storage and for the chat
                    // login.
                    pwdStr = "huanqiuhunlv" + pwdStr;
                    handleResult(userLogin);
                } else {
                    showToast(userLogin.getErr_msg());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
            }
        }));
    }

    /**
     * Social logins send only the platform user id, as union_id. On success the id becomes the
     * login name, and a per-platform prefix joined to the id takes the place of the password. Here
     * the prefix is "huanqiuqq".
     */
    private void loginByQQ(final String access_key) {
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login_by_qq, new String[]{"union_id"}, new String[]{access_key}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(rawRes, UserLogin.class);
                if (userLogin.getErr_code() == 0) {
                    userStr = access_key;
                    pwdStr = "huanqiuqq" + access_key;
                    handleResult(userLogin);
                } else {
                    showToast(userLogin.getErr_msg());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
            }
        }));
    }

    /**
     * Same flow as loginByQQ, using the WeChat endpoint and the "huanqiuwechat" prefix.
     */
    private void loginByWeChat(final String access_key) {
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login_by_wechat, new String[]{"union_id"}, new String[]{access_key}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(rawRes, UserLogin.class);
                if (userLogin.getErr_code() == 0) {
                    userStr = access_key;
                    pwdStr = "huanqiuwechat" + access_key;
                    handleResult(userLogin);
                } else {
                    showToast(userLogin.getErr_msg());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
            }
        }));
    }

    /**
     * Same flow as loginByQQ, using the Sina endpoint and the "huanqiuweibo" prefix. The id comes
     * from the "uid" key rather than "openid".
     */
    private void loginBySina(final String access_key) {
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login_by_sina, new String[]{"union_id"}, new String[]{access_key}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(rawRes, UserLogin.class);
                if (userLogin.getErr_code() == 0) {
                    userStr = access_key;
                    pwdStr = "huanqiuweibo" + access_key;
                    handleResult(userLogin);
                } else {
                    showToast(userLogin.getErr_msg());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
            }
        }));
    }

    /**
     * Runs only after err_code 0 and reads getData() without a null check. app.user keeps the raw
     * prefixed pwdStr, while the preferences keep only its encoded form. Both setUserCode and
     * setEasemob_user_id receive the Easemob id.
     */
    private void handleResult(UserLogin result) {
        app.user.setId(result.getData().getID());
        app.user.setName(result.getData().getUser_name());
        app.user.setPhone(result.getData().getTelephone());
        app.user.setUserCode(result.getData().getEasemob_user_id());
        app.user.setLogin_name(userStr);
        app.user.setPwd(pwdStr);
        app.user.setSessionId(result.getData().getSession_id());
        app.user.setAvatar(result.getData().getAvatar_url());
        app.user.setEasemob_user_id(result.getData().getEasemob_user_id());
        app.user.setLevel_id(result.getData().getLevel_id());
        app.user.setLevel_title(result.getData().getLevel_title());
        app.user.setChannel(result.getData().getChannel());
        app.user.setUnion_id(result.getData().getUnion_id());
        app.user.setUpdate_time(result.getData().getUpdate_time());
        SharedPreferences.Editor e = app.PersonalInfo.edit();
        e.putString("user_id", app.user.getId());
        e.putString("user_login_name", app.user.getLogin_name());
        e.putInt("login_type", app.user.getLogin_type());
        e.putString("pwd", MD5Util.MD5Encode(pwdStr, "UTF-8"));
        // commit writes synchronously, so the saved login is on disk before the chat login starts.
        e.commit();
        // Encodes the same pwdStr again, so the chat password equals the stored "pwd" value. For a
        // phone login that is MD5Encode("huanqiuhunlv" plus the typed password), which is also the
        // value sent to the login endpoint.
        String pwd = MD5Util.MD5Encode(app.user.getPwd(), "UTF-8");
        loginHuanXin(app.user.getEasemob_user_id(), pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child screens return their result in "phone" and "pwd" extras. A cancelled result
        // leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requstRegister:
                    user.setText(data.getStringExtra("phone"));
                    pwd.setText(data.getStringExtra("pwd"));
                    break;
                case requstRestPwd:
                    user.setText(data.getStringExtra("phone"));
                    pwd.setText(data.getStringExtra("pwd"));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded so that the OAuth flow started by
        // doOauthVerify can deliver its outcome to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void loginHuanXin(final String currentUsername, final String currentPassword) {
        // The progress dialog is shown and hidden through broadcasts whose actions
        // BaseAction.getAction builds. Each early return below sends the matching dismiss
        // broadcast so the show is paired.
        sendBroadcast(new Intent(BaseAction.getAction(this, "ACTION_SHOW_PROGRESS_DIALOG")));

        LLog.e("loginHuanXin", "huanxin login  username:" + currentUsername);
        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            sendBroadcast(new Intent(BaseAction.getAction(this, "ACTION_DISMISS_PROGRESS_DIALOG")));
            return;
        }

        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            sendBroadcast(new Intent(BaseAction.getAction(this, "ACTION_DISMISS_PROGRESS_DIALOG")));
            return;
        }
        LLog.e("loginHuanXin", "huanxin login  call on thread:" + Thread.currentThread().getName());
        // Easemob may invoke these callbacks off the main thread, which is why the UI work below
        // is posted with runOnUiThread and why the thread names are logged.
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                LLog.e("loginHuanXin", "huanxin login sucess call back on thread:" + Thread.currentThread().getName());
                // update current user's display name
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        app.user.getName());
                if (!updatenick) {
                    LLog.e("LoginActivity", "update current user nick fail");
                }


                runOnUiThread(new Runnable() {
                    public void run() {
                        // The dismiss broadcast is skipped once this activity is already
                        // finishing.
                        if (!LoginActivity.this.isFinishing())
                            sendBroadcast(new Intent(BaseAction.getAction(LoginActivity.this, "ACTION_DISMISS_PROGRESS_DIALOG")));
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing
                        // back in MainActivity does not return to the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        finish();

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // On a chat login failure the dialog is dismissed and the SDK's message is
                // appended to the localized failure text. The server session already saved by
                // handleResult is kept.
                runOnUiThread(new Runnable() {
                    public void run() {
                        sendBroadcast(new Intent(BaseAction.getAction(LoginActivity.this, "ACTION_DISMISS_PROGRESS_DIALOG")));
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private UMAuthListener umAuthListener = new UMAuthListener

            () {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // QQ and WeChat deliver the user id under "openid" and Sina under "uid". An
            // authorization from any other platform is acknowledged but does not trigger a server
            // login.
            if (platform.equals(SHARE_MEDIA.QQ)) {
                loginByQQ(data.get("openid"));
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                loginByWeChat(data.get("openid"));
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                loginBySina(data.get("uid"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
}
