package com.landario.huanqiuhuilv.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivityManager;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.FindPwdRes;
import com.landario.huanqiuhuilv.util.MD5Util;

/**
 * Final step of password recovery: it takes the phone number and SMS code from the launching
 * intent, checks the new password and its confirmation, and posts the hashed password. On a
 * successful reply it closes the ForgotPwdActivity screen through BaseActivityManager and then
 * itself.
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener{

	EditText pwd;
	EditText pwdConfirm;
	String pwd1;
	String pwd2;

    /**
     * SMS code and phone number arrive through the intent and are sent unchanged with the reset
     * request.
     */
    String SMS_CODE;
    String codeStr;
    String phoneStr;
    EditText phone;
    EditText code;

    Button smsCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so they are available to anything that runs during creation.
        phoneStr = getIntent().getStringExtra("login_name");
        SMS_CODE = getIntent().getStringExtra("SMS_CODE");
        super.onCreate(savedInstanceState);
    }

    @Override
	protected void initTitle(CustomTitleBar titleBar) {
		
		TextView title = (TextView) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.title_c_textview,
				null);
		title.setText("找回密码");
		title.setTextColor(getResources().getColor(R.color.white));
		titleBar.setCenterView(title);

		View back = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_back, null);
		titleBar.setLeftView(back);
		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

			@Override
			public void onRightClick(View v) {
			}//定制界面 不需处理事件

			@Override
			public void onLeftClick(View v) {
				FindPwdActivity.super.onBackPressed();
			}
		});
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_find_pwd);

		pwd = (EditText) findViewById(R.id.reset_pwd_pwd);
		pwdConfirm = (EditText) findViewById(R.id.reset_pwd_pwd_confirm);

		Button change = (Button) findViewById(R.id.reset_pwd_change_pwd);
		change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.reset_pwd_change_pwd:
			pwd1 = pwd.getText().toString();
			pwd2 = pwdConfirm.getText().toString();
			
			
			 // Each failed check shows one toast and breaks out of the switch, so only the first
			 // problem is reported and no request is sent.
			 if (TextUtils.isEmpty(pwd1)) {
				 Toast.makeText(getApplicationContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
	                break;
	            } else if (!TextUtils.isEmpty(pwd1) && !pwd1.matches("[a-zA-Z0-9]{6,16}")) {
	            	Toast.makeText(getApplicationContext(), "您输入的密码不正确！请输入6-20位的字母或数字.", Toast.LENGTH_SHORT).show();
	                break;
	            } else if (TextUtils.isEmpty(pwd2)) {
	            	Toast.makeText(getApplicationContext(), "请输入确认密码!", Toast.LENGTH_SHORT).show();
	                break;
	            } else if (!TextUtils.isEmpty(pwd1) && !pwd2.matches("[a-zA-Z0-9]{6,16}")) {
	            	Toast.makeText(getApplicationContext(), "您输入的确认密码不正确！请输入6-20位的字母或数字.", Toast.LENGTH_SHORT).show();
	                break;
	            } else if (!pwd1.equals(pwd2)) {
	            	Toast.makeText(getApplicationContext(), "兩次密碼不一致", Toast.LENGTH_SHORT).show();
	                break;
	            } else {
                    //重置密码的接口

                    updataUserPwd(phoneStr,pwd1);

	            }
			
			

			
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * The password is salted with a fixed prefix and MD5-hashed by MD5Util before sending, so the
	 * plain text is never posted.
	 */
	private  void updataUserPwd(String phone , String pwd){

        doHttpRequest(new NetWorkTask(0, "", NetInterface.forget_PWD,
                new String[]{"telephone", "PWD","verification_code"},
                new String[]{phone, MD5Util.MD5Encode("huanqiuhunlv"+pwd,"UTF-8"), SMS_CODE},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        //解析 rawRes

                        Gson gson = new Gson();
                        FindPwdRes findPwdRes = gson.fromJson(rawRes, FindPwdRes.class);

                        // On err_code 0 the server's return message is shown and both recovery
                        // screens are finished; otherwise err_msg is shown and the user stays here
                        // to retry.
                        if (findPwdRes.getErr_code()== 0) {
                            showToast(findPwdRes.getData().getReturn_message());
                            //成功后关闭相关Activity
                            BaseActivityManager.getInstance().finishActivity(ForgotPwdActivity.class, RESULT_OK);
                            finish();

                        } else {
                            //提示错误消息
                        showToast(findPwdRes.getErr_msg());
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
        ));

    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
