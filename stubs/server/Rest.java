// Stands in for the app's backend (https://api.sample-dating.example): the REST calls of
// network/ApiService.kt that reachable code makes, answered in the envelope of base/BaseResponse.kt with
// the field names of the app's models. State in memory; every answer is computed from what is stored.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Rest {

    // ---- The table: fire rewards (+) and costs (-), the swipe limit, the SMS timings ----
    // (the unlock costs are those the app's not-enough-fire popups count with: ideal 3, profile 5, chat 30)
    static final Object[][] FIRE = {
            {"JOIN", 30, "Welcome to BangBang"},
            {"PROFILE_COMPLETE", 10, "Profile completed"},
            {"INVITE", 3, "Invite link shared"},
            {"INVITE_COMPLETE", 20, "A friend you invited joined"},
            {"IDEAL_COMPLETE", 10, "Ideal type completed"},
            {"RETURN", 10, "Welcome back"},
            {"IDEAL_OPEN", -3, "Ideal type unlocked"},
            {"PROFILE_OPEN", -5, "Profile unlocked"},
            {"CHAT_OPEN", -30, "Chat unlocked"},
    };
    static final String[] REWARD_CODES = {"JOIN", "PROFILE_COMPLETE", "INVITE", "INVITE_COMPLETE", "IDEAL_COMPLETE", "RETURN"};
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final int SWIPES_PER_DAY = 20;         // likes and passes per day without the Super Pass (re-likes not counted)
    static final long SMS_VALID = 3 * 60 * 1000L; // a code can be checked this long
    static final long SMS_RESEND = 60 * 1000L;    // and a new one asked for after this
    static final String APP_HASH = "Bb4nGb4nG0a";     // the app's SMS Retriever hash, closing each code SMS
    static final int PAGE = 20;                   // notifications, cash history, match list
    static final Map<String, Integer> SUBSCRIPTION_MONTHS = new HashMap<>();
    static {
        SUBSCRIPTION_MONTHS.put("bill_subscribe_1_month", 1);
        SUBSCRIPTION_MONTHS.put("bill_subscribe_6_month", 6);
        SUBSCRIPTION_MONTHS.put("bill_subscribe_12_month", 12);
    }
    /** The app release the server knows (IntroViewModel compares it with its own "0.3.3"). */
    String currentVersion = "0.3.3", minimumVersion = "0.3.0";
    /** The common codes (group, id, name); DRI999/SMO999 mean "any" in an ideal type. */
    static final String[][] CODES = {
            {"RELIGION", "REL001", "None"}, {"RELIGION", "REL002", "Christian"}, {"RELIGION", "REL003", "Catholic"},
            {"RELIGION", "REL004", "Buddhist"}, {"RELIGION", "REL005", "Other"},
            {"DRINKING", "DRI001", "Never"}, {"DRINKING", "DRI002", "Sometimes"}, {"DRINKING", "DRI003", "Often"},
            {"DRINKING", "DRI004", "Every day"}, {"DRINKING", "DRI999", "Any"},
            {"SMOKING", "SMO001", "Non-smoker"}, {"SMOKING", "SMO002", "Smoker"}, {"SMOKING", "SMO999", "Any"},
    };
    /** The rewarded ads the store lists (Google's sample rewarded unit). */
    static final Object[][] ADS = {{1, "ca-app-pub-3940256099942544/5224354917", 1, "Watch an ad for 1 fire"}};
    /** The notification switches of the Super Pass SMS settings, in the order the screen reads them. */
    static final String[][] PERMITS = {{"SMS", "NTF001"}, {"SMS", "NTF002"}, {"SMS", "NTF004"}};
    // Error codes, as the app reads them: ERR0012 not enough fire; ERR0020 SMS asked again too soon, ERR0021 code
    // expired, ERR0022 wrong code, ERR0023 code already used; ERR0040 missing or stale accessToken; ERR0051 unknown
    // member or phone (at sign-up: phone already registered); ERR0052 invalid request (the message says what);
    // ERR0601 swipe not allowed (a re-like without the Super Pass or of someone not passed, a pass after a like, a like after a pass).
    static final String NO_FIRE = "ERR0012", SMS_WAIT = "ERR0020", PIN_EXPIRED = "ERR0021", PIN_INVALID = "ERR0022",
            PIN_USED = "ERR0023", TOKEN = "ERR0040", UNKNOWN = "ERR0051", INVALID = "ERR0052", NOT_ALLOWED = "ERR0601";

    static final class Member {
        int id;
        String nickname, gender, birthday, phone, uuid, referrer, campaignChannel, pushToken, token, chatToken;
        String status = "STA001";
        Double lat, lng;
        String drinkingCode, religionCode, smokingCode, height, job, graduation;
        String idealReligion, idealSmoking, idealDrinking;
        int idealMinHeight, idealMaxHeight;
        int radius = 50, minAge = 18, maxAge = 60;
        List<Integer> photos = new ArrayList<>();
        int cash;
        List<Map<String, Object>> cashRows = new ArrayList<>();
        Set<String> rewarded = new HashSet<>();
        long swipeStart, inviteAt = -DAY, superPassUntil;
        int swipeCount;
        Set<Integer> idealOpen = new HashSet<>(), profileOpen = new HashSet<>();
        Map<String, Boolean> permits = new HashMap<>();
    }

    static final class Sms {
        String pin;
        long sentAt;
        boolean verified;
    }

    static final class Match {
        int a, b;
        boolean openA, openB;
        String channelUrl;
        long at;
    }

    static final class Note {
        int to, from;
        String code;
        long at;
    }

    final String base;
    Chat chat;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Member> byToken = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Map<String, Object>> outbox = new HashMap<>();
    final Map<String, String> swipes = new HashMap<>();      // "from>to" -> LIKE or PASS
    final List<Match> matches = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), leaves = new ArrayList<>();
    final Map<Integer, byte[]> images = new HashMap<>();
    final Map<Integer, String> imageTypes = new HashMap<>();
    int nextMember = 1, nextImage = 1;
    long lastTime;

    Rest(String base) {
        this.base = base;
    }

    /** A clock that never gives the same millisecond twice, so paging by time loses nothing. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---- envelope ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object results) {
        return obj("serverCode", "200", "serverMsg", "OK", "results", results);
    }

    static Map<String, Object> done(String status) {
        return ok(obj("status", status));
    }

    static Map<String, Object> err(String code, String msg) {
        return obj("serverCode", "200", "serverMsg", "OK", "errorCode", code, "errorCodeMsg", msg);
    }

    // ---- seed ----

    /**
     * Sample members from a JSON list (nickname, gender, birthday, phoneNumber, lat, lng, profile fields): no photo
     * bytes (their photo is the blank pixel); they sign in like anyone, with an SMS code sent to their phone.
     */
    void seed(File file) {
        if (!file.isFile()) return;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (JsonElement e : LocalServer.GSON.fromJson(text, JsonArray.class)) {
                JsonObject o = e.getAsJsonObject();
                Member m = newMember(str(o, "nickname"), str(o, "gender"), str(o, "birthday"), str(o, "phoneNumber"));
                m.lat = o.get("lat").getAsDouble();
                m.lng = o.get("lng").getAsDouble();
                m.job = str(o, "job");
                m.height = str(o, "height");
                m.drinkingCode = str(o, "drinkingCode");
                m.religionCode = str(o, "religionCode");
                m.smokingCode = str(o, "smokingCode");
                m.graduation = str(o, "graduation");
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    // ---- the calls ----

    /** Answers /latest/android/{lang}/rest..., or null when there is no such call. */
    Map<String, Object> handle(LocalServer.Req q, String[] rest) {
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(q.method).append(' ');
        for (int i = 0; i < rest.length; i++) {
            if (i > 0) key.append('/');
            if (rest[i].matches("-?\\d+")) {
                ids.add(Integer.parseInt(rest[i]));
                key.append('#');
            } else key.append(rest[i]);
        }
        String k = key.toString();
        switch (k) {    // the calls that send no token
            case "GET version":
                return ok(obj("id", 1, "os", q.seg[2], "currentVersion", currentVersion, "minimumVersion", minimumVersion));
            case "GET common/code/list": {
                List<Object> list = new ArrayList<>();
                for (String[] c : CODES) list.add(obj("codeId", c[1], "codeName", c[2], "codeGroupId", c[0]));
                return ok(list);
            }
            case "GET sms":
                return sendSms(q.query.get("phoneNumber"));
            case "POST sms":
                return checkSms(q.form.get("phoneNumber"), q.form.get("pinNumber"));
            case "GET member/login":
                return login(q);
            case "POST facebook/signup/member":
                return signUp(q);
            case "GET reward": {    // the intro asks before anyone signs in
                List<Object> list = new ArrayList<>();
                for (String c : REWARD_CODES) list.add(obj("code", c, "reward", fire(c)));
                return ok(list);
            }
        }
        String token = q.header("accessToken");
        Member me = token == null ? null : byToken.get(token);
        if (me == null) return err(TOKEN, "Your session has expired. Please log in again.");
        long now = now();
        switch (k) {
            case "POST reward": {
                int reward = 0;
                if (now - me.inviteAt >= DAY) {
                    me.inviteAt = now;
                    reward = pay(me, "INVITE") ? fire("INVITE") : 0;
                }
                return ok(obj("reward", reward));
            }
            case "PUT update/member/pushToken":
                me.pushToken = q.header("pushToken");
                return done("SUCCESS");
            case "GET sendbird":
                return ok(obj("id", me.id, "memberId", me.id, "profileUrl", firstImage(me), "accessToken", me.chatToken));
            case "GET subscription": {
                List<Object> list = new ArrayList<>();
                if (me.superPassUntil > 0)
                    list.add(obj("type", "SUPER_PASS", "subscribed", me.superPassUntil > now, "expiryTimeMillis", me.superPassUntil));
                return ok(list);
            }
            case "POST subscription": {
                Integer months = SUBSCRIPTION_MONTHS.get(q.form.get("subscriptionKey"));
                String purchase = q.form.get("token");
                if (months == null || purchase == null || purchase.isEmpty())
                    return err(INVALID, "Unknown subscription");
                me.superPassUntil = Math.max(now, me.superPassUntil) + months * 30 * DAY;
                return ok(obj("type", "SUPER_PASS", "expiryTimeMillis", me.superPassUntil));
            }
            case "GET profile":
                return ok(obj("profile", profile(me, me), "idealType", idealType(me), "openIdeal", true,
                        "swipeable", remaining(me, now) > 0));
            case "GET profile/summary":
                return ok(obj("profileDoneRatio", profileFilled(me) * 100 / 6, "idealDoneRatio", idealFilled(me) * 100 / 4));
            case "PUT profile": {
                me.drinkingCode = blank(q.header("drinkingCode"));
                me.religionCode = blank(q.header("religionCode"));
                me.smokingCode = blank(q.header("smokingCode"));
                String h = blank(q.header("height"));
                me.height = h == null || h.equals("0") ? null : h;
                me.job = blank(q.header("job"));
                me.graduation = blank(q.header("graduation"));
                return ok(obj("reward", profileFilled(me) == 6 ? rewardOnce(me, "PROFILE_COMPLETE") : 0));
            }
            case "POST profile/modify/photo":
                return modifyPhoto(me, q);
            case "DELETE profile/photo/#": {
                int n = ids.get(0);
                if (n >= 1 && n <= me.photos.size()) dropImage(me.photos.remove(n - 1));
                return done("SUCCESS");
            }
            case "GET profile/idealType":
                return ok(obj("radius", me.radius, "minAge", me.minAge, "maxAge", me.maxAge, "minHeight", me.idealMinHeight,
                        "maxHeight", me.idealMaxHeight, "religionCode", me.idealReligion, "drinkingCode", me.idealDrinking,
                        "smokingCode", me.idealSmoking));
            case "PUT profile/idealType":
                me.idealReligion = blank(q.header("religionCode"));
                me.idealSmoking = blank(q.header("smokingCode"));
                me.idealDrinking = blank(q.header("drinkingCode"));
                me.idealMinHeight = number(q.header("minHeight"), 0);
                me.idealMaxHeight = number(q.header("maxHeight"), 0);
                return ok(obj("reward", idealFilled(me) == 4 ? rewardOnce(me, "IDEAL_COMPLETE") : 0));
            case "GET profile/#/info":
                return profileInfo(me, ids.get(0), now);
            case "PUT profile/#/ideal":
                return unlock(me, ids.get(0), me.idealOpen, "IDEAL_OPEN");
            case "GET profile/#/info/open": {
                Member other = members.get(ids.get(0));
                if (other == null) return err(UNKNOWN, "No such member");
                return ok(obj("open", isOpen(me, other)));
            }
            case "PUT profile/#/info/open": {
                Member other = members.get(ids.get(0));
                if (other != null && isOpen(me, other)) return done("SUCCESS");
                return unlock(me, ids.get(0), me.profileOpen, "PROFILE_OPEN");
            }
            case "POST member/coordinates":
                if (!locate(me, q.form.get("latitude"), q.form.get("longitude")))
                    return err(INVALID, "Invalid coordinates");
                return done("SUCCESS");
            case "GET match/members":
                return matchList(me, q, now);
            case "GET match/filter":
                return ok(obj("radius", me.radius, "minAge", me.minAge, "maxAge", me.maxAge));
            case "POST match/filter": {
                int radius = number(q.form.get("radius"), -1), min = number(q.form.get("minAge"), -1),
                        max = number(q.form.get("maxAge"), -1);
                if (radius <= 0 || min < 0 || max < min) return err(INVALID, "Invalid filter");
                me.radius = radius;
                me.minAge = min;
                me.maxAge = max;
                return done("SUCCESS");
            }
            case "PUT fire/send":
                return sendFire(me, q.header("sendCode"), number(q.header("receiveMemberId"), -1), now);
            case "PUT member/hold":
                me.status = "STA004";
                return done("SUCCESS");
            case "DELETE member/hold":
                if (me.status.equals("STA004")) {
                    me.status = "STA001";
                    rewardOnce(me, "RETURN");
                }
                return done("SUCCESS");
            case "GET member/logout":
                byToken.remove(me.token);
                me.token = null;
                return done("SUCCESS");
            case "DELETE member":
                leaves.add(obj("memberId", me.id, "code", q.header("leaveCauseCode"), "desc", q.header("leaveCauseDesc"), "at", now));
                remove(me);
                return done("SUCCESS");
            case "GET notification/list":
                return ok(obj("notificationList", notifications(me, q.query.get("from"))));
            case "GET chatting":
                return ok(chatRows(me));
            case "PUT chatting":
                return openChat(me, number(q.header("memberId"), -1), now);
            case "DELETE chatting": {
                Match m = match(me.id, number(q.header("memberId"), -1));
                if (m == null) return err(INVALID, "No chat with that member");
                cancel(m);
                return done("SUCCESS");
            }
            case "POST report": {
                Member other = members.get(number(q.form.get("targetMemberId"), -1));
                if (other == null) return err(UNKNOWN, "No such member");
                reports.add(obj("memberId", me.id, "targetMemberId", other.id, "code", q.form.get("code"),
                        "comment", q.form.get("comment"), "at", now));
                return ok(null);
            }
            case "GET cash":
                return ok(obj("cash", me.cash));
            case "GET cash/list": {
                long from = number(q.query.get("from"), Long.MAX_VALUE);
                List<Object> page = new ArrayList<>();
                for (int i = me.cashRows.size() - 1; i >= 0 && page.size() < PAGE; i--)
                    if (Long.parseLong((String) me.cashRows.get(i).get("timestamp")) < from) page.add(me.cashRows.get(i));
                return ok(page);
            }
            case "GET ad": {
                List<Object> list = new ArrayList<>();
                for (Object[] a : ADS) list.add(obj("id", a[0], "aid", a[1], "cash", a[2], "description", a[3], "rewardableAt", now));
                return ok(list);
            }
            case "GET permit":
                return ok(permits(me));
            case "POST permit":
                me.permits.put(q.form.get("group") + "/" + q.form.get("code"), Boolean.parseBoolean(q.form.get("permitted")));
                return ok(permits(me));
        }
        return null;
    }

    // ---- sign-up and login ----

    private Map<String, Object> sendSms(String phone) {
        if (phone == null || phone.isEmpty()) return err(INVALID, "No phone number");
        long now = now();
        Sms s = sms.get(phone);
        if (s != null && !s.verified && now < s.sentAt + SMS_RESEND)
            return err(SMS_WAIT, "A code was sent. You can ask for another in " + (s.sentAt + SMS_RESEND - now) / 1000 + " seconds.");
        s = new Sms();
        s.pin = String.format("%06d", random.nextInt(1000000));
        s.sentAt = now;
        sms.put(phone, s);
        // an SMS Retriever message: the code, a line break, then the app's 11-character hash (what SmsReceiver reads)
        outbox.put(phone, obj("phoneNumber", phone, "pinNumber", s.pin,
                "text", "<#> Your BangBang code is " + s.pin + "\n" + APP_HASH, "sentAt", now));
        return ok(obj("verifyBefore", SMS_VALID, "resendAfter", SMS_RESEND));
    }

    private Map<String, Object> checkSms(String phone, String pin) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null) return err(PIN_INVALID, "Invalid pin");
        if (s.verified) return err(PIN_USED, "Already verified");
        if (now() > s.sentAt + SMS_VALID) return err(PIN_EXPIRED, "Pin has expired");
        if (!s.pin.equals(pin)) return err(PIN_INVALID, "Invalid pin");
        s.verified = true;
        return ok(obj("status", "SUCCESS"));
    }

    /** A phone whose last code was checked with this pin. */
    private boolean verified(String phone, String pin) {
        Sms s = phone == null ? null : sms.get(phone);
        return s != null && s.verified && s.pin.equals(pin);
    }

    private Member byPhone(String phone) {
        for (Member m : members.values()) if (m.phone.equals(phone)) return m;
        return null;
    }

    private Map<String, Object> login(LocalServer.Req q) {
        String phone = q.header("phoneNumber");
        Member m = phone == null ? null : byPhone(phone);
        if (m == null) return err(UNKNOWN, "Not registered");
        if (!verified(phone, q.header("pinNumber"))) return err(PIN_INVALID, "Invalid pin");
        m.uuid = q.header("uuid");
        issueToken(m);
        return ok(obj("accessToken", m.token, "memberId", m.id, "statusCode", m.status));
    }

    private Map<String, Object> signUp(LocalServer.Req q) {
        Map<String, String> f = q.form;
        String phone = f.get("phoneNumber");
        if (phone != null && byPhone(phone) != null) return err(UNKNOWN, "This phone number is already registered");
        if (!verified(phone, f.get("pinNumber"))) return err(INVALID, "The phone number is not verified");
        String nickname = f.get("nickname"), gender = f.get("gender"), birthday = f.get("birthday");
        if (nickname == null || nickname.trim().isEmpty()) return err(INVALID, "A nickname is needed");
        if (!"M".equals(gender) && !"F".equals(gender)) return err(INVALID, "A gender is needed");
        if (age(birthday) < 0) return err(INVALID, "A birthday (yyyyMMdd) is needed");
        List<byte[]> photos = q.files.get("profileImgs");
        if (photos == null || photos.isEmpty()) return err(INVALID, "At least one profile photo is needed");
        Member m = newMember(nickname, gender, birthday, phone);
        m.uuid = f.get("uuid");
        m.referrer = f.get("referrer");
        m.campaignChannel = f.get("campaignChannel");
        m.pushToken = f.get("pushToken");
        for (int i = 0; i < photos.size(); i++) m.photos.add(storeImage(photos.get(i), q.fileTypes.get("profileImgs").get(i)));
        Member referrer = members.get(number(m.referrer, -1));
        if (referrer != null && referrer != m) pay(referrer, "INVITE_COMPLETE");
        issueToken(m);
        return ok(obj("accessToken", m.token, "memberId", m.id));
    }

    private Member newMember(String nickname, String gender, String birthday, String phone) {
        Member m = new Member();
        m.id = nextMember++;
        m.nickname = nickname;
        m.gender = gender;
        m.birthday = birthday;
        m.phone = phone;
        m.chatToken = Long.toHexString(random.nextLong());
        members.put(m.id, m);
        rewardOnce(m, "JOIN");
        return m;
    }

    private void issueToken(Member m) {
        if (m.token != null) byToken.remove(m.token);
        m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(m.token, m);
    }

    /** Withdrawal: the member, its token, its swipes, notifications, matches and chat channels go. */
    private void remove(Member me) {
        members.remove(me.id);
        byToken.remove(me.token);
        swipes.keySet().removeIf(s -> s.startsWith(me.id + ">") || s.endsWith(">" + me.id));
        notes.removeIf(n -> n.to == me.id || n.from == me.id);
        for (Match m : new ArrayList<>(matches)) if (m.a == me.id || m.b == me.id) cancel(m);
        for (int id : me.photos) dropImage(id);
    }

    // ---- fire ----

    static int fire(String code) {
        for (Object[] row : FIRE) if (row[0].equals(code)) return (Integer) row[1];
        throw new IllegalArgumentException(code);
    }

    /** Adds a reward or takes a cost, with its history row; false (and nothing done) when fire is short. */
    boolean pay(Member m, String code) {
        int amount = fire(code);
        if (m.cash + amount < 0) return false;
        m.cash += amount;
        String description = null;
        for (Object[] row : FIRE) if (row[0].equals(code)) description = (String) row[2];
        m.cashRows.add(obj("code", code, "description", description, "cash", (amount > 0 ? "+" : "") + amount,
                "memberId", String.valueOf(m.id), "timestamp", String.valueOf(now())));
        return true;
    }

    int rewardOnce(Member m, String code) {
        if (!m.rewarded.add(code)) return 0;
        pay(m, code);
        return fire(code);
    }

    /** Pays for one unlock of another member's profile or ideal type, once per member. */
    private Map<String, Object> unlock(Member me, int id, Set<Integer> opened, String code) {
        Member other = members.get(id);
        if (other == null) return err(UNKNOWN, "No such member");
        if (other != me && !opened.contains(id)) {
            if (!pay(me, code)) return err(NO_FIRE, "Not enough fire");
            opened.add(id);
        }
        return done("SUCCESS");
    }

    private boolean isOpen(Member me, Member other) {
        return other == me || me.profileOpen.contains(other.id) || match(me.id, other.id) != null;
    }

    // ---- profile ----

    String imageUrl(int id) {
        return base + "/images/" + id;
    }

    String firstImage(Member m) {
        return imageUrl(m.photos.isEmpty() ? 0 : m.photos.get(0));
    }

    private List<Object> images(Member m) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < m.photos.size(); i++)
            list.add(obj("judgeYn", "Y", "imageName", imageUrl(m.photos.get(i)), "orderNumber", i + 1));
        if (list.isEmpty()) list.add(obj("judgeYn", "Y", "imageName", imageUrl(0), "orderNumber", 1));
        return list;
    }

    LocalServer.Res image(String id) {
        byte[] bytes = null;
        String type = "image/png";
        try {
            int n = Integer.parseInt(id);
            bytes = images.get(n);
            if (bytes != null) type = imageTypes.get(n);
            else if (n == 0) bytes = LocalServer.BLANK_PNG;   // a member without photos
        } catch (NumberFormatException ignored) {
        }
        if (bytes == null) return LocalServer.Res.json(404, LocalServer.GSON, obj("error", "no such image"));
        return new LocalServer.Res(200, type, bytes);
    }

    private int storeImage(byte[] bytes, String type) {
        int id = nextImage++;
        images.put(id, bytes);
        imageTypes.put(id, type);
        return id;
    }

    private void dropImage(int id) {
        images.remove(id);
        imageTypes.remove(id);
    }

    private Map<String, Object> modifyPhoto(Member me, LocalServer.Req q) {
        int n = number(q.form.get("orderNumber"), -1);
        List<byte[]> files = q.files.get("image");
        if (n < 1) return err(INVALID, "Invalid orderNumber");
        if (files == null || files.isEmpty()) return done("SUCCESS");   // "@": no new image
        int id = storeImage(files.get(0), q.fileTypes.get("image").get(0));
        if (n <= me.photos.size()) dropImage(me.photos.set(n - 1, id));
        else me.photos.add(id);
        return done("SUCCESS");
    }

    /** MatchMember / MatchMemberDetail fields of a member as the viewer sees it. */
    private Map<String, Object> profile(Member viewer, Member m) {
        Map<String, Object> p = obj("memberId", m.id, "nickname", m.nickname, "gender", m.gender, "age", age(m.birthday),
                "height", m.height == null ? "0" : m.height, "job", m.job, "graduation", m.graduation,
                "drinkingCode", m.drinkingCode, "religionCode", m.religionCode, "smokingCode", m.smokingCode,
                "profileImages", images(m), "idealTypePayYn", viewer == m || viewer.idealOpen.contains(m.id) ? "Y" : "N");
        if (viewer == m) p.put("distance", "0");
        return p;
    }

    private Map<String, Object> idealType(Member m) {
        return obj("radius", m.radius, "minAge", m.minAge, "maxAge", m.maxAge, "religionCode", m.idealReligion,
                "drinkingCode", m.idealDrinking, "smokingCode", m.idealSmoking, "minHeight", m.idealMinHeight,
                "maxHeight", m.idealMaxHeight);
    }

    private static int profileFilled(Member m) {
        int n = 0;
        for (String s : new String[]{m.drinkingCode, m.religionCode, m.smokingCode, m.height, m.job, m.graduation})
            if (s != null) n++;
        return n;
    }

    private static int idealFilled(Member m) {
        int n = m.idealMinHeight > 0 && m.idealMaxHeight >= m.idealMinHeight ? 1 : 0;
        for (String s : new String[]{m.idealReligion, m.idealSmoking, m.idealDrinking}) if (s != null) n++;
        return n;
    }

    private Map<String, Object> profileInfo(Member me, int id, long now) {
        Member other = members.get(id);
        if (other == null) return err(UNKNOWN, "No such member");
        if (other != me) {
            notes.removeIf(n -> n.code.equals("NTF003") && n.from == me.id && n.to == other.id);
            note(other.id, me.id, "NTF003", now);
        }
        String swipe = swipes.get(me.id + ">" + other.id);
        String status = other == me || "LIKE".equals(swipe) ? "ALREADY_SWIPE" : "PASS".equals(swipe) ? "RE_LIKEABLE" : "SWIPEABLE";
        boolean idealSet = idealFilled(other) > 0;
        return ok(obj("profile", profile(me, other), "idealType", idealSet ? idealType(other) : null,
                "openIdeal", other == me || me.idealOpen.contains(other.id), "distance", distance(me, other),
                "swipeStatus", status));
    }

    // ---- location and matching ----

    private boolean locate(Member me, String lat, String lng) {
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lng);
            if (Math.abs(la) > 90 || Math.abs(lo) > 180) return false;
            me.lat = la;
            me.lng = lo;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Kilometres between two members (great circle), null when either has no place. */
    static Integer distance(Member a, Member b) {
        if (a.lat == null || b.lat == null) return null;
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat), dl = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return (int) Math.round(2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Swipes left in the member's current day (which starts at its first swipe); the Super Pass has no limit. */
    int remaining(Member m, long now) {
        if (m.superPassUntil > now) return Integer.MAX_VALUE;
        return now >= m.swipeStart + DAY ? SWIPES_PER_DAY : SWIPES_PER_DAY - m.swipeCount;
    }

    private long untilReset(Member m, long now) {
        return remaining(m, now) > 0 ? 0 : m.swipeStart + DAY - now;
    }

    private Map<String, Object> matchList(Member me, LocalServer.Req q, long now) {
        String lat = q.header("lat"), lng = q.header("lng");
        if (lat != null && !lat.isEmpty()) locate(me, lat, lng);
        int left = remaining(me, now);
        List<Member> found = new ArrayList<>();
        if (me.lat != null && left > 0) {
            for (Member m : members.values()) {
                Integer d = distance(me, m);
                int age = age(m.birthday);
                if (m != me && d != null && d <= me.radius && m.status.equals("STA001") && age >= me.minAge
                        && age <= me.maxAge && !swipes.containsKey(me.id + ">" + m.id)) found.add(m);
            }
        }
        found.sort(Comparator.comparingInt(m -> distance(me, m)));
        List<Object> list = new ArrayList<>();
        for (Member m : found.subList(0, Math.min(found.size(), Math.min(left, PAGE)))) {
            // height and distance as the home card shows them: "170cm" ("0cm" when not given), "3km"
            list.add(obj("memberId", m.id, "nickname", m.nickname, "gender", m.gender, "age", age(m.birthday),
                    "height", (m.height == null ? "0" : m.height) + "cm", "job", m.job, "distance", distance(me, m) + "km",
                    "profileImages", images(m)));
        }
        return ok(obj("remainMillis", untilReset(me, now), "remainSwipeable", left, "members", list));
    }

    private Map<String, Object> sendFire(Member me, String code, int id, long now) {
        Member other = members.get(id);
        if (other == null || other == me) return err(UNKNOWN, "No such member");
        String key = me.id + ">" + other.id, before = swipes.get(key);
        if ("SEND003".equals(code)) {
            if (!"PASS".equals(before)) return err(NOT_ALLOWED, "You can like again only someone you passed");
            if (me.superPassUntil <= now) return err(NOT_ALLOWED, "Liking again someone you passed comes with the Super Pass");
        } else if ("SEND001".equals(code) || "SEND002".equals(code)) {
            // the same swipe again (a card sent by button is sent once more as it leaves the stack): it stands, uncounted
            if ((code.equals("SEND001") ? "LIKE" : "PASS").equals(before)) return done(before.equals("LIKE") ? "SEND" : "NONE");
            if (before != null) return err(NOT_ALLOWED, "Already swiped");
            if (remaining(me, now) <= 0) return ok(obj("status", "FAIL", "remainMillis", untilReset(me, now)));
            if (now >= me.swipeStart + DAY) {
                me.swipeStart = now;
                me.swipeCount = 0;
            }
            me.swipeCount++;
        } else return err(INVALID, "Unknown sendCode");
        if ("SEND002".equals(code)) {
            swipes.put(key, "PASS");
            return done("NONE");
        }
        swipes.put(key, "LIKE");
        if ("LIKE".equals(swipes.get(other.id + ">" + me.id)) && match(me.id, other.id) == null) {
            Match m = new Match();
            m.a = me.id;
            m.b = other.id;
            m.at = now;
            matches.add(m);
            note(other.id, me.id, "NTF002", now);
            note(me.id, other.id, "NTF002", now());
            return done("SUCCESS");
        }
        note(other.id, me.id, "NTF001", now);
        return done("SEND");
    }

    // ---- notifications ----

    private void note(int to, int from, String code, long at) {
        Note n = new Note();
        n.to = to;
        n.from = from;
        n.code = code;
        n.at = at;
        notes.add(n);
    }

    private List<Object> notifications(Member me, String fromText) {
        long from = number(fromText, Long.MAX_VALUE);
        List<Note> mine = new ArrayList<>();
        for (Note n : notes) if (n.to == me.id && n.at < from && members.containsKey(n.from)) mine.add(n);
        mine.sort((x, y) -> Long.compare(y.at, x.at));
        List<Object> list = new ArrayList<>();
        for (Note n : mine.subList(0, Math.min(PAGE, mine.size()))) {
            Member s = members.get(n.from);
            String what = n.code.equals("NTF001") ? "liked you" : n.code.equals("NTF002") ? "and you like each other"
                    : n.code.equals("NTF003") ? "visited your profile" : "opened a chat with you";
            Integer d = distance(me, s);
            list.add(obj("senderId", s.id, "notificationCode", n.code, "sendMemberNickname", s.nickname,
                    "thumbnailImageName", firstImage(s), "notificationMessage", "<b>" + s.nickname + "</b> " + what,
                    "age", age(s.birthday), "distance", d == null ? null : d + "km", "timestamp", String.valueOf(n.at)));
        }
        return list;
    }

    // ---- chat rows ----

    Match match(int x, int y) {
        for (Match m : matches) if (m.a == x && m.b == y || m.a == y && m.b == x) return m;
        return null;
    }

    private List<Object> chatRows(Member me) {
        List<Match> mine = new ArrayList<>();
        for (Match m : matches) if (m.a == me.id || m.b == me.id) mine.add(m);
        Collections.reverse(mine);
        List<Object> list = new ArrayList<>();
        for (Match m : mine) {
            Member other = members.get(m.a == me.id ? m.b : m.a);
            boolean open = m.a == me.id ? m.openA : m.openB;
            list.add(obj("imageName", firstImage(other), "channelUrl", m.channelUrl, "nickname", other.nickname,
                    "age", age(other.birthday), "memberId", other.id, "status", open ? "UNLOCK" : "LOCK"));
        }
        return list;
    }

    private Map<String, Object> openChat(Member me, int id, long now) {
        Match m = match(me.id, id);
        if (m == null) return err(INVALID, "No match with that member");
        boolean open = m.a == me.id ? m.openA : m.openB;
        if (!open) {
            if (!pay(me, "CHAT_OPEN")) return err(NO_FIRE, "Not enough fire");
            if (m.a == me.id) m.openA = true;
            else m.openB = true;
            if (m.channelUrl == null) m.channelUrl = chat.open(String.valueOf(m.a), String.valueOf(m.b));
            note(id, me.id, "NTF004", now);
        }
        return ok(obj("id", id, "status", "UNLOCK", "channelUrl", m.channelUrl));
    }

    private void cancel(Match m) {
        matches.remove(m);
        if (m.channelUrl != null) chat.remove(m.channelUrl);
    }

    // ---- settings ----

    private List<Object> permits(Member me) {
        List<Object> list = new ArrayList<>();
        for (String[] p : PERMITS) {
            Boolean on = me.permits.get(p[0] + "/" + p[1]);
            list.add(obj("group", p[0], "code", p[1], "permitted", on == null || on));
        }
        return list;
    }

    // ---- small helpers ----

    /** Empty and the "null" text of an unset Kotlin value count as not given. */
    private static String blank(String s) {
        return s == null || s.isEmpty() || s.equals("null") ? null : s;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
