// Stand-in for the app's server: its state, in memory. The catalogue that users can't create in
// the app (levels, destinations, report reasons, banners, products with their series, about text,
// seed users and diaries) comes from /stubserver/catalogue.json; everything else is made through
// the endpoints. Also the answer views shared by the endpoint files.
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ReplacementServer.obj;

final class Store {

    static final class User {
        int id;
        String telephone = "", password, pwd, name, level = "1", avatar = "", channel = "phone", unionId = "";
        BigDecimal balance = BigDecimal.ZERO;
        int score;
        String signDay = "", updateTime;
    }

    static final class Named {
        int id;
        String title;
    }

    static final class Destination {
        int id;
        String name, title, eng_title, longitude, latitude, pic;
    }

    static final class Banner {
        int diary;
        String pic;
    }

    static final class Diary {
        int id, userId, categoryId, destId;
        boolean chosen, priv;
        String title, addTime;
        List<String[]> items = new ArrayList<>();
    }

    static final class Comment {
        int id, diaryId, userId;
        String contents, addTime;
    }

    /** A favourite (type 1 diary, 2 product), a follow (target = followed user) or a report. */
    static final class Link {
        int userId, target, type;
    }

    static final class Love {
        int id, userId;
        boolean memorial;
        String title = "", date, contents;
    }

    static final class Series {
        int id, productId;
        String title, price;
    }

    static final class Product {
        int id, sellerId, destId, diaryId, views, sales;
        String type, title, pic, contents, fee_contents, use_score;
        boolean recommend;
        List<Series> series = new ArrayList<>();
    }

    static final class Order {
        int id, userId, productId, people;
        String orderNo, type, depart, leave = "", name, telephone, email, memo, paidStatus = "1", isStart = "0";
        BigDecimal paidPrice;
        int useScore;
    }

    static final class Catalogue {
        String about, telephone;
        List<String> score_rules;
        int sign_score;
        Map<String, String> levels;
        List<Destination> destinations;
        List<Named> warnings;
        List<Banner> banners;
        List<User> users;
        List<Diary> diaries;
        List<Comment> comments;
        List<Product> products;
    }

    final Catalogue cat;
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, List<Map<String, Object>>> chatQueues = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final List<Diary> diaries = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Link> favourites = new ArrayList<>(), follows = new ArrayList<>(), warnings = new ArrayList<>();
    final List<Love> loves = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    private int nextId = 1000;
    private final SecureRandom random = new SecureRandom();

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = ReplacementServer.GSON.fromJson(in, Catalogue.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /stubserver/catalogue.json", e);
        }
        for (User u : cat.users) {
            u.pwd = phonePwd(u.password);
            u.updateTime = now();
            users.add(u);
        }
        diaries.addAll(cat.diaries);
        comments.addAll(cat.comments);
        for (Product p : cat.products) {
            for (Series s : p.series) {
                s.productId = p.id;
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    int newId() {
        return ++nextId;
    }

    String token(int hexChars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexChars) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PWD the app sends at register and login: MD5hex("huanqiuhunlv" + password). */
    static String phonePwd(String password) {
        return md5("huanqiuhunlv" + password);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal parseMoney(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "2024/5/3", "2024-05-03" or "2024-05-03 10:00:00" as "2024-05-03"; null when not a date. */
    static String date(String s) {
        Matcher m = Pattern.compile("^(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})").matcher(s.trim());
        if (!m.find()) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A "data:image/jpg;base64,..." value (Base64 with line breaks) stored as upload/N.jpg; other values stay. */
    String storePicture(String value) {
        Matcher m = Pattern.compile("^data:image/(\\w+);base64,(.*)$", Pattern.DOTALL).matcher(value.trim());
        if (!m.find()) {
            return value.trim();
        }
        String path = "upload/" + newId() + "." + m.group(1).toLowerCase();
        uploads.put(path, Base64.getMimeDecoder().decode(m.group(2)));
        return path;
    }

    // ---------------------------------------------------------------- lookups

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByChat(String easemobId) {
        for (User u : users) {
            if (easemobId(u).equals(easemobId)) {
                return u;
            }
        }
        return null;
    }

    static String easemobId(User u) {
        return "hq" + u.id;
    }

    /** The chat password as the app computes it: MD5hex of its stored pwd string. */
    static String chatPassword(User u) {
        switch (u.channel) {
            case "qq":
                return md5("huanqiuqq" + u.unionId);
            case "wechat":
                return md5("huanqiuwechat" + u.unionId);
            case "weibo":
                return md5("huanqiuweibo" + u.unionId);
            default:
                return u.pwd;
        }
    }

    String levelTitle(User u) {
        String t = cat.levels.get(u.level);
        return t == null ? "" : t;
    }

    Diary diary(int id) {
        for (Diary d : diaries) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Destination destination(int id) {
        for (Destination d : cat.destinations) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Product product(int id) {
        for (Product p : cat.products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Series series(int id) {
        for (Product p : cat.products) {
            for (Series s : p.series) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return null;
    }

    String title(List<Named> list, int id) {
        for (Named n : list) {
            if (n.id == id) {
                return n.title;
            }
        }
        return "";
    }

    Link link(List<Link> list, int userId, int target, int type) {
        for (Link l : list) {
            if (l.userId == userId && l.target == target && l.type == type) {
                return l;
            }
        }
        return null;
    }

    List<Comment> commentsOf(int diaryId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.diaryId == diaryId) {
                out.add(c);
            }
        }
        return out;
    }

    /** A diary's picture: its first image, else its destination's. */
    String diaryPic(Diary d) {
        for (String[] item : d.items) {
            if (item[0].equals("image")) {
                return item[1];
            }
        }
        Destination dest = destination(d.destId);
        return dest == null ? "" : dest.pic;
    }

    // ---------------------------------------------------------------- views

    Map<String, Object> userView(ReplacementServer s, User u, boolean self, String session) {
        Map<String, Object> m = obj("ID", "" + u.id, "easemob_user_id", easemobId(u), "user_name", u.name,
                "level_id", u.level, "level_title", levelTitle(u), "telephone", u.telephone,
                "avatar_url", s.url(u.avatar), "channel", u.channel, "update_time", u.updateTime);
        if (self) {
            m.put("union_id", u.unionId);
            m.put("session_id", session);
        }
        return m;
    }

    Map<String, Object> destinationView(ReplacementServer s, Destination d) {
        return obj("ID", "" + d.id, "title", d.title, "eng_title", d.eng_title,
                "longitude", d.longitude, "latitude", d.latitude, "pic", s.url(d.pic));
    }

    /**
     * A diary as the lists and the detail read it. destination is never null (the lists read its
     * pic): a diary with no known destination gets one with empty names and the diary's picture.
     */
    Map<String, Object> diaryView(ReplacementServer s, Diary d, User viewer) {
        User author = user(d.userId);
        Destination dest = destination(d.destId);
        Map<String, Object> m = obj("ID", "" + d.id, "user_id", "" + d.userId, "diary_author", author.name,
                "diary_user_level", levelTitle(author), "avatar_url", s.url(author.avatar), "title", d.title,
                "pic", s.url(diaryPic(d)), "add_time", d.addTime,
                "destination", dest != null ? destinationView(s, dest) : obj("title", "", "eng_title", "", "pic", s.url(diaryPic(d))),
                "content_url", s.url("diary/info_web?id=" + d.id));
        if (viewer != null) {
            m.put("has_user_favourite", link(favourites, viewer.id, d.id, 1) != null ? "1" : "0");
            m.put("has_user_follow", link(follows, viewer.id, d.userId, 0) != null ? "1" : "0");
        }
        return m;
    }

    Map<String, Object> commentView(ReplacementServer s, Comment c) {
        User u = user(c.userId);
        return obj("user_id", "" + u.id, "user_name", u.name, "avatar_url", s.url(u.avatar), "contents", c.contents);
    }

    /** The lowest series price, the "from" price of the lists. */
    static String fromPrice(Product p) {
        BigDecimal min = null;
        for (Series s : p.series) {
            BigDecimal v = new BigDecimal(s.price);
            min = min == null || v.compareTo(min) < 0 ? v : min;
        }
        return min == null ? "0" : min.stripTrailingZeros().toPlainString();
    }

    Map<String, Object> productView(ReplacementServer s, Product p) {
        User seller = user(p.sellerId);
        Map<String, Object> sellerView = userView(s, seller, false, null);
        return obj("ID", "" + p.id, "product_info_id", "" + p.id, "title", p.title,
                "type", p.type, "pic", s.url(p.pic), "price", fromPrice(p),
                "contents", p.contents, "fee_contents", p.fee_contents,
                "views_count", "" + p.views, "sales_count", "" + p.sales,
                "seller", sellerView);
    }

    Map<String, Object> orderView(ReplacementServer s, Order o) {
        Product p = product(o.productId);
        return obj("ID", "" + o.id, "order_id", o.orderNo, "depart_time", o.depart, "leave_time", o.leave,
                "people", "" + o.people, "name", o.name, "telephone", o.telephone, "email", o.email, "memo", o.memo,
                "paid_status", o.paidStatus, "is_start", o.isStart,
                "product_info", productView(s, p));
    }
}
