/*
 * Displays one travel diary chosen by the "id" intent extra: its title, its content page in a
 * WebView inside the list header, and the first page of comments below. Both loads start from
 * initView and send the session id and diary id. The add-comment text in the header opens an
 * InputDialog. The dialog's text is posted by sendCommit, and on success the comment list is
 * fetched again. The WebView is created in code and is removed and destroyed in onDestroy.
 */
package com.landario.huanqiuhuilv.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.LoadMoreListView;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.DiaryCommit;
import com.landario.huanqiuhuilv.net.model.DiaryInfo;
import com.landario.huanqiuhuilv.net.model.SendCommit;
import com.landario.huanqiuhuilv.ui.InputDialog;

public class PrivateTravelDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView addCommitTv;
	WebView myWebView;
	private RelativeLayout webviewContainer;
	private TextView diaryTitleTv;
	DiaryInfo diaryInfo;
	String id;
	private LoadMoreListView commitLv;
	private CommitAdapter commitAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// id is read before super.onCreate because initView starts requests that use it. This
		// keeps it set if the base onCreate triggers initView.
		id = getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		RelativeLayout title = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.title_travel_detail, null);
		((TextView) title.findViewById(R.id.title_tv)).setText("旅游详情");
		RelativeLayout back = (RelativeLayout) title.findViewById(R.id.left_area);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivateTravelDetailActivity.this.onBackPressed();
			}
		});
		ImageView share = (ImageView) title.findViewById(R.id.share_btn);
		ImageView like = (ImageView) title.findViewById(R.id.like_btn);
		// The share and like buttons in this title layout are hidden on this screen.
		share.setVisibility(View.GONE);
		like.setVisibility(View.GONE);

		titleBar.setContentView(title);
		titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		super.setMyContentView(R.layout.activity_private_travel_detail);
		commitLv = (LoadMoreListView) findViewById(R.id.commit_lv);
		View header = LayoutInflater.from(this).inflate(R.layout.header_travel_detail, null, false);
		// The header is added before setAdapter, which older Android versions require. Passing
		// false makes the header row not selectable.
		commitLv.addHeaderView(header, null, false);
		((LinearLayout) header.findViewById(R.id.public_LL)).setVisibility(View.GONE);
		diaryTitleTv = (TextView) findViewById(R.id.diary_title_tv);
		webviewContainer = (RelativeLayout) header.findViewById(R.id.webview_container);
		// The WebView is built with the application context and placed in the header's container.
		// onDestroy removes and destroys it.
		myWebView = new WebView(getApplicationContext());
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setScrollbarFadingEnabled(false);
		webviewContainer.addView(myWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The WebView is made non-focusable so it does not take focus inside the list.
		myWebView.setFocusable(false);
		myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		addCommitTv = (TextView) header.findViewById(R.id.add_commit_tv);
		addCommitTv.setOnClickListener(this);

		commitAdapter = new CommitAdapter();
		commitLv.setAdapter(commitAdapter);
		// The adapter also acts as the item click listener, and its onItemClick has an empty body.
		commitLv.setOnItemClickListener(commitAdapter);
		// The detail request and the comment request are independent, and each handles its own
		// reply.
		getTravelDetailInfo();
		getTravelCommitList();
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy is called on it.
		webviewContainer.removeView(myWebView);
		myWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// This local id hides the diary id field of the same name inside this method.
		int id = v.getId();
		if (id == addCommitTv.getId()) {
			showCommitInputDialog(null);
		}
	}

	private void getTravelDetailInfo() {
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_info, new String[] { "session_id", "ID" }, new String[] { app.user.getSessionId(), id }, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				diaryInfo = gson.fromJson(rawRes, DiaryInfo.class);
				if (diaryInfo.getErr_code() == 0) {
					diaryTitleTv.setText(diaryInfo.getData().getTitle());
					// The content is loaded from the URL in the reply rather than from inline
					// HTML.
					myWebView.loadUrl(diaryInfo.getData().getContent_url());
				} else {
					showTipDialog(diaryInfo.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	private void showCommitInputDialog(String title) {
		InputDialog inputDialog = new InputDialog(this, title);
		inputDialog.setOnInputFinishListener(new InputDialog.OnInputFinishListener() {
			@Override
			public void onInputFinish(String str) {
				sendCommit(str);
			}
		});
		inputDialog.show();
	}

	private void sendCommit(String str) {
		doHttpRequest(new NetWorkTask(1, "", NetInterface.send_diary_comment, new String[] { "session_id", "ID", "contents" }, new String[] { app.user.getSessionId(), id, str }, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				SendCommit sendCommit = gson.fromJson(rawRes, SendCommit.class);
				if (sendCommit.getErr_code() == 0) {
					// On success the server's err_msg is shown as a toast, and the list is fetched
					// again so the new comment appears.
					showToast(sendCommit.getErr_msg());
					getTravelCommitList();
				} else {
					showTipDialog(sendCommit.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	private void getTravelCommitList() {
		// page is always "1", so only the first page of comments is requested, including on the
		// refresh after sending a comment.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_comment_list, new String[] { "ID", "session_id", "page" }, new String[] { id, app.user.getSessionId(), "1" }, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				DiaryCommit diaryCommit = gson.fromJson(rawRes, DiaryCommit.class);
				if (diaryCommit.getErr_code() == 0) {
					// The returned entries are handed to the adapter, and notifyDataSetChanged
					// redraws the rows.
					commitAdapter.setData(diaryCommit.getData());
					commitAdapter.notifyDataSetChanged();
				} else {
					showTipDialog(diaryCommit.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	/**
	 * Binds DiaryCommit entries to comment rows showing the avatar, the name and the text.
	 */
	class CommitAdapter extends CustomAdapter<DiaryCommit.DataEntity> implements AdapterView.OnItemClickListener {
		@Override
		public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent) {
			// Inflating with the parent and attachToRoot false gives the row the list's layout
			// params without adding it to the list.
			return new ViewHolder(LayoutInflater.from(PrivateTravelDetailActivity.this).inflate(R.layout.item_comit_lv, parent, false));
		}

		@Override
		public void onBindViewHolder(CustomAdapter.CustomViewHolder viewHolder, int position) {
			ViewHolder holder = (ViewHolder) viewHolder;
			// Each field is read from the comment entity at getItem(position).
			Glide.with(PrivateTravelDetailActivity.this).load(getItem(position).getAvatar_url()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into(holder.avatar);
			holder.commitContent.setText(getItem(position).getContents());
			holder.nameTv.setText(getItem(position).getUser_name());
		}

		/**
		 * Holds the three row views, found once when the row is created.
		 */
		class ViewHolder extends CustomAdapter.CustomViewHolder {
			CircleImageView avatar;
			TextView nameTv;
			TextView commitContent;

			public ViewHolder(View itemView) {
				super(itemView);
				avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
				nameTv = (TextView) itemView.findViewById(R.id.name_tv);
				commitContent = (TextView) itemView.findViewById(R.id.commit_content);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	}
}
