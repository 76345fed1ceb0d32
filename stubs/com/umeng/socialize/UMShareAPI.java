// Stand-in for the Umeng share SDK's entry point. Third-party sign-in completes at once, without any
// platform app, with an id of this device's user: "openid" (QQ, WeChat) or "uid" (Weibo) set to
// "<platform>-" + the device's ANDROID_ID ("local" when there is none).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code passed to UMAuthListener for a sign-in. */
    public static final int ACTION_AUTHORIZE = 0;

    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Calls listener.onComplete right away, on the caller's (main) thread. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String deviceUser = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceUser == null) {
            deviceUser = "local";
        }
        Map<String, String> data = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", "weibo-" + deviceUser);
        } else if (platform == SHARE_MEDIA.QQ) {
            data.put("openid", "qq-" + deviceUser);
        } else {
            data.put("openid", "wechat-" + deviceUser);
        }
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }

    /** Nothing comes back from another app here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
