/*
 * Shows the signed-in user's saved travel products, fetched page by page from the favourites
 * endpoint with type "2" and appended to a list. The list is built when the view is created, and
 * each scroll-to-end call runs loadMore. loadMore uses the server's last page info, kept in
 * pageInfoEntity, to decide whether to ask for the next page or stop with a toast. Tapping a
 * flight or hotel entry opens its package detail screen with request code 10001. A RESULT_OK
 * return from that screen clears the list and restarts paging at page 1.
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
import com.landario.huanqiuhuilv.activity.TravelAirplanePackageDetailActivity;
import com.landario.huanqiuhuilv.activity.TravelHotelPackageDetailActivity;
import com.landario.huanqiuhuilv.activity.WoDeShouCangActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.TravelInfoCollect;

public class TravelInfoFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Holds the page info from the latest successful response: page number, total count and page
     * size. It is replaced wholesale on each success and recreated with page 1 on a reset.
     */
    private TravelInfoCollect.PageInfoEntity pageInfoEntity;
    WoDeShouCangActivity activity;
    LoadMoreListView loadMoreListView;
    MyAdapter myadapter;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a WoDeShouCangActivity, or this cast throws ClassCastException on
        // attach. Later code reaches the session id, toasts and dialogs through this reference.
        activity = (WoDeShouCangActivity) getActivity();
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

        // Starts paging at page 1 before the first loadMore, so the first request goes out with
        // page "1".
        pageInfoEntity = new TravelInfoCollect.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    @Override
    public void loadMore() {
        // A zero total or page size skips the end check and the increment, so the current page is
        // requested as it is.
        if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0){
            // Rounds the page count up. For example, a total of 23 with a page size of 10 gives 2
            // plus a remainder of 3, so 3 pages; at page 3 the toast shows, and at page 2 the page
            // advances to 3.
            int pageCount = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
            int remain = (pageInfoEntity.getTotal_count() %pageInfoEntity.getPage_size());
            if (remain > 0){
                pageCount = pageCount  + 1;
            }
            if (pageInfoEntity.getPage() >= pageCount){
                activity.showToast("没有更多数据了");
                return;
            }

            // The page is advanced before the request is sent, so getTravelInfoList reads the new
            // value.
            pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
        }
        getTravelInfoList();
    }

    public void getTravelInfoList() {
        // Sends the session id from the host's app user, type "2" and the current page as a
        // string.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.favourites,
                new String[] {"session_id", "type","page"},
                new String[] {activity.app.user.getSessionId(), "2"
                , pageInfoEntity.getPage() + "" }, new NetWorkTask.OnTaskDoneCallBack() {

            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                TravelInfoCollect travelInfoCollect = gson.fromJson(rawRes, TravelInfoCollect.class);
                if (travelInfoCollect.getErr_code() == 0){
                    // Takes the server's page info, so the next loadMore counts pages from the
                    // server's numbers rather than local ones.
                    pageInfoEntity = travelInfoCollect.getPage_info();
                    // New items are always appended, even for page 1, which is why a reset must
                    // clear the adapter data first.
                    myadapter.addData(travelInfoCollect.getData());
                    myadapter.notifyDataSetChanged();
                } else {
                    // A non-zero err_code shows the server's message in a dialog and leaves the
                    // list and the page info as they were.
                    activity.showTipDialog(travelInfoCollect.getErr_msg(), -1);
            }
        }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }

    /**
     * Acts as both the list adapter and its item click listener, reading items by list position
     * through getItem.
     */
    class MyAdapter extends CustomAdapter<TravelInfoCollect.DataEntity> implements AdapterView.OnItemClickListener{


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_airplane_fragment_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
            ViewHolder holder = (ViewHolder) customViewHolder;
            TravelInfoCollect.DataEntity dataEntity = getItem(position);

            // The image request is tied to this fragment's lifecycle, with a gray placeholder
            // while the product picture loads.
            Glide.with(TravelInfoFragment.this)
                    .load(dataEntity.getProduct_info().getPic())
                    .centerCrop()
                    .placeholder(new ColorDrawable(getResources().getColor(R.color.gray)))
                    .crossFade()
                    .into(holder.pic); // holder.pic 为 ImageView


            holder.title.setText(dataEntity.getProduct_info().getTitle());
            holder.priceTv.setText("￥" + dataEntity.getProduct_info().getPrice());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TravelInfoCollect.DataEntity dataEntity = getItem(position);
            // Only "flight" and "hotel" types open a screen; any other type ignores the tap. Both
            // screens get the product ID and share request code 10001, which onActivityResult
            // checks.
            if (dataEntity.getProduct_info().getType().equals("flight")) {
                Intent intent = new Intent(activity, TravelAirplanePackageDetailActivity.class);
                intent.putExtra("product_id", dataEntity.getProduct_info().getID());
                startActivityForResult(intent, 10001);

            } else if (dataEntity.getProduct_info().getType().equals("hotel")){
                Intent intent = new Intent(activity, TravelHotelPackageDetailActivity.class);
                intent.putExtra("product_id", dataEntity.getProduct_info().getID());
                startActivityForResult(intent,10001);
            }
        }

        class  ViewHolder extends CustomViewHolder {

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


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 10001 reloads the list; other results leave it unchanged.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 10001){
                // The list is emptied and redrawn at once, because the following load appends
                // rather than replaces.
                myadapter.getData().clear();
                myadapter.notifyDataSetChanged();
                // A fresh page info set to page 1 repeats the setup done in initView, so loading
                // starts over from the first page.
                pageInfoEntity = new TravelInfoCollect.PageInfoEntity();
                pageInfoEntity.setPage(1);
                loadMore();
            }
        }
    }
}
