package com.landario.huanqiuhuilv.app;

import android.content.SharedPreferences;

import com.common.base.BaseApp;
import com.common.entity.AppConfiguration;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.extra.ExtraNotifier;
import com.landario.huanqiuhuilv.entity.User;

/**
 * The application: the signed-in user, the two preference stores, the location helper, and tray
 * notifications for received chat messages.
 */
public class MyApplication extends BaseApp {
    /**
     * The current user. Logging out replaces it with a new, empty User.
     */
    public User user;
    /**
     * App settings: is_first, remember_me, auto_login.
     */
    public SharedPreferences Config;
    /**
     * The saved login: user_id, user_login_name, login_type, pwd.
     */
    public SharedPreferences PersonalInfo;
    public AMapHelper mapHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        user = new User();
        Config = getSharedPreferences("config", MODE_PRIVATE);
        PersonalInfo = getSharedPreferences("personal_info", MODE_PRIVATE);
        mapHelper = new AMapHelper();

        final ExtraNotifier notifier = new ExtraNotifier();
        notifier.init(this);
        EMChatManager.getInstance().registerEventListener(new EMEventListener() {
            @Override
            public void onEvent(EMMessage message) {
                notifier.onNewMsg(message);
            }
        });
    }

    @Override
    public AppConfiguration buildAppConfiguration() {
        return new AppConfiguration();
    }
}
