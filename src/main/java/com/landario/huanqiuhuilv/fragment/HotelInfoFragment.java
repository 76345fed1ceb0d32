/*
 * Shows a paged list of hotel products from the product_list endpoint in a LoadMoreListView,
 * inside a TravelAirplaneHotelInfoActivity. initView requests page 1, and each later loadMore call
 * works out the page count from the last response's page info and either asks for the next page or
 * stops with a toast. getTargetTravelList sends the request, and its callback replaces the shared
 * paging state with the server's and hands the items to MyAdapter. On failure it steps the page
 * back. MyAdapter both draws the rows and handles taps by opening the package detail screen.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.LoadMoreListView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.TravelAirplaneHotelInfoActivity;
import com.landario.huanqiuhuilv.activity.TravelHotelPackageDetailActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ProductList;

public class HotelInfoFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    LoadMoreListView loadMoreListView;
    TravelAirplaneHotelInfoActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is hosted by any other activity; the
        // request and toast code all go through this field.
        activity = (TravelAirplaneHotelInfoActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_lv, container, false);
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
        // The paging entity must exist before loadMore runs, since loadMore reads it right away
        // and the callbacks write to it.
        pageInfoEntity = new ProductList.PageInfoEntity();

        pageInfoEntity.setPage(1);
        loadMore();
    }

    MyAdapter myadapter;

    @Override
    public void loadMore() {
        if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0) {

            // This is ceiling division: total 25 with page size 10 gives 2, remainder 5, so 3
            // pages. At page 3 the toast is shown and no request is made.
            int pageCount = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
            int remain = pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size();
            if (remain > 0) {
                pageCount += 1;
            }
            if (pageInfoEntity.getPage() >= pageCount) {
                activity.showToast("没有更多数据了");
                return;
            }
            pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
        }

        getTargetTravelList();

    }
    /**
     * Holds the page last asked for, plus the totals from the last successful response; it is
     * replaced wholesale on success.
     */
    private ProductList.PageInfoEntity pageInfoEntity;

    /**
     * A diary on the host activity narrows the list to that diary's ID; otherwise the is_recommend
     * flag is sent instead. Both requests carry the session and the current page.
     */
    public void getTargetTravelList() {
        String[] key;
        String[] values;
        if (activity.diaryInfo != null) {
            key = new String[]{"session_id", "diary_id", "type", "page"};
            values = new String[]{activity.app.user.getSessionId(), activity.diaryInfo.getData().getID(), "hotel", pageInfoEntity.getPage() + ""};
        } else {
            key = new String[]{"session_id", "is_recommend", "type", "page"};
            values = new String[]{activity.app.user.getSessionId(), "1", "hotel", pageInfoEntity.getPage() + ""};
        }
        doHttpRequest(new NetWorkTask(1, "", NetInterface.product_list,
                key, values, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                ProductList productList = gson.fromJson(rawRes, ProductList.class);
                if (productList.getErr_code() == 0) {
                    // From here on, page, total_count and page_size come from the server, so the
                    // next loadMore counts pages from its values.
                    pageInfoEntity = productList.getPage_info();
                    myadapter.addData(productList.getData());
                    myadapter.notifyDataSetChanged();
                } else {
                    activity.showTipDialog(productList.getErr_msg(), -1);
                    // loadMore advanced the page before this request. It did not load, so step back
                    // and the next loadMore asks for it again; the first page is asked for without
                    // an advance and stays 1.
                    pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
                // A network failure steps back the page the same way as a server error, but only a
                // toast is shown.
                pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
            }
        }));
    }

    /**
     * Binds each product row, and is also the list's item click listener, so rows and clicks share
     * the same item positions.
     */
    class MyAdapter extends CustomAdapter<ProductList.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hotel_fragment_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Glide.with(fragment) ties the image load to this fragment's lifecycle. A gray
            // placeholder shows until the picture is loaded and center-cropped.
            Glide.with(HotelInfoFragment.this).load(getItem(position).getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(holder.pic);
            holder.title.setText(getItem(position).getTitle());
            holder.priceTv.setText("￥ " + getItem(position).getPrice() + " 起");
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, TravelHotelPackageDetailActivity.class);
            // diary_info is passed as it stands, so it is null when the host activity has no
            // diary.
            intent.putExtra("diary_info", activity.diaryInfo);
            intent.putExtra("product_id", getItem(position).getProduct_info_id());
            activity.startActivity(intent);

        }

        /**
         * Looks up the three row views once per inflated row so binding only sets their contents.
         */
        class ViewHolder extends CustomViewHolder {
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
}
