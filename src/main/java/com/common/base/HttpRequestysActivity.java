/*
 * Activity base that adds itself to an activity stack, listens for app-scoped broadcasts that show
 * tips, progress or a network-timeout toast, and sends network tasks through a shared helper.
 * Tasks started with doHttpRequest or doHttpUploadFile are passed along with TaskList, and
 * onDestroy walks that list to cancel tasks still running. onDestroy also unregisters the receiver
 * and pops the activity. Subclasses add actions by extending addAction, handle them in
 * onMyReceive, and fill in the progress-dialog and after-dismiss hooks.
 */
package com.common.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.common.constant.BaseAction;
import com.common.net.HttpHelper;
import com.common.net.NetWorkTask;

import java.util.ArrayList;

public abstract class HttpRequestysActivity extends FragmentActivity {
    /**
     * onDestroy cancels each entry whose status is not FINISHED and skips null entries.
     */
    protected ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>> TaskList = new ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>>();
    ProgressDialog progressDialog;

    /**
     * Forwards every broadcast to onMyReceive, so subclasses override that method rather than the
     * receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMyReceive(context, intent);
        }
    };
    protected IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivityManager.getInstance().pushActivity(this);
        intentFilter = new IntentFilter();
        // addAction has to run before registerReceiver because the filter's actions take effect at
        // registration. Subclasses that override it should call super to keep the five base
        // actions.
        addAction(intentFilter);
        registerReceiver(receiver, intentFilter);
    }

    protected void addAction(IntentFilter intentFilter) {
        intentFilter.addAction(BaseAction.getAction(this,
                "ACTION_SHOW_PROGRESS_DIALOG"));
        intentFilter.addAction(BaseAction.getAction(this,
                "ACTION_DISMISS_PROGRESS_DIALOG"));
        intentFilter.addAction(BaseAction.getAction(this,
                "ACTION_SHOW_TIP_DIALOG"));
        intentFilter.addAction(BaseAction.getAction(this,
                "ACTION_DISMISS_TIP_DIALOG"));
        intentFilter.addAction(BaseAction.getAction(this,
                "ACTION_SHOW_NETWORK_TIMEOUT"));
    }

    protected void onMyReceive(Context context, Intent intent) {
        // Actions are matched against the strings BaseAction builds for this context. A
        // dismiss-tip broadcast is matched but does nothing.
        if (intent.getAction().equals(
                BaseAction.getAction(this, "ACTION_SHOW_TIP_DIALOG"))) {
            String msg = intent.getStringExtra("com.sample.constantTIP_DIALOG_EXTRA_MSG");
            // The status defaults to -1 when the extra is absent. It is handed unchanged to
            // doAfterDialogDismiss when the user presses OK.
            int status = intent.getIntExtra("com.sample.constantTIP_DIALOG_EXTRA_STATUS", -1);

            showTipDialog(msg,status);
        } else if (intent.getAction().equals(
                BaseAction.getAction(this,
                        "ACTION_DISMISS_TIP_DIALOG"))) {

        } else if (intent.getAction().equals(
                BaseAction.getAction(this,
                        "ACTION_SHOW_PROGRESS_DIALOG"))) {
            String msg = intent
                    .getStringExtra("com.sample.constantPROCESS_DIALOG_EXTRA_MSG");
            showProcessDialog(msg);
        } else if (intent.getAction().equals(
                BaseAction.getAction(this,
                        "ACTION_DISMISS_PROGRESS_DIALOG"))) {
            dismissProcessDialog();
        } else if (intent.getAction().equals(
                BaseAction.getAction(this, "ACTION_SHOW_NETWORK_TIMEOUT"))) {

            Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void showTipDialog(String msg,final int status) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("提示");
        b.setMessage(msg);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doAfterDialogDismiss(status);
            }
        });

        final AlertDialog alert = b.create();

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**
         * 点击对话框外部不可取消
         */
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    /**
     * Hook that runs after the OK button closes the tip dialog and receives the status given to
     * showTipDialog. It is empty by default.
     */
    protected void doAfterDialogDismiss(int status){

    }
    /**
     * Empty here; subclasses supply the progress UI that onMyReceive and onDestroy call into.
     */
    public void showProcessDialog(String msg) {

    }

    public void dismissProcessDialog() {

    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivityManager.getInstance().popActivity(this);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        dismissProcessDialog();
        for (int i = 0; i < TaskList.size(); i++) {
            AsyncTask<? extends Object, ? extends Object, ? extends Object> task = TaskList
                    .get(i);
            if (task != null) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    // Passing true allows a task that is already running to have its thread
                    // interrupted.
                    task.cancel(true);
                }
            }

        }
    }

    protected void doHttpRequest(NetWorkTask netWorkTask) {
        HttpHelper.getIndtence(getApplicationContext()).doHttpRequest(TaskList,
                netWorkTask);
    }

    protected void doHttpUploadFile(NetWorkTask netWorkTask) {
        HttpHelper.getIndtence(getApplicationContext()).doHttpUploadFile(TaskList,
                netWorkTask);
    }



}
