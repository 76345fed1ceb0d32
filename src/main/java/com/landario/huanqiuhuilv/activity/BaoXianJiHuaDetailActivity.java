/*
 * Loads one plan from the get_love_fresh endpoint, using the ID passed in the "id" extra, and
 * fills the title, date and content fields. The user can then edit the fields and post them back
 * to love_fresh_edit. dataEntity holds the loaded plan; it stays null until the detail response
 * succeeds, and while it is null the save path does nothing. A saved edit sets RESULT_OK and
 * finishes, and the list screen answers that by reloading.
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

public class BaoXianJiHuaDetailActivity extends BaseActivity implements View.OnClickListener {

    private EditText titleEt;
    private TextView time;
    private EditText contentEt;
    /**
     * The plan ID read from the launching intent; it is null if the extra is absent, and it is
     * sent as-is in the detail request.
     */
    String ji_hua_id;

    private LoveFreshDetial.DataEntity dataEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that the ID is already set if that call leads to initView,
        // which sends it in the detail request.
        ji_hua_id = getIntent().getStringExtra("id");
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
                // Unlike the add screen, there is no date check here: once the plan loads, the
                // date field already holds its departure date, and the picker can only replace it.
                String title = titleEt.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入标题");
                } else if (TextUtils.isEmpty(contentEt.getText().toString())) {
                    showToast("请输入计划内容");
                } else {
                    uploadBaoXianJihua();
                }
            }
        });

        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_bao_xian_ji_hua_detail);
        titleEt = (EditText) findViewById(R.id.title_et);
        time = (TextView) findViewById(R.id.time);
        contentEt = (EditText) findViewById(R.id.content_et);
        time.setOnClickListener(this);

        // Fetched right after the views are bound, because the success callback writes into
        // titleEt, time and contentEt.
        getBaoXianJiJiaDatail();

    }

    private void getBaoXianJiJiaDatail() {
        doHttpRequest(new NetWorkTask(1, "",
                NetInterface.get_love_fresh,
                new String[]{"session_id", "ID"},
                new String[]{app.user.getSessionId(), ji_hua_id},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        LoveFreshDetial loveFreshDetial = gson.fromJson(rawRes, LoveFreshDetial.class);
                        if (loveFreshDetial.getErr_code() == 0) {
                            // The loaded entity is kept for its ID, which the save request needs.
                            // The date shown is its first ten characters with '-' turned into '/',
                            // so depart_date must be at least ten characters long.
                            dataEntity = loveFreshDetial.getData();
                            titleEt.setText(dataEntity.getTitle());
                            time.setText(dataEntity.getDepart_date().substring(0,10).replace("-", "/"));
                            contentEt.setText(dataEntity.getContents());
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == time.getId()) {
            showDateSelectDialog(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    // Builds the same unpadded date as the add screen, with the zero-based month
                    // shifted up by one.
                    time.setText(date.replace("-", "/"));
                    // the detail may not have loaded yet
                    if (dataEntity != null) {
                        // Only the local copy changes here; the save request reads the time view's
                        // slash-separated text, not this field.
                        dataEntity.setDepart_date(date);
                    }
                }
            });
        }
    }

    private void showDateSelectDialog(DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    private void uploadBaoXianJihua() {
        // Without a loaded entity there is no ID to send, so tapping the done action before the
        // detail arrives does nothing.
        if (dataEntity != null) {
            doHttpRequest(new NetWorkTask(1, "",
                    NetInterface.love_fresh_edit,
                    new String[]{"session_id", "ID", "title", "depart_date", "contents"},
                    new String[]{app.user.getSessionId(), dataEntity.getID(), titleEt.getText().toString(), time.getText().toString(), contentEt.getText().toString()}, new NetWorkTask.OnTaskDoneCallBack() {

                @Override
                public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                    Gson gson = new Gson();
                    LoveFreshDetial loveFreshDetial = gson.fromJson(rawRes, LoveFreshDetial.class);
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
}
