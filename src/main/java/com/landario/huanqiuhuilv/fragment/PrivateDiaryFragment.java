/*
 * Shows a paged list of diaries from the user_diary endpoint, requested with diary_type_id "2" and
 * the session of the host MeiLiShiGuangActivity. Creating the view wires a new adapter to the
 * LoadMoreListView and fetches page 1, and each later loadMore from the list fetches the next page
 * through getTravelList. Non-empty pages are appended and advance the page counter. Empty pages,
 * unparsable bodies, server errors and failed requests only show messages. Tapping a row opens
 * PrivateTravelDetailActivity with the diary id and isPrivate set to true.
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
import com.google.gson.JsonSyntaxException;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.MeiLiShiGuangActivity;
import com.landario.huanqiuhuilv.activity.PrivateTravelDetailActivity;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.DiaryList;

public class PrivateDiaryFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Cast in onAttach, so the host must be a MeiLiShiGuangActivity or attaching throws
     * ClassCastException.
     */
    MeiLiShiGuangActivity activity;
    /**
     * Advances only after a non-empty page, so an empty, unparsable or failed load requests the
     * same page again on the next loadMore.
     */
    int page=1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity= (MeiLiShiGuangActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_list_view2,container,false);
        initTitle(view);
        initView(view);
        return view;
    }
    LoadMoreListView loadMoreListView;
    MyAdapter myadapter;
    private void initTitle(View view) {
    }
    private void initView(View view) {
        loadMoreListView= (LoadMoreListView) view.findViewById(R.id.load_more_lv);
        myadapter=new MyAdapter();
        loadMoreListView.setAdapter(myadapter);
        loadMoreListView.setOnLoadMoreListener(this);
        loadMoreListView.setOnItemClickListener(myadapter);
        // A new view has a new empty adapter, so paging restarts from page 1 with it.
        page=1;
        loadMore();
    }

    @Override
    public void loadMore() {
        getTravelList();
    }

    public  void getTravelList(){
        // Keys and values pair by position: the session id, the fixed diary_type_id "2", which is
        // "1" in PublicDiaryFragment, and the page counter as a string.
        doHttpRequest(new NetWorkTask(1,"", NetInterface.user_diary,new String[]{"session_id","diary_type_id","page"},new String[]{activity.app.user.getSessionId(),"2",page+""},new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson=new Gson();
                try{
                    DiaryList diaryList=gson.fromJson(rawRes,DiaryList.class);
                    // An err_code of 0 means success; any other value shows the server's err_msg
                    // in a tip dialog and leaves page as it was.
                    if(diaryList.getErr_code()==0){
                        if(diaryList.getData().size()>0){
                            myadapter.addData(diaryList.getData());
                            myadapter.notifyDataSetChanged();
                            page++;
                        }else{
                            activity.showToast("没有更多数据了");
                        }
                    }else{
                        activity.showTipDialog(diaryList.getErr_msg(), -1);
                    }
                }catch (JsonSyntaxException e){
                    activity.showToast("没有更多数据了");
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }
    /**
     * Serves as both adapter and click listener, so a clicked position indexes the same appended
     * data that binding reads.
     */
    class MyAdapter extends CustomAdapter<DiaryList.DataEntity> implements AdapterView.OnItemClickListener {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_home_lv,parent,false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder=(ViewHolder)viewHolder;
            DiaryList.DataEntity dataEntity=getItem(position);
            holder.titleTv.setText(dataEntity.getTitle());
            // Keeps the first ten characters of add_time and turns each hyphen into a slash, so a
            // yyyy-MM-dd prefix shows as yyyy/MM/dd; the string must hold at least ten characters
            // or substring throws.
            String time=dataEntity.getAdd_time().substring(0,10).replace("-","/");
            holder.timeAndName.setText(time+"  by "+dataEntity.getDiary_author());
            // Glide bound to this fragment shows a gray fill, then cross-fades to the diary
            // picture.
            Glide.with(PrivateDiaryFragment.this).load(dataEntity.getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(holder.travelBgIv);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // isPrivate is sent as true alongside the id.
            Intent intent=new Intent(activity,PrivateTravelDetailActivity.class);
            intent.putExtra("id",getItem(position).getID());
            intent.putExtra("isPrivate",true);
            activity.startActivity(intent);

        }

        /**
         * Caches the views of one item_home_lv row so binding skips repeated findViewById lookups.
         */
        class ViewHolder extends CustomViewHolder{
            ImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;
            public ViewHolder(View itemView) {
                super(itemView);
                travelBgIv = (ImageView) itemView.findViewById(R.id.travel_bg_iv);
                titleTv = (TextView) itemView.findViewById(R.id.title_tv);
                timeAndName = (TextView) itemView.findViewById(R.id.time_and_name);
            }
        }
    }
}
