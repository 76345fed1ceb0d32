// Stand-in for the Alipay SDK (billing): no payment is made; pay answers at once as if the user
// cancelled, never with the paid status 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return CANCELLED;
    }
}
