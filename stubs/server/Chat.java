// Stands in for SendBird's chat service, the server side of com.sendbird.android: group channels of
// members, their messages, unread counts, read receipts and a feed of events, spoken as plain JSON under
// /chat by the SendBird stand-in in stubs/. No token; a chat user id is the String of a memberId.
// Channels are opened (and removed) by the REST rules of Rest.java: an unlocked match, a cancelled one.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps chat state in memory and answers requests through handle(), which builds a key from the
 * method, the first path segment and the third (for example "POST channels/messages") and switches
 * on it. A channel holds its members, each member's unread count and last read time. Posting a
 * message raises the other members' counts, marks the sender as read and appends a numbered event;
 * GET users/events hands out events after a given seq, only for existing channels the user belongs
 * to. Replies are maps built by channel(), message() and user(), where a nickname or profile URL
 * set through PUT wins over the member record held by rest. remove() drops a channel together with
 * its events.
 */
final class Chat {

    static final class Channel {
        String url;
        long createdAt;
        List<String> members = new ArrayList<>();
        Map<String, Integer> unread = new HashMap<>();
        Map<String, Long> read = new LinkedHashMap<>();
        List<Msg> messages = new ArrayList<>();

        long activity() {
            return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).createdAt;
        }
    }

    static final class Msg {
        long id, createdAt;
        String channelUrl, text, requestId, sender;
    }

    static final class Event {
        long seq;
        String type, channelUrl;
        Msg msg;
    }

    final Rest rest;
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, String[]> users = new HashMap<>();     // nickname and profileUrl set through PUT
    final Map<String, String> pushTokens = new HashMap<>();
    long seq, nextMessage = 1, nextChannel = 1;

    Chat(Rest rest) {
        this.rest = rest;
    }

    /** Opens a channel of these users; returns its url. */
    String open(String... userIds) {
        Channel c = new Channel();
        c.url = "bangbang_group_channel_" + nextChannel++ + "_" + Long.toHexString(rest.random.nextLong());
        c.createdAt = rest.now();
        for (String u : userIds) join(c, u);
        channels.put(c.url, c);
        return c.url;
    }

    void remove(String url) {
        channels.remove(url);
        events.removeIf(e -> e.channelUrl.equals(url));
    }

    private void join(Channel c, String userId) {
        if (c.members.contains(userId)) return;
        c.members.add(userId);
        c.unread.put(userId, 0);
        c.read.put(userId, rest.now());
    }

    LocalServer.Res handle(String method, String[] s, Map<String, String> query, JsonObject body) {
        String key = method + " " + s[0] + (s.length > 2 ? "/" + s[2] : "");
        if (s[0].equals("users") && s.length >= 2) {
            String user = s[1];
            switch (key) {
                case "GET users/channels": {
                    List<Channel> mine = new ArrayList<>();
                    for (Channel c : channels.values()) if (c.members.contains(user)) mine.add(c);
                    mine.sort((x, y) -> Long.compare(y.activity(), x.activity()));
                    List<Object> list = new ArrayList<>();
                    for (Channel c : mine) list.add(channel(c, user));
                    return json(200, list);
                }
                case "PUT users":
                    users.put(user, new String[]{text(body, "nickname"), text(body, "profileUrl")});
                    return json(200, user(user));
                case "PUT users/push":
                    pushTokens.put(user, text(body, "token"));
                    return json(200, new HashMap<>());
                case "DELETE users/push":
                    pushTokens.remove(user);
                    return json(200, new HashMap<>());
                case "GET users/events": {
                    long after = query.containsKey("after") ? Long.parseLong(query.get("after")) : 0;
                    List<Object> list = new ArrayList<>();
                    for (Event e : events) {
                        Channel c = channels.get(e.channelUrl);
                        if (e.seq <= after || c == null || !c.members.contains(user)) continue;
                        Map<String, Object> ev = Rest.obj("seq", e.seq, "type", e.type, "channelUrl", e.channelUrl);
                        if (e.msg != null) ev.put("message", message(e.msg));
                        ev.put("channel", channel(c, user));
                        list.add(ev);
                    }
                    return json(200, Rest.obj("seq", seq, "events", list));
                }
            }
        }
        if (s[0].equals("channels") && s.length >= 2) {
            Channel c = channels.get(s[1]);
            if (c == null) return json(404, Rest.obj("error", "no such channel: " + s[1]));
            String user = body.has("userId") ? text(body, "userId") : query.get("userId");
            switch (key) {
                case "GET channels":
                    return json(200, channel(c, user));
                case "POST channels/join":
                    join(c, user);
                    return json(200, channel(c, user));
                case "POST channels/invite":
                    for (JsonElement u : body.getAsJsonArray("userIds")) join(c, u.getAsString());
                    return json(200, channel(c, user));
                case "POST channels/messages": {
                    if (!c.members.contains(user)) return json(403, Rest.obj("error", user + " is not in " + c.url));
                    Msg m = new Msg();
                    m.id = nextMessage++;
                    m.createdAt = rest.now();
                    m.channelUrl = c.url;
                    m.text = text(body, "message");
                    m.requestId = text(body, "requestId");
                    m.sender = user;
                    c.messages.add(m);
                    for (String u : c.members) c.unread.put(u, u.equals(user) ? 0 : c.unread.get(u) + 1);
                    c.read.put(user, m.createdAt);
                    event("message", c, m);
                    return json(200, message(m));
                }
                case "GET channels/messages": {
                    long ts = query.containsKey("ts") ? Long.parseLong(query.get("ts")) : Long.MAX_VALUE;
                    int prev = query.containsKey("prev") ? Integer.parseInt(query.get("prev")) : 0;
                    int next = query.containsKey("next") ? Integer.parseInt(query.get("next")) : 0;
                    List<Msg> before = new ArrayList<>(), after = new ArrayList<>();
                    for (Msg m : c.messages) {
                        if (m.createdAt < ts) before.add(m);
                        else if (m.createdAt > ts && after.size() < next) after.add(m);
                    }
                    List<Object> list = new ArrayList<>();
                    for (Msg m : before.subList(Math.max(0, before.size() - prev), before.size())) list.add(message(m));
                    for (Msg m : after) list.add(message(m));
                    return json(200, list);
                }
                case "PUT channels/read":
                    c.unread.put(user, 0);
                    c.read.put(user, rest.now());
                    event("read", c, null);
                    return json(200, channel(c, user));
            }
        }
        return json(404, Rest.obj("error", "no such chat call: " + key));
    }

    private void event(String type, Channel c, Msg m) {
        Event e = new Event();
        e.seq = ++seq;
        e.type = type;
        e.channelUrl = c.url;
        e.msg = m;
        events.add(e);
    }

    private Map<String, Object> user(String userId) {
        String[] set = users.get(userId);
        Rest.Member m = null;
        try {
            m = rest.members.get(Integer.parseInt(userId));
        } catch (NumberFormatException ignored) {
        }
        String nickname = set != null && set[0] != null ? set[0] : m != null ? m.nickname : "";
        String profileUrl = set != null && set[1] != null ? set[1] : m != null ? rest.firstImage(m) : "";
        return Rest.obj("userId", userId, "nickname", nickname, "profileUrl", profileUrl);
    }

    private Map<String, Object> message(Msg m) {
        return Rest.obj("messageId", m.id, "channelUrl", m.channelUrl, "createdAt", m.createdAt, "updatedAt", m.createdAt,
                "message", m.text, "requestId", m.requestId, "sender", user(m.sender));
    }

    private Map<String, Object> channel(Channel c, String forUser) {
        List<Object> members = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        for (String u : c.members) {
            Map<String, Object> user = user(u);
            members.add(user);
            name.append(name.length() > 0 ? ", " : "").append(user.get("nickname"));
        }
        Integer unread = forUser == null ? null : c.unread.get(forUser);
        return Rest.obj("url", c.url, "name", name.toString(), "isPublic", false, "createdAt", c.createdAt,
                "members", members, "unreadMessageCount", unread == null ? 0 : unread,
                "lastMessage", c.messages.isEmpty() ? null : message(c.messages.get(c.messages.size() - 1)),
                "readReceipts", new LinkedHashMap<>(c.read));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static LocalServer.Res json(int status, Object value) {
        return LocalServer.Res.json(status, LocalServer.GSON_NULLS, value);
    }
}
