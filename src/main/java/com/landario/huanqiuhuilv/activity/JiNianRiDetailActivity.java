/*
 * Lets the user edit one anniversary record received through the launching Intent and save it to
 * the server. initView fills the date label and the content field from the "time" and "content"
 * extras, and shows dates with slashes instead of dashes. Tapping the label opens a date picker
 * that rewrites it. The title bar's right button checks the input and calls saveJiNianRi, which
 * posts the record and finishes with RESULT_OK when the server answers with err_code 0.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.Activity;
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

public class JiNianRiDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView time;
    private EditText contentEt;

    /**
     * Gate that the right-button handler checks before saving; picking a date sets it to true
     * again. It starts as true, so the date an existing record arrives with counts as already
     * chosen.
     */
    private boolean isTimeSelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("纪念日详情");
        TextView right = (TextView) LayoutInflater.from(this).inflate(R.layout.title_rl_textview, null);
        right.setText("完成");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                JiNianRiDetailActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                // Content is checked before the date, so an empty topic always shows the topic
                // prompt first, even if no date was picked.
                String str = contentEt.getText().toString();
                if(TextUtils.isEmpty(str)){
                    showToast("请输入纪念主题");
                }else if(!isTimeSelect){
                    showToast("请选择时间");
                }else {
                    saveJiNianRi();
                }
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_ji_nian_ri_detail);
        time = (TextView)findViewById(R.id.time);
        // The launching Intent must carry a "time" extra, because getStringExtra returns null when
        // it is absent and replace would then throw. The label uses slashes and the server uses
        // dashes, so "2016-5-3" is shown as "2016/5/3"; saveJiNianRi turns it back.
        time.setText(getIntent().getStringExtra("time").replace("-", "/"));
        time.setOnClickListener(this);
        contentEt = (EditText)findViewById(R.id.content_et);
        contentEt.setText(getIntent().getStringExtra("content"));
    }

    private void saveJiNianRi(){
        // Parameter names and values pair by index: the session id of the signed-in user, the
        // record id from the "id" extra, the label date with dashes restored, and the edited text.
        // The task id is 1 and the tag is empty.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.love_memorial_edit, new String[]{"session_id", "ID", "depart_date", "contents"}, new String[]{app.user.getSessionId(), getIntent().getStringExtra("id"), time.getText().toString().replace("/", "-"), contentEt.getText().toString()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                BaseResponses baseResponses = gson.fromJson(rawRes, BaseResponses.class);
                // err_code 0 means the edit was accepted. RESULT_OK tells the launching screen
                // that a change was saved. Any other code shows the server's message and keeps
                // this screen open for another try.
                if(baseResponses.getErr_code() == 0){
                    setResult(Activity.RESULT_OK);
                    finish();
                }else {
                    showTipDialog(baseResponses.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // Transport failures show only a generic toast; the entered date and text stay in
                // place.
                showToast("失败");
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == time.getId()){
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added. No zero padding is applied: 5
                    // March 2016 (month index 2) gives "2016-3-5" and is shown as "2016/3/5".
                    String date = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    time.setText(date.replace("-", "/"));
                    isTimeSelect = true;
                }
            });
        }
    }

    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener l) {
        // The dialog always opens on today's date, not on the date currently shown in the label.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, l,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
