// Stand-in for the WeChat SDK: the API handle an app pays through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(PayReq req);
}
