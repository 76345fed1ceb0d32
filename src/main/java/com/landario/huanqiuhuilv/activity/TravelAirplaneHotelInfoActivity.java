/*
 * Shows a travel package's picture and title above two tabs, one holding an AirplaneInfoFragment
 * and the other a HotelInfoFragment. onCreate takes the starting tab index and the package from
 * the intent. initView then fills the header, builds both tabs and both fragments, and opens the
 * starting tab. Tab clicks and that first opening both go through showFragment. It hides whatever
 * the fragment manager holds, then adds the chosen fragment on its first use or shows it again
 * later, so a fragment's state survives while it is hidden.
 */
package com.landario.huanqiuhuilv.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.ui.CustomTitleBar;
import com.common.until.LLog;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.base.BaseActivity;
import com.landario.huanqiuhuilv.fragment.AirplaneInfoFragment;
import com.landario.huanqiuhuilv.fragment.HotelInfoFragment;
import com.landario.huanqiuhuilv.net.model.DiaryInfo;
import com.landario.huanqiuhuilv.ui.Tab;
import com.landario.huanqiuhuilv.ui.TabContainer;

import java.util.List;

public class TravelAirplaneHotelInfoActivity extends BaseActivity {

    private ImageView travelPic;
    private TextView travelTitle;
    private TabContainer tab_container;
    private FrameLayout fragmentContainer;

    private FragmentManager fragmentManager;
    private AirplaneInfoFragment airplaneInfoFragment;
    private HotelInfoFragment hotelInfoFragment;
    /**
     * Package whose picture and title head the screen. It is null when the intent has no
     * "diary_info" extra, and then the header is left as the layout defines it.
     */
    public DiaryInfo diaryInfo;
    /**
     * Index of the tab to open with, taken from the "tab" extra and 0 when that extra is missing.
     */
    int tabNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so tabNum and diaryInfo are already set if
        // the base creation step builds the views.
        tabNum = getIntent().getIntExtra("tab",0);
        diaryInfo = (DiaryInfo)getIntent().getSerializableExtra("diary_info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("套餐列表");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);

        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Calls the base class's back handling directly, which skips any onBackPressed
                // override in this class.
                TravelAirplaneHotelInfoActivity.super.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_travel_airplane_hotel_info);

        travelPic = (ImageView) findViewById(R.id.travel_pic);
        travelPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        travelTitle = (TextView) findViewById(R.id.travel_title);
        // Without a package the image and title are not touched, and no getData call is made.
        if(diaryInfo != null){
            Glide.with(this).load(diaryInfo.getData().getPic()).centerCrop()
                    .placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).crossFade().into(travelPic);
            travelTitle.setText(diaryInfo.getData().getTitle());
        }

        tab_container = (TabContainer) findViewById(R.id.tab_container);

        Tab tab1 = new Tab.Builder(this)
                .setName("航班信息")
                .setSelectColor(getResources().getColor(R.color.light_sea_green))
                .setDefaultColor(getResources().getColor(R.color.aluminum))
                .create();
        tab_container.addTab(tab1);

        Tab tab2 = new Tab.Builder(this)
                .setName("酒店信息")
                .setSelectColor(getResources().getColor(R.color.light_sea_green))
                .setDefaultColor(getResources().getColor(R.color.aluminum))
                .create();
        tab_container.addTab(tab2);

        // Positions go straight to showFragment: 0 is the flight tab and 1 the hotel tab, in the
        // order the tabs were added above.
        tab_container.setOnTabClickListener(new TabContainer.OnTabClickListener() {
            @Override
            public void clickTab(int position) {
                LLog.e("clickTab", "position: " + position);
                showFragment(position);
            }
        });

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();
        // Both fragments are created here, but each is attached only when showFragment first opens
        // its tab.
        airplaneInfoFragment = new AirplaneInfoFragment();
        hotelInfoFragment = new HotelInfoFragment();
        // Any nonzero tabNum highlights the second tab.
        if(tabNum == 0){
            tab1.setSelected(true);
        }else{
            tab2.setSelected(true);
        }
        showFragment(tabNum);
    }

    /**
     * Makes exactly one of the two fragments visible: for example, position 1 hides every
     * fragment, then adds hotelInfoFragment under "tab2" the first time or shows it on later
     * calls. Any position other than 0 or 1 leaves every fragment hidden.
     */
    private void showFragment(int position){
        if(fragmentManager != null){
            List<Fragment> fragments = fragmentManager.getFragments();
            // getFragments is checked for null as well as for emptiness; on the first call nothing
            // is attached yet, so there is nothing to hide.
            if(fragments != null && fragments.size() > 0){
                // Each fragment is hidden in its own transaction, and this happens before the add
                // or show below, so only the chosen fragment ends up visible.
                for(Fragment f : fragments){
                    fragmentManager.beginTransaction().hide(f).commit();
                }
            }

            if(position == 0){
                Fragment f = fragmentManager.findFragmentByTag("tab1");
                // On the first visit the fragment is added under the tag "tab1", and that tag is
                // how later visits find it instead of adding a second copy.
                if(f == null){
                    fragmentManager.beginTransaction().add(R.id.fragment_container, airplaneInfoFragment, "tab1").commit();
                }else{
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }else if(position == 1){
                Fragment f = fragmentManager.findFragmentByTag("tab2");
                if(f == null){
                    fragmentManager.beginTransaction().add(R.id.fragment_container, hotelInfoFragment, "tab2").commit();
                }else{
                    fragmentManager.beginTransaction().show(f).commit();
                }
            }
        }
    }
}
