/*
 * Runs the app's main screen: a bottom bar of five tabs over a container that shows one of four
 * fragments at a time. initView binds the tab views into the tabs array and creates the fragments.
 * setCurTab then recolours the tabs and replaces the container's fragment by index. Clicks on the
 * message tab, the personal centre tab and the release button need a non-empty session id, or they
 * open LoginActivity instead. The back key must be pressed twice within two seconds to leave.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.CustomTitleBar;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.fragment.HighUpFragment;
import com.landario.huanqiuhuilv.fragment.HomeFragment;
import com.landario.huanqiuhuilv.fragment.MeFragment;
import com.landario.huanqiuhuilv.fragment.MessageFragment;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout fragmentContainer;
	private Fragment homeFragment;
	private Fragment highupFragment;
	private Fragment messageFragment;
	private Fragment meFragment;
	private LinearLayout bottomTab;
	private RelativeLayout home;
	private TextView homeTxt;
	private ImageView homeImg;
	private RelativeLayout highUp;
	private TextView highUpTxt;
	private ImageView highUpImg;
	private RelativeLayout release;
	private TextView releaseTxt;
	private ImageView releaseImg;
	private RelativeLayout message;
	private TextView messageTxt;
	private ImageView messageImg;
	private RelativeLayout persionalCenter;
	private TextView persionalCenterTxt;
	private ImageView persionalCenterImg;
	private ImageView releaseBtn;
	/**
	 * Tab views in bar order: home, highUp, release, message, persionalCenter. The index passed to
	 * setCurTab points into this array. setCurTab reads child 0 of each entry as a TextView and
	 * child 1 as an ImageView, so the layout must keep that child order.
	 */
	RelativeLayout tabs[] = new RelativeLayout[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);

	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		// Hides the title bar passed in, so this screen shows no title.
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setContentView(R.layout.activity_main);
		bottomTab = (LinearLayout) findViewById(R.id.bottom_tab);
		home = (RelativeLayout) findViewById(R.id.home);
		homeTxt = (TextView) findViewById(R.id.home_txt);
		homeImg = (ImageView) findViewById(R.id.home_img);
		tabs[0] = home;
		home.setOnClickListener(this);
		highUp = (RelativeLayout) findViewById(R.id.high_up);
		highUpTxt = (TextView) findViewById(R.id.high_up_txt);
		highUpImg = (ImageView) findViewById(R.id.high_up_img);
		tabs[1] = highUp;
		highUp.setOnClickListener(this);
		release = (RelativeLayout) findViewById(R.id.release);
		releaseTxt = (TextView) findViewById(R.id.release_txt);
		releaseImg = (ImageView) findViewById(R.id.release_img);
		// The release tab sits at index 2 and has this activity as its click listener, but onClick
		// has no case for R.id.release; the release actions come only from releaseBtn.
		tabs[2] = release;
		release.setOnClickListener(this);

		message = (RelativeLayout) findViewById(R.id.message);
		messageTxt = (TextView) findViewById(R.id.message_txt);
		messageImg = (ImageView) findViewById(R.id.message_img);
		tabs[3] = message;
		message.setOnClickListener(this);
		persionalCenter = (RelativeLayout) findViewById(R.id.persional_center);
		persionalCenterTxt = (TextView) findViewById(R.id.persional_center_txt);
		persionalCenterImg = (ImageView) findViewById(R.id.persional_center_img);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		tabs[4] = persionalCenter;
		persionalCenter.setOnClickListener(this);
		releaseBtn = (ImageView) findViewById(R.id.release_btn);
		releaseBtn.setOnClickListener(this);
		// Each fragment is built once here, and every replace in setCurTab reuses the same
		// instance.
		homeFragment = new HomeFragment();
		highupFragment = new HighUpFragment();
		messageFragment = new MessageFragment();
		meFragment = new MeFragment();
		// Opens on the home tab: index 0 is highlighted and homeFragment fills the container.
		setCurTab(0);
		UmengUpdateAgent.update(this);
	}

	/**
	 * Highlights tabs[cur] and greys the rest, then swaps in the matching fragment. An index of 5
	 * or more is ignored. For index 2 the tabs recolour but no case matches, so the current
	 * fragment stays. A negative index greys every tab and changes nothing else.
	 */
	public void setCurTab(int cur) {
		if (cur < tabs.length) {
			for (int i = 0; i < tabs.length; i++) {
				if (i == cur) {

					TextView t = (TextView) tabs[i].getChildAt(0);
					t.setTextColor(getResources().getColor(R.color.light_sea_green));
					ImageView img = (ImageView) tabs[i].getChildAt(1);
					img.setSelected(true);

				} else {
					TextView t = (TextView) tabs[i].getChildAt(0);
					t.setTextColor(getResources().getColor(R.color.aluminum));
					ImageView img = (ImageView) tabs[i].getChildAt(1);
					img.setSelected(false);
				}
			}
			// replace removes the fragment the container holds and adds the chosen one, so only
			// one of the four sits in the container at a time.
			switch (cur) {
				case 0:
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, homeFragment).commit();
					break;
				case 1:
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, highupFragment).commit();
					break;
				case 3:
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, messageFragment).commit();
					break;
				case 4:
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, meFragment).commit();
					break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks map to the indices of the tabs array; a click on a view with no case here
		// does nothing.
		switch (v.getId()) {
			case R.id.home:
				setCurTab(0);
				break;
			case R.id.high_up:
				setCurTab(1);
				break;
			case R.id.message:
				// TextUtils.isEmpty is true for a null or empty session id, so a user without a
				// session is sent to LoginActivity and the current tab stays as it was.
				if (TextUtils.isEmpty(app.user.getSessionId())) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					setCurTab(3);
				}
				break;
			case R.id.persional_center:
				if (TextUtils.isEmpty(app.user.getSessionId())) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					setCurTab(4);
				}

				break;
			case R.id.release_btn:
				// Same session check as the tabs; with a session the release button opens
				// ReleaseJourneyActivity instead of switching tabs.
				if (TextUtils.isEmpty(app.user.getSessionId())) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, ReleaseJourneyActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Time in milliseconds of the last back press that showed the warning; starting at 0 makes the
	 * first back press always warn.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// first back press within 2 seconds only warns, the second one exits
		if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Example: a press at t=10000 warns and stores 10000. A press at 11500 gives 1500,
			// which is not over 2000, so it falls through to super and the default back handling
			// runs. A press at 12500 instead would warn again.
			mExitTime = System.currentTimeMillis();
			return true;
		}
		// Keys other than back always reach the default handling here.
		return super.onKeyDown(keyCode, event);
	}

}
