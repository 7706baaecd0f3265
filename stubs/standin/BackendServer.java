package standin;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (xiugr-server-service/restful), which can't be had. It
 * serves, in memory and on 127.0.0.1 only, every operation that the app's services call, as
 * BaseDaoNet sends them (query string for GET and DELETE, form body for POST and PUT), and
 * answers HTTP 200 with {"errorCode":int,"errorMessage":String,"result":T}. The Authorization
 * header carries the authKey that register and login return. It also stands in for the SMS
 * service (verify codes are printed to its log) and, through FaceDetectStandIn, for Face++.
 * Billing answers unpaid: diamonds come only from a test's call to {@link #credit}.
 */
public final class BackendServer {

    private static final String CONTEXT = "/xiugr-server-service/restful";

    // Codes the app acts on
    static final int OK = 0;
    static final int NOT_LOGIN_IN = 1001;
    static final int PHONE_HAS_REGISTERED = 1003;
    static final int PHONE_NOT_REGISTERED = 1022;
    static final int LIVE_ROOM_GONE = 9004;
    // Codes of this stand-in (the app only shows their message)
    static final int BAD_PARAM = 1006;
    static final int WRONG_CODE = 1004;
    static final int WRONG_PASSWORD = 1005;
    static final int NOT_FOUND = 1007;
    static final int NOT_ENOUGH_DIAMONDS = 1008;
    static final int ALREADY_DONE = 1009;
    static final int UNKNOWN_CODE = 1010;

    /** Letters of the users' own invite codes (no 0/O, 1/I). */
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The system chat accounts (base/SystemUserId); their password is never used to log in. */
    static final String[] SYSTEM_CHAT_ACCOUNTS = {"videoAdmin", "pushAdmin", "admin"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Video> videos = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<LiveRoom> rooms = new ArrayList<>();
    private final Map<String, Mic> mics = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> sexRequests = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private int nextId = 1;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::serve);
        for (String account : SYSTEM_CHAT_ACCOUNTS) {
            try {
                EMChatManager.getInstance().createAccountOnServer(account, "CHAT_PASSWORD");
            } catch (EaseMobException e) {
                log("chat account " + account + ": " + e.getMessage());
            }
        }
        http.start();
        log("started at " + backend.getBaseUrl());
        return backend;
    }

    /** The base URL for the system property xiugr.baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    /** The Face++ detection URL for the system property xiugr.faceUrl. */
    public String getFaceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + FaceDetectStandIn.PATH;
    }

    public void stop() {
        server.stop(0);
        log("stopped");
    }

    /** Test hook: the last verify code sent to this phone, or null. */
    public synchronized String lastVerifyCode(String phone) {
        return codes.get(phone);
    }

    /** Test hook: the gender change requests sent to support ({userId, mobile, sex}), oldest first. */
    public synchronized List<Map<String, String>> genderRequests() {
        return new ArrayList<>(sexRequests);
    }

    /** Test hook: the reports received (bug/report: its fields and the reporter), oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Test hook: a user's own invite code, which others give at registration or as an exchange code. */
    public synchronized String inviteCode(String userId) {
        return users.get(userId).inviteCode;
    }

    /** Test hook: the user whose invite code this user gave (registration or exchange code), or null. */
    public synchronized String invitedBy(String userId) {
        return users.get(userId).invitedBy;
    }

    /** Test hook: the game ids a user saved (account/update gameList), or null. */
    public synchronized String gameList(String userId) {
        return users.get(userId).gameList;
    }

    /** Test hook: adds diamonds to a user's balance (billing never does). */
    public synchronized void credit(String userId, int diamonds) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.goldNum += diamonds;
        log("credit " + diamonds + " diamonds to " + userId + ", balance " + u.goldNum);
    }

    // ------------------------------------------------------------------ transport

    private static void log(String msg) {
        System.out.println("[standin.BackendServer] " + msg);
    }

    /** An app-level failure: answered with HTTP 200 and a non-zero errorCode. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            log(method + " " + path + " " + p);
            Object answer;
            synchronized (this) {
                if (path.equals(FaceDetectStandIn.PATH)) {
                    answer = FaceDetectStandIn.detect(p);
                } else if (path.startsWith(CONTEXT + "/")) {
                    answer = envelope(method, path.substring(CONTEXT.length()), p,
                            ex.getRequestHeaders().getFirst("Authorization"));
                } else {
                    answer = null;
                }
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = mapper.writeValueAsBytes(answer);
        } catch (Exception e) {
            log("error: " + e);
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> envelope(String method, String path, Map<String, String> p, String auth) {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Object result = route(method, path.split("/"), p, auth);
            env.put("errorCode", OK);
            env.put("errorMessage", "成功");
            env.put("result", result);
        } catch (Fail f) {
            log("-> " + f.code + " " + f.getMessage());
            env.put("errorCode", f.code);
            env.put("errorMessage", f.getMessage());
            env.put("result", null);
        }
        return env;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (buf.size() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ------------------------------------------------------------------ routing

    /** seg[0] is "" (the path starts with "/"); seg[1] is the resource. */
    private Object route(String m, String[] seg, Map<String, String> p, String auth) {
        String r = seg.length > 1 ? seg[1] : "";
        String a = seg.length > 2 ? seg[2] : "";
        int n = seg.length;
        // Calls that need no signed-in user
        if (r.equals("user") && m.equals("POST")) {
            switch (a) {
                case "getVerifyCode": return getVerifyCode(p);
                case "forgetPassword": return forgetPassword(p);
                case "loginAccount": return login(p);
                case "registAndLoginNewV2": return register(p);
            }
        }
        if (m.equals("GET") && r.equals("game") && a.equals("list")) return gameList();
        if (m.equals("GET") && r.equals("game") && a.equals("dareList")) return dareList();
        if (m.equals("GET") && r.equals("qiniu") && a.equals("image") && n == 4 && seg[3].equals("getToken")) return qiniuToken();
        if (m.equals("GET") && r.equals("configure") && a.equals("vip") && n == 4 && seg[3].equals("female")) return femaleLevels();

        User me = signedIn(auth);
        switch (r) {
            case "account":
                if (m.equals("GET") && a.equals("getUserProfile")) return profile(me, p);
                if (m.equals("POST") && a.equals("video")) return verifyVideo(me, p);
                if (m.equals("PUT") && a.equals("age")) return putAge(me, p);
                if (m.equals("POST") && a.equals("withDraw")) return withdraw(me, p);
                if (m.equals("PUT") && a.equals("update")) return update(me, p);
                if (m.equals("PUT") && a.equals("userInfo")) return completeInfo(me, p);
                if (m.equals("PUT") && a.equals("updateUserTag")) return updateTags(me, p);
                if (m.equals("PUT") && a.equals("updateUserChatPrice")) return updateChatPrice(me, p);
                if (m.equals("POST") && a.equals("sex")) return changeSex(me, p);
                if (m.equals("POST") && a.equals("charge")) return charge(me, p);
                if (a.equals("picture")) {
                    String b = n > 3 ? seg[3] : "";
                    if (m.equals("POST") && b.equals("add")) return addPicture(me, p);
                    if (m.equals("PUT") && b.equals("update")) return replacePicture(me, p);
                    if (m.equals("DELETE") && b.equals("delete") && n == 6) return deletePicture(me, seg[5]);
                    if (m.equals("GET") && b.equals("1") && n == 5) return pictures(seg[4]);
                }
                break;
            case "userInfo":
                if (m.equals("GET") && a.equals("newList")) return userList(me, p);
                break;
            case "chatList":
                if (m.equals("GET") && a.equals("userList")) return chatListUsers(me);
                if (m.equals("GET") && n == 3) return chatListByIds(a);
                break;
            case "tag":
                if (m.equals("GET") && a.equals("getTag")) return tags(n > 3 ? seg[3] : "");
                break;
            case "video":
                if (m.equals("GET") && a.equals("getVideos")) return videoList(me, p);
                if (m.equals("GET") && a.equals("getUserVideoLikeList") && n == 4) return likedBy(seg[3], p);
                if (m.equals("POST") && a.equals("addVideo")) return addVideo(me, p);
                if (m.equals("PUT") && a.equals("share") && n == 4) { video(seg[3]).shareNum++; return null; }
                if (m.equals("PUT") && a.equals("click") && n == 4) { video(seg[3]).clickNum++; return null; }
                if (m.equals("PUT") && a.equals("1") && n == 5) return like(me, seg[4]);
                if (m.equals("GET") && n == 3) return videoJson(video(a), me);
                break;
            case "chat":
                if (m.equals("POST") && a.equals("addChat")) return addComment(me, p);
                if (m.equals("GET") && a.equals("getChats")) return comments(p);
                break;
            case "redBagOrders":
                if (m.equals("POST")) {
                    switch (a) {
                        case "createRedBagOrder": return createOrder(me, p);
                        case "receiverConfirmRedBagOrder": return receiverConfirm(me, p);
                        case "receiverRejectRedBagOrder": return receiverReject(me, p);
                        case "senderConfirmDareOrder": return senderConfirmDare(me, p);
                        case "senderConfirmRedBagOrder": return senderConfirmRedBag(me, p);
                        case "senderRejectRedBagOrder": return senderRejectRedBag(me, p);
                    }
                }
                break;
            case "bug":
                if (m.equals("POST") && a.equals("report")) { report(me, p); return null; }
                break;
            case "interactiveLive":
                if (m.equals("GET") && a.equals("dynamicKey") && n == 4) return dynamicKey(seg[3]);
                if (m.equals("POST") && a.equals("sendGift")) return sendGift(me, p);
                if (m.equals("POST") && a.equals("heartbeat")) return heartbeat(me);
                break;
            case "visitors":
                if (m.equals("GET") && a.equals("list")) return visitors(me, p);
                if (m.equals("PUT") && a.equals("clear")) { me.visitors.clear(); return null; }
                break;
            case "userTask":
                if (m.equals("GET") && a.equals("getUserTaskStatus")) return taskStatus(me);
                if (m.equals("POST") && a.equals("dailyAttendance")) return signIn(me);
                break;
            case "inviteCode":
                if (m.equals("GET") && a.equals("usedInviteCode")) return useCode(me, p);
                break;
            case "reward":
                if (m.equals("GET") && a.equals("info")) return rewardList(me, p);
                if (m.equals("POST") && a.equals("info")) return publishReward(me, p);
                if (m.equals("PUT") && a.equals("info")) return setBestAnswer(me, p);
                if (m.equals("POST") && a.equals("participants")) return answerReward(me, p);
                if (m.equals("GET") && n == 4) return rewardJson(reward(seg[3]), me);
                break;
            case "liveRoom":
                if (a.equals("info")) {
                    if (m.equals("POST") && n == 3) return openLive(me, p);
                    if (m.equals("GET") && n == 3) return liveList(p);
                    if (m.equals("GET") && n == 4) return liveByAnchor(seg[3]);
                    if (m.equals("GET") && n == 5) return closeLive(me, seg[4]);
                }
                break;
            case "liveUser":
                if (m.equals("POST") && a.equals("info")) return enterOrLeave(me, p, true);
                if (m.equals("DELETE") && a.equals("info")) return enterOrLeave(me, p, false);
                break;
            case "microphone":
                if (a.equals("info")) {
                    if (m.equals("GET")) return micList(p);
                    if (m.equals("POST")) return micRequest(me, p);
                    if (m.equals("PUT")) return micStatus(p);
                }
                break;
        }
        throw new Fail(BAD_PARAM, "接口不存在");
    }

    // ------------------------------------------------------------------ model

    static final class User {
        String userId, phone, pwd, authKey;
        String nickName, photoUrl, birthday, signature, vipLevel = "1", gameList;
        String inviteCode, invitedBy; // own code; the user whose code this one gave
        Integer sex;
        int goldNum, keyNum, charmValue, isVerified = 2;
        List<String> interestsTags = new ArrayList<>(), personalityTags = new ArrayList<>();
        boolean firstRegister = true, ageModified;
        long lastLoginTime;
        String lastLoginDay, signedDay, lastVideoDay, lastAnswerDay, verifyVideoUrl;
        int thirtyMinutesChatPrice, oneHourChatPrice, oneDayChatPrice, oneWeekChatPrice, videoPricePerMinute;
        final List<String[]> pictures = new ArrayList<>(); // {id, url}
        final LinkedHashMap<String, Long> visitors = new LinkedHashMap<>();
    }

    static final class Video {
        String id, userId, title, videoUrl, imageUrl;
        int videoLong, clickNum, shareNum;
        long createTime;
        String rewardId; // set on a reward's answer video
        final LinkedHashSet<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String userId, toUserId, descr;
        long createTime;
    }

    static final class Reward {
        String id, userId, desc;
        String bestVideoId; // the answer its publisher chose
        int amount, participantsLimit;
        boolean visible;
        long createTime;
    }

    static final class Order {
        String id, fromUserId, toUserId;
        int amount;
        String state = "created"; // created, accepted, rejected, paid
    }

    static final class LiveRoom {
        String logId, userId, title, backgroundUrl, chatRoomId;
        long startTime, activeTime;
        boolean living = true;
        final LinkedHashSet<String> viewers = new LinkedHashSet<>();
    }

    static final class Mic {
        String id, logId, audienceId;
        int status = 2; // 2 waiting, 1 connected, 3 closed by anchor, 4 cancelled or left
    }

    // ------------------------------------------------------------------ helpers

    private User signedIn(String auth) {
        if (auth != null && !auth.isEmpty()) {
            for (User u : users.values()) {
                if (auth.equals(u.authKey)) {
                    return u;
                }
            }
        }
        throw new Fail(NOT_LOGIN_IN, "请先登录");
    }

    private User user(String userId) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(BAD_PARAM, "缺少参数 " + key);
        }
        return v.trim();
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key));
        } catch (NumberFormatException e) {
            throw new Fail(BAD_PARAM, "参数 " + key + " 不是整数");
        }
    }

    private static int number(Map<String, String> p, String key, int dflt) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            return dflt;
        }
        return number(p, key);
    }

    private static boolean has(Map<String, String> p, String key) {
        String v = p.get(key);
        return v != null && !v.trim().isEmpty();
    }

    private User byInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /** A new user's own invite code: 6 letters or digits, unique. */
    private String newInviteCode() {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                b.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            code = b.toString();
        } while (byInviteCode(code) != null);
        return code;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static void pay(User from, User to, int amount) {
        if (from.goldNum < amount) {
            throw new Fail(NOT_ENOUGH_DIAMONDS, "钻石余额不足");
        }
        from.goldNum -= amount;
        if (to != null) {
            to.goldNum += amount;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int index = Math.max(1, number(p, "pageIndex", 1));
        int size = Math.max(1, number(p, "pageSize", 20));
        int from = (index - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Integer age(String birthday) {
        if (birthday == null) {
            return null;
        }
        Matcher m = Pattern.compile("(\\d{4})").matcher(birthday);
        if (!m.find()) {
            return null;
        }
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(m.group(1));
    }

    private static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        if (s != null) {
            for (String t : s.split(",")) {
                if (!t.trim().isEmpty()) {
                    list.add(t.trim());
                }
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ JSON shapes

    /** The fields that every user bean has (account.UpdateUserInfo is the smallest). */
    private static Map<String, Object> userCore(User u) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userId", u.userId);
        j.put("nickName", u.nickName);
        j.put("photoUrl", u.photoUrl);
        j.put("sex", u.sex);
        j.put("age", age(u.birthday));
        j.put("birthday", u.birthday);
        j.put("signature", u.signature);
        j.put("vipLevel", u.vipLevel);
        j.put("goldNum", u.goldNum);
        j.put("keyNum", u.keyNum);
        j.put("isVerified", u.isVerified);
        j.put("videoPricePerMinute", u.videoPricePerMinute);
        j.values().removeIf(v -> v == null);
        return j;
    }

    /** account.UserInfo and the beans built like it (LiveUserInfo, VisitorsUserInfo, ...). */
    private static Map<String, Object> userJson(User u) {
        Map<String, Object> j = userCore(u);
        j.put("charmValue", u.charmValue);
        j.put("lastLoginTime", u.lastLoginTime);
        j.put("interestsTagList", u.interestsTags);
        j.put("personalityTagList", u.personalityTags);
        j.put("firstRegister", u.firstRegister);
        j.put("isAgeModified", u.ageModified);
        j.put("gameList", u.gameList);
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("userId", u.userId);
        price.put("thirtyMinutesChatPrice", u.thirtyMinutesChatPrice);
        price.put("oneHourChatPrice", u.oneHourChatPrice);
        price.put("oneDayChatPrice", u.oneDayChatPrice);
        price.put("oneWeekChatPrice", u.oneWeekChatPrice);
        j.put("userChatPrice", price);
        return j;
    }

    private static List<Map<String, Object>> usersJson(List<User> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : list) {
            out.add(userJson(u));
        }
        return out;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put(key, value);
        return j;
    }

    // ------------------------------------------------------------------ users

    private Object getVerifyCode(Map<String, String> p) {
        String phone = need(p, "userName");
        int type = number(p, "type");
        User u = byPhone(phone);
        if (type == 1 && u != null) {
            throw new Fail(PHONE_HAS_REGISTERED, "该手机号已注册");
        }
        if (type == 2 && u == null) {
            throw new Fail(PHONE_NOT_REGISTERED, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("SMS to " + phone + ": verify code " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) {
            throw new Fail(WRONG_CODE, "验证码错误");
        }
        codes.remove(phone);
    }

    private Object register(Map<String, String> p) {
        String phone = need(p, "userName");
        String pwd = need(p, "pwd");
        String code = need(p, "code");
        if (byPhone(phone) != null) {
            throw new Fail(PHONE_HAS_REGISTERED, "该手机号已注册");
        }
        User inviter = has(p, "inviteCode") ? byInviteCode(p.get("inviteCode").trim()) : null;
        if (has(p, "inviteCode") && inviter == null) {
            throw new Fail(UNKNOWN_CODE, "邀请码无效");
        }
        checkCode(phone, code);
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.inviteCode = newInviteCode();
        u.invitedBy = inviter != null ? inviter.userId : null;
        u.phone = phone;
        u.pwd = pwd;
        users.put(u.userId, u);
        try {
            // The app logs into chat with the user id and this password (PhoneLoginActivity,
            // CompleteRegisterInfoActivity).
            EMChatManager.getInstance().createAccountOnServer(u.userId, "CHAT_PASSWORD");
        } catch (EaseMobException e) {
            log("chat account " + u.userId + ": " + e.getMessage());
        }
        log("registered user " + u.userId + " phone " + phone);
        return loginResult(u);
    }

    private Object login(Map<String, String> p) {
        String phone = need(p, "userName");
        String pwd = need(p, "pwd");
        User u = byPhone(phone);
        if (u == null) {
            throw new Fail(PHONE_NOT_REGISTERED, "该手机号未注册");
        }
        if (!u.pwd.equals(pwd)) {
            throw new Fail(WRONG_PASSWORD, "密码错误");
        }
        return loginResult(u);
    }

    /** userresource.UserInfo: account.UserInfo plus authKey and whetherFirstLogin. */
    private Map<String, Object> loginResult(User u) {
        u.authKey = UUID.randomUUID().toString().replace("-", "");
        u.lastLoginTime = System.currentTimeMillis();
        boolean firstToday = !today().equals(u.lastLoginDay);
        u.lastLoginDay = today();
        Map<String, Object> j = userJson(u);
        j.put("authKey", u.authKey);
        j.put("whetherFirstLogin", firstToday ? 1 : 2);
        return j;
    }

    private Object forgetPassword(Map<String, String> p) {
        String phone = need(p, "userName");
        String pwd = need(p, "pwd");
        String code = need(p, "code");
        User u = byPhone(phone);
        if (u == null) {
            throw new Fail(PHONE_NOT_REGISTERED, "该手机号未注册");
        }
        checkCode(phone, code);
        u.pwd = pwd;
        u.authKey = null;
        return null;
    }

    private Object profile(User me, Map<String, String> p) {
        User u = user(need(p, "userId"));
        if (u != me) {
            u.visitors.remove(me.userId);
            u.visitors.put(me.userId, System.currentTimeMillis());
        }
        return userJson(u);
    }

    private Object completeInfo(User me, Map<String, String> p) {
        if (has(p, "nikeName")) me.nickName = p.get("nikeName").trim();
        if (has(p, "gender")) me.sex = number(p, "gender");
        if (has(p, "birthday")) me.birthday = p.get("birthday").trim();
        if (has(p, "photoUrl")) me.photoUrl = p.get("photoUrl").trim();
        if (me.sex == null || me.nickName == null) {
            throw new Fail(BAD_PARAM, "请填写昵称和性别");
        }
        me.firstRegister = false;
        return null;
    }

    private Object update(User me, Map<String, String> p) {
        if (has(p, "photoUrl")) me.photoUrl = p.get("photoUrl").trim();
        if (has(p, "nickName")) me.nickName = p.get("nickName").trim();
        if (p.containsKey("signature")) me.signature = p.get("signature");
        if (p.containsKey("gameList")) me.gameList = p.get("gameList");
        Map<String, Object> j = userCore(me);
        j.put("firstRegister", me.firstRegister);
        return j;
    }

    private Object putAge(User me, Map<String, String> p) {
        String birthday = need(p, "birthday");
        if (me.ageModified) {
            throw new Fail(ALREADY_DONE, "生日只能修改一次");
        }
        me.birthday = birthday;
        me.ageModified = true;
        return null;
    }

    /** A request to support to change the account's gender: kept for support, the sex stays as it is. */
    private Object changeSex(User me, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("userId", me.userId);
        r.put("mobile", need(p, "mobile"));
        r.put("sex", need(p, "sex"));
        sexRequests.add(r);
        log("gender change request " + r);
        return null;
    }

    private Object updateTags(User me, Map<String, String> p) {
        if (p.containsKey("interestsTag")) me.interestsTags = split(p.get("interestsTag"));
        if (p.containsKey("personalityTag")) me.personalityTags = split(p.get("personalityTag"));
        return null;
    }

    private Object updateChatPrice(User me, Map<String, String> p) {
        me.thirtyMinutesChatPrice = number(p, "thirtyMinutesChatPrice", me.thirtyMinutesChatPrice);
        me.oneHourChatPrice = number(p, "oneHourChatPrice", me.oneHourChatPrice);
        me.oneDayChatPrice = number(p, "oneDayChatPrice", me.oneDayChatPrice);
        me.oneWeekChatPrice = number(p, "oneWeekChatPrice", me.oneWeekChatPrice);
        me.videoPricePerMinute = number(p, "price", me.videoPricePerMinute);
        return null;
    }

    private Object verifyVideo(User me, Map<String, String> p) {
        me.verifyVideoUrl = need(p, "url");
        if (me.isVerified != 1 && me.isVerified != 10) {
            me.isVerified = 3; // verifying: the review is manual
        }
        return null;
    }

    private Object addPicture(User me, Map<String, String> p) {
        me.pictures.add(new String[]{newId(), need(p, "picture")});
        return new LinkedHashMap<>();
    }

    private String[] picture(User me, String id) {
        for (String[] pic : me.pictures) {
            if (pic[0].equals(id)) {
                return pic;
            }
        }
        throw new Fail(NOT_FOUND, "图片不存在");
    }

    private Object replacePicture(User me, Map<String, String> p) {
        picture(me, need(p, "pictureId"))[1] = need(p, "picture");
        return null;
    }

    private Object deletePicture(User me, String pictureId) {
        me.pictures.remove(picture(me, pictureId));
        return null;
    }

    private Object pictures(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] pic : user(userId).pictures) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("id", pic[0]);
            j.put("url", pic[1]);
            list.add(j);
        }
        return one("userPictureResults", list);
    }

    private Object tags(String sex) {
        List<String> tags = "2".equals(sex)
                ? Arrays.asList("温柔", "可爱", "文艺", "活泼", "知性", "御姐", "萌妹子", "吃货")
                : Arrays.asList("阳光", "幽默", "稳重", "大叔", "暖男", "运动", "宅男", "吃货");
        return one("personalityTagList", tags);
    }

    private Object userList(User me, Map<String, String> p) {
        String sex = p.get("sex");
        final String vip = p.get("vipLevel");
        final int queryType = number(p, "queryType", 0);
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || u.firstRegister) continue;
            if ("male".equals(sex) && !Integer.valueOf(1).equals(u.sex)) continue;
            if ("female".equals(sex) && !Integer.valueOf(2).equals(u.sex)) continue;
            if (queryType == 2 && u.isVerified != 1 && u.isVerified != 10) continue;
            list.add(u);
        }
        Comparator<User> order = Comparator.comparingLong(u -> -u.lastLoginTime);
        if (queryType == 1) {
            order = Comparator.<User>comparingInt(u -> -u.goldNum).thenComparing(order);
        }
        if ("asc".equals(vip)) {
            order = Comparator.<User>comparingInt(u -> Integer.parseInt(u.vipLevel)).thenComparing(order);
        } else if ("desc".equals(vip)) {
            order = Comparator.<User>comparingInt(u -> -Integer.parseInt(u.vipLevel)).thenComparing(order);
        }
        list.sort(order);
        return one("userInfoResults", usersJson(page(list, p)));
    }

    private Object chatListResult(List<User> list) {
        Map<String, Object> j = new LinkedHashMap<>();
        List<Map<String, Object>> entries = usersJson(list);
        for (Map<String, Object> entry : entries) {
            // No timed chat orders here: no duration, not started.
            entry.put("orderDuration", 0);
            entry.put("startTime", 0);
        }
        j.put("userInfoResults", entries);
        j.put("currentTime", System.currentTimeMillis());
        return j;
    }

    /** Users the caller has red bag or dare orders with. */
    private Object chatListUsers(User me) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (Order o : orders.values()) {
            if (o.fromUserId.equals(me.userId)) ids.add(o.toUserId);
            if (o.toUserId.equals(me.userId)) ids.add(o.fromUserId);
        }
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            if (users.containsKey(id)) list.add(users.get(id));
        }
        return chatListResult(list);
    }

    private Object chatListByIds(String ids) {
        List<User> list = new ArrayList<>();
        for (String id : split(ids)) {
            if (users.containsKey(id)) list.add(users.get(id));
        }
        return chatListResult(list);
    }

    private Object visitors(User me, Map<String, String> p) {
        User u = has(p, "userId") ? user(p.get("userId").trim()) : me;
        List<User> list = new ArrayList<>();
        for (String id : u.visitors.keySet()) {
            list.add(0, users.get(id)); // latest first
        }
        return one("userInfoResults", usersJson(page(list, p)));
    }

    // ------------------------------------------------------------------ videos

    private Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        throw new Fail(NOT_FOUND, "视频不存在");
    }

    private Map<String, Object> videoJson(Video v, User me) {
        User owner = users.get(v.userId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", v.id);
        j.put("userName", owner.nickName);
        j.put("photoUrl", owner.photoUrl);
        j.put("title", v.title);
        j.put("videoUrl", v.videoUrl);
        j.put("imageUrl", v.imageUrl);
        j.put("videoLong", v.videoLong);
        j.put("createTime", v.createTime);
        j.put("zanNum", v.likes.size());
        j.put("clickNum", v.clickNum);
        j.put("chatNum", v.comments.size());
        j.put("shareNum", v.shareNum);
        j.put("zan", me != null && v.likes.contains(me.userId));
        j.put("isBest", v.rewardId != null && v.id.equals(reward(v.rewardId).bestVideoId) ? 1 : 0);
        j.put("userInfo", userJson(owner));
        return j;
    }

    private Object addVideo(User me, Map<String, String> p) {
        Video v = new Video();
        v.id = newId();
        v.userId = me.userId;
        v.videoUrl = need(p, "videoUrl");
        v.imageUrl = p.get("imageUrl");
        v.title = p.get("title");
        v.videoLong = number(p, "videoLong", 0);
        v.createTime = System.currentTimeMillis();
        videos.add(v);
        me.lastVideoDay = today();
        return null;
    }

    private Object videoList(User me, Map<String, String> p) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            if ((!has(p, "target") || v.userId.equals(p.get("target").trim()))
                    && (!has(p, "rewardId") || p.get("rewardId").trim().equals(v.rewardId))) {
                list.add(v);
            }
        }
        Comparator<Video> newest = Comparator.comparingLong(v -> -v.createTime);
        if (has(p, "isHot")) {
            list.sort(Comparator.<Video>comparingInt(v -> -(v.likes.size() * 10 + v.clickNum)).thenComparing(newest));
        } else {
            list.sort(newest);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Video v : page(list, p)) {
            out.add(videoJson(v, me));
        }
        return one("userVideoResults", out);
    }

    private Object like(User me, String videoId) {
        Video v = video(videoId);
        if (!v.likes.add(me.userId)) {
            throw new Fail(ALREADY_DONE, "已经赞过了");
        }
        return null;
    }

    private Object likedBy(String videoId, Map<String, String> p) {
        List<User> list = new ArrayList<>();
        for (String id : video(videoId).likes) {
            list.add(0, users.get(id)); // latest first
        }
        return one("userInfoResults", usersJson(page(list, p)));
    }

    private Object addComment(User me, Map<String, String> p) {
        Video v = video(need(p, "videoId"));
        Comment c = new Comment();
        c.userId = me.userId;
        String to = p.get("toUserId");
        c.toUserId = to == null || to.isEmpty() || to.equals("null") || !users.containsKey(to) ? null : to;
        c.descr = need(p, "descr");
        c.createTime = System.currentTimeMillis();
        v.comments.add(c);
        if (!v.userId.equals(me.userId)) {
            systemMessage("videoAdmin", v.userId, me.nickName + " 评论了你的视频: " + c.descr, "videoId", v.id);
        }
        return null;
    }

    private Object comments(Map<String, String> p) {
        List<Comment> list = new ArrayList<>(video(need(p, "videoId")).comments);
        list.sort(Comparator.comparingLong(c -> -c.createTime));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : page(list, p)) {
            User u = users.get(c.userId);
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("userId", c.userId);
            j.put("userName", u.nickName);
            j.put("photoUrl", u.photoUrl == null ? "" : u.photoUrl);
            j.put("toUserId", c.toUserId == null ? "null" : c.toUserId);
            j.put("toUserName", c.toUserId == null ? null : users.get(c.toUserId).nickName);
            j.put("descr", c.descr);
            j.put("createTime", c.createTime);
            out.add(j);
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("pageIndex", String.valueOf(number(p, "pageIndex", 1)));
        j.put("pageSize", String.valueOf(number(p, "pageSize", 20)));
        j.put("videoChatDTOs", out);
        return j;
    }

    // ------------------------------------------------------------------ rewards

    private Reward reward(String id) {
        for (Reward r : rewards) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        throw new Fail(NOT_FOUND, "悬赏不存在");
    }

    private Object publishReward(User me, Map<String, String> p) {
        int amount = number(p, "amount");
        int limit = number(p, "participantsLimit");
        String desc = p.get("desc") == null ? "" : p.get("desc");
        if (amount < 50 || limit < 3 || desc.length() > 300) {
            throw new Fail(BAD_PARAM, "悬赏参数不正确");
        }
        pay(me, null, amount);
        Reward r = new Reward();
        r.id = newId();
        r.userId = me.userId;
        r.amount = amount;
        r.participantsLimit = limit;
        r.visible = !"false".equals(p.get("isVisiable"));
        r.desc = desc;
        r.createTime = System.currentTimeMillis();
        rewards.add(r);
        return null;
    }

    /** The answer videos of a reward, oldest first. */
    private List<Video> answers(Reward r) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            if (r.id.equals(v.rewardId)) list.add(v);
        }
        return list;
    }

    /** POST /reward/participants: my answer video to someone else's open reward. */
    private Object answerReward(User me, Map<String, String> p) {
        Reward r = reward(need(p, "rewardId"));
        int state = rewardState(r, me);
        if (r.userId.equals(me.userId) || state != 0) {
            throw new Fail(state == 8003 ? ALREADY_DONE : BAD_PARAM, "不能参加这个悬赏");
        }
        Video v = new Video();
        v.id = newId();
        v.userId = me.userId;
        v.rewardId = r.id;
        v.videoUrl = need(p, "videoUrl");
        v.imageUrl = p.get("imageUrl");
        v.title = r.desc;
        v.videoLong = number(p, "videoLong", 0);
        v.createTime = System.currentTimeMillis();
        videos.add(v);
        me.lastAnswerDay = today();
        return one("id", v.id);
    }

    /** PUT /reward/info: the publisher picks the best answer, whose owner gets the reward's diamonds. */
    private Object setBestAnswer(User me, Map<String, String> p) {
        Video v = video(need(p, "videoId"));
        Reward r = v.rewardId == null ? null : reward(v.rewardId);
        if (r == null || !r.userId.equals(me.userId)) {
            throw new Fail(BAD_PARAM, "不是你的悬赏的应答");
        }
        if (r.bestVideoId != null) {
            throw new Fail(ALREADY_DONE, "已经选过最佳应答");
        }
        r.bestVideoId = v.id;
        users.get(v.userId).goldNum += r.amount;
        return null;
    }

    /** 2 best chosen, 8004 ended (72h), 8003 I answered, 8002 full, else 0. */
    private int rewardState(Reward r, User me) {
        List<Video> answers = answers(r);
        if (r.bestVideoId != null) return 2;
        if (System.currentTimeMillis() - r.createTime >= 72L * 3600 * 1000) return 8004;
        for (Video v : answers) {
            if (me != null && v.userId.equals(me.userId)) return 8003;
        }
        return answers.size() >= r.participantsLimit ? 8002 : 0;
    }

    /** reward.Reward; remainTime is the minutes gone since publishing (the list shows 72h minus it). */
    private Map<String, Object> rewardJson(Reward r, User me) {
        int minutes = (int) ((System.currentTimeMillis() - r.createTime) / 60000);
        List<Video> answers = answers(r);
        List<User> participants = new ArrayList<>();
        for (Video v : answers) {
            participants.add(users.get(v.userId));
        }
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("id", r.id);
        inner.put("userId", r.userId);
        inner.put("amount", r.amount);
        inner.put("desc", r.desc);
        inner.put("isVisiable", r.visible);
        inner.put("participantsLimit", r.participantsLimit);
        inner.put("participantsNum", answers.size());
        inner.put("remainTime", minutes);
        inner.put("state", rewardState(r, me));
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("reward", inner);
        j.put("userInfo", userJson(users.get(r.userId)));
        j.put("rewardParticipants", usersJson(participants));
        return j;
    }

    private Object rewardList(User me, Map<String, String> p) {
        boolean mine = number(p, "mine", 0) > 0;
        List<Reward> list = new ArrayList<>();
        for (Reward r : rewards) {
            if (!mine || r.userId.equals(me.userId)) list.add(0, r); // latest first
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Reward r : page(list, p)) {
            out.add(rewardJson(r, me));
        }
        return one("result", out);
    }

    // ------------------------------------------------------------------ red bags and dares

    /** A text message from a system chat account to a user, with string attributes (key, value, ...). */
    private static void systemMessage(String from, String to, String text, String... attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        message.setReceipt(to);
        EMChatManager.getInstance().sendMessageFromServer(from, message);
    }

    private Order order(String id) {
        Order o = id == null ? null : orders.get(id);
        if (o == null) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        return o;
    }

    /** The sender's diamonds are held by the order until it is paid out or rejected. */
    private Object createOrder(User me, Map<String, String> p) {
        User to = user(need(p, "toUserId"));
        int amount = number(p, "amount");
        if (amount <= 0 || to == me) {
            throw new Fail(BAD_PARAM, "红包参数不正确");
        }
        pay(me, null, amount);
        Order o = new Order();
        o.id = newId();
        o.fromUserId = me.userId;
        o.toUserId = to.userId;
        o.amount = amount;
        orders.put(o.id, o);
        return one("id", o.id);
    }

    private Order receiverOrder(User me, Map<String, String> p) {
        Order o = order(need(p, "orderId"));
        if (!o.toUserId.equals(me.userId)) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        if (!o.state.equals("created")) {
            throw new Fail(ALREADY_DONE, "订单已处理");
        }
        return o;
    }

    private Object receiverConfirm(User me, Map<String, String> p) {
        receiverOrder(me, p).state = "accepted";
        return null;
    }

    private Object receiverReject(User me, Map<String, String> p) {
        Order o = receiverOrder(me, p);
        o.state = "rejected";
        users.get(o.fromUserId).goldNum += o.amount;
        return null;
    }

    /** Pays the receiver price (20..100 percent of the amount); the rest goes back to the sender. */
    private Object senderConfirmDare(User me, Map<String, String> p) {
        Order o = order(need(p, "orderId"));
        if (!o.fromUserId.equals(me.userId)) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        if (!o.state.equals("accepted")) {
            throw new Fail(ALREADY_DONE, o.state.equals("created") ? "对方还未接受" : "订单已处理");
        }
        int price = number(p, "price");
        if (price < o.amount * 2 / 10 || price > o.amount) {
            throw new Fail(BAD_PARAM, "打赏金额应为红包的20%到100%");
        }
        o.state = "paid";
        users.get(o.toUserId).goldNum += price;
        me.goldNum += o.amount - price;
        return one("id", o.id);
    }

    private Order senderAcceptedOrder(User me, Map<String, String> p) {
        Order o = order(need(p, "orderId"));
        if (!o.fromUserId.equals(me.userId)) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        if (!o.state.equals("accepted")) {
            throw new Fail(ALREADY_DONE, o.state.equals("created") ? "对方还未接受" : "订单已处理");
        }
        return o;
    }

    /** The red bag's sender takes the video: the whole amount goes to the receiver. */
    private Object senderConfirmRedBag(User me, Map<String, String> p) {
        Order o = senderAcceptedOrder(me, p);
        o.state = "paid";
        users.get(o.toUserId).goldNum += o.amount;
        return null;
    }

    /** The red bag's sender refuses the video: the amount goes back to the sender. */
    private Object senderRejectRedBag(User me, Map<String, String> p) {
        Order o = senderAcceptedOrder(me, p);
        o.state = "rejected";
        me.goldNum += o.amount;
        return null;
    }

    // ------------------------------------------------------------------ live

    private LiveRoom livingRoomOf(String userId) {
        for (LiveRoom r : rooms) {
            if (r.living && r.userId.equals(userId)) {
                return r;
            }
        }
        return null;
    }

    private LiveRoom room(String logId) {
        for (LiveRoom r : rooms) {
            if (r.logId.equals(logId)) {
                return r;
            }
        }
        throw new Fail(LIVE_ROOM_GONE, "直播已结束");
    }

    /** LiveRoomInfoBean; living is given by the caller (open: "already had a room running"). */
    private Map<String, Object> roomJson(LiveRoom r, boolean living) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("followNum", r.viewers.size());
        j.put("title", r.title);
        j.put("backgroundUrl", r.backgroundUrl);
        j.put("liveRoomLogId", r.logId);
        j.put("chatRoomId", r.chatRoomId);
        j.put("activeTime", f.format(new Date(r.activeTime)));
        j.put("startLiveTime", f.format(new Date(r.startTime)));
        j.put("living", living);
        j.put("userInfo", userJson(users.get(r.userId)));
        j.put("dynamicKey", dynamicKeyFor(r.userId));
        return j;
    }

    private String dynamicKeyFor(String channel) {
        return "standin-key-" + channel + "-" + Long.toHexString(random.nextLong());
    }

    private Object openLive(User me, Map<String, String> p) {
        LiveRoom running = livingRoomOf(me.userId);
        if (running != null && !"true".equals(p.get("isCreate"))) {
            return roomJson(running, true);
        }
        if (running != null) {
            running.living = false;
        }
        LiveRoom r = new LiveRoom();
        r.logId = newId();
        r.userId = me.userId;
        r.title = need(p, "liveTitle");
        r.backgroundUrl = p.get("backGroundUrl");
        r.chatRoomId = "chatroom-" + r.logId;
        r.startTime = r.activeTime = System.currentTimeMillis();
        rooms.add(r);
        for (User u : users.values()) {
            if (u != me) {
                systemMessage("admin", u.userId, me.nickName + " 正在直播，快来看看吧",
                        "targetPage", "living", "ownerId", me.userId, "backGroundUrl", r.backgroundUrl == null ? "" : r.backgroundUrl);
            }
        }
        return roomJson(r, false);
    }

    private Object liveList(Map<String, String> p) {
        List<LiveRoom> list = new ArrayList<>();
        for (LiveRoom r : rooms) {
            if (r.living) list.add(0, r); // latest first
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (LiveRoom r : page(list, p)) {
            out.add(roomJson(r, true));
        }
        return one("liveRoomInfoResults", out);
    }

    private Object liveByAnchor(String userId) {
        LiveRoom r = livingRoomOf(userId);
        if (r == null) {
            throw new Fail(LIVE_ROOM_GONE, "直播已结束");
        }
        return roomJson(r, true);
    }

    private Object closeLive(User me, String logId) {
        LiveRoom r = room(logId);
        if (!r.userId.equals(me.userId)) {
            throw new Fail(NOT_FOUND, "直播间不存在");
        }
        r.living = false;
        r.viewers.clear();
        for (Mic mic : mics.values()) {
            if (mic.logId.equals(logId) && (mic.status == 1 || mic.status == 2)) mic.status = 3;
        }
        return null;
    }

    /** Enter (POST) adds the viewer to a living room; leave (DELETE) removes them. */
    private Object enterOrLeave(User me, Map<String, String> p, boolean enter) {
        LiveRoom r = room(need(p, "liveRoomLogId"));
        String viewer = has(p, "userId") ? p.get("userId").trim() : me.userId;
        if (!enter) {
            r.viewers.remove(viewer);
            return null;
        }
        if (!r.living) {
            throw new Fail(LIVE_ROOM_GONE, "直播已结束");
        }
        r.viewers.add(viewer);
        return null;
    }

    private Object heartbeat(User me) {
        LiveRoom r = livingRoomOf(me.userId);
        if (r != null) {
            r.activeTime = System.currentTimeMillis();
        }
        return null;
    }

    private Object dynamicKey(String channel) {
        return one("dynamicKey", dynamicKeyFor(channel));
    }

    private Object sendGift(User me, Map<String, String> p) {
        User to = user(need(p, "receiveUserId"));
        int gold = number(p, "goldNum");
        if (gold <= 0 || to == me) {
            throw new Fail(BAD_PARAM, "礼物参数不正确");
        }
        room(need(p, "liveRoomId"));
        pay(me, to, gold);
        return null;
    }

    private Map<String, Object> micJson(Mic m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("status", m.status);
        User u = users.get(m.audienceId);
        j.put("audience", u != null ? userJson(u) : one("userId", m.audienceId));
        return j;
    }

    /** The waiting (2) and connected (1) mic links of a room. */
    private Object micList(Map<String, String> p) {
        String logId = need(p, "liveRoomLogId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Mic m : mics.values()) {
            if (m.logId.equals(logId) && (m.status == 1 || m.status == 2)) list.add(micJson(m));
        }
        return one("results", page(list, p));
    }

    private Object micRequest(User me, Map<String, String> p) {
        LiveRoom r = room(need(p, "liveRoomLogId"));
        if (!r.living) {
            throw new Fail(LIVE_ROOM_GONE, "直播已结束");
        }
        Mic m = new Mic();
        m.id = newId();
        m.logId = r.logId;
        m.audienceId = has(p, "audienceId") ? p.get("audienceId").trim() : me.userId;
        mics.put(m.id, m);
        return micJson(m);
    }

    private Object micStatus(Map<String, String> p) {
        Mic m = mics.get(need(p, "connectMicrophoneLogId"));
        if (m == null) {
            throw new Fail(NOT_FOUND, "连麦不存在");
        }
        int status = number(p, "status");
        if (status < 1 || status > 4) {
            throw new Fail(BAD_PARAM, "连麦状态不正确");
        }
        m.status = status;
        return null;
    }

    // ------------------------------------------------------------------ tasks, codes, money

    private static final int SIGN_IN_CHARM = 10;

    private Object taskStatus(User me) {
        Map<String, Object> done = new LinkedHashMap<>();
        done.put("videoVerify", me.verifyVideoUrl != null);
        done.put("addProfilePictures", !me.pictures.isEmpty());
        done.put("addPersonalityTag", !me.personalityTags.isEmpty());
        done.put("addInterestsTag", !me.interestsTags.isEmpty());
        done.put("dailyAttendance", today().equals(me.signedDay));
        done.put("dailyVideoPublish", today().equals(me.lastVideoDay));
        done.put("dailyRewardParticipate", today().equals(me.lastAnswerDay));
        int[][] prices = {{50, 0}, {20, 0}, {10, 0}, {10, 0}, {SIGN_IN_CHARM, 0}, {20, 0}, {20, 0}};
        String[] keys = done.keySet().toArray(new String[0]);
        Map<String, Object> priceMap = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("charmValue", prices[i][0]);
            price.put("goldNum", prices[i][1]);
            priceMap.put(keys[i], price);
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userDailyTaskDTO", done);
        j.put("userTaskPriceResultMap", priceMap);
        return j;
    }

    private Object signIn(User me) {
        if (today().equals(me.signedDay)) {
            throw new Fail(ALREADY_DONE, "今天已经签到过了");
        }
        me.signedDay = today();
        me.charmValue += SIGN_IN_CHARM;
        if (Integer.valueOf(2).equals(me.sex)) {
            me.vipLevel = femaleLevel(me.charmValue);
        }
        return null;
    }

    private Object useCode(User me, Map<String, String> p) {
        String code = need(p, "inviteCode");
        User inviter = byInviteCode(code);
        if (inviter == null || inviter == me) {
            throw new Fail(UNKNOWN_CODE, "兑换码无效");
        }
        me.invitedBy = inviter.userId;
        log("user " + me.userId + " used the invite code of " + inviter.userId + " (waits for the back office)");
        return null;
    }

    private void report(User me, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>(p);
        r.put("reporter", me.userId);
        reports.add(r);
        log("report " + r);
    }

    private Object withdraw(User me, Map<String, String> p) {
        int amount = number(p, "amount");
        if (amount < 100 || amount > 10_000_000) {
            throw new Fail(BAD_PARAM, "提现数量应在100到10000000之间");
        }
        need(p, "realName");
        need(p, "alipayAccount");
        need(p, "mobile");
        pay(me, null, amount); // held until the manual payout
        log("withdraw request of " + me.userId + ": " + p);
        return null;
    }

    /** Answers an unpaid stand-in charge object; nothing is ever credited by it. */
    private Object charge(User me, Map<String, String> p) {
        int amount = number(p, "amount");
        if (amount <= 0) {
            throw new Fail(BAD_PARAM, "请输入有效金额");
        }
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("id", "ch_standin_" + newId());
        token.put("object", "charge");
        token.put("channel", p.get("channel"));
        token.put("amount", amount);
        token.put("client_ip", p.get("client_ip"));
        token.put("paid", false);
        return one("token", token);
    }

    private Object qiniuToken() {
        // The token has Qiniu's three-part shape of access key, encoded sign and encoded policy.
        // Its middle part, though, is a fixed string, not the HMAC-SHA1 of the encoded policy that
        // Qiniu checks, so an upload to Qiniu itself with it would be refused.
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        Base64.Encoder b64 = Base64.getUrlEncoder();
        return one("token", "standin-ak:" + b64.encodeToString("standin-sign".getBytes(StandardCharsets.UTF_8))
                + ":" + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
    }

    // ------------------------------------------------------------------ tables

    private static final int[] LEVEL_CHARM = {0, 100, 300, 600, 1000, 2000, 4000, 7000, 10000};

    private static String femaleLevel(int charm) {
        int level = 1;
        for (int i = 0; i < LEVEL_CHARM.length; i++) {
            if (charm >= LEVEL_CHARM[i]) level = i + 1;
        }
        return String.valueOf(level);
    }

    private Object femaleLevels() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < LEVEL_CHARM.length; i++) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("level", String.valueOf(i + 1));
            j.put("charmValue", LEVEL_CHARM[i]);
            j.put("withdrawRatio", 50 + i * 5);
            j.put("maxVideoChatLimit", 10 + i * 10);
            j.put("wordsChat30minLimit", 20 + i * 20);
            j.put("wordsChat60minLimit", 30 + i * 30);
            j.put("wordsChatDayLimit", 100 + i * 100);
            j.put("wordsChatWeekLimit", 500 + i * 500);
            j.put("autoSayHiLimit", 10 + i * 5);
            list.add(j);
        }
        return one("chatPriceAndCharms", list);
    }

    private Object gameList() {
        String[] names = {"王者荣耀", "英雄联盟", "阴阳师", "炉石传说", "守望先锋", "狼人杀"};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("gameId", i + 1);
            j.put("gameName", names[i]);
            j.put("gamePicUrl", "");
            list.add(j);
        }
        return one("games", list);
    }

    private Object dareList() {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("picDareGames", new ArrayList<>());
        j.put("videoDareGames", contents("唱一首你最喜欢的歌", "跳一段舞", "学一种动物叫", "讲一个笑话"));
        j.put("helpMeWrites", new ArrayList<>());
        return j;
    }

    private static List<Map<String, Object>> contents(String... texts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String t : texts) {
            list.add(one("content", t));
        }
        return list;
    }
}
