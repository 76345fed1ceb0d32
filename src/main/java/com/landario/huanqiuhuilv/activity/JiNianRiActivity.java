/*
 * Shows the user's love memorial entries in a paged list, fetching one page per request from the
 * love_memorials endpoint and appending it to the adapter. initView and refresh both reset the
 * paging state to page 1 and call loadMore. loadMore uses the last server page info to decide
 * whether another page exists, then calls getTargetTravelList. Each successful response replaces
 * pageInfoEntity with the server's page info, which the next loadMore reads. The add screen and
 * the detail screen are both opened with request code 10001, and a RESULT_OK return from either
 * clears the list and reloads it from page 1.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.LoadMoreListView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.LoveMemorial;

public class JiNianRiActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener{

    private LoadMoreListView jiNianRiLv;
    MyAdapter myadapter;
    /**
     * Paging state. It starts locally at page 1 and is replaced by the server's page_info after
     * each successful load.
     */
    LoveMemorial.PageInfoEntity pageInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("爱情纪念日");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        getLayoutInflater();
        TextView right = (TextView) LayoutInflater.from(this).inflate(R.layout.title_rl_textview, null);
        right.setText("添加");
        right.setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightView(right);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                JiNianRiActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent  = new Intent(JiNianRiActivity.this,JiNianRiAddActivity.class);
                // The detail screen uses the same request code 10001, so onActivityResult
                // refreshes after either screen returns RESULT_OK.
                startActivityForResult(intent,10001);
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_ji_nian_ri);
        jiNianRiLv = (LoadMoreListView) findViewById(R.id.ji_nian_ri_lv);
        myadapter = new MyAdapter();
        jiNianRiLv.setAdapter(myadapter);
        jiNianRiLv.setOnLoadMoreListener(this);
        jiNianRiLv.setOnItemClickListener(myadapter);

        pageInfoEntity = new LoveMemorial.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    /**
     * The adapter data is cleared before loading; otherwise page 1 would be appended after the
     * rows already shown.
     */
    private void refresh() {
        pageInfoEntity = new LoveMemorial.PageInfoEntity();
        pageInfoEntity.setPage(1);
        myadapter.getData().clear();
        loadMore();
    }

    @Override
    public void loadMore() {
        // Page counts are checked only once both total_count and page_size are non-zero. Until
        // then the page is not advanced, and the page already set is requested as it is.
        if(pageInfoEntity.getTotal_count()!=0 && pageInfoEntity.getPage_size()!=0){
            // Ceiling division: with total_count 23 and page_size 10, 23 / 10 gives 2 and the
            // remainder 3 raises it to 3 pages. On page 2 the page advances to 3; on page 3 the
            // toast is shown and no request is sent.
            int pageCount = pageInfoEntity.getTotal_count() / pageInfoEntity.getPage_size();
            int remain = pageInfoEntity.getTotal_count() % pageInfoEntity.getPage_size();
            if(remain>0){
                pageCount ++;
            }
            if(pageInfoEntity.getPage() >= pageCount){
                showToast("没有更多数据了");
                return;
            }else{
                // The page is advanced before the request is made, so the request asks for the
                // next page.
                pageInfoEntity.setPage(pageInfoEntity.getPage()+1);
            }
        }
        getTargetTravelList();
    }
    /**
     * 纪念日
     */
    public void getTargetTravelList(){
        // Sends session_id and the current page number as strings; on success the callback
        // receives the response body as rawRes.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.love_memorials,
                new String[]{"session_id",
                "page"},
                new String[]{app.user.getSessionId(),""+pageInfoEntity.getPage()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                LoveMemorial loveMemorial = gson.fromJson(rawRes,LoveMemorial.class);
                if(loveMemorial.getErr_code()==0){
                    // Because the whole entity is replaced, the page, total_count and page_size
                    // used by the next loadMore come from the server.
                    pageInfoEntity = loveMemorial.getPage_info();
                    // An empty data list shows a toast and leaves the rows already shown in place.
                    if(loveMemorial.getData().size()>0){
                        myadapter.addData(loveMemorial.getData());
                        myadapter.notifyDataSetChanged();
                    }else{
                        showToast("还没有纪念日");
                    }
                }else{
                    // A non-zero err_code shows the server's error message and leaves the list
                    // unchanged.
                    showTipDialog(loveMemorial.getErr_msg(),-1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // Only request 10001 is handled. A cancelled add or detail screen leaves the list as
            // it is.
            if(requestCode == 10001){
                refresh();
            }
        }
    }

    class MyAdapter extends CustomAdapter<LoveMemorial.DataEntity> implements AdapterView.OnItemClickListener{

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(JiNianRiActivity.this).inflate(R.layout.item_ji_nian_ri_lv,parent,false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            GradientDrawable gradientDrawable = (GradientDrawable) holder.time.getBackground().mutate();
            // Even and odd rows alternate colours. The row background must be a GradientDrawable,
            // otherwise the cast throws. mutate() keeps each row's colour to that row.
            if(position%2 == 0){
                gradientDrawable.setColor(getResources().getColor(R.color.negroni));
            }else{
                gradientDrawable.setColor(getResources().getColor(R.color.cornflower));
            }
            // Keeps the first ten characters of depart_date and swaps dashes for slashes.
            // depart_date must be at least ten characters long, or substring throws.
            holder.time.setText("纪念时间: "+getItem(position).getDepart_date().substring(0,10).replace("-","/"));
            holder.contentTv.setText(getItem(position).getContents());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(JiNianRiActivity.this,JiNianRiDetailActivity.class);
            // The detail screen receives the id, the contents and the full depart_date, not the
            // shortened text shown in the row.
            intent.putExtra("id",getItem(position).getID());
            intent.putExtra("time",getItem(position).getDepart_date());
            intent.putExtra("content",getItem(position).getContents());
            startActivityForResult(intent,10001);
        }

        class ViewHolder extends CustomViewHolder{

            TextView time;
            TextView contentTv;

            public ViewHolder(View itemView) {
                super(itemView);
                time = (TextView) itemView.findViewById(R.id.time);
                contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            }
        }
    }
}
