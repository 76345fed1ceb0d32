/*
 * Runs the sign-up screen: a phone number, an SMS verification code and a password entered twice.
 * The SMS button checks that the number is 11 digits starting with 1, then requests a code of type
 * "register". When the server answers with err_code 0, a background thread counts down 60 seconds
 * and updates the button through runOnUiThread. The register button repeats the phone check,
 * requires a code, and requires a password of 6 to 16 letters or digits that matches the
 * confirmation field. It then sends a hashed password; on success it returns the phone and
 * password to the caller with RESULT_OK. The canCount flag is shared between the countdown thread
 * and stopCountTime, which onDestroy calls.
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

public class RegistrationActivity extends BaseActivity implements View.OnClickListener{

	EditText phone;
	EditText code;
	EditText pwd;
	EditText pwdConfirm;
	Button smsCodeBtn;
	Button register;
	/**
	 * Set by countTime2Enable and cleared by stopCountTime. Once it is false, the countdown loop
	 * exits at its next check and the button is not reset.
	 */
	boolean canCount = false;
	Thread countThread;
	/**
	 * The success callback in register reads phoneStr and pwd1 from these fields rather than from
	 * the method's parameters.
	 */
	String phoneStr,codeStr,pwd1,pwd2;
	/**
	 * Copied from the code field on each register click and sent as verification_code.
	 */
	String SMS_CODE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_c_textview, null);
		title.setText("注册账号");
		title.setTextColor(getResources().getColor(R.color.white));
		titleBar.setCenterView(title);

		View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
		titleBar.setLeftView(back);

		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

			@Override
			public void onLeftClick(View v) {
				RegistrationActivity.super.onBackPressed();
			}

			@Override
			public void onRightClick(View v) {
			}
		});
		titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_registration);
		phone = (EditText)findViewById(R.id.registration_phone_num);
		code = (EditText)findViewById(R.id.registration_sms_code);
		pwd = (EditText)findViewById(R.id.registration_pwd);
		pwdConfirm = (EditText)findViewById(R.id.registration_pwd_confirm);
		smsCodeBtn = (Button)findViewById(R.id.registration_sms_code_btn);
		register = (Button)findViewById(R.id.registration_register);
		smsCodeBtn.setOnClickListener(RegistrationActivity.this);
		register.setOnClickListener(RegistrationActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_sms_code_btn:
			phoneStr = phone.getText().toString();
			if(phoneStr != null && phoneStr.length() > 0)
			{
				// For example, "13800138000" passes because it is 1 followed by ten digits, while
				// "23800138000" and "1380013800" fail.
				if(phoneStr.length() == 11 && phoneStr.matches("^1\\d{10}$"))
				{
					getSMSCode(phoneStr);
				}else
				{
					Toast.makeText(getApplicationContext(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.registration_register:
			phoneStr = phone.getText().toString();
			if(TextUtils.isEmpty(phoneStr))
			{
				Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			}else
			{
				if(phoneStr.length() == 11 && phoneStr.matches("^1\\d{10}$"))
				{
					codeStr = code.getText().toString();
					if(TextUtils.isEmpty(codeStr))
					{
						Toast.makeText(getApplicationContext(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
					}else
					{
						SMS_CODE = codeStr;
						pwd1 = pwd.getText().toString();
						// Accepts 6 to 16 ASCII letters or digits. For example, "abc123" passes,
						// but "abc12" (five characters) and "abc_123" fail.
						if(TextUtils.isEmpty(pwd1) || !pwd1.matches("[a-zA-Z0-9]{6,16}"))
						{
							Toast.makeText(getApplicationContext(), "您输入的密码不正确！请输入6-20位的字母或数字.", Toast.LENGTH_SHORT).show();
						}else
						{
							// A mismatch with the confirmation field shows the same message as an
							// invalid password.
							if(!pwd1.equals(pwdConfirm.getText().toString()))
							{
								Toast.makeText(getApplicationContext(), "您输入的密码不正确！请输入6-20位的字母或数字.", Toast.LENGTH_SHORT).show();
							}else
							{
								register(phoneStr,pwd1);
							}
						}
					}
				}else
				{
					Toast.makeText(getApplicationContext(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		default:
			break;
		}
	}
	
	/**
	 * 开始倒计时
	 * @param s 倒计时时间  秒
	 */
	private void countTime2Enable(final long s){
		canCount = true;
		countThread = new Thread(new Runnable() {
			// Counts down from s. With s = 60 the button shows 60 down to 1, one step per second,
			// and is re-enabled after about 60 seconds.
			long i = s;
			@Override
			public void run() {
				while (i>0 && canCount) {
					// Copied into a final local because the UI Runnable runs later, after i has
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
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				// The button is reset only while canCount is still true. After stopCountTime has
				// cleared it, the button is left disabled.
				if(canCount)
				{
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
	 * Clears the flag before interrupting, so the thread, once woken from sleep, skips resetting
	 * the button. The reference is then dropped, so a later countdown starts a new thread.
	 */
	private void stopCountTime()
	{
		canCount = false;
		if(countThread != null)
		{
			if(countThread.isAlive())
			{

			countThread.interrupt();
			}
			countThread.interrupt();
			countThread = null;
		}
	}
	private void getSMSCode(String phone)
	{
		// Task id 0 with an empty tag. The key and value arrays are paired by index, so
		// "telephone" maps to phone and "type" maps to "register".
		NetWorkTask net = new NetWorkTask(
				0, 
				"", 
				NetInterface.send_sms_message, 
				new String[]{"telephone","type"}, 
				new String[]{phone, "register"}, 
				new NetWorkTask.OnTaskDoneCallBack() {
					
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						Gson gson = new Gson();
						SmsCoder smsCoder = gson.fromJson(rawRes, SmsCoder.class);
						// An err_code of 0 means the code was sent. Any other value shows the
						// server's err_msg in a dialog and does not start the countdown.
						if(smsCoder.getErr_code() == 0)
						{
							//开始倒计时
							countTime2Enable(60);
						}else
						{
							showTipDialog(smsCoder.getErr_msg(), -1);
						}
					}
					
					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
					}
				});
		
		doHttpRequest(net);
	}

	private void register(String phone,String pwd)
	{
		String[] keys = new String[4];
		String[] values = new String[4];
		keys[0] = "telephone";
		keys[1] = "PWD";
		keys[2] = "verification_code";
		keys[3] = "type";
		
		values[0] = phone;
		// Only an MD5 hash of a fixed prefix joined to the password, encoded as UTF-8, is sent;
		// the plain password stays on the device.
		values[1] = MD5Util.MD5Encode("huanqiuhunlv" + pwd, "UTF-8");
		values[2] = SMS_CODE;
		values[3] = "user";
		
		NetWorkTask net = new NetWorkTask(
				1, 
				"", 
				NetInterface.register, keys, values, new NetWorkTask.OnTaskDoneCallBack() {
					
					@Override
					public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
						Gson gson = new Gson();
						RegisterResult registerResult = gson.fromJson(rawRes, RegisterResult.class);
						if(registerResult.getErr_code() == 0)
						{
							Toast.makeText(getApplicationContext(), "成功注册", Toast.LENGTH_SHORT).show();
							Intent data = new Intent();
							// app.user is given the plain password pwd1, not the hash that was
							// sent.
							app.user.setLogin_name(phoneStr);
							app.user.setPwd(pwd1);
							data.putExtra("phone", phoneStr);
							data.putExtra("pwd", pwd1);
							// The activity that started this screen for a result receives the
							// "phone" and "pwd" extras.
							setResult(RESULT_OK, data);
							finish();
						}else 
						{
							showTipDialog(registerResult.getErr_msg(), -1);
						}
					}
					
					@Override
					public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
						Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
					}
				});
		doHttpRequest(net);
	}

	@Override
	protected void onDestroy() {
		// Ends the countdown thread first, so it stops updating the button once the activity is
		// destroyed.
		stopCountTime();
		super.onDestroy();
	}
}
