/*
 * Lists the user's saved travel diaries page by page and reloads the list from page 1 when a diary
 * detail returns RESULT_OK. initView creates the adapter and asks for page 1. loadMore checks the
 * server's paging totals, advances the page and calls getTravelList. Its callback appends rows and
 * replaces pageInfoEntity with the server's page info, or steps the page back one on failure.
 * Tapping a row starts the diary detail for a result, which onActivityResult handles.
 */
package com.landario.huanqiuhuilv.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.LoadMoreListView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.activity.WoDeShouCangActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.UserFavourites;

/**
 * 游记收藏
 */
public class DiaryCollectFragmnet extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {

    /**
     * Assigned in onAttach; the cast fails under any host other than WoDeShouCangActivity, and the
     * session id, toasts and dialogs all come from it.
     */
    WoDeShouCangActivity activity;
    LoadMoreListView loadMoreListView;
    MyAdapter myadapter;
    /**
     * Shared by loadMore, the request callback and onActivityResult; after a success it is the
     * server's object, not the one created here.
     */
    UserFavourites.PageInfoEntity pageInfoEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WoDeShouCangActivity) getActivity();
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
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.load_more_lv);
        myadapter = new MyAdapter();
        loadMoreListView.setAdapter(myadapter);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);

        // Page 1 with zero totals makes the first loadMore skip the page check and fetch page 1
        // directly.
        pageInfoEntity = new UserFavourites.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    @Override
    public void loadMore() {
        // Until a response fills them, both totals are 0; checking them also keeps the division
        // and remainder from dividing by zero.
        if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0) {
            // Rounds up: 41 items at 10 a page gives 4 full pages and a remainder of 1, so there
            // are 5 pages.
            int pageCount = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
            int mod = pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size();
            if (mod > 0) {
                pageCount++;
            }

            // At or beyond the last page, nothing is requested.
            if (pageInfoEntity.getPage() >= pageCount) {
                activity.showToast("没有更多数据了");
                return;
            }
            pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
        }
        getTravelList();
    }

    public void getTravelList() {
        // Sends the session id, type "1" and the current page; the page is read when the request
        // is built, after loadMore has advanced it.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.favourites,
                new String[]{"session_id", "type", "page"},
                new String[]{activity.app.user.getSessionId(), "1", pageInfoEntity.getPage() + ""},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String raw_res, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        UserFavourites userFavourites = gson.fromJson(raw_res, UserFavourites.class);
                        if (userFavourites.getErr_code() == 0) {
                            pageInfoEntity = userFavourites.getPage_info();
                            // New rows are added after those already shown.
                            myadapter.addData(userFavourites.getData());
                            myadapter.notifyDataSetChanged();
                        } else {
                            activity.showTipDialog(userFavourites.getErr_msg(), -1);
                            // loadMore advanced the page before this request. It did not load, so
                            // step back and the next loadMore asks for it again; the first page is
                            // asked for without an advance and stays 1.
                            pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String raw_res, int taskId, String taskTag) {
                        activity.showToast("失败");
                        // A transport failure rolls the page back in the same way, never below 1.
                        pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
                    }
                }));
    }

    class MyAdapter extends CustomAdapter<UserFavourites.DataEntity> implements AdapterView.OnItemClickListener {


        class ViewHolder extends CustomViewHolder {
            ImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;

            public ViewHolder(View itemView) {
                super(itemView);
                travelBgIv = (ImageView) itemView.findViewById(R.id.travel_bg_iv);
                titleTv = (TextView) itemView.findViewById(R.id.title_tv);
                timeAndName = (TextView) itemView.findViewById(R.id.time_and_name);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_home_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder baseViewHolder, int position) {
            ViewHolder holder = (ViewHolder) baseViewHolder;

            // The picture comes from the diary's destination; a null diary or destination throws
            // here.
            Glide.with(DiaryCollectFragmnet.this)
                    .load(getData().get(position).getDiary().getDestination().getPic())
                    .centerCrop()
                    .placeholder(new ColorDrawable(getResources()
                            .getColor(R.color.gray)))
                    .crossFade()
                    .into(holder.travelBgIv);
            holder.titleTv.setText(getData().get(position).getDiary().getTitle());
            // Keeps the first ten characters of add_time and turns each '-' into '/'; add_time
            // needs at least ten characters or substring throws.
            String time = getData().get(position).getDiary().getAdd_time().substring(0, 10).replace("-", "/");
            holder.timeAndName.setText(time + "  by " + getData().get(position).getDiary().getDiary_author());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, TravelDetailActivity.class);
            // Passes the diary's ID, not the ID of the favourite entry.
            intent.putExtra("id", getItem(position).getDiary().getID());
            // Called on the fragment, so the result comes back to this fragment's onActivityResult
            // under request code 10001.
            startActivityForResult(intent, 10001);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            // Clears the rows and resets paging to page 1 with zero totals, so loadMore fetches
            // the list from its first page instead of adding to the old rows.
            myadapter.getData().clear();
            myadapter.notifyDataSetChanged();
            pageInfoEntity = new UserFavourites.PageInfoEntity();
            pageInfoEntity.setPage(1);
            loadMore();
        }
    }
}
