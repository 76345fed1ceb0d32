/*
 * Hosts a title bar and a five-tab bar, and swaps five child list fragments in a frame as tabs are
 * clicked. initView creates the tabs and the five fragment instances, then shows the first one.
 * Each switch hides every child fragment first. It then adds the chosen fragment under its tag on
 * its first visit, or shows the copy already added. Switching tabs therefore keeps each tab's
 * fragment, and its loaded list, alive instead of rebuilding it.
 */
package com.landario.huanqiuhuilv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.base.HttpRequestFragment;
import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.ui.Tab;
import com.landario.huanqiuhuilv.ui.TabContainer;

import java.util.List;

/**
 * 嗨起来
 */

public class HighUpFragment extends HttpRequestFragment {
    /**
     * Set in onAttach and used to inflate the title and tabs, so the host must be a MainActivity
     * or the cast throws.
     */
    MainActivity activity;
    private FragmentManager fragmentManager;
    private TabContainer tab_container;
    private FrameLayout fragmentContainer;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) this.getActivity();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_highup, container,false);
        initTitle(view);
        initView(view);

        return view;
    }


    private void initTitle(View view) {
        CustomTitleBar titleBar = (CustomTitleBar) view.findViewById(R.id.title_bar);
        // Inflated without a parent and then handed to the title bar as its centre view, which
        // shows the white title on a sea-green bar.
        TextView title = (TextView) LayoutInflater.from(activity).inflate(R.layout.title_c_textview, null);
        title.setText("嗨起来");
        title.setTextColor(this.getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.light_sea_green));
    }


    /**
     * All five are created once in initView. showFragment adds one of these instances only when
     * its tag is not yet in the child manager.
     */
    private HighUpTab1Fragment highUpTab1Fragment;//目的地
    private HighUpTab2Fragment  highUpTab2Fragment;//爱之旅
    private HighUpTab3Fragment  highUpTab3Fragment;//摄影师
    private HighUpTab4Fragment highUpTab4Fragment;//亲子旅
    private HighUpTab5Fragment  highUpTab5Fragment;//周末小蜜月

    private void initView(View view) {
        tab_container = (TabContainer) view.findViewById(R.id.tab_container);
        // Tabs are added in the order tab1, tab2, tab5, tab4, tab3, and they all share the same
        // selected and default colours.
        Tab tab1 = new Tab.Builder(activity).setName("目的地").setSelectColor(this.getResources().getColor(R.color.light_sea_green)).setDefaultColor(this.getResources().getColor(R.color.aluminum)).create();
        tab_container.addTab(tab1);
        Tab tab2 = new Tab.Builder(activity).setName("爱之旅").setSelectColor(this.getResources().getColor(R.color.light_sea_green)).setDefaultColor(this.getResources().getColor(R.color.aluminum)).create();
        tab_container.addTab(tab2);
        Tab tab5 = new Tab.Builder(activity).setName("周末小蜜月").setSelectColor(this.getResources().getColor(R.color.light_sea_green)).setDefaultColor(this.getResources().getColor(R.color.aluminum)).create();
        tab_container.addTab(tab5);
        Tab tab4 = new Tab.Builder(activity).setName("亲子旅").setSelectColor(this.getResources().getColor(R.color.light_sea_green)).setDefaultColor(this.getResources().getColor(R.color.aluminum)).create();
        tab_container.addTab(tab4);
        Tab tab3 = new Tab.Builder(activity).setName("摄影师").setSelectColor(this.getResources().getColor(R.color.light_sea_green)).setDefaultColor(this.getResources().getColor(R.color.aluminum)).create();
        tab_container.addTab(tab3);
        // A click passes the clicked position to showFragment, which maps it to a fragment tag.
        tab_container.setOnTabClickListener(new TabContainer.OnTabClickListener() {
            @Override
            public void clickTab(int position) {
                LLog.e("clickTab", "position: " + position);
                showFragment(position);
            }
        });

        fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
        // The child manager keeps the tab fragments nested inside this fragment, and its tags make
        // them findable on later switches.
        fragmentManager = this.getChildFragmentManager();
        highUpTab1Fragment = new HighUpTab1Fragment();
        highUpTab2Fragment = new HighUpTab2Fragment();
        highUpTab3Fragment = new HighUpTab3Fragment();
        highUpTab4Fragment = new HighUpTab4Fragment();
        highUpTab5Fragment = new HighUpTab5Fragment();
        // No click happens at start, so the first tab is marked selected here and its fragment is
        // shown directly.
        tab1.setSelected(true);
        showFragment(0);

    }
    private void showFragment(int position){
        // The manager is null until initView has run, and then the call does nothing.
        if(fragmentManager!=null){
            List<Fragment> list = fragmentManager.getFragments();
            if (list != null && list.size() > 0) {
                // Every fragment the manager lists is hidden, including ones already hidden, each
                // in its own commit.
                for (Fragment f : list) {
                    fragmentManager.beginTransaction().hide(f).commit();
                }
            }
            // Positions 0 and 1 open tab1 and tab2. Position 2 opens tab5, 3 opens tab4 and 4
            // opens tab3, following the order the tabs were added. Any other position leaves
            // everything hidden.
            if (position == 0) {
                Fragment f = fragmentManager.findFragmentByTag("tab1");
                // With no fragment under this tag, this is the first visit, so the prepared
                // instance is added. Otherwise the existing one is shown.
                if (f == null) {
                    fragmentManager.beginTransaction().add(R.id.fragment_container, highUpTab1Fragment, "tab1").commit();
                } else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            } else if (position == 1) {
                Fragment f = fragmentManager.findFragmentByTag("tab2");
                if (f == null) {
                    fragmentManager.beginTransaction().add(R.id.fragment_container, highUpTab2Fragment, "tab2").commit();
                } else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }else if (position == 4) {
                Fragment f = fragmentManager.findFragmentByTag("tab3");
                if (f == null) {
                    fragmentManager.beginTransaction().add(R.id.fragment_container, highUpTab3Fragment, "tab3").commit();
                } else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }else if (position == 3) {
                Fragment f = fragmentManager.findFragmentByTag("tab4");
                if (f == null) {
                    fragmentManager.beginTransaction().add(R.id.fragment_container, highUpTab4Fragment, "tab4").commit();
                } else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }else if (position == 2) {
                Fragment f = fragmentManager.findFragmentByTag("tab5");
                if (f == null) {
                    fragmentManager.beginTransaction().add(R.id.fragment_container, highUpTab5Fragment, "tab5").commit();
                } else {
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }
        }

    }
}
