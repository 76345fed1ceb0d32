// Stand-in for the app's server: accounts (SMS codes, sign-up, logins, sessions, profile,
// daily sign-in), the app's own pages (banner, about, telephone, score rules) and the chat relay
// that the chat SDK stand-in logs in, sends and fetches through.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Fail;
import stubserver.ReplacementServer.Req;
import stubserver.Store.User;

import static stubserver.ReplacementServer.esc;
import static stubserver.ReplacementServer.html;
import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.ok;

final class Accounts {

    private Accounts() {
    }

    static void register(ReplacementServer s) {
        Store db = s.db;

        s.route("api/app/send_sms_message", false, r -> {
            String phone = phone(r);
            String type = r.str("type");
            boolean known = byPhone(db, phone) != null;
            if (type.equals("register") && known) {
                throw new Fail("该手机号已注册");
            }
            if (type.equals("reset_password") && !known) {
                throw new Fail("该手机号尚未注册");
            }
            String code = db.digits(6);
            db.smsCodes.put(type + ":" + phone, code);
            // the SMS itself: no SMS gateway here, so the text goes to the console; the answer holds no code
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return ok("验证码已发送", null);
        });

        s.route("api/user/register", false, r -> {
            String phone = phone(r);
            if (byPhone(db, phone) != null) {
                throw new Fail("该手机号已注册");
            }
            useCode(db, "register", phone, r.str("verification_code"));
            User u = new User();
            u.id = db.newId();
            u.telephone = phone;
            u.pwd = r.need("PWD", "请输入密码");
            u.name = "用户" + phone.substring(7);
            u.level = r.str("type").equals("seller") ? "3" : "1";
            u.updateTime = Store.now();
            db.users.add(u);
            return ok("注册成功", null);
        });

        s.route("api/user/login", false, r -> {
            User u = byPhone(db, phone(r));
            if (u == null) {
                throw new Fail("该手机号尚未注册");
            }
            if (!u.pwd.equals(r.need("PWD", "请输入密码"))) {
                throw new Fail("密码错误");
            }
            return signIn(s, u);
        });
        for (String[] ch : new String[][]{{"qq", "QQ用户"}, {"wechat", "微信用户"}, {"weibo", "微博用户"}}) {
            s.route("api/user/login_" + ch[0], false, r -> {
                String unionId = r.need("union_id", "授权失败");
                for (User u : db.users) {
                    if (u.channel.equals(ch[0]) && u.unionId.equals(unionId)) {
                        return signIn(s, u);
                    }
                }
                User u = new User();
                u.id = db.newId();
                u.channel = ch[0];
                u.unionId = unionId;
                u.name = ch[1] + u.id;
                u.updateTime = Store.now();
                db.users.add(u);
                return signIn(s, u);
            });
        }

        s.route("api/user/logout", false, r -> {
            if (db.sessions.remove(r.str("session_id")) == null) {
                throw new Fail(2, "登录已失效", obj("return_message", "登录已失效，请重新登录"));
            }
            return ok(obj("return_message", "退出成功"));
        });

        s.route("api/user/forget_PWD", false, r -> {
            String phone = phone(r);
            User u = byPhone(db, phone);
            if (u == null) {
                throw new Fail("该手机号尚未注册");
            }
            useCode(db, "reset_password", phone, r.str("verification_code"));
            u.pwd = r.need("PWD", "请输入新密码");
            u.updateTime = Store.now();
            return ok(obj("return_message", "密码重置成功"));
        });

        s.route("api/user/get_info", true, r -> {
            User u = r.str("ID").isEmpty() ? r.user : db.user(r.num("ID", -1));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return ok(db.userView(s, u, u == r.user, r.str("session_id")));
        });

        s.route("api/user/info", true, r -> {
            User u = r.user;
            if (r.p.containsKey("user_name")) {
                String name = r.need("user_name", "昵称不能为空");
                if (name.length() > 20) {
                    throw new Fail("昵称不能超过20个字");
                }
                u.name = name;
            }
            if (r.p.containsKey("avatar_url")) {
                u.avatar = db.storePicture(r.need("avatar_url", "请选择头像"));
            }
            u.updateTime = Store.now();
            return ok("修改成功", db.userView(s, u, true, r.str("session_id")));
        });

        s.route("api/user/sign", true, r -> {
            User u = r.user;
            if (u.signDay.equals(Store.today())) {
                throw new Fail("您今天已经签到过了，明天再来吧");
            }
            u.signDay = Store.today();
            u.score += db.cat.sign_score;
            return ok("签到成功", obj("score", "" + db.cat.sign_score));
        });

        s.route("api/user/easemob_user_list", true, r -> {
            List<Object> data = new ArrayList<>();
            for (String id : r.str("arr_easemob_user_id").split(",")) {
                User u = db.userByChat(id.trim());
                if (u != null) {
                    data.add(db.userView(s, u, false, null));
                }
            }
            return ok(data);
        });

        // ------------------------------------------------------------ the app's own pages

        s.route("api/app/banner", false, r -> {
            List<Object> data = new ArrayList<>();
            for (Store.Banner b : db.cat.banners) {
                data.add(obj("pic", s.url(b.pic), "diary_id", "" + b.diary));
            }
            return ok(data);
        });
        s.route("api/app/about", false, r -> ok(obj("contents", db.cat.about)));
        s.route("api/app/telephone", false, r -> ok(obj("telephone", db.cat.telephone)));
        s.route("about/score", false, r -> {
            StringBuilder sb = new StringBuilder("<h3>红包积分规则</h3><ol>");
            for (String rule : db.cat.score_rules) {
                sb.append("<li><p>").append(esc(rule)).append("</p></li>");
            }
            return html("红包积分规则", sb.append("</ol>").toString());
        });

        // ------------------------------------------------------------ chat relay

        s.route("chat/login", false, r -> {
            User u = db.userByChat(r.str("username"));
            if (u == null || !Store.chatPassword(u).equals(r.str("password"))) {
                throw new Fail("用户名或密码错误");
            }
            return ok(null);
        });
        s.route("chat/send", false, r -> {
            Map<String, Object> attrs = new LinkedHashMap<>();
            long time;
            try {
                JsonObject o = JsonParser.parseString(r.str("attrs").isEmpty() ? "{}" : r.str("attrs")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    attrs.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                time = r.str("time").isEmpty() ? System.currentTimeMillis() : Long.parseLong(r.str("time"));
            } catch (RuntimeException e) {
                throw new Fail("消息格式错误");
            }
            queue(db, r.need("from", "缺少发送者"), r.need("to", "缺少接收者"), r.str("msg_id"), r.str("body"), attrs, time);
            return ok(null);
        });
        s.route("chat/fetch", false, r -> {
            List<Map<String, Object>> q = db.chatQueues.remove(r.need("username", "缺少用户名"));
            return ok(q == null ? new ArrayList<>() : q);
        });
    }

    static void queue(Store db, String from, String to, String msgId, String body, Map<String, Object> attrs, long time) {
        db.chatQueues.computeIfAbsent(to, k -> new ArrayList<>()).add(obj("msg_id", msgId.isEmpty() ? db.token(16) : msgId,
                "from", from, "to", to, "body", body, "attrs", attrs, "time", time));
    }

    private static Map<String, Object> signIn(ReplacementServer s, User u) {
        String session = s.db.token(32);
        s.db.sessions.put(session, u);
        return ok("登录成功", s.db.userView(s, u, true, session));
    }

    private static String phone(Req r) {
        String phone = r.need("telephone", "请输入手机号");
        if (!phone.matches("^1\\d{10}$")) {
            throw new Fail("请输入正确格式的手机号码");
        }
        return phone;
    }

    private static User byPhone(Store db, String phone) {
        for (User u : db.users) {
            if (u.channel.equals("phone") && u.telephone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The last code sent to the phone for this purpose must match; it is used up on success. */
    private static void useCode(Store db, String type, String phone, String code) {
        String sent = db.smsCodes.get(type + ":" + phone);
        if (sent == null || !sent.equals(code)) {
            throw new Fail("验证码错误");
        }
        db.smsCodes.remove(type + ":" + phone);
    }
}
