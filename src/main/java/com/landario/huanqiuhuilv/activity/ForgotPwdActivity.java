/*
 * Collects a phone number and an SMS code for a password reset. The code button checks the number
 * and asks the server to send a code. The server's reply starts a 60-second countdown on a
 * background thread, which posts button-label updates to the UI thread. The next button passes the
 * phone number and code to FindPwdActivity as the extras "login_name" and "SMS_CODE", then
 * finishes. onDestroy interrupts any running countdown.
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
import com.landario.huanqiuhuilv.net.model.SmsCoder;

/**
 * 忘记密码
 */
public class ForgotPwdActivity extends BaseActivity implements
		View.OnClickListener {

	EditText phone;
	EditText code;
	Button smsCodeBtn;

	/**
	 * Both strings are re-read from the inputs on every click, so they only hold the values from
	 * the latest click.
	 */
	String phoneStr;
	String codeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		TextView title = (TextView) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.title_c_textview,
				null);
		title.setText("忘记密码");
		titleBar.setCenterView(title);
		title.setTextColor(getResources().getColor(R.color.white));
		View back = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_back, null);
		titleBar.setLeftView(back);
		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
			@Override
			public void onLeftClick(View btn) {
				// Back calls the superclass onBackPressed directly, bypassing any override in this
				// class.
				ForgotPwdActivity.super.onBackPressed();
			}

			@Override
			public void onRightClick(View btn) {

			}
		});
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		// The layout must be set before the findViewById calls below, or those ids would not
		// resolve.
		setMyContentView(R.layout.activity_forgot_pwd);

		phone = (EditText) findViewById(R.id.reset_pwd_phone);
		code = (EditText) findViewById(R.id.reset_pwd_sms_code);

		smsCodeBtn = (Button) findViewById(R.id.reset_pwd_sms_code_btn);

		Button next = (Button) findViewById(R.id.next);

		smsCodeBtn.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_sms_code_btn:
			phoneStr = phone.getText().toString();
			if (!TextUtils.isEmpty(phoneStr)) {
				// The regex already forces exactly 11 characters, with a leading 1 and ten digits;
				// for example "12345678901" passes, while "22345678901" or a 10-digit number gets
				// the format toast.
				if (phoneStr.length() == 11 && phoneStr.matches("^1\\d{10}$")) {
					getSMSCode(phoneStr);
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确格式的手机号码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请填写手机号码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.next:
			phoneStr = phone.getText().toString();
			// The next button only checks that the phone is non-empty, not its format.
			if (!TextUtils.isEmpty(phoneStr)) {
				codeStr = code.getText().toString();
				if (TextUtils.isEmpty(codeStr)) {
					Toast.makeText(getApplicationContext(), "请输入手机验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					// the server checks the code when the new password is sent
					Intent intent = new Intent(this,
							FindPwdActivity.class);
					intent.putExtra("login_name", phoneStr);
					intent.putExtra("SMS_CODE", codeStr);

					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请填写手机号码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	Thread countThread;

	/**
	 * 倒计时
	 */
	private void countTime2Enable(final long s) {
		// Each call builds a new thread and overwrites countThread; i starts at s, so s = 60 shows
		// 60 down to 1, one per second, before the button is restored.
		countThread = new Thread(new Runnable() {

			long i = s;

			@Override
			public void run() {
				while (i > 0) {
					// The value is copied into a final local because i is decremented before the
					// posted runnable runs.
					final long left = i;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							smsCodeBtn.setEnabled(false);
							smsCodeBtn.setText("重获（" + left + "秒）");
						}

					});
					--i;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// On interrupt the loop exits early but still falls through to the block
						// that re-enables the button.
						break;
					}
				}
				// Runs after the loop in every case, so the button is always re-enabled and
				// relabelled when the thread ends.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						smsCodeBtn.setEnabled(true);
						smsCodeBtn.setText("获取验证码");
					}

				});
			}
		});

		countThread.start();
	}

	boolean canCount = false;

	private void stopCountTime() {
		canCount = false;
		// The interrupt wakes the thread from sleep and ends its loop; the reference is then
		// cleared.
		if (countThread != null) {
			countThread.interrupt();
			if (countThread.isAlive()) {
				countThread.interrupt();
			}
			countThread = null;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSMSCode(final String phone) {
		doHttpRequest(new NetWorkTask(0, "",
				NetInterface.send_sms_message, new String[] { "telephone",
						"type" }, new String[] { phone, "reset_password" },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String rawRes, int taskId,
							String taskTag) {
						Gson gson = new Gson();
						SmsCoder smsCoder = gson.fromJson(rawRes,
								SmsCoder.class);
						// Only err_code 0 starts the countdown; any other code shows the server's
						// err_msg and leaves the button enabled.
						if (smsCoder.getErr_code() == 0) {
							countTime2Enable(60);
						} else {
							showTipDialog(smsCoder.getErr_msg(), -1);
						}
					}

					@Override
					public void onTaskDoneFail(String rawRes, int taskId,
							String taskTag) {
						// A failed request also locks the button for 60 seconds before showing the
						// failure toast.
						countTime2Enable(60);
						Toast.makeText(getApplicationContext(), "获取验证码失败",
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, so the thread is not left posting updates to a destroyed
		// activity.
		stopCountTime();
		super.onDestroy();
	}

}
