// Stand-in for the app's server: travel diaries (lists, detail, release, share page), comments
// with the system chat message to the author, likes/favourites, follows, reports, and the
// couple's love news and anniversaries.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.ReplacementServer.Fail;
import stubserver.ReplacementServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Destination;
import stubserver.Store.Diary;
import stubserver.Store.Link;
import stubserver.Store.Love;
import stubserver.Store.User;

import static stubserver.ReplacementServer.esc;
import static stubserver.ReplacementServer.html;
import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.paged;

final class Diaries {

    private Diaries() {
    }

    static void register(ReplacementServer s) {
        Store db = s.db;

        // ------------------------------------------------------------ public lists
        // Home sends is_chosen, author space user_id, search title, a destination destination_id.
        s.route("api/diary/list", false, r -> paged(r, diaries(db, d -> !d.priv
                && (!r.str("is_chosen").equals("1") || d.chosen)
                && (r.str("user_id").isEmpty() || ("" + d.userId).equals(r.str("user_id")))
                && (r.str("destination_id").isEmpty() || ("" + d.destId).equals(r.str("destination_id")))
                && (r.str("title").isEmpty() || d.title.contains(r.str("title")))), d -> db.diaryView(s, d, null)));
        s.route("api/diary/category", false, r -> paged(r, diaries(db, d -> !d.priv
                && ("" + d.categoryId).equals(r.str("diary_category_id"))), d -> db.diaryView(s, d, null)));
        s.route("api/diary/destination", false, r -> paged(r, db.cat.destinations, d -> db.destinationView(s, d)));
        s.route("api/diary/warning_list", false, r -> {
            List<Object> data = new ArrayList<>();
            for (Store.Named w : db.cat.warnings) {
                data.add(obj("ID", "" + w.id, "title", w.title));
            }
            return ok(data);
        });

        // ------------------------------------------------------------ one diary
        s.route("api/diary/get_info", true, r -> ok(db.diaryView(s, visible(r, db, r.num("ID", -1)), r.user)));
        s.route("diary/info_web", false, r -> {
            Diary d = db.diary(r.num("id", -1));
            if (d == null) {
                return html("日记不存在", "<p>日记不存在</p>");
            }
            StringBuilder sb = new StringBuilder("<h2>").append(esc(d.title)).append("</h2><p><small>")
                    .append(esc(db.user(d.userId).name)).append(" · ").append(esc(d.addTime.substring(0, 10))).append("</small></p>");
            for (String[] item : d.items) {
                sb.append(item[0].equals("image") ? "<img src=\"" + esc(s.url(item[1])) + "\">" : "<p>" + esc(item[1]) + "</p>");
            }
            sb.append("<h3>评论</h3>");
            for (Comment c : db.commentsOf(d.id)) {
                sb.append("<p><b>").append(esc(db.user(c.userId).name)).append("</b>：").append(esc(c.contents)).append("</p>");
            }
            return html(d.title, sb.toString());
        });
        s.route("api/diary/info", true, r -> {
            Diary d = new Diary();
            d.title = r.need("title", "请填写主题");
            d.items = items(db, r.str("arr_diary"));
            if (d.items.isEmpty()) {
                throw new Fail("请填写内容");
            }
            d.id = db.newId();
            d.userId = r.user.id;
            d.priv = r.str("diary_type").equals("2");
            d.addTime = Store.now();
            d.destId = guessDestination(db, d);
            db.diaries.add(d);
            return ok("旅游日记发表成功", db.diaryView(s, d, null));
        });

        // ------------------------------------------------------------ my diaries
        s.route("api/user/diary", true, r -> paged(r, diaries(db, d -> d.userId == r.user.id
                && d.priv == r.str("diary_type_id").equals("2")), d -> db.diaryView(s, d, null)));
        s.route("api/user/my_beautiful_time", true, r -> {
            List<Object> data = new ArrayList<>();
            for (Diary d : diaries(db, d -> d.userId == r.user.id && db.destination(d.destId) != null)) {
                data.add(db.diaryView(s, d, null));
            }
            return ok(data);
        });

        // ------------------------------------------------------------ likes, follows, reports
        s.route("api/diary/favourite", true, r -> {
            Diary d = visible(r, db, r.num("ID", -1));
            boolean on = toggle(db, db.favourites, r.user, d.id, 1, r.str("is_favourite"));
            return ok(on ? "收藏成功" : "已取消收藏", null);
        });
        s.route("api/diary/follow", true, r -> {
            User u = db.user(r.num("follow_user_id", -1));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            if (u == r.user) {
                throw new Fail("不能关注自己");
            }
            boolean on = toggle(db, db.follows, r.user, u.id, 0, r.str("is_follow"));
            return ok(on ? "关注成功" : "已取消关注", null);
        });
        s.route("api/user/follow", true, r -> {
            List<Object> data = new ArrayList<>();
            for (Link l : newestFirst(db.follows, l -> l.userId == r.user.id)) {
                User u = db.user(l.target);
                data.add(obj("follow_user_id", "" + u.id, "follow_user_name", u.name,
                        "follow_avatar_url", s.url(u.avatar), "follow_user_level", db.levelTitle(u)));
            }
            return ok(data);
        });
        s.route("api/diary/warning", true, r -> {
            Diary d = visible(r, db, r.num("diary_id", -1));
            return report(db, r, d.id, 1, "您已经举报过这篇日记了");
        });
        s.route("api/user/warning", true, r -> {
            User u = db.user(r.num("warning_user_id", -1));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return report(db, r, u.id, 2, "您已经举报过这位用户了");
        });

        // ------------------------------------------------------------ comments
        s.route("api/diary/get_comment", true, r -> {
            Diary d = visible(r, db, r.num("ID", -1));
            List<Comment> list = db.commentsOf(d.id);
            list.sort(Comparator.comparing((Comment c) -> c.addTime).thenComparingInt(c -> c.id).reversed());
            return paged(r, list, c -> db.commentView(s, c));
        });
        s.route("api/diary/comment", true, r -> {
            Diary d = visible(r, db, r.num("ID", -1));
            Comment c = new Comment();
            c.contents = r.need("contents", "评论内容不能为空");
            c.id = db.newId();
            c.diaryId = d.id;
            c.userId = r.user.id;
            c.addTime = Store.now();
            db.comments.add(c);
            User author = db.user(d.userId);
            if (author != r.user) {
                Accounts.queue(db, "system", Store.easemobId(author), "", r.user.name + "评论了你的日记：" + c.contents,
                        obj("type", "comment", "title", d.title, "diary_id", "" + d.id, "total_count", "" + db.commentsOf(d.id).size()), System.currentTimeMillis());
            }
            return ok("评论成功", db.commentView(s, c));
        });
        // Both pages end with an empty page: the callers stop on it.
        s.route("api/user/my_comment", true, r -> commentedDiaries(s, r, d -> {
            for (Comment c : db.commentsOf(d.id)) {
                if (c.userId == r.user.id) {
                    return true;
                }
            }
            return false;
        }));
        s.route("api/user/my_diary_comment", true, r -> commentedDiaries(s, r, d -> d.userId == r.user.id));

        // ------------------------------------------------------------ favourites (diaries 1, products 2)
        s.route("api/user/favourites", true, r -> {
            int type = r.str("type").equals("2") ? 2 : 1;
            List<Link> list = newestFirst(db.favourites, l -> l.userId == r.user.id && l.type == type
                    && (type == 2 || canSee(r.user, db.diary(l.target))));
            return paged(r, list, l -> {
                Map<String, Object> m = obj();
                if (type == 1) {
                    m.put("diary", db.diaryView(s, db.diary(l.target), null));
                } else {
                    m.put("product_info", db.productView(s, db.product(l.target)));
                }
                return m;
            });
        });

        // ------------------------------------------------------------ love news and anniversaries
        s.route("api/user/love_freshes", true, r -> paged(r, loves(db, r, false), Diaries::loveView));
        s.route("api/user/get_love_fresh", true, r -> ok(loveView(love(db, r, false))));
        s.route("api/user/love_fresh", true, r -> ok(loveView(saveLove(db, r, newLove(r, false)))));
        s.route("api/user/love_fresh_edit", true, r -> ok(loveView(saveLove(db, r, love(db, r, false)))));
        s.route("api/user/love_memorials", true, r -> {
            List<Love> list = loves(db, r, true);
            list.sort(Comparator.comparing(l -> l.date));
            return paged(r, list, Diaries::loveView);
        });
        s.route("api/user/love_memorial", true, r -> ok(loveView(saveLove(db, r, newLove(r, true)))));
        s.route("api/user/love_memorial_edit", true, r -> ok(loveView(saveLove(db, r, love(db, r, true)))));
    }

    // ---------------------------------------------------------------- diaries

    static boolean canSee(User viewer, Diary d) {
        return d != null && (!d.priv || (viewer != null && d.userId == viewer.id));
    }

    /** The diary, if it exists and the signed-in user may see it (private ones only their author). */
    static Diary visible(Req r, Store db, int id) {
        Diary d = db.diary(id);
        if (!canSee(r.user, d)) {
            throw new Fail("日记不存在");
        }
        return d;
    }

    /** Newest first. */
    static List<Diary> diaries(Store db, Predicate<Diary> filter) {
        List<Diary> out = new ArrayList<>();
        for (Diary d : db.diaries) {
            if (filter.test(d)) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparing((Diary d) -> d.addTime).thenComparingInt(d -> d.id).reversed());
        return out;
    }

    /** arr_diary as ReleaseJourneyActivity sends it: {"arr_diary":[{"type":"text"|"image","contents":...}]}. */
    private static List<String[]> items(Store db, String json) {
        List<String[]> out = new ArrayList<>();
        JsonArray arr;
        try {
            JsonElement e = JsonParser.parseString(json.isEmpty() ? "[]" : json);
            arr = e.isJsonObject() ? e.getAsJsonObject().getAsJsonArray("arr_diary") : e.getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("日记内容格式错误");
        }
        if (arr == null) {
            return out;
        }
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            String type = o.has("type") ? o.get("type").getAsString() : "text";
            String contents = o.has("contents") && !o.get("contents").isJsonNull() ? o.get("contents").getAsString() : "";
            if (type.equals("image") && !contents.trim().isEmpty()) {
                out.add(new String[]{"image", db.storePicture(contents)});
            } else if (type.equals("text") && !contents.trim().isEmpty()) {
                out.add(new String[]{"text", contents});
            }
        }
        return out;
    }

    /** The destination whose name appears in the diary's title or text, or 0. */
    private static int guessDestination(Store db, Diary d) {
        StringBuilder text = new StringBuilder(d.title);
        for (String[] item : d.items) {
            if (item[0].equals("text")) {
                text.append('\n').append(item[1]);
            }
        }
        String all = text.toString().toLowerCase();
        for (Destination dest : db.cat.destinations) {
            if (all.contains(dest.name.toLowerCase()) || all.contains(dest.eng_title.toLowerCase())) {
                return dest.id;
            }
        }
        return 0;
    }

    /** Diaries that the filter picks and that have comments, most recently commented first, each with all its comments. */
    private static Map<String, Object> commentedDiaries(ReplacementServer s, Req r, Predicate<Diary> filter) {
        Store db = s.db;
        Map<Diary, String> latest = new LinkedHashMap<>();
        for (Comment c : db.comments) {
            Diary d = db.diary(c.diaryId);
            if (canSee(r.user, d) && filter.test(d) && c.addTime.compareTo(latest.getOrDefault(d, "")) >= 0) {
                latest.put(d, c.addTime);
            }
        }
        List<Diary> list = new ArrayList<>(latest.keySet());
        list.sort(Comparator.comparing((Diary d) -> latest.get(d)).reversed());
        return paged(r, list, d -> {
            List<Object> lines = new ArrayList<>();
            for (Comment c : db.commentsOf(d.id)) {
                lines.add(db.commentView(s, c));
            }
            Map<String, Object> m = db.diaryView(s, d, null);
            m.put("comments", lines);
            return m;
        });
    }

    // ---------------------------------------------------------------- links

    static List<Link> newestFirst(List<Link> all, Predicate<Link> filter) {
        List<Link> out = new ArrayList<>();
        for (Link l : all) {
            if (filter.test(l)) {
                out.add(0, l);
            }
        }
        return out;
    }

    /** Adds ("1") or removes (anything else) the user's link to the target; true when it is on now. */
    static boolean toggle(Store db, List<Link> list, User u, int target, int type, String flag) {
        Link l = db.link(list, u.id, target, type);
        boolean on = flag.equals("1");
        if (on && l == null) {
            l = new Link();
            l.userId = u.id;
            l.target = target;
            l.type = type;
            list.add(l);
        } else if (!on && l != null) {
            list.remove(l);
        }
        return on;
    }

    private static Map<String, Object> report(Store db, Req r, int target, int type, String again) {
        int reason = r.num("warning_id", -1);
        if (db.title(db.cat.warnings, reason).isEmpty()) {
            throw new Fail("请选择举报原因");
        }
        if (db.link(db.warnings, r.user.id, target, type) != null) {
            throw new Fail(again);
        }
        toggle(db, db.warnings, r.user, target, type, "1");
        return ok("举报成功，我们会尽快处理", null);
    }

    // ---------------------------------------------------------------- love

    private static List<Love> loves(Store db, Req r, boolean memorial) {
        List<Love> out = new ArrayList<>();
        for (Love l : db.loves) {
            if (l.userId == r.user.id && l.memorial == memorial) {
                out.add(0, l);
            }
        }
        return out;
    }

    private static Love love(Store db, Req r, boolean memorial) {
        for (Love l : db.loves) {
            if (("" + l.id).equals(r.str("ID")) && l.userId == r.user.id && l.memorial == memorial) {
                return l;
            }
        }
        throw new Fail(memorial ? "纪念日不存在" : "恋爱鲜事不存在");
    }

    private static Love newLove(Req r, boolean memorial) {
        Love l = new Love();
        l.userId = r.user.id;
        l.memorial = memorial;
        return l;
    }

    /** Checks and takes title (love news), depart_date (any y/M/d form, kept as yyyy-MM-dd) and contents. */
    private static Love saveLove(Store db, Req r, Love l) {
        String title = l.memorial ? r.str("title") : r.need("title", "请输入标题");
        String date = Store.date(r.str("depart_date"));
        if (date == null) {
            throw new Fail("请选择时间");
        }
        String contents = l.memorial ? r.need("contents", "请输入纪念主题") : r.str("contents");
        l.title = title;
        l.date = date;
        l.contents = contents;
        if (l.id == 0) {
            l.id = db.newId();
            db.loves.add(l);
        }
        return l;
    }

    private static Object loveView(Love l) {
        return obj("ID", "" + l.id, "title", l.title, "depart_date", l.date, "contents", l.contents);
    }
}
