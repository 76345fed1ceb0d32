/*
 * Lists travel diaries for the destination id passed in the launching intent. initView binds the
 * list to a TravelAdapter and requests page 1 of diary_list once. A successful non-empty result is
 * appended to the adapter, an empty one shows a toast, and a server error shows a tip dialog. The
 * adapter also handles row clicks: a user without a session id goes to LoginActivity, and any
 * other user goes to TravelDetailActivity with the diary's ID.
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

public class TargetPlaceDiaryActivity extends BaseActivity {
    private LoadMoreListView travelLv;
    private TravelAdapter travelAdapter;

    String destination_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set for any initView call made
        // during the base class's setup.
        destination_id=getIntent().getStringExtra("destination_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title= (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview,null);
        title.setText("目的地");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,null);
        titleBar.setLeftView(view);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Calls the base class's onBackPressed directly.
                TargetPlaceDiaryActivity.super.onBackPressed();
            }
            @Override
            public void onRightClick(View v) {
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_target_place_diary);

        travelLv= (LoadMoreListView) findViewById(R.id.travel_lv);
        travelAdapter=new TravelAdapter();
        travelLv.setAdapter(travelAdapter);
        // The adapter doubles as the click listener, so a clicked position resolves against the
        // adapter's own list.
        travelLv.setOnItemClickListener(travelAdapter);

        doTargetPlaceTravel(destination_id);
    }
    private void doTargetPlaceTravel(String destination_id){
        // Only page 1 is ever requested here, with an empty task tag.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_list, new String[]{"destination_id","page"}, new String[]{destination_id,"1"}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                DiaryList diaryList=gson.fromJson(rawRes, DiaryList.class);
                if(diaryList.getErr_code()==0){
                    // Rows are appended rather than replaced, so a second successful response
                    // would add its rows after the existing ones.
                    if(diaryList.getData().size()>0){
                    travelAdapter.addData(diaryList.getData());
                    travelAdapter.notifyDataSetChanged();}else{
                        showToast("没有找到相关游记");
                    }
                }else{
                    showTipDialog(diaryList.getErr_msg(),-1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                showToast("失败");
            }
        }));
    }
    class TravelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Backing list for rows; addData appends to it, while setData swaps in the caller's list
         * object itself.
         */
        List<DiaryList.DataEntity> data=new ArrayList<>();

        public List<DiaryList.DataEntity> getData() {
            return data;
        }
        public void setData(List<DiaryList.DataEntity> data) {
            this.data = data;
        }
        public void addData(List<DiaryList.DataEntity> data) {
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
                convertView = LayoutInflater.from(TargetPlaceDiaryActivity.this).inflate(R.layout.item_home_lv, null, false);
                viewHolder.travelBgIv = (ImageView) convertView.findViewById(R.id.travel_bg_iv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.timeAndName = (TextView) convertView.findViewById(R.id.time_and_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DiaryList.DataEntity dataEntity=getItem(position);

            viewHolder.titleTv.setText(dataEntity.getTitle());
            // Needs add_time to have at least ten characters: an add_time of the form YYYY-MM-DD
            // hh:mm becomes YYYY/MM/DD, followed by two spaces, "by" and the author.
            viewHolder.timeAndName.setText(dataEntity.getAdd_time().substring(0,10).replace("-","/")+"  by "+dataEntity.getDiary_author());

            // A gray placeholder shows until the destination picture loads, center-cropped and
            // faded in.
            Glide.with(TargetPlaceDiaryActivity.this).load(dataEntity.getDestination().getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(viewHolder.travelBgIv);

            return convertView;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // TextUtils.isEmpty treats both a null and an empty session id as logged out, and that
            // user is sent to LoginActivity instead of the detail screen.
            if(TextUtils.isEmpty(app.user.getSessionId())){
                Intent intent=new Intent(TargetPlaceDiaryActivity.this,LoginActivity.class);
                startActivity(intent);
            }else {
                DiaryList.DataEntity dataEntity=getItem(position);
                Intent intent=new Intent(TargetPlaceDiaryActivity.this,TravelDetailActivity.class);
                intent.putExtra("id",dataEntity.getID());
                startActivity(intent);
            }
        }
        /**
         * Holds the row's views so getView can skip findViewById on reused rows.
         */
        class ViewHolder {
            TextView titleTv;
            ImageView travelBgIv;
            TextView timeAndName;
        }
    }

}
