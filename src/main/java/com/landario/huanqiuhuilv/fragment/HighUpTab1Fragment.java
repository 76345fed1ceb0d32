/*
 * Lists destinations in pages and opens the diary screen for a tapped destination. Paging state is
 * held in a PageInfoEntity. It starts locally at page 1, and each successful response replaces it
 * with the server's page_info. loadMore uses its total count and page size to decide whether
 * another page exists, and moves the page forward before asking for it. Both failure callbacks
 * move the page back, so the same page is asked for again later.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.LoadMoreListView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.TargetPlaceDiaryActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.Destination;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地
 */

public class HighUpTab1Fragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    MainActivity activity;
    LoadMoreListView loadMoreListView;
    Myadapter myadapter;
    /**
     * Paging state shared by loadMore and the callbacks. After the first success it is the
     * server's own page_info object.
     */
    private Destination.PageInfoEntity pageInfoEntity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) this.getActivity();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container,false);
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
        // A fresh entity with page 1, so the first request asks for page 1.
        pageInfoEntity = new Destination.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();


    }

    @Override
    public void loadMore() {
        // When total_count or page_size is 0, the page is sent as it is without an advance. For
        // example, 25 items at a page size of 10 give 25/10 = 2 with a remainder of 5, so there
        // are 3 pages.
        if(pageInfoEntity.getTotal_count()!=0&&pageInfoEntity.getPage_size()!=0){
            int total = pageInfoEntity.getTotal_count()/pageInfoEntity.getPage_size();
            int mod = pageInfoEntity.getTotal_count()%pageInfoEntity.getPage_size();
            if(mod>0){
                total+=1;
            }
            // Once the current page reaches the last page, only a toast is shown and no request is
            // sent.
            if(pageInfoEntity.getPage()>=total){
                activity.showToast("没有更多数据了");
                return;
            }
            // The page moves forward before the request is sent. The callbacks undo this if the
            // page does not load.
            pageInfoEntity.setPage(pageInfoEntity.getPage()+1);
        }
        getTargetTravelList();
    }
    /**
     * 获取目的地的旅行信息
     */
    public void getTargetTravelList() {
        // Only the page number is sent with the request.
        this.doHttpRequest(new NetWorkTask(1, "", NetInterface.destination, new String[]{"page"}, new String[]{""+pageInfoEntity.getPage()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                Destination destination = gson.fromJson(rawRes, Destination.class);
                if (destination.getErr_code() == 0) {
                    // The server's page_info takes over, so the next loadMore calculates from the
                    // reported page, total_count and page_size.
                    pageInfoEntity = destination.getPage_info();
                    // Rows are always appended, because every request here asks for a page after
                    // the ones already shown.
                    myadapter.addData(destination.getData());
                    myadapter.notifyDataSetChanged();
                } else {
                    activity.showTipDialog(destination.getErr_msg(), -1);
                    // loadMore advanced the page before this request. It did not load, so step back
                    // and the next loadMore asks for it again; the first page is asked for without
                    // an advance and stays 1.
                    pageInfoEntity.setPage(Math.max(1,pageInfoEntity.getPage()-1));
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
                // This is the same step back as the error branch, here for a request that failed
                // outright. Math.max keeps the page at 1 or above.
                pageInfoEntity.setPage(Math.max(1,pageInfoEntity.getPage()-1));
            }
        }));
    }
    /**
     * Plain adapter over a growing list that also handles row clicks.
     */
    class Myadapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<Destination.DataEntity> data = new ArrayList<>();

        public List<Destination.DataEntity> getData() {
            return data;
        }

        /**
         * Replaces the list reference, so any addData calls after it append to the list passed in
         * here.
         */
        public void setData(List<Destination.DataEntity> data) {
            this.data = data;
        }
        public void addData(List<Destination.DataEntity> data){
            this.data.addAll(data);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Destination.DataEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views are cached in a tag holder. A recycled row
            // reuses its holder instead of looking the views up again.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_high_up_tab1_lv,null,false);
                viewHolder.travelBgIv = (ImageView) convertView.findViewById(R.id.travel_bg_iv);
                viewHolder.distanceChTv = (TextView) convertView.findViewById(R.id.distance_ch_tv);
                viewHolder.distanceEnTv = (TextView) convertView.findViewById(R.id.distance_en_tv);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.distanceChTv.setText(getItem(position).getTitle());
            viewHolder.distanceEnTv.setText(getItem(position).getEng_title());
            // Shows a gray placeholder while the picture loads, then cross-fades to the
            // centre-cropped image.
            Glide.with(HighUpTab1Fragment.this).load(getItem(position).getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(viewHolder.travelBgIv);
            return convertView;
        }
        class ViewHolder{
            TextView distanceChTv;
            TextView distanceEnTv;
            ImageView travelBgIv;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity,TargetPlaceDiaryActivity.class);
            // Only the destination's ID is passed to the diary screen.
            intent.putExtra("destination_id",getItem(position).getID());
            activity.startActivity(intent);
        }
    }
}
