// Stand-in for the Easemob chat SDK: the callback of login and send. The stand-in calls it on a
// background thread.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
