// Stand-in for the app's API server (the endpoints of app.common.network.ApiService and UploadService's
// upload_video_learn_logging): the JDK's HttpServer with Gson, state in memory, seeded from /stub/api-data.json.
// It also serves the image and media paths that data names, as small generated files.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ApiServer {
    static final List<String> GRADES = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级", "高一", "高二", "高三");
    static final List<String> STAGES = Arrays.asList("小学", "初中", "高中");
    static final List<String> SUBJECTS = Arrays.asList("语文", "数学", "英语");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int MEDIA_SIZE = 64 * 1024;

    // The data file's shape; Gson fills these.
    static final class Seed {
        String head_img;
        List<String> schools, hot_words;
        Notice notice;
        List<Topic> dissertations;
        List<LiveSet> live_sets;
    }

    static final class Notice {
        int id;
        String value;
    }

    static final class Topic {
        int id, watch_num, repeat;
        String name, info, teacher, subject, grade, cover, create_time;
        List<String> tags;
        List<Video> videos;
    }

    static final class Video {
        int id;
        String name, media, thumb;
        List<Question> questions;
        transient Topic topic;
    }

    static final class Question {
        int id;
        String body, answer, analysis;
        Map<String, String> options;
    }

    static final class LiveSet {
        int id, appointment;
        float price;
        String name, info, teacher, teacher_info, subject, grade, cover, create_time;
        List<Lesson> lessons;
    }

    static final class Lesson {
        int id, state, watch_num;
        String name, begin_time, end_time, stream;
        List<String> vurls;
    }

    static final class User {
        int id;
        String openId, nickname, headImg, created, updated;
        String name = "", grade = "", school = "", phone = "", province = "", city = "";
        boolean first = true;
        final Map<Integer, Integer> progress = new HashMap<>();          // video id -> progress_rate
        final LinkedHashMap<Integer, Integer> lastView = new LinkedHashMap<>(); // topic id -> video id, latest last
        final LinkedHashSet<Integer> store = new LinkedHashSet<>();      // collected topic ids, latest last
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Seed seed;
    private final List<Topic> topics = new ArrayList<>();
    private final Map<Integer, Video> videos = new HashMap<>();
    private final Map<Integer, Lesson> lessons = new HashMap<>();
    private final Set<String> files = new HashSet<>();
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();
    private final Map<String, String> openIdByCode = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> openIdByToken = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // open_id -> {phone, code}
    private final List<String[]> feedbacks = new ArrayList<>();     // {open_id, time, content}
    private final SecureRandom random = new SecureRandom();

    public ApiServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(Objects.requireNonNull(
                ApiServer.class.getResourceAsStream("/stub/api-data.json"), "/stub/api-data.json is not on the class path"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        }
        int videoId = 0, questionId = 0, lessonId = 0;
        for (Topic template : seed.dissertations) {
            for (int n = 1; n <= Math.max(1, template.repeat); n++) {
                Topic t = GSON.fromJson(GSON.toJson(template), Topic.class);
                if (template.repeat > 1) {
                    t.name = template.name + "（" + n + "）";
                }
                t.id = topics.size() + 1;
                topics.add(t);
                files.add(t.cover);
                for (Video v : t.videos) {
                    v.id = ++videoId;
                    v.topic = t;
                    videos.put(v.id, v);
                    files.add(v.media);
                    files.add(v.thumb);
                    for (Question q : v.questions) {
                        q.id = ++questionId;
                    }
                }
            }
        }
        for (int i = 0; i < seed.live_sets.size(); i++) {
            LiveSet s = seed.live_sets.get(i);
            s.id = i + 1;
            files.add(s.cover);
            for (Lesson l : s.lessons) {
                l.id = ++lessonId;
                lessons.put(l.id, l);
                if (l.stream != null) {
                    files.add(l.stream);
                }
                if (l.vurls != null) {
                    files.addAll(l.vurls);
                }
            }
        }
        files.add(seed.head_img);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Whether this server signed the token in (the chat server admits only such users). */
    public synchronized boolean knowsToken(String token) {
        return openIdByToken.containsKey(token);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/media/")) {
                serveFile(ex, path);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : "http://127.0.0.1:" + http.getAddress().getPort();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            Map<String, Object> resp = new LinkedHashMap<>();
            int status = 200;
            try {
                Object data;
                synchronized (this) {
                    data = answer(path.replaceAll("^/+|/+$", ""), p, base);
                }
                resp.put("message", "success");
                resp.put("code", 0);
                resp.put("data", data);
            } catch (ApiError e) {
                resp.put("message", e.getMessage());
                resp.put("code", e.code);
                resp.put("data", null);
                status = e.code == 404 ? 404 : 200;
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(resp).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String endpoint, Map<String, String> p, String base) {
        if (endpoint.equals("get_access_token")) {
            return signIn(p.getOrDefault("code", ""), base);
        }
        User u = auth(p);
        switch (endpoint) {
            case "get_user": {
                return obj("info", userBean(u, p.get("access_token"), base));
            }
            case "upload_user_info":
                for (String key : new String[]{"name", "grade", "school", "province", "city"}) {
                    if (p.containsKey(key)) {
                        setField(u, key, p.get(key));
                    }
                }
                u.updated = now();
                return null;
            case "send_code": {
                String phone = p.getOrDefault("phone_num", "");
                if (!phone.matches("1\\d{10}")) {
                    throw new ApiError(40000, "手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(u.openId, new String[]{phone, code});
                // Prints the code to standard output instead of sending a text message to the
                // phone.
                System.out.println("SMS " + phone + " " + code);
                System.out.flush();
                return null;
            }
            case "verify_code": {
                String[] sent = smsCodes.get(u.openId);
                if (sent == null || !sent[0].equals(p.get("phone")) || !sent[1].equals(p.get("code"))) {
                    throw new ApiError(40003, "验证码错误");
                }
                smsCodes.remove(u.openId);
                u.phone = sent[0];
                u.updated = now();
                return null;
            }
            case "get_school_list":
                return seed.schools;
            case "notice":
                return obj("id", seed.notice.id, "value", seed.notice.value);
            case "get_dissertation": {
                List<Object> found = new ArrayList<>();
                for (Topic t : topics) {
                    if (matches(p, t.subject, t.grade)) {
                        found.add(topicBean(t, u, base));
                    }
                }
                return obj("dissertations", page(found, p), "total_num", found.size());
            }
            case "search_dissertation": {
                String query = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                List<Object> found = new ArrayList<>();
                for (Topic t : topics) {
                    if (matches(p, t.subject, t.grade) && (t.name + "\n" + t.info + "\n" + t.teacher).toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(topicBean(t, u, base));
                    }
                }
                return found;
            }
            case "recommend_dissertation": {
                List<Object> words = new ArrayList<>();
                for (int i = 0; i < seed.hot_words.size(); i++) {
                    words.add(obj("status", 1, "id", i + 1, "type", "hot", "value", seed.hot_words.get(i)));
                }
                return words;
            }
            case "get_video_by_dissertation": {
                Topic t = topic(p);
                List<Object> list = new ArrayList<>();
                for (Video v : t.videos) {
                    list.add(videoBean(v, u, base));
                }
                return obj("dessertation_info", topicBean(t, u, base), "videos_data", list);
            }
            case "get_questions_by_video_id": {
                Video v = videos.get(number(p, "video_id"));
                if (v == null) {
                    throw new ApiError(40004, "视频不存在");
                }
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < v.questions.size(); i++) {
                    Question q = v.questions.get(i);
                    list.add(obj("status", 1, "index", i + 1, "analysis", GSON.toJson(obj("data", q.analysis)), "id", q.id,
                            "type", 1, "answer", q.answer, "stem", GSON.toJson(obj("body", q.body, "options", q.options))));
                }
                return list;
            }
            case "save_dissertation_store": {
                Topic t = topic(p);
                u.store.remove(t.id);
                u.store.add(t.id);
                return null;
            }
            case "delete_dissertation_store":
                u.store.remove(topic(p).id);
                return null;
            case "query_dissertation_store": {
                List<Integer> ids = new ArrayList<>(u.store);
                List<Object> found = new ArrayList<>();
                for (int i = ids.size() - 1; i >= 0; i--) {
                    Topic t = topics.get(ids.get(i) - 1);
                    if (matches(p, t.subject, t.grade)) {
                        found.add(topicBean(t, u, base));
                    }
                }
                return obj("total_num", found.size(), "dissertations", page(found, p));
            }
            case "upload_video_learn_logging": {
                Topic t = topic(p);
                Video v = videos.get(number(p, "video_id"));
                if (v == null || v.topic != t) {
                    throw new ApiError(40004, "视频不存在");
                }
                u.progress.put(v.id, number(p, "progress_rate"));
                u.lastView.remove(t.id);
                u.lastView.put(t.id, v.id);
                return null;
            }
            case "get_learn_logging": {
                List<Integer> ids = new ArrayList<>(u.lastView.keySet());
                List<Object> list = new ArrayList<>();
                for (int i = ids.size() - 1; i >= 0; i--) {
                    Topic t = topics.get(ids.get(i) - 1);
                    Video v = videos.get(u.lastView.get(t.id));
                    list.add(obj("name", t.name, "subject_name", t.subject, "dissertation_id", t.id, "video_id", v.id,
                            "tumbnail", base + v.thumb, "teacher", t.teacher, "progress_rate", u.progress.get(v.id)));
                }
                return list;
            }
            case "feedback": {
                String content = p.getOrDefault("content", "");
                if (content.trim().isEmpty()) {
                    throw new ApiError(40000, "反馈内容不能为空");
                }
                feedbacks.add(new String[]{u.openId, now(), content});
                System.out.println("FEEDBACK " + u.openId + " " + URLEncoder.encode(content, StandardCharsets.UTF_8));
                System.out.flush();
                return null;
            }
            case "get_live_set": {
                List<Object> found = new ArrayList<>();
                for (LiveSet s : seed.live_sets) {
                    if (matches(p, s.subject, s.grade)) {
                        found.add(liveBean(s, base));
                    }
                }
                return page(found, p);
            }
            case "get_one_live_set": {
                int id = number(p, "live_set_id");
                if (id < 1 || id > seed.live_sets.size()) {
                    throw new ApiError(40004, "直播专题不存在");
                }
                LiveSet s = seed.live_sets.get(id - 1);
                List<Object> list = new ArrayList<>();
                for (Lesson l : s.lessons) {
                    list.add(lessonBean(l, s, base));
                }
                Map<String, Object> info = liveBean(s, base);
                info.keySet().retainAll(Arrays.asList("status", "info", "appointment", "name", "cover", "teacher",
                        "end_time", "begin_time", "stage_name", "id", "live_count", "subject_name"));
                return obj("live_set_info", info, "lives", list);
            }
            case "get_one_live": {
                Lesson l = lessons.get(number(p, "live_id"));
                if (l == null) {
                    throw new ApiError(40004, "直播不存在");
                }
                if (l.state != 1) {
                    throw new ApiError(40005, l.state == 0 ? "直播还未开始" : "直播已结束");
                }
                return obj("live_data", obj("rtmp_url", base + l.stream));
            }
            default:
                throw new ApiError(404, "unknown endpoint: " + endpoint);
        }
    }

    private Map<String, Object> signIn(String code, String base) {
        if (code.isEmpty()) {
            throw new ApiError(40000, "code不能为空");
        }
        String openId = openIdByCode.computeIfAbsent(code, c -> "o" + token().substring(0, 27));
        User u = users.get(openId);
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            u.openId = openId;
            u.nickname = "微信用户" + u.id;
            u.headImg = seed.head_img;
            u.created = u.updated = now();
            users.put(openId, u);
        } else {
            u.first = false;
        }
        String token = token();
        openIdByToken.put(token, openId);
        return userBean(u, token, base);
    }

    private User auth(Map<String, String> p) {
        String token = p.get("access_token");
        if (token == null || token.isEmpty()) {
            throw new ApiError(10001, "缺少access_token");
        }
        String openId = openIdByToken.get(token);
        if (openId == null) {
            throw new ApiError(10003, "access_token无效，请重新登录");
        }
        if (!openId.equals(p.get("open_id"))) {
            throw new ApiError(20001, "open_id与access_token不匹配");
        }
        return users.get(openId);
    }

    private static void setField(User u, String key, String value) {
        switch (key) {
            case "name": u.name = value; break;
            case "grade": u.grade = value; break;
            case "school": u.school = value; break;
            case "province": u.province = value; break;
            default: u.city = value;
        }
    }

    private Map<String, Object> userBean(User u, String token, String base) {
        return obj("access_token", token, "open_id", u.openId, "id", u.id, "province", u.province,
                "nick_name", u.nickname, "nickname", u.nickname, "phone", u.phone, "grade", u.grade,
                "school", u.school, "is_first", u.first, "name", u.name, "city", u.city, "country", "中国",
                "update_time", u.updated, "sex", 0, "create_time", u.created, "head_img_url", base + u.headImg);
    }

    private Map<String, Object> topicBean(Topic t, User u, String base) {
        int sum = 0;
        for (Video v : t.videos) {
            sum += u.progress.getOrDefault(v.id, 0);
        }
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < t.tags.size(); i++) {
            tags.add(obj("id", i + 1, "name", t.tags.get(i)));
        }
        return obj("info", t.info, "is_store", u.store.contains(t.id), "update_time", t.create_time, "name", t.name,
                "subject_id", SUBJECTS.indexOf(t.subject) + 1, "stage_id", STAGES.indexOf(stage(t.grade)) + 1,
                "subject_name", t.subject, "id", t.id, "last_view_video_id", u.lastView.getOrDefault(t.id, 0),
                "status", 1, "create_time", t.create_time, "grade_name", t.grade, "stage_name", stage(t.grade),
                "grade_id", GRADES.indexOf(t.grade) + 1, "teacher", t.teacher, "cover", base + t.cover,
                "video_count", t.videos.size(),
                "watch_num", t.watch_num + (int) users.values().stream().filter(o -> o.lastView.containsKey(t.id)).count(),
                "progress_rate", t.videos.isEmpty() ? 0f : (float) sum / t.videos.size(), "tags", tags);
    }

    private Map<String, Object> videoBean(Video v, User u, String base) {
        return obj("status", 1, "cdn_url", base + v.media,
                "watch_num", (int) users.values().stream().filter(o -> o.progress.containsKey(v.id)).count(),
                "times", 0, "name", v.name, "subject", v.topic.subject, "stage", stage(v.topic.grade), "id", v.id,
                "size", MEDIA_SIZE, "teacher", v.topic.teacher, "create_time", v.topic.create_time,
                "update_time", v.topic.create_time, "tumbnail", base + v.thumb, "score", 0, "oldid", 0,
                "cdn_320_url", base + v.media, "cdn_480_url", base + v.media,
                "progress_rate", u.progress.getOrDefault(v.id, 0));
    }

    private Map<String, Object> liveBean(LiveSet s, String base) {
        int watch = 0;
        String stream = "";
        boolean live = false, ended = true;
        for (Lesson l : s.lessons) {
            watch += l.watch_num;
            live |= l.state == 1;
            ended &= l.state == 2;
            if (l.state == 1) {
                stream = base + l.stream;
            }
        }
        String begin = s.lessons.get(0).begin_time, end = s.lessons.get(s.lessons.size() - 1).end_time;
        return obj("status", "1", "info", s.info, "subject_id", SUBJECTS.indexOf(s.subject) + 1,
                "stage_name", stage(s.grade), "stage_id", STAGES.indexOf(stage(s.grade)) + 1,
                "grade_id", GRADES.indexOf(s.grade) + 1, "name", s.name, "last_update_time", millis(s.create_time),
                "subject_name", s.subject, "teacher", s.teacher, "subject", s.subject, "rtmp_url", stream,
                "grade_name", s.grade, "price", s.price, "id", s.id, "state", live ? 1 : ended ? 2 : 0,
                "teacher_info", s.teacher_info, "update_time", s.create_time, "size", s.lessons.size(),
                "stage", stage(s.grade), "appointment", s.appointment, "create_time", s.create_time,
                "cover", base + s.cover, "live_count", s.lessons.size(), "begin_time", begin, "end_time", end,
                "watch_num", watch);
    }

    private Map<String, Object> lessonBean(Lesson l, LiveSet s, String base) {
        List<String> urls = new ArrayList<>();
        if (l.state == 2) {
            for (String u : l.vurls) {
                urls.add(base + u);
            }
        }
        return obj("status", "1", "appointment", s.appointment, "watch_num", l.watch_num, "id", l.id,
                "state", l.state, "lesson_name", l.name, "cover", base + s.cover, "teacher", s.teacher,
                "end_time", l.end_time, "begin_time", l.begin_time, "key", "live-" + l.id, "stage", stage(s.grade),
                "subject", s.subject, "vurls", urls);
    }

    // A JSON object with these keys in this order.
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private Topic topic(Map<String, String> p) {
        int id = number(p, "dissertation_id");
        if (id < 1 || id > topics.size()) {
            throw new ApiError(40004, "专题不存在");
        }
        return topics.get(id - 1);
    }

    // Empty (or absent) stage, subject and grade match anything.
    private static boolean matches(Map<String, String> p, String subject, String grade) {
        String stage = p.getOrDefault("stage", ""), wantSubject = p.getOrDefault("subject", ""), wantGrade = p.getOrDefault("grade", "");
        return (stage.isEmpty() || stage.equals(stage(grade)))
                && (wantSubject.isEmpty() || wantSubject.equals(subject))
                && (wantGrade.isEmpty() || wantGrade.equals(grade));
    }

    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int index = number(p, "page_index"), size = number(p, "page_num");
        if (index < 1 || size < 1) {
            throw new ApiError(40000, "分页参数错误");
        }
        long from = (long) (index - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    static String stage(String grade) {
        int i = GRADES.indexOf(grade);
        return i < 0 ? "" : STAGES.get(i < 6 ? 0 : i < 9 ? 1 : 2);
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(40000, "参数错误: " + key);
        }
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> p = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (!files.contains(path)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean image = path.startsWith("/img/");
        byte[] bytes = fileCache.computeIfAbsent(path, k -> image ? png(k) : media(k));
        send(ex, 200, image ? "image/png" : path.endsWith(".flv") ? "video/x-flv" : "video/mp4", bytes);
    }

    // A small solid PNG whose colour follows from the path, so covers tell apart.
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 18; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // An MP4 file-type box, then bytes that follow from the path.
    private static byte[] media(String path) {
        byte[] bytes = new byte[MEDIA_SIZE];
        new Random(path.hashCode()).nextBytes(bytes);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        return bytes;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
