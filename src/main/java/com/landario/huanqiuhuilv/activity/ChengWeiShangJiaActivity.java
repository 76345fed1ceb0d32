/*
 * Runs a seller sign-up screen: it checks the phone number, asks the server to text a verification
 * code, then sends the phone number, hashed password and code to register. A successful code
 * request starts a background thread that counts down 60 seconds on the code button. That thread
 * shares the canCount flag with stopCountTime, so onDestroy can end it early. Both requests go
 * through doHttpRequest with NetWorkTask callbacks that parse the JSON reply with Gson and treat
 * err_code 0 as success. After a successful registration the activity returns the phone and
 * password as its result, opens the success screen and finishes.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.RegisterResult;
import com.landario.huanqiuhuilv.net.model.SmsCoder;
import com.landario.huanqiuhuilv.util.MD5Util;

public class ChengWeiShangJiaActivity extends BaseActivity implements View.OnClickListener{
	EditText phone;
	EditText code;
	EditText pwd,pwdConfirm;
	Button smsCodeBtn;
	Button register;
	String phoneStr;
	String codeStr;
	String pwd1;

	String pwd2;
	/**
	 * Filled from the code box on each register click that gets past the phone check; register()
	 * sends this field rather than reading the box again.
	 */
	String SMS_CODE;//验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// The centred title is white, the left back view acts like the system back key, and the
		// right side has no action.
		TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
		title.setText("商家注册");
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
				ChengWeiShangJiaActivity.super.onBackPressed();
			}
		});

		titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_cheng_wei_shang_jia);
		phone = (EditText) findViewById(R.id.registration_phone_num);
		code = (EditText) findViewById(R.id.registration_sms_code);
		pwd = (EditText) findViewById(R.id.registration_pwd);
		pwdConfirm = (EditText) findViewById(R.id.registration_pwd_confirm);
		smsCodeBtn = (Button) findViewById(R.id.registration_sms_code_btn);
		register = (Button) findViewById(R.id.registration_register);
		// Both buttons go to onClick below, which tells them apart by view id.
		smsCodeBtn.setOnClickListener(this);
		register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The code request needs only the phone number, which must be non-empty and be 1
			// followed by ten digits; "12345" gets the format toast.
			case R.id.registration_sms_code_btn:
				//获取验证码
				this.phoneStr = phone.getText().toString();
				// 验证手机号
				if (phoneStr != null && phoneStr.length() <= 0) {
					Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
				} else if (phoneStr.length() != 11 || !phoneStr.matches("^1\\d{10}$")) {
					Toast.makeText(getApplicationContext(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					getSMSCode(phoneStr);
				}
				break;
			// Registration checks the phone number, then the SMS code, then the password, then the
			// confirmation. It stops at the first failure with a toast, and calls register only
			// when all four pass.
			case R.id.registration_register:
				//注册
				this.phoneStr = phone.getText().toString();
				if (TextUtils.isEmpty(phoneStr)) {
					Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
				} else if (phoneStr.length() != 11 || !phoneStr.matches("^1\\d{10}$")) {
					Toast.makeText(getApplicationContext(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
				} else {


					this.codeStr = code.getText().toString();
					if (TextUtils.isEmpty(codeStr)) {
						Toast.makeText(getApplicationContext(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
						return;
					} else {
						this.SMS_CODE = codeStr;
					}

					this.pwd1 = pwd.getText().toString();
					// The password must be 6 to 16 ASCII letters or digits; the empty if-branch is
					// the accepting path.
					if (!TextUtils.isEmpty(pwd1)
							&& pwd1.matches("[a-zA-Z0-9]{6,16}")) {
					} else {
						Toast.makeText(getApplicationContext(), "请您输入的密码不正确!请输入6~16位字母或数字.", Toast.LENGTH_SHORT).show();
						return;
					}

					// The confirmation must equal pwd1 exactly; it needs no format check of its
					// own, because equality already means it has the same format.
					if (!pwd1.equals(pwdConfirm.getText().toString())) {
						Toast.makeText(getApplicationContext(), "请您输入的确认密码不正确!请輸入6~16位字母或数字.", Toast.LENGTH_SHORT).show();
					} else {
						register(phoneStr, pwd1);
					}
				}
				break;
		}
	}



	/* 控制发送短信的时间间隔线程 */
	Thread countThread;

	/**
	 * 当发生短信后，发生倒计时状态
	 */
	private void countTime2Enable(final long s) {
		// Set before the thread starts so the loop's first check passes; stopCountTime clears it
		// to end the loop.
		canCount = true;
		countThread = new Thread(new Runnable() {
			long i = s;

			@Override
			public void run() {
				while (i > 0) {
					if (!canCount) {
						break;
					}
					// Copied into a final local because the UI runnable runs later, after i has
					// already been decremented.
					final long left = i;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							smsCodeBtn.setEnabled(false);
							smsCodeBtn.setText("重获（" + left + "秒）");
						}
					});
					i--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				// Only a countdown that ran out by itself restores the button. After
				// stopCountTime, canCount is false and the button is left as it is.
				if (canCount) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							smsCodeBtn.setEnabled(true);
							smsCodeBtn.setText("点击获取");
						}
					});
					canCount = false;
				}
			}
		});
		countThread.start();
	}

	/**
	 * 发送短信终止状态
	 */
	boolean canCount = false;

	/**
	 * Clears the flag first so the thread exits at its next check, and interrupts it to cut short
	 * a pending sleep. Dropping the reference lets a later countdown start with a new thread.
	 */
	private void stopCountTime() {
		canCount = false;
		if (countThread != null) {
			countThread.interrupt();
			if (countThread.isAlive()) {
				countThread.interrupt();
			}
			countThread = null;
		}
	}


	/**
	 * 获取验证码
	 */
	private void getSMSCode(String phone_num) {
		// Keys and values are parallel arrays: each key is sent with the value at the same index.
		doHttpRequest(new NetWorkTask(0, "", NetInterface.send_sms_message, new String[]{
				"telephone",
				"type",
		}, new String[]{
				phone_num,
				"register"
		}, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String result, int taskId, String taskTag) {
				Gson gson = new Gson();
				SmsCoder smsCoder = gson.fromJson(result, SmsCoder.class);
				// Only an err_code of 0 starts the countdown, so after a rejected request the
				// button stays enabled for another try.
				if (smsCoder.getErr_code() == 0) {
					countTime2Enable(60);
				} else {
					showTipDialog(smsCoder.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String result, int taskId, String taskTag) {
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/**
	 * 注册
	 */
	private void register(final String phone_num, final String pwd) {
		// These keys pair one to one, in order, with the values array below.
		final String[] keys = new String[]{
				"telephone",
				"PWD",
				"verification_code",
				"type"
		};
		final String[] values = new String[]{
				phone_num,
				MD5Util.MD5Encode("huanqiuhunlv" + pwd, "UTF-8"),
				SMS_CODE,
				"seller"
		};

		doHttpRequest(new NetWorkTask(1, "", NetInterface.register, keys, values, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String result, int taskId, String taskTag) {
				Gson gson = new Gson();
				RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);
				if (registerResult.getErr_code() == 0) {
					Toast.makeText(getApplicationContext(), "成功注册", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// The result extras read the fields set by the last register click, which hold
					// the same phone number and password that were passed in here.
					intent.putExtra("phone", phoneStr);
					intent.putExtra("pwd",pwd1);
					setResult(RESULT_OK, intent);
					showToast("您成为了商家.");
					Intent intent2=new Intent(ChengWeiShangJiaActivity.this,BeBusinessSubSuccessActivity.class);
					ChengWeiShangJiaActivity.this.startActivity(intent2);
					// finish() follows startActivity, so the success screen takes this one's place
					// and the result set above goes back to the caller.
					finish();
				} else {
					showTipDialog(registerResult.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String result, int taskId, String taskTag) {
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		}));

	}


	@Override
	protected void onDestroy() {
		// Stops any running countdown so its thread does not keep posting to the button of a
		// destroyed activity.
		stopCountTime();
		super.onDestroy();
	}

}
