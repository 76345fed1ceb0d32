/*
 * Shows a paged list of flight products inside the host activity and opens a product's detail on
 * tap. initView builds the adapter and asks for page 1. Each later loadMore from the list checks
 * the server's paging totals, advances the page and calls getTargetTravelList, whose callback
 * appends the rows and replaces pageInfoEntity with the server's page info. A rejected or failed
 * request steps the page back one. The request is scoped to the host's diaryInfo when it has one,
 * and to recommended products otherwise.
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
import com.landario.huanqiuhuilv.activity.TravelAirplanePackageDetailActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.ProductList;

/**
 * 飞机
 */

public class AirplaneInfoFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {

    /**
     * Set in onAttach; the cast throws ClassCastException under any other host activity, and every
     * request, toast and dialog here goes through it.
     */
    TravelAirplaneHotelInfoActivity activity;

    LoadMoreListView loadMoreListView;
    MyAdapter myadapter;
    /**
     * Paging state shared by loadMore and the request callback; a success swaps in the server's
     * object, so page, page_size and total_count then all come from the last response.
     */
    private ProductList.PageInfoEntity pageInfoEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

        // A fresh object has total_count and page_size at 0, so the first loadMore skips the page
        // check and requests page 1 as set here.
        pageInfoEntity = new ProductList.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    @Override
    public void loadMore() {
        // Both totals stay 0 until a response arrives; checking them also keeps the division below
        // from dividing by zero.
        if (pageInfoEntity.getTotal_count() != 0 && pageInfoEntity.getPage_size() != 0) {
            // Rounds total_count / page_size up: 45 items at 20 a page gives 45 / 20 = 2 with
            // remainder 5, so pageCount becomes 3.
            int pageCount = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
            int mod = pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size();
            if (mod > 0) {
                pageCount++;
            }

            // With the page already at or past the last page, no request is sent and the page is
            // left unchanged.
            if (pageInfoEntity.getPage() >= pageCount) {
                activity.showToast("没有更多数据了");
                return;
            }
            pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
        }
        getTargetTravelList();
    }

    public void getTargetTravelList() {
        String[] key;
        String[] values;
        // With a diary, the list is filtered by diary_id; without one it asks for recommended
        // products. Both send type flight and the current page as a string.
        if (activity.diaryInfo != null) {
            key = new String[]{"session_id", "diary_id", "type", "page"};
            values = new String[]{activity.app.user.getSessionId(), activity.diaryInfo.getData().getID(), "flight", pageInfoEntity.getPage() + ""};
        } else {
            key = new String[]{"session_id", "is_recommend", "type", "page"};
            values = new String[]{activity.app.user.getSessionId(), "1", "flight", pageInfoEntity.getPage() + ""};
        }
        doHttpRequest(new NetWorkTask(1, "", NetInterface.product_list,
                key, values,
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String raw_res, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        ProductList productList = gson.fromJson(raw_res, ProductList.class);
                        if (productList.getErr_code() == 0) {
                            pageInfoEntity = productList.getPage_info();
                            // Rows are appended, not replaced, so the list grows page by page.
                            myadapter.addData(productList.getData());
                            myadapter.notifyDataSetChanged();
                        } else {
                            activity.showTipDialog(productList.getErr_msg(), -1);
                            // loadMore advanced the page before this request. It did not load, so
                            // step back and the next loadMore asks for it again; the first page is
                            // asked for without an advance and stays 1.
                            pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String raw_res, int taskId, String taskTag) {
                        activity.showToast("失败");
                        // Same rollback as for a rejected response, never below 1.
                        pageInfoEntity.setPage(Math.max(1, pageInfoEntity.getPage() - 1));
                    }
                }));
    }

    class MyAdapter extends CustomAdapter<ProductList.DataEntity> implements AdapterView.OnItemClickListener {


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

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_airplane_fragment_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder baseViewHolder, int position) {
            ViewHolder holder = (ViewHolder) baseViewHolder;

            // The image fills the thumbnail with a centre crop and shows a gray placeholder while
            // it loads.
            Glide.with(AirplaneInfoFragment.this)
                    .load(getItem(position).getPic())
                    .centerCrop()
                    .placeholder(new ColorDrawable(getResources().getColor(R.color.gray)))
                    .crossFade()
                    .into(holder.pic);
            holder.title.setText(getItem(position).getTitle());
            // Shows the currency sign, the price and the word for "from".
            holder.priceTv.setText("￥ " + getItem(position).getPrice() + " 起");
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the product detail with the host's diaryInfo, which may be null, and the
            // product id of the tapped row.
            Intent intent = new Intent(activity, TravelAirplanePackageDetailActivity.class);
            intent.putExtra("diary_info", activity.diaryInfo);
            intent.putExtra("product_id", getItem(position).getProduct_info_id());
            activity.startActivity(intent);
        }
    }
}
