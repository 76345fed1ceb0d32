/*
 * Shows the users the current session follows, loaded from the follow_list endpoint with the
 * session id and appended to GuanZhuAdapter, which also serves as the list's click and long-click
 * listener. Tapping a row opens AuthorSpaceActivity for result 1001. Long-pressing a row asks for
 * confirmation, then posts attention_author with is_follow "0". An OK result for request 1001, or
 * a successful unfollow, clears the adapter's data and refetches. Because doGetMyAttion appends
 * rather than replaces, every refresh path clears the data first.
 */
package com.landario.huanqiuhuilv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.landario.huanqiuhuilv.net.model.DiaryReportRes;
import com.landario.huanqiuhuilv.net.model.MyFollowList;

/**
 * 我的关注
 */
public class WoDeGuanZhuActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener{

    /**
     * List of followed users; this activity is registered as its load-more listener in initView.
     */
    private LoadMoreListView guanZhuLv;
    /**
     * Holds the fetched follow entries and handles row clicks. It is created in initView before
     * the first request, so the callbacks that use it find it set.
     */
    private GuanZhuAdapter guanZhuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Title and back view are inflated without a parent and handed to the title bar, which
        // places them.
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("我的关注");
        textView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(textView);
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Calls the superclass's onBackPressed directly from the anonymous listener, so
                // the title back arrow behaves like the system back key.
                WoDeGuanZhuActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        // The layout must be set before the findViewById calls below, or they return nothing to
        // cast.
        setMyContentView(R.layout.activity_wo_de_guan_zhu);
        guanZhuLv = (LoadMoreListView)findViewById(R.id.guan_zhu_lv);
        guanZhuAdapter = new GuanZhuAdapter();
        guanZhuLv.setAdapter(guanZhuAdapter);
        // The same adapter instance answers item clicks, so the click position indexes straight
        // into its data through getItem.
        guanZhuLv.setOnItemClickListener(guanZhuAdapter);
        guanZhuLv.setOnItemLongClickListener(guanZhuAdapter);
        guanZhuLv.setOnLoadMoreListener(this);
        // The list stays empty until this request's success callback adds data.
        doGetMyAttion();
    }

    @Override
    public void loadMore() {

    }

    /**
     * Adapter over the server's follow entries. Each bound row shows the avatar, name and level, a
     * tap opens the author's space, and a long press offers to unfollow.
     */
    class GuanZhuAdapter extends CustomAdapter<MyFollowList.DataEntity> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates with the parent for layout params but attachToRoot false, since the list
            // view attaches the row itself.
            return new ViewHolder(LayoutInflater.from(WoDeGuanZhuActivity.this).inflate(R.layout.item_guan_zhu_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder)viewHolder;
            MyFollowList.DataEntity dataEntity = getItem(position);
            // Glide loads the avatar URL center-cropped into the circular view and shows a gray
            // drawable until the image arrives.
            Glide.with(WoDeGuanZhuActivity.this).load(dataEntity.getFollow_avatar_url()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).into(holder.avatar);
            holder.nameTv.setText(dataEntity.getFollow_user_name());
            holder.levelTv.setText(dataEntity.getFollow_user_level());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyFollowList.DataEntity dataEntity = getItem(position);
            Intent intent = new Intent(WoDeGuanZhuActivity.this, AuthorSpaceActivity.class);
            intent.putExtra("ID", dataEntity.getFollow_user_id());
            // The "1" tells AuthorSpaceActivity that this author is already followed.
            intent.putExtra("isFollow", "1");
            // Request code 1001 is the one onActivityResult checks before reloading the list.
            startActivityForResult(intent, 1001);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MyFollowList.DataEntity dataEntity = getItem(position);
            showDisAttionDialog(dataEntity.getFollow_user_id());
            // Returning true consumes the long press, so the list does not also deliver an
            // onItemClick for it.
            return true;
        }

        /**
         * Caches the row's child views, so binding does not repeat findViewById for each position.
         */
        class ViewHolder extends CustomViewHolder{
            CircleImageView avatar;
            TextView nameTv;
            TextView time;
            TextView levelTv;

            public ViewHolder(View itemView) {
                super(itemView);
                avatar = (CircleImageView)itemView.findViewById(R.id.avatar);
                nameTv = (TextView)itemView.findViewById(R.id.name_tv);
                time = (TextView)itemView.findViewById(R.id.time);
                levelTv = (TextView)itemView.findViewById(R.id.level_tv);
            }
        }
    }

    /**
     * Fetches the follow list for the logged-in session. On err_code 0 with at least one entry it
     * appends the entries and refreshes. An empty list shows a toast, a non-zero err_code shows
     * the server's err_msg in a tip dialog, and a request failure shows a toast.
     */
    private void doGetMyAttion(){
        // Task id 1 and an empty tag; the session id is the only parameter sent.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.follow_list, new String[]{"session_id", }, new String[]{app.user.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                MyFollowList myFollowList = gson.fromJson(rawRes, MyFollowList.class);
                if(myFollowList.getErr_code() == 0) {
                    if(myFollowList.getData().size() > 0) {
                        // addData appends, so callers clear the existing entries before calling
                        // this method again.
                        guanZhuAdapter.addData(myFollowList.getData());
                        guanZhuAdapter.notifyDataSetChanged();
                    }else {
                        showToast("还没有关注");
                    }
                }else {
                    showTipDialog(myFollowList.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 triggers a reload; other results leave the list as it
        // is.
        if(resultCode == RESULT_OK) {
            if(requestCode == 1001) {
                // Clears and notifies first, so the refetch does not append onto the old rows.
                guanZhuAdapter.getData().clear();
                guanZhuAdapter.notifyDataSetChanged();
                doGetMyAttion();
            }
        }
    }

    /**
     * Confirmation dialog for unfollowing userID. Only the positive button sends the request; the
     * negative button just dismisses.
     */
    private void showDisAttionDialog(final String userID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否取消关注?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                attentionAuthor(false, userID);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The title feature is removed before show(), because window features can only be
        // requested before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Maps attention to is_follow "1" or "0" and posts it with the session id and target user id.
     * In this class it is only called with false, which unfollows.
     */
    private void attentionAuthor(boolean attention, String userID) {
        String is_follow;
        if(attention){
            is_follow = "1";
        }else {
            is_follow = "0";
        }
        doHttpRequest(new NetWorkTask(1, "", NetInterface.attention_author, new String[]{"session_id", "follow_user_id", "is_follow"}, new String[]{app.user.getSessionId(), userID, is_follow}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryReportRes diaryReportRes = gson.fromJson(rawRes, DiaryReportRes.class);
                if(diaryReportRes.getErr_code() == 0) {
                    // On success the server's err_msg is shown as the confirmation text.
                    showToast(diaryReportRes.getErr_msg());
                    // reload the list from scratch, the request appends to the adapter
                    guanZhuAdapter.getData().clear();
                    guanZhuAdapter.notifyDataSetChanged();
                    doGetMyAttion();
                }else {
                    showTipDialog(diaryReportRes.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }
}
