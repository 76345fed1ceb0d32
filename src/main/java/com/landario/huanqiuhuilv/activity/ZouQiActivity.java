/*
 * Shows a screen with a title bar and two tabs, and swaps which of two fragments is visible in one
 * shared container when a tab is clicked. initView builds both tabs, wires the tab listener,
 * creates both fragments once, then marks the first tab selected and shows position 0.
 * showFragment hides every fragment the manager holds and then either adds the chosen fragment
 * under its tag on first use or shows the instance already added. The fragment manager field is
 * filled in initView and gates every later showFragment call.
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
import com.landario.huanqiuhuilv.fragment.HaveZouQiFragment;
import com.landario.huanqiuhuilv.fragment.WillZouQiFragment;
import com.landario.huanqiuhuilv.ui.Tab;
import com.landario.huanqiuhuilv.ui.TabContainer;

import java.util.List;

public class ZouQiActivity extends BaseActivity {

    private TabContainer tabContainer;
    private FrameLayout fragmentContainer;
    /**
     * Both fragments are created once in initView. showFragment adds each to the container under
     * its tag the first time its tab is shown, and reuses it on every later switch.
     */
    WillZouQiFragment willZouQiFragment;
    HaveZouQiFragment haveZouQiFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView centerView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("走起");
        centerView.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(centerView);
        View leftView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                ZouQiActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_zou_qi);

        tabContainer = (TabContainer) findViewById(R.id.tab_container);
        final Tab tab1 = new Tab.Builder(this)
                .setName("未走起")
                .setSelectColor(getResources().getColor(R.color.light_sea_green))
                .setDefaultColor(getResources().getColor(R.color.aluminum))
                .create();
        tabContainer.addTab(tab1);
        final Tab tab2 = new Tab.Builder(this)
                .setName("已走起")
                .setSelectColor(getResources().getColor(R.color.light_sea_green))
                .setDefaultColor(getResources().getColor(R.color.aluminum))
                .create();
        tabContainer.addTab(tab2);

        tabContainer.setOnTabClickListener(new TabContainer.OnTabClickListener() {
            @Override
            public void clickTab(int position) {
                LLog.e("clickTab", "position: " + position);
                // showFragment acts only on positions 0 and 1. Any other value leaves every
                // fragment hidden and none shown.
                showFragment(position);
            }
        });

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();
        willZouQiFragment = new WillZouQiFragment();
        haveZouQiFragment = new HaveZouQiFragment();

        // Highlights the first tab and shows its fragment directly, so the screen opens on
        // position 0 without waiting for a click.
        tab1.setSelected(true);
        showFragment(0);
    }

    /**
     * For example, the first click on position 1 hides the already added "tab1" fragment and adds
     * haveZouQiFragment under "tab2". A later click on position 0 hides both, finds "tab1" by tag
     * and shows it again.
     */
    private void showFragment(int position) {
        // The manager is only set in initView, so a call made before then does nothing.
        if (fragmentManager == null) {
            return;
        }

        // The list may be null or empty before anything has been added. Each held fragment is
        // hidden in its own transaction, so only the one shown afterwards stays visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                fragmentManager.beginTransaction().hide(f).commit();
            }
        }

        if (position == 0) { // willZouQiFragment
            // The tag lookup separates first use from later use, so each fragment is added to the
            // container only once rather than stacked again on every switch.
            Fragment f = fragmentManager.findFragmentByTag("tab1");
            if (f == null) {
                fragmentManager.beginTransaction().add(R.id.fragment_container, willZouQiFragment, "tab1").commit();
            } else {
                fragmentManager.beginTransaction().show(f).commit();
            }
        } else if (position == 1) { // haveZouQiFragment
            Fragment f = fragmentManager.findFragmentByTag("tab2");
            if (f == null) {
                fragmentManager.beginTransaction().add(R.id.fragment_container, haveZouQiFragment, "tab2").commit();
            } else {
                fragmentManager.beginTransaction().show(f).commit();
            }
        }
    }
}
