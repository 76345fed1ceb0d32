/*
 * Shows the signed-in user's trips that have already started as a paged list, and opens the
 * matching order detail screen when a row is tapped. initView builds the list and adapter, resets
 * paging and asks for the first page. Each loadMore sends one request for the current page. The
 * success callback fills or extends the adapter and only then advances the page counter, so the
 * counter always names the next page to fetch.
 */
package com.landario.huanqiuhuilv.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.landario.huanqiuhuilv.activity.ZouQiActivity;
import com.landario.huanqiuhuilv.activity.ZouQiAirplaneOrderDetailActivity;
import com.landario.huanqiuhuilv.activity.ZouQiHotelOrderDetailActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ZouQiList;

/**
 * 已出行
 */

public class HaveZouQiFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Set in onAttach. The request reads the session id through it and messages are shown through
     * it, so the host must be a ZouQiActivity or the cast throws.
     */
    ZouQiActivity activity;
    MyAdapter myadapter;
    LoadMoreListView loadMoreListView;
    /**
     * Next page to request. It starts at 1 and moves forward only after a non-empty page arrives.
     */
    int page = 1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (ZouQiActivity) this.getActivity();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_info, container,false);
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
        // Reset before the first load so that a rebuilt view asks for page 1 again, and that
        // response replaces the adapter contents instead of being appended to them.
        page =1;
        loadMore();
    }

    @Override
    public void loadMore() {
        getTravelInfoList();
    }
    /**
     * 获取旅行信息
     */
    public void getTravelInfoList() {
        // Sends the session id, is_start fixed at "1" and the current page. For example, the first
        // call asks for page 1; a non-empty reply then sets page to 2, and the next loadMore asks
        // for page 2.
        this.doHttpRequest(new NetWorkTask(1, "", NetInterface.starts_list, new String[]{"session_id","is_start","page"}, new String[]{this.activity.app.user.getSessionId(),"1",page+""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                ZouQiList zouQiList = gson.fromJson(rawRes, ZouQiList.class);
                if (zouQiList.getErr_code() == 0) {
                    // An empty data list ends paging for now: the page is not advanced, so a later
                    // loadMore asks for the same page again.
                    if(zouQiList.getData().size()>0) {
                        // Only page 1 replaces the adapter contents; every later page is appended
                        // to the rows already loaded.
                        if (page == 1) {
                            myadapter.setData(zouQiList.getData());
                        } else {
                            myadapter.addData(zouQiList.getData());
                        }
                        myadapter.notifyDataSetChanged();
                        page++;
                    }else {
                        activity.showToast("没有更多数据了");
                    }
                } else {
                    // The server reported an error. Its message is shown in a dialog and the page
                    // stays where it was.
                    activity.showTipDialog(zouQiList.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // The request failed. The page is not advanced, so the next loadMore retries the
                // same page.
                activity.showToast("失败");
            }
        }));
    }
    /**
     * Serves as both the list adapter and its click listener. Each row shows the entry's picture,
     * title and price.
     */
    class MyAdapter extends CustomAdapter<ZouQiList.DataEntity> implements AdapterView.OnItemClickListener {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_airplane_fragment_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            ZouQiList.DataEntity dataEntity = getItem(position);
            Glide.with(HaveZouQiFragment.this).load(dataEntity.getPic()).centerCrop().into(holder.pic);
            holder.title.setText(dataEntity.getTitle());
            // The price is shown after a yuan sign.
            holder.priceTv.setText("￥"+dataEntity.getPrice());
        }

        class ViewHolder extends CustomAdapter.CustomViewHolder {
            ImageView pic;
            TextView title;
            TextView priceTv;
            public ViewHolder(View itemView) {
                super(itemView);
                pic = (ImageView) itemView.findViewById(R.id.pic);
                title = (TextView) itemView.findViewById(R.id.title);
                priceTv = (TextView) itemView.findViewById(R.id.price_tv);

            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ZouQiList.DataEntity dataEntity = getItem(position);
            // The entry type picks the detail screen: "flight" and "hotel" each open their own
            // activity, and any other type does nothing. Both branches pass the order ID, the type
            // and is_start set to true.
            if(dataEntity.getType().equals("flight")){
                Intent intent = new Intent(activity,ZouQiAirplaneOrderDetailActivity.class);
                intent.putExtra("id",getItem(position).getOrders().getID());
                intent.putExtra("type",getItem(position).getType());
                intent.putExtra("is_start",true);
                activity.startActivity(intent);
            }else if(dataEntity.getType().equals("hotel")){
                Intent intent = new Intent(activity,ZouQiHotelOrderDetailActivity.class);
                intent.putExtra("id",getItem(position).getOrders().getID());
                intent.putExtra("type",getItem(position).getType());
                intent.putExtra("is_start",true);
                activity.startActivity(intent);
            }
        }
    }
}
