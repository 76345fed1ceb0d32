/*
 * Shows one travel diary, whose id arrives as the "id" intent extra. initView builds a custom
 * title bar and a list header, then requests the diary detail; that callback fills the header,
 * loads the diary page into a WebView, asks for the author's profile and starts paging related
 * flight products into the same list. Each request to the app server goes through doHttpRequest
 * with a NetWorkTask whose success callback parses the JSON with Gson and, in most cases, checks
 * err_code 0 before touching the UI, otherwise showing err_msg. The fields diaryInfo, userData and
 * pageInfoEntity are filled by those callbacks and read later by click handlers, so most actions
 * depend on the detail request having succeeded first.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.LoadMoreListView;
import com.common.ui.customimageview.CircleImageView;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseysActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.BaseResponses;
import com.landario.huanqiuhuilv.net.model.DiaryCommit;
import com.landario.huanqiuhuilv.net.model.DiaryInfo;
import com.landario.huanqiuhuilv.net.model.DiaryReportList;
import com.landario.huanqiuhuilv.net.model.DiaryReportRes;
import com.landario.huanqiuhuilv.net.model.ProductList;
import com.landario.huanqiuhuilv.net.model.SendCommit;
import com.landario.huanqiuhuilv.net.model.UserInfo;
import com.landario.huanqiuhuilv.ui.InputDialog;
import com.landario.huanqiuhuilv.ui.ReportDialog;
import com.landario.huanqiuhuilv.ui.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

/**
 * 旅游详情界面
 */
public class TravelDetailActivity extends BaseysActivity implements View.OnClickListener, LoadMoreListView
		.LoadMoreListener {
	/**
	 * Author avatar in the list header. It is first loaded from the diary data, then reloaded from
	 * the profile avatar once getUserInfo succeeds. Tapping it opens the author's space.
	 */
	private CircleImageView avatar;
	private ImageView travelPic;// 配图
	private TextView travelTitle;// 旅游标题
	/**
	 * Favourite toggle in the title bar. Its selected state mirrors whether the current user has
	 * favourited the diary, and that state decides which request a tap sends.
	 */
	ImageView like;// 喜欢
	/**
	 * The report and follow buttons, like the favourite toggle, start hidden. They are shown only
	 * when the diary's author is not the signed-in user.
	 */
	private ImageView report;// 举报
	private ImageView attention;// 关注
	private TextView nameTv;
	private TextView airplaneDisTv;
	private TextView hotelDisTv;
	private LinearLayout airplaneBtn;
	private LinearLayout hotelBtn;
	private TextView diaryTitleTv;
	private CustomTitleBar titleBar;
	/**
	 * A single list holds the header view and the rows. It starts with the comment adapter and is
	 * switched to the product adapter once the detail loads.
	 */
	private LoadMoreListView commitLv;
	private RelativeLayout webviewContainer;
	WebView myWebView;
	private TextView addCommitTv;
	private CommitAdapter commitAdapter;
	/**
	 * Diary id taken from the launching intent. It is used by the detail, report, comment and
	 * comment-list requests.
	 */
	String id;// 日记ID
	/**
	 * Opens a chat with the diary author, using the profile that getUserInfo stores in userData.
	 */
	private ImageView ysxiaoxi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The diary id is stored before super.onCreate runs, so it is already set for any setup
		// the base class performs during creation.
		id = getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar mTitleBar) {

	}

	/**
	 * Builds the whole screen and finishes by starting the detail request. Controls that only make
	 * sense for another user's diary stay hidden until that request answers.
	 */
	@Override
	protected void initView(RelativeLayout mContentView) {
		setContentView(R.layout.activity_travel_detail);
		titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
		ysxiaoxi = (ImageView) findViewById(R.id.ysxiaoxi);

		// The title bar content is inflated from its own layout with no parent, then handed to the
		// custom title bar below.
		RelativeLayout title = (RelativeLayout) LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout
				.title_travel_detail, null);
		TextView titleTv = (TextView) title.findViewById(R.id.title_tv);
		titleTv.setText("旅游详情");
		RelativeLayout leftArea = (RelativeLayout) title.findViewById(R.id.left_area);
		leftArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView shareBtn = (ImageView) title.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		like = (ImageView) title.findViewById(R.id.like_btn);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selected heart means the diary is already favourited, so a tap asks for the
				// opposite state. The heart only changes after the server accepts the request.
				if (like.isSelected()) {
					collectTravel(false);
				} else {
					collectTravel(true);
				}
			}
		});
		titleBar.setContentView(title);

		commitLv = (LoadMoreListView) findViewById(R.id.commit_lv);
		// 头布局
		View header = LayoutInflater.from(this).inflate(R.layout.header_travel_detail, null, false);
		// The header is added as non-selectable and takes list position 0, so every row position
		// is one higher than its adapter index.
		commitLv.addHeaderView(header, null, false);
		avatar = (CircleImageView) header.findViewById(R.id.avatar);
		avatar.setOnClickListener(this);
		travelPic = (ImageView) header.findViewById(R.id.travel_pic);
		travelTitle = (TextView) header.findViewById(R.id.travel_title);
		report = (ImageView) header.findViewById(R.id.report);
		report.setOnClickListener(this);
		attention = (ImageView) header.findViewById(R.id.attention);
		attention.setOnClickListener(this);
		// 默认隐藏
		like.setVisibility(View.GONE);
		report.setVisibility(View.GONE);
		attention.setVisibility(View.GONE);
		nameTv = (TextView) header.findViewById(R.id.name_tv);
		airplaneDisTv = (TextView) header.findViewById(R.id.airplane_dis_tv);
		hotelDisTv = (TextView) header.findViewById(R.id.hotel_dis_tv);
		airplaneBtn = (LinearLayout) header.findViewById(R.id.airplane_btn);
		airplaneBtn.setOnClickListener(this);
		hotelBtn = (LinearLayout) header.findViewById(R.id.hotel_btn);
		hotelBtn.setOnClickListener(this);
		diaryTitleTv = (TextView) findViewById(R.id.diary_title_tv);
		webviewContainer = (RelativeLayout) header.findViewById(R.id.webview_container);
		// The WebView is created in code on the application context and placed in the header
		// container. onDestroy detaches and destroys it.
		myWebView = new WebView(getApplicationContext());
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		// A wide viewport combined with overview mode scales the loaded page to fit the
		// container's width.
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setScrollbarFadingEnabled(false);
		webviewContainer.addView(myWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
				.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		myWebView.setFocusable(false);
		myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		addCommitTv = (TextView) header.findViewById(R.id.add_commit_tv);
		addCommitTv.setOnClickListener(this);
		commitAdapter = new CommitAdapter();
		commitLv.setAdapter(commitAdapter);
		// Row clicks are routed to the adapter, which is itself the click listener.
		commitLv.setOnItemClickListener(commitAdapter);

		// The detail request is sent last, after every view it fills has been found.
		getTravelDetailInfo();

		ysxiaoxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// userData stays null until the author profile request succeeds, so a tap before
				// then only shows a toast.
				if (userData == null) {
					showToast("获取不到用户信息");
				} else {
					// The chat partner is identified by the author's Easemob user id; the avatar
					// and nick are set only for display in ChatActivity.
					EaseUser toChatUser = new EaseUser(userData.getEasemob_user_id());
					toChatUser.setAvatar(userData.getAvatar_url());
					toChatUser.setNick(userData.getUser_name());
					Intent intent = new Intent(TravelDetailActivity.this, ChatActivity.class);
					intent.putExtra("chat_user", toChatUser);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Author profile from getUserInfo; null until that request succeeds.
	 */
	private UserInfo.DataEntity userData;

	/**
	 * Loads the author's profile by the diary's user_id, so it needs diaryInfo to be set already;
	 * the detail callback is its only caller. On success it also replaces the header avatar.
	 */
	private void getUserInfo() {
		doHttpRequest(new NetWorkTask(1, "", NetInterface.user_info, new String[]{"session_id",
				"ID"}, new String[]{app.user.getSessionId(), diaryInfo.getData().getUser_id()}, new NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(rawRes, UserInfo.class);
				if (userInfo.getErr_code() == 0) {
					userData = userInfo.getData();
					Glide.with(TravelDetailActivity.this).load(userData.getAvatar_url()).centerCrop()
							.placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into
							(avatar);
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

	/**
	 * Parsed detail response. It stays null until the first detail response arrives, is assigned
	 * even when err_code is not 0, and is read by most later actions.
	 */
	DiaryInfo diaryInfo;

	/**
	 * 获取旅游详情数据
	 */
	private void getTravelDetailInfo() {
		// Requests the diary by the intent id. On success it fills the header and chains the
		// profile request and the first product page.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_info, new String[]{"session_id",
				"ID"}, new String[]{ app.user.getSessionId(), id}, new NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				diaryInfo = gson.fromJson(rawRes, DiaryInfo.class);
				if (diaryInfo.getErr_code() == 0) {
					Glide.with(TravelDetailActivity.this).load(diaryInfo.getData().getAvatar_url()).centerCrop()
							.placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into
							(avatar);

					// The author name and level are joined by non-breaking spaces, with the level
					// wrapped in a font tag coloured from light_sea_green.
					CharSequence str = Html.fromHtml(diaryInfo.getData().getDiary_author() +
							"&nbsp &nbsp<font color='" + getResources().getColor(R.color.light_sea_green) + "'>" +
							diaryInfo.getData().getDiary_user_level() +
							"</font>");
					nameTv.setText(str);

					// Both the airplane and hotel labels show the same destination title.
					airplaneDisTv.setText(diaryInfo.getData().getDestination().getTitle());
					hotelDisTv.setText(diaryInfo.getData().getDestination().getTitle());
					// has_user_favourite "0" means not favourited; any other value selects the
					// heart.
					if (diaryInfo.getData().getHas_user_favourite().equals("0")) {
						like.setSelected(false);
					} else {
						like.setSelected(true);
					}
					// The favourite, report and follow controls appear only when the diary's
					// user_id differs from the signed-in user's id.
					if (!diaryInfo.getData().getUser_id().equals(app.user.getId())) {
						like.setVisibility(View.VISIBLE);
						report.setVisibility(View.VISIBLE);
						attention.setVisibility(View.VISIBLE);
					}
					diaryTitleTv.setText(diaryInfo.getData().getTitle());
					// The diary body is not rendered as text; the WebView loads it from
					// content_url.
					myWebView.loadUrl(diaryInfo.getData().getContent_url());
					getUserInfo();

					// 设置数据
					if (diaryInfo != null) {
						Glide.with(TravelDetailActivity.this).load(diaryInfo.getData().getPic()).centerCrop()
								.placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade
								().into(travelPic);
						travelTitle.setText(diaryInfo.getData().getTitle());
					}

					// From here on the list shows the product adapter in place of the comment
					// adapter set in initView, and row clicks go to it.
					myAdapter = new MyAdapter();
					commitLv.setAdapter(myAdapter);
					// Load-more is registered only now, so scrolling cannot page before
					// pageInfoEntity exists.
					commitLv.setOnLoadMoreListener(TravelDetailActivity.this);
					commitLv.setOnItemClickListener(myAdapter);

					// A new paging entity with only page set to 1, so loadMore's first call
					// requests page 1 as it stands.
					pageInfoEntity = new ProductList.PageInfoEntity();
					pageInfoEntity.setPage(1);
					// 获取列表信息
					loadMore();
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

	/**
	 * Paging state for the product list. After each successful page it is replaced whole by the
	 * server's page_info.
	 */
	private ProductList.PageInfoEntity pageInfoEntity;

	@Override
	protected void onDestroy() {
		// The WebView is removed from its container before destroy, since a WebView should be
		// detached from the view hierarchy before it is destroyed.
		webviewContainer.removeView(myWebView);
		myWebView.destroy();
		super.onDestroy();
	}

	/**
	 * If either count is 0, no page total can be derived, so the current page is requested
	 * unchanged. Otherwise the page total is total_count divided by page_size, rounded up; for
	 * example, 25 items at 10 per page gives 2 plus a remainder of 5, so 3 pages. On page 3 a
	 * toast ends paging, while on page 2 the page moves to 3 and is fetched.
	 */
	public void loadMore() {
		if (pageInfoEntity.getTotal_count() == 0 || pageInfoEntity.getPage_size() == 0) {
		} else {
			// Integer division drops the partial last page; the remainder check below adds it
			// back.
			int pageCount = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
			int remain = pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size();
			if (remain > 0) {
				pageCount++;
			}
			// A page at or beyond the total means every page has been loaded, so no request is
			// sent.
			if (pageInfoEntity.getPage() >= pageCount) {
				showToast("没有更多数据了");
				return;
			} else {
				// The page number is advanced before the request. On success, the server's
				// page_info then replaces this object; on a failed request it goes back.
				pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
			}
		}
		// Both the zero-count path and the advanced-page path end in the same request, which reads
		// the page from pageInfoEntity.
		getTargetTravelList();
	}

	/**
	 * Each of the three platform handlers needs diaryInfo. They share the diary title, the
	 * destination picture as the image, and a link made of share_diary followed by the diary ID.
	 * Results arrive at umShareListener.
	 */
	private void showShareDialog() {
		ShareDialog dialog = new ShareDialog(this);
		dialog.setOnShareDialogActionListenr(new ShareDialog.OnShareDialogActionListenr() {
			@Override
			public void onClickWechatCricle() {
				if (diaryInfo == null) {
					showToast("没能获取到游记详情");
				} else {
					UMImage image = new UMImage(TravelDetailActivity.this, diaryInfo.getData().getDestination()
							.getPic());
					// WeChat Moments share with the title as both text and title.
					new ShareAction(TravelDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback
							(umShareListener)
							.withText(diaryInfo.getData().getTitle())
							.withTitle(diaryInfo.getData().getTitle())
							.withTargetUrl(NetInterface.share_diary + diaryInfo.getData().getID())
							.withMedia(image)
							.share();
				}
			}

			@Override
			public void onClickWechat() {
				if (diaryInfo == null) {
					showToast("没能获取到游记详情");
				} else {
					UMImage image = new UMImage(TravelDetailActivity.this, diaryInfo.getData().getDestination()
							.getPic());
					// WeChat chat share with the same content as the Moments share.
					new ShareAction(TravelDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback
							(umShareListener)
							.withText(diaryInfo.getData().getTitle())
							.withTitle(diaryInfo.getData().getTitle())
							.withMedia(image)
							.withTargetUrl(NetInterface.share_diary + diaryInfo.getData().getID())
							.share();
				}
			}

			@Override
			public void onClickSina() {
				if (diaryInfo == null) {
					showToast("没能获取到游记详情");
				} else {
					UMImage image = new UMImage(TravelDetailActivity.this, diaryInfo.getData().getDestination()
							.getPic());
					// Weibo share with the title as its text.
					new ShareAction(TravelDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
							.withText(diaryInfo.getData().getTitle())
							.withText(diaryInfo.getData().getTitle())
							.withMedia(image)
							.withTargetUrl(NetInterface.share_diary + diaryInfo.getData().getID())
							.share();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Reports each share outcome as a toast prefixed with the platform name.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(TravelDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(TravelDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TravelDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		// This local id is the clicked view's id and hides the diary id field within this method.
		int id = v.getId();
		if (id == this.avatar.getId()) {
			// 头像
			if (diaryInfo == null) {
				showToast("获取文章详情失败");
			} else {
				Intent intent = new Intent(this, AuthorSpaceActivity.class);
				intent.putExtra("ID", diaryInfo.getData().getUser_id());
				// The current follow flag goes along so the author page can show the same follow
				// state.
				intent.putExtra("isFollow", diaryInfo.getData().getHas_user_follow());
				startActivity(intent);
			}
		} else if (id == this.report.getId()) {
			// 举报
			getReportList();
		} else if (id == this.attention.getId()) {
			showAttentionDialog();
		} else if (id == this.airplaneBtn.getId()) {
			Intent intent = new Intent(this, TravelAirplaneHotelInfoActivity.class);
			intent.putExtra("tab", 0);
			// The airplane button opens tab 0 and the hotel button opens tab 1 of the same screen,
			// both with the whole diary object.
			intent.putExtra("diary_info", diaryInfo);
			startActivity(intent);
		} else if (id == this.hotelBtn.getId()) {
			Intent intent = new Intent(this, TravelAirplaneHotelInfoActivity.class);
			intent.putExtra("tab", 1);
			intent.putExtra("diary_info", diaryInfo);
			startActivity(intent);
		} else if (id == addCommitTv.getId()) {
			// The input dialog is opened with a null title.
			showCommitInputDialog(null);
		}
	}

	/**
	 * 收藏/取消收藏游记
	 *
	 * @param collect true 收藏，false 取消收藏
	 */
	private void collectTravel(final boolean collect) {
		// The server expects the favourite flag as the string "1" or "0".
		String is_favourite;
		if (collect) {
			is_favourite = "1";
		} else {
			is_favourite = "0";
		}
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_favourite, new String[]{"session_id",
				"ID", "is_favourite"}, new String[]{app.user.getSessionId(), diaryInfo.getData().getID(),
				is_favourite}, new NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				BaseResponses baseResponses = gson.fromJson(rawRes, BaseResponses.class);
				if (baseResponses.getErr_code() == 0) {
					if (collect) {
						like.setSelected(true);
					} else {
						like.setSelected(false);
					}
					// RESULT_OK tells the launching screen that the favourite state changed.
					setResult(RESULT_OK);
				} else {
					showTipDialog(baseResponses.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	/**
	 * The question shown depends on has_user_follow ("0" means not following). The flag is read
	 * again on confirm to pick follow or unfollow.
	 */
	private void showAttentionDialog() {
		if (diaryInfo == null) {
			showToast("获取文章详情失败");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (diaryInfo.getData().getHas_user_follow().equals("0")) {
				builder.setMessage("是否添加关注?");
			} else {
				builder.setMessage("是否取消关注?");
			}
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (diaryInfo.getData().getHas_user_follow().equals("0")) {
						attentionAuthor(true);
					} else {
						attentionAuthor(false);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			// The title feature is requested before show, which is when the window's features take
			// effect.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题
			dialog.show();
		}
	}

	private void attentionAuthor(boolean attention) {
		String is_follow;
		if (attention) {
			is_follow = "1";
		} else {
			is_follow = "0";
		}
		// A final copy of the flag for the callback. On success it is written into diaryInfo so
		// the next dialog asks the opposite question.
		final String followState = is_follow;
		doHttpRequest(new NetWorkTask(1, "", NetInterface.attention_author, new String[]{"session_id",
				"follow_user_id", "is_follow"}, new String[]{app.user.getSessionId(), diaryInfo.getData()
				.getUser_id(), is_follow}, new
				NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				// Only the error code and message are read, so the report response model is reused
				// here.
				DiaryReportRes diaryReportRes = gson.fromJson(rawRes, DiaryReportRes.class);
				if (diaryReportRes.getErr_code() == 0) {
					showToast(diaryReportRes.getErr_msg());
					diaryInfo.getData().setHas_user_follow(followState);
				} else {
					showTipDialog(diaryReportRes.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	/**
	 * Fetches the list of report reasons with no parameters, maps each one to a ReportEntity of ID
	 * and title, and opens the dialog. err_code is not checked here.
	 */
	private void getReportList() {
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_warning_list, new String[]{}, new
				String[]{}, new NetWorkTask.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				DiaryReportList diary;
				diary = gson.fromJson(rawRes, DiaryReportList.class);
				ArrayList<ReportDialog.ReportEntity> data = new ArrayList<>();
				for (int i = 0; i < diary.getData().size(); i++) {
					DiaryReportList.DataEntity dataEntity = diary.getData().get(i);
					data.add(new ReportDialog.ReportEntity(dataEntity.getID(), dataEntity.getTitle()));
				}
				showReportDialog(data);
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				showToast("失败");
			}
		}));
	}

	private void showReportDialog(ArrayList<ReportDialog.ReportEntity> data) {
		ReportDialog reportDialog = new ReportDialog(this);
		reportDialog.setOnReportListener(new ReportDialog.OnReportListener() {
			@Override
			public void report(ReportDialog.ReportEntity report) {
				submitReport(report);
			}
		});
		reportDialog.setData(data);
		// The first reason is preselected, which needs the list to be non-empty.
		reportDialog.setSelectItem(data.get(0));
		reportDialog.show();
	}

	/**
	 * 提交举报
	 *
	 * @param report 举报类型
	 */
	private void submitReport(ReportDialog.ReportEntity report) {
		// Sends the report for the intent's diary id with the chosen reason's id. On success the
		// server message is shown as a toast.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_warning, new String[]{"session_id",
				"diary_id", "warning_id"}, new String[]{app.user.getSessionId(), id, report.getId()}, new
				NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				DiaryReportRes diaryReportRes = gson.fromJson(rawRes, DiaryReportRes.class);
				if (diaryReportRes.getErr_code() == 0) {
					showToast(diaryReportRes.getErr_msg());
				} else {
					showTipDialog(diaryReportRes.getErr_msg(), -1);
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
				// Whatever text the dialog returns is sent as a new comment.
				sendCommit(str);
			}
		});
		inputDialog.show();
	}

	/**
	 * Posts a comment on the diary. On success it reloads the first page of comments.
	 */
	private void sendCommit(String str) {
		doHttpRequest(new NetWorkTask(1, "", NetInterface.send_diary_comment, new String[]{
				"session_id", "ID", "contents"}, new String[]{app.user.getSessionId(), id, str}, new
				NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				SendCommit sendCommit = gson.fromJson(rawRes, SendCommit.class);
				if (sendCommit.getErr_code() == 0) {
					showToast(sendCommit.getErr_msg());
					// 获取评论列表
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

	private MyAdapter myAdapter;

	/**
	 * 获取游记相关航班列表
	 */
	public void getTargetTravelList() {
		String[] key;
		String[] values;
		// With a diary loaded, the request asks for flight products tied to this diary; otherwise
		// it falls back to recommended flights. The page is sent as a decimal string.
		if (diaryInfo != null) {
			key = new String[]{"session_id", "diary_id", "type", "page"};
			values = new String[]{app.user.getSessionId(), diaryInfo.getData().getID(), "flight", pageInfoEntity
					.getPage() + ""};
		} else {
			key = new String[]{"session_id", "is_recommend", "type", "page"};
			values = new String[]{app.user.getSessionId(), "1", "flight", pageInfoEntity.getPage() + ""};
		}

		doHttpRequest(new NetWorkTask(1, "", NetInterface.product_list, key, values, new
				NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				ProductList productList = gson.fromJson(rawRes, ProductList.class);
				if (productList.getErr_code() == 0 && productList != null) {
					// The server's page_info replaces the local paging state, and the new rows are
					// appended after those already shown.
					pageInfoEntity = productList.getPage_info();
					myAdapter.addData(productList.getData());
					myAdapter.notifyDataSetChanged();
				} else {
					showTipDialog(productList.getErr_msg(), -1);
				}
			}

			@Override
			public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
				// A page that loadMore advanced to is asked for again next time.
				if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0) {
					pageInfoEntity.setPage(pageInfoEntity.getPage() - 1);
				}
				showToast("失败");
			}
		}));
	}

	/**
	 * 获取游记评论列表
	 */
	private void getTravelCommitList() {
		// Always requests page 1 of the comments and replaces the comment adapter's data with it,
		// with no appending.
		doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_comment_list, new String[]{"ID",
				"session_id", "page"}, new String[]{id, app.user.getSessionId(), "1"}, new NetWorkTask
				.OnTaskDoneCallBack() {
			@Override
			public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
				Gson gson = new Gson();
				DiaryCommit diaryCommit = gson.fromJson(rawRes, DiaryCommit.class);
				if (diaryCommit.getErr_code() == 0) {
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
	 * 评论列表适配器
	 */
	class CommitAdapter extends CustomAdapter<DiaryCommit.DataEntity> implements AdapterView.OnItemClickListener {

		/**
		 * Comment rows: each row binds the commenter's avatar, name and text from item_comit_lv.
		 */
		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup mParent) {
			return new ViewHolder(LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout.item_comit_lv,
					mParent, false));
		}

		@Override
		public void onBindViewHolder(CustomViewHolder mHolder, int position) {
			ViewHolder viewHolder = (ViewHolder) mHolder;
			Glide.with(TravelDetailActivity.this).load(getItem(position).getAvatar_url()).centerCrop()
					.placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into
					(viewHolder.avatar);
			viewHolder.commitContent.setText(getItem(position).getContents());
			viewHolder.nameTv.setText(getItem(position).getUser_name());
		}

		/**
		 * Caches the three row views so binding does not repeat findViewById.
		 */
		class ViewHolder extends CustomViewHolder {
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

	/**
	 * Product rows in the diary list: each row shows a picture, a title and a starting price, and
	 * a tap opens the package detail.
	 */
	class MyAdapter extends CustomAdapter<ProductList.DataEntity> implements AdapterView.OnItemClickListener {

		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup mParent) {
			return new ViewHolder(LayoutInflater.from(TravelDetailActivity.this).inflate(R.layout
					.item_airplane_fragment_lv, mParent, false));
		}

		@Override
		public void onBindViewHolder(CustomViewHolder mHolder, int position) {
			ViewHolder viewHolder = (ViewHolder) mHolder;
			Glide.with(TravelDetailActivity.this).load(getItem(position).getPic()).centerCrop()
					.placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade()
					.into(viewHolder.pic);
			viewHolder.title.setText(getItem(position).getTitle());
			// The price is shown with a currency sign and a "from" suffix; a price of 199 reads "￥
			// 199 起".
			viewHolder.priceTv.setText("￥ " + getItem(position).getPrice() + " 起");
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The whole diary and the tapped product's id are passed to the package detail screen.
			Intent intent = new Intent(TravelDetailActivity.this, TravelAirplanePackageDetailActivity.class);
			intent.putExtra("diary_info", diaryInfo);
			// 列表带有头布局，位置需减一
			intent.putExtra("product_id", getItem(position - 1).getProduct_info_id());
			startActivity(intent);
		}

		class ViewHolder extends CustomViewHolder {
			ImageView pic;// 配图
			TextView title;// 标题
			TextView priceTv;// 价格

			public ViewHolder(View itemView) {
				super(itemView);
				pic = (ImageView) itemView.findViewById(R.id.pic);
				title = (TextView) itemView.findViewById(R.id.title);
				priceTv = (TextView) itemView.findViewById(R.id.price_tv);
			}
		}
	}

	/**
	 * Results returned by the platform apps are forwarded to the Umeng share SDK so that
	 * umShareListener receives them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
