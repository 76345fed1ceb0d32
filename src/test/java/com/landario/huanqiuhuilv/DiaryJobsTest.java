/*
 * Drives the diary screens under Robolectric against the same test server: the home banner and
 * chosen diaries with load-more and the daily sign-in, title search, the high-up destinations and
 * four category tabs, a diary's detail with its flights and actions, and the author's space. Tests
 * log in through TestSupport, click views, pick up started screens with TestSupport.follow, and
 * read results from list adapters, toasts and dialogs. The helpers at the end wrap those reads:
 * titles and productTitles pick one model type out of an adapter, scrollToEnd imitates a finished
 * fling, and shownDialogWith, alertMessage, confirm and report find and drive the dialogs. One
 * test enlarges the server's catalogue and injects faults, then restores the catalogue in a
 * finally block.
 */
package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.AutoScrollViewPager;
import com.common.ui.LoadMoreListView;
import com.easemob.easeui.domain.EaseUser;
import com.landario.huanqiuhuilv.activity.AuthorSpaceActivity;
import com.landario.huanqiuhuilv.activity.ChatActivity;
import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.SearchTravelActivity;
import com.landario.huanqiuhuilv.activity.TargetPlaceDiaryActivity;
import com.landario.huanqiuhuilv.activity.TravelAirplanePackageDetailActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.fragment.HighUpFragment;
import com.landario.huanqiuhuilv.net.model.Destination;
import com.landario.huanqiuhuilv.net.model.DiaryList;
import com.landario.huanqiuhuilv.net.model.ProductList;
import com.landario.huanqiuhuilv.ui.ReportDialog;
import com.landario.huanqiuhuilv.ui.TabContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TestCatalogue;
import stubserver.TestFaults;

@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    @Before
    public void setUp() {
        // Called for its effect before any screen is built.
        TestSupport.server();
    }

    /** J8: the banner, the chosen diaries, load-more at the end, the daily sign-in, the search entry. */
    @Test
    public void homeShowsBannerChosenDiariesAndSignsInOncePerDay() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        AutoScrollViewPager banner = main.findViewById(R.id.home_scroll_vp);
        LoadMoreListView list = main.findViewById(R.id.home_lv);
        // Clicks below use position 1 plus a title's index, so the list has one row ahead of the
        // diaries; a count above 1 means diaries have arrived.
        TestSupport.waitUntil("banner and diaries", () -> banner.getAdapter() != null && list.getCount() > 1);
        assertEquals(3, banner.getAdapter().getCount());
        List<String> titles = titles(list);
        assertTrue(titles.containsAll(Arrays.asList("恋上新加坡", "巴厘岛的日落", "新加坡自由行攻略")));
        // A diary that is not chosen stays out of the home list.
        assertFalse("not chosen", titles.contains("京都红叶季"));

        // The chosen diaries fit in one page, so the first load-more ends with the no-more toast.
        scrollToEnd(list);
        waitForToast("没有更多数据了");

        // The first sign-in of the day succeeds and a second one is refused; signInMessage
        // dismisses each dialog so the second read finds the new one.
        main.findViewById(R.id.qian_dao).performClick();
        assertEquals("恭喜您今天签到成功,您获得5红包奖励", signInMessage());
        main.findViewById(R.id.qian_dao).performClick();
        assertEquals("您今天已经签到过了，明天再来吧", signInMessage());

        // The first child is not pinned to one banner page, so any of the three banner diary ids
        // is accepted.
        banner.getChildAt(0).performClick();
        String bannerDiary = TestSupport.follow(TravelDetailActivity.class).getIntent().getStringExtra("id");
        assertTrue(bannerDiary, Arrays.asList("1", "3", "2").contains(bannerDiary));
        // One is added to the title's index for the row ahead of the diaries.
        list.performItemClick(null, 1 + titles.indexOf("巴厘岛的日落"), 0);
        assertEquals("2", TestSupport.follow(TravelDetailActivity.class).getIntent().getStringExtra("id"));
        main.findViewById(R.id.go_search_rl).performClick();
        TestSupport.follow(SearchTravelActivity.class);
    }

    /** J9: a title search from the home screen lists the matching diaries and opens one. */
    @Test
    public void searchListsDiariesWhoseTitleMatches() {
        // Search is reached from the home screen of a logged-in user.
        SearchTravelActivity search = openSearch(TestSupport.logIn(TestSupport.newUser(), "abc123"));
        LoadMoreListView list = search(search, "新加坡");
        // Exactly the diaries whose titles contain the query, in this order.
        assertEquals(Arrays.asList("恋上新加坡", "新加坡自由行攻略"), titles(list));

        list.performItemClick(null, 1, 0);
        assertEquals("6", TestSupport.follow(TravelDetailActivity.class).getIntent().getStringExtra("id"));
    }

    /** J9 checks: an empty query is refused; a search without results keeps the earlier results. */
    @Test
    public void searchRefusesEmptyQueryAndKeepsResultsWhenNothingMatches() {
        SearchTravelActivity search = openSearch(TestSupport.logIn(TestSupport.newUser(), "abc123"));
        // An empty query is refused with a toast and no request.
        clickSearch(search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        LoadMoreListView list = search(search, "巴厘岛");
        List<String> found = titles(list);
        ((EditText) search.findViewById(R.id.edit_text)).setText("南极");
        clickSearch(search);
        waitForToast("没有找到相关游记");
        assertEquals(found, titles(list));
    }

    /** J10: the destinations, a destination's diaries, and the four diary categories. */
    @Test
    public void highUpListsDestinationsTheirDiariesAndFourCategories() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        // Switching to the high-up tab replaces the container's fragment; settle lets that happen
        // first.
        main.findViewById(R.id.high_up).performClick();
        TestSupport.settle(100);
        HighUpFragment highUp = (HighUpFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The destinations live in the child fragment tagged tab1.
        LoadMoreListView destinations = tabList(highUp, "tab1");
        // The default catalogue has five destinations.
        TestSupport.waitUntil("destinations", () -> destinations.getCount() == 5);
        assertEquals("新加坡：That's Singapore", ((Destination.DataEntity) destinations.getItemAtPosition(0)).getTitle());
        // The destination list has no row ahead of its entries: position 0 is the first
        // destination.
        destinations.performItemClick(null, 0, 0);
        TargetPlaceDiaryActivity place = TestSupport.follow(TargetPlaceDiaryActivity.class);
        LoadMoreListView placeDiaries = place.findViewById(R.id.travel_lv);
        TestSupport.waitUntil("diaries of Singapore", () -> placeDiaries.getCount() > 0);
        assertEquals(Arrays.asList("恋上新加坡", "新加坡自由行攻略"), titles(placeDiaries));

        // Each row pairs a category tab's fragment tag with two diaries it must contain; container
        // children 1 to 4 map to tab2, tab5, tab4, tab3 in that order.
        TabContainer tabs = highUp.getView().findViewById(R.id.tab_container);
        String[][] expected = {
                {"tab2", "恋上新加坡", "普吉岛海边求婚记"},        // 爱之旅
                {"tab5", "巴厘岛的日落", "马尔代夫蜜月七日"},       // 周末小蜜月
                {"tab4", "带娃游普吉", "巴厘岛亲子五日"},          // 亲子旅
                {"tab3", "京都红叶季", "巴厘岛旅拍手记"}};         // 摄影师
        // Child 0 is the destinations tab, already checked above.
        for (int position = 1; position <= 4; position++) {
            tabs.getChildAt(position).performClick();
            TestSupport.settle(50);
            String[] tab = expected[position - 1];
            LoadMoreListView diaries = tabList(highUp, tab[0]);
            TestSupport.waitUntil("diaries of " + tab[0], () -> diaries.getCount() > 0);
            // containsAll, so a category may hold more diaries than the two named.
            assertTrue(tab[0] + " " + titles(diaries), titles(diaries).containsAll(Arrays.asList(tab[1], tab[2])));
        }
    }

    /**
     * J10 load-more on each high-up tab: a page that fails to load (the network fails, or the server
     * answers an error) is asked for again on the next scroll, not skipped.
     */
    @Test
    public void highUpListsAskAgainForAPageThatFailedToLoad() {
        // Repeating the catalogue 11 times gives 5 × 11 = 55 destinations and 2 × 11 = 22 diaries
        // per category; the returned Runnable restores it in finally, so later tests see the
        // default data even if this one fails.
        Runnable restore = TestCatalogue.repeat(TestSupport.server(), 11);
        try {
            MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
            main.findViewById(R.id.high_up).performClick();
            TestSupport.settle(100);
            HighUpFragment highUp = (HighUpFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            TabContainer tabs = highUp.getView().findViewById(R.id.tab_container);
            // Tags in the order of the container's children 0 to 4.
            String[] tags = {"tab1", "tab2", "tab5", "tab4", "tab3"};
            for (int position = 0; position < tags.length; position++) {
                tabs.getChildAt(position).performClick();
                TestSupport.settle(50);
                LoadMoreListView list = tabList(highUp, tags[position]);
                // The first page holds 20 rows.
                TestSupport.waitUntil("first page of " + tags[position], () -> list.getCount() == 20);
                ShadowToast.reset();
                // Destinations and categories are loaded from two different server paths, so each
                // fault targets the tab's own path.
                String path = position == 0 ? "api/diary/destination" : "api/diary/category";
                // Even positions (tab1, tab5, tab3) get a network failure shown as a toast; odd
                // ones (tab2, tab4) get a server error shown in an alert that confirm presses
                // through.
                if (position % 2 == 0) {
                    TestFaults.failNext(TestSupport.server(), path);
                    scrollToEnd(list);
                    waitForToast("失败");
                } else {
                    TestFaults.refuseNext(TestSupport.server(), path, "服务器忙");
                    scrollToEnd(list);
                    confirm("服务器忙");
                }
                // The second scroll must ask for the page that failed: the wait ends on new rows
                // or on the no-more toast, and the count below tells which.
                scrollToEnd(list);
                TestSupport.waitUntil("second page of " + tags[position],
                        () -> list.getCount() > 20 || "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
                // 55 destinations (three pages), 22 diaries in each category (two pages)
                assertEquals(tags[position] + " page 2", position == 0 ? 40 : 22, list.getCount());
            }
        } finally {
            // Runs whether the loop passed or failed.
            restore.run();
        }
    }

    /**
     * J11: a diary's detail with its author and flights; like, follow, report, comment, share,
     * open a flight, chat with the author and open the author's space.
     */
    @Test
    public void diaryDetailShowsDiaryAndItsFlightsAndActsOnIt() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        // A fresh user, so the diary is someone else's and every action is offered.
        TravelDetailActivity detail = openChosenDiary(main, "恋上新加坡");
        // Both the diary and its author are loaded before anything is checked.
        TestSupport.waitUntil("diary and author", () -> text(detail, R.id.diary_title_tv).equals("恋上新加坡")
                && text(detail, R.id.name_tv).startsWith("小鹿旅行记"));
        assertEquals("新加坡：That's Singapore", text(detail, R.id.airplane_dis_tv));
        LoadMoreListView flights = detail.findViewById(R.id.commit_lv);
        // More than two rows, yet only two products, so the list also holds rows of other types
        // that productTitles skips.
        TestSupport.waitUntil("flights", () -> flights.getCount() > 2);
        assertEquals(Arrays.asList("新加坡往返机票", "广州往返新加坡机票"), productTitles(flights));

        View like = detail.findViewById(R.id.like_btn);
        like.performClick();
        // The like shows as selected only after the server accepted it.
        TestSupport.waitUntil("liked", like::isSelected);

        // Follow asks a question, and confirming it gives the success toast.
        detail.findViewById(R.id.attention).performClick();
        confirm("是否添加关注?");
        waitForToast("关注成功");
        detail.findViewById(R.id.attention).performClick();
        // A second tap asks to unfollow; the question is only read, not answered.
        assertEquals("是否取消关注?", alertMessage());

        detail.findViewById(R.id.report).performClick();
        report("广告骚扰");
        // The report helper picks the reason and sends it.
        waitForToast("举报成功，我们会尽快处理");

        detail.findViewById(R.id.add_commit_tv).performClick();
        // The comment dialog is found by its input field.
        Dialog input = shownDialogWith(R.id.input_dialog_ET);
        ((EditText) input.findViewById(R.id.input_dialog_ET)).setText("下个月也去新加坡！");
        input.findViewById(R.id.accept_btn).performClick();
        waitForToast("评论成功");
        // The comment is read back from the server's comment list for diary ID 1 with this
        // session.
        assertTrue(TestSupport.post("api/diary/get_comment", "page=1&ID=1&session_id=" + detail.app.user.getSessionId())
                .toString().contains("下个月也去新加坡！"));

        detail.findViewById(R.id.share_btn).performClick();
        // The share dialog is the showing one with a wechat button.
        shownDialogWith(R.id.wechat).findViewById(R.id.wechat).performClick();
        waitForToast("WEIXIN 分享成功啦");

        // The flight at position 2 carries product id 9.
        flights.performItemClick(null, 2, 0);
        assertEquals("9", TestSupport.follow(TravelAirplanePackageDetailActivity.class).getIntent().getStringExtra("product_id"));
        detail.findViewById(R.id.ysxiaoxi).performClick();
        // The chat screen gets the author as an EaseUser extra.
        EaseUser author = (EaseUser) TestSupport.follow(ChatActivity.class).getIntent().getSerializableExtra("chat_user");
        assertEquals("小鹿旅行记", author.getNick());
        detail.findViewById(R.id.avatar).performClick();
        // The avatar opens the author's space with the author's ID.
        assertEquals("1", TestSupport.follow(AuthorSpaceActivity.class).getIntent().getStringExtra("ID"));
    }

    /**
     * J11 rules: one's own diary offers no like, follow or report; an empty comment is refused;
     * a diary is reported once; a like is taken back; the flights end with a notice.
     */
    @Test
    public void diaryDetailRules() {
        // This account owns the diary, so like, report and follow are GONE.
        TravelDetailActivity own = openChosenDiary(TestSupport.logIn("13800000001", "abc123"), "恋上新加坡");
        TestSupport.waitUntil("own diary", () -> text(own, R.id.name_tv).startsWith("小鹿旅行记"));
        assertEquals(View.GONE, own.findViewById(R.id.like_btn).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.report).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.attention).getVisibility());

        TravelDetailActivity detail = openChosenDiary(TestSupport.logIn(TestSupport.newUser(), "abc123"), "巴厘岛的日落");
        // On someone else's diary the like button becomes visible once the diary has loaded.
        TestSupport.waitUntil("diary", () -> detail.findViewById(R.id.like_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.add_commit_tv).performClick();
        Dialog input = shownDialogWith(R.id.input_dialog_ET);
        // An empty comment is refused with a toast, and the dialog stays open.
        input.findViewById(R.id.accept_btn).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        // Cancel closes it before the report dialog is opened.
        input.findViewById(R.id.cancle_btn).performClick();

        detail.findViewById(R.id.report).performClick();
        report("色情低俗");
        waitForToast("举报成功，我们会尽快处理");
        detail.findViewById(R.id.report).performClick();
        report("其他");
        // The server refuses a second report of the same diary, whatever the reason.
        TestSupport.waitUntil("second report refused", () -> "您已经举报过这篇日记了".equals(alertMessage()));

        View like = detail.findViewById(R.id.like_btn);
        like.performClick();
        TestSupport.waitUntil("liked", like::isSelected);
        like.performClick();
        // A second tap takes the like back.
        TestSupport.waitUntil("like taken back", () -> !like.isSelected());
        // Reopening diary 2 from scratch shows the like as not selected, so the server kept the
        // undo.
        TravelDetailActivity again = reopen(detail, "2");
        TestSupport.waitUntil("diary again", () -> again.findViewById(R.id.like_btn).getVisibility() == View.VISIBLE);
        assertFalse(again.findViewById(R.id.like_btn).isSelected());

        LoadMoreListView flights = detail.findViewById(R.id.commit_lv);
        TestSupport.waitUntil("flights", () -> flights.getCount() > 1);
        // The flights fit in one page, so load-more ends with the no-more toast.
        scrollToEnd(flights);
        waitForToast("没有更多数据了");
    }

    /** J12: the author's space from a diary: the author, their diaries, follow, report, chat. */
    @Test
    public void authorSpaceShowsAuthorAndDiariesAndActsOnAuthor() {
        TravelDetailActivity detail = openChosenDiary(TestSupport.logIn(TestSupport.newUser(), "abc123"), "巴厘岛的日落");
        // This diary belongs to another author than the one in the detail tests.
        TestSupport.waitUntil("diary", () -> text(detail, R.id.name_tv).startsWith("环球小蜜蜂"));
        detail.findViewById(R.id.avatar).performClick();
        AuthorSpaceActivity space = TestSupport.follow(AuthorSpaceActivity.class);
        LoadMoreListView diaries = space.findViewById(R.id.travel_lv);
        // Both the author line and the diaries must have arrived.
        TestSupport.waitUntil("author and diaries", () -> diaries.getCount() > 1 && text(space, R.id.name_and_level_tv).length() > 0);
        String nameAndLevel = text(space, R.id.name_and_level_tv);
        // The line starts with the name and ends with the level.
        assertTrue(nameAndLevel, nameAndLevel.startsWith("环球小蜜蜂") && nameAndLevel.endsWith("旅行达人"));
        List<String> titles = titles(diaries);
        assertTrue(titles.containsAll(Arrays.asList("巴厘岛的日落", "带娃游普吉", "巴厘岛亲子五日", "普吉岛海边求婚记")));
        // The count text is the number of diary entries in the adapter followed by its suffix.
        assertEquals(titles.size() + "篇日记", text(space, R.id.diary_count_tv));

        // Follow and unfollow each ask a question and confirm with a toast.
        space.findViewById(R.id.attention).performClick();
        confirm("是否添加关注?");
        waitForToast("关注成功");
        space.findViewById(R.id.attention).performClick();
        confirm("是否取消关注?");
        waitForToast("已取消关注");
        space.findViewById(R.id.report).performClick();
        report("欺诈骗钱");
        waitForToast("举报成功，我们会尽快处理");

        space.findViewById(R.id.chat_btn).performClick();
        EaseUser author = (EaseUser) TestSupport.follow(ChatActivity.class).getIntent().getSerializableExtra("chat_user");
        assertEquals("环球小蜜蜂", author.getNick());
        // The author's list also has a row ahead of its diaries, hence the added one.
        diaries.performItemClick(null, 1 + titles.indexOf("带娃游普吉"), 0);
        assertEquals("4", TestSupport.follow(TravelDetailActivity.class).getIntent().getStringExtra("id"));
    }

    /** J12 rules: one's own space offers no follow, report or chat; an author is reported once. */
    @Test
    public void authorSpaceRules() {
        TravelDetailActivity ownDiary = openChosenDiary(TestSupport.logIn("13800000001", "abc123"), "恋上新加坡");
        TestSupport.waitUntil("own diary", () -> text(ownDiary, R.id.name_tv).length() > 0);
        ownDiary.findViewById(R.id.avatar).performClick();
        AuthorSpaceActivity own = TestSupport.follow(AuthorSpaceActivity.class);
        // One's own space hides its buttons with INVISIBLE, unlike the detail screen's GONE.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.attention).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.report).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.chat_btn).getVisibility());

        TravelDetailActivity detail = openChosenDiary(TestSupport.logIn(TestSupport.newUser(), "abc123"), "新加坡自由行攻略");
        TestSupport.waitUntil("diary", () -> text(detail, R.id.name_tv).length() > 0);
        detail.findViewById(R.id.avatar).performClick();
        AuthorSpaceActivity space = TestSupport.follow(AuthorSpaceActivity.class);
        TestSupport.waitUntil("author", () -> text(space, R.id.name_and_level_tv).length() > 0);
        space.findViewById(R.id.report).performClick();
        report("广告骚扰");
        waitForToast("举报成功，我们会尽快处理");
        space.findViewById(R.id.report).performClick();
        report("广告骚扰");
        // A second report of the same user is refused by the server.
        TestSupport.waitUntil("second report refused", () -> "您已经举报过这位用户了".equals(alertMessage()));
    }

    /** Without a session, the sign-in and a diary of the home list or of a search lead to the login screen. */
    @Test
    public void guestIsSentToLoginForSignInAndDiaries() {
        // Built directly, without logging in, so the user has no session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadMoreListView list = main.findViewById(R.id.home_lv);
        TestSupport.waitUntil("diaries", () -> list.getCount() > 1);
        main.findViewById(R.id.qian_dao).performClick();
        // The sign-in leads a guest to Login.
        TestSupport.follow(LoginActivity.class);
        list.performItemClick(null, 1, 0);
        TestSupport.follow(LoginActivity.class);
        // The search list has no row ahead of its results, so position 0 is the first diary.
        search(openSearch(main), "京都").performItemClick(null, 0, 0);
        TestSupport.follow(LoginActivity.class);
    }

    // ---------------------------------------------------------------- screens

    private static SearchTravelActivity openSearch(MainActivity main) {
        main.findViewById(R.id.go_search_rl).performClick();
        return TestSupport.follow(SearchTravelActivity.class);
    }

    /**
     * Waits for at least one result, so it suits only queries that match.
     */
    private static LoadMoreListView search(SearchTravelActivity search, String query) {
        ((EditText) search.findViewById(R.id.edit_text)).setText(query);
        clickSearch(search);
        LoadMoreListView list = search.findViewById(R.id.travel_lv);
        TestSupport.waitUntil("results for " + query, () -> list.getCount() > 0);
        return list;
    }

    /**
     * The click goes to the icon's parent, the view that takes the search click.
     */
    private static void clickSearch(SearchTravelActivity search) {
        ((View) search.findViewById(R.id.title_icon).getParent()).performClick();
    }

    /** Opens the home list's diary with this title. */
    private static TravelDetailActivity openChosenDiary(MainActivity main, String title) {
        // Waits until the home list holds this title, then clicks its row, one below its index in
        // titles.
        LoadMoreListView list = main.findViewById(R.id.home_lv);
        TestSupport.waitUntil("diaries", () -> titles(list).contains(title));
        list.performItemClick(null, 1 + titles(list).indexOf(title), 0);
        return TestSupport.follow(TravelDetailActivity.class);
    }

    /** Opens the diary with this id again, as another screen of the app does. */
    private static TravelDetailActivity reopen(TravelDetailActivity from, String id) {
        // Starts the detail screen directly with the id extra.
        return TestSupport.start(new Intent(from, TravelDetailActivity.class).putExtra("id", id));
    }

    private static LoadMoreListView tabList(HighUpFragment highUp, String tag) {
        // Each tab's list lives in a child fragment looked up by its tag.
        Fragment tab = highUp.getChildFragmentManager().findFragmentByTag(tag);
        return tab.getView().findViewById(R.id.load_more_lv);
    }

    /**
     * Collects the titles of the adapter's DiaryList entries; rows of other types are skipped, so
     * indexes here differ from list positions.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DiaryList.DataEntity) {
                titles.add(((DiaryList.DataEntity) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /**
     * Same as titles but for ProductList entries, such as the flights of a diary.
     */
    private static List<String> productTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ProductList.DataEntity) {
                titles.add(((ProductList.DataEntity) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row and lets the list come to rest, as a user's fling does. */
    private static void scrollToEnd(LoadMoreListView list) {
        // setSelection jumps to the last row without a scroll gesture, so after settling the
        // scroll callback is called with IDLE by hand, where the tests expect load-more to start.
        list.setSelection(list.getCount() - 1);
        TestSupport.settle(100);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // ---------------------------------------------------------------- dialogs and toasts

    private static void waitForToast(String text) {
        // Waits until the latest toast has this exact text.
        TestSupport.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest showing dialog that holds this view. */
    private static Dialog shownDialogWith(int viewId) {
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] found = new Dialog[1];
        TestSupport.waitUntil("dialog with " + viewId, () -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Newest first, and only showing dialogs that contain the view.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String signInMessage() {
        // Dismissed after reading, so a later call finds the next sign-in dialog and not this one.
        Dialog dialog = shownDialogWith(R.id.txt);
        String text = ((TextView) dialog.findViewById(R.id.txt)).getText().toString();
        dialog.dismiss();
        return text;
    }

    private static String alertMessage() {
        // Null when no alert was shown or the latest one is no longer showing.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() ? String.valueOf(shadowOf(alert).getMessage()) : null;
    }

    /** Confirms the question of the showing alert. */
    private static void confirm(String question) {
        // Waits for this exact question before pressing the positive button.
        TestSupport.waitUntil("question " + question, () -> question.equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the reason in the report dialog and sends it. */
    private static void report(String reason) {
        Dialog dialog = shownDialogWith(R.id.report_lv);
        ListView reasons = dialog.findViewById(R.id.report_lv);
        // The dialog is expected to list five reasons.
        TestSupport.waitUntil("reasons", () -> reasons.getCount() == 5);
        for (int i = 0; i < reasons.getCount(); i++) {
            // The row whose reason matches is clicked; if none matches, no reason is picked before
            // OK is pressed.
            if (reason.equals(((ReportDialog.ReportEntity) reasons.getItemAtPosition(i)).getReason())) {
                reasons.performItemClick(null, i, 0);
            }
        }
        // OK sends the report.
        dialog.findViewById(R.id.ok).performClick();
    }
}
