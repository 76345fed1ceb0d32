/*
 * Two-tab screen that shows a different fragment in fragment_container for each tab. Both
 * fragments are constructed once in initView, and each is added under the tag "tab1" or "tab2" the
 * first time its tab is chosen. After that, switching tabs only hides and shows the fragments.
 * showFragment runs once with 0 during setup and again on every tab click with the clicked
 * position.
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
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.fragment.MyCommitForTravelFragment;
import com.landario.huanqiuhuilv.fragment.OtherCommitForMyTravel;
import com.landario.huanqiuhuilv.ui.Tab;
import com.landario.huanqiuhuilv.ui.TabContainer;

import java.util.List;

/**
 * 我的评论
 */
public class WoDePingLunActivity extends BaseActivity {

    private TabContainer tabContainer;
    private FrameLayout fragmentContainer;
    private FragmentManager fragmentManager;
    /**
     * Created once in initView and added the first time position 0 is shown; later selections
     * reuse the added instance found by tag.
     */
    MyCommitForTravelFragment myCommitForTravelFragment;
    /**
     * Counterpart for position 1, added under the tag "tab2".
     */
    OtherCommitForMyTravel otherCommitForMyTravel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("我的评论");
        textView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(textView);
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                WoDePingLunActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_wo_de_ping_lun);
        tabContainer = (TabContainer)findViewById(R.id.tab_container);
        Tab curAllTab;
        // Each tab gets the same selected and default colors; only the name differs.
        curAllTab = new Tab.Builder(WoDePingLunActivity.this).setName("我评论过").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
        tabContainer.addTab(curAllTab);
        Tab otherTab = new Tab.Builder(WoDePingLunActivity.this).setName("他人评论").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
        tabContainer.addTab(otherTab);
        // The click position follows the order of addTab, so 0 is the first tab and 1 the second.
        tabContainer.setOnTabClickListener(new TabContainer.OnTabClickListener() {
            @Override
            public void clickTab(int position) {
                showFragment(position);
            }
        });
        fragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);
        // Must be assigned before showFragment runs, since showFragment does nothing while the
        // manager is null.
        fragmentManager = getSupportFragmentManager();
        myCommitForTravelFragment = new MyCommitForTravelFragment();
        otherCommitForMyTravel = new OtherCommitForMyTravel();
        // Marks the first tab as selected by hand, because showFragment only switches fragments
        // and never changes tab state.
        curAllTab.setSelected(true);
        showFragment(0);
    }

    /**
     * Hides every fragment the manager holds, then reveals the one for position. For example, the
     * first click on position 1 finds no "tab2", so it adds otherCommitForMyTravel. A later click
     * finds "tab2" and only shows it. Any position other than 0 or 1 leaves every fragment hidden.
     */
    private void showFragment(int position) {
        if(fragmentManager != null){
            List<Fragment> fragmentList = fragmentManager.getFragments();
            // Guards against a null or empty list before any fragment has been added.
            if(fragmentList != null && fragmentList.size() > 0){
                for(Fragment f : fragmentList){
                    // Each hide is its own commit; the commits are queued in order, so they run
                    // before the show or add committed below.
                    fragmentManager.beginTransaction().hide(f).commit();
                }
            }
            if(position == 0){
                Fragment f = fragmentManager.findFragmentByTag("tab1");
                if(f == null){
                    // Adding with a tag is what lets later calls find this fragment instead of
                    // adding a second copy.
                    fragmentManager.beginTransaction().add(R.id.fragment_container, myCommitForTravelFragment, "tab1").commit();
                }else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }else if(position == 1){
                Fragment f = fragmentManager.findFragmentByTag("tab2");
                if(f == null){
                    fragmentManager.beginTransaction().add(R.id.fragment_container, otherCommitForMyTravel, "tab2").commit();
                }else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }
        }
    }
}
