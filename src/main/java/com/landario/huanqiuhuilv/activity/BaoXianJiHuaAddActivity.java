/*
 * Collects a title, plan text and departure date for a new plan and posts them to the love_fresh
 * endpoint. The date comes only from a DatePickerDialog, whose listener fills the time view and
 * sets isTimeSelect. The right title-bar action checks the title, the content and that flag in
 * that order, and uploads only when all three pass. A success response with err_code 0 sets
 * RESULT_OK and finishes, which makes the list screen reload.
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
import com.landario.huanqiuhuilv.net.model.LoveFreshDetial;

import java.util.Calendar;

public class BaoXianJiHuaAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText titleEt;
    private TextView time;
    private EditText contentEt;

    /**
     * Stays false until a date is picked. The time view's own text is never checked, so this flag
     * alone shows that a date was chosen.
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
        title.setText("计划详情");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        getLayoutInflater();
        TextView right = (TextView) LayoutInflater.from(this).inflate(R.layout.title_rl_textview, null);
        right.setText("完成");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                String title = titleEt.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one toast; isEmpty treats an empty string as missing, but text made only of
                // spaces passes.
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入标题");
                } else if (TextUtils.isEmpty(contentEt.getText().toString())) {
                    showToast("请输入计划内容");
                } else if (!isTimeSelect) {
                    showToast("请选择时间");
                } else {
                    uploadBaoXianJihua();
                }
            }
        });

        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_bao_xian_ji_hua_add);
        titleEt = (EditText) findViewById(R.id.title_et);
        time = (TextView) findViewById(R.id.time);
        contentEt = (EditText) findViewById(R.id.content_et);
        // Only the time view is wired to onClick, which then matches on its id.
        time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == time.getId()) {
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear counts from 0, hence the +1. Month and day are not zero-padded,
                    // so a single-digit value stays one digit, and the dashes are swapped for
                    // slashes before display.
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    time.setText(date.replace("-", "/"));
                    isTimeSelect = true;
                }
            });
        }
    }

    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on the device's current date; Calendar.MONTH is already zero-based, as
        // DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    private void uploadBaoXianJihua() {
        // The depart_date sent is the time view's slash-separated text as shown, not a reformatted
        // value; keys and values are matched by index.
        doHttpRequest(new NetWorkTask(1, "",
                NetInterface.love_fresh,
                new String[]{"session_id", "title", "depart_date", "contents"},
                new String[]{app.user.getSessionId(), titleEt.getText().toString(), time.getText().toString(), contentEt.getText().toString()}, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                LoveFreshDetial loveFreshDetial = gson.fromJson(rawRes, LoveFreshDetial.class);
                // On any non-zero err_code the screen stays open and shows the server's message,
                // so the user can correct the input and try again.
                if (loveFreshDetial.getErr_code() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTipDialog(loveFreshDetial.getErr_msg(), -1);
                }


            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }
}
