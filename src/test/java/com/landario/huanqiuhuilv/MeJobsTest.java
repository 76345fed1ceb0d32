/*
 * Robolectric tests for the main tabs, personal info, the me tab and the settings. Users come from
 * TestSupport.newUser and log in with one shared password, except in the first test, which builds
 * the main screen logged out to check which tabs need a login. Tabs are read through the fragment
 * container after a short settle (shownTab), and screens started by a tap are picked up with
 * TestSupport.follow or nextStarted. Some steps prepare the process first: Glide is reset before
 * the settings test, and the camera path needs external storage and a media content provider in
 * place before the avatar is tapped.
 */
package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.landario.huanqiuhuilv.activity.AboutUsActivity;
import com.landario.huanqiuhuilv.activity.BaoXianJiHuaActivity;
import com.landario.huanqiuhuilv.activity.ChengWeiShangJiaActivity;
import com.landario.huanqiuhuilv.activity.ChuXuGuanActivity;
import com.landario.huanqiuhuilv.activity.JiNianRiActivity;
import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.MeiLiShiGuangActivity;
import com.landario.huanqiuhuilv.activity.MoreSettingActivity;
import com.landario.huanqiuhuilv.activity.PersonalInfoActivity;
import com.landario.huanqiuhuilv.activity.ReleaseJourneyActivity;
import com.landario.huanqiuhuilv.activity.ScoreRuleActivity;
import com.landario.huanqiuhuilv.activity.WoDeGuanZhuActivity;
import com.landario.huanqiuhuilv.activity.WoDePingLunActivity;
import com.landario.huanqiuhuilv.activity.WoDeShouCangActivity;
import com.landario.huanqiuhuilv.activity.ZouQiActivity;
import com.landario.huanqiuhuilv.fragment.HighUpFragment;
import com.landario.huanqiuhuilv.fragment.HomeFragment;
import com.landario.huanqiuhuilv.fragment.MeFragment;
import com.landario.huanqiuhuilv.fragment.MessageFragment;
import com.landario.huanqiuhuilv.net.NetInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

/** J7, J18-J20: the main tabs, personal info, the me tab and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Applied around every test, as in the other job tests; JUnit requires the field to be public.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    @Before
    public void setUp() {
        // Runs before each test, ahead of any login or request.
        TestSupport.server();
    }

    /** J7 logged out: home and high-up open; messages, me and release ask for a login; back twice leaves. */
    @Test
    public void mainTabsGateLoginAndBackTwiceLeaves() {
        // Built and set up without logging in, so the tab gates see no session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.high_up).performClick();
        assertTrue(shownTab(main) instanceof HighUpFragment);
        // Each gated tab starts the login screen instead of switching, so the tab shown stays the
        // high-up one from the tap before the loop.
        for (int gated : new int[]{R.id.message, R.id.persional_center, R.id.release_btn}) {
            main.findViewById(gated).performClick();
            assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            assertTrue(shownTab(main) instanceof HighUpFragment);
        }
        main.findViewById(R.id.home).performClick();
        assertTrue(shownTab(main) instanceof HomeFragment);

        // The first back press only warns with a toast, and the second one finishes the main
        // screen.
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    /** J7 logged in: messages and me open their tabs, release opens the release screen. */
    @Test
    public void loggedInTabsOpen() {
        // With a session, the same three controls open their targets instead of the login screen.
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        main.findViewById(R.id.message).performClick();
        assertTrue(shownTab(main) instanceof MessageFragment);
        main.findViewById(R.id.persional_center).performClick();
        assertTrue(shownTab(main) instanceof MeFragment);
        main.findViewById(R.id.release_btn).performClick();
        TestSupport.follow(ReleaseJourneyActivity.class);
    }

    /** J19: the me tab shows my name, signs in once a day, and every entry opens its screen. */
    @Test
    public void meTabShowsSummarySignsInAndOpensEveryEntry() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        View me = openMeTab(main);
        // The name shown on the me tab is the one held by the app's user object.
        assertEquals(main.app.user.getName(), ((TextView) me.findViewById(R.id.name_tv)).getText().toString());

        // Signing in twice on one day: the first tap gives a reward of 5 red packets, the second
        // is refused with a dialog that says so.
        me.findViewById(R.id.qian_dao).performClick();
        assertEquals("恭喜您今天签到成功,您获得5红包奖励", waitForSignDialog());
        me.findViewById(R.id.qian_dao).performClick();
        assertEquals("您今天已经签到过了，明天再来吧", waitForSignDialog());

        // Each entry pairs a view id on the me tab with the screen its tap must open; the ids are
        // boxed as Integer because the table holds Object.
        Object[][] entries = {
                {R.id.avatar, PersonalInfoActivity.class},
                {R.id.wo_de_guang_zhu_tv, WoDeGuanZhuActivity.class},
                {R.id.wo_de_shou_cang_tv, WoDeShouCangActivity.class},
                {R.id.wo_de_ping_lun_tv, WoDePingLunActivity.class},
                {R.id.mei_li_shi_guang, MeiLiShiGuangActivity.class},
                {R.id.bao_xian_ji_hua, BaoXianJiHuaActivity.class},
                {R.id.chu_xu_guan, ChuXuGuanActivity.class},
                {R.id.ji_nian_ri, JiNianRiActivity.class},
                {R.id.zou_qi, ZouQiActivity.class},
                {R.id.cheng_wei_shang_jia, ChengWeiShangJiaActivity.class},
                {R.id.more_more, MoreSettingActivity.class},
        };
        for (Object[] entry : entries) {
            // Each tap is followed at once by follow, so the screen started by this entry is the
            // one checked, not one left over from an earlier entry.
            me.findViewById((Integer) entry[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = TestSupport.follow((Class<? extends Activity>) entry[1]);
            // The class name is the failure message, so a failing entry names its screen.
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /** J18: personal info shows the account, renames me (empty name refused), and takes a new avatar from gallery and camera. */
    @Test
    public void personalInfoRenamesAndTakesNewAvatar() throws IOException {
        String phone = TestSupport.newUser();
        MainActivity main = TestSupport.logIn(phone, "abc123");
        openMeTab(main).findViewById(R.id.avatar).performClick();
        PersonalInfoActivity info = TestSupport.follow(PersonalInfoActivity.class);
        TextView level = info.findViewById(R.id.level_tv);
        TestSupport.waitUntil("level", () -> level.getText().length() > 0);
        assertEquals("普通会员", level.getText().toString());
        assertEquals(phone, ((TextView) info.findViewById(R.id.account)).getText().toString());
        // The default nickname is 用户 followed by the phone number from index 7 on; for an 11-digit
        // number, that is the last four digits.
        assertEquals("用户" + phone.substring(7), ((TextView) info.findViewById(R.id.nick_name)).getText().toString());

        info.findViewById(R.id.nick_name_ll).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Accepting with an empty field is refused with a toast, and the dialog stays up for the
        // next try.
        input.findViewById(R.id.accept_btn).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.input_dialog_ET)).setText("海边的猫");
        input.findViewById(R.id.accept_btn).performClick();
        assertFalse(input.isShowing());
        // The rename is done once the app's user object holds the new name, which also shows that
        // the server accepted it.
        TestSupport.waitUntil("new name", () -> "海边的猫".equals(main.app.user.getName()));
        assertEquals("海边的猫", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());

        ShadowActivity shadow = shadowOf(info);
        info.findViewById(R.id.avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // The album choice starts the gallery for a result; that request is taken here and
        // answered below.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The picked URI is given the JPEG bytes, so when the screen opens the URI it reads a real
        // picture to upload.
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The avatar counts as updated when the user's avatar path contains upload/; the gallery
        // value is kept so the camera step can tell a change.
        TestSupport.waitUntil("avatar from gallery", () -> main.app.user.getAvatar().contains("upload/"));
        String fromGallery = main.app.user.getAvatar();

        // The camera path needs mounted external storage and a media content provider, so both are
        // set up before the avatar is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        info.findViewById(R.id.avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture goes into the file that MediaStoreProvider.scanned names before the camera
        // result arrives, and the camera result carries no data intent, so the upload reads that
        // file.
        try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.scanned)) {
            out.write(picture());
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // Success means the avatar differs from the gallery's, and it is still an upload/ path.
        TestSupport.waitUntil("avatar from camera", () -> !fromGallery.equals(main.app.user.getAvatar()));
        assertTrue(main.app.user.getAvatar().contains("upload/"));

        // Leaving the info screen and opening the me tab again shows that the new name reaches the
        // tab after it is rebuilt.
        info.finish();
        main.findViewById(R.id.home).performClick();
        assertTrue(shownTab(main) instanceof HomeFragment);
        View me = openMeTab(main);
        assertEquals("海边的猫", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
    }

    /** J20: settings: contact us, clear the cache, share the app, about us, then log out to a logged-out app. */
    @Test
    public void settingsContactClearShareAboutAndLogOut() throws Exception {
        // Glide is reset before login, so it is set up again for this test's cache folder, the one
        // the clear step empties.
        newProcessGlide();
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        File cache = new File(main.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // A 4096-byte file in Glide's disk cache folder gives the settings screen a size in KB to
        // show before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "old.0"))) {
            out.write(new byte[4096]);
        }
        openMeTab(main).findViewById(R.id.more_more).performClick();
        MoreSettingActivity more = TestSupport.follow(MoreSettingActivity.class);
        TextView phone = more.findViewById(R.id.contact_phone_tv);
        TestSupport.waitUntil("contact phone", () -> phone.getText().length() > 0);
        assertEquals("400-820-8820", phone.getText().toString());
        more.findViewById(R.id.lian_xi_wo_men).performClick();
        // The call starts only after its confirm dialog is accepted.
        confirm("拨打电话?");
        Intent call = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-8820", call.getDataString());

        TextView size = more.findViewById(R.id.cache_size_tv);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        more.findViewById(R.id.qing_chu_huan_chun).performClick();
        confirm("清除缓存?");
        // After clearing, the size reads 0K, without the B of the KB shown before.
        TestSupport.waitUntil("cache cleared", () -> "0K".equals(size.getText().toString()));

        more.findViewById(R.id.ruan_jian_fen_xiang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // The share dialog's wechat button answers at once with a success toast.
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.guan_yu_wo_men).performClick();
        AboutUsActivity about = TestSupport.follow(AboutUsActivity.class);
        TextView desc = about.findViewById(R.id.desc);
        TestSupport.waitUntil("about text", () -> desc.getText().length() > 0);
        assertTrue(desc.getText().toString().startsWith("环球旅行是一款记录旅行与爱情的应用"));

        more.findViewById(R.id.login_out_btn).performClick();
        // Logging out finishes the settings screen and opens a new main screen, whose app holds no
        // session and no saved password.
        MainActivity loggedOut = TestSupport.follow(MainActivity.class);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(more.isFinishing());
        assertNull(loggedOut.app.user.getSessionId());
        assertNull(loggedOut.app.PersonalInfo.getString("pwd", null));
        // In the logged-out app, the me tab asks for a login again.
        loggedOut.findViewById(R.id.persional_center).performClick();
        TestSupport.follow(LoginActivity.class);
    }

    /** J20 with a session that the server ended: log out shows the server's message and keeps the user. */
    @Test
    public void endedSessionShowsTheServersMessage() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        String name = main.app.user.getName();
        // The session is ended on the server directly, so the app still holds it when it asks to
        // log out.
        TestSupport.post("api/user/logout", "session_id=" + main.app.user.getSessionId());
        openMeTab(main).findViewById(R.id.more_more).performClick();
        MoreSettingActivity more = TestSupport.follow(MoreSettingActivity.class);
        more.findViewById(R.id.login_out_btn).performClick();
        // The server's refusal is shown as a toast, and neither the settings screen nor the user's
        // name changes.
        TestSupport.waitUntil("refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(more.isFinishing());
        assertEquals(name, main.app.user.getName());
    }

    /** J20: score rules: from the piggy bank's red-packet row, the rules page of the server. */
    @Test
    public void scoreRulesShowTheServersPage() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        openMeTab(main).findViewById(R.id.chu_xu_guan).performClick();
        ChuXuGuanActivity bank = TestSupport.follow(ChuXuGuanActivity.class);
        // The score rules are reached from the red-packet row of the piggy bank.
        bank.findViewById(R.id.me_ji_fen_ll).performClick();
        ScoreRuleActivity rules = TestSupport.follow(ScoreRuleActivity.class);
        RelativeLayout container = rules.findViewById(R.id.webview_container);
        // The page is the first child of the container, which shows that the WebView is added in
        // code rather than inflated.
        WebView page = (WebView) container.getChildAt(0);
        // The page loaded is the score-rule address from NetInterface.
        assertEquals(NetInterface.about_score, shadowOf(page).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    private static Fragment shownTab(MainActivity main) {
        // The settle lets the pending fragment transaction run before the container is asked which
        // fragment it shows.
        TestSupport.settle(50);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the me fragment's root view, so its entries can be found and clicked.
     */
    private static View openMeTab(MainActivity main) {
        main.findViewById(R.id.persional_center).performClick();
        return shownTab(main).getView();
    }

    /**
     * Glide and its disk cache are one per process, set up for the first app's cache folder; here
     * the JVM outlives each test's app, so they are dropped and set up again for this test's app.
     */
    private static void newProcessGlide() throws ReflectiveOperationException {
        // Calls Glide's private static tearDown to drop the process-wide instance.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Clears DiskLruCacheWrapper's static wrapper field, so the next Glide setup builds a
        // fresh disk cache instead of reusing the one bound to an earlier test's folder.
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
    }

    /** A back key press and release, as the device delivers them. */
    private static void pressBack(Activity screen) {
        // Down and then up, as the device delivers a key press, so a handler that reacts to either
        // one sees it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The text of the sign-in dialog, once the server answered. */
    private static String waitForSignDialog() {
        // Resetting first means the dialog found is the one from this tap, not the one from the
        // earlier sign-in.
        ShadowDialog.reset();
        // The dialog must also have its txt view, so the wait ends only on the sign-in dialog and
        // not on some other dialog.
        TestSupport.waitUntil("sign-in dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString();
    }

    /** Checks the question of the latest confirm dialog and taps 确定. */
    private static void confirm(String question) {
        // Checks the message before tapping, so a wrong dialog fails the test rather than being
        // confirmed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(50);
    }

    /** A small JPEG picture. */
    private static byte[] picture() throws IOException {
        // 40 by 30 pixels with one colored pixel per column; x % 30 keeps each y within the 30
        // rows.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            image.setRGB(x, x % 30, 0xff8040);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes the image as JPEG, so the uploads receive real JPEG data.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
