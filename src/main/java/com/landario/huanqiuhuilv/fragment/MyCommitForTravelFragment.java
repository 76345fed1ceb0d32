/*
 * Shows a paged list of the user's comments on travel posts. Each row has the post picture, the
 * author and its comment thread. initView loads page 1, and each load-more callback requests the
 * current page. A reply with data appends it to the adapter and advances the page counter. An
 * empty reply shows a "no more data" toast and leaves the counter unchanged. Tapping a row opens
 * the post's detail screen.
 */
package com.landario.huanqiuhuilv.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.LoadMoreListView;
import com.common.ui.customimageview.CircleImageView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.activity.WoDePingLunActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.MyComment;

public class MyCommitForTravelFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    LoadMoreListView loadMoreListView;
    /**
     * Set in onAttach by casting the host. The code reads its session and user id and calls its
     * toast and dialog helpers, so the host must be a WoDePingLunActivity.
     */
    WoDePingLunActivity activity;
    MyAdapter myadapter;
    /**
     * The next page to request, counting from 1. It advances only after a non-empty page arrives.
     */
    int page = 1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WoDePingLunActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view2, container, false);
        initTitle(view);
        initView(view);
        return view;
    }

    private void initTitle(View view) {
    }
    private void initView(View view) {
        loadMoreListView = (LoadMoreListView)view.findViewById(R.id.load_more_lv);
        myadapter = new MyAdapter();
        loadMoreListView.setAdapter(myadapter);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);
        // Resets the counter before the first load, so a recreated view starts again from page 1.
        page=1;
        loadMore();
    }
    @Override
    public void loadMore() {
        getMyCommentTravelList();
    }
    public void getMyCommentTravelList() {
        // Sends the session id and the page number as strings. The reply is added to the list and
        // never replaces earlier pages.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.my_comment,
                new String[]{"session_id", "page"}, new String[]{activity.app.user.getSessionId(), page + ""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                MyComment myComment = gson.fromJson(rawRes, MyComment.class);
                if (myComment.getErr_code() == 0) {
                    // An empty page leaves the counter as it is, so a later load-more asks for the
                    // same page again.
                    if(myComment.getData().size()>0){
                        myadapter.addData(myComment.getData());
                        myadapter.notifyDataSetChanged();
                        page++;
                    }else{
                        activity.showToast("没有更多数据了");
                    }
                } else {
                    // A non-zero err_code shows the server's message and keeps the page counter
                    // unchanged.
                    activity.showTipDialog(myComment.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }
    class MyAdapter extends CustomAdapter<MyComment.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_commit_travel_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MyComment.DataEntity dataEntity = getItem(position);
            Glide.with(MyCommitForTravelFragment.this).
                    load(dataEntity.getPic()).
                    centerCrop().
                    placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).
                    into(holder.travelPic);
            Glide.with(MyCommitForTravelFragment.this).
                    load(dataEntity.getAvatar_url()).
                    centerCrop().
                    placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).
                    into(holder.avatar);
            holder.nickName.setText(dataEntity.getDiary_author());
            // Held rows are reused, so the comment children from the previous binding are cleared
            // before this item's comments are added.
            holder.commitContainer.removeAllViews();
            for (int i = 0; i < dataEntity.getComments().size(); i++) {
                MyComment.DataEntity.CommentsEntity reply  = dataEntity.getComments().get(i);
                // Inflates one row per comment on each bind. For 3 comments, each binding creates
                // 3 new child views.
                View child = LayoutInflater.from(activity).inflate(R.layout.item_commit_container_ll, null, false);
                TextView nickName = (TextView) child.findViewById(R.id.nick_name);
                TextView content = (TextView) child.findViewById(R.id.commit_content);
                nickName.setText(reply.getUser_name() + ":");
                // The logged-in user's own comments get a highlighted name. The match compares the
                // comment's user id with the session user's id.
                if(reply.getUser_id().equals(activity.app.user.getId()))
                {
                    nickName.setTextColor(getResources().getColor(R.color.light_sea_green));
                }
                content.setText(reply.getContents());
                holder.commitContainer.addView(child);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyComment.DataEntity dataEntity = getItem(position);
            Intent intent = new Intent(activity, TravelDetailActivity.class);
            // The post id goes to the detail screen under the "id" extra.
            intent.putExtra("id",dataEntity.getID());
            activity.startActivity(intent);
        }

        class ViewHolder extends CustomViewHolder{
             CircleImageView avatar;
             TextView nickName;
             ImageView travelPic;
             LinearLayout commitContainer;
            /**
             * Looks up the child views once per inflated row, so binding only sets their contents.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                avatar = (CircleImageView)itemView.findViewById(R.id.avatar);
                nickName = (TextView)itemView.findViewById(R.id.nick_name);
                travelPic = (ImageView)itemView.findViewById(R.id.travel_pic);
                commitContainer = (LinearLayout)itemView.findViewById(R.id.commit_container);
            }
        }
    }
}
