/*
 * Drives the account screens end to end under Robolectric against a local test server: first-run
 * welcome pages, phone and third-party login, automatic re-login on later runs, registration,
 * password reset and the merchant application. setUp calls TestSupport.server() before anything
 * else, and the requestsAnswered rule wraps every test. Each test clicks real views, picks up the
 * screens the app starts with TestSupport.follow, and reads the outcome from toasts, tip dialogs
 * and the application's user. Tests share the application object and its Config and PersonalInfo
 * preferences. restartApp imitates a new run by replacing only the in-memory User, and freshPhone
 * builds numbers aimed at accounts not yet registered.
 */
package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landario.huanqiuhuilv.activity.BeBusinessSubSuccessActivity;
import com.landario.huanqiuhuilv.activity.ChengWeiShangJiaActivity;
import com.landario.huanqiuhuilv.activity.FindPwdActivity;
import com.landario.huanqiuhuilv.activity.ForgotPwdActivity;
import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.PersonalInfoActivity;
import com.landario.huanqiuhuilv.activity.RegistrationActivity;
import com.landario.huanqiuhuilv.activity.SplashActivity;
import com.landario.huanqiuhuilv.app.MyApplication;
import com.landario.huanqiuhuilv.entity.User;
import com.landario.huanqiuhuilv.fragment.MeFragment;
import com.landario.huanqiuhuilv.util.MD5Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.TestSms;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The same TestSupport rule wraps every test of DiaryJobsTest too.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    /**
     * Static, so one counter serves every test of the class; freshPhone only ever increments it,
     * which keeps numbers built within the same clock remainder apart.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private MyApplication app;

    @Before
    public void setUp() {
        // Called for its effect before any screen is built; the returned value is not kept here.
        TestSupport.server();
        // The Robolectric application is the app's MyApplication; tests reset its user and read
        // its preferences through this field.
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** J1 then J2: welcome pages, Main, the login gate, phone login, back in Main on the me tab. */
    @Test
    public void firstRunShowsWelcomePagesThenPhoneLoginOpensMain() {
        // setup() runs create, start and resume; the pager's adapter can arrive after that, hence
        // the wait before its count is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.welcome_pager);
        TestSupport.waitUntil("welcome pages", () -> pager.getAdapter() != null);
        // Five welcome pages, so the last one has index 4.
        assertEquals(5, pager.getAdapter().getCount());
        // Moving to the last page and settling lets the pager lay out that page; the loop then
        // clicks any laid-out page image with a listener, so the test does not depend on which
        // child index holds it.
        pager.setCurrentItem(4);
        TestSupport.settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View page = pager.getChildAt(i).findViewById(R.id.welcome_pager_iv);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }

        // The welcome pages lead to Main, where a guest tapping the personal-center tab is sent to
        // Login.
        MainActivity main = TestSupport.follow(MainActivity.class);
        main.findViewById(R.id.persional_center).performClick();
        LoginActivity login = TestSupport.follow(LoginActivity.class);

        ((EditText) login.findViewById(R.id.login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("abc123");
        // No registration happens in this test, so these credentials must belong to an account the
        // test server already knows.
        login.findViewById(R.id.login_login_btn).performClick();
        MainActivity loggedIn = TestSupport.follow(MainActivity.class);
        // A session id on the user is what marks a completed login.
        assertNotNull(loggedIn.app.user.getSessionId());
        loggedIn.findViewById(R.id.persional_center).performClick();
        // After login the same tab shows MeFragment instead of opening Login; settle gives the
        // fragment transaction time to run first.
        TestSupport.settle(200);
        assertTrue(loggedIn.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MeFragment);
    }

    /** J1 later runs: no saved login opens Main; a saved phone or QQ login logs in again on its own. */
    @Test
    public void laterRunsLogInAgainWithTheSavedLogin() {
        // Clearing the first-run flag makes Splash skip the welcome pages; commit() writes at
        // once, so the Splash built next sees it.
        app.Config.edit().putBoolean("is_first", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = TestSupport.follow(MainActivity.class);
        // With no saved login, Main opens as a guest, without a session.
        assertNull(main.app.user.getSessionId());

        String phone = TestSupport.newUser();
        // The id is kept to compare with the user that the automatic login restores.
        String userId = TestSupport.logIn(phone, "abc123").app.user.getId();
        // The saved password value must not hold the plain password.
        assertFalse(app.PersonalInfo.getString("pwd", "").contains("abc123"));
        // restartApp keeps the preferences, so the next Splash finds the saved phone login and
        // replays it.
        restartApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = TestSupport.follow(MainActivity.class);
        assertEquals(userId, main.app.user.getId());
        assertEquals(phone, main.app.user.getLogin_name());
        assertNotNull(main.app.user.getSessionId());

        // A QQ login replaces the saved phone login; its user id is checked after the next
        // restart.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq).performClick();
        String qqUserId = TestSupport.follow(MainActivity.class).app.user.getId();
        restartApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = TestSupport.follow(MainActivity.class);
        assertEquals(qqUserId, main.app.user.getId());
        // The channel tells the replayed QQ login apart from the earlier phone one.
        assertEquals("qq", main.app.user.getChannel());
    }

    /** J1: a saved login that the server no longer accepts shows its message and opens Login. */
    @Test
    public void laterRunWithAStaleSavedLoginOpensLogin() {
        app.Config.edit().putBoolean("is_first", false).commit();
        // Logging in saves this account's phone and password value in PersonalInfo.
        TestSupport.logIn(TestSupport.newUser(), "abc123");
        restartApp();
        // The saved password value is replaced by a hash built from another password, so the
        // automatic login sends credentials the server refuses.
        app.PersonalInfo.edit().putString("pwd", MD5Util.MD5Encode("huanqiuhunlv" + "changed1", "UTF-8")).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.follow(LoginActivity.class);
        // Splash shows the server's refusal as a toast before it opens Login.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The user is the fresh one from restartApp, and the refused login gave it no session.
        assertNull(app.user.getSessionId());
    }

    /** J2: each check of the login form shows its message and nothing is sent; the server's refusal shows too. */
    @Test
    public void phoneLoginChecksShowTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tryLogin resets toasts before each attempt, so each message read is the one that attempt
        // produced.
        assertEquals("请输入手机号", tryLogin(login, "", "abc123"));
        assertEquals("请输入正确格式的手机号码", tryLogin(login, "23800000001", "abc123"));
        assertEquals("请您输入密码", tryLogin(login, "13800000001", ""));
        // A five-character password gets the same message as an empty one.
        assertEquals("请您输入密码", tryLogin(login, "13800000001", "abc12"));
        // This attempt passes the form checks, so the message comes from the server's refusal.
        assertEquals("密码错误", tryLogin(login, "13800000001", "abc124"));
        assertNull(app.user.getSessionId());
        // None of the attempts started a screen.
        assertNull(TestSupport.nextStarted());
    }

    /** J3: QQ, WeChat and Weibo each sign in through the stand-in, log in and open Main; the login is saved. */
    @Test
    public void thirdPartyLoginsOpenMain() {
        // Parallel arrays: the i-th button, the name prefix of the user it creates and the channel
        // it records.
        int[] ids = {R.id.qq, R.id.wechat, R.id.sina};
        String[] names = {"QQ用户", "微信用户", "微博用户"};
        String[] channels = {"qq", "wechat", "weibo"};
        for (int i = 0; i < ids.length; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(ids[i]).performClick();
            MainActivity main = TestSupport.follow(MainActivity.class);
            // Login finishes itself once Main is started.
            assertTrue(login.isFinishing());
            assertTrue(main.app.user.getName(), main.app.user.getName().startsWith(names[i]));
            assertEquals(channels[i], main.app.user.getChannel());
            // The saved login_type is i + 1 for the i-th button: qq 1, wechat 2, weibo 3.
            assertEquals(i + 1, app.PersonalInfo.getInt("login_type", 0));
        }
    }

    /** J4: register with an SMS code, back on Login with phone and password filled in, then log in. */
    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link to registration is found by its shown text.
        TestSupport.clickText(login, "立即注册");
        RegistrationActivity reg = TestSupport.follow(RegistrationActivity.class);
        // A fresh number, so the server does not answer that the phone is already registered.
        String phone = freshPhone();
        ((EditText) reg.findViewById(R.id.registration_phone_num)).setText(phone);
        reg.findViewById(R.id.registration_sms_code_btn).performClick();
        // The code is read from the test server's SMS record of type "register" for this phone,
        // after waiting for it to be sent.
        String code = waitForSmsCode("register", phone);
        ((EditText) reg.findViewById(R.id.registration_sms_code)).setText(code);
        ((EditText) reg.findViewById(R.id.registration_pwd)).setText("pass2024");
        ((EditText) reg.findViewById(R.id.registration_pwd_confirm)).setText("pass2024");
        reg.findViewById(R.id.registration_register).performClick();
        // The registration screen finishes itself on success.
        TestSupport.waitUntil("registration done", reg::isFinishing);
        assertEquals("成功注册", ShadowToast.getTextOfLatestToast());

        // Without handing over the result, login's fields would stay empty and the two asserts
        // below would fail.
        returnResult(login, reg);
        TestSupport.destroy(reg);
        assertEquals(phone, ((EditText) login.findViewById(R.id.login_user)).getText().toString());
        assertEquals("pass2024", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
        login.findViewById(R.id.login_login_btn).performClick();
        // The phone and password filled in from the result log in straight away.
        assertEquals(phone, TestSupport.follow(MainActivity.class).app.user.getLogin_name());
    }

    /** J4: the sign-up form's checks and the server's refusals (known phone, wrong code) show their messages. */
    @Test
    public void registrationChecksShowTheirMessages() {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText phone = reg.findViewById(R.id.registration_phone_num);
        EditText code = reg.findViewById(R.id.registration_sms_code);
        EditText pwd = reg.findViewById(R.id.registration_pwd);
        EditText confirm = reg.findViewById(R.id.registration_pwd_confirm);
        View smsBtn = reg.findViewById(R.id.registration_sms_code_btn);
        View register = reg.findViewById(R.id.registration_register);

        // Local checks come first: an empty phone, then a short number; a number the server knows
        // is refused in a tip dialog.
        smsBtn.performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        smsBtn.performClick();
        assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        smsBtn.performClick();
        assertEquals("该手机号已注册", waitForTipDialog());

        // With a new phone but no code, the code check stops the form before any request.
        phone.setText(freshPhone());
        register.performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        // A three-letter password fails the length check.
        pwd.setText("abc");
        register.performClick();
        assertEquals("您输入的密码不正确！请输入6-20位的字母或数字.", ShadowToast.getTextOfLatestToast());
        pwd.setText("abc123");
        confirm.setText("abc124");
        // The same text is expected as before, so toasts are reset; otherwise the earlier toast
        // would satisfy the assert even if none were shown.
        ShadowToast.reset();
        // A confirmation that does not match gets the same password message.
        register.performClick();
        assertEquals("您输入的密码不正确！请输入6-20位的字母或数字.", ShadowToast.getTextOfLatestToast());
        confirm.setText("abc123");
        // All local checks pass now, so the server refuses the made-up code and the screen stays
        // open.
        register.performClick();
        assertEquals("验证码错误", waitForTipDialog());
        assertFalse(reg.isFinishing());
    }

    /** J5: forgotten password: SMS code, a new password, then login with it works. */
    @Test
    public void resetForgottenPasswordWithSmsCode() {
        // newUser gives a registered phone, which the reset needs.
        String phone = TestSupport.newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgot_pwd).performClick();
        ForgotPwdActivity forgot = TestSupport.follow(ForgotPwdActivity.class);
        ((EditText) forgot.findViewById(R.id.reset_pwd_phone)).setText(phone);
        forgot.findViewById(R.id.reset_pwd_sms_code_btn).performClick();
        // Reset codes are recorded under the type "reset_password".
        String code = waitForSmsCode("reset_password", phone);
        ((EditText) forgot.findViewById(R.id.reset_pwd_sms_code)).setText(code);
        // Next leads to FindPwd, and the phone screen finishes itself.
        forgot.findViewById(R.id.next).performClick();

        FindPwdActivity find = TestSupport.follow(FindPwdActivity.class);
        assertTrue(forgot.isFinishing());
        TestSupport.destroy(forgot);
        ((EditText) find.findViewById(R.id.reset_pwd_pwd)).setText("newpass9");
        ((EditText) find.findViewById(R.id.reset_pwd_pwd_confirm)).setText("newpass9");
        find.findViewById(R.id.reset_pwd_change_pwd).performClick();
        // FindPwd finishes itself after the server accepts the new password.
        TestSupport.waitUntil("password reset", find::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("newpass9");
        // The login screen from the start of the test is used again with the new password.
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(phone, TestSupport.follow(MainActivity.class).app.user.getLogin_name());
    }

    /** J5: the checks of both reset screens, and an unknown phone refused by the server. */
    @Test
    public void passwordResetChecksShowTheirMessages() {
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        EditText phone = forgot.findViewById(R.id.reset_pwd_phone);
        // Next with an empty phone stops at the phone check.
        forgot.findViewById(R.id.next).performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        // A number starting with 2 fails the format check.
        phone.setText("23800000001");
        forgot.findViewById(R.id.reset_pwd_sms_code_btn).performClick();
        assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
        // A new number passes the local checks and the server answers that it is not registered.
        phone.setText(freshPhone());
        forgot.findViewById(R.id.reset_pwd_sms_code_btn).performClick();
        assertEquals("该手机号尚未注册", waitForTipDialog());
        // With a phone but no code, Next stops at the code check.
        phone.setText("13800000002");
        forgot.findViewById(R.id.next).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        // the typed code goes on with the new password, and the server refuses a wrong one
        ((EditText) forgot.findViewById(R.id.reset_pwd_sms_code)).setText("123456");
        forgot.findViewById(R.id.next).performClick();
        FindPwdActivity find = TestSupport.follow(FindPwdActivity.class);
        TestSupport.destroy(forgot);
        // FindPwd's checks in order: empty password, bad password, empty confirmation, mismatch.
        assertEquals("请输入密码!", tryNewPassword(find, "", ""));
        assertEquals("您输入的密码不正确！请输入6-20位的字母或数字.", tryNewPassword(find, "abc", ""));
        assertEquals("请输入确认密码!", tryNewPassword(find, "abc123", ""));
        assertEquals("兩次密碼不一致", tryNewPassword(find, "abc123", "abc124"));
        // tryNewPassword returns right after the click, so the server's answer is waited for here.
        tryNewPassword(find, "abc123", "abc123");
        TestSupport.waitUntil("server refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
    }

    /** J6: from the me tab, apply to become a merchant; the merchant logs in and is told it is one already. */
    @Test
    public void applyToBecomeMerchantThenLogInAsMerchant() {
        String own = TestSupport.newUser();
        // The test stays logged in with this account throughout the application.
        MainActivity main = TestSupport.logIn(own, "abc123");
        main.findViewById(R.id.persional_center).performClick();
        TestSupport.settle(100);
        // The apply button sits on the me tab, shown after settling.
        main.findViewById(R.id.cheng_wei_shang_jia).performClick();
        ChengWeiShangJiaActivity apply = TestSupport.follow(ChengWeiShangJiaActivity.class);
        String phone = freshPhone();
        ((EditText) apply.findViewById(R.id.registration_phone_num)).setText(phone);
        apply.findViewById(R.id.registration_sms_code_btn).performClick();
        ((EditText) apply.findViewById(R.id.registration_sms_code)).setText(waitForSmsCode("register", phone));
        ((EditText) apply.findViewById(R.id.registration_pwd)).setText("shop2024");
        ((EditText) apply.findViewById(R.id.registration_pwd_confirm)).setText("shop2024");
        apply.findViewById(R.id.registration_register).performClick();
        // A successful application opens the success screen and finishes the form.
        BeBusinessSubSuccessActivity done = TestSupport.follow(BeBusinessSubSuccessActivity.class);
        assertTrue(apply.isFinishing());
        TestSupport.destroy(apply);
        assertTrue(TestSupport.texts(done.getWindow().getDecorView()).contains("注册提示"));
        done.findViewById(R.id.ok_btn).performClick();
        // The OK button closes the success screen.
        assertTrue(done.isFinishing());
        // the new merchant account is another account: my own stays the one I am logged in with
        main.findViewById(R.id.avatar).performClick();
        PersonalInfoActivity info = TestSupport.follow(PersonalInfoActivity.class);
        // A filled level field is taken as the sign that the account info has arrived.
        TestSupport.waitUntil("my info", () -> ((TextView) info.findViewById(R.id.level_tv)).length() > 0);
        assertEquals(own, ((TextView) info.findViewById(R.id.account)).getText().toString());

        // The phone and password given in the application log in as a separate account.
        MainActivity merchant = TestSupport.logIn(phone, "shop2024");
        // The account created by the application has level id "3".
        assertEquals("3", merchant.app.user.getLevel_id());
        merchant.findViewById(R.id.persional_center).performClick();
        TestSupport.settle(100);
        // Tapping apply again as that account only shows a toast.
        merchant.findViewById(R.id.cheng_wei_shang_jia).performClick();
        assertEquals("您已经是商家", ShadowToast.getTextOfLatestToast());
        // nextStarted returns null, so no screen was opened.
        assertNull(TestSupport.nextStarted());
    }

    /** J6: the merchant form's checks show their messages, and nothing is sent. */
    @Test
    public void merchantApplicationChecksShowTheirMessages() {
        ChengWeiShangJiaActivity apply = Robolectric.buildActivity(ChengWeiShangJiaActivity.class).setup().get();
        EditText phone = apply.findViewById(R.id.registration_phone_num);
        View register = apply.findViewById(R.id.registration_register);
        // The SMS button with an empty phone stops at the phone check.
        apply.findViewById(R.id.registration_sms_code_btn).performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        // Register checks the phone format before the code.
        register.performClick();
        assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText(freshPhone());
        register.performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.registration_sms_code)).setText("123456");
        ((EditText) apply.findViewById(R.id.registration_pwd)).setText("shop 2024");
        register.performClick();
        assertEquals("请您输入的密码不正确!请输入6~16位字母或数字.", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.registration_pwd)).setText("shop2024");
        ((EditText) apply.findViewById(R.id.registration_pwd_confirm)).setText("shop2025");
        // A confirmation that does not match is refused with its own message, and the form stays
        // open.
        register.performClick();
        assertEquals("请您输入的确认密码不正确!请輸入6~16位字母或数字.", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A phone number that no one has registered yet. */
    private static String freshPhone() {
        // "137", the clock in milliseconds modulo 10000 and the counter, each padded to four
        // digits: remainder 8901 and counter 7 give 13789010007, remainder 42 gives 1370042
        // followed by the counter.
        return String.format("137%04d%04d", System.currentTimeMillis() % 10000, PHONES.incrementAndGet());
    }

    /** A new run of the app: the in-memory user is gone, the saved preferences stay. */
    private void restartApp() {
        // A new User drops the session and ids; Config and PersonalInfo stay as they are.
        app.user = new User();
        // Drained until null, so screens started before the restart are not taken for ones started
        // after it.
        while (TestSupport.nextStarted() != null) {
            // drop the screens that the earlier run started
        }
    }

    /** Fills the login form, taps log in and returns the message shown (a check's or the server's). */
    private static String tryLogin(LoginActivity login, String phone, String pwd) {
        // Toasts are reset so that the wait below ends on this attempt's message.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
        login.findViewById(R.id.login_login_btn).performClick();
        // The wait covers the server's refusal, which comes after the click; local checks show
        // their toast at once.
        TestSupport.waitUntil("login message", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills FindPwd's two fields, taps change and returns the latest toast right away, without
     * waiting, so it is null if no toast was shown yet.
     */
    private static String tryNewPassword(FindPwdActivity find, String pwd, String confirm) {
        ShadowToast.reset();
        ((EditText) find.findViewById(R.id.reset_pwd_pwd)).setText(pwd);
        ((EditText) find.findViewById(R.id.reset_pwd_pwd_confirm)).setText(confirm);
        find.findViewById(R.id.reset_pwd_change_pwd).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code of the SMS that the server sent to the phone (the SMS the user reads), once it came. */
    private static String waitForSmsCode(String type, String phone) {
        // The code is looked up by SMS type and phone and stays null until the server has sent it;
        // it is then read again to return it.
        TestSupport.waitUntil("SMS code", () -> TestSms.code(TestSupport.server(), type, phone) != null);
        return TestSms.code(TestSupport.server(), type, phone);
    }

    /** The message of the tip dialog that the screen shows once the server answered. */
    private static String waitForTipDialog() {
        // Resetting clears Robolectric's record of earlier alert dialogs, so an older tip is not
        // returned.
        ShadowAlertDialog.reset();
        return TestSupport.tipDialog();
    }

    /** Hands the finished screen's result to the screen that started it for a result, as Android does. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own intent identifies the request; its result code and result
        // intent go to the caller as an activity result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }


}
