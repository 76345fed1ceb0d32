/*
 * Collection screen with two tabs, each backed by a fragment swapped inside fragment_container.
 * Both fragments are built once in initView. showFragment hides everything the fragment manager
 * holds and then shows the chosen fragment, adding it under the tag "tab1" or "tab2" on its first
 * use. Setup selects the first tab and shows position 0; later tab clicks log the position and
 * switch fragments the same way.
 */
package com.landario.huanqiuhuilv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.fragment.DiaryCollectFragmnet;
import com.landario.huanqiuhuilv.fragment.TravelInfoFragment;
import com.landario.huanqiuhuilv.ui.Tab;
import com.landario.huanqiuhuilv.ui.TabContainer;

import java.util.List;

/**
 * 我的收藏
 */
public class WoDeShouCangActivity extends BaseActivity {

    private TabContainer tabContainer;
    private FrameLayout fragmentContainer;
    private FragmentManager fragmentManager;
    /**
     * Fragment for position 0; added once under "tab1" and then only shown or hidden.
     */
    DiaryCollectFragmnet diaryCollectFragmnet;
    /**
     * Fragment for position 1; added once under "tab2".
     */
    TravelInfoFragment travelInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("我的收藏");
        textView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(textView);
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                WoDeShouCangActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_wo_de_shou_cang);
        tabContainer = (TabContainer)findViewById(R.id.tab_container);
        Tab curAllTab;
        // Both tabs share the selected and default colors, so the visual state depends only on
        // which tab is selected.
        curAllTab = new Tab.Builder(WoDeShouCangActivity.this).setName("日记收藏").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
        tabContainer.addTab(curAllTab);
        Tab travelTab = new Tab.Builder(WoDeShouCangActivity.this).setName("旅游套餐").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
        tabContainer.addTab(travelTab);
        tabContainer.setOnTabClickListener(new TabContainer.OnTabClickListener() {
            @Override
            public void clickTab(int position) {
                // Logs each clicked position at error level before switching.
                LLog.e("clickTab", "position: " + position);
                showFragment(position);
            }
        });
        fragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);
        // showFragment checks this for null, so fragments can only be switched after this
        // assignment.
        fragmentManager = getSupportFragmentManager();
        diaryCollectFragmnet = new DiaryCollectFragmnet();
        travelInfoFragment = new TravelInfoFragment();
        // Tab selection is set here directly, because showFragment changes only fragment
        // visibility.
        curAllTab.setSelected(true);
        showFragment(0);
    }

    /**
     * Switches the visible fragment. Every fragment the manager holds is hidden first, then the
     * tag for position is looked up. If it is missing the fragment is added; otherwise it is
     * shown. For example, showFragment(0) at setup adds diaryCollectFragmnet as "tab1", and a
     * later click on position 0 just shows it again. Positions outside 0 and 1 end with nothing
     * visible.
     */
    private void showFragment(int position) {
        if(fragmentManager != null){
            List<Fragment> fragmentList = fragmentManager.getFragments();
            // Skips the hiding loop when the manager has no fragments yet, as on the first call.
            if(fragmentList != null && fragmentList.size() > 0){
                for(Fragment f : fragmentList){
                    // Separate commits per fragment are queued in order, so all the hides run
                    // before the following show or add.
                    fragmentManager.beginTransaction().hide(f).commit();
                }
            }
            if(position == 0){
                Fragment f = fragmentManager.findFragmentByTag("tab1");
                if(f == null){
                    // The tag given here is the key that findFragmentByTag uses on the next
                    // selection of this tab.
                    fragmentManager.beginTransaction().add(R.id.fragment_container, diaryCollectFragmnet, "tab1").commit();
                }else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }else if(position == 1){
                Fragment f = fragmentManager.findFragmentByTag("tab2");
                if(f == null){
                    fragmentManager.beginTransaction().add(R.id.fragment_container, travelInfoFragment, "tab2").commit();
                }else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }
        }
    }
}
