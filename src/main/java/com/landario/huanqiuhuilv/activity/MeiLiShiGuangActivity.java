/*
 * Shows a screen of two or three tabs, each backed by a fragment in one container. initView builds
 * the tabs, adding the third only when the user's level id is not "1", and routes each tab click
 * to showFragment with the tab's position. showFragment hides every fragment the manager holds,
 * then shows the fragment tagged for that position or adds it the first time. Fragments therefore
 * stay attached and keep their state across switches.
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
import com.landario.huanqiuhuilv.fragment.HaveTravelPlaceFragment;
import com.landario.huanqiuhuilv.fragment.PrivateDiaryFragment;
import com.landario.huanqiuhuilv.fragment.PublicDiaryFragment;
import com.landario.huanqiuhuilv.ui.Tab;
import com.landario.huanqiuhuilv.ui.TabContainer;

import java.util.List;

public class MeiLiShiGuangActivity extends BaseActivity {
	private TabContainer tabContainer;
	private FrameLayout fragmentContainer;
	private FragmentManager fragmentManager;
	HaveTravelPlaceFragment haveTravelPlaceFragment;
	PrivateDiaryFragment privateDiaryFragment;
	PublicDiaryFragment publicDiaryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
		title.setText("美丽时光");
		title.setTextColor(getResources().getColor(R.color.white));
		titleBar.setCenterView(title);
		View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
		titleBar.setLeftView(back);
		// The left button goes back; the right one does nothing.
		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

			@Override
			public void onRightClick(View v) {

			}

			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_mei_li_shi_guang);
		tabContainer = (TabContainer) findViewById(R.id.tab_container);
		// Tabs are added in order, so their positions are 0, 1 and 2, matching the tags tab1, tab2
		// and tab3 in showFragment.
		Tab tab1 = new Tab.Builder(this).setName("走过的地方").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
		tabContainer.addTab(tab1);
		Tab tab2 = new Tab.Builder(this).setName("私密日记").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
		tabContainer.addTab(tab2);
		// equals is called on the level id, so it must not be null. For level "1" the public diary
		// tab is never added.
		if (!app.user.getLevel_id().equals("1")) {
			Tab tab3 = new Tab.Builder(this).setName("公开日记").setSelectColor(getResources().getColor(R.color.light_sea_green)).setDefaultColor(getResources().getColor(R.color.aluminum)).create();
			tabContainer.addTab(tab3);
		}
		tabContainer.setOnTabClickListener(new TabContainer.OnTabClickListener() {

			@Override
			public void clickTab(int position) {
				LLog.e("clickTab", "position: " + position);
				showFragment(position);
			}
		});
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		// A tab click that arrives before this assignment does nothing, because showFragment
		// checks fragmentManager for null.
		fragmentManager = getSupportFragmentManager();
		haveTravelPlaceFragment = new HaveTravelPlaceFragment();
		privateDiaryFragment = new PrivateDiaryFragment();
		publicDiaryFragment = new PublicDiaryFragment();
		// The first tab is marked selected directly, since showFragment changes only the
		// fragments, not how the tabs look.
		tab1.setSelected(true);
		showFragment(0);

	}

	/**
	 * Example: 0, then 1, then 0. The first call adds haveTravelPlaceFragment as tab1. The second
	 * hides it and adds privateDiaryFragment as tab2. The third hides both, finds tab1 and shows
	 * it again. A position outside 0 to 2 leaves every fragment hidden.
	 */
	private void showFragment(int position) {
		if (fragmentManager != null) {
			List<Fragment> fragments = fragmentManager.getFragments();
			// getFragments is guarded for null and for an empty list before the loop.
			if (fragments != null && fragments.size() > 0) {
				for (Fragment f : fragments) {
					// Each hide is committed as its own transaction.
					fragmentManager.beginTransaction().hide(f).commit();
				}
			}
			if (position == 0) {
				Fragment f = fragmentManager.findFragmentByTag("tab1");
				if (f == null) {
					fragmentManager.beginTransaction().add(R.id.fragment_container, haveTravelPlaceFragment, "tab1").commit();
				} else {
					fragmentManager.beginTransaction().show(f).commit();
				}
			} else if (position == 1) {
				Fragment f = fragmentManager.findFragmentByTag("tab2");
				if (f == null) {
					fragmentManager.beginTransaction().add(R.id.fragment_container, privateDiaryFragment, "tab2").commit();
				} else {
					fragmentManager.beginTransaction().show(f).commit();
				}
			} else if (position == 2) {
				Fragment f = fragmentManager.findFragmentByTag("tab3");
				if (f == null) {
					fragmentManager.beginTransaction().add(R.id.fragment_container, publicDiaryFragment, "tab3").commit();
				} else {
					fragmentManager.beginTransaction().show(f).commit();
				}
			}
		}
	}
}
