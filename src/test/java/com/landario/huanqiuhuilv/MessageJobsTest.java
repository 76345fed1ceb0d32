/*
 * Robolectric tests that drive the messages tab, one-to-one chat, system notices and the Weibo
 * share callback against the test server. Each test first acts as other users on other phones by
 * posting straight to the server (account, diary, comment, chat). It then logs in on this phone,
 * waits until the chat client's conversations arrive, and reads the rendered list rows as text.
 * The chat client is a singleton shared by all tests, so every test ends by logging it out. Tests
 * that check a tab open it through messagesTab only after the expected conversation count is
 * reached.
 */
package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.ui.LoadMoreListView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.landario.huanqiuhuilv.activity.ChatActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.MessageNotifyActivity;
import com.landario.huanqiuhuilv.activity.MoreSettingActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.TestFaults;

/** J28 messages tab, J29 chat, J30 system notices, J31 the Weibo share callback. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Wraps each test in the rule TestSupport.requestsAnswered() builds.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    /**
     * The %d takes the number of comments, so String.format(COMMENT_DESC, 2) reads
     * "你好，你发表的主题已有2人留言，请点击查看详细内容".
     */
    private static final String COMMENT_DESC = "你好，你发表的主题已有%d人留言，请点击查看详细内容";

    @Before
    public void setUp() {
        // Called before each test only for its effect, with the result dropped; the failed-reload
        // test calls it again to get the server it arms a fault on.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Logging the singleton chat client out keeps one test's conversations out of the next,
        // whose waits compare exact conversation counts.
        EMChatManager.getInstance().logout();
    }

    /** J28: chat friends newest first, then the system row; a row opens its chat or the notices. */
    @Test
    public void messagesTabListsFriendsNewestFirstThenSystemRow() {
        String phone = TestSupport.newUser();
        JsonObject me = account(phone);
        JsonObject newer = account(TestSupport.newUser());
        JsonObject older = account(TestSupport.newUser());
        long now = System.currentTimeMillis();
        // The older friend writes 60000 ms ago and the newer one 30000 ms ago, so the newer
        // conversation must be row 0 and the older row 1.
        chat(older, me, "好久不见", now - 60000);
        chat(newer, me, "明天出发吗", now - 30000);
        // The comment reaches this user as a notice in the system conversation, which makes the
        // third conversation and the last row.
        comment(older, diary(me, "西湖一日"), "拍得真好");

        MainActivity main = TestSupport.logIn(phone, "abc123");
        // Waiting for the conversations before opening the tab makes the list build from all three
        // at once.
        TestSupport.waitUntil("three conversations", () -> EMChatManager.getInstance().getAllConversations().size() == 3);
        ListView lv = messagesTab(main);
        TestSupport.waitUntil("message rows", () -> lv.getAdapter().getCount() == 3);
        assertEquals(name(newer), row(lv, 0).get(0));
        assertEquals(name(older), row(lv, 1).get(0));
        List<String> system = row(lv, 2);
        assertEquals("消息提醒", system.get(0));
        assertEquals(String.format(COMMENT_DESC, 1), system.get(2));

        // A null view with position and id both 0 clicks the first row, the newer friend.
        lv.performItemClick(null, 0, 0);
        ChatActivity chat = TestSupport.follow(ChatActivity.class);
        assertEquals(List.of(name(newer), "明天出发吗"), chatRows(chat));
        lv.performItemClick(null, 2, 2);
        TestSupport.follow(MessageNotifyActivity.class);
    }

    /** J28: coming back to the tab reloads the list; a touch while that reload fails finds the list told, and the next reload fills it. */
    @Test
    public void messagesTabSurvivesAFailedReload() {
        String phone = TestSupport.newUser();
        JsonObject friend = account(TestSupport.newUser());
        chat(friend, account(phone), "在吗", System.currentTimeMillis());
        MainActivity main = TestSupport.logIn(phone, "abc123");
        TestSupport.waitUntil("friend's message", () -> EMChatManager.getInstance().getAllConversations().size() == 1);
        ListView lv = messagesTab(main);
        TestSupport.waitUntil("friend's row", () -> lv.getAdapter().getCount() == 1);
        // The list must be measured and laid out at 480 by 800 to have row views, so that the
        // touch at (100, 20) lands on the first row.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);

        ShadowToast.reset();
        // Only the next request to the friend list fails, so the reload started by comeBack fails
        // and the one after it succeeds.
        TestFaults.failNext(TestSupport.server(), "api/user/easemob_user_list");
        comeBack(main);
        TestSupport.waitUntil("failed reload", () -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        long now = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Holding the press past the tap timeout plus 50 ms lets the list act on the press against
        // its rows as the failed reload left them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 50));
        // A cancel rather than an up ends the press without opening the chat.
        lv.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 100, 20, 0));

        comeBack(main);
        TestSupport.waitUntil("friend's row again", () -> lv.getAdapter().getCount() == 1);
        assertEquals(name(friend), row(lv, 0).get(0));
    }

    /** J29: a user writes to a diary's author; the author logs in on this phone and reads it. */
    @Test
    public void chatMessagesReachTheOtherUserAfterLogin() {
        String authorPhone = TestSupport.newUser();
        JsonObject author = account(authorPhone);
        String diaryId = diary(author, "鼓浪屿三日");
        String writerPhone = TestSupport.newUser();
        JsonObject writer = account(writerPhone);
        String writerName = name(writer);

        MainActivity main = TestSupport.logIn(writerPhone, "abc123");
        TravelDetailActivity detail = TestSupport.start(new Intent(main, TravelDetailActivity.class).putExtra("id", diaryId));
        Intent[] started = new Intent[1];
        // The chat button is clicked again on each poll because it may not start the chat until
        // the diary detail has loaded; the started intent is kept for the next step.
        TestSupport.waitUntil("the author's chat", () -> {
            detail.findViewById(R.id.ysxiaoxi).performClick();
            started[0] = TestSupport.nextStarted();
            return started[0] != null && started[0].getComponent().getClassName().equals(ChatActivity.class.getName());
        });
        ChatActivity chat = TestSupport.start(started[0]);
        send(chat, "你好，请问住哪家民宿？");
        send(chat, "谢谢！");
        assertEquals(List.of("我", "你好，请问住哪家民宿？", "我", "谢谢！"), chatRows(chat));

        // The author logs in on the same phone, so the writer's two messages must reach the
        // author's client after that login.
        logOut(main);
        MainActivity authorMain = TestSupport.logIn(authorPhone, "abc123");
        // The conversation is keyed by the writer's chat id, not by name.
        String writerChat = writer.get("easemob_user_id").getAsString();
        TestSupport.waitUntil("the writer's messages", () -> EMChatManager.getInstance().getAllConversations().containsKey(writerChat)
                && EMChatManager.getInstance().getConversation(writerChat).getMsgCount() == 2);
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tray entry with id 1001 shows only the last chat message's text.
        assertEquals("谢谢！", shadowOf(shadowOf(tray).getNotification(1001)).getContentText().toString());
        ListView lv = messagesTab(authorMain);
        TestSupport.waitUntil("the writer's row", () -> lv.getAdapter().getCount() == 1);
        assertEquals(writerName, row(lv, 0).get(0));
        lv.performItemClick(null, 0, 0);
        ChatActivity reply = TestSupport.follow(ChatActivity.class);
        assertEquals(List.of(writerName, "你好，请问住哪家民宿？", writerName, "谢谢！"), chatRows(reply));
    }

    /** J29 check: an empty message is not sent. */
    @Test
    public void emptyMessageIsNotSent() {
        JsonObject friend = account(TestSupport.newUser());
        String phone = TestSupport.newUser();
        chat(friend, account(phone), "在吗", System.currentTimeMillis());
        MainActivity main = TestSupport.logIn(phone, "abc123");
        TestSupport.waitUntil("friend's message", () -> EMChatManager.getInstance().getAllConversations().size() == 1);
        ListView lv = messagesTab(main);
        TestSupport.waitUntil("friend's row", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        ChatActivity chat = TestSupport.follow(ChatActivity.class);
        // Send is clicked with the input left empty.
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The list still holds only the friend's message, so nothing was added by the empty send.
        assertEquals(List.of(name(friend), "在吗"), chatRows(chat));
    }

    /** J30: comments on my diary arrive as system notices, in the tray and the notice list, which opens the diary. */
    @Test
    public void commentsOnMyDiaryArriveAsSystemNotices() {
        String phone = TestSupport.newUser();
        JsonObject me = account(phone);
        String diaryId = diary(me, "洱海骑行");
        MainActivity main = TestSupport.logIn(phone, "abc123");

        JsonObject first = account(TestSupport.newUser());
        JsonObject second = account(TestSupport.newUser());
        comment(first, diaryId, "风景太美了");
        comment(second, diaryId, "求攻略");
        // Comment notices gather in the conversation keyed "system".
        TestSupport.waitUntil("two notices", () -> EMChatManager.getInstance().getConversation("system").getMsgCount() == 2);

        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // System notices use the tray id 1002, and its text comes from the latest comment, by the
        // second user.
        Notification notice = shadowOf(tray).getNotification(1002);
        assertEquals(name(second) + "评论了你的日记：求攻略", shadowOf(notice).getContentText().toString());

        ListView lv = messagesTab(main);
        TestSupport.waitUntil("system row", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        MessageNotifyActivity notices = TestSupport.follow(MessageNotifyActivity.class);
        ListView list = notices.findViewById(R.id.message_notify_lv);
        assertEquals(2, list.getAdapter().getCount());
        // The row's second and third texts are the diary title and the description with the count
        // of comments, two here.
        assertEquals(List.of("洱海骑行", String.format(COMMENT_DESC, 2)), row(list, 1).subList(1, 3));

        list.performItemClick(null, 1, 1);
        TravelDetailActivity diary = TestSupport.follow(TravelDetailActivity.class);
        assertEquals(diaryId, diary.getIntent().getStringExtra("id"));
    }

    /** J30 checks: an admin notice shows its text under the default title and opens nothing; the list ends. */
    @Test
    public void adminNoticeShowsItsTextAndOpensNothing() {
        String phone = TestSupport.newUser();
        JsonObject me = account(phone);
        comment(account(TestSupport.newUser()), diary(me, "香格里拉"), "好美");
        // The admin notice is timed 1000 ms in the future so it is newer than the comment notice
        // and is the one the tray and the system row show.
        TestSupport.post("chat/send", form("from", "system", "to", me.get("easemob_user_id").getAsString(),
                "body", "今晚十点系统维护", "attrs", "{\"type\":\"admin\"}", "time", "" + (System.currentTimeMillis() + 1000)));
        MainActivity main = TestSupport.logIn(phone, "abc123");
        TestSupport.waitUntil("two notices", () -> EMChatManager.getInstance().getConversation("system").getMsgCount() == 2);
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("今晚十点系统维护", shadowOf(shadowOf(tray).getNotification(1002)).getContentText().toString());

        ListView lv = messagesTab(main);
        TestSupport.waitUntil("system row", () -> lv.getAdapter().getCount() == 1);
        assertEquals("今晚十点系统维护", row(lv, 0).get(2));
        lv.performItemClick(null, 0, 0);
        MessageNotifyActivity notices = TestSupport.follow(MessageNotifyActivity.class);
        LoadMoreListView list = notices.findViewById(R.id.message_notify_lv);
        assertEquals(List.of("【温馨提示】", "今晚十点系统维护"), row(list, 1).subList(1, 3));
        list.performItemClick(null, 1, 1);
        // No screen is started by clicking an admin notice.
        assertNull(TestSupport.nextStarted());

        // Selecting the last row and then reporting an idle scroll makes the list ask for more,
        // and with both notices shown it answers with the no-more toast.
        list.setSelection(1);
        TestSupport.settle(100);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多消息了", ShadowToast.getTextOfLatestToast());
    }

    /** J31: the screen Weibo returns to after a share opens and closes. */
    @Test
    public void weiboShareCallbackOpensAndCloses() {
        // setup() runs the activity through create, start and resume; it must already be finishing
        // after that.
        WBShareActivity screen = Robolectric.buildActivity(WBShareActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    // ------------------------------------------------------------------ the user's steps

    /** Opens the messages tab; its list. */
    static ListView messagesTab(MainActivity main) {
        // The tab's list only appears after the tab is switched in, hence the wait before looking
        // it up.
        main.findViewById(R.id.message).performClick();
        TestSupport.waitUntil("messages tab", () -> main.findViewById(R.id.message_lv) != null);
        return main.findViewById(R.id.message_lv);
    }

    /** Leaves the app's main screen and comes back to it, as from a chat or another app. */
    static void comeBack(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause followed by a resume makes the main screen reload the conversation list, as it
        // would coming back from another screen.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // Lets the reload start before the caller checks its outcome.
        TestSupport.settle(50);
    }

    /** Sends the text and waits for the relay's answer, so that messages reach the server in order. */
    static void send(ChatActivity chat, String text) {
        ListAdapter rows = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
        int[] refreshes = new int[1];
        // Counts how often the chat list's adapter reports a data change while this one message is
        // sent.
        DataSetObserver counter = new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        };
        rows.registerDataSetObserver(counter);
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        // the screen refreshes once when the message is shown and once more when the relay took it
        TestSupport.waitUntil("relay of " + text, () -> refreshes[0] >= 2);
        // Unregistering stops this counter from counting refreshes of later sends.
        rows.unregisterDataSetObserver(counter);
    }

    /** Logs out through the settings screen of the me tab. */
    static void logOut(MainActivity main) {
        main.findViewById(R.id.persional_center).performClick();
        // Gives the me tab time to show before its settings entry is looked up.
        TestSupport.settle(100);
        main.findViewById(R.id.more_more).performClick();
        MoreSettingActivity more = TestSupport.follow(MoreSettingActivity.class);
        more.findViewById(R.id.login_out_btn).performClick();
        // Logging out ends on the main screen again.
        TestSupport.follow(MainActivity.class);
    }

    static List<String> row(ListView lv, int position) {
        // Builds a fresh view for the row with no view to recycle and returns the texts
        // TestSupport.texts collects from it.
        return TestSupport.texts(lv.getAdapter().getView(position, null, lv));
    }

    static List<String> chatRows(ChatActivity chat) {
        // Each message row gives the sender label then the text, so two messages sent by this user
        // read "我", text, "我", text.
        ListView lv = chat.findViewById(R.id.chat_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            texts.addAll(row(lv, i));
        }
        return texts;
    }

    // ------------------------------------------------------------------ other users, on other phones

    /** Logs the phone user in on the server, as their own phone would; their user data with session_id. */
    private static JsonObject account(String phone) {
        // The password is sent as the MD5 hex of the fixed prefix joined to "abc123" in UTF-8; the
        // returned "data" object holds session_id, easemob_user_id and user_name as the tests read
        // them.
        return TestSupport.post("api/user/login", form("telephone", phone,
                "PWD", MD5Util.MD5Encode("huanqiuhunlv" + "abc123", "UTF-8"))).getAsJsonObject("data");
    }

    private static String name(JsonObject user) {
        return user.get("user_name").getAsString();
    }

    private static String diary(JsonObject author, String title) {
        // The diary body is a JSON array with one text block whose contents are the title plus
        // "的游记"; the new diary's id comes back as data.ID.
        return TestSupport.post("api/diary/info", form("session_id", author.get("session_id").getAsString(),
                "title", title, "diary_type", "1", "arr_diary", "[{\"type\":\"text\",\"contents\":\"" + title + "的游记\"}]"))
                .getAsJsonObject("data").get("ID").getAsString();
    }

    private static void comment(JsonObject user, String diaryId, String text) {
        TestSupport.post("api/diary/comment", form("session_id", user.get("session_id").getAsString(), "ID", diaryId, "contents", text));
    }

    /** A chat message relayed as the sender's chat client sends it. */
    private static void chat(JsonObject from, JsonObject to, String text, long time) {
        // The message id joins "m", the time and the text's hash code, so messages with a
        // different time or text get different ids.
        TestSupport.post("chat/send", form("from", from.get("easemob_user_id").getAsString(),
                "to", to.get("easemob_user_id").getAsString(), "msg_id", "m" + time + text.hashCode(),
                "body", text, "attrs", "{}", "time", "" + time));
    }

    private static String form(String... kv) {
        // Pairs arguments as key, value; keys are sent as given and values are URL-encoded, so
        // form("a", "x y", "b", "1&2") gives "a=x+y&b=1%262".
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch does not run.
            throw new AssertionError(e);
        }
        return sb.toString();
    }
}
