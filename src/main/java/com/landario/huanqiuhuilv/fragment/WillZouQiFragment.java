/*
 * Lists the user's trips that have not started, requested from starts_list with is_start "0" one
 * page at a time. The int field page is the next page to ask for, and it moves forward only when a
 * successful response has items. Page 1 replaces the adapter data, while later pages append to it.
 * Each row has a start-off button that posts that row's order ID and type to start_off. Tapping a
 * row opens the flight or hotel order detail with is_start false and request code 10001. A
 * successful start-off, or a RESULT_OK from a detail screen, clears the list and reloads from page
 * 1.
 */
package com.landario.huanqiuhuilv.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.LoadMoreListView;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.ZouQiActivity;
import com.landario.huanqiuhuilv.activity.ZouQiAirplaneOrderDetailActivity;
import com.landario.huanqiuhuilv.activity.ZouQiHotelOrderDetailActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ZouQiList;
import com.landario.huanqiuhuilv.net.model.ZouQiOrder;

public class WillZouQiFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener{
    ZouQiActivity activity;
    LoadMoreListView loadMoreListView;
    MyAdapter myadapter;
    /**
     * Next page to request. It stays put after an empty, error or failed response, so the next
     * loadMore asks for the same page again.
     */
    int page = 1;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ZouQiActivity, or this cast throws ClassCastException on attach.
        activity = (ZouQiActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_info, container, false);
        initTitle(view);
        initView(view);

        return view;
    }

    private void initTitle(View view) {
    }

    private void initView(View view) {
        loadMoreListView  = (LoadMoreListView) view.findViewById(R.id.load_more_lv);
        myadapter = new MyAdapter();
        loadMoreListView.setAdapter(myadapter);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);

        page = 1;
        loadMore();
    }

    @Override
    public void loadMore() {
        // No page count is checked here; the end of the list is only known when the server returns
        // an empty page.
        getTravelInfoList();
    }

    public void getTravelInfoList() {
        // Sends the session id, is_start "0" and page as a string.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.starts_list,
                new String[] {"session_id", "is_start","page"},
                new String[] {activity.app.user.getSessionId(), "0",page +"" }, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                ZouQiList zouQiList = gson.fromJson(rawRes, ZouQiList.class);

                if (zouQiList.getErr_code() == 0){
                    // An empty data list on success means there are no more pages: a toast shows
                    // and page is not advanced, so scrolling again repeats the same request.
                    if (zouQiList.getData().size() > 0) {
                        // Page 1 replaces the adapter's data and later pages append. After a
                        // reset, this means a stale list can't be merged with the first page.
                        if (page == 1){
                            myadapter.setData(zouQiList.getData());
                        } else {
                            myadapter.addData(zouQiList.getData());
                        }
                        myadapter.notifyDataSetChanged();
                        // Advanced only after a non-empty page is shown. For example, after pages
                        // 1 and 2 load, page is 3.
                        page++;
                    } else {
                        activity.showToast("没有更多数据了");
                    }
                } else {
                    activity.showTipDialog(zouQiList.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }



    class MyAdapter extends CustomAdapter<ZouQiList.DataEntity> implements AdapterView.OnItemClickListener{


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_will_zou_qi_fragment_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
            ViewHolder holder = (ViewHolder) customViewHolder;
            final ZouQiList.DataEntity dataEntity = getItem(position);

            Glide.with(WillZouQiFragment.this)
                    .load(dataEntity.getPic())
                    .centerCrop()
                    .into(holder.pic); // holder.pic 为 ImageView

            holder.title.setText(dataEntity.getTitle());
            holder.priceTv.setText("￥" + dataEntity.getPrice());

            // The button's click handler reads the row position back from this tag. It is set on
            // every bind, so a recycled row points at the item it currently shows.
            holder.startOffBtn.setTag(position);
            holder.startOffBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int pos = (int) v.getTag();
                    ZouQiList.DataEntity dataEntity = getItem(pos);
                    // Start-off uses the nested order's ID, not an ID on the list item itself,
                    // together with the item's type.
                    startOffTravel(dataEntity.getOrders().getID(), dataEntity.getType());
                }
            });

            // The row click handler reads this position back from the holder stored in the item
            // view's tag.
            holder.position = position;
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    int pos = holder.position;
                    ZouQiList.DataEntity dataEntity = getItem(pos);
                    LLog.e(WillZouQiFragment.class.getSimpleName(), "onItemClick->"+ pos);
                    // Only "flight" and "hotel" open a detail screen. Both get the order ID, the
                    // type and is_start false, and use request code 10001 so a RESULT_OK return
                    // reloads the list.
                    if (dataEntity.getType().equals("flight")) {
                        Intent intent = new Intent(activity, ZouQiAirplaneOrderDetailActivity.class);
                        intent.putExtra("id", getItem(pos).getOrders().getID());
                        intent.putExtra("type", getItem(pos).getType());
                        intent.putExtra("is_start", false);
                        startActivityForResult(intent, 10001);

                    } else if (dataEntity.getType().equals("hotel")){
                        Intent intent = new Intent(activity, ZouQiHotelOrderDetailActivity.class);
                        intent.putExtra("id", getItem(pos).getOrders().getID());
                        intent.putExtra("type", getItem(pos).getType());
                        intent.putExtra("is_start", false);
                        startActivityForResult(intent, 10001);

                    }
                }
            });
        }

        /**
         * Left empty because row taps are handled by the listener set on each item view in
         * onBindViewHolder.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        class  ViewHolder extends CustomViewHolder {

            ImageView pic;
            TextView title;
            TextView priceTv;
            Button startOffBtn;
            /**
             * List position of the item last bound to this holder, updated on each bind.
             */
            int position;

            public ViewHolder(View itemView) {
                super(itemView);
                pic = (ImageView) itemView.findViewById(R.id.pic);
                title = (TextView) itemView.findViewById(R.id.title);
                priceTv = (TextView) itemView.findViewById(R.id.price_tv);
                startOffBtn = (Button) itemView.findViewById(R.id.start_off_btn);
            }
        }
    }


    /**
     * Posts the session id, the order ID and the type to start_off. On success the trip no longer
     * matches is_start "0", so the list is rebuilt from page 1.
     */
    private void startOffTravel(String id , String type) {
        doHttpRequest(new NetWorkTask(1, "", NetInterface.start_off,
                new String[] {"session_id", "ID","type"},
                new String[] {activity.app.user.getSessionId(), id,type}, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                ZouQiOrder zouQiOrder = gson.fromJson(rawRes, ZouQiOrder.class);

                if (zouQiOrder.getErr_code() == 0){
                    // Clearing first empties the list on screen while page 1 loads. If page 1 then
                    // comes back empty, the list stays empty and the toast shows.
                    myadapter.getData().clear();
                    myadapter.notifyDataSetChanged();
                    page = 1;
                    loadMore();
                } else {
                    // On a non-zero err_code the server's message shows in a dialog and the list
                    // is not reloaded.
                    activity.showTipDialog(zouQiOrder.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // Only RESULT_OK with request 10001, which both order details use, triggers the
            // reload from page 1.
            if (requestCode == 10001){
                // Same reset as after a start-off: the list is emptied, page goes back to 1, and a
                // fresh first page is requested.
                myadapter.getData().clear();
                myadapter.notifyDataSetChanged();
                page = 1;
                loadMore();
            }
        }
    }
}
