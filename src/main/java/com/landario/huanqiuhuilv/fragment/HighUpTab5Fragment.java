/*
 * Shows a paged list of diaries from the diary_category endpoint, always for the same category id,
 * loading more as the list is scrolled. initView creates the adapter, sets page 1 and calls
 * loadMore. loadMore decides whether another page exists and advances the page before
 * getTravelList sends the request. On success the server's page info replaces the local one and
 * the new rows are appended; on an error code or a failed request the page is stepped back.
 * Tapping a row opens its detail screen, or the login screen when there is no session.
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

public class HighUpTab5Fragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Host activity, cast in onAttach; the fragment must be attached to a MainActivity or the cast
     * throws ClassCastException.
     */
    MainActivity activity;
    LoadMoreListView loadMoreListView;
    /**
     * Paging state shared by loadMore and the request callbacks: page is the page last asked for,
     * while total_count and page_size come from the last successful response.
     */
    private DiaryList.PageInfoEntity pageInfoEntity;
    Myadapter myadapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view,container,false);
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
        // The same adapter supplies the rows and handles their clicks; the list calls loadMore
        // when it wants more rows.
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);
        // A fresh PageInfoEntity has no total or page size yet, so the first loadMore asks for
        // page 1 without advancing it.
        pageInfoEntity = new DiaryList.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    @Override
    public void loadMore() {
        // With a zero total or page size the page count can't be computed (it would divide by
        // zero), so the current page is requested unchanged; the first call takes this path.
        if(pageInfoEntity.getTotal_count()==0||pageInfoEntity.getPage_size()==0){

        }else{
            // The page count rounds up: a total of 25 with page size 10 gives 2, plus 1 for the
            // remainder 5, so 3 pages; when page is already 3, a toast is shown and no request is
            // sent.
            int pageCount = pageInfoEntity.getTotal_count()/pageInfoEntity.getPage_size();
            int remain = pageInfoEntity.getTotal_count()%pageInfoEntity.getPage_size();
            if(remain>0){
                pageCount = pageCount+1;
            }
            if(pageInfoEntity.getPage()>=pageCount){
                activity.showToast("没有更多数据了");
                return;
            }
            // The page is advanced before the request; the callbacks step it back if the request
            // does not load.
            pageInfoEntity.setPage(pageInfoEntity.getPage()+1);
        }
        getTravelList();
    }

    public void getTravelList(){
        // Sends the fixed category id and the current page, both as strings.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_category, new String[]{"diary_category_id", "page"}, new String[]{"4", pageInfoEntity.getPage()+""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                // Gson maps the raw JSON onto DiaryList; a body that is not valid JSON throws
                // here, before the err_code check is reached.
                DiaryList diaryList = gson.fromJson(rawRes, DiaryList.class);
                if(diaryList.getErr_code()==0){
                    // The server's page info replaces the local object, so its page, total_count
                    // and page_size drive the next loadMore.
                    pageInfoEntity = diaryList.getPage_info();
                    // Rows are appended rather than replaced, so each page adds to what the list
                    // already shows.
                    myadapter.addData(diaryList.getData());
                    myadapter.notifyDataSetChanged();
                }else{
                    activity.showTipDialog(diaryList.getErr_msg(),-1);
                    // loadMore advanced the page before this request. It did not load, so step back
                    // and the next loadMore asks for it again; the first page is asked for without
                    // an advance and stays 1.
                    pageInfoEntity.setPage(Math.max(1,pageInfoEntity.getPage()-1));
                }
            }
            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
                // Same step back as in the error branch, so the next loadMore retries the page
                // that failed.
                pageInfoEntity.setPage(Math.max(1,pageInfoEntity.getPage()-1));
            }
        }));
    }
    /**
     * Holds the loaded diary rows in load order and opens a row on click; this list has no header,
     * so the click position indexes data directly.
     */
    class Myadapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<DiaryList.DataEntity> data = new ArrayList<>();

        public List<DiaryList.DataEntity> getData() {
            return data;
        }

        public void setData(List<DiaryList.DataEntity> data) {
            this.data = data;
        }

        public void addData(List<DiaryList.DataEntity> data){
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The ViewHolder is stored as the row's tag, so recycled rows skip the
                // findViewById lookups.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_lv, null, false);
                viewHolder.travelBgIv = (ImageView) convertView.findViewById(R.id.travel_bg_iv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.timeAndName = (TextView) convertView.findViewById(R.id.time_and_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DiaryList.DataEntity dataEntity = getItem(position);
            viewHolder.titleTv.setText(dataEntity.getTitle());
            // Keeps the first ten characters of add_time, so the value must be at least that long,
            // and turns dashes into slashes (YYYY-MM-DD becomes YYYY/MM/DD), followed by the
            // author.
            viewHolder.timeAndName.setText(dataEntity.getAdd_time().substring(0, 10).replace("-", "/") + "  by " + dataEntity.getDiary_author());
            // Glide, bound to this fragment, loads the destination picture, cropped to fill, over
            // a gray placeholder.
            Glide.with(HighUpTab5Fragment.this).load(dataEntity.getDestination().getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(viewHolder.travelBgIv);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // An empty session id means no user is logged in, so the login screen opens instead of
            // the detail screen.
            if (TextUtils.isEmpty(activity.app.user.getSessionId())){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                Intent mIntent = new Intent(activity, TravelDetailActivity.class);
                mIntent.putExtra("id",getItem(position).getID());
                activity.startActivity(mIntent);
            }
        }

        class ViewHolder {
            ImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;
        }
    }
}
