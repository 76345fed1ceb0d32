/*
 * Robolectric tests that drive the app's release-diary, beautiful-time, favourites, comments and
 * follows screens against the shared replacement server, one user journey per test. Each test
 * first seeds accounts, diaries, comments, favourites or follows with direct form POSTs through
 * TestSupport.post, then logs in through the login screen and walks the screens by clicks. Because
 * answers arrive on other threads, every check on a list or toast waits with
 * TestSupport.waitUntil, which keeps running the main looper. Screens the app starts are not run
 * by Robolectric on their own, so TestSupport.follow or openMe picks each started intent and
 * builds its activity.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.landario.huanqiuhuilv.activity.AuthorSpaceActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.MeiLiShiGuangActivity;
import com.landario.huanqiuhuilv.activity.PrivateTravelDetailActivity;
import com.landario.huanqiuhuilv.activity.ReleaseJourneyActivity;
import com.landario.huanqiuhuilv.activity.TravelAirplanePackageDetailActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.activity.TravelHotelPackageDetailActivity;
import com.landario.huanqiuhuilv.activity.WoDeGuanZhuActivity;
import com.landario.huanqiuhuilv.activity.WoDePingLunActivity;
import com.landario.huanqiuhuilv.activity.WoDeShouCangActivity;
import com.landario.huanqiuhuilv.util.MD5Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.TestFaults;
import stubserver.TestSms;

/** J13-J17: release a diary, my beautiful time, my favourites, my comments, my follows. */
@RunWith(RobolectricTestRunner.class)
public class MyDiaryJobsTest {

    /**
     * Before each test ends, every AsyncTask the screens sent must have come back and its answer
     * must have run, so late answers never land in the next test's setup.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    @Before
    public void setUp() {
        // Called before every test so the server exists and the host system property is set before
        // any screen sends a request.
        TestSupport.server();
    }

    /** J13: a merchant writes text, takes a photo, picks one from the gallery, posts it public; it is in my public diaries. */
    @Test
    public void releaseDiaryWithTextAndPicturesShowsInMyPublicDiaries() throws Exception {
        // Storage stays reported as mounted for the whole test, so the photo steps below run under
        // that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A merchant, not a member, so the release screen offers the public or private choice used
        // at the end.
        MainActivity main = TestSupport.logIn(newSeller(), "abc123");
        main.findViewById(R.id.release_btn).performClick();
        ReleaseJourneyActivity release = TestSupport.follow(ReleaseJourneyActivity.class);
        ShadowActivity shadow = shadowOf(release);
        ((EditText) release.findViewById(R.id.release_theme_et)).setText("海边的三天");

        // Adds an empty text item, and layOut gives the list real rows so that getChildAt(0) is
        // not null.
        release.findViewById(R.id.add_txt_rl).performClick();
        ListView items = release.findViewById(R.id.journey_content_lv);
        layOut(items);
        ((EditText) items.getChildAt(0).findViewById(R.id.release_journey_part_et)).setText("第一天看海，第二天潜水。");

        // Registered before the camera tap so that the screen's MediaStore calls under this
        // authority reach the test provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        release.findViewById(R.id.add_take_photo_rl).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo file must exist at the provider's recorded path before RESULT_OK is delivered
        // with null data, because nothing else carries the picture back.
        writePicture(new File(MediaStoreProvider.scanned));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        release.findViewById(R.id.add_image_rl).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The gallery button starts a chooser, and the real pick intent sits inside it under
        // EXTRA_INTENT.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        File picture = File.createTempFile("gallery", ".jpg");
        writePicture(picture);
        // Lets the content resolver open the document Uri, which has no provider here, and read
        // the temporary JPEG's bytes.
        shadowOf(release.getContentResolver()).registerInputStream(picked, new FileInputStream(picture));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Three items: the text item, the camera photo and the gallery picture.
        assertEquals(3, items.getAdapter().getCount());

        TestSupport.clickText(release.findViewById(R.id.title_bar), "完成");
        // The visibility dialog shown after the done tap; choosing the public button makes the
        // diary appear under the public tab.
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "公开日记");
        TestSupport.waitUntil("diary posted", release::isFinishing);
        assertEquals("旅游日记发表成功", ShadowToast.getTextOfLatestToast());

        // Tab child index 2 holds the fragment tagged "tab3"; in these tests each tab's tag is its
        // index plus one.
        MeiLiShiGuangActivity time = openMe(main, R.id.mei_li_shi_guang, MeiLiShiGuangActivity.class);
        ((ViewGroup) time.findViewById(R.id.tab_container)).getChildAt(2).performClick();
        ListView mine = list(time, "tab3");
        TestSupport.waitUntil("my public diary", () -> mine.getCount() == 1);
        layOut(mine);
        assertEquals("海边的三天", TestSupport.texts(mine).get(0));
    }

    /** J13 rules: title first, then an item; a cancelled camera adds nothing; the server's refusal shows; members always post private. */
    @Test
    public void releaseChecksAndMembersPostPrivateDiaries() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        main.findViewById(R.id.release_btn).performClick();
        ReleaseJourneyActivity release = TestSupport.follow(ReleaseJourneyActivity.class);
        View titleBar = release.findViewById(R.id.title_bar);

        TestSupport.clickText(titleBar, "完成");
        // The checks run in order: with no title, the title toast shows; once a title is set, the
        // missing-content toast shows.
        assertEquals("请填写主题", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.release_theme_et)).setText("随手记");
        TestSupport.clickText(titleBar, "完成");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        release.findViewById(R.id.add_take_photo_rl).performClick();
        // A cancelled camera result with no data must leave the item list empty.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ListView items = release.findViewById(R.id.journey_content_lv);
        assertEquals(0, items.getAdapter().getCount());

        release.findViewById(R.id.add_txt_rl).performClick();
        TestSupport.clickText(titleBar, "完成");
        // An empty text item is reported in a tip dialog, not a toast, and the screen stays open.
        assertEquals("请填写内容", TestSupport.tipDialog());
        assertFalse(release.isFinishing());

        layOut(items);
        ((EditText) items.getChildAt(0).findViewById(R.id.release_journey_part_et)).setText("只给自己看");
        TestSupport.clickText(titleBar, "完成");
        // A member gets no visibility dialog here; the done tap posts straight away.
        TestSupport.waitUntil("diary posted", release::isFinishing);

        MeiLiShiGuangActivity time = openMe(main, R.id.mei_li_shi_guang, MeiLiShiGuangActivity.class);
        ViewGroup tabs = time.findViewById(R.id.tab_container);
        // A member's beautiful-time screen has only two tabs, so the private list is child 1 with
        // tag "tab2".
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        ListView mine = list(time, "tab2");
        TestSupport.waitUntil("my private diary", () -> mine.getCount() == 1);
        layOut(mine);
        assertEquals("随手记", TestSupport.texts(mine).get(0));
    }

    /** J13: items added while the pictures are prepared for posting do not stop the post. */
    @Test
    public void releaseGoesOnWhileItemsAreAdded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        main.findViewById(R.id.release_btn).performClick();
        ReleaseJourneyActivity release = TestSupport.follow(ReleaseJourneyActivity.class);
        ((EditText) release.findViewById(R.id.release_theme_et)).setText("一路向西");
        // File Uris need no registered stream; the screen reads the temporary file directly. Three
        // picture items are added this way.
        File picture = File.createTempFile("gallery", ".jpg");
        writePicture(picture);
        for (int i = 0; i < 3; i++) {
            release.findViewById(R.id.add_image_rl).performClick();
            shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }

        TestSupport.clickText(release.findViewById(R.id.title_bar), "完成");
        // while the pictures are prepared for posting, the user goes on adding text items
        for (int i = 0; i < 100; i++) {
            release.findViewById(R.id.add_txt_rl).performClick();
            Thread.sleep(10);
        }
        TestSupport.waitUntil("diary posted", release::isFinishing);
        assertEquals("旅游日记发表成功", ShadowToast.getTextOfLatestToast());
    }

    /** J14: places visited on the map, private diaries with a detail and comments, public diaries. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void myBeautifulTimeShowsPlacesPrivateDiaryWithCommentsAndPublicDiaries() {
        String seller = newSeller();
        String sid = session(seller).get("session_id").getAsString();
        // Type "1" diaries are public and type "2" private, giving two of each.
        String kyoto = addDiary(sid, "京都赏枫", "清水寺的红叶。", "1");
        String singapore = addDiary(sid, "新加坡夜游", "滨海湾的灯光秀。", "1");
        String bali = addDiary(sid, "巴厘岛私房话", "只写给自己。", "2");
        addDiary(sid, "周末随笔", "下雨天在家。", "2");
        // The owner's own comment on the private diary, which the detail page must list.
        TestSupport.post("api/diary/comment", form("session_id", sid, "ID", bali, "contents", "明年还要去"));
        MainActivity main = TestSupport.logIn(seller, "abc123");
        MeiLiShiGuangActivity time = openMe(main, R.id.mei_li_shi_guang, MeiLiShiGuangActivity.class);

        MapView map = (MapView) ((ViewGroup) time.findViewById(R.id.map_view_container)).getChildAt(0);
        // Four diaries yield three places; the expected order is bali, singapore, kyoto, the
        // reverse of the order they were added.
        TestSupport.waitUntil("places on the map", () -> places(map).size() == 3);
        List<String> visited = new ArrayList<>();
        for (Marker place : places(map)) {
            visited.add(((Bundle) place.getObject()).getString("id"));
        }
        assertEquals(Arrays.asList(bali, singapore, kyoto), visited);
        assertEquals(-8.409518, places(map).get(0).getPosition().latitude, 1e-6);
        // Taps the first place's icon to open its info window, then taps the view holding R.id.pic
        // inside that window; the map opens TravelDetailActivity even for the private diary.
        viewsDescribed(map, "11").get(0).performClick();
        ((View) map.findViewById(R.id.pic).getParent()).performClick();
        Intent place = TestSupport.nextStarted();
        assertEquals(TravelDetailActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(bali, place.getStringExtra("id"));

        ViewGroup tabs = time.findViewById(R.id.tab_container);
        tabs.getChildAt(2).performClick();
        ListView open = list(time, "tab3");
        TestSupport.waitUntil("public diaries", () -> open.getCount() == 2);
        layOut(open);
        assertTrue(TestSupport.texts(open).containsAll(Arrays.asList("京都赏枫", "新加坡夜游")));
        // Position 1 is expected to be kyoto, the older of the two public diaries.
        open.performItemClick(null, 1, 0);
        Intent detail = TestSupport.nextStarted();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(kyoto, detail.getStringExtra("id"));

        tabs.getChildAt(1).performClick();
        ListView secret = list(time, "tab2");
        TestSupport.waitUntil("private diaries", () -> secret.getCount() == 2);
        layOut(secret);
        assertTrue(TestSupport.texts(secret).containsAll(Arrays.asList("巴厘岛私房话", "周末随笔")));
        secret.performItemClick(null, 1, 0);
        // A private diary row opens PrivateTravelDetailActivity, unlike a public row.
        PrivateTravelDetailActivity privateDetail = TestSupport.follow(PrivateTravelDetailActivity.class);
        TextView title = privateDetail.findViewById(R.id.diary_title_tv);
        ListView comments = privateDetail.findViewById(R.id.commit_lv);
        // A count of 2 for one comment: the list also holds the row with add_commit_tv, which is
        // clicked below, and a new comment raises the count to 3.
        TestSupport.waitUntil("diary and its comment", () -> title.length() > 0 && comments.getCount() == 2);
        assertEquals("巴厘岛私房话", title.getText().toString());
        // Both views must have laid out with a height on the configured screen, so neither is
        // pushed off below the bar.
        assertTrue("the page has room below the bar", title.getHeight() > 0 && comments.getHeight() > 0);

        layOut(comments);
        comments.findViewById(R.id.add_commit_tv).performClick();
        // The comment input is the latest dialog; the accept button sends the text.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_ET)).setText("想念那里的日落");
        input.findViewById(R.id.accept_btn).performClick();
        TestSupport.waitUntil("comment added", () -> comments.getCount() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        layOut(comments);
        List<String> shown = TestSupport.texts(comments);
        assertTrue(shown.containsAll(Arrays.asList("想念那里的日落", "明年还要去")));
    }

    /**
     * J14 checks: the places come back on the map when its view is made again (as on a return from
     * the back stack), my location's window opens nothing, and an error page instead of the public
     * diaries fails like a failed request.
     */
    @Test
    public void myBeautifulTimeRules() {
        String seller = newSeller();
        String kyoto = addDiary(session(seller).get("session_id").getAsString(), "京都赏枫", "清水寺的红叶。", "1");
        MainActivity main = TestSupport.logIn(seller, "abc123");
        MeiLiShiGuangActivity time = openMe(main, R.id.mei_li_shi_guang, MeiLiShiGuangActivity.class);
        TestSupport.waitUntil("the place on the map", () -> places(map(time)).size() == 1);

        Fragment placesTab = time.getSupportFragmentManager().findFragmentByTag("tab1");
        // Detaching and reattaching the places fragment with commitNow destroys and rebuilds its
        // view at once, so map(time) below returns a new MapView.
        time.getSupportFragmentManager().beginTransaction().detach(placesTab).commitNow();
        time.getSupportFragmentManager().beginTransaction().attach(placesTab).commitNow();
        MapView map = map(time);
        TestSupport.waitUntil("the place on the new map", () -> places(map).size() == 1);
        assertEquals(kyoto, ((Bundle) places(map).get(0).getObject()).getString("id"));
        // my location's marker, titled with its city, and then its window
        viewsDescribed(map, "北京市").get(0).performClick();
        // Taps the window of the marker titled with the city; nextStarted must then stay null, as
        // nothing may be started.
        TestSupport.clickText(map, "北京市");
        assertNull(TestSupport.nextStarted());

        // Clears earlier toasts so the wait below matches only the failure toast.
        ShadowToast.reset();
        // The next answer for the user diary path is replaced with an error page by the shared
        // server.
        TestFaults.pageNext(TestSupport.server(), "api/user/diary");
        ((ViewGroup) time.findViewById(R.id.tab_container)).getChildAt(2).performClick();
        TestSupport.waitUntil("failed public list", () -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request, the public list stays empty.
        assertEquals(0, list(time, "tab3").getCount());
    }

    /** J15: favourite diaries and travel products, each opening its detail. */
    @Test
    public void myFavouritesListDiariesAndProducts() {
        String phone = TestSupport.newUser();
        String sid = session(phone).get("session_id").getAsString();
        // IDs "1" and "2" are diaries and products the server already holds; each favourite call
        // marks one.
        TestSupport.post("api/diary/favourite", form("session_id", sid, "ID", "1", "is_favourite", "1"));
        TestSupport.post("api/diary/favourite", form("session_id", sid, "ID", "2", "is_favourite", "1"));
        TestSupport.post("api/product/favourite", form("session_id", sid, "ID", "1", "is_favourite", "1"));
        TestSupport.post("api/product/favourite", form("session_id", sid, "ID", "2", "is_favourite", "1"));
        MainActivity main = TestSupport.logIn(phone, "abc123");
        WoDeShouCangActivity favourites = openMe(main, R.id.wo_de_shou_cang_tv, WoDeShouCangActivity.class);

        ListView diaries = list(favourites, "tab1");
        TestSupport.waitUntil("favourite diaries", () -> diaries.getCount() == 2);
        layOut(diaries);
        assertTrue(TestSupport.texts(diaries).containsAll(Arrays.asList("巴厘岛的日落", "恋上新加坡")));
        diaries.performItemClick(null, 0, 0);
        // Row 0 is expected to carry diary id "2".
        assertEquals("2", TestSupport.nextStarted().getStringExtra("id"));

        ((ViewGroup) favourites.findViewById(R.id.tab_container)).getChildAt(1).performClick();
        ListView products = list(favourites, "tab2");
        TestSupport.waitUntil("favourite products", () -> products.getCount() == 2);
        layOut(products);
        // Each product row shows its name and its price, four texts in all.
        assertTrue(TestSupport.texts(products).containsAll(Arrays.asList("新加坡滨海湾金沙酒店", "￥2680", "新加坡往返机票", "￥1299")));
        products.performItemClick(null, 0, 0);
        Intent hotel = TestSupport.nextStarted();
        assertEquals(TravelHotelPackageDetailActivity.class.getName(), hotel.getComponent().getClassName());
        // Row 0 is the hotel product with id "2" and opens the hotel package screen; row 1 is the
        // flight with id "1" and opens the airplane package screen.
        assertEquals("2", hotel.getStringExtra("product_id"));
        products.performItemClick(null, 1, 0);
        Intent flight = TestSupport.nextStarted();
        assertEquals(TravelAirplanePackageDetailActivity.class.getName(), flight.getComponent().getClassName());
        assertEquals("1", flight.getStringExtra("product_id"));
    }

    /** J16: the diaries I commented on with my comments marked, and the comments others left on mine. */
    @Test
    public void myCommentsAndCommentsOnMyDiaries() {
        String me = newSeller();
        String other = newSeller();
        String mySid = session(me).get("session_id").getAsString();
        String otherSid = session(other).get("session_id").getAsString();
        // The phone is 11 digits, so substring(7) keeps the last four; the test expects shown
        // names to be "用户" plus those digits, for example 13756789012 gives "用户9012".
        String myName = "用户" + me.substring(7);
        String otherName = "用户" + other.substring(7);
        // Two rounds: each user writes a public diary, and each comments on the other's diary,
        // leaving two comments in each direction.
        for (int i = 1; i <= 2; i++) {
            String mine = addDiary(mySid, "我的游记" + i, "正文" + i, "1");
            String theirs = addDiary(otherSid, "他的游记" + i, "正文" + i, "1");
            TestSupport.post("api/diary/comment", form("session_id", mySid, "ID", theirs, "contents", "写得真好" + i));
            TestSupport.post("api/diary/comment", form("session_id", otherSid, "ID", mine, "contents", "去过同一个地方" + i));
        }
        MainActivity main = TestSupport.logIn(me, "abc123");
        WoDePingLunActivity comments = openMe(main, R.id.wo_de_ping_lun_tv, WoDePingLunActivity.class);

        ListView mine = list(comments, "tab1");
        TestSupport.waitUntil("my comments", () -> mine.getCount() == 2);
        layOut(mine);
        List<String> shown = TestSupport.texts(mine);
        // Two rows give six texts, three per row: the diary author's name, the commenter's name
        // with a colon, and the comment text.
        assertEquals(6, shown.size());
        assertTrue(shown.containsAll(Arrays.asList(otherName, myName + ":", "写得真好1", "写得真好2")));
        // The first comment inside row 0's comment container is mine, and its nick is checked for
        // the highlight colour.
        TextView myNick = (TextView) ((ViewGroup) mine.getChildAt(0).findViewById(R.id.commit_container)).getChildAt(0).findViewById(R.id.nick_name);
        assertEquals(main.getResources().getColor(R.color.light_sea_green), myNick.getCurrentTextColor());
        mine.performItemClick(null, 0, 0);
        assertEquals(TravelDetailActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        ((ViewGroup) comments.findViewById(R.id.tab_container)).getChildAt(1).performClick();
        ListView onMine = list(comments, "tab2");
        TestSupport.waitUntil("comments on my diaries", () -> onMine.getCount() == 2);
        layOut(onMine);
        shown = TestSupport.texts(onMine);
        assertEquals(6, shown.size());
        assertTrue(shown.containsAll(Arrays.asList(myName, otherName + ":", "去过同一个地方1", "去过同一个地方2")));
    }

    /** J17: the users I follow; a long press unfollows after confirming; a tap opens the author's space. */
    @Test
    public void myFollowsListUnfollowAndOpenAuthor() {
        String phone = TestSupport.newUser();
        String sid = session(phone).get("session_id").getAsString();
        // User IDs "2" and "3" already exist on the server; both are followed.
        TestSupport.post("api/diary/follow", form("session_id", sid, "follow_user_id", "2", "is_follow", "1"));
        TestSupport.post("api/diary/follow", form("session_id", sid, "follow_user_id", "3", "is_follow", "1"));
        MainActivity main = TestSupport.logIn(phone, "abc123");
        WoDeGuanZhuActivity follows = openMe(main, R.id.wo_de_guang_zhu_tv, WoDeGuanZhuActivity.class);

        ListView list = follows.findViewById(R.id.guan_zhu_lv);
        TestSupport.waitUntil("followed users", () -> list.getCount() == 2);
        layOut(list);
        // Two rows, each showing a name and a label.
        assertEquals(Arrays.asList("环球旅行社", "认证商家", "环球小蜜蜂", "旅行达人"), TestSupport.texts(list));

        // The long-click listener is called directly for row 0; the negative button must leave the
        // follow in place, and the second long press then confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消关注?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("unfollowed", () -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 1);
        layOut(list);
        assertEquals(Arrays.asList("环球小蜜蜂", "旅行达人"), TestSupport.texts(list));

        // The remaining row is the user with ID "2", so the row removed above was user "3".
        list.performItemClick(list.getChildAt(0), 0, 0);
        AuthorSpaceActivity author = TestSupport.follow(AuthorSpaceActivity.class);
        assertEquals("2", author.getIntent().getStringExtra("ID"));
        assertEquals("1", author.getIntent().getStringExtra("isFollow"));
    }

    /** J14-J17 with nothing yet: each list says so. */
    @Test
    public void emptyListsSayNothingMore() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        MeiLiShiGuangActivity time = openMe(main, R.id.mei_li_shi_guang, MeiLiShiGuangActivity.class);
        // The map is fetched before the tab switch; with no diaries it must carry no places.
        MapView map = (MapView) ((ViewGroup) time.findViewById(R.id.map_view_container)).getChildAt(0);
        ((ViewGroup) time.findViewById(R.id.tab_container)).getChildAt(1).performClick();
        TestSupport.waitUntil("empty private list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(places(map).isEmpty());

        openMe(main, R.id.wo_de_guang_zhu_tv, WoDeGuanZhuActivity.class);
        TestSupport.waitUntil("no follows", () -> "还没有关注".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the follows screen's toast so the next wait is answered only by the comments
        // screen.
        ShadowToast.reset();
        openMe(main, R.id.wo_de_ping_lun_tv, WoDePingLunActivity.class);
        TestSupport.waitUntil("no comments", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a fresh merchant (level 3, may post public diaries), as the merchant sign-up does. */
    private static String newSeller() {
        // Makes an 11-digit phone from the clock; for example nanoTime/1000 = 123456789012 gives
        // 56789012 and the phone 13756789012.
        String phone = String.format("137%08d", (System.nanoTime() / 1000) % 100000000);
        TestSupport.post("api/app/send_sms_message", form("telephone", phone, "type", "register"));
        // Reads the SMS code the server issued for this phone, as the sign-up screen would receive
        // it.
        String code = TestSms.code(TestSupport.server(), "register", phone);
        // Uses the same salted MD5 password as TestSupport.newUser, so logIn with "abc123" works,
        // but registers with type "seller".
        TestSupport.post("api/user/register", form("telephone", phone, "type", "seller", "verification_code", code,
                "PWD", MD5Util.MD5Encode("huanqiuhunlv" + "abc123", "UTF-8")));
        return phone;
    }

    /** Another sign-in of the user, for setting up their data. */
    private static JsonObject session(String phone) {
        // Its data object holds the session_id the seeding calls need; a non-zero err_code fails
        // the test inside post.
        return TestSupport.post("api/user/login", form("telephone", phone, "PWD", MD5Util.MD5Encode("huanqiuhunlv" + "abc123", "UTF-8")))
                .getAsJsonObject("data");
    }

    /** A diary posted as the release screen posts it; type "1" public, "2" private. Returns its ID. */
    private static String addDiary(String sid, String title, String text, String type) {
        // The text is spliced into the JSON unquoted, and the callers here pass no quotes or
        // backslashes.
        String json = "{\"arr_diary\":[{\"type\":\"text\",\"contents\":\"" + text + "\"}]}";
        // The new diary's ID comes back under data.ID.
        return TestSupport.post("api/diary/info", form("session_id", sid, "title", title, "arr_diary", json, "diary_type", type))
                .getAsJsonObject("data").get("ID").getAsString();
    }

    private static String form(String... kv) {
        try {
            StringBuilder sb = new StringBuilder();
            // The arguments come as key, value pairs, so an even count is needed. Only values are
            // URL-encoded; for example form("a", "1", "b", "x y") gives "a=1&b=x+y".
            for (int i = 0; i < kv.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch only turns the checked exception into a
            // test failure.
            throw new AssertionError(e);
        }
    }

    /** A small real JPEG, as a camera or the gallery leaves it. */
    private static void writePicture(File file) throws IOException {
        // Creates missing parent directories, as the provider's path may not exist yet.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Each channel stays within a byte: red at most 63*4 = 252, green at most 47*5 =
                // 235, blue 128. For example, x = 10 and y = 2 give red 40 and green 10.
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "jpg", out);
        }
    }

    /** Opens the me tab and the entry, and starts the screen it opens. */
    private static <T extends Activity> T openMe(MainActivity main, int entry, Class<T> screen) {
        main.findViewById(R.id.persional_center).performClick();
        // Lets the me tab's pending main-looper work run before the entry inside it is tapped.
        TestSupport.settle(100);
        main.findViewById(entry).performClick();
        // Each call builds a new screen from the entry's started intent, so calling it twice gives
        // two activities.
        return TestSupport.follow(screen);
    }

    /** The places map of my beautiful time. */
    private static MapView map(MeiLiShiGuangActivity time) {
        // The MapView is expected as the container's first child; a rebuilt fragment view yields a
        // new one.
        return (MapView) ((ViewGroup) time.findViewById(R.id.map_view_container)).getChildAt(0);
    }

    /** The list of the tab's fragment. */
    private static ListView list(FragmentActivity activity, String tab) {
        // Lets the tab switch's fragment transaction run first; findFragmentByTag returns null,
        // and this line throws, if the tab was never added.
        TestSupport.settle(50);
        return activity.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.load_more_lv);
    }

    /** Lays the list out on a tall screen so that its rows exist as views. */
    private static void layOut(View view) {
        // Exact specs of 480 by 4000 pixels; rows that fall below 4000 pixels still get no views.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /**
     * The visited places on the map: the markers that carry a diary. The app keeps no list of them,
     * so each place's icon (titled "11") is tapped and the map hands its marker to a marker-click
     * listener that, like the app's own, lets the info window open.
     */
    private static List<Marker> places(MapView map) {
        List<Marker> places = new ArrayList<>();
        // Each call installs a new listener and a new list, so repeated calls inside waitUntil
        // never count a marker twice; markers without an attached object, such as my location, are
        // skipped.
        map.getMap().setOnMarkerClickListener(m -> {
            if (m.getObject() != null) {
                places.add(m);
            }
            return false;
        });
        // The list is filled as each icon is clicked, so it is complete when returned.
        for (View icon : viewsDescribed(map, "11")) {
            icon.performClick();
        }
        return places;
    }

    /** The views under the root whose content description is the text (the map's marker icons). */
    private static List<View> viewsDescribed(ViewGroup root, String text) {
        List<View> views = new ArrayList<>();
        // Only the root's direct children are checked, not deeper views.
        for (int i = 0; i < root.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null", so views without one do not
            // match.
            if (text.contentEquals(String.valueOf(root.getChildAt(i).getContentDescription()))) {
                views.add(root.getChildAt(i));
            }
        }
        return views;
    }


}
