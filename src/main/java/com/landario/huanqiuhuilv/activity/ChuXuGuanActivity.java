/*
 * Shows the signed-in user's balance and score, fetched from the server with the session id each
 * time the screen resumes. Because of that, the values refresh after the user comes back from
 * recharging. The balance row opens the online recharge screen and the score row opens the score
 * rules screen.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.MyYuE;

public class ChuXuGuanActivity extends BaseActivity implements View.OnClickListener {
	private TextView meYuELargeTv;
	private LinearLayout meYuELl;
	private TextView meYuESmallTv;
	private LinearLayout meJiFenLl;
	private TextView meJiFenTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		TextView title = (TextView) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.title_c_textview, null);
		title.setText("爱情储蓄罐");
		title.setTextColor(getResources().getColor(R.color.white));
		titleBar.setCenterView(title);
		View back = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_back, null);
		titleBar.setLeftView(back);
		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onLeftClick(View v) {
				ChuXuGuanActivity.super.onBackPressed();
			}
		});

		titleBar.setBackgroundColor(getResources().getColor(
				R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_chu_xu_guan);
		meYuELargeTv = (TextView) findViewById(R.id.me_yu_e_large_tv);
		meYuELl = (LinearLayout) findViewById(R.id.me_yu_e_ll);
		meYuESmallTv = (TextView) findViewById(R.id.me_yu_e_small_tv);
		meJiFenLl = (LinearLayout) findViewById(R.id.me_ji_fen_ll);
		meJiFenTv = (TextView) findViewById(R.id.me_ji_fen_tv);

		meJiFenLl.setOnClickListener(this);
		meYuELl.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in initView reloads the numbers every time the screen becomes
		// visible again.
		getMyYuE();
	}

	private void getMyYuE() {
		// Sends only the session id from app.user. The reply is parsed with Gson, and an err_code
		// of 0 means data holds the balance and score.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.yu_e,
				new String[] { "session_id" },
				new String[] { app.user.getSessionId() },
				new NetWorkTask.OnTaskDoneCallBack() {

					@Override
					public void onTaskDoneSucess(String result, int taskId,
							String taskTag) {
						Gson gson = new Gson();
						MyYuE myYuE = gson.fromJson(result, MyYuE.class);
						if (myYuE.getErr_code() == 0) {
							// The large view puts a yuan sign before the balance, while the small
							// view shows the bare value.
							meYuELargeTv
									.setText("￥" + myYuE.getData().getBalance());
							meYuESmallTv.setText(myYuE.getData().getBalance());
							meJiFenTv.setText(myYuE.getData().getScore());
						} else {
							showTipDialog(myYuE.getErr_msg(), -1);
						}
					}

					@Override
					public void onTaskDoneFail(String result, int taskId,
							String taskTag) {
						// A failed request only shows a toast and leaves the views with their
						// previous text.
						showToast("失败");
					}
				}));
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by comparing the clicked id with the stored rows' ids; any other
		// view does nothing.
		if (v.getId() == meYuELl.getId()) {
			Intent intent = new Intent(ChuXuGuanActivity.this,
					ZaiXianChongZhiActivity.class);
			startActivity(intent);
		} else if (v.getId() == meJiFenLl.getId()) {
			Intent intent = new Intent(ChuXuGuanActivity.this,
					ScoreRuleActivity.class);
			startActivity(intent);
		}
	}

}
