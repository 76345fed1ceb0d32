/*
 * Robolectric tests that log in a fresh user and drive three screens reached from the me tab: the
 * anniversary list, the love news plan grid, and the piggy bank balance with its top-up flow. Each
 * test taps through real activities and moves between them with TestSupport.follow. Screens that
 * save are closed through returnResult, which hands the child's result back to the list by hand,
 * so that the list reloads. Lists are read through their adapters (rows, card), not through the
 * laid-out views, and every wait polls until the server's answer has changed a view or a toast.
 * Dates go into the picker with months counted from 0.
 */
package com.landario.huanqiuhuilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landario.huanqiuhuilv.activity.BaoXianJiHuaActivity;
import com.landario.huanqiuhuilv.activity.BaoXianJiHuaAddActivity;
import com.landario.huanqiuhuilv.activity.BaoXianJiHuaDetailActivity;
import com.landario.huanqiuhuilv.activity.ChuXuGuanActivity;
import com.landario.huanqiuhuilv.activity.JiNianRiActivity;
import com.landario.huanqiuhuilv.activity.JiNianRiAddActivity;
import com.landario.huanqiuhuilv.activity.JiNianRiDetailActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.SelectZaiXianChongZhiActivity;
import com.landario.huanqiuhuilv.activity.ZaiXianChongZhiActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestFaults;

/** J21 anniversaries, J22 love news, J23 piggy bank: the couple's screens of the me tab. */
@RunWith(RobolectricTestRunner.class)
public class LoveJobsTest {

    /**
     * JUnit applies this rule around every test; JUnit requires a rule field to be public.
     */
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    @Before
    public void setUp() {
        // This runs before each test. The stale-card test calls TestSupport.server() a second time
        // to get the server it hands to TestFaults, so the call must be safe to repeat within one
        // test.
        TestSupport.server();
    }

    /** J21: the list, two new anniversaries (sorted by date), one opened and edited. */
    @Test
    public void anniversariesAreListedAddedAndEdited() {
        JiNianRiActivity list = fromMeTab(R.id.ji_nian_ri, JiNianRiActivity.class);
        // An empty list shows a toast and no row, so the test waits on the latest toast text; this
        // also holds back the first add until the initial load has answered.
        TestSupport.waitUntil("empty list", () -> "还没有纪念日".equals(ShadowToast.getTextOfLatestToast()));

        // The later date is added first to show that the list orders rows by date, not by
        // insertion: with months from 0, this one is 2016/05/20 and the next is 2015/12/03.
        addAnniversary(list, 2016, 4, 20, "第一次约会");
        addAnniversary(list, 2015, 11, 3, "相识");
        ListView lv = list.findViewById(R.id.ji_nian_ri_lv);
        TestSupport.waitUntil("two anniversaries", () -> lv.getAdapter().getCount() == 2);
        // rows flattens each row into its texts, the date line and then the topic, so two rows
        // give four strings; 相识 comes first because 2015/12/03 is the earlier date.
        assertEquals(List.of("纪念时间: 2015/12/03", "相识", "纪念时间: 2016/05/20", "第一次约会"), rows(lv));

        // Position 1 and id 1 select the second row, the 2016/05/20 one after sorting; no row view
        // is passed.
        lv.performItemClick(null, 1, 1);
        JiNianRiDetailActivity detail = TestSupport.follow(JiNianRiDetailActivity.class);
        assertEquals("2016/05/20", ((TextView) detail.findViewById(R.id.time)).getText().toString());
        EditText content = detail.findViewById(R.id.content_et);
        assertEquals("第一次约会", content.getText().toString());
        content.setText("第一次约会，在海边");
        TestSupport.clickText(detail, "完成");
        // After the detail saves, its result makes the list reload, and the edited topic shows
        // only once that reload has answered.
        returnResult(list, detail);
        TestSupport.waitUntil("edited anniversary", () -> rows(lv).contains("第一次约会，在海边"));
        // The edit changes only the topic, so the row keeps its date and therefore its place after
        // the earlier anniversary.
        assertEquals(List.of("纪念时间: 2015/12/03", "相识", "纪念时间: 2016/05/20", "第一次约会，在海边"), rows(lv));
    }

    /** J21 checks: the topic before the date on the add screen, the topic on the detail screen. */
    @Test
    public void anniversaryNeedsTopicAndDate() {
        JiNianRiActivity list = fromMeTab(R.id.ji_nian_ri, JiNianRiActivity.class);
        TestSupport.waitUntil("empty list", () -> "还没有纪念日".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.clickText(list, "添加");
        JiNianRiAddActivity add = TestSupport.follow(JiNianRiAddActivity.class);
        // The topic is checked before the date: with both empty, the toast asks for the topic.
        TestSupport.clickText(add, "完成");
        assertEquals("请输入纪念主题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content_et)).setText("领证");
        TestSupport.clickText(add, "完成");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the add screen open, so returnResult is not called yet.
        assertFalse(add.isFinishing());

        // Month 1 counted from 0 makes this 2017/02/14.
        pickDate(add, 2017, 1, 14);
        TestSupport.clickText(add, "完成");
        returnResult(list, add);
        ListView lv = list.findViewById(R.id.ji_nian_ri_lv);
        TestSupport.waitUntil("one anniversary", () -> lv.getAdapter().getCount() == 1);
        // The only row sits at position 0.
        lv.performItemClick(null, 0, 0);
        JiNianRiDetailActivity detail = TestSupport.follow(JiNianRiDetailActivity.class);
        ((EditText) detail.findViewById(R.id.content_et)).setText("");
        TestSupport.clickText(detail, "完成");
        // The detail screen checks the topic again, so clearing it is refused and the screen stays
        // open.
        assertEquals("请输入纪念主题", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    /** J22: the love news grid, two plans added, one opened and edited with a new date. */
    @Test
    public void loveNewsAreListedAddedAndEdited() {
        BaoXianJiHuaActivity list = fromMeTab(R.id.bao_xian_ji_hua, BaoXianJiHuaActivity.class);
        // Like the anniversary list, an empty grid answers with a toast (无计划), which also marks
        // the first load as done.
        TestSupport.waitUntil("empty grid", () -> "无计划".equals(ShadowToast.getTextOfLatestToast()));

        // Months from 0 make these 2024/10/01 and 2024/07/12, so the later plan is added first and
        // the grid must sort it into position 1.
        addPlan(list, "去三亚", 2024, 9, 1, "看海，潜水");
        addPlan(list, "看电影", 2024, 6, 12, "周末晚上");
        RecyclerView rv = list.findViewById(R.id.ai_qing_rv);
        TestSupport.waitUntil("two plans", () -> rv.getAdapter().getItemCount() == 2);
        // A card's texts come in the order title, content, then the date with the 出发: prefix; 看电影
        // is card 0 because 2024/07/12 is the earlier date.
        assertEquals(List.of("看电影", "周末晚上", "出发:2024/07/12"), card(rv, 0).texts);
        assertEquals(List.of("去三亚", "看海，潜水", "出发:2024/10/01"), card(rv, 1).texts);

        // The clicked view is the detached one that card binds, so the click runs the listener the
        // adapter set while binding.
        card(rv, 1).view.performClick();
        BaoXianJiHuaDetailActivity detail = TestSupport.follow(BaoXianJiHuaDetailActivity.class);
        EditText title = detail.findViewById(R.id.title_et);
        // The detail fills its fields only after its own load answers, so the test waits for a
        // title before reading any field.
        TestSupport.waitUntil("plan detail", () -> title.getText().length() > 0);
        assertEquals("去三亚", title.getText().toString());
        assertEquals("2024/10/01", ((TextView) detail.findViewById(R.id.time)).getText().toString());
        assertEquals("看海，潜水", ((EditText) detail.findViewById(R.id.content_et)).getText().toString());
        title.setText("去三亚度假");
        // 2024, 10, 2 with months from 0 is 2024/11/02; the new date still sorts after 2024/07/12,
        // so the card stays at position 1.
        pickDate(detail, 2024, 10, 2);
        TestSupport.clickText(detail, "完成");
        returnResult(list, detail);
        // Both conditions must hold: the edited title is at position 1 and the count is still two,
        // so the edit replaced the card rather than adding one.
        TestSupport.waitUntil("edited plan", () -> rv.getAdapter().getItemCount() == 2 && card(rv, 1).texts.contains("去三亚度假"));
        assertEquals(List.of("去三亚度假", "看海，潜水", "出发:2024/11/02"), card(rv, 1).texts);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** J22: a save whose reload fails leaves no stale card in the grid to tap. */
    @Test
    public void loveNewsReloadThatFailsLeavesNoStaleCard() {
        BaoXianJiHuaActivity list = fromMeTab(R.id.bao_xian_ji_hua, BaoXianJiHuaActivity.class);
        TestSupport.waitUntil("empty grid", () -> "无计划".equals(ShadowToast.getTextOfLatestToast()));
        addPlan(list, "去三亚", 2024, 9, 1, "看海，潜水");
        RecyclerView rv = list.findViewById(R.id.ai_qing_rv);
        // getChildCount counts the card views laid out in the grid, not the adapter's items, so it
        // reflects what a user could tap.
        TestSupport.waitUntil("card shown", () -> rv.getChildCount() == 1);

        TestSupport.clickText(list, "添加");
        BaoXianJiHuaAddActivity add = TestSupport.follow(BaoXianJiHuaAddActivity.class);
        ((EditText) add.findViewById(R.id.title_et)).setText("看电影");
        ((EditText) add.findViewById(R.id.content_et)).setText("周末晚上");
        pickDate(add, 2024, 6, 12);
        // The fault is armed just before 完成, so the failure lands on the request for this path
        // that follows the save, the grid's reload.
        TestFaults.failNext(TestSupport.server(), "api/user/love_freshes");
        TestSupport.clickText(add, "完成");
        returnResult(list, add);
        TestSupport.waitUntil("failed reload", () -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, settling lets the grid lay out. No child is left, so even the
        // earlier 去三亚 card is gone: a failed reload empties the grid rather than keeping old
        // cards.
        TestSupport.settle(50);
        assertEquals(0, rv.getChildCount());
    }

    /** J22 checks: title, then content, then a picked date; the detail keeps title and content. */
    @Test
    public void loveNewsNeedTitleContentAndDate() {
        BaoXianJiHuaActivity list = fromMeTab(R.id.bao_xian_ji_hua, BaoXianJiHuaActivity.class);
        TestSupport.waitUntil("empty grid", () -> "无计划".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.clickText(list, "添加");
        BaoXianJiHuaAddActivity add = TestSupport.follow(BaoXianJiHuaAddActivity.class);
        // The add screen checks in a fixed order, title, content, time, and each refusal shows
        // only the first missing field.
        TestSupport.clickText(add, "完成");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title_et)).setText("旅行");
        TestSupport.clickText(add, "完成");
        assertEquals("请输入计划内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content_et)).setText("一起去云南");
        TestSupport.clickText(add, "完成");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Month 0 is January, so this plan is dated 2025/01/05.
        pickDate(add, 2025, 0, 5);
        TestSupport.clickText(add, "完成");
        returnResult(list, add);
        RecyclerView rv = list.findViewById(R.id.ai_qing_rv);
        TestSupport.waitUntil("one plan", () -> rv.getAdapter().getItemCount() == 1);
        card(rv, 0).view.performClick();
        BaoXianJiHuaDetailActivity detail = TestSupport.follow(BaoXianJiHuaDetailActivity.class);
        EditText title = detail.findViewById(R.id.title_et);
        TestSupport.waitUntil("plan detail", () -> title.getText().length() > 0);
        // The detail screen repeats the title and content checks, but not the date check, since
        // its date is already set.
        title.setText("");
        TestSupport.clickText(detail, "完成");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        title.setText("旅行");
        ((EditText) detail.findViewById(R.id.content_et)).setText("");
        TestSupport.clickText(detail, "完成");
        assertEquals("请输入计划内容", ShadowToast.getTextOfLatestToast());
        // After two refusals the detail is still open, so neither save reached the server.
        assertFalse(detail.isFinishing());
    }

    /** J23: balance and red packets, then a top-up through Alipay and WeChat, neither of which pays. */
    @Test
    public void piggyBankShowsBalanceAndTopUpIsNotPaid() {
        ChuXuGuanActivity bank = fromMeTab(R.id.chu_xu_guan, ChuXuGuanActivity.class);
        TextView balance = bank.findViewById(R.id.me_yu_e_large_tv);
        // The balance view is empty until the server answers, so the wait ends on the first filled
        // text.
        TestSupport.waitUntil("balance", () -> balance.getText().length() > 0);
        // A new user's balance is zero: the large view has the ￥ prefix, the small one has only
        // the amount, and the red-packet count is 0.
        assertEquals("￥0.00", balance.getText().toString());
        assertEquals("0.00", ((TextView) bank.findViewById(R.id.me_yu_e_small_tv)).getText().toString());
        assertEquals("0", ((TextView) bank.findViewById(R.id.me_ji_fen_tv)).getText().toString());

        // The balance row opens the recharge screen, which loads the balance again on its own.
        bank.findViewById(R.id.me_yu_e_ll).performClick();
        ZaiXianChongZhiActivity recharge = TestSupport.follow(ZaiXianChongZhiActivity.class);
        TextView yuE = recharge.findViewById(R.id.yu_e_tv);
        TestSupport.waitUntil("balance", () -> yuE.getText().length() > 0);
        assertEquals("0.00", yuE.getText().toString());

        // rechange_ll leads on to the screen where the amount and the way to pay are chosen.
        recharge.findViewById(R.id.rechange_ll).performClick();
        SelectZaiXianChongZhiActivity pay = TestSupport.follow(SelectZaiXianChongZhiActivity.class);
        ((EditText) pay.findViewById(R.id.chong_zhi_jin_e_et)).setText("100");
        pay.findViewById(R.id.zhifubao_zhifu).performClick();
        // With 100 entered and Alipay chosen, the payment attempt fails with 支付失败, and the screen
        // stays open so the user can try again.
        pay.findViewById(R.id.zhi_fu_btn).performClick();
        TestSupport.waitUntil("Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.wechat_zhifu).performClick();
        // WeChat is chosen next on the same screen; the app reports that WeChat is not installed
        // and again stays open.
        pay.findViewById(R.id.zhi_fu_btn).performClick();
        TestSupport.waitUntil("WeChat answer", () -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    /** J23 checks: an amount, then a way to pay. */
    @Test
    public void topUpNeedsAmountAndWayToPay() {
        ChuXuGuanActivity bank = fromMeTab(R.id.chu_xu_guan, ChuXuGuanActivity.class);
        bank.findViewById(R.id.me_yu_e_ll).performClick();
        ZaiXianChongZhiActivity recharge = TestSupport.follow(ZaiXianChongZhiActivity.class);
        recharge.findViewById(R.id.rechange_ll).performClick();
        SelectZaiXianChongZhiActivity pay = TestSupport.follow(SelectZaiXianChongZhiActivity.class);

        // A way to pay is chosen but no amount is entered, and the toast asks for the amount, so
        // the amount is checked first.
        pay.findViewById(R.id.zhifubao_zhifu).performClick();
        pay.findViewById(R.id.zhi_fu_btn).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        EditText amount = pay.findViewById(R.id.chong_zhi_jin_e_et);
        amount.setText("50");
        // Even with an amount, the screen still asks for a way to pay after yu_e_zhifu is tapped,
        // so that tap leaves no accepted way selected.
        pay.findViewById(R.id.yu_e_zhifu).performClick();
        pay.findViewById(R.id.zhi_fu_btn).performClick();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ the user's steps

    /** A fresh user logs in, opens the me tab and taps the entry; the screen it opens. */
    private static <T extends Activity> T fromMeTab(int entry, Class<T> screen) {
        // Each call makes a new user, so every test starts with empty lists and a zero balance.
        MainActivity main = TestSupport.logIn(TestSupport.newUser(), "abc123");
        // The entries belong to the me tab, so that tab is opened and given time to show before
        // the entry is looked up on the main screen.
        main.findViewById(R.id.persional_center).performClick();
        TestSupport.settle(100);
        main.findViewById(entry).performClick();
        return TestSupport.follow(screen);
    }

    /**
     * Adds one anniversary through the add screen, then waits for the reloaded list to show its
     * topic before returning.
     */
    private static void addAnniversary(JiNianRiActivity list, int year, int month, int day, String topic) {
        TestSupport.clickText(list, "添加");
        JiNianRiAddActivity add = TestSupport.follow(JiNianRiAddActivity.class);
        ((EditText) add.findViewById(R.id.content_et)).setText(topic);
        pickDate(add, year, month, day);
        TestSupport.clickText(add, "完成");
        returnResult(list, add);
        // the list reloads: the next save must not race this reload
        ListView lv = list.findViewById(R.id.ji_nian_ri_lv);
        TestSupport.waitUntil("anniversary " + topic, () -> rows(lv).contains(topic));
    }

    /**
     * Adds one plan the same way. The grid sorts by date, so the wait scans every card for the
     * title rather than looking at a fixed position.
     */
    private static void addPlan(BaoXianJiHuaActivity list, String title, int year, int month, int day, String content) {
        TestSupport.clickText(list, "添加");
        BaoXianJiHuaAddActivity add = TestSupport.follow(BaoXianJiHuaAddActivity.class);
        ((EditText) add.findViewById(R.id.title_et)).setText(title);
        ((EditText) add.findViewById(R.id.content_et)).setText(content);
        pickDate(add, year, month, day);
        TestSupport.clickText(add, "完成");
        returnResult(list, add);
        // the grid reloads: the next save must not race this reload
        RecyclerView rv = list.findViewById(R.id.ai_qing_rv);
        TestSupport.waitUntil("plan " + title, () -> {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                if (card(rv, i).texts.contains(title)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps the time field and sets the date in the picker it opens (month from 0, as the picker counts). */
    private static void pickDate(Activity screen, int year, int month, int day) {
        // The time field opens the picker; the latest dialog is cast to a DatePickerDialog, so
        // this works only while the time field opens that dialog.
        screen.findViewById(R.id.time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months run from 0: 2024, 9, 1 becomes 2024/10/01 on the screen.
        picker.updateDate(year, month, day);
        // Tapping the positive button runs the picker's date listener, which writes the date into
        // the screen; the short settle lets the view update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(20);
    }

    /** Waits for the screen to close after saving and hands its result back to the list, as Android does. */
    private static void returnResult(Activity list, Activity child) {
        // The child finishes only once its save has answered, so waiting on isFinishing also waits
        // for the save.
        TestSupport.waitUntil("save of " + child.getClass().getSimpleName(), child::isFinishing);
        // Robolectric does not pass a finished activity's result on by itself. This delivers the
        // child's result code and intent to the list, keyed by the intent that started the child,
        // so that the list's result handler runs.
        shadowOf(list).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.settle(50);
    }



    /** The texts of every row of the list, as its adapter shows them. */
    private static List<String> rows(ListView lv) {
        // getView with a null convertView builds a fresh row each time, so the texts do not depend
        // on which rows are laid out on screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            texts.addAll(TestSupport.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return texts;
    }

    /** One card of the grid, as its adapter binds it. */
    private static Card card(RecyclerView rv, int position) {
        // The cast lets createViewHolder and bindViewHolder take a plain ViewHolder, whatever
        // holder type the grid's adapter declares.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The card is created and bound by hand, outside the grid's layout, so any position can be
        // read even if it is not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return new Card(holder.itemView, TestSupport.texts(holder.itemView));
    }

    /**
     * Pairs a bound card view with its texts, so a test can click the card after checking its
     * contents.
     */
    private static final class Card {
        final View view;
        final List<String> texts;

        Card(View view, List<String> texts) {
            this.view = view;
            this.texts = texts;
        }
    }
}
