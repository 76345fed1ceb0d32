/*
 * Shows a growing list of travel diary entries, fetched page by page from the diary_category
 * endpoint with diary_category_id "5". initView wires the list to its adapter, seeds
 * pageInfoEntity at page 1 and calls loadMore, which the list calls again whenever it wants more
 * rows. loadMore reads the page info from the last successful reply to see whether another page
 * exists and advances the page number. getTravelList then requests that page, appending rows on
 * success and stepping the page back on failure. Tapping a row opens login without a session, or
 * the entry's detail screen otherwise.
 */
package com.landario.huanqiuhuilv.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.LoadMoreListView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.DiaryList;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级Tab页面4的Fragment
 */
public class HighUpTab4Fragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Set by casting the host in onAttach, so the fragment needs a MainActivity host; it is used
     * for toasts, dialogs, inflating rows and the session check.
     */
    MainActivity activity;
    Myadapter myadapter;
    LoadMoreListView loadMoreListView;
    /**
     * Page to request, plus total_count and page_size from the last successful reply, which swaps
     * in a new object each time.
     */
    private DiaryList.PageInfoEntity pageInfoEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        initTitle(view);
        initView(view);
        return view;
    }

    private void initTitle(View view) {
    }

    private void initView(View view) {
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.load_more_lv);
        myadapter = new Myadapter();
        loadMoreListView.setAdapter(myadapter);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);
        // Set up before loadMore, which reads it; with total_count and page_size still zero, the
        // first loadMore requests page 1 directly.
        pageInfoEntity = new DiaryList.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    @Override
    public void loadMore() {
        // Until a reply supplies a nonzero total and page size, no bounds check runs, which avoids
        // dividing by zero, and the same page is requested again.
        if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0) {
            // Page count rounded up: total 10 with page size 5 gives 2 remainder 0, so exactly 2
            // pages, while total 11 would give 3.
            int size = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
            int remain = pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size();
            if (remain > 0) {
                size++;
            }
            // With 2 pages, page 2 ends loading with a toast and returns, while page 1 advances to
            // 2 and goes on to request.
            if (pageInfoEntity.getPage() >= size) {
                activity.showToast("没有更多数据了");
                return;
            } else {
                pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
            }
        }
        getTravelList();
    }

    /**
     * HTTP 获取旅行随记列表
     */
    public void getTravelList() {
        // Requests diary_category_id "5" at the current page; the outcome comes back through one
        // of the callbacks below.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_category, new String[]{"diary_category_id", "page"}, new String[]{"5", pageInfoEntity.getPage() + ""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryList diaryList = gson.fromJson(rawRes, DiaryList.class);
                if (diaryList.getErr_code() == 0) {
                    // From here on the server's page number, total and page size govern the next
                    // loadMore.
                    pageInfoEntity = diaryList.getPage_info();
                    // New rows go after the existing ones, so the list accumulates every loaded
                    // page.
                    myadapter.addData(diaryList.getData());
                    myadapter.notifyDataSetChanged();
                } else {
                    activity.showTipDialog(diaryList.getErr_msg(), -1);
                    // loadMore advanced the page before this request. It did not load, so step back
                    // and the next loadMore asks for it again; the first page is asked for without
                    // an advance and stays 1.
                    pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
                // Network failure also steps the page back, as the error-code branch does, so that
                // page is retried on the next loadMore.
                pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
            }
        }));
    }

    class Myadapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<DiaryList.DataEntity> data = new ArrayList<>();

        public List<DiaryList.DataEntity> getData() {
            return data;
        }

        /**
         * Keeps the given list by reference, so any later addData appends into that same list.
         */
        public void setData(List<DiaryList.DataEntity> data) {
            this.data = data;
        }

        public void addData(List<DiaryList.DataEntity> data) {
            this.data.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DiaryList.DataEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Inflation happens only without a recycled view; the ViewHolder stored as the tag
            // saves repeated findViewById calls on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_lv, null, false);
                viewHolder.travelBgIv = (ImageView) convertView.findViewById(R.id.travel_bg_iv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.timeAndName = (TextView) convertView.findViewById(R.id.time_and_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DiaryList.DataEntity entity = getItem(position);
            viewHolder.titleTv.setText(entity.getTitle());
            // Displays the first ten characters of add_time with '-' replaced by '/', followed by
            // the author; a shorter add_time makes substring throw.
            viewHolder.timeAndName.setText(entity.getAdd_time().substring(0, 10).replace("-", "/") + "  by " + entity.getDiary_author());
            // Glide binds the load to this fragment's lifecycle and shows the destination picture
            // center-cropped, gray until loaded, then cross-faded in.
            Glide.with(HighUpTab4Fragment.this).load(entity.getDestination().getPic()).centerCrop().placeholder(
                    new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(viewHolder.travelBgIv);

            return convertView;
        }

        class ViewHolder {
            ImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null or empty session id means no user session and leads to login; otherwise the
            // detail screen opens with the entry's ID as the "id" extra.
            if (TextUtils.isEmpty(activity.app.user.getSessionId())) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, TravelDetailActivity.class);
                intent.putExtra("id", getItem(position).getID());
                activity.startActivity(intent);
            }
        }
    }
}
