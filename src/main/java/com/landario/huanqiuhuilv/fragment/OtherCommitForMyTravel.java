/*
 * Shows a paged list of diaries, each with its comments listed under it, fetched from the
 * my_diary_comment endpoint with the session of the host WoDePingLunActivity. Creating the view
 * builds the adapter, wires it to the LoadMoreListView and requests the first page, and each later
 * loadMore from the list asks for the next page through getCommentForMyTravelList. A non-empty
 * page is appended to the adapter and advances the shared page counter, while an empty page, a
 * server error or a failed request only shows a message through the host activity. Tapping a row
 * opens TravelDetailActivity for that diary.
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
import com.landario.huanqiuhuilv.net.model.CommentForDiary;

public class OtherCommitForMyTravel extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Set in onAttach by a cast, so attaching to any other activity type throws
     * ClassCastException; it supplies the session id, the user id, toasts and dialogs.
     */
    WoDePingLunActivity activity;
    /**
     * Next page to request: it starts at 1 and rises only after a non-empty page arrives, so after
     * two good loads it is 3, while an empty or failed load asks for the same page again next
     * time.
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

    LoadMoreListView loadMoreListView;
    MyAdapter myadapter;

    private void initTitle(View view) {
    }

    private void initView(View view) {
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.load_more_lv);
        myadapter = new MyAdapter();
        loadMoreListView.setAdapter(myadapter);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);
        // A new view gets a new empty adapter, so paging restarts at page 1 to match it.
        page = 1;
        loadMore();
    }

    @Override
    public void loadMore() {
        getCommentForMyTravelList();
    }


    public void getCommentForMyTravelList() {
        // The key and value arrays pair up by position, so session_id carries the session id and
        // page carries the counter as a decimal string.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.my_diary_comment, new String[]{"session_id", "page"}, new String[]{activity.app.user.getSessionId(), page + ""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                CommentForDiary commentForDiary = gson.fromJson(rawRes, CommentForDiary.class);
                // An err_code of 0 means success; any other value shows the server's err_msg in a
                // tip dialog.
                if (commentForDiary.getErr_code() == 0) {
                    if (commentForDiary.getData().size() > 0) {
                        myadapter.addData(commentForDiary.getData());
                        myadapter.notifyDataSetChanged();
                        page++;
                    } else {
                        activity.showToast("没有更多数据了");
                    }
                } else {
                    activity.showTipDialog(commentForDiary.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // Page stays unchanged here, so the next loadMore retries the same page.
                activity.showToast("失败");
            }
        }));
    }


    /**
     * Acts as both the list's adapter and its item click listener, so a position from a click
     * indexes the same data it binds.
     */
    class MyAdapter extends CustomAdapter<CommentForDiary.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_commit_travel_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            CommentForDiary.DataEntity dataEntity = getItem(position);
            // Glide is bound to this fragment and shows a gray fill until the diary picture or the
            // avatar arrives.
            Glide.with(OtherCommitForMyTravel.this).load(dataEntity.getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).into(holder.travelPic);
            Glide.with(OtherCommitForMyTravel.this).load(dataEntity.getAvatar_url()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).into(holder.avatar);
            holder.nickName.setText(dataEntity.getDiary_author());

            // Rows are reused, so the comments of the diary bound before are cleared first;
            // without this they would pile up under each new diary.
            holder.commitContainer.removeAllViews();
            for(int i=0;i<dataEntity.getComments().size();i++){
                CommentForDiary.DataEntity.CommentsEntity reply=dataEntity.getComments().get(i);
                // Each comment gets a freshly inflated row, so the highlight color set below never
                // carries over to another comment.
                View child = LayoutInflater.from(activity).inflate(R.layout.item_commit_container_ll,null,false);
                TextView nickName = (TextView) child.findViewById(R.id.nick_name);
                TextView content = (TextView) child.findViewById(R.id.commit_content);
                nickName.setText(reply.getUser_name() + ":");
                // A comment whose user_id equals the signed-in user's id gets its name in light
                // sea green.
                if(reply.getUser_id().equals(activity.app.user.getId())){
                    nickName.setTextColor(getResources().getColor(R.color.light_sea_green));
                }
                content.setText(reply.getContents());
                holder.commitContainer.addView(child);
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommentForDiary.DataEntity diary = getItem(position);
            Intent intent = new Intent(activity, TravelDetailActivity.class);
            intent.putExtra("id", diary.getID());
            activity.startActivity(intent);
        }

        class ViewHolder extends CustomViewHolder {
            CircleImageView avatar;
            TextView nickName;
            ImageView travelPic;
            LinearLayout commitContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
                nickName = (TextView) itemView.findViewById(R.id.nick_name);
                travelPic = (ImageView) itemView.findViewById(R.id.travel_pic);
                commitContainer = (LinearLayout) itemView.findViewById(R.id.commit_container);
            }
        }
    }
}
