/*
 * Builds the home tab from three parts: a title bar with search and daily sign-in buttons, an
 * auto-scrolling banner pager placed as the list header, and a list of chosen diaries that keeps
 * loading as it is scrolled. initView starts two independent requests, one for the banners and one
 * for the first diary page. The banner response builds a pager adapter, while diary responses
 * update the shared paging state and append rows. Sign-in, a row tap and a banner tap each check
 * the user's session first and open the login screen when it is empty.
 */
package com.landario.huanqiuhuilv.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.AutoScrollViewPager;
import com.common.ui.AutoScrollViewPagerAdapter;
import com.common.ui.CustomTitleBar;
import com.common.ui.LoadMoreListView;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.SearchTravelActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.Banner;
import com.landario.huanqiuhuilv.net.model.DiaryList;
import com.landario.huanqiuhuilv.net.model.SignUp;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class HomeFragment extends HttpRequestFragment implements LoadMoreListView.LoadMoreListener {
    /**
     * Host activity, cast in onAttach; the host must be a MainActivity or the cast throws
     * ClassCastException.
     */
    MainActivity activity;
    private LoadMoreListView homeLv;
    private HomeAdapter<DiaryList.DataEntity> homeAdapter;
    AutoScrollViewPager home_scroll_vp;
    private RelativeLayout goSearchRl;
    /**
     * Paging state shared by loadMore and getTravelList's callback: page is the page last asked
     * for, while total_count and page_size come from the last successful response.
     */
    private DiaryList.PageInfoEntity pageInfoEntity;
    private ImageView qianDao;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initTitle(view);
        initView(view);
        return view;
    }

    private void initTitle(View view) {
        CustomTitleBar titleBar = (CustomTitleBar) view.findViewById(R.id.title_bar);
        // The title layout is inflated without a parent and then handed to the CustomTitleBar; it
        // holds both the search and the sign-in buttons.
        RelativeLayout title = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.title_home, null);
                goSearchRl = (RelativeLayout) title.findViewById(R.id.go_search_rl);
                goSearchRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SearchTravelActivity.class);
                        startActivity(intent);
                    }
                });

        qianDao = (ImageView) title.findViewById(R.id.qian_dao);
        qianDao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty session id means no user is logged in, so the login screen opens
                // instead of signing in.
                if (TextUtils.isEmpty(activity.app.user.getSessionId())){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    doSignUp();
                }
            }
        });
        titleBar.setContentView(title);
    }

    private void doSignUp() {
        // Sends the session id to the sign endpoint; the outcome goes to the same dialog, whether
        // it is a success or the server's error message.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.sign, new String[]{"session_id"}, new String[]{activity.app.user.getSessionId()}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                SignUp signUp = gson.fromJson(rawRes, SignUp.class);
                if(signUp.getErr_code()==0){
                   // Html.fromHtml turns the message into styled text, with the score inside a
                   // font tag whose color attribute is the integer returned by getColor.
                   CharSequence signUpMessage = Html.fromHtml("恭喜您今天签到成功,您获得<font color='"+getResources().getColor(R.color.light_sea_green)+"'>"+signUp.getData().getScore()+"红包</font>奖励");
                    showQiandaoDialog(signUpMessage);
                }else{
                    // The plain error string fits the same CharSequence parameter as the styled
                    // success text.
                    showQiandaoDialog(signUp.getErr_msg());
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }

    /**
     * Each call builds a new dialog with no title; touching outside it closes it.
     */
    private void showQiandaoDialog(CharSequence msg) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qian_dao);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void initView(View view) {
        homeLv = (LoadMoreListView) view.findViewById(R.id.home_lv);
        // The header holds the banner pager and is inflated with the activity's inflater.
        View header = activity.getLayoutInflater().inflate(R.layout.header_home_lv, null, false);
        home_scroll_vp = (AutoScrollViewPager) header.findViewById(R.id.home_scroll_vp);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions; with isSelectable false it takes no clicks.
        homeLv.addHeaderView(header, null, false);
        homeAdapter = new HomeAdapter<>();
        homeLv.setAdapter(homeAdapter);
        homeLv.setOnLoadMoreListener(this);
        homeLv.setOnItemClickListener(homeAdapter);
        // The banner and diary requests are independent, so either may answer first.
        getScrollImageList();
        // A fresh PageInfoEntity has no total or page size, so the first loadMore asks for page 1
        // without advancing it.
        pageInfoEntity = new DiaryList.PageInfoEntity();
        pageInfoEntity.setPage(1);
        loadMore();
    }

    public void getScrollImageList() {
        // Asks for the banners with no parameters; success builds the pager, and an error code
        // shows the server's message.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.banner, new String[]{}, new String[]{}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                Banner banner = gson.fromJson(rawRes, Banner.class);
                if(banner.getErr_code()==0){
                    fetchData(banner.getData());
                }else{
                    activity.showTipDialog(banner.getErr_msg(),-1);
                }

            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }

    public void fetchData(List<Banner.DataEntity> news) {
        // Each call wraps the given list in a new adapter, which replaces any earlier one on the
        // pager.
        MyAdapter adapter = new MyAdapter(home_scroll_vp, news);
        // Turns on circular paging, jumps to the first banner without animation, then starts
        // auto-scrolling with an argument of 4 * 1000.
        home_scroll_vp.setCanCricle(true);
        home_scroll_vp.setAdapter(adapter);
        home_scroll_vp.setCurrentItem(0, false);
        home_scroll_vp.StartScroll(4 * 1000);
    }

    @Override
    public void loadMore() {
        // With a zero total or page size no page count can be computed, so the current page is
        // requested as is; the first call takes this path.
        if(pageInfoEntity.getTotal_count()==0||pageInfoEntity.getPage_size()==0){

        }else{
            // The page count rounds up: a total of 7 with page size 10 gives 0, plus 1 for the
            // remainder 7, so 1 page; page 1 is then already the last, so a toast is shown and
            // nothing is sent.
            int pageCount = pageInfoEntity.getTotal_count()/pageInfoEntity.getPage_size();
            int remain = pageInfoEntity.getTotal_count()%pageInfoEntity.getPage_size();
            if(remain>0){
                pageCount = pageCount+1;
            }
            if(pageInfoEntity.getPage()>=pageCount){
                activity.showToast("没有更多数据了");
                return;
            }
            // The page is advanced before getTravelList reads it into the request.
            pageInfoEntity.setPage(pageInfoEntity.getPage()+1);
        }
        getTravelList();
    }

    private void getTravelList() {
        // Asks for diaries with is_chosen set to 1, for the current page.
        doHttpRequest(new NetWorkTask(1, "", NetInterface.diary_list, new String[]{"is_chosen", "page"}, new String[]{"1", pageInfoEntity.getPage()+""}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                DiaryList diaryList = gson.fromJson(rawRes, DiaryList.class);
                if(diaryList.getErr_code()==0){
                    // The server's page info replaces the local object, so its values drive the
                    // next loadMore.
                    pageInfoEntity = diaryList.getPage_info();
                    // Rows are appended, so each page adds to the rows already shown.
                    homeAdapter.addData(diaryList.getData());
                    homeAdapter.notifyDataSetChanged();
                }else{
                    activity.showTipDialog(diaryList.getErr_msg(),-1);
                }

            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                activity.showToast("失败");
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager's DestoryView is called when the fragment is destroyed; home_scroll_vp is
        // assigned in onCreateView.
        home_scroll_vp.DestoryView();
    }

    /**
     * Generic in name only: getView and onItemClick cast each item to DiaryList.DataEntity, so T
     * must be that type or the cast throws ClassCastException.
     */
    class HomeAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
        List<T> data = new ArrayList<>();

        public List<T> getData() {
            return data;
        }

        public void setData(List<T> data) {
            this.data = data;
        }

        public void addData(List<T> data){
            this.data.addAll(data);
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int position) {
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
                // Rows are inflated once and reused; the ViewHolder stored as the tag saves the
                // findViewById calls on recycled rows.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_lv, null, false);
                viewHolder.travelBgIv = (ImageView) convertView.findViewById(R.id.travel_bg_iv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.timeAndName = (TextView) convertView.findViewById(R.id.time_and_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DiaryList.DataEntity dataEntity = (DiaryList.DataEntity) getItem(position);
            viewHolder.titleTv.setText(dataEntity.getTitle());
            // Keeps the first ten characters of add_time, which must be at least that long, and
            // turns dashes into slashes (YYYY-MM-DD becomes YYYY/MM/DD), then appends the author.
            viewHolder.timeAndName.setText(dataEntity.getAdd_time().substring(0, 10).replace("-", "/") + "  by " + dataEntity.getDiary_author());
            // Glide, bound to this fragment, loads the destination picture, cropped to fill, over
            // a gray placeholder.
            Glide.with(HomeFragment.this).load(dataEntity.getDestination().getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(viewHolder.travelBgIv);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Without a session id, a row tap opens the login screen instead of the diary.
            if (TextUtils.isEmpty(activity.app.user.getSessionId())){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                // the list has a header view, so list positions are shifted by one
                DiaryList.DataEntity dataEntity = (DiaryList.DataEntity) getItem(position-1);
                Intent mIntent = new Intent(activity, TravelDetailActivity.class);
                mIntent.putExtra("id",dataEntity.getID());
                activity.startActivity(mIntent);
            }
        }

        class ViewHolder {
            ImageView travelBgIv;
            TextView titleTv;
            TextView timeAndName;
        }
    }

    /**
     * Banner pager adapter: it makes one ImageView per banner, tagged with its diary id, and a tap
     * opens that diary or the login screen.
     */
    class MyAdapter extends AutoScrollViewPagerAdapter implements View.OnClickListener {
        List<Banner.DataEntity> data = new ArrayList<>();

        public MyAdapter(AutoScrollViewPager autoScrollViewPager, List<Banner.DataEntity> data) {
            super(autoScrollViewPager);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is compared by identity with the view, matching instantiateItem,
            // which returns the view itself.
            return view == object;
        }

        @Override
        public View instantiateItem(int position) {
            // Each call builds a new full-size, center-cropped ImageView from the application
            // context.
            ImageView iv = new ImageView(activity.getApplicationContext());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no banners there is nothing to load, and the empty view is returned.
            if (getCount() > 0) {
                Banner.DataEntity item = data.get(position);
                if (activity == null) {
                    LLog.e("HomeFragment", "instantiateItem--> fragment not attach!");
                } else {
                    try {

                        // If Glide refuses the load with IllegalArgumentException, the exception
                        // is caught and logged; that view then has no image, tag or click
                        // listener.
                        Glide.with(HomeFragment.this).load(item.getPic()).centerCrop().placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(iv);

                        // The diary id goes into the tag that onClick reads back.
                        iv.setTag(item.getDiary_id());
                        iv.setOnClickListener(this);
                    } catch (IllegalArgumentException e) {
                        LLog.e("HomeFragment", "instantiateItem--> fragment not attach!");
                    }
                }
            }
            return iv;
        }

        @Override
        public void onClick(View v) {
            // Without a session id, a banner tap opens the login screen instead of the diary.
            if (TextUtils.isEmpty(activity.app.user.getSessionId())){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                // The cast needs the tag set in instantiateItem to be a String, so getDiary_id
                // must return one.
                String id = (String) v.getTag();
                Intent mIntent = new Intent(activity, TravelDetailActivity.class);
                mIntent.putExtra("id",id);
                activity.startActivity(mIntent);
            }
        }
    }
}
