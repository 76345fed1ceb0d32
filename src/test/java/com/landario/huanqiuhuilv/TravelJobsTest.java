/*
 * Instrumented tests of the travel-package journeys, run under Robolectric against the stub server
 * that TestSupport provides: browsing recommended flights and hotels, favourites and seller chat,
 * refused package details, ordering and paying from the balance, the coming and past trips lists,
 * and the order form's checks with unpaid payment methods. Each test logs in, walks the screens by
 * tapping views, and uses TestSupport.follow to step onto the activity each tap starts. The
 * private helpers find rows by their texts after forcing a tall layout, so every row exists as a
 * child view. Other helpers pick dates through the latest dialog and post to the server directly
 * to read balances or place paid orders. Toasts, dialogs and started intents come from
 * Robolectric's shared shadows, so several helpers reset or drain them first; that way the value
 * they read belongs to the tap they made.
 */
package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.LoadMoreListView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.landario.huanqiuhuilv.activity.AirplanePayActivity;
import com.landario.huanqiuhuilv.activity.ChatActivity;
import com.landario.huanqiuhuilv.activity.ChuXuGuanActivity;
import com.landario.huanqiuhuilv.activity.ConfirmTravelAirplaneActivity;
import com.landario.huanqiuhuilv.activity.ConfirmTravelHotelActivity;
import com.landario.huanqiuhuilv.activity.HotelPayActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.PaySucecssActivity;
import com.landario.huanqiuhuilv.activity.TravelAirplaneHotelInfoActivity;
import com.landario.huanqiuhuilv.activity.TravelAirplanePackageDetailActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.activity.TravelHotelPackageDetailActivity;
import com.landario.huanqiuhuilv.activity.ZaiXianChongZhiActivity;
import com.landario.huanqiuhuilv.activity.ZouQiActivity;
import com.landario.huanqiuhuilv.activity.ZouQiAirplaneOrderDetailActivity;
import com.landario.huanqiuhuilv.activity.ZouQiHotelOrderDetailActivity;
import com.landario.huanqiuhuilv.net.model.ZouQiList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.TestFaults;
import stubserver.TestMoney;

/**
 * Robolectric runs the activities in the local JVM, so the taps, dialogs and toasts below go
 * through its shadows rather than a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {

    /**
     * The rule from TestSupport wraps every test; its name ties it to the server's requests being
     * answered, and the tests rely on it as they stand.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    @Before
    public void setUp() {
        // Reaches the shared stub server before any screen opens; later calls such as
        // TestFaults.refuseNext pass the same TestSupport.server() to arm one-off failures.
        TestSupport.server();
    }

    /** J24: recommended flights and hotels from the top-up screen, a hotel's detail, favourite, a flight's detail; the seller reads the chat. */
    @Test
    public void recommendedPackagesOpenDetailsWithFavouriteAndChat() {
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        // The personal-centre tab has to be shown, and settled, before the savings entry inside it
        // can be tapped.
        main.findViewById(R.id.persional_center).performClick();
        TestSupport.settle(100);
        main.findViewById(R.id.chu_xu_guan).performClick();
        TestSupport.follow(ChuXuGuanActivity.class).findViewById(R.id.me_yu_e_ll).performClick();
        TestSupport.follow(ZaiXianChongZhiActivity.class).findViewById(R.id.recommend_travel_info_ll).performClick();
        TravelAirplaneHotelInfoActivity info = TestSupport.follow(TravelAirplaneHotelInfoActivity.class);

        // The flights tab is the first fragment; each row gives two texts, a title and its
        // starting price, so four strings mean two packages.
        ListView flights = list(info, "tab1");
        assertEquals(Arrays.asList("新加坡往返机票", "￥ 1299 起", "巴厘岛蜜月往返机票", "￥ 2199 起"), rowTexts(flights));
        tab(info, 1);
        ListView hotels = list(info, "tab2");
        assertEquals(Arrays.asList("新加坡滨海湾金沙酒店", "￥ 2680 起", "马尔代夫水屋", "￥ 3800 起",
                "普吉岛亲子度假酒店", "￥ 980 起"), rowTexts(hotels));

        // openRow both taps the row and returns the detail activity it starts, so the hotel list
        // stays usable for a second visit later.
        TravelHotelPackageDetailActivity hotel = openRow(hotels, "马尔代夫水屋", TravelHotelPackageDetailActivity.class);
        TextView title = hotel.findViewById(R.id.title_tv);
        // The detail fills in after its server answer arrives; waiting on a non-empty title keeps
        // the assertions from reading the empty layout.
        TestSupport.waitUntil("hotel detail", () -> title.getText().length() > 0);
        List<String> shown = TestSupport.texts(hotel.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("马尔代夫水屋", "￥3800", "蜜月水屋，推开门就是印度洋。")));
        String counts = ((TextView) hotel.findViewById(R.id.tong_ji_tv)).getText().toString();
        // The view count varies, so only its digits are matched; the sold count is fixed at
        // twelve, with four spaces between the two parts.
        assertTrue(counts, counts.matches("\\d+浏览    12已售"));
        View like = hotel.findViewById(R.id.title_icon);
        assertFalse(like.isSelected());
        ((View) like.getParent()).performClick();
        TestSupport.waitUntil("favourite", like::isSelected);

        // Contacting the seller opens a chat; the test keeps that chat screen open to send a
        // message from it near the end.
        hotel.findViewById(R.id.connect_shang_jia_tv).performClick();
        ChatActivity chat = TestSupport.follow(ChatActivity.class);
        assertTrue(TestSupport.texts(chat.getWindow().getDecorView()).contains("环球旅行社"));

        // A second detail of the same hotel has to load its favourite state from the server, which
        // shows the earlier tap was stored; tapping again then clears it.
        TravelHotelPackageDetailActivity again = openRow(hotels, "马尔代夫水屋", TravelHotelPackageDetailActivity.class);
        View likeAgain = again.findViewById(R.id.title_icon);
        TestSupport.waitUntil("favourite kept", likeAgain::isSelected);
        ((View) likeAgain.getParent()).performClick();
        TestSupport.waitUntil("favourite removed", () -> !likeAgain.isSelected());

        // Switching back to the first tab before tapping, because the flights list belongs to that
        // tab's fragment.
        tab(info, 0);
        TravelAirplanePackageDetailActivity flight = openRow(flights, "巴厘岛蜜月往返机票", TravelAirplanePackageDetailActivity.class);
        TextView price = flight.findViewById(R.id.price_tv);
        TestSupport.waitUntil("flight detail", () -> price.getText().length() > 0);
        assertEquals("￥2199", price.getText().toString());
        assertEquals("巴厘岛蜜月往返机票", ((TextView) flight.findViewById(R.id.title_tv)).getText().toString());

        // Sent from the chat opened on the hotel detail, then the buyer logs out so the seller
        // account can log in on the same app.
        MessageJobsTest.send(chat, "水屋还有空房吗？");
        String buyer = main.app.user.getEasemob_user_id();
        String buyerName = main.app.user.getName();
        MessageJobsTest.logOut(main);
        MainActivity seller = TestSupport.logIn("13800000003", "abc123");
        // The chat manager must have a conversation keyed by the buyer's chat id before the
        // messages tab can list it, so this wait comes first.
        TestSupport.waitUntil("the buyer's message", () -> EMChatManager.getInstance().getAllConversations().containsKey(buyer));
        ListView rows = MessageJobsTest.messagesTab(seller);
        TestSupport.waitUntil("the buyer's row", () -> rows.getAdapter().getCount() > 0);
        // Every row that contains the buyer's name is tapped; with one matching row, this opens
        // exactly one chat, which follow then picks up.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (MessageJobsTest.row(rows, i).contains(buyerName)) {
                rows.performItemClick(null, i, i);
            }
        }
        assertEquals(List.of(buyerName, "水屋还有空房吗？"), MessageJobsTest.chatRows(TestSupport.follow(ChatActivity.class)));
    }

    /** J24: a package detail that the server refuses shows why, and its chat and pay buttons then do nothing. */
    @Test
    public void refusedPackageDetailsLeaveChatAndPayIdle() {
        MainActivity main = TestSupport.logIn("13800000002", "abc123");
        openDiary(main, "巴厘岛的日落").findViewById(R.id.airplane_btn).performClick();
        TravelAirplaneHotelInfoActivity info = TestSupport.follow(TravelAirplaneHotelInfoActivity.class);
        refusedDetailLeavesChatAndPayIdle(list(info, "tab1"), "巴厘岛蜜月往返机票", TravelAirplanePackageDetailActivity.class);
        tab(info, 1);
        refusedDetailLeavesChatAndPayIdle(list(info, "tab2"), "巴厘岛悬崖别墅", TravelHotelPackageDetailActivity.class);
    }

    /** Opens the row's package detail, which the server refuses, and taps its chat and pay buttons. */
    private static void refusedDetailLeavesChatAndPayIdle(ListView list, String title, Class<? extends Activity> screen) {
        // Arms the server to refuse only the next package-info request with the given message,
        // which the detail then shows in its tip dialog.
        TestFaults.refuseNext(TestSupport.server(), "api/product/get_info", "套餐已下架");
        Activity detail = openRow(list, title, screen);
        assertEquals("套餐已下架", TestSupport.tipDialog());
        // The tip dialog is dismissed first so that the chat and pay taps reach the detail screen
        // underneath.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        detail.findViewById(R.id.connect_shang_jia_tv).performClick();
        detail.findViewById(R.id.pay_tv).performClick();
        // With the package refused, neither button may start a screen, so the started-intents
        // queue must be empty.
        assertNull(TestSupport.nextStarted());
    }

    /** J25: a diary's flight package, a series picked, the order paid from the balance, then my trips. */
    @Test
    public void flightPackageFromDiaryPaidByBalanceLeadsToMyTrips() {
        MainActivity main = TestSupport.logIn("13800000001", "abc123");
        String session = main.app.user.getSessionId();
        // Money is added before the balance is read, so the check after payment is simply the
        // starting balance minus the 1299 paid.
        TestMoney.give(TestSupport.server(), "13800000001", "1299");
        double before = balance(session);
        TravelDetailActivity diary = openDiary(main, "恋上新加坡");
        diary.findViewById(R.id.airplane_btn).performClick();
        TravelAirplaneHotelInfoActivity info = TestSupport.follow(TravelAirplaneHotelInfoActivity.class);
        TravelAirplanePackageDetailActivity detail = openRow(list(info, "tab1"), "新加坡往返机票", TravelAirplanePackageDetailActivity.class);
        TestSupport.waitUntil("detail", () -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
        detail.findViewById(R.id.pay_tv).performClick();

        ConfirmTravelAirplaneActivity confirm = TestSupport.follow(ConfirmTravelAirplaneActivity.class);
        ListView series = confirm.findViewById(R.id.travel_select_lv);
        TestSupport.waitUntil("series", () -> !rowTexts(series).isEmpty());
        assertEquals(Arrays.asList("经济舱", "商务舱"), rowTexts(series));
        // A null class means the row is only tapped; picking a series starts no new screen.
        openRow(series, "经济舱", null);
        // The picker counts months from zero, so month 4 appears as the fifth month on the pay
        // screen below.
        pickDate(confirm, R.id.date_select_ll, 2026, 4, 20);
        fillContact(confirm, "lu@example.com");
        // One economy passenger with no red packets used gives a total equal to the package price,
        // shown with one decimal.
        assertEquals("￥1299.0", ((TextView) confirm.findViewById(R.id.connect_shang_jia_tv)).getText().toString());
        confirm.findViewById(R.id.pay_tv).performClick();

        AirplanePayActivity pay = TestSupport.follow(AirplanePayActivity.class);
        assertTrue(TestSupport.texts(pay.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("经济舱", "2026/05/20", "小鹿", "13800000001", "lu@example.com", "￥1299.0")));
        // A payment method has to be chosen before the settle button; the balance option is chosen
        // here.
        pay.findViewById(R.id.yu_e_zhifu).performClick();
        pay.findViewById(R.id.jie_suan_btn).performClick();
        PaySucecssActivity paid = TestSupport.follow(PaySucecssActivity.class);
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        // Compares the server's balance, not the screen, within a small tolerance since both
        // values are doubles.
        assertEquals(before - 1299, balance(session), 0.001);

        paid.findViewById(R.id.ok_btn).performClick();
        // The OK button on the success screen must close the whole chain of order screens before
        // the trips screen opens.
        assertTrue(confirm.isFinishing() && detail.isFinishing() && info.isFinishing() && paid.isFinishing());
        ZouQiActivity trips = TestSupport.follow(ZouQiActivity.class);
        ListView coming = list(trips, "tab1");
        TestSupport.waitUntil("coming trips", () -> rowTexts(coming).contains("新加坡往返机票"));
    }

    /** J26: a diary's hotel package for one night, paid from the balance. */
    @Test
    public void hotelPackageFromDiaryPaidByBalance() {
        MainActivity main = TestSupport.logIn("13800000001", "abc123");
        String session = main.app.user.getSessionId();
        // Exactly the hotel price is added, so the balance drops back by 980 after payment.
        TestMoney.give(TestSupport.server(), "13800000001", "980");
        double before = balance(session);
        openDiary(main, "带娃游普吉").findViewById(R.id.hotel_btn).performClick();
        TravelAirplaneHotelInfoActivity info = TestSupport.follow(TravelAirplaneHotelInfoActivity.class);
        TravelHotelPackageDetailActivity detail = openRow(list(info, "tab2"), "普吉岛亲子度假酒店", TravelHotelPackageDetailActivity.class);
        TestSupport.waitUntil("detail", () -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
        detail.findViewById(R.id.pay_tv).performClick();

        ConfirmTravelHotelActivity confirm = TestSupport.follow(ConfirmTravelHotelActivity.class);
        ListView series = confirm.findViewById(R.id.travel_select_lv);
        TestSupport.waitUntil("series", () -> !rowTexts(series).isEmpty());
        assertEquals(Arrays.asList("家庭房"), rowTexts(series));
        // Check-in and check-out one day apart make one night, so the total equals the single
        // night's price.
        pickDate(confirm, R.id.in_date_select_ll, 2026, 6, 1);
        pickDate(confirm, R.id.out_date_select_ll, 2026, 6, 2);
        fillContact(confirm, "lu@example.com");
        assertEquals("￥980.0", ((TextView) confirm.findViewById(R.id.connect_shang_jia_tv)).getText().toString());
        confirm.findViewById(R.id.pay_tv).performClick();

        HotelPayActivity pay = TestSupport.follow(HotelPayActivity.class);
        assertTrue(TestSupport.texts(pay.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("家庭房", "2026/07/01", "2026/07/02", "￥980.0")));
        pay.findViewById(R.id.yu_e_zhifu).performClick();
        pay.findViewById(R.id.jie_suan_btn).performClick();
        PaySucecssActivity paid = TestSupport.follow(PaySucecssActivity.class);
        // The success screen is not checked for a toast here; only the server balance shows the
        // payment went through.
        assertEquals(before - 980, balance(session), 0.001);
        paid.findViewById(R.id.ok_btn).performClick();
        assertTrue(confirm.isFinishing() && detail.isFinishing() && info.isFinishing());
        ZouQiActivity trips = TestSupport.follow(ZouQiActivity.class);
        ListView coming = list(trips, "tab1");
        TestSupport.waitUntil("coming trips", () -> rowTexts(coming).contains("普吉岛亲子度假酒店"));
    }

    /**
     * J27: the coming trips end with a notice; a hotel started from its detail and a flight from the
     * list both leave the coming trips and show as past.
     */
    @Test
    public void myTripsStartComingOrdersAndShowThemAsPast() {
        MainActivity main = TestSupport.logIn("13800000001", "abc123");
        String session = main.app.user.getSessionId();
        // Both orders are placed and paid over the API, not through the screens, so that the trips
        // list starts with two known coming orders.
        TestMoney.give(TestSupport.server(), "13800000001", "2279");
        String flightId = paidOrder(session, "flight", "101", "");
        // Only the hotel order gets a leave time, one day after the fixed departure; the flight
        // order sends it empty.
        String hotelId = paidOrder(session, "hotel", "801", "2026-08-02");
        // Opens the personal centre and settles before tapping the trips entry, the same order as
        // in the first test.
        main.findViewById(R.id.persional_center).performClick();
        TestSupport.settle(100);
        main.findViewById(R.id.zou_qi).performClick();
        ZouQiActivity trips = TestSupport.follow(ZouQiActivity.class);

        // Cast so that the load-more scroll callback can be called directly without scrolling a
        // real list.
        LoadMoreListView coming = (LoadMoreListView) list(trips, "tab1");
        TestSupport.waitUntil("coming trips", () -> rowOfOrder(coming, flightId) >= 0 && rowOfOrder(coming, hotelId) >= 0);
        int rows = coming.getCount();
        // Cleared first so the wait below can only match the toast caused by this scroll.
        ShadowToast.reset();
        // Reporting an idle scroll triggers the next page; the server has none, so a no-more-data
        // toast appears and the row count must stay the same.
        coming.onScrollStateChanged(coming, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil("end of coming trips", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, coming.getCount());

        // rowOfOrder returns a child index, not a list position, so it goes straight to getChildAt
        // here.
        coming.getChildAt(rowOfOrder(coming, hotelId)).performClick();
        ZouQiHotelOrderDetailActivity hotel = TestSupport.follow(ZouQiHotelOrderDetailActivity.class);
        TextView status = hotel.findViewById(R.id.status_tv);
        TestSupport.waitUntil("hotel order", () -> status.getText().length() > 0);
        assertEquals("未走起", status.getText().toString());
        assertTrue(TestSupport.texts(hotel.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("普吉岛亲子度假酒店", "2026/08/01", "2026/08/02")));
        // Starting the order turns the status to started and hides the start button, both checked
        // right after.
        hotel.findViewById(R.id.start_off_btn).performClick();
        TestSupport.waitUntil("started", () -> "已走起".equals(status.getText().toString()));
        assertEquals(View.GONE, hotel.findViewById(R.id.start_off_btn).getVisibility());
        // Hands the detail screen's result code back to the trips screen, because the test runs
        // both without a real back navigation; the list then drops the hotel.
        shadowOf(trips).receiveResult(hotel.getIntent(), shadowOf(hotel).getResultCode(), null);
        TestSupport.waitUntil("hotel gone from coming", () -> rowOfOrder(coming, hotelId) < 0 && rowOfOrder(coming, flightId) >= 0);

        // The flight is started from the button inside its own row, without opening its detail
        // screen.
        coming.getChildAt(rowOfOrder(coming, flightId)).findViewById(R.id.start_off_btn).performClick();
        TestSupport.waitUntil("flight gone from coming", () -> rowOfOrder(coming, flightId) < 0);

        tab(trips, 1);
        ListView past = list(trips, "tab2");
        // The past tab fragment is created on switching, and both started orders have to appear
        // there.
        TestSupport.waitUntil("past trips", () -> rowOfOrder(past, flightId) >= 0 && rowOfOrder(past, hotelId) >= 0);
        int row = rowOfOrder(past, flightId);
        past.performItemClick(past.getChildAt(row), row, row);
        ZouQiAirplaneOrderDetailActivity flight = TestSupport.follow(ZouQiAirplaneOrderDetailActivity.class);
        TextView flightStatus = flight.findViewById(R.id.status_tv);
        TestSupport.waitUntil("flight order", () -> flightStatus.getText().length() > 0);
        assertEquals("已走起", flightStatus.getText().toString());
        assertEquals(View.GONE, flight.findViewById(R.id.start_off_btn).getVisibility());
        assertTrue(TestSupport.texts(flight.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("新加坡往返机票", "2026/08/01", "小鹿", "lu@example.com")));
    }

    /** The flight order's checks and total, then balance short, WeChat (not installed) and Alipay (cancelled). */
    @Test
    public void flightOrderChecksAndUnpaidPayments() {
        // Logs in and walks to the order form of the flight package; nothing on the form is filled
        // yet.
        ConfirmTravelAirplaneActivity confirm = flightConfirm();
        ListView series = confirm.findViewById(R.id.travel_select_lv);
        TextView total = confirm.findViewById(R.id.connect_shang_jia_tv);
        // Waits for both series rows before reading the red-packet text or tapping anything.
        TestSupport.waitUntil("series", () -> rowTexts(series).size() == 2);

        // The red packets this user may use on the package: shown twice, taken once off the total.
        Matcher redPackets = Pattern.compile("(\\d+)红包抵扣\\1元")
                .matcher(((TextView) confirm.findViewById(R.id.ji_fen_di_kou_tv)).getText());
        assertTrue(redPackets.matches());
        int usable = Integer.parseInt(redPackets.group(1));
        assertTrue(usable > 0);
        // At one person, reducing is refused with a toast, so the count cannot reach zero.
        confirm.findViewById(R.id.reduce_btn).performClick();
        assertEquals("不能少于1人", ShadowToast.getTextOfLatestToast());
        openRow(series, "商务舱", null);
        // Business class for two people gives 11398.0, which is 5699 each.
        confirm.findViewById(R.id.add_btn).performClick();
        assertEquals("￥11398.0", total.getText().toString());
        // Turning red packets on takes the usable count straight off, e.g. with 20 usable the
        // total becomes 11378.0.
        confirm.findViewById(R.id.chose_or_not_ji_fen_tv).performClick();
        assertEquals("￥" + (11398.0 - usable), total.getText().toString());

        // The pay button checks the fields in a fixed order: departure date, name, phone, email,
        // then email format; each call shows only the first failure.
        assertEquals("请填选择出发时间", tapPay(confirm));
        pickDate(confirm, R.id.date_select_ll, 2026, 9, 1);
        assertEquals("请填写姓名", tapPay(confirm));
        ((EditText) confirm.findViewById(R.id.name_et)).setText("小蜜蜂");
        assertEquals("请填写电话", tapPay(confirm));
        ((EditText) confirm.findViewById(R.id.phone_et)).setText("13800000002");
        assertEquals("请填写邮箱", tapPay(confirm));
        ((EditText) confirm.findViewById(R.id.email_et)).setText("bee@example");
        // An address without a dot after the at sign fails the format check.
        assertEquals("请填写正确的邮箱格式", tapPay(confirm));
        ((EditText) confirm.findViewById(R.id.email_et)).setText("bee@example.com");
        confirm.findViewById(R.id.pay_tv).performClick();

        AirplanePayActivity pay = TestSupport.follow(AirplanePayActivity.class);
        assertTrue(TestSupport.texts(pay.findViewById(android.R.id.content)).containsAll(Arrays.asList("商务舱", "2", "￥" + (11398.0 - usable))));
        pay.findViewById(R.id.jie_suan_btn).performClick();
        // Without a chosen method, the settle button only shows a toast.
        assertEquals("请选择一种方式支付", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.yu_e_zhifu).performClick();
        pay.findViewById(R.id.jie_suan_btn).performClick();
        // This account was given no money, so paying the discounted total from the balance is
        // refused with a tip dialog.
        assertEquals("余额不足，请先充值", TestSupport.tipDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // WeChat is not installed here: the app hands the request over and shows nothing, as it is written.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.wechat_zhifu).performClick();
        pay.findViewById(R.id.jie_suan_btn).performClick();
        TestSupport.waitUntil("WeChat order handed over", () -> TestSupport.answered(pay));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Besides no new toast, the earlier balance dialog must stay closed and no new one is
        // shown.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        pay.findViewById(R.id.zhifubao_zhifu).performClick();
        pay.findViewById(R.id.jie_suan_btn).performClick();
        // Waits for a toast beyond the count saved before the wechat_zhifu tap; that toast must be
        // the payment failure.
        TestSupport.waitUntil("alipay answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // Drains the started intents looking for the success screen; none may have been started.
        assertNull(startedOf(PaySucecssActivity.class));
    }

    /** A flight order whose series failed to load asks for a series and goes no further. */
    @Test
    public void flightOrderWithoutSeriesIsNotPaid() {
        // Armed before the form opens, so the form's own series request is the one that fails.
        TestFaults.failNext(TestSupport.server(), "api/product/get_series");
        ConfirmTravelAirplaneActivity confirm = flightConfirm();
        TestSupport.waitUntil("failed series", () -> "失败".equals(ShadowToast.getTextOfLatestToast()));

        pickDate(confirm, R.id.date_select_ll, 2026, 9, 1);
        fillContact(confirm, "bee@example.com");
        // Every other field is valid, so the series is the only missing choice.
        assertEquals("请选择套餐", tapPay(confirm));
        assertNull(startedOf(AirplanePayActivity.class));
    }

    /** The hotel order's date checks, the nights it prices, and an Alipay payment that stays unpaid. */
    @Test
    public void hotelOrderDateChecksNightsAndUnpaidAlipay() {
        ConfirmTravelHotelActivity confirm = hotelConfirm();
        TextView total = confirm.findViewById(R.id.connect_shang_jia_tv);
        TestSupport.waitUntil("series", () -> rowTexts(confirm.findViewById(R.id.travel_select_lv)).contains("一卧别墅"));

        // Check-out cannot be picked before check-in; its tap shows a toast instead of a date
        // picker.
        confirm.findViewById(R.id.out_date_select_ll).performClick();
        assertEquals("请选择入住时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请填选择入住日期", tapPay(confirm));
        pickDate(confirm, R.id.in_date_select_ll, 2026, 9, 10);
        // A check-out earlier than check-in is rejected with a toast and not kept, so the pay
        // check then asks for the check-out.
        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 9);
        assertEquals("退房日期必须大于入住时间,请重新选择.", ShadowToast.getTextOfLatestToast());
        assertEquals("请填写退房日期", tapPay(confirm));
        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 12);
        // Two nights at 1880 each give 3760.0.
        assertEquals("￥3760.0", total.getText().toString());
        // Unlike the flight form, adding here leaves the hotel total unchanged.
        confirm.findViewById(R.id.add_btn).performClick();
        assertEquals("￥3760.0", total.getText().toString());
        // the red packets shown are the ones taken off: this user has fewer than the package allows
        Matcher redPackets = Pattern.compile("(\\d+)红包抵扣\\1元")
                .matcher(((TextView) confirm.findViewById(R.id.ji_fen_di_kou_tv)).getText());
        assertTrue(redPackets.matches());
        confirm.findViewById(R.id.chose_or_not_ji_fen_tv).performClick();
        assertEquals("￥" + (3760.0 - Integer.parseInt(redPackets.group(1))), total.getText().toString());
        // Tapped a second time to turn the red packets off again, so the pay screen gets the full
        // 3760.0.
        confirm.findViewById(R.id.chose_or_not_ji_fen_tv).performClick();
        fillContact(confirm, "bee@example.com");
        confirm.findViewById(R.id.pay_tv).performClick();

        HotelPayActivity pay = TestSupport.follow(HotelPayActivity.class);
        assertTrue(TestSupport.texts(pay.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("一卧别墅", "2026/10/10", "2026/10/12", "2", "￥3760.0")));
        pay.findViewById(R.id.zhifubao_zhifu).performClick();
        pay.findViewById(R.id.jie_suan_btn).performClick();
        // Unlike the flight test, this only waits for the failure toast itself.
        TestSupport.waitUntil("alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedOf(PaySucecssActivity.class));
    }

    /**
     * A check-out on the check-in day, or not after a changed check-in, is not kept or priced; the
     * order then goes on with the nights shown and an email with a hyphen.
     */
    @Test
    public void hotelOrderKeepsCheckOutAfterCheckIn() {
        ConfirmTravelHotelActivity confirm = hotelConfirm();
        TextView out = confirm.findViewById(R.id.out_date_select_tv);
        TextView total = confirm.findViewById(R.id.connect_shang_jia_tv);
        TestSupport.waitUntil("series", () -> rowTexts(confirm.findViewById(R.id.travel_select_lv)).contains("一卧别墅"));
        pickDate(confirm, R.id.in_date_select_ll, 2026, 9, 10);
        // A check-out on the same day as check-in is refused and leaves the field empty.
        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 10);
        assertEquals("退房日期必须大于入住时间,请重新选择.", ShadowToast.getTextOfLatestToast());
        assertEquals("", out.getText().toString());

        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 12);
        assertEquals("￥3760.0", total.getText().toString());
        // A rejected check-out also clears an accepted one, and the total falls to 0.0 with no
        // nights.
        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 9);
        assertEquals("", out.getText().toString());
        assertEquals("￥0.0", total.getText().toString());

        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 12);
        // Moving check-in to the day before check-out keeps the check-out and prices one night,
        // 1880.0.
        pickDate(confirm, R.id.in_date_select_ll, 2026, 9, 11);
        assertEquals("￥1880.0", total.getText().toString());
        // A check-in later than the kept check-out clears the check-out and zeroes the total.
        pickDate(confirm, R.id.in_date_select_ll, 2026, 9, 15);
        assertEquals("", out.getText().toString());
        assertEquals("￥0.0", total.getText().toString());
        // A hyphen in the local part must pass the format check, leaving only the missing
        // check-out.
        fillContact(confirm, "li-na@example.com");
        assertEquals("请填写退房日期", tapPay(confirm));

        // One night again, so the pay screen shows 1880.0 and the new dates.
        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 16);
        confirm.findViewById(R.id.pay_tv).performClick();
        HotelPayActivity pay = TestSupport.follow(HotelPayActivity.class);
        assertTrue(TestSupport.texts(pay.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("2026/10/15", "2026/10/16", "li-na@example.com", "￥1880.0")));
    }

    /** A hotel order whose series failed to load asks for a series and goes no further. */
    @Test
    public void hotelOrderWithoutSeriesIsNotPaid() {
        TestFaults.failNext(TestSupport.server(), "api/product/get_series");
        ConfirmTravelHotelActivity confirm = hotelConfirm();
        TestSupport.waitUntil("failed series", () -> "失败".equals(ShadowToast.getTextOfLatestToast()));

        pickDate(confirm, R.id.in_date_select_ll, 2026, 9, 10);
        pickDate(confirm, R.id.out_date_select_ll, 2026, 9, 12);
        fillContact(confirm, "bee@example.com");
        assertEquals("请选择套餐", tapPay(confirm));
        assertNull(startedOf(HotelPayActivity.class));
    }

    /** Opens the diary with the given title from the home list, as a user taps it. */
    private static TravelDetailActivity openDiary(MainActivity main, String title) {
        // Waits for the home list to contain the diary, then reads its position again, since
        // layout can change while waiting.
        ListView home = main.findViewById(R.id.home_lv);
        TestSupport.waitUntil("diary " + title, () -> rowTitled(home, title) >= 0);
        int position = rowTitled(home, title);
        // performItemClick takes a child view, so the list position is turned into a child index
        // by subtracting the first visible position.
        home.performItemClick(home.getChildAt(position - home.getFirstVisiblePosition()), position, position);
        TravelDetailActivity detail = TestSupport.follow(TravelDetailActivity.class);
        // The title comparison confirms the diary is the requested one, not just that it loaded.
        TestSupport.waitUntil("diary loaded", () -> title.equals(((TextView) detail.findViewById(R.id.travel_title)).getText().toString()));
        return detail;
    }

    /** The flight order screen of the Bali honeymoon flights, as its user opens it from the diary. */
    private static ConfirmTravelAirplaneActivity flightConfirm() {
        // Logs in a fixed seeded account and walks diary, flight list and package detail to the
        // order form, waiting for the detail to load before tapping pay.
        MainActivity main = TestSupport.logIn("13800000002", "abc123");
        openDiary(main, "巴厘岛的日落").findViewById(R.id.airplane_btn).performClick();
        TravelAirplaneHotelInfoActivity info = TestSupport.follow(TravelAirplaneHotelInfoActivity.class);
        TravelAirplanePackageDetailActivity detail = openRow(list(info, "tab1"), "巴厘岛蜜月往返机票", TravelAirplanePackageDetailActivity.class);
        TestSupport.waitUntil("detail", () -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
        detail.findViewById(R.id.pay_tv).performClick();
        return TestSupport.follow(ConfirmTravelAirplaneActivity.class);
    }

    /** The hotel order screen of the Bali villa package, as its user opens it from the diary. */
    private static ConfirmTravelHotelActivity hotelConfirm() {
        // Same path as flightConfirm, through the hotel tab and the villa package, ending on the
        // hotel order form.
        MainActivity main = TestSupport.logIn("13800000002", "abc123");
        openDiary(main, "巴厘岛的日落").findViewById(R.id.hotel_btn).performClick();
        TravelAirplaneHotelInfoActivity info = TestSupport.follow(TravelAirplaneHotelInfoActivity.class);
        TravelHotelPackageDetailActivity detail = openRow(list(info, "tab2"), "巴厘岛悬崖别墅", TravelHotelPackageDetailActivity.class);
        TestSupport.waitUntil("detail", () -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
        detail.findViewById(R.id.pay_tv).performClick();
        return TestSupport.follow(ConfirmTravelHotelActivity.class);
    }

    /** The list of the fragment under the tag (tab1, tab2) once its first answer is shown. */
    private static ListView list(android.support.v4.app.FragmentActivity screen, String tag) {
        // The fragment and its view appear only after the tab is created, so both are checked
        // before reading the list inside it.
        TestSupport.waitUntil("list " + tag, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.load_more_lv);
        // Returns only once rows are shown, so callers can read or tap them at once.
        TestSupport.waitUntil("rows of " + tag, () -> !rowTexts(list).isEmpty());
        return list;
    }

    private static void tab(Activity screen, int position) {
        ((android.view.ViewGroup) screen.findViewById(R.id.tab_container)).getChildAt(position).performClick();
        TestSupport.settle(50);
    }

    /** Taps the row showing the title and, when a screen class is given, follows to the screen it starts. */
    private static <T extends Activity> T openRow(ListView list, String title, Class<T> next) {
        int position = rowTitled(list, title);
        // Fails with the list's texts in the message, which shows what rows were there when a
        // title is missing.
        assertTrue("no row " + title + " in " + rowTexts(list), position >= 0);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        return next == null ? null : TestSupport.follow(next);
    }

    /** Lays the list out tall enough for all its rows, so that each is a child view. */
    private static void layOut(ListView list) {
        // A ListView makes child views only for rows that fit; an exact 1080 by 20000 measure and
        // layout give room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The texts of all the list's rows, in order. */
    private static List<String> rowTexts(ListView list) {
        // Lays out first because the texts come from child views, which exist only after layout.
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(TestSupport.texts(list.getChildAt(i)));
        }
        return texts;
    }

    /** The list position of the row whose texts include the title, or -1. */
    private static int rowTitled(ListView list, String title) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(title)) {
                // Returns the list position, which openRow and openDiary turn back into a child
                // index.
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** The child index of the trip row for the order ID, or -1. */
    private static int rowOfOrder(ListView list, String orderId) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The item at each child's position is checked as a trip entry, so any item of another
            // type is passed over.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            // Matches on the orders ID, which is the value paidOrder returns.
            if (item instanceof ZouQiList.DataEntity && orderId.equals(((ZouQiList.DataEntity) item).getOrders().getID())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the date field and sets the date in the picker it opens (month from 0, as the picker counts). */
    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        // The tap is assumed to have opened a date picker as the latest dialog; the cast fails
        // otherwise.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short settle lets the screen handle the chosen date before the caller reads its fields
        // or total.
        TestSupport.settle(20);
    }

    private static void fillContact(Activity confirm, String email) {
        ((EditText) confirm.findViewById(R.id.name_et)).setText("小鹿");
        ((EditText) confirm.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) confirm.findViewById(R.id.email_et)).setText(email);
    }

    /** Taps 去支付 and returns the toast it shows. */
    private static String tapPay(Activity confirm) {
        // Reset first so the returned toast comes from this tap; null means the tap showed none.
        ShadowToast.reset();
        confirm.findViewById(R.id.pay_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next started screen of the class, or null; other started screens are passed over. */
    private static android.content.Intent startedOf(Class<?> type) {
        android.content.Intent next;
        // Each call takes intents off TestSupport's started queue, so screens it passes over are
        // gone for later checks.
        while ((next = TestSupport.nextStarted()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private static double balance(String session) {
        // Reads the balance from the server's answer under data.balance, sent as a string and
        // parsed to a double.
        return Double.parseDouble(TestSupport.post("api/user/balance", "session_id=" + session)
                .getAsJsonObject("data").get("balance").getAsString());
    }

    /** An order placed and paid from the balance, as the pay screens do it; returns its ID. */
    private static String paidOrder(String session, String type, String series, String leave) {
        // The body is form-encoded, so the name is URL-encoded in UTF-8; use_score=0 places the
        // order with no red packets.
        JsonObject order = TestSupport.post("api/payment/orders_" + type, "session_id=" + session
                + "&product_series_id=" + series + "&depart_time=2026-08-01&leave_time=" + leave
                + "&people=1&name=" + URLEncoder.encode("小鹿", StandardCharsets.UTF_8) + "&telephone=13800000001&email=lu@example.com&memo=&use_score=0");
        String orderNo = order.getAsJsonObject("data").get("order_id").getAsString();
        // Payment uses the order number from the first answer, while the ID returned below is the
        // key that rowOfOrder matches in the trips lists.
        TestSupport.post("api/payment/balance", "session_id=" + session + "&order_id=" + orderNo);
        return order.getAsJsonObject("data").get("ID").getAsString();
    }
}
