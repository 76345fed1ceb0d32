// Stand-in for the app's server: money and travel. Balance and red packets, top-up orders,
// flight and hotel packages with their series, favourites, orders paid from the balance (refused
// when it is short) or prepared for the Alipay/WeChat SDKs (which answer unpaid here), and the
// user's trips ("走起") with their start toggle.
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Fail;
import stubserver.ReplacementServer.Req;
import stubserver.Store.Diary;
import stubserver.Store.Order;
import stubserver.Store.Product;
import stubserver.Store.Series;
import stubserver.Store.User;

import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.paged;

final class Shop {

    private static final String WX_APPID = "wx6e2c4a8b1d3f5a70";
    private static final String WX_PARTNER = "1900000109";
    private static final String PAY_KEY = "huanqiuhuilv-replacement-key";
    private static final String ALIPAY_PARTNER = "2088000000000000";

    private Shop() {
    }

    static void register(ReplacementServer s) {
        Store db = s.db;

        s.route("api/user/balance", true, r -> ok(obj("balance", Store.money(r.user.balance),
                "score", "" + r.user.score)));
        s.route("api/payment/charge", true, r -> {
            BigDecimal amount = Store.parseMoney(r.str("amount"));
            if (amount == null || amount.signum() <= 0) {
                throw new Fail("请输入正确的充值金额");
            }
            String no = orderNo(db, "CZ");
            Map<String, Object> prepay = prepay(db, r.str("channel"), no, "爱情储蓄罐充值", amount);
            return ok(obj("prepay", prepay));
        });

        // ------------------------------------------------------------ packages
        // A diary's packages are those written for it or for its destination.
        s.route("api/product/list", true, r -> {
            Diary d = r.str("diary_id").isEmpty() ? null : db.diary(r.num("diary_id", -1));
            List<Product> list = new ArrayList<>();
            for (Product p : db.cat.products) {
                if ((r.str("type").isEmpty() || p.type.equals(r.str("type")))
                        && (!r.str("is_recommend").equals("1") || p.recommend)
                        && (r.str("diary_id").isEmpty() || d != null && (p.diaryId == d.id || d.destId != 0 && p.destId == d.destId))) {
                    list.add(p);
                }
            }
            return paged(r, list, p -> db.productView(s, p));
        });
        s.route("api/product/get_info", true, r -> {
            Product p = product(db, r);
            p.views++;
            Map<String, Object> m = db.productView(s, p);
            m.put("user_max_use_score", "" + usableScore(p, r.user));
            m.put("has_user_favourite", db.link(db.favourites, r.user.id, p.id, 2) != null ? "1" : "0");
            return ok(m);
        });
        s.route("api/product/get_series", true, r -> {
            List<Object> data = new ArrayList<>();
            for (Series x : product(db, r).series) {
                data.add(obj("ID", "" + x.id, "title", x.title, "price", x.price));
            }
            return ok(data);
        });
        s.route("api/product/favourite", true, r -> {
            boolean on = Diaries.toggle(db, db.favourites, r.user, product(db, r).id, 2, r.str("is_favourite"));
            return ok(on ? "收藏成功" : "已取消收藏", null);
        });

        // ------------------------------------------------------------ orders and payment
        s.route("api/payment/orders_flight", true, r -> ok("下单成功", db.orderView(s, submit(db, r, "flight"))));
        s.route("api/payment/orders_hotel", true, r -> ok("下单成功", db.orderView(s, submit(db, r, "hotel"))));
        s.route("api/payment/balance", true, r -> {
            Order o = order(db, r);
            User u = r.user;
            if (u.score < o.useScore) {
                throw new Fail("红包不足，请重新下单");
            }
            if (u.balance.compareTo(o.paidPrice) < 0) {
                throw new Fail("余额不足，请先充值");
            }
            u.balance = u.balance.subtract(o.paidPrice);
            u.score -= o.useScore;
            o.paidStatus = "2";
            db.product(o.productId).sales++;
            return ok("支付成功", db.orderView(s, o));
        });
        s.route("api/payment/unified", true, r -> {
            Order o = order(db, r);
            if (!r.str("type").isEmpty() && !r.str("type").equals(o.type)) {
                throw new Fail("订单类型不符");
            }
            return ok(obj("prepay", prepay(db, r.str("channel"), o.orderNo, db.product(o.productId).title, o.paidPrice)));
        });

        // ------------------------------------------------------------ trips (paid orders)
        s.route("api/user/starts_list", true, r -> {
            List<Order> list = new ArrayList<>();
            for (Order o : db.orders) {
                if (o.userId == r.user.id && o.paidStatus.equals("2") && o.isStart.equals(r.str("is_start").equals("1") ? "1" : "0")) {
                    list.add(0, o);
                }
            }
            return paged(r, list, o -> {
                Map<String, Object> m = db.productView(s, db.product(o.productId));
                m.put("orders", obj("ID", "" + o.id));
                return m;
            });
        });
        s.route("api/user/start_info", true, r -> ok(db.orderView(s, trip(db, r))));
        s.route("api/user/start", true, r -> {
            Order o = trip(db, r);
            o.isStart = o.isStart.equals("1") ? "0" : "1";
            return ok(o.isStart.equals("1") ? "走起！" : "已取消走起", db.orderView(s, o));
        });
    }

    private static Product product(Store db, Req r) {
        Product p = db.product(r.num("ID", -1));
        if (p == null) {
            throw new Fail("套餐不存在");
        }
        return p;
    }

    /** The red packets this user can take off the package: the package's limit or what they have. */
    private static int usableScore(Product p, User u) {
        return Math.min(Integer.parseInt(p.use_score), u.score);
    }

    /** A new unpaid order: series price times people (flight) or nights (hotel), less red packets if asked. */
    private static Order submit(Store db, Req r, String type) {
        Series series = db.series(r.num("product_series_id", -1));
        if (series == null) {
            throw new Fail("请选择套餐");
        }
        Product p = db.product(series.productId);
        if (!p.type.equals(type)) {
            throw new Fail("套餐类型不符");
        }
        Order o = new Order();
        o.depart = Store.date(r.str("depart_time"));
        if (o.depart == null) {
            throw new Fail(type.equals("hotel") ? "请选择入住时间" : "请选择出发时间");
        }
        int units = o.people = r.num("people", 0);
        if (o.people < 1) {
            throw new Fail("不能少于1人");
        }
        if (type.equals("hotel")) {
            o.leave = Store.date(r.str("leave_time"));
            if (o.leave == null) {
                throw new Fail("请选择退房时间");
            }
            units = (int) ChronoUnit.DAYS.between(LocalDate.parse(o.depart), LocalDate.parse(o.leave));
            if (units < 1) {
                throw new Fail("退房时间须晚于入住时间");
            }
        }
        o.name = r.need("name", "请填写姓名");
        o.telephone = r.need("telephone", "请填写电话");
        o.email = r.need("email", "请填写邮箱");
        o.memo = r.str("memo");
        o.id = db.newId();
        o.orderNo = orderNo(db, type.equals("hotel") ? "HT" : "FL");
        o.userId = r.user.id;
        o.productId = p.id;
        o.type = type;
        BigDecimal price = new BigDecimal(series.price).multiply(BigDecimal.valueOf(units));
        o.useScore = r.str("use_score").equals("1") ? Math.min(usableScore(p, r.user), price.intValue()) : 0;
        o.paidPrice = price.subtract(BigDecimal.valueOf(o.useScore));
        db.orders.add(o);
        return o;
    }

    /** The user's unpaid order named by order_id. */
    private static Order order(Store db, Req r) {
        for (Order o : db.orders) {
            if (o.orderNo.equals(r.str("order_id")) && o.userId == r.user.id) {
                if (!o.paidStatus.equals("1")) {
                    throw new Fail("订单已支付");
                }
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /** The user's paid order named by its ID, as the trip screens send it. */
    private static Order trip(Store db, Req r) {
        for (Order o : db.orders) {
            if (("" + o.id).equals(r.str("ID")) && o.userId == r.user.id && o.paidStatus.equals("2")) {
                return o;
            }
        }
        throw new Fail("行程不存在");
    }

    private static String orderNo(Store db, String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + db.digits(4);
    }

    /** What the WeChat PayReq or Alipay PayTask.pay takes for this order, signed with this server's key. */
    private static Map<String, Object> prepay(Store db, String channel, String no, String subject, BigDecimal amount) {
        if (channel.equals("wx")) {
            // The prepay id is built here from the order number and random hex, while real WeChat
            // Pay prepay ids come from WeChat's own unified-order service, so WeChat does not
            // recognise this id and the SDK cannot complete a payment with it.
            String prepayId = "wx" + no + db.token(8);
            String nonce = db.token(32).toUpperCase();
            long ts = System.currentTimeMillis() / 1000;
            String sign = Store.md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
                    + "&prepayid=" + prepayId + "&timestamp=" + ts + "&key=" + PAY_KEY).toUpperCase();
            return obj("appid", WX_APPID, "partnerid", WX_PARTNER, "prepayid", prepayId, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", sign);
        }
        if (channel.equals("alipay")) {
            String info = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_PARTNER + "\"&out_trade_no=\"" + no
                    + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + Store.money(amount)
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            return obj("prepay_str", info + "&sign=\"" + Store.md5(info + PAY_KEY) + "\"&sign_type=\"MD5\"");
        }
        throw new Fail("不支持的支付方式");
    }
}
