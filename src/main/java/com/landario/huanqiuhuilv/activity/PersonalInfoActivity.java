/*
 * Shows the signed-in user's avatar, nickname, account and level from the shared app.user object,
 * then asks the server for the user's level and fills it in. Tapping the nickname row opens a text
 * dialog, and tapping the avatar starts image selection. Each change is sent to
 * NetInterface.user_mod with the session id. On err_code 0 the value the server returns is written
 * back into app.user and the matching view. A nickname change is also pushed to the EMChatManager
 * chat account on a background thread.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.common.until.LLog;
import com.common.until.ScaleImageSizeUtil;
import com.common.until.StreamTool;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PersonalInfoActivity extends ImageSelectBaseActivity implements View.OnClickListener {
	private CircleImageView avatar;
	private TextView nickName;
	private TextView account;
	private TextView levelTv;
	private LinearLayout nickNameLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
		title.setText("个人资料");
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
				PersonalInfoActivity.super.onBackPressed();
			}

		});
		titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		// The layout must be set before the findViewById calls below, or they would return null.
		super.setMyContentView(R.layout.activity_personal_info);

		avatar = (CircleImageView) findViewById(R.id.avatar);
		nickName = (TextView) findViewById(R.id.nick_name);
		account = (TextView) findViewById(R.id.account);
		levelTv = (TextView) findViewById(R.id.level_tv);
		nickNameLl = (LinearLayout) findViewById(R.id.nick_name_ll);
		// 头像
		if (!TextUtils.isEmpty(app.user.getAvatar())) {
			Glide.with(this).load(app.user.getAvatar()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into(avatar);
		}
		nickName.setText(app.user.getName());
		// The account text is filled only for login_type 0; for other login types the view keeps
		// whatever the layout gives it.
		if (app.user.getLogin_type() == 0) {
			account.setText(app.user.getLogin_name());
		}
		// The level stays blank until the getUserInfo response fills it.
		levelTv.setText("");
		// The response handler writes to levelTv, so this call must come after the view lookups
		// above.
		getUserInfo();
		nickNameLl.setOnClickListener(this);
		avatar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Views are matched by id, so avatar and nickNameLl must already be set by initView.
		if (id == avatar.getId()) {
			showPicTypeDialog();
		} else if (id == nickNameLl.getId()) {
			// A null title makes showNickInputDialog hide the dialog's title bar.
			showNickInputDialog(null);
		}
	}

	@Override
	public void OnImageSelected(String imageChooseImagePath, File imageChooseFile) {
		// The chosen file is compressed and sent inline in the user_mod request, not through the
		// upload callbacks, so those two overrides do nothing here.
		modUserAvator(imageChooseFile);
	}

	@Override
	public void OnUploadImageSuccess(String url) {

	}

	@Override
	public void OnUploadImageFail(String rawRes, int taskId, String taskTag) {

	}

	private void showNickInputDialog(String title) {
		final Dialog inputDialog = new Dialog(this, android.R.style.Theme_Dialog);
		if (title == null) {
			// Android requires requestWindowFeature before setContentView, which is why the title
			// is settled first.
			inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			inputDialog.setTitle(title);
		}
		inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 处理对话框4角透明处理。

		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_commit_input, null);
		inputDialog.setContentView(dialogView);

		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		final EditText input = (EditText) inputDialog.findViewById(R.id.input_dialog_ET);
		input.setHint("输入用户昵称");
		Button accept = (Button) inputDialog.findViewById(R.id.accept_btn);
		Button cancle = (Button) inputDialog.findViewById(R.id.cancle_btn);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = input.getText().toString();
				// Empty input only shows a toast and leaves the dialog open so the user can retry.
				if (TextUtils.isEmpty(str)) {
					showToast("输入不能为空");
				} else {
					// The keyboard is hidden before dismiss because hideSoftInputFromWindow needs
					// the input's window token while the window is still attached.
					input.setText("");
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

					inputDialog.dismiss();
					modUserNickName(str);
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				inputDialog.dismiss();
			}
		});

		inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The keyboard is requested 300 ms after the dialog appears, and the Timer is
				// cancelled after its single run so its thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						imm.showSoftInput(input, 0);
						timer.cancel();
					}
				}, 300);
			}
		});

		inputDialog.show();
	}

	private void modUserNickName(String str) {
		// Parameter names and values are paired by array index: session_id with the session id,
		// and user_name with the typed text.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.user_mod, new String[] { "session_id", "user_name" }, new String[] { app.user.getSessionId(), str }, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(rawRes, UserInfo.class);
				// err_code 0 means success; any other code shows the server's err_msg in a tip
				// dialog.
				if (userInfo.getErr_code() == 0) {
					// The name shown comes from the server's reply, not from the text that was
					// typed.
					app.user.setName(userInfo.getData().getUser_name());
					nickName.setText(app.user.getName());
					// The chat SDK call runs off the UI thread; if it fails, the result is only
					// logged and the local name stays changed.
					new Thread() {
						public void run() {
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(app.user.getName());
							if (!updatenick) {
								LLog.e("PersonalInfoActivity", "update current user nick fail");
							}
						};
					}.start();

				} else {
					showTipDialog(userInfo.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	private void modUserAvator(File imageChooseFile) {
		showProcessDialog("图片处理中");
		// The image is scaled within 1024 by 1024 and the resulting file path is read back, so the
		// upload uses the smaller copy.
		File tmp = new File(ScaleImageSizeUtil.compressBitmap(this, imageChooseFile.getAbsolutePath(), 1024, 1024));
		try {
			byte[] imagedata = StreamTool.read(new FileInputStream(tmp));
			String imageName = tmp.getName();
			// The suffix is everything after the last dot, for example "pic.jpg" gives "jpg". With
			// no dot, lastIndexOf gives -1, so the whole name is used.
			String suffix = imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length());
			// The result is a data URI such as "data:image/jpg;base64,…". Base64.DEFAULT inserts
			// line breaks into the encoded text.
			String str = "data:image/" + suffix + ";base64," + Base64.encodeToString(imagedata, Base64.DEFAULT);

			doHttpRequest(new NetWorkTask(1, "", NetInterface.user_mod, new String[] { "session_id", "avatar_url" }, new String[] { app.user.getSessionId(), str }, new NetWorkTask.OnTaskDoneCallBack() {
				@Override
				public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
					Gson gson = new Gson();
					UserInfo userInfo = gson.fromJson(rawRes, UserInfo.class);
					if (userInfo.getErr_code() == 0) {
						app.user.setAvatar(userInfo.getData().getAvatar_url());
						Glide.with(PersonalInfoActivity.this).load(app.user.getAvatar()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into(avatar);
					} else {
						showTipDialog(userInfo.getErr_msg(), -1);
					}
				}

				@Override
				public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
					showToast("失败");
				}
			}));
		} catch (IOException e) {
			// On a read failure the trace is printed and no request is sent.
			e.printStackTrace();
		}
	}

	private void getUserInfo() {
		// user_info is queried by session id and the user's own id.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.user_info, new String[] { "session_id", "ID" }, new String[] { app.user.getSessionId(), app.user.getId() }, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(rawRes, UserInfo.class);
				if (userInfo.getErr_code() == 0) {
					UserInfo.DataEntity userData = userInfo.getData();
					// Only the level id and title are copied from the reply; the other user fields
					// in app.user are left as they are.
					app.user.setLevel_id(userData.getLevel_id());
					app.user.setLevel_title(userData.getLevel_title());
					levelTv.setText(app.user.getLevel_title());
				} else {
					showTipDialog(userInfo.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

}
