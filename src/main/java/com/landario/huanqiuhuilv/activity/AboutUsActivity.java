/*
 * Screen that shows the installed version name and fetches an about-us text from the server.
 * initTitle sets up a centered title, a back view and the colors of the title bar. initView
 * inflates the content, fills in the version and starts the request. On success the callback
 * parses the JSON with Gson, then either fills the description or shows a tip dialog with the
 * server's error message; a failed request shows a toast.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.AboutUs;

public class AboutUsActivity extends BaseActivity {
    private TextView versionNameTv;
    private TextView desc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        title.setText("关于我们");
        title.setTextColor(getResources().getColor(R.color.white));

        titleBar.setCenterView(title);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // Goes straight to the superclass back handling.
                AboutUsActivity.super.onBackPressed();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The content must be set before the findViewById calls below, which look up views in
        // activity_about_us.
        setMyContentView(R.layout.activity_about_us);
        versionNameTv = (TextView) findViewById(R.id.version_name_tv);
        versionNameTv.setText(getVersionName());
        desc = (TextView) findViewById(R.id.desc);

        getAboutUs();
    }
    private void getAboutUs() {


        // Task id 1 with an empty tag and two empty string arrays; the callbacks below handle the
        // raw response.
        NetWorkTask getAboutUsTask = new NetWorkTask(1, "", NetInterface.about_us,
                new String[]{
                }, new String[]{
        }, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                AboutUs data = gson.fromJson(rawRes, AboutUs.class);
                // An err_code of 0 means success. Any other code shows err_msg with status -1,
                // which doAfterDialogDismiss receives when the dialog closes.
                if (data.getErr_code() == 0) {
                    desc.setText(data.getData().getContents());
                } else {
                    showTipDialog(data.getErr_msg(), -1);
                }

            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        });
        doHttpRequest(getAboutUsTask);
    }
    public String getVersionName() {
        //获取手机的包管理者
        PackageManager pm = getPackageManager();
        // Stays an empty string if the package lookup throws.
        String versionName = "";
        try {
            //获取手机对应包的信息
            PackageInfo info =  pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);

            //获取版本名
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
