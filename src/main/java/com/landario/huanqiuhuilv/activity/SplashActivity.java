/*
 * Decides where the app goes at launch. initView loads saved flags and stored credentials into
 * MyConfig and app.user, then a one-shot timer calls GoInto on the UI thread after 500 ms. On a
 * first launch GoInto shows a five-page welcome pager whose last image clears the first-launch
 * flag and runs GoInto again. Otherwise it opens LoginActivity, opens MainActivity, or replays the
 * stored login through one of four server requests chosen by login type. A successful server login
 * copies the profile into app.user and then logs into the chat server, and only that step's
 * success opens MainActivity; most failures open LoginActivity and finish this screen.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.entity.MyConfig;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.UserLogin;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    /**
     * Created in initView and cancelled in onDestroy, so onDestroy expects initView to have run
     * first.
     */
    TimerTask task;
    Timer timer;

    /**
     * Resource ids of the welcome pages in display order; the pager's page count and its last-page
     * check both read this list's size.
     */
    ArrayList<Integer> viewIds;
    /**
     * Bitmaps kept here are recycled in onDestroy, each one only if it is not already recycled.
     */
    ArrayList<Bitmap> btpList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setContentView(R.layout.activity_splash);
        viewIds =new ArrayList<>();
        viewIds.add(R.mipmap.welcome_01);
        viewIds.add(R.mipmap.welcome_02);
        viewIds.add(R.mipmap.welcome_03);
        viewIds.add(R.mipmap.welcome_04);
        viewIds.add(R.mipmap.welcome_05);
        // Must run before the timer fires, because GoInto branches on the MyConfig flags and
        // app.user fields that Check loads.
        Check();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own background thread, so GoInto is posted to
                // the UI thread, where views can be touched and activities started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GoInto();
                    }
                });
            }
        };
        // One-shot delay of 500 ms; the task is not repeated.
        timer.schedule(task, 500);
    }
    /**
     * 检测是否第一次启动/登录
     */
    private void Check() {
        // A missing key defaults to true for all three flags, so a fresh install counts as a first
        // launch with remember-me and auto-login on; login_type defaults to 0 and the stored name
        // and password to null.
        MyConfig.isFirst = app.Config.getBoolean("is_first", true);
        MyConfig.RemeberMe = app.Config.getBoolean("remember_me", true);
        MyConfig.AutoLogin = app.Config.getBoolean("auto_login", true);
        app.user.setLogin_type(app.PersonalInfo.getInt("login_type", 0));
        app.user.setLogin_name(app.PersonalInfo.getString("user_login_name", null));
        app.user.setPwd(app.PersonalInfo.getString("pwd", null));
    }
    /**
     * Called first by the timer and again from the last welcome page; the flag is cleared before
     * that second call, so it always takes the non-first branch.
     */
    private void GoInto() {
        if (MyConfig.isFirst) {
            ViewPager welcome = (ViewPager) findViewById(R.id.welcome_pager);
            welcome.setVisibility(View.VISIBLE);
            // Pages are inflated when requested and removed in destroyItem; isViewFromObject
            // compares by identity because instantiateItem returns the page view itself as its
            // key.
            welcome.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return viewIds.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.splash_page, null);
                    ImageView iv = (ImageView) v.findViewById(R.id.welcome_pager_iv);

                    Glide.with(SplashActivity.this).load(viewIds.get(position)).into(iv);

                    // Only the last page, index 4 with five ids, gets a click listener; tapping it
                    // saves is_first as false with a synchronous commit and then re-enters GoInto.
                    if (position == viewIds.size() - 1) {
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyConfig.isFirst = false;
                                SharedPreferences.Editor e = app.Config.edit();
                                e.putBoolean("is_first", false);
                                e.commit();
                                GoInto();
                            }
                        });
                    }
                    // The adapter must add the page to the container itself, and destroyItem
                    // removes that same view object.
                    container.addView(v);
                    return v;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
        } else {
            // With auto-login on and both a name and a password stored, login_type picks the
            // request: 0 sends phone and password, while 1, 2 and 3 send only the name but still
            // need a stored password to get here; any other type opens the login screen.
            // Auto-login on with no stored credentials opens MainActivity directly, and auto-login
            // off always opens LoginActivity.
            if (MyConfig.AutoLogin) {
                if (app.user.getLogin_name() != null && app.user.getPwd() != null) {
                    if (app.user.getLogin_type() == 0) {
                        login(app.user.getLogin_name(), app.user.getPwd());
                    }else if(1==app.user.getLogin_type()){
                        loginByQQ(app.user.getLogin_name());
                    }else if(2==app.user.getLogin_type()){
                        loginByWeChat(app.user.getLogin_name());
                    }else if(3==app.user.getLogin_type()){
                        loginBySina(app.user.getLogin_name());
                    }else{
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing removes the splash screen from the back stack, so Back does
                        // not return to it.
                        finish();
                    }
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending GoInto if the screen closes within the 500 ms delay; purge
        // drops the cancelled task from the timer's queue.
        timer.cancel();
        timer.purge();
        timer = null;

        for (int i = 0; i < btpList.size(); i++) {
            if (!btpList.get(i).isRecycled()) {
                btpList.get(i).recycle();
            }
        }
        super.onDestroy();
    }

    /**
     * Sends the stored name as telephone and the password as PWD. err_code 0 hands the parsed
     * result to handleResult; any other code shows the server's err_msg and opens LoginActivity,
     * and a request failure shows a fixed toast and does the same.
     */
    private void login(String name,String password) {
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login, new String[]{"telephone", "PWD"}, new String[]{name, password}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                UserLogin userLogin=gson.fromJson(rawRes, UserLogin.class);
                if(userLogin.getErr_code()==0){
                    handleResult(userLogin);
                }else{
                    showToast(userLogin.getErr_msg());
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                Toast.makeText(getApplicationContext(),"自动登录失败",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }));
    }
    /**
     * Same flow as login, but the stored login name goes to NetInterface.login_by_qq as union_id,
     * and a request failure shows a different toast.
     */
    private void loginByQQ(String access_key){
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login_by_qq, new String[]{"union_id"}, new String[]{access_key}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                UserLogin userLogin=gson.fromJson(rawRes,UserLogin.class);

                if(userLogin.getErr_code()==0){
                    handleResult(userLogin);
                }else{
                    showToast(userLogin.getErr_msg());
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }));
    }
    /**
     * Same flow as loginByQQ, sent to NetInterface.login_by_wechat.
     */
    private void loginByWeChat(String access_key){
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login_by_wechat, new String[]{"union_id"}, new String[]{access_key}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                UserLogin userLogin=gson.fromJson(rawRes, UserLogin.class);
                if(userLogin.getErr_code()==0){
                    handleResult(userLogin);
                }else{
                    showToast(userLogin.getErr_msg());
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }));
    }
    /**
     * Same flow as loginByQQ, sent to NetInterface.login_by_sina.
     */
    private void loginBySina(String access_key){
        doHttpRequest(new NetWorkTask(1, "login", NetInterface.login_by_sina, new String[]{"union_id"}, new String[]{access_key}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                UserLogin userLogin=gson.fromJson(rawRes, UserLogin.class);
                if(userLogin.getErr_code()==0){
                    handleResult(userLogin);
                }else{
                    showToast(userLogin.getErr_msg());
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("登录失败");
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }));
    }

    /**
     * Copies the server profile into the shared app.user; userCode and easemob_user_id both
     * receive the same chat user id from the response.
     */
    private void handleResult(UserLogin result){
        app.user.setId(result.getData().getID());
        app.user.setName(result.getData().getUser_name());
        app.user.setPhone(result.getData().getTelephone());
        app.user.setUserCode(result.getData().getEasemob_user_id());
        app.user.setSessionId(result.getData().getSession_id());
        app.user.setAvatar(result.getData().getAvatar_url());
        app.user.setEasemob_user_id(result.getData().getEasemob_user_id());
        app.user.setLevel_id(result.getData().getLevel_id());
        app.user.setLevel_title(result.getData().getLevel_title());
        app.user.setChannel(result.getData().getChannel());
        app.user.setUnion_id(result.getData().getUnion_id());
        app.user.setUpdate_time(result.getData().getUpdate_time());

        // The chat login pairs the chat id from the response with the password loaded in Check,
        // not with any value from the response.
        loginHuanXin(app.user.getEasemob_user_id(), app.user.getPwd());//登录环信
    }

    /**
     * An empty user id or password only shows a toast and returns, leaving this screen open with
     * no navigation. SDK results are posted to the UI thread before any screen change.
     */
    public  void loginHuanXin(final String currentUsername,final String currentPassword) {
        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                // A failed nickname update is only logged; navigation to MainActivity still goes
                // ahead.
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(app.user.getName());
                if (!updatenick) {
                    LLog.e("LoginActivity", "update current user nick fail");
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The SDK's error message is appended to the localized login-failed text.
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed)+message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }
}
