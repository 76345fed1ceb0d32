package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.SplashActivity;
import com.landario.huanqiuhuilv.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** J1 then J2: welcome pages, Main, the login gate, phone login, back in Main on the me tab. */
    @Test
    public void firstRunShowsWelcomePagesThenPhoneLoginOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.welcome_pager);
        TestSupport.waitUntil("welcome pages", () -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        TestSupport.settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View page = pager.getChildAt(i).findViewById(R.id.welcome_pager_iv);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }

        MainActivity main = TestSupport.follow(MainActivity.class);
        main.findViewById(R.id.persional_center).performClick();
        LoginActivity login = TestSupport.follow(LoginActivity.class);

        ((EditText) login.findViewById(R.id.login_user)).setText("1380000000");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("abc123");
        login.findViewById(R.id.login_login_btn).performClick();
        MainActivity loggedIn = TestSupport.follow(MainActivity.class);
        assertNotNull(loggedIn.app.user.getSessionId());
        loggedIn.findViewById(R.id.persional_center).performClick();
        TestSupport.settle(200);
        assertTrue(loggedIn.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MeFragment);
    }
}
