/*
 * A travel-diary search screen: the title bar holds an input field and a search icon, and tapping
 * the icon with non-empty text posts the query to the diary list endpoint. The JSON reply is
 * parsed with Gson, and a successful, non-empty result replaces the list held by the inner
 * adapter. The adapter draws each entry's title, date, author and cover image. It also handles
 * taps: it opens the login screen when the user has no session id, and otherwise opens the detail
 * screen with the entry's ID.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.LoadMoreListView;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.DiaryList;

import java.util.ArrayList;
import java.util.List;

/**
 * 游记搜索页
 */
public class SearchTravelActivity extends BaseActivity {

    /**
     * Result list; its adapter and item-click listener are the same TravelAdapter instance, wired
     * in initView.
     */
    private LoadMoreListView travelLv;
    private TravelAdapter travelAdapter;
    /**
     * Input field inflated into the title bar's center slot; the right-click handler reads its
     * text at click time.
     */
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View middel = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_edit_text, null, false);
        search = (EditText) middel.findViewById(R.id.edit_text);
        titleBar.setCenterView(middel);
        View right = LayoutInflater.from(this).inflate(R.layout.title_rl_image, null);
        ImageView ivRight = (ImageView) right.findViewById(R.id.title_icon);
        ivRight.setContentDescription("搜索");
        ivRight.setImageResource(R.mipmap.ic_search);
        titleBar.setRightView(right);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        // Left click behaves like the back key; right click starts a search with the field's
        // current text.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                String str = search.getText().toString();
                // Only a truly empty field is rejected; text of spaces alone is not empty and is
                // sent unchanged as the title.
                if (TextUtils.isEmpty(str)) {
                    showToast("请输入搜索内容");
                } else {
                    doSearchTravel(str);
                }
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_search_travel);
        travelLv = (LoadMoreListView) findViewById(R.id.travel_lv);
        travelAdapter = new TravelAdapter();
        travelLv.setAdapter(travelAdapter);
        travelLv.setOnItemClickListener(travelAdapter);
    }

    private void doSearchTravel(String title) {
        // The request always asks for page "1" with the typed text as "title", so each search
        // shows only the first page and replaces the earlier one.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_list, new String[]{"title", "page"}, new String[]{title, "1"}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryList diaryList = gson.fromJson(rawRes, DiaryList.class);
                // An err_code of 0 marks success; any other code shows the server's err_msg in a
                // tip dialog and leaves the list unchanged.
                if (diaryList.getErr_code() == 0) {
                    // An empty result only shows a toast, so results from the previous search stay
                    // visible.
                    if (diaryList.getData().size() > 0) {
                        //找到数据
                        travelAdapter.setData(diaryList.getData());
                        // setData swaps the list reference without redrawing, so this notify call
                        // is what refreshes the rows.
                        travelAdapter.notifyDataSetChanged();
                    } else {
                        showToast("没有找到相关游记");
                    }
                } else {
                    showTipDialog(diaryList.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // A failed request only shows a toast; the list keeps whatever it showed before.
                showToast("失败");
            }
        }));
    }

    /**
     * Holds the rows for the list and also acts as its click listener, so getItem serves both
     * drawing and navigation.
     */
    class TravelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Starts as an empty list, so getCount is 0 and the list is blank before the first search.
         */
        List<DiaryList.DataEntity> data = new ArrayList<>();

        public List<DiaryList.DataEntity> getData() {
            return data;
        }

        public void setData(List<DiaryList.DataEntity> data) {
            // Keeps the caller's list object itself, so a later addData appends into that same
            // list.
            this.data = data;
        }

        public void addData(List<DiaryList.DataEntity> data) {
            // Appends to the current list without notifying; the caller must call
            // notifyDataSetChanged for rows to appear.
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated only when the list has no recycled row; the holder in the tag
            // saves the findViewById lookups on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SearchTravelActivity.this).inflate(R.layout.item_home_lv, null, false);
                viewHolder.travelBgIv = (ImageView) convertView.findViewById(R.id.travel_bg_iv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.timeAndName = (TextView) convertView.findViewById(R.id.time_and_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DiaryList.DataEntity dataEntity = getItem(position);
            viewHolder.titleTv.setText(dataEntity.getTitle());
            // Takes the first ten characters of add_time and turns hyphens into slashes, e.g.
            // "yyyy-MM-dd hh:mm" becomes "yyyy/MM/dd  by " plus the author; shorter strings make
            // substring throw.
            viewHolder.timeAndName.setText(dataEntity.getAdd_time().substring(0, 10).replace("-", "/") + "  by " + dataEntity.getDiary_author());
            // Loads the destination picture, centre-cropped, showing a gray placeholder until it
            // fades in.
            Glide.with(SearchTravelActivity.this).load(dataEntity.getDestination().getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(viewHolder.travelBgIv);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A missing or empty session id sends the user to log in, and the tapped entry is not
            // carried along.
            if (TextUtils.isEmpty(app.user.getSessionId())) {
                Intent intent = new Intent(SearchTravelActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                DiaryList.DataEntity dataEntity = getItem(position);
                Intent intent = new Intent(SearchTravelActivity.this, TravelDetailActivity.class);
                // The detail screen receives the entry's ID under the extra key "id".
                intent.putExtra("id", dataEntity.getID());
                startActivity(intent);
            }
        }

        class ViewHolder {
            ImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;
        }
    }
}
