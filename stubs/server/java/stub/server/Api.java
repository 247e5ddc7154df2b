package stub.server;

// Request handling of the stand-in server: the app's API under /api/ (stands in for the real API
// server), WeChat's sns endpoints (stands in for api.weixin.qq.com), and static files for the other
// hosts (media, subtitles, avatars, web pages, the APK) from the classpath folder files/<host>/.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import static stub.server.StubServer.obj;

class Api {
    /**
     * Shown as the msg of a daily-report part (type 4) while any other part of its lesson is still
     * unread; read report parts get an empty msg.
     */
    private static final String DAILY_REPORT_HINT = "请先做完本次课程的练习，才会有日报哦";
    private final StubServer s;
    private final Seed seed;

    Api(StubServer s) {
        this.s = s;
        this.seed = s.seed;
    }

    /**
     * Answers one request. In: {host, path with query, headers (lower-case names), body}. Out: {status code,
     * headers, body}. Only JDK types cross here, so a server started by another class loader can call it.
     */
    Object[] handle(Object[] req) {
        // The counter is raised before the lock is taken, so a call waiting for the lock already
        // counts as active; the finally block lowers it and stamps lastActivity even when the
        // handler throws.
        s.active++;
        try {
            // Locking on the server object makes calls through here run one at a time against the
            // shared users, tokens and maps.
            synchronized (s) {
                @SuppressWarnings("unchecked")
                Map<String, String> headers = (Map<String, String>) req[2];
                return handle((String) req[0], (String) req[1], headers, (byte[]) req[3]);
            }
        } catch (Exception e) {
            // Any exception becomes a 500 whose body is the exception's toString, after its trace
            // is printed.
            e.printStackTrace();
            return resp(500, null, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            s.lastActivity = System.currentTimeMillis();
            s.active--;
        }
    }

    private Object[] handle(String host, String path, Map<String, String> headers, byte[] body) throws Exception {
        // Drops a trailing port so the host comparisons below match, e.g.
        // "api.service.example:8080" becomes "api.service.example"; a null host becomes empty.
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        HttpUrl url = HttpUrl.parse("https://" + host + path);
        StubServer.Call c = new StubServer.Call();
        // Header names arrive lower-cased, so this finds the token whatever case the app sent it
        // in.
        c.token = headers.get("accesstoken");
        c.body = body;
        // Query parameters go in first, so a form or multipart field with the same name replaces
        // them; for a repeated query name, queryParameter gives the first value.
        for (String n : url.queryParameterNames()) c.params.put(n, url.queryParameter(n));
        String type = headers.get("content-type");
        Map<String, Object[]> files = new LinkedHashMap<>();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            // Pairs are split on '&' and '=' and both sides URL-decoded; a pair with no '=' gets
            // an empty value, e.g. "mobile=138&flag" gives mobile "138" and flag "".
            for (String kv : new String(c.body, StandardCharsets.UTF_8).split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                c.params.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        } else if (type != null && type.startsWith("multipart/")) {
            multipart(type, c.body, c.params, files);
        }
        List<String> seg = url.pathSegments();
        // Only the two API hosts with a path of at least two segments starting with "api" go to
        // api, and their key drops that segment, e.g. /api/user/login gives "user/login"; any
        // other call is keyed as host plus path, e.g. "api.weixin.qq.com/sns/userinfo".
        boolean api = (host.equals("api.service.example") || host.equals("dev.service-test.example"))
                && seg.size() > 1 && seg.get(0).equals("api");
        c.path = api ? String.join("/", seg.subList(1, seg.size())) : host + "/" + String.join("/", seg);
        s.calls.add(c);
        // Removing the entry makes a queued failure apply to one call only; it is keyed on c.path,
        // so it works for API, WeChat and file calls alike, and it replies with an empty body.
        Integer failure = s.failures.remove(c.path);
        if (failure != null) return resp(failure, null, new byte[0]);
        if (api) return json(api(c.path, c, files));
        if (host.equals("api.weixin.qq.com")) return json(wx(c.path, c.params));
        // Every other call, including an API host whose path is not under /api/, is served as a
        // static file.
        return file(host, String.join("/", seg), headers.get("range"));
    }

    // ---------------------------------------------------------------- API

    private JsonObject api(String path, StubServer.Call c, Map<String, Object[]> files) {
        // The first switch holds the calls that need no login or check it themselves; any path it
        // doesn't answer falls through to the login check and the second switch.
        Map<String, String> p = c.params;
        // A missing token and a token absent from s.tokens both leave u null.
        StubServer.User u = c.token == null ? null : s.tokens.get(c.token);
        switch (path) {
            case "sms/send": {
                String phone = p.get("mobile");
                // The mobile must be eleven digits starting with 1; login, user/password and
                // user/bindPhone later compare codes with s.smsCodes.
                if (phone == null || !phone.matches("1\\d{10}")) return smsInfo(1, "手机号格式不正确");
                s.newSmsCode(phone);
                return smsInfo(0, "验证码已发送");
            }
            case "user/login":
                return login(p);
            case "user/password": {
                if (u == null) return expired();
                String pw = p.get("password");
                // Checks run in this order, so a short password gives 10004 even when the two
                // entries differ; the length test trims, but the password is stored as sent.
                if (pw == null || pw.trim().length() < 6) return obj("code", 10004, "msg", "密码至少6位");
                if (!pw.equals(p.get("repassword"))) return obj("code", 10005, "msg", "两次密码不一致");
                String code = p.get("verifyCode");
                // The verification code is optional here: if absent or empty, no check is made; if
                // given, it must equal the code held for the user's own mobile.
                if (code != null && !code.isEmpty() && !code.equals(s.smsCodes.get(u.mobile))) {
                    return obj("code", 10001, "msg", "验证码错误");
                }
                u.password = pw;
                return obj("code", 10000, "msg", "ok");
            }
            case "user/update": {
                if (u == null) return expired();
                String op = p.get("op_openid");
                for (StubServer.User o : s.users) {
                    // An op_openid already bound to another user refuses the whole update before
                    // any field changes; an empty op_openid skips this check but is still stored
                    // below.
                    if (o != u && op != null && !op.isEmpty() && op.equals(o.openid)) {
                        return obj("status", 0, "info", "该微信已绑定其他账号");
                    }
                }
                // Only fields present in the request change; a gender that doesn't parse keeps the
                // old value. This call answers success with status 1 and failure with status 0.
                if (p.containsKey("gender")) u.gender = intOr(p.get("gender"), u.gender);
                if (p.containsKey("birth")) u.birth = p.get("birth");
                if (p.containsKey("name")) u.name = p.get("name");
                if (p.containsKey("nickname")) u.nickname = p.get("nickname");
                if (p.containsKey("unionid")) u.unionid = p.get("unionid");
                if (op != null) u.openid = op;
                return obj("status", 1, "info", "修改成功");
            }
            case "user/head": {
                if (u == null) return expired();
                Object[] f = files.get("head");
                if (f == null) return obj("status", 0, "info", "没有图片");
                String name = (String) f[0];
                // The extension, dot included, comes from the upload's file name, else ".jpg";
                // nanoTime gives each upload a new key, e.g. user 7 sending "a.png" gets
                // "head/7_<nanos>.png", stored under that key in s.uploads.
                String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                u.head = "head/" + u.id + "_" + System.nanoTime() + ext;
                s.uploads.put(u.head, (byte[]) f[2]);
                return obj("status", 1, "info", "ok");
            }
            case "user/bindPhone": {
                if (u == null) return expired();
                String phone = p.get("mobile");
                String code = p.get("verifyCode");
                // The code must match the one held for the new number, not the user's current one;
                // a number owned by another user is refused, while rebinding the user's own number
                // succeeds.
                if (phone == null || code == null || !code.equals(s.smsCodes.get(phone))) {
                    return obj("code", 10001, "msg", "验证码错误");
                }
                StubServer.User other = s.user(phone);
                if (other != null && other != u) return obj("code", 10002, "msg", "该手机号已绑定其他账号");
                u.mobile = phone;
                return obj("code", 10000, "msg", "ok");
            }
            case "course/courseLevel":
                return ok(seed.root.get("courseLevels"));
            case "course/detail": {
                JsonObject unit = seed.units.get(intOr(p.get("course_id"), -1));
                // An unknown or unparsable course_id gives status 1 with a message instead of a
                // 404.
                if (unit == null) return obj("status", 1, "err", "课程不存在");
                return obj("status", 0, "err", "", "data", unit.get("detail"));
            }
            case "video/index": {
                JsonArray all = seed.root.getAsJsonArray("shortVideos");
                // Pages are 1-based with nine items by default; see page for the slicing.
                return ok(page(all, intOr(p.get("page"), 1), intOr(p.get("size"), 9)));
            }
            // Accepted with an empty reply and no login check.
            case "statistics":
            case "task/finish":
                return ok(new JsonObject());
            default:
                break;
        }
        // Every path below needs a known token; an unknown path without one therefore gets this
        // expired reply instead of a 404.
        if (u == null) return expired();
        switch (path) {
            case "user/info": {
                JsonObject user = obj("id", u.id, "name", u.name, "nickname", u.nickname, "mobile", u.mobile,
                        "birth", u.birth, "head", u.head, "gender", u.gender, "level", u.level);
                JsonObject o = ok(obj("user", user));
                // The user object is sent both under data.user and at the top level.
                o.add("user", user);
                return o;
            }
            case "course/levels": {
                JsonArray out = new JsonArray();
                int current = currentUnit(u);
                for (JsonElement e : seed.root.getAsJsonArray("levels")) {
                    JsonObject lv = e.getAsJsonObject();
                    JsonArray course = new JsonArray();
                    int progress = 0;
                    for (JsonElement id : lv.getAsJsonArray("units")) {
                        JsonObject unit = seed.units.get(id.getAsInt());
                        course.add(obj("id", id.getAsInt(), "title", unit.get("title").getAsString(), "type", 1,
                                "lock", u.unlockedUnits.contains(id.getAsInt()) ? 1 : 0));
                        // progress_id is the current unit's id only for the level that contains
                        // it, else 0.
                        if (id.getAsInt() == current) progress = current;
                    }
                    // A level's placeholder is added last, with id -1 and type 2.
                    if (lv.has("placeholder")) course.add(obj("id", -1, "title", lv.get("placeholder").getAsString(), "type", 2, "lock", 0));
                    out.add(obj("level", lv.get("level").getAsString(), "progress_id", progress, "course", course));
                }
                return ok(out);
            }
            case "course/unit": {
                // Without course_id the user's current unit is shown; an unparsable id becomes -1
                // and gives status 1, and a locked unit gives status 2.
                int id = p.get("course_id") == null ? currentUnit(u) : intOr(p.get("course_id"), -1);
                JsonObject unit = seed.units.get(id);
                if (unit == null) return obj("status", 1, "err", "课程不存在");
                if (!u.unlockedUnits.contains(id)) return obj("status", 2, "err", "请先购买该课程");
                return ok(unitBean(u, unit));
            }
            case "study/record": {
                int cid = intOr(p.get("course_id"), -1), lid = intOr(p.get("lesson_id"), -1), pid = intOr(p.get("part_id"), -1);
                // seed.parts maps a part id to {unit, lesson, part}; the mark is kept only if the
                // part belongs to the given course and lesson and that unit is open, and any
                // mismatch answers 404.
                JsonObject[] where = seed.parts.get(pid);
                if (where == null || where[0].get("course_id").getAsInt() != cid
                        || where[1].get("lesson_id").getAsInt() != lid || !u.unlockedUnits.contains(cid)) {
                    return null;  // answered 404
                }
                // These three fields drive read flags, currentUnit and the process_id of
                // course/unit and course/levelLessons.
                u.readParts.add(pid);
                u.lastUnit = cid;
                u.lastLesson.put(cid, lid);
                return ok(new JsonObject());
            }
            case "lesson/preview": {
                JsonObject lesson = seed.lesson(intOr(p.get("course_id"), -1), intOr(p.get("lesson_id"), -1));
                if (lesson == null || !lesson.has("words")) return obj("status", 1, "err", "没有预习内容");
                return ok(lesson.get("words"));
            }
            case "homework/progress": {
                JsonObject[] where = seed.parts.get(intOr(p.get("part_id"), -1));
                if (where == null || !where[2].has("homework")) return obj("status", 1, "err", "没有练习");
                JsonArray out = new JsonArray();
                for (JsonElement g : where[2].getAsJsonArray("homework")) {
                    JsonObject group = g.getAsJsonObject();
                    JsonArray ids = new JsonArray();
                    int sum = 0, done = 0;
                    // sum counts every question of every item in the group and done those logged
                    // by homework/log, e.g. items of three and two questions with one logged give
                    // sum 5 and done 1.
                    for (JsonElement d : group.getAsJsonArray("items")) {
                        int hid = d.getAsJsonObject().get("id").getAsInt();
                        ids.add(hid);
                        for (int q : Seed.questionIds(d.getAsJsonObject())) {
                            sum++;
                            if (done(u, hid).contains(q)) done++;
                        }
                    }
                    out.add(obj("type", group.get("type").getAsInt(), "title", group.get("title").getAsString(),
                            "sum", sum, "done", done, "homework_ids", ids));
                }
                return ok(out);
            }
            case "homework/detail": {
                JsonArray out = new JsonArray();
                // A missing homework_ids gives the string "null", which matches no homework;
                // unknown ids are skipped.
                for (String h : String.valueOf(p.get("homework_ids")).split(",")) {
                    JsonObject d = seed.homework.get(intOr(h.trim(), -1));
                    if (d == null) continue;
                    // The copy keeps the done flags out of the seed data shared by later calls.
                    d = d.deepCopy();
                    Set<Integer> done = done(u, d.get("id").getAsInt());
                    // The data array's name is built from the type, e.g. type 2 reads "t2data"; an
                    // entry is one question object or an array of them, and for an array the first
                    // item's id decides the flag set on all items.
                    for (JsonElement e : d.getAsJsonArray("t" + d.get("type").getAsString() + "data")) {
                        JsonArray items = e.isJsonArray() ? e.getAsJsonArray() : null;
                        int q = (items != null ? items.get(0) : e).getAsJsonObject().get("id").getAsInt();
                        int flag = done.contains(q) ? 1 : 0;
                        if (items == null) e.getAsJsonObject().addProperty("done", flag);
                        else for (JsonElement i : items) i.getAsJsonObject().addProperty("done", flag);
                    }
                    out.add(d);
                }
                return ok(out);
            }
            case "homework/log": {
                int hid = intOr(p.get("homework_id"), -1), root = intOr(p.get("root_id"), -1);
                JsonObject d = seed.homework.get(hid);
                // root_id must be a question of this homework; the log is a set, so a repeat
                // counts once.
                if (d == null || !Seed.questionIds(d).contains(root)) return obj("status", 1, "err", "题目不存在");
                done(u, hid).add(root);
                return ok(new JsonObject());
            }
            case "homework/finish": {
                int right = Math.max(0, intOr(p.get("right_num"), 0)), wrong = Math.max(0, intOr(p.get("error_num"), 0));
                // Counts below zero are raised to 0, and the score runs 0 to 10: 7 right and 3
                // wrong give 7, 2 right and 1 wrong give round(6.67) = 7; it is added to gems on
                // every call.
                int score = right + wrong == 0 ? 0 : Math.round(10f * right / (right + wrong));
                u.gems += score;
                return obj("code", 10000, "msg", "ok", "data", obj("score", score));
            }
            case "homework/recording":
                if (!files.containsKey("voice")) return obj("status", 1, "err", "没有录音");
                // Stored as recording/<user>/<part>_<root>.wav, so a second recording of the same
                // question replaces the first; an absent id appears as "null" in the key.
                s.uploads.put("recording/" + u.id + "/" + p.get("part_id") + "_" + p.get("root_id") + ".wav", (byte[]) files.get("voice")[2]);
                return ok(new JsonObject());
            case "course/levelLessons": {
                // A level of "2" selects the units mapped to "Level 2" in seed.levelOfUnit.
                String level = "Level " + p.get("level");
                JsonArray lessons = new JsonArray();
                int process = 0;
                for (Map.Entry<Integer, String> e : seed.levelOfUnit.entrySet()) {
                    if (!e.getValue().equals(level)) continue;
                    JsonObject unit = seed.units.get(e.getKey());
                    for (JsonElement l : unit.getAsJsonArray("lessons")) {
                        JsonObject lesson = l.getAsJsonObject();
                        int lid = lesson.get("lesson_id").getAsInt();
                        lessons.add(obj("course_id", e.getKey(), "lesson_id", lid, "eng_title", lesson.get("title").getAsString(),
                                "chn_title", lesson.get("chn_title").getAsString(), "pic_path", lesson.get("pic_path").getAsString(),
                                "unit_level", unit.get("level_unit").getAsString()));
                        // process_id becomes the user's last lesson only when the last unit
                        // studied is in this level, else it stays 0.
                        if (u.lastUnit != null && u.lastUnit.equals(e.getKey()) && u.lastLesson.get(u.lastUnit) == lid) process = lid;
                    }
                }
                if (lessons.size() == 0) return obj("status", 1, "err", "没有该级别");
                return ok(obj("lessons", lessons, "process_id", process));
            }
            case "study/log":
            case "user/suggestion":
                // study/log is always accepted; a suggestion needs content that isn't blank.
                if (path.equals("user/suggestion") && (p.get("content") == null || p.get("content").trim().isEmpty())) {
                    return obj("status", 1, "err", "内容不能为空");
                }
                return ok(new JsonObject());
            case "user/location":
                // Locations are kept as "longitude,latitude" strings in a set, so sending the same
                // pair again answers status 113.
                if (!u.locations.add(p.get("longitude") + "," + p.get("latitude"))) return obj("status", 113, "err", "113");
                return ok(new JsonObject());
            case "user/redeem": {
                // Removing the code lets each code be redeemed once across all users; its unit is
                // unlocked and its id returned.
                Integer unit = s.redeemCodes.remove(p.get("code"));
                if (unit == null) return obj("status", 1, "err", "兑换码无效");
                u.unlockedUnits.add(unit);
                return ok(obj("course_id", unit));
            }
            case "word/book":
                // Same 1-based paging as the short videos, with ten items by default.
                return ok(page(seed.root.getAsJsonArray("wordBook"), intOr(p.get("page"), 1), intOr(p.get("size"), 10)));
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        // Two methods are known: mobile, by sms code or by password, and op_openid; any other
        // method, or a missing value, gives 10006.
        String method = p.get("register_method"), val = p.get("register_val");
        StubServer.User u = null;
        if ("mobile".equals(method) && val != null) {
            String code = p.get("verifyCode"), pw = p.get("password");
            if (code != null && !code.isEmpty()) {
                // With a code, it must match the one held for this mobile and the user is looked
                // up with true; without one, the lookup uses false and the stored password must
                // equal the one sent.
                if (!code.equals(s.smsCodes.get(val))) return obj("code", 10001, "msg", "验证码错误");
                u = s.userByMobile(val, true);
            } else {
                u = s.userByMobile(val, false);
                if (u == null || u.password == null || !u.password.equals(pw)) return obj("code", 10002, "msg", "账号或密码错误");
            }
        } else if ("op_openid".equals(method) && val != null && !val.isEmpty()) {
            String union = p.get("unionid");
            for (StubServer.User o : s.users) {
                // Matches on openid, or on a non-empty unionid, and keeps the last match in
                // s.users order.
                if (val.equals(o.openid) || (union != null && !union.isEmpty() && union.equals(o.unionid))) u = o;
            }
            if (u == null) {
                // With no match a new user is made from the request: sex becomes gender (0 if
                // absent or unparsable) and an empty birth is stored as null.
                u = s.newUser();
                u.openid = val;
                u.unionid = union;
                u.nickname = p.get("nickname");
                u.name = p.get("name");
                u.birth = empty(p.get("birth")) ? null : p.get("birth");
                u.gender = intOr(p.get("sex"), 0);
            }
        } else {
            return obj("code", 10006, "msg", "不支持的登录方式");
        }
        // Each successful login issues a token, which later calls send as accesstoken and api
        // resolves through s.tokens; the is_ flags report which of mobile, password and openid the
        // user has.
        String token = s.issueToken(u);
        return obj("code", 10000, "msg", "ok", "data", obj("u_id", u.id, "accessToken", token,
                "u_id_for_shared", String.valueOf(u.id), "is_mobile", empty(u.mobile) ? 0 : 1,
                "is_password", empty(u.password) ? 0 : 1, "is_pp", 0, "is_op", empty(u.openid) ? 0 : 1, "is_mp", 0));
    }

    private JsonObject unitBean(StubServer.User u, JsonObject unit) {
        int id = unit.get("course_id").getAsInt();
        JsonArray lessons = new JsonArray();
        for (JsonElement l : unit.getAsJsonArray("lessons")) {
            JsonObject lesson = l.getAsJsonObject();
            JsonArray parts = new JsonArray();
            // The first pass finds whether every part other than a daily report (type 4) has been
            // read, which the second pass uses as the report's read flag.
            boolean othersRead = true;
            for (JsonElement e : lesson.getAsJsonArray("part")) {
                JsonObject part = e.getAsJsonObject();
                if (part.get("type").getAsInt() != 4 && !u.readParts.contains(part.get("part_id").getAsInt())) othersRead = false;
            }
            for (JsonElement e : lesson.getAsJsonArray("part")) {
                JsonObject part = e.getAsJsonObject().deepCopy();
                // Homework is dropped from the copies sent in the unit; it is served separately by
                // homework/detail.
                part.remove("homework");
                boolean report = part.get("type").getAsInt() == 4;
                boolean read = report ? othersRead : u.readParts.contains(part.get("part_id").getAsInt());
                part.addProperty("read", read ? 1 : 0);
                part.addProperty("msg", report && !read ? DAILY_REPORT_HINT : "");
                parts.add(part);
            }
            lessons.add(obj("lesson_id", lesson.get("lesson_id").getAsInt(), "title", lesson.get("title").getAsString(),
                    "pic_path", lesson.get("pic_path").getAsString(), "part", parts));
        }
        Integer process = u.lastLesson.get(id);
        // Without a recorded lesson for this unit, process_id is the unit's first lesson.
        if (process == null) process = unit.getAsJsonArray("lessons").get(0).getAsJsonObject().get("lesson_id").getAsInt();
        return obj("check_prefix_part", true, "course_id", id, "level_unit", unit.get("level_unit").getAsString(),
                "title", unit.get("title").getAsString(), "process_id", process, "lessons", lessons);
    }

    /** The user's current unit: the last one studied, else the first open one. */
    private int currentUnit(StubServer.User u) {
        if (u.lastUnit != null) return u.lastUnit;
        // Follows the key order of seed.units; with no open unit the result is 0.
        for (int id : seed.units.keySet()) if (u.unlockedUnits.contains(id)) return id;
        return 0;
    }

    private static Set<Integer> done(StubServer.User u, int homeworkId) {
        // The set is created on demand and kept on the user, so adds made by homework/log persist.
        return u.done.computeIfAbsent(homeworkId, k -> new HashSet<>());
    }

    // ---------------------------------------------------------------- WeChat

    private JsonObject wx(String path, Map<String, String> p) {
        // Tokens and ids are built from the code, e.g. code "abc" gives access token "wxat_abc",
        // openid "wxopen_abc" and unionid "wxunion_abc"; endsWith matches because the path starts
        // with the host.
        if (path.endsWith("sns/oauth2/access_token")) {
            String code = p.get("code");
            if (empty(code)) return obj("errcode", 40029, "errmsg", "invalid code");
            return obj("access_token", "wxat_" + code, "expires_in", 7200, "refresh_token", "wxrt_" + code,
                    "openid", "wxopen_" + code, "scope", "snsapi_userinfo", "unionid", "wxunion_" + code);
        }
        if (path.endsWith("sns/userinfo")) {
            String openid = p.get("openid");
            if (empty(openid) || !openid.startsWith("wxopen_")) return obj("errcode", 40003, "errmsg", "invalid openid");
            // Dropping the seven-character "wxopen_" prefix recovers the code, so the unionid here
            // equals the one from the token exchange.
            String code = openid.substring(7);
            return obj("openid", openid, "nickname", "WeChat " + code, "sex", 1, "province", "", "city", "", "country", "CN",
                    "headimgurl", "https://cdn.example/wx/head.png", "unionid", "wxunion_" + code);
        }
        return obj("errcode", 40001, "errmsg", "unknown api");
    }

    // ---------------------------------------------------------------- static files

    private Object[] file(String host, String path, String range) throws Exception {
        // Files on cdn.example are looked up with s.upload first and fall back to the classpath;
        // the h5test host is served from the h5.service.example folder.
        byte[] bytes = host.equals("cdn.example") ? s.upload(path) : null;
        if (host.equals("h5test.service-test.example")) host = "h5.service.example";
        if (bytes == null) {
            InputStream in = Api.class.getResourceAsStream("/files/" + host + "/" + path);
            // An empty path or one containing ".." gives 404 like a missing file.
            if (in == null || path.isEmpty() || path.contains("..")) return resp(404, null, new byte[0]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            bytes = out.toByteArray();
        }
        Map<String, String> h = new LinkedHashMap<>();
        h.put("Content-Type", mime(path));
        h.put("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        // Only the "bytes=from-to" and "bytes=from-" forms are honored, with the end clamped to
        // the last byte; e.g. a 1000-byte file asked for "bytes=900-" gives 206 with bytes 900-999
        // and Content-Range "bytes 900-999/1000", while "bytes=2000-" or any other form gives the
        // whole file with 200.
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < bytes.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
            h.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            return resp(206, h, java.util.Arrays.copyOfRange(bytes, from, to + 1));
        }
        return resp(200, h, bytes);
    }

    private static String mime(String path) {
        // A path without a dot uses the whole path as its extension, which falls to
        // application/octet-stream.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": return "text/html; charset=utf-8";
            case "srt": case "txt": return "text/plain; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Object[] json(JsonObject o) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("Content-Type", "application/json; charset=utf-8");
        // A null reply is answered as 404 with a small JSON error body.
        String text = o == null ? "{\"status\":404,\"err\":\"not found\"}" : o.toString();
        return resp(o == null ? 404 : 200, h, text.getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] resp(int code, Map<String, String> headers, byte[] body) {
        // A missing header map is replaced by an empty one, so each reply has a map at index 1.
        return new Object[]{code, headers == null ? new LinkedHashMap<String, String>() : headers, body};
    }

    /** The reply to any call that needs a login made with a token the stand-in doesn't know. */
    private static JsonObject expired() {
        return obj("status", -1, "err", "token expired");
    }

    private static JsonObject ok(JsonElement data) {
        // The status 0 envelope most API calls use on success.
        return obj("status", 0, "err", "", "data", data);
    }

    private static JsonObject smsInfo(int status, String info) {
        // The message goes into err only on failure, and always into info and data.info.
        return obj("status", status, "err", status == 0 ? "" : info, "info", info, "data", obj("info", info));
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        // Pages are 1-based, e.g. page 2 of size 9 gives items 9 to 17; a page of 0 or less gives
        // an empty array.
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) out.add(all.get(i));
        return out;
    }

    private static int intOr(String v, int dflt) {
        try {
            // A null value throws inside the try, so absent, blank and non-numeric values all give
            // dflt.
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String dec(String v) throws java.io.UnsupportedEncodingException {
        // Decodes %-escapes as UTF-8 and turns '+' into a space.
        return URLDecoder.decode(v, "UTF-8");
    }

    /** Splits a multipart body: text parts go to params, file parts to files as {filename, type, bytes}. */
    private static void multipart(String type, byte[] body, Map<String, String> params, Map<String, Object[]> files) {
        // The boundary may be quoted; without one the body is ignored.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        // ISO-8859-1 maps each byte to one char and back unchanged, so file bytes survive the
        // string handling; text fields are decoded as UTF-8 afterwards.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            // The empty chunk before the first boundary and the closing "--" chunk have no blank
            // line and are skipped.
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            // The line break before the next boundary belongs to the delimiter, not to the
            // content.
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            // The name must follow the start of the header, a semicolon or a space, so "filename="
            // is not read as a field name; a repeated name keeps its last part.
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                files.put(name.group(1), new Object[]{file.group(1), ct.find() ? ct.group(1) : null, bytes});
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
