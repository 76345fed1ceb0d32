/*
 * Shows one user's space: a header with avatar, name, level and diary count above a paged list of
 * that user's diaries, plus follow, report and chat actions. initView builds the custom title and
 * the list header, then starts the user-info request and the first diary-page request. Their
 * callbacks fill userData and pageInfoEntity; chat and report need userData, and paging reads
 * pageInfoEntity. Follow and unfollow go through a confirm dialog and update isFollow when the
 * server accepts. Reporting fetches the list of reasons, shows them, then submits the chosen one.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.common.ui.customimageview.RoundAngleImageView;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.DiaryList;
import com.landario.huanqiuhuilv.net.model.DiaryReportList;
import com.landario.huanqiuhuilv.net.model.DiaryReportRes;
import com.landario.huanqiuhuilv.net.model.UserInfo;
import com.landario.huanqiuhuilv.ui.ReportDialog;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the header's report and follow icons, and as the list's
 * load-more listener, which runs the page check in loadMore.
 */
public class AuthorSpaceActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.LoadMoreListener {
    private LoadMoreListView travelLv;
    private TravelAdapter travelAdapter;
    private CustomTitleBar titleBar;
    private ImageView authorSpaceTopBg;
    private LinearLayout avatarContainerLl;
    private CircleImageView avatar;
    private ImageView report;
    /**
     * Holds the paging state from the most recent diary-list reply; loadMore reads it to choose
     * the next page.
     */
    private DiaryList.PageInfoEntity pageInfoEntity;
    private ImageView attention;
    private TextView nameAndLevelTv;
    private TextView diaryCountTv;
    String userID;
    /**
     * Holds the follow state as "0" (not following) or anything else (following); it comes from
     * the intent and is replaced after each accepted follow change.
     */
    String isFollow;
    /**
     * Stays null until the user-info request succeeds; chat and report check for null and show a
     * toast instead of proceeding.
     */
    private UserInfo.DataEntity userData;
    ImageView chat_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate because initView reads userID, and the base
        // class may build the views during that call.
        userID = getIntent().getStringExtra("ID");
        isFollow = getIntent().getStringExtra("isFollow");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setContentView(R.layout.activity_author_space);
        titleBar = (CustomTitleBar) findViewById(R.id.title_bar);

        titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        // A custom title layout with a back area and a chat button is inflated here and later
        // placed into the title bar in place of a plain title.
        RelativeLayout title = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.title_author_space, null);
        TextView titleTv = (TextView) title.findViewById(R.id.title_tv);
        titleTv.setText("作者空间");
        RelativeLayout back = (RelativeLayout) title.findViewById(R.id.left_area);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        chat_btn = (ImageView) title.findViewById(R.id.chat_btn);
        chat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs the Easemob id, avatar and name from the user-info reply, so it
                // cannot start until that request has returned.
                if (userData == null) {
                    showToast("获取不到用户信息");
                } else {
                    EaseUser toChatUser = new EaseUser(userData.getEasemob_user_id());
                    toChatUser.setAvatar(userData.getAvatar_url());
                    toChatUser.setNick(userData.getUser_name());

                    Intent intent = new Intent(AuthorSpaceActivity.this, ChatActivity.class);
                    // The whole EaseUser goes to ChatActivity under the "chat_user" extra.
                    intent.putExtra("chat_user", toChatUser);
                    startActivity(intent);
                }
            }
        });
        titleBar.setContentView(title);

        travelLv = (LoadMoreListView) findViewById(R.id.travel_lv);
        View header = LayoutInflater.from(this).inflate(R.layout.header_author_space_lv, null, false);
        // The header is added as a non-selectable list row, so it takes list position 0 and shifts
        // every diary row down by one; the item-click handler relies on this.
        travelLv.addHeaderView(header, null, false);
        authorSpaceTopBg = (ImageView) header.findViewById(R.id.author_space_top_bg);
        avatarContainerLl = (LinearLayout) header.findViewById(R.id.avatar_container_ll);
        avatar = (CircleImageView) header.findViewById(R.id.avatar);
        report = (ImageView) header.findViewById(R.id.report);
        attention = (ImageView) header.findViewById(R.id.attention);
        // When the shown space belongs to the logged-in user, the follow, report and chat controls
        // are hidden, and the follow and report icons get no click listener.
        if (userID.equals(app.user.getId())) {
            attention.setVisibility(View.INVISIBLE);
            report.setVisibility(View.INVISIBLE);
            chat_btn.setVisibility(View.INVISIBLE);
        } else {
            attention.setVisibility(View.VISIBLE);
            attention.setOnClickListener(this);
            report.setVisibility(View.VISIBLE);
            report.setOnClickListener(this);
            chat_btn.setVisibility(View.VISIBLE);
        }
        nameAndLevelTv = (TextView) header.findViewById(R.id.name_and_level_tv);
        getUserInfo();
        diaryCountTv = (TextView) header.findViewById(R.id.diary_count_tv);
        travelAdapter = new TravelAdapter();
        travelLv.setAdapter(travelAdapter);
        travelLv.setOnLoadMoreListener(this);
        travelLv.setOnItemClickListener(travelAdapter);
        // A fresh page entity set to page 1 is handed to loadMore, so the first request asks for
        // page 1 as long as the counts in the new entity are zero and the page check is skipped.
        pageInfoEntity = new DiaryList.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    /**
     * Sends the session id and the target ID. On success it stores userData, loads the avatar and
     * shows the name and level; a server error code shows the server's message in a dialog.
     */
    private void getUserInfo() {
        doHttpRequest(new NetWorkTask(1, "", NetInterface.user_info,
                new String[]{"session_id", "ID"}, new String[]{app.user.getSessionId(), userID}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(rawRes, UserInfo.class);
                if (userInfo.getErr_code() == 0) {
                    userData = userInfo.getData();
                    Glide.with(AuthorSpaceActivity.this).load(userData.getAvatar_url()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).dontAnimate().into(avatar);
                    // The name and level title are joined by non-breaking-space entities, and the
                    // level is wrapped in a font tag whose color is the int value of the
                    // light_sea_green resource.
                    Spanned str = Html.fromHtml(userData.getUser_name() + "&nbsp &nbsp<font color='"
                            + getResources().getColor(R.color.light_sea_green) + "'>" + userData.getLevel_title() + "</font>");
                    nameAndLevelTv.setText(str);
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

    @Override
    public void loadMore() {
        // The page check only runs once a reply has given non-zero totals; before that, the
        // current page is requested unchanged.
        if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0) {

            // Integer division plus a remainder check rounds up. For example, 23 diaries at 10 per
            // page give 2 remainder 3, so 3 pages; once page is 3, the toast shows and no request
            // is sent.
            int pageCount = (pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size());
            int remain = (pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size());
            if (remain > 0) {
                pageCount++;
            }
            if (pageInfoEntity.getPage() >= pageCount) {
                showToast("没有更多数据了");
                return;
            } else {
                // The page number is raised before the request, and getTravelList sends whatever
                // page the entity then holds.
                pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
            }
        }

        getTravelList();
    }

    /**
     * Requests the given page of diaries for userID. On success the server's page info replaces
     * pageInfoEntity, so the next loadMore works from the server's page, total and page size; the
     * new rows are added to the adapter's data.
     */
    private void getTravelList() {
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_list, new String[]{"user_id", "page"},
                new String[]{userID, pageInfoEntity.getPage() + ""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryList diaryList = gson.fromJson(rawRes, DiaryList.class);
                if (diaryList.getErr_code() == 0) {
                    pageInfoEntity = diaryList.getPage_info();
                    // Shows the total diary count from the server, not the number of rows loaded
                    // so far.
                    diaryCountTv.setText(pageInfoEntity.getTotal_count() + "篇日记");
                    travelAdapter.addData(diaryList.getData());
                    travelAdapter.notifyDataSetChanged();
                } else {
                    showTipDialog(diaryList.getErr_msg(), -1);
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
        if (id == report.getId()) {
            getReportList();
        } else if (id == attention.getId()) {
            showAttentionDialog();
        }
    }

    /**
     * The dialog text follows isFollow: "0" asks whether to follow, any other value asks whether
     * to unfollow.
     */
    private void showAttentionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isFollow.equals("0")) {
            builder.setMessage("是否添加关注?");
        } else {
            builder.setMessage("是否取消关注?");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request follows isFollow, which a successful change keeps up to date.
                if (isFollow.equals("0")) {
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
        // The title feature is requested before show so the dialog displays only the message and
        // the two buttons.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * The flag maps to is_follow "1" for follow and "0" for unfollow. After an accepted change the
     * same string becomes isFollow, so the next dialog asks the opposite question.
     */
    private void attentionAuthor(boolean attention) {
        String is_follow;
        if (attention) {
            is_follow = "1";
        } else {
            is_follow = "0";
        }
        doHttpRequest(new NetWorkTask(1, "", NetInterface.attention_author,
                new String[]{"session_id", "follow_user_id", "is_follow"},
                new String[]{app.user.getSessionId(), userID, is_follow}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryReportRes diaryReportRes = gson.fromJson(rawRes, DiaryReportRes.class);
                if (diaryReportRes.getErr_code() == 0) {
                    showToast(diaryReportRes.getErr_msg());
                    isFollow = is_follow;
                    // RESULT_OK is set after every accepted follow change, so a caller started for
                    // a result can see that the follow state changed.
                    setResult(RESULT_OK);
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
     * Fetches the list of report reasons with no parameters. Each entry's ID and title become a
     * ReportEntity in server order, and the list goes to the report dialog. The reply's err_code
     * is not checked here.
     */
    private void getReportList() {
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_warning_list, new String[]{},
                new String[]{}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryReportList diary = gson.fromJson(rawRes, DiaryReportList.class);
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
        // The first reason in the list is preselected.
        reportDialog.setSelectItem(data.get(0));
        reportDialog.show();
    }

    /**
     * The report targets userData's ID rather than the userID extra, so it cannot be sent until
     * the user-info request has succeeded.
     */
    private void submitReport(ReportDialog.ReportEntity report) {
        if (userData == null) {
            showToast("获取不到用户信息");
            return;
        }
        doHttpRequest(new NetWorkTask(1, "", NetInterface.user_warning,
                new String[]{"session_id", "warning_user_id", "warning_id"},
                new String[]{app.user.getSessionId(), userData.getID(), report.getId()}, new NetWorkTask.OnTaskDoneCallBack() {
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

    /**
     * Binds diary entries to item_travel_lv rows and opens the detail screen when a row is tapped.
     * Rows are added through addData as pages arrive.
     */
    class TravelAdapter extends CustomAdapter<DiaryList.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(AuthorSpaceActivity.this).inflate(R.layout.item_travel_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            DiaryList.DataEntity dataEntity = getItem(position);
            // Each row loads its destination picture center-cropped, with a gray placeholder and a
            // cross-fade.
            Glide.with(AuthorSpaceActivity.this).load(dataEntity.getDestination().getPic()).centerCrop().
                    placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(holder.travelBgIv);
            holder.titleTv.setText(dataEntity.getTitle());
            // The date shown is the first ten characters of add_time with dashes replaced by
            // slashes, so a value starting yyyy-mm-dd is shown as yyyy/mm/dd, followed by the
            // author's name.
            holder.timeAndName.setText(dataEntity.getAdd_time().substring(0, 10).replace("-", "/") + "  by " + dataEntity.getDiary_author());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position includes the list header, hence the offset
            DiaryList.DataEntity dataEntity = getItem(position - 1);
            // TravelDetailActivity receives the diary's ID under the "id" extra.
            Intent intent = new Intent(AuthorSpaceActivity.this, TravelDetailActivity.class);
            intent.putExtra("id", dataEntity.getID());
            startActivity(intent);
        }

        /**
         * Caches the background image, title and time-and-author views that each bind fills in.
         */
        class ViewHolder extends CustomViewHolder {

            RoundAngleImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;

            public ViewHolder(View itemView) {
                super(itemView);
                travelBgIv = (RoundAngleImageView) itemView.findViewById(R.id.travel_bg_iv);
                titleTv = (TextView) itemView.findViewById(R.id.title_tv);
                timeAndName = (TextView) itemView.findViewById(R.id.time_and_name);
            }
        }
    }
}
