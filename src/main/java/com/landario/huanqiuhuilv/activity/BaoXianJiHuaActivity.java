/*
 * Shows the signed-in user's plans as a two-column staggered grid of cards fetched from the
 * love_freshes endpoint, and opens the add screen or a card's detail screen for a result. initView
 * builds the grid and adapter, then calls reflash, which empties the adapter's list and requests
 * one page; the success callback appends the returned rows. Both child screens are started with
 * request code 10001. A RESULT_OK coming back under that code runs reflash again, so the grid is
 * rebuilt from the server after any add or edit. Card taps reach onClick through the position
 * stored as each item view's tag.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.until.DensityUtil;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.LoveFreshs;
import com.landario.huanqiuhuilv.ui.decorator.ColorDividerItemDecoraton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaoXianJiHuaActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView ai_qing_rv;
    /**
     * These are colour resource ids, not colour values; onBindViewHolder picks one by a random
     * index from 0 to colors.length - 1 and resolves it through getResources().getColor.
     */
    private int[] colors = {R.color.negroni, R.color.cornflower, R.color.nadeshiko_pink, R.color.pancho};
    Random random = new Random();
    /**
     * Paging state sent as the page parameter; the whole object is replaced by the server's
     * page_info after each successful response.
     */
    LoveFreshs.PageInfoEntity pageInfoEntity;

    BaoXianAdapter baoXianAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        title.setText("爱情保鲜计划");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        getLayoutInflater();
        TextView right = (TextView) LayoutInflater.from(this).inflate(R.layout.title_rl_textview, null);
        right.setText("添加");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);

        // onLeftClick behaves like the system back key. onRightClick opens the add screen under
        // request code 10001, the same code the detail screen uses, so onActivityResult treats
        // both alike.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(BaoXianJiHuaActivity.this, BaoXianJiHuaAddActivity.class);
                startActivityForResult(intent, 10001);
            }
        });

        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_bao_xian_ji_hua);
        ai_qing_rv = (RecyclerView) findViewById(R.id.ai_qing_rv);
        ai_qing_rv.setHasFixedSize(true);
        // Two columns laid out vertically; staggered, so cards whose text differs in height do not
        // force equal row heights.
        ai_qing_rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        baoXianAdapter = new BaoXianAdapter();
        ai_qing_rv.setAdapter(baoXianAdapter);
        ai_qing_rv.setItemAnimator(new DefaultItemAnimator());
        // A transparent colour with a 10dp size converted to pixels, so the decoration shows as
        // empty spacing between cards rather than a visible line.
        ai_qing_rv.addItemDecoration(new ColorDividerItemDecoraton(this, R.color.TRANSPARENT, DensityUtil.dip2px(this, 10), 1));
        // This has to come after the adapter is created, because reflash clears baoXianAdapter's
        // list and would hit a null adapter if called earlier.
        reflash();
    }

    /**
     * Starts over with a fresh PageInfoEntity whose page is bumped by one, so every reload asks
     * for the same page whatever was loaded before. Old rows are dropped, and the grid told, before
     * the request goes out.
     */
    private void reflash() {
        pageInfoEntity = new LoveFreshs.PageInfoEntity();
        pageInfoEntity.setPage(pageInfoEntity.getPage() + 1);
        baoXianAdapter.getData().clear();
        baoXianAdapter.notifyDataSetChanged();
        getBaoXianJiHuaList();
    }

    private void getBaoXianJiHuaList() {
        // Keys and values are parallel arrays matched by index, so session_id and page must stay
        // in the same order in both; the page value is sent as its decimal string.
        doHttpRequest(new NetWorkTask(1, "",
                NetInterface.love_freshes,
                new String[]{"session_id", "page"},
                new String[]{app.user.getSessionId(), "" + pageInfoEntity.getPage()},
                new NetWorkTask.OnTaskDoneCallBack() {

                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        LoveFreshs loveFreshs = gson.fromJson(rawRes, LoveFreshs.class);
                        // err_code 0 means success. Any other value shows the server's err_msg in
                        // a dialog and leaves the grid as reflash left it, which is empty.
                        if (loveFreshs.getErr_code() == 0) {
                            pageInfoEntity = loveFreshs.getPage_info();
                            // An empty data list only gets a toast, and since reflash already
                            // cleared the list, the grid stays empty.
                            if (loveFreshs.getData().size() > 0) {
                                baoXianAdapter.addData(loveFreshs.getData());
                                baoXianAdapter.notifyDataSetChanged();
                            } else {
                                showToast("无计划");
                            }
                        } else {
                            showTipDialog(loveFreshs.getErr_msg(), -1);
                        }

                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        showToast("失败");
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in onBindViewHolder, unboxed here. It indexes the
        // adapter's live list to find the plan ID, which is handed to the detail screen as the
        // "id" extra.
        int pos = (int) v.getTag();
        String id = baoXianAdapter.getData().get(pos).getID();

        Intent intent = new Intent(BaoXianJiHuaActivity.this, BaoXianJiHuaDetailActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload. Backing out of either child screen sets no result, so
        // the grid is kept as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    reflash();
                    break;
            }
        }


    }

    /**
     * getData hands out the adapter's own list rather than a copy, and reflash clears it while
     * onClick indexes it; addData appends to it, so every change must be followed by
     * notifyDataSetChanged.
     */
    class BaoXianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<LoveFreshs.DataEntity> data = new ArrayList<>();

        public List<LoveFreshs.DataEntity> getData() {
            return data;
        }

        /**
         * Swaps the list reference instead of copying it, so later getData calls return the
         * caller's list.
         */
        public void setData(List<LoveFreshs.DataEntity> data) {
            this.data = data;
        }

        public void addData(List<LoveFreshs.DataEntity> data) {
            this.data.addAll(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(BaoXianJiHuaActivity.this).inflate(R.layout.item_bao_xian_ji_hua_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder item = (ItemViewHolder) holder;
            // Each bind fills the three text views from the row at position and draws a fresh
            // random colour for the date badge, so a card's colour can change whenever it is
            // rebound after scrolling or notifyDataSetChanged.
            item.titleTv.setText(data.get(position).getTitle());
            item.contentTv.setText(data.get(position).getContents());
            // depart_date must be at least ten characters long or substring throws; the first ten
            // are kept, every '-' becomes '/', and the departure label is put in front.
            item.timeTv.setText("出发:"+data.get(position).getDepart_date().substring(0, 10).replace("-", "/"));
            //设置背景颜色
            GradientDrawable gradientDrawable = (GradientDrawable) item.timeTv.getBackground().mutate();
            // The cast requires time_tv's background to be a GradientDrawable (a shape); any other
            // drawable throws ClassCastException here. mutate() keeps each card's colour to that card.
            gradientDrawable.setColor(getResources().getColor(colors[random.nextInt(colors.length)]));

            // The tag is set again on every bind so that it tracks the position the recycled view
            // now shows.
            item.itemView.setTag(position);
            item.itemView.setOnClickListener(BaoXianJiHuaActivity.this);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


    }

    /**
     * Caches the three TextViews, looked up once per inflated card, so binding does not repeat
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView contentTv;
        TextView timeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
        }
    }
}
