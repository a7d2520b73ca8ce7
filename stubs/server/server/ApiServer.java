// Stands in for the app's REST server (BaseRequest.BASE_URL), which cannot be had: every endpoint the request classes call, state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Model.Comment;
import server.Model.Feedback;
import server.Model.Label;
import server.Model.Match;
import server.Model.Notice;
import server.Model.Photo;
import server.Model.Region;
import server.Model.Side;
import server.Model.Title;
import server.Model.User;

/**
 * A small HTTP server on 127.0.0.1. Every answer is the envelope {"data":..,"status":..,"msg":..} with data first,
 * HTTP 200 always; status 0 ok, -2 unknown token, 1 refused (msg says why). Times are seconds.
 */
public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new SecureRandom();
    /** The last SMS code sent to each mobile (no SMS gateway can be had, so it is also logged). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Seconds a side may still answer after its countdown ends, for the network. */
    private static final long GRACE = 2;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Model.Seed seed;
    private final List<Title> seedTitles;
    private long clockOffset;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>(), byMobile = new HashMap<>();
    private final List<Match> matches = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<int[]> reports = new ArrayList<>();
    private final List<Label> customLabels = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Integer, String> pushes = new ConcurrentHashMap<>();
    private int userSeq, matchSeq, photoSeq, commentSeq, noticeSeq, feedbackSeq, fileSeq, labelSeq = 1000;

    private ApiServer(int port) throws IOException {
        seed = loadSeed();
        seedTitles = seed.label_titles;
        for (Title t : seed.label_titles) {
            t.labels.forEach(l -> l.pid = t.id);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer listening on " + server.baseUrl());
    }

    /** For example "http://127.0.0.1:8080"; the app reaches it through -Dxiaowang.base_url. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code send_code made for this mobile, or null (login uses it up). */
    public static String lastCode(String mobile) {
        return CODES.get(mobile);
    }

    /** The last push (the JSON extra of a match push, type "1") that would have gone to this user, or null. */
    public String lastPush(int uid) {
        return pushes.get(uid);
    }

    /** With false, serves no label titles (a server set up without any); true serves the seed's again. */
    public synchronized void serveLabelTitles(boolean serve) {
        seed.label_titles = serve ? seedTitles : Collections.<Title>emptyList();
    }

    /** Moves this server's clock on, so countdowns run out without waiting. */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    private static final class Req {
        final HttpExchange ex;
        final String path;
        final String[] seg;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        String msg = "ok";
        private JsonObject json;

        Req(HttpExchange ex, String path, byte[] body) {
            this.ex = ex;
            this.path = path;
            this.seg = path.split("/");
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        String arg() {
            return seg.length > 4 ? seg[4] : null;
        }

        String query(String key) {
            return query.get(key);
        }

        String header(String key) {
            return ex.getRequestHeaders().getFirst(key);
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        String field(String key) {
            return str(json(), key);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // OkHttp sends "//api/..." (BASE_URL + "/" + "/api/..."), which URI would read as an authority.
            String path = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "").split("[?#]")[0]
                    .replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring(7));
                send(ex, data == null ? 404 : 200, contentType(path), data == null ? new byte[0] : data);
                return;
            }
            Req r = new Req(ex, path, body);
            Object data = null;
            int status = 0;
            try {
                synchronized (this) {
                    matches.forEach(this::settle);
                    data = route(r);
                }
            } catch (Fail f) {
                status = f.status;
                r.msg = f.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 1;
                r.msg = "服务器错误：" + e;
            }
            String json = "{\"data\":" + (data == null ? "[]" : GSON.toJson(data)) + ",\"status\":" + status
                    + ",\"msg\":" + GSON.toJson(r.msg) + "}";
            log(ex.getRequestMethod() + " " + path + " -> " + status + (status == 0 ? "" : " " + r.msg));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) {
        if (r.seg.length < 4 || !"api".equals(r.seg[1])) throw fail("接口不存在：" + r.path);
        String key = r.seg[2] + "/" + r.seg[3];
        if ("account/send_code".equals(key)) return sendCode(r);
        if ("account/login".equals(key)) return login(r);
        User u = optUser(r);
        switch (key) {
            case "region/lists": return regions();
            case "region/location": return location(r);
            case "agreement/mark": return tip(r.arg());
            case "config/get": return seed.config;
            case "config/ver": return version(r);
            case "help/lists": return helpList(r);
            case "label/lists": return titles(null, false);
            case "label/labels": return titles(u, true);
            case "label/label": return labelsOf(r, u);
            default: break;
        }
        if (u == null) throw new Fail(-2, "请先登录");
        switch (key) {
            case "user/logout": return logout(u);
            case "user/flush_location": return flushLocation(r, u);
            case "profile/set_avatar": return setAvatar(r, u);
            case "profile/set_profile": return setProfile(r, u);
            case "profile/info": return info(r, u);
            case "profile/get_word": return u.question == null ? list() : map("question", u.question, "answer", u.answer);
            case "profile/set_word": return setWord(r, u);
            case "label/set_label": return saveLabel(r, u);
            case "label/setting": return setLabels(r, u);
            case "label/setting_all": return setAllLabels(r, u);
            case "photo/upload": return upload(r);
            case "photo/add": return addPhoto(r, u);
            case "photo/lists": return photoList(r, u);
            case "photo/del": return deletePhoto(r, u);
            case "photo/praise": return praise(r, u, true);
            case "photo/un_praise": return praise(r, u, false);
            case "comment/comment": return comment(r, u);
            case "comment/destroy": return deleteComment(r, u);
            case "friend/info": return friendInfo(r, u);
            case "friend/lists": return page(r, friendsOf(u, u.friends, true), "friends");
            case "black/lists": return map("friends", friendsOf(u, u.black, false), "page", pageInfo(1, 1));
            case "black/de_friend": return block(r, u);
            case "black/cancel": return unblock(r, u);
            case "black/report": return report(r, u);
            case "match/match": return match(r, u);
            case "match/info": return matchStatus(r, u);
            case "match/match_info": return matchInfo(r, u);
            case "match/answer": return answer(r, u);
            case "match/give_up": return giveUp(r, u);
            case "match/relieve": return relieve(r, u);
            case "match/lists": return matchList(r, u);
            case "message/lists": return messageList(r, u);
            case "message/read": return readMessages(r, u);
            case "message/read_all": return readAll(r, u);
            case "message/count": return unreadCount(u);
            case "feedback/feedback": return feedback(r, u);
            case "feedback/lists": return feedbackList(r, u);
            default: throw fail("接口不存在：" + r.path);
        }
    }

    /** The user of the token header; null without one, status -2 for an unknown one. */
    private User optUser(Req r) {
        String token = r.header("token");
        if (isEmpty(token)) return null;
        User u = byToken.get(token);
        if (u == null) throw new Fail(-2, "登录已失效，请重新登录");
        return u;
    }

    // ---------------------------------------------------------------- accounts and profile

    private Object sendCode(Req r) {
        String mobile = r.field("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        log("[sms] code for " + mobile + ": " + code);
        return list();
    }

    /** Checks the code sent, makes the user on the first login; one token per user, so signing in again ends the other session. */
    private Object login(Req r) {
        String mobile = r.field("mobile");
        String sent = mobile == null ? null : CODES.get(mobile);
        if (sent == null || !sent.equals(r.field("code"))) throw fail("验证码错误");
        CODES.remove(mobile);
        User u = byMobile.get(mobile);
        if (u == null) {
            u = new User();
            u.uid = ++userSeq;
            u.mobile = mobile;
            u.code = String.valueOf(100000 + u.uid);
            u.feedSeen = now();
            users.put(u.uid, u);
            byMobile.put(mobile, u);
            notice(u, null, "system", 0, seed.welcome.title, seed.welcome.content, 0);
        }
        if (u.token != null) byToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return profile(u, true);
    }

    private Object logout(User u) {
        byToken.remove(u.token);
        u.token = null;
        return map();
    }

    /** newer stays true until a profile with a nickname is saved. */
    private Map<String, Object> profile(User u, boolean own) {
        Map<String, Object> m = map("uid", u.uid, "code", u.code, "nickname", u.nickname, "avatarUrl", u.avatar,
                "gender", u.gender, "birthday", u.birthday, "cityId", u.cityId, "provinceId", u.provinceId,
                "cityName", u.cityName);
        if (own) {
            m.put("token", u.token);
            m.put("newer", u.nickname == null);
        }
        return m;
    }

    /** PUT (all fields) and PATCH both store the fields sent; an empty nickname keeps the old one. */
    private Object setProfile(Req r, User u) {
        String nickname = trim(r.field("nickname"));
        String gender = r.field("gender");
        String cityName = r.field("cityName");
        Long birthday = longOrNull(r.field("birthday"));
        String avatar = r.field("avatarUrl");
        if (isEmpty(nickname) && u.nickname == null) throw fail("昵称不能为空");
        if (gender != null && !"20".equals(gender) && !"30".equals(gender)) throw fail("性别不正确");
        Region city = cityName == null ? null : cityByName(cityName);
        if (cityName != null && city == null) throw fail("城市不存在：" + cityName);
        if (birthday != null && birthday > now()) throw fail("生日不正确");
        if (!isEmpty(nickname)) u.nickname = nickname;
        if (gender != null) u.gender = Integer.parseInt(gender);
        if (city != null) {
            u.cityId = city.id;
            u.provinceId = provinceOf(city).id;
            u.cityName = city.name;
        }
        // The screens send 0 for a birthday never picked.
        if (birthday != null && birthday > 0) u.birthday = birthday;
        if (!isEmpty(avatar)) u.avatar = avatar;
        return profile(u, true);
    }

    /** Headers uid or code pick another user; without them, the caller. */
    private Object info(Req r, User me) {
        String uid = r.header("uid");
        String code = r.header("code");
        User u = !isEmpty(uid) ? users.get(id(uid)) : me;
        if (isEmpty(uid) && !isEmpty(code)) {
            u = users.values().stream().filter(x -> code.equals(x.code)).findFirst().orElse(null);
        }
        if (u == null) throw fail("用户不存在");
        return profile(u, u == me);
    }

    private Object setAvatar(Req r, User u) {
        Part part = multipart(r).get("avatar");
        if (part == null) throw fail("请选择头像");
        Map<String, Object> pic = store(part);
        u.avatar = (String) pic.get("url");
        return pic;
    }

    private Object setWord(Req r, User u) {
        String question = trim(r.field("question"));
        String answer = trim(r.field("answer"));
        if (isEmpty(question) || isEmpty(answer)) throw fail("问题和答案都不能为空");
        u.question = question;
        u.answer = answer;
        return map("question", question, "answer", answer);
    }

    private Object flushLocation(Req r, User u) {
        Double lat = doubleOrNull(r.field("lat"));
        Double lon = doubleOrNull(r.field("lon"));
        if (lat == null || lon == null) throw fail("定位信息不正确");
        u.lat = lat;
        u.lon = lon;
        return list();
    }

    // ---------------------------------------------------------------- seed data: regions, tips, config, version, help

    private Object regions() {
        List<Object> out = new ArrayList<>();
        for (Region p : seed.regions) {
            List<Object> child = new ArrayList<>();
            p.cities.forEach(c -> child.add(map("id", c.id, "regionName", c.name)));
            out.add(map("id", p.id, "regionName", p.name, "child", child));
        }
        return out;
    }

    /** The city of the seed regions nearest to the point sent. */
    private Object location(Req r) {
        Double lat = doubleOrNull(r.query("lat"));
        Double lon = doubleOrNull(r.query("lon"));
        if (lat == null || lon == null) throw fail("定位信息不正确");
        Region best = null;
        for (Region p : seed.regions) {
            for (Region c : p.cities) {
                if (best == null || km(lat, lon, c.lat, c.lon) < km(lat, lon, best.lat, best.lon)) best = c;
            }
        }
        Region province = provinceOf(best);
        return map("province_name", province.name, "province_id", province.id, "region_name", best.name, "region_id", best.id);
    }

    private Object tip(String mark) {
        Model.Tip tip = mark == null ? null : seed.tips.get(mark);
        if (tip == null) throw fail("内容不存在");
        return map("title", tip.title, "content", tip.content);
    }

    /** res 1 when the seed's latest version is above the one sent. */
    private Object version(Req r) {
        int res = compareVersions(seed.version, r.query("ver")) > 0 ? 1 : 0;
        r.msg = res == 1 ? "发现新版本" : "已是最新版本";
        return map("res", res, "ver", seed.version);
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+");
        String[] y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            Integer p = i < x.length ? intOrNull(x[i]) : null;
            Integer q = i < y.length ? intOrNull(y[i]) : null;
            int d = Integer.compare(p == null ? 0 : p, q == null ? 0 : q);
            if (d != 0) return d;
        }
        return 0;
    }

    private Object helpList(Req r) {
        List<Object> items = new ArrayList<>();
        seed.help.forEach(h -> items.add(map("id", h.id, "title", h.title, "content", h.content)));
        return page(r, items, "data");
    }

    // ---------------------------------------------------------------- labels

    /** The seed labels of a title plus the custom ones this user made. */
    private List<Label> labelsOf(int pid, User u) {
        List<Label> out = new ArrayList<>(find(seed.label_titles, t -> t.id == pid, "标签分类不存在").labels);
        customLabels.stream().filter(l -> l.pid == pid && u != null && l.owner == u.uid).forEach(out::add);
        return out;
    }

    private static Set<Integer> selected(User u, int pid) {
        Set<Integer> s = u == null ? null : u.labels.get(pid);
        return s == null ? Collections.<Integer>emptySet() : s;
    }

    private static Map<String, Object> labelJson(Label l, boolean selected) {
        return map("id", String.valueOf(l.id), "label_pid", String.valueOf(l.pid), "name", l.name, "is_select", selected);
    }

    /** label/lists: the titles; label/labels: each with the caller's selected labels. */
    private Object titles(User u, boolean withSelected) {
        List<Object> out = new ArrayList<>();
        for (Title t : seed.label_titles) {
            Map<String, Object> m = map("id", t.id, "name", t.name);
            if (withSelected) {
                List<Object> labels = new ArrayList<>();
                labelsOf(t.id, u).stream().filter(l -> selected(u, t.id).contains(l.id)).forEach(l -> labels.add(labelJson(l, true)));
                m.put("labels", labels);
            }
            out.add(m);
        }
        return out;
    }

    /** All labels of a title (is_select marks the caller's) and the selected ones apart. */
    private Object labelsOf(Req r, User u) {
        int pid = id(r.query("label_id"));
        List<Object> all = new ArrayList<>();
        List<Object> chosen = new ArrayList<>();
        for (Label l : labelsOf(pid, u)) {
            boolean sel = selected(u, pid).contains(l.id);
            all.add(labelJson(l, sel));
            if (sel) chosen.add(labelJson(l, true));
        }
        return map("labels", all, "selected", chosen);
    }

    private Object saveLabel(Req r, User u) {
        int pid = id(r.field("label_pid"));
        String name = trim(r.field("name"));
        if (isEmpty(name)) throw fail("标签名不能为空");
        if (labelsOf(pid, u).stream().anyMatch(l -> l.name.equals(name))) throw fail("标签不能重复");
        Label l = new Label();
        l.id = ++labelSeq;
        l.pid = pid;
        l.name = name;
        l.owner = u.uid;
        customLabels.add(l);
        return map("id", String.valueOf(l.id), "label_pid", String.valueOf(pid), "name", name);
    }

    /** Label ids "3,7" of one title, each checked to belong to it. */
    private Set<Integer> labelIds(int pid, String ids, User u) {
        Set<Integer> known = new LinkedHashSet<>();
        labelsOf(pid, u).forEach(l -> known.add(l.id));
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : String.valueOf(ids == null ? "" : ids).split(",")) {
            if (s.trim().isEmpty()) continue;
            if (!known.contains(id(s))) throw fail("标签不存在：" + s.trim());
            out.add(id(s));
        }
        return out;
    }

    private Object setLabels(Req r, User u) {
        int pid = id(r.field("pid"));
        u.labels.put(pid, labelIds(pid, r.field("labels"), u));
        return list();
    }

    /** pids "[1,2]" and labels "[\"3,7\",\"\"]" are parallel JSON arrays (sent as strings); all checked before any is kept. */
    private Object setAllLabels(Req r, User u) {
        JsonArray pids = array(r.json().get("pids"));
        JsonArray labels = array(r.json().get("labels"));
        if (pids.size() != labels.size()) throw fail("参数错误");
        Map<Integer, Set<Integer>> chosen = new LinkedHashMap<>();
        for (int i = 0; i < pids.size(); i++) {
            int pid = id(pids.get(i).getAsString());
            chosen.put(pid, labelIds(pid, labels.get(i).getAsString(), u));
        }
        u.labels.putAll(chosen);
        return list();
    }

    // ---------------------------------------------------------------- photos and comments

    /** One part "avatar" answers one PicUrlBean; parts photo0..photo2 answer a list of them. */
    private Object upload(Req r) {
        Map<String, Part> parts = multipart(r);
        if (parts.containsKey("avatar")) return store(parts.get("avatar"));
        List<Object> out = new ArrayList<>();
        parts.forEach((name, part) -> {
            if (name.startsWith("photo")) out.add(store(part));
        });
        if (out.isEmpty()) throw fail("请选择照片");
        return out;
    }

    private Object addPhoto(Req r, User u) {
        List<String> urls = new ArrayList<>();
        for (String s : String.valueOf(r.field("photos")).split(",")) {
            if (!s.trim().isEmpty() && !"null".equals(s.trim())) urls.add(s.trim());
        }
        String content = trim(r.field("content"));
        if (urls.isEmpty() && isEmpty(content)) throw fail("内容不能为空");
        if (urls.size() > 9) throw fail("最多只能发9张照片");
        Photo p = new Photo();
        p.id = ++photoSeq;
        p.user = u;
        p.content = content == null ? "" : content;
        p.urls = urls;
        p.time = now();
        photos.add(p);
        return photoJson(p, u);
    }

    private Map<String, Object> photoJson(Photo p, User me) {
        List<Object> list = new ArrayList<>();
        int count = 0;
        for (Comment c : comments) {
            if (c.photoId != p.id) continue;
            count++;
            if (c.parent != 0) continue;
            List<Object> replys = new ArrayList<>();
            comments.stream().filter(x -> x.parent == c.id).forEach(x -> replys.add(map("id", x.id, "photo_Id", x.photoId,
                    "content", x.content, "comment_uid", x.user.uid, "comment_nick", x.user.nickname,
                    "commented_uid", x.target.uid, "commented_nick", x.target.nickname)));
            Map<String, Object> m = commentJson(c);
            m.put("replys", replys);
            list.add(m);
        }
        return map("newsId", p.id, "uid", p.user.uid, "nickname", p.user.nickname, "avatarUrl", p.user.avatar,
                "content", p.content, "imageUrls", p.urls, "createTime", p.time, "likeCount", p.likes.size(),
                "commentCount", count, "isLike", p.likes.contains(me.uid) ? "1" : "0",
                "is_friend", me.friends.contains(p.user.uid) ? 1 : 0, "comments", list);
    }

    private static Map<String, Object> commentJson(Comment c) {
        return map("id", c.id, "photoId", c.photoId, "uid", c.user.uid, "nickname", c.user.nickname,
                "content", c.content, "createTime", c.time);
    }

    /** Newest first; last_id pages on, uid gives one user's photos, type mine the caller's, else the feed (less the black list). */
    private Object photoList(Req r, User me) {
        boolean mine = "mine".equals(r.query("type"));
        Integer other = isEmpty(r.query("uid")) ? null : id(r.query("uid"));
        Integer lastId = intOrNull(r.query("last_id"));
        List<Photo> all = new ArrayList<>();
        for (int i = photos.size() - 1; i >= 0; i--) {
            Photo p = photos.get(i);
            if (mine ? p.user == me : other != null ? p.user.uid == other : !me.black.contains(p.user.uid)) all.add(p);
        }
        if (lastId == null && other == null && !mine) me.feedSeen = now();
        int from = 0;
        while (lastId != null && from < all.size() && all.get(from).id >= lastId) from++;
        int size = positive(r.query("pageSize"), 10);
        List<Object> out = new ArrayList<>();
        all.subList(from, Math.min(all.size(), from + size)).forEach(p -> out.add(photoJson(p, me)));
        return map("data", out, "page", pageInfo(from / size + 1, (all.size() + size - 1) / size));
    }

    private Photo photo(String id) {
        int pid = id(id);
        return find(photos, p -> p.id == pid, "照片不存在");
    }

    private Object deletePhoto(Req r, User u) {
        Photo p = photo(r.arg());
        if (p.user != u) throw fail("只能删除自己的照片");
        photos.remove(p);
        comments.removeIf(c -> c.photoId == p.id);
        return list();
    }

    private Object praise(Req r, User u, boolean like) {
        Set<Integer> likes = photo(r.arg()).likes;
        if (like) likes.add(u.uid);
        else likes.remove(u.uid);
        return list();
    }

    /** With commentId it is a reply, kept under the top-level comment of its target. */
    private Object comment(Req r, User u) {
        Photo p = photo(r.field("photoId"));
        String content = trim(r.field("content"));
        if (isEmpty(content)) throw fail("评论内容不能为空");
        Comment c = new Comment();
        if (!isEmpty(r.field("commentId"))) {
            int target = id(r.field("commentId"));
            Comment t = find(comments, x -> x.id == target && x.photoId == p.id, "评论不存在");
            c.parent = t.parent == 0 ? t.id : t.parent;
            c.target = t.user;
        }
        c.id = ++commentSeq;
        c.photoId = p.id;
        c.user = u;
        c.content = content;
        c.time = now();
        comments.add(c);
        return commentJson(c);
    }

    /** Only one's own; a comment goes with its replies. */
    private Object deleteComment(Req r, User u) {
        int id = id(r.field("comment_id"));
        Comment c = find(comments, x -> x.id == id, "评论不存在");
        if (c.user != u) throw fail("只能删除自己的评论");
        comments.removeIf(x -> x == c || x.parent == c.id);
        return map();
    }

    // ---------------------------------------------------------------- friends and black list

    private User user(String id) {
        User u = id == null ? null : users.get(id(id));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private Object friendInfo(Req r, User me) {
        User u = user(r.arg());
        List<String> labels = new ArrayList<>();
        for (Title t : seed.label_titles) {
            labelsOf(t.id, u).stream().filter(l -> selected(u, t.id).contains(l.id)).forEach(l -> labels.add(l.name));
        }
        return map("uid", u.uid, "isBlack", me.black.contains(u.uid) ? "1" : "0", "nickname", u.nickname,
                "cityName", u.cityName, "distance", distance(me, u), "code", u.code, "avatar", u.avatar,
                "gender", u.gender, "labels", labels);
    }

    /** Friends leave out the ones the caller blocked; sorted by their index letter. */
    private List<Object> friendsOf(User me, Set<Integer> uids, boolean skipBlack) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int uid : uids) {
            User u = users.get(uid);
            if (!skipBlack || !me.black.contains(uid)) {
                out.add(map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "letters", letters(u.nickname)));
            }
        }
        out.sort((x, y) -> String.valueOf(x.get("letters")).compareTo(String.valueOf(y.get("letters"))));
        return new ArrayList<Object>(out);
    }

    static String letters(String nickname) {
        char c = isEmpty(nickname) ? '#' : Character.toUpperCase(nickname.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private Object block(Req r, User me) {
        User u = user(r.arg());
        if (u == me) throw fail("不能拉黑自己");
        me.black.add(u.uid);
        return list();
    }

    private Object unblock(Req r, User me) {
        if (!me.black.remove(user(r.arg()).uid)) throw fail("对方不在黑名单中");
        return list();
    }

    private Object report(Req r, User me) {
        User u = user(r.arg());
        reports.add(new int[]{me.uid, u.uid});
        log("[report] uid " + me.uid + " reported uid " + u.uid);
        return list();
    }

    // ---------------------------------------------------------------- matching

    /** The requester's countdown starts at once; the other side's when it opens the match (if it does in time). */
    private long deadline(Match m, Side s) {
        long cd = seed.config.get("count_down").getAsLong();
        boolean late = s == m.a || s.viewed == 0 || s.viewed > m.created + cd;
        return (late ? m.created : s.viewed) + cd + GRACE;
    }

    private boolean timedOut(Match m, Side s) {
        return s.given == null && !s.gaveUp && now() > deadline(m, s);
    }

    /** 10 matching, 20 success, 30 a wrong answer, 40 given up, 50 timed out. */
    private int state(Match m) {
        if (m.a.given != null && !m.a.right || m.b.given != null && !m.b.right) return 30;
        if (m.a.gaveUp || m.b.gaveUp) return 40;
        if (m.a.right && m.b.right) return 20;
        return timedOut(m, m.a) || timedOut(m, m.b) ? 50 : 10;
    }

    /** Once a match ends: a success makes both friends and tells both (a match and a friend notice); otherwise the invitee's notice says so. */
    private void settle(Match m) {
        int state = state(m);
        if (m.settled || state == 10) return;
        m.settled = true;
        String text = "速配未成功：" + (state == 30 ? "有人答错了问题" : state == 40 ? "有人放弃了" : "答题超时");
        if (state == 20) {
            m.a.user.friends.add(m.b.user.uid);
            m.b.user.friends.add(m.a.user.uid);
            text = "速配成功，你们已经成为好友，快去聊天吧";
            notice(m.a.user, m.b.user, "match", 1, null, text, m.id);
            notice(m.a.user, m.b.user, "friend", 0, null, "我们已经是好友了，来聊天吧", m.id);
            notice(m.b.user, m.a.user, "friend", 0, null, "我们已经是好友了，来聊天吧", m.id);
        }
        m.notice.state = state == 20 ? 1 : 0;
        m.notice.content = text;
        m.notice.read = false;
        m.notice.time = now();
    }

    private boolean live(User u) {
        return matches.stream().anyMatch(m -> !m.settled && m.side(u) != null);
    }

    /** Pairs the caller with someone who has a question, is free, not blocked either way and fits the filter sent. */
    private Object match(Req r, User me) {
        if (me.question == null) throw fail("请先设置速配问题");
        if (live(me)) throw fail("你正在速配中");
        Double lat = doubleOrNull(r.field("lat"));
        Double lon = doubleOrNull(r.field("lon"));
        if (lat != null && lon != null) {
            me.lat = lat;
            me.lon = lon;
        }
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && u.question != null && !live(u) && !me.black.contains(u.uid) && !u.black.contains(me.uid)
                    && fits(me, u, r.json())) {
                found.add(u);
            }
        }
        if (found.isEmpty()) throw fail("暂时没有匹配到合适的人，请稍后再试");
        User other = found.get(RANDOM.nextInt(found.size()));
        Match m = new Match();
        m.id = ++matchSeq;
        m.created = now();
        fill(m.a, me);
        m.a.viewed = m.created;
        fill(m.b, other);
        matches.add(m);
        m.notice = notice(other, me, "match", 2, null, (me.nickname == null ? me.code : me.nickname) + " 向你发起了速配", m.id);
        String push = GSON.toJson(map("type", "1", "match_id", String.valueOf(m.id), "uid", String.valueOf(me.uid),
                "avatar", me.avatar, "nickname", me.nickname));
        pushes.put(other.uid, push);
        log("[push] to uid " + other.uid + ": " + push);
        return matchUser(m, m.a);
    }

    private static void fill(Side s, User u) {
        s.user = u;
        s.question = u.question;
        s.answer = u.answer;
    }

    /** The filter the app keeps (LabelsFilterResult): gender, city_id, provinceId, distance (km), age {min, max}, labels [{pid, ids}]. */
    private boolean fits(User me, User u, JsonObject f) {
        String gender = str(f, "gender");
        if (!isEmpty(gender) && !gender.equals(String.valueOf(u.gender))) return false;
        Integer city = intOrNull(str(f, "city_id"));
        Integer province = intOrNull(str(f, "provinceId"));
        if (city != null && city > 0 ? city != u.cityId : province != null && province > 0 && province != u.provinceId) return false;
        JsonElement age = f.get("age");
        if (age != null && age.isJsonObject()) {
            Integer min = intOrNull(str(age.getAsJsonObject(), "min"));
            Integer max = intOrNull(str(age.getAsJsonObject(), "max"));
            int years = u.birthday > 0 ? age(u.birthday, now()) : -1;
            if ((min != null || max != null) && years < 0 || min != null && years < min || max != null && years > max) return false;
        }
        Double km = doubleOrNull(str(f, "distance"));
        double[] p = position(me);
        double[] q = position(u);
        if (km != null && (p == null || q == null || km(p[0], p[1], q[0], q[1]) > km)) return false;
        JsonElement labels = f.get("labels");
        for (JsonElement e : labels != null && labels.isJsonArray() ? labels.getAsJsonArray() : new JsonArray()) {
            Set<Integer> wanted = new LinkedHashSet<>();
            for (String s : String.valueOf(str(e.getAsJsonObject(), "ids")).split(",")) {
                if (intOrNull(s) != null) wanted.add(intOrNull(s));
            }
            if (!wanted.isEmpty() && u.labels.values().stream().allMatch(mine -> Collections.disjoint(mine, wanted))) return false;
        }
        return true;
    }

    private Match findMatch(String id) {
        int mid = id(id);
        return find(matches, m -> m.id == mid, "速配不存在");
    }

    private static Side sideOf(Match m, User u) {
        if (m.side(u) == null) throw fail("速配不存在");
        return m.side(u);
    }

    /** The other side of the match as the caller sees it; isAnswer 2 once either countdown ran out, 1 when it answered. */
    private Map<String, Object> matchUser(Match m, Side mine) {
        Side o = m.other(mine);
        User u = o.user;
        int isAnswer = timedOut(m, mine) || timedOut(m, o) ? 2 : o.given != null ? 1 : 0;
        return map("matchId", m.id, "uid", u.uid, "avatarUrl", u.avatar, "nickname", u.nickname, "gender", u.gender,
                "cityName", u.cityName, "dist", distance(mine.user, u), "code", u.code, "question", o.question,
                "isAnswer", isAnswer);
    }

    /** The other side's state: -1 not opened yet, 0 answering, 1 right, 2 wrong (answer = theirs), 3 timed out, 4 gave up. */
    private Object matchStatus(Req r, User me) {
        Match m = findMatch(r.arg());
        Side o = m.other(sideOf(m, me));
        int code = o.gaveUp ? 4 : o.given != null ? (o.right ? 1 : 2) : timedOut(m, o) ? 3 : o.viewed > 0 ? 0 : -1;
        String step = new String[]{"还未查看", "正在答题", "已答对", "答错了", "答题超时", "已放弃"}[code + 1];
        return map("code", code, "step", step, "answer", o.given);
    }

    /** Opening the match starts the caller's countdown. */
    private Object matchInfo(Req r, User me) {
        Match m = findMatch(r.arg());
        Side mine = sideOf(m, me);
        if (mine.viewed == 0) mine.viewed = now();
        settle(m);
        return matchUser(m, mine);
    }

    /** Right when it equals (trimmed, any case) the answer the other side set. */
    private Object answer(Req r, User me) {
        Match m = findMatch(r.field("matchId"));
        Side mine = sideOf(m, me);
        String answer = trim(r.field("answer"));
        if (state(m) != 10) throw fail("本次速配已结束");
        if (mine.given != null) throw fail("已经回答过了");
        if (isEmpty(answer)) throw fail("答案不能为空");
        mine.given = answer;
        mine.right = answer.equalsIgnoreCase(m.other(mine).answer.trim());
        settle(m);
        return map("result", mine.right ? 1 : 0);
    }

    private Object giveUp(Req r, User me) {
        Match m = findMatch(r.arg());
        Side mine = sideOf(m, me);
        if (state(m) != 10) throw fail("本次速配已结束");
        if (mine.given != null) throw fail("已经回答过了");
        mine.gaveUp = true;
        settle(m);
        return map();
    }

    /** Takes the match off the caller's list. */
    private Object relieve(Req r, User me) {
        Match m = findMatch(r.arg());
        sideOf(m, me);
        m.hidden.add(me.uid);
        return list();
    }

    private Object matchList(Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (int i = matches.size() - 1; i >= 0; i--) {
            Match m = matches.get(i);
            if (m.side(me) == null || m.hidden.contains(me.uid)) continue;
            User u = m.other(m.side(me)).user;
            out.add(map("matchId", m.id, "uid", u.uid, "avatar", u.avatar, "nickname", u.nickname,
                    "gender", u.gender, "code", u.code, "state", state(m), "createTime", m.created));
        }
        return page(r, out, "data");
    }

    // ---------------------------------------------------------------- messages and feedback

    private Notice notice(User to, User from, String type, int state, String title, String content, int matchId) {
        Notice n = new Notice();
        n.id = ++noticeSeq;
        n.to = to;
        n.from = from;
        n.type = type;
        n.state = state;
        n.title = title;
        n.content = content;
        n.matchId = matchId;
        n.time = now();
        notices.add(n);
        return n;
    }

    /** Type "match" is the match notices; any other the system (and friend) ones. */
    private static boolean inGroup(Notice n, String type) {
        return "match".equals(type) == "match".equals(n.type);
    }

    private Object messageList(Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.to != me || !inGroup(n, r.query("type"))) continue;
            out.add(map("msgId", n.id, "type", n.type, "state", n.state, "is_read", n.read ? "1" : "0",
                    "uid", n.from == null ? 0 : n.from.uid, "nickname", n.from == null ? null : n.from.nickname,
                    "avatar", n.from == null ? null : n.from.avatar, "title", n.title, "content", n.content,
                    "matchId", n.matchId, "createTime", n.time));
        }
        return page(r, out, "data");
    }

    private Object readMessages(Req r, User me) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : String.valueOf(r.field("ids")).split(",")) {
            ids.add(id(s));
        }
        notices.stream().filter(n -> n.to == me && ids.contains(n.id)).forEach(n -> n.read = true);
        return list();
    }

    private Object readAll(Req r, User me) {
        notices.stream().filter(n -> n.to == me && inGroup(n, r.query("type"))).forEach(n -> n.read = true);
        return map();
    }

    /** dynamic: photos of others posted since the caller last opened the feed; system, match: unread notices. */
    private Object unreadCount(User me) {
        long dynamic = photos.stream().filter(p -> p.user != me && p.time > me.feedSeen && !me.black.contains(p.user.uid)).count();
        long match = notices.stream().filter(n -> n.to == me && !n.read && "match".equals(n.type)).count();
        long system = notices.stream().filter(n -> n.to == me && !n.read).count() - match;
        return map("dynamic", dynamic, "system", system, "match", match);
    }

    private Object feedback(Req r, User me) {
        String content = trim(r.field("content"));
        if (isEmpty(content)) throw fail("反馈内容不能为空");
        Feedback f = new Feedback();
        f.id = ++feedbackSeq;
        f.user = me;
        f.content = content;
        f.time = now();
        feedbacks.add(f);
        return list();
    }

    private Object feedbackList(Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            Feedback f = feedbacks.get(i);
            if (f.user == me) out.add(map("id", f.id, "content", f.content, "reply", f.reply, "createTime", f.time));
        }
        return page(r, out, "data");
    }

    // ---------------------------------------------------------------- helpers

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private static void log(String line) {
        System.out.println("[api] " + line);
    }

    private static <T> T find(List<T> items, Predicate<T> test, String missing) {
        return items.stream().filter(test).findFirst().orElseThrow(() -> fail(missing));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Object> list() {
        return new ArrayList<>();
    }

    private static Map<String, Object> pageInfo(int curr, int total) {
        return map("currPage", String.valueOf(curr), "totalPage", String.valueOf(Math.max(1, total)));
    }

    /** One page (page from 1, pageSize default 10) under the given key, with {currPage, totalPage}. */
    private static Map<String, Object> page(Req r, List<Object> all, String key) {
        int size = positive(r.query("pageSize"), 10);
        int page = positive(r.query("page"), 1);
        int from = Math.min(all.size(), (page - 1) * size);
        return map(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "page", pageInfo(page, (all.size() + size - 1) / size));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON array, or a string holding one. */
    private static JsonArray array(JsonElement e) {
        JsonElement parsed = e == null || e.isJsonNull() || e.isJsonArray() ? e : new JsonParser().parse(e.getAsString());
        if (parsed == null || !parsed.isJsonArray()) throw fail("参数错误");
        return parsed.getAsJsonArray();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** An id in a path, body or query; IM accounts "sn_12" stand for 12. */
    private static int id(String s) {
        Integer id = intOrNull(s == null ? null : s.trim().replaceFirst("^sn_", ""));
        if (id == null) throw fail("参数错误：" + s);
        return id;
    }

    private static Integer intOrNull(String s) {
        Long v = longOrNull(s);
        return v == null || v != v.intValue() ? null : v.intValue();
    }

    private static int positive(String s, int def) {
        Integer v = intOrNull(s);
        return v == null || v < 1 ? def : v;
    }

    private static Long longOrNull(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double doubleOrNull(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    static int age(long birthday, long now) {
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(birthday * 1000);
        Calendar n = Calendar.getInstance();
        n.setTimeInMillis(now * 1000);
        boolean before = n.get(Calendar.MONTH) * 32 + n.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.MONTH) * 32 + b.get(Calendar.DAY_OF_MONTH);
        return n.get(Calendar.YEAR) - b.get(Calendar.YEAR) - (before ? 1 : 0);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The flushed location, else the coordinates of the user's city, else null. */
    private double[] position(User u) {
        if (u.lat != null && u.lon != null) return new double[]{u.lat, u.lon};
        Region city = cities().stream().filter(c -> c.id == u.cityId).findFirst().orElse(null);
        return city == null ? null : new double[]{city.lat, city.lon};
    }

    private String distance(User a, User b) {
        double[] p = position(a);
        double[] q = position(b);
        if (p == null || q == null) return "未知";
        double d = km(p[0], p[1], q[0], q[1]);
        return d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d);
    }

    private List<Region> cities() {
        List<Region> out = new ArrayList<>();
        seed.regions.forEach(p -> out.addAll(p.cities));
        return out;
    }

    private Region cityByName(String name) {
        return cities().stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
    }

    private Region provinceOf(Region city) {
        return seed.regions.stream().filter(p -> p.cities.contains(city)).findFirst().orElse(null);
    }

    private static Model.Seed loadSeed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Model.Seed.class);
        }
    }

    // ---------------------------------------------------------------- uploads

    private static final class Part {
        String filename;
        byte[] data;
    }

    /** Keeps the file and answers a PicUrlBean {url, visit_url}, both absolute URLs on this server. */
    private Map<String, Object> store(Part part) {
        if (part.data.length == 0) throw fail("文件为空");
        String name = part.filename == null ? "" : part.filename;
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        String file = "f" + (++fileSeq) + ext;
        files.put(file, part.data);
        String url = base + "/files/" + file;
        return map("url", url, "visit_url", url);
    }

    /** The parts of a multipart/form-data body by name, in order. */
    private static Map<String, Part> multipart(Req r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw fail("请上传文件");
        byte[] delim = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        Map<String, Part> parts = new LinkedHashMap<>();
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.filename = header(head, "filename");
            part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (header(head, "name") != null) parts.put(header(head, "name"), part);
            pos = next;
        }
        return parts;
    }

    private static String header(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".gif") ? "image/gif" : p.endsWith(".webp") ? "image/webp" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
