/*
 * Collects a memorial date and a topic from the user and posts them to the love_memorial endpoint.
 * The date can only be set through a DatePickerDialog, which writes it into the time view with
 * slashes and sets isTimeSelect. The title bar's right button checks the topic and that flag
 * before calling uploadJiNianRi. On a zero err_code the screen returns RESULT_OK and finishes, and
 * the calling list uses this to reload.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.BaseResponses;

import java.util.Calendar;

public class JiNianRiAddActivity extends BaseActivity implements View.OnClickListener{

    private TextView time;
    private EditText contentEt;
    /**
     * True only after the user has picked a date in the dialog. The time view's text is never
     * checked, so this flag alone decides whether a date counts as chosen.
     */
    private boolean isTimeSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        title.setText("添加纪念日");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View back = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);

        getLayoutInflater();
        TextView right = (TextView) LayoutInflater.from(this).inflate(R.layout.title_rl_textview, null);
        right.setText("完成");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                JiNianRiAddActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                String str = contentEt.getText().toString();
                // The topic is checked before the date, so when both are missing only the topic
                // prompt is shown.
                if(TextUtils.isEmpty(str)){
                    showToast("请输入纪念主题");
                }else if(!isTimeSelect){
                    showToast("请选择时间");
                }else{
                    uploadJiNianRi();
                }
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_ji_nian_ri_add);
        time = (TextView) findViewById(R.id.time);
        contentEt = (EditText) findViewById(R.id.content_et);
        time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the time view is registered with this listener, so clicks from any other view do
        // nothing.
        if(id == time.getId()){
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, hence the +1. Parts are not zero-padded: month
                    // index 2 and day 5 become "yyyy-3-5", shown as "yyyy/3/5".
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    time.setText(date.replace("-","/"));
                    // Once set, the flag stays true; picking another date only overwrites the
                    // text.
                    isTimeSelect = true;
                }
            });
        }
    }

    /**
     * 显示日期选择对话框
     *
     * @param dateSetListener
     */
    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener dateSetListener) {
        // The picker always opens on today's date from the device calendar, not on a date picked
        // earlier.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Reached only after the title-bar checks have passed; it reads the current text of both views
     * at the time of the call.
     */
    private void uploadJiNianRi() {
        // The displayed time text is sent as depart_date in dash format, as the edit screen sends it.
        doHttpRequest(new NetWorkTask(1, "",
                NetInterface.love_memorial,
                new String[]{"session_id",
                        "depart_date",
                        "contents"},
                new String[]{app.user.getSessionId(),
                        time.getText().toString().replace("/", "-"),
                        contentEt.getText().toString()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        BaseResponses baseResponses = gson.fromJson(rawRes, BaseResponses.class);
                        if(baseResponses.getErr_code() == 0){
                            // RESULT_OK tells the list screen, which opened this one with request
                            // code 10001, to reload from page 1.
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // On a server error the screen stays open with the entered values, so
                            // the user can try again.
                            showTipDialog(baseResponses.getErr_msg(),-1);
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        // A request failure only shows a toast, and the screen stays open.
                        showToast("失败");
                    }
                }));
    }
}
