// Stands in for the SendBird Android SDK's SendBird class (the SDK is not served by any registry).
// It talks over HTTP to the local server (system property bangbang.server); work runs off the
// main thread and every handler is called back on the main thread.
package com.sendbird.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SendBird {
    public enum ConnectionState {CONNECTING, OPEN, CLOSED}

    public enum PushTokenRegistrationStatus {SUCCESS, PENDING, ERROR}

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    public interface ConnectionHandler {
        void onReconnectStarted();

        void onReconnectSucceeded();

        void onReconnectFailed();
    }

    public interface RegisterPushTokenWithStatusHandler {
        void onRegistered(PushTokenRegistrationStatus status, SendBirdException e);
    }

    public interface UnregisterPushTokenHandler {
        void onUnregistered(SendBirdException e);
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    public static abstract class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);

        /**
         * Never called in this stub, and neither is onMessageUpdated, unlike the SDK, which calls
         * them when a message of the channel is deleted or edited.
         */
        public void onMessageDeleted(BaseChannel channel, long msgId) {
        }

        public void onMessageUpdated(BaseChannel channel, BaseMessage message) {
        }

        public void onReadReceiptUpdated(GroupChannel channel) {
        }

        /** A message or a read changed the channel (last message, unread count, receipts). */
        public void onChannelChanged(BaseChannel channel) {
        }
    }

    /** Polling pause while connected; a failed poll is retried RECONNECT_TRIES times, 1 s apart. */
    private static final long POLL_MS = 300;
    private static final int RECONNECT_TRIES = 10;

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final ThreadFactory sThreads = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sendbird");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService sWorker = Executors.newCachedThreadPool(sThreads);
    /** Runs the jobs one at a time, so their answers reach the main thread in the order they were asked. */
    private static final ExecutorService sJobs = Executors.newSingleThreadExecutor(sThreads);
    private static final Map<String, ChannelHandler> sChannelHandlers = new LinkedHashMap<>();
    private static final Map<String, ConnectionHandler> sConnectionHandlers = new LinkedHashMap<>();

    private static volatile ConnectionState sState = ConnectionState.CLOSED;
    private static volatile User sCurrentUser;
    /** The user of the connection that is open or being made. */
    private static String sUserId;
    private static String sPendingPushToken;
    /** Raised by every connect and disconnect: a poller or a connect answer of an older round stops. */
    private static volatile int sRound;
    private static boolean sPolling;

    /** The local server needs no application id. */
    public static boolean init(String appId, Context context) {
        return true;
    }

    /**
     * Unlike the SDK, connect needs no init before it.
     */
    public static void connect(final String userId, final ConnectHandler handler) {
        final int round;
        synchronized (SendBird.class) {
            if (sState == ConnectionState.CLOSED || !userId.equals(sUserId)) {
                round = ++sRound;
                sPolling = false;
                sUserId = userId;
                sCurrentUser = null;
                sState = ConnectionState.CONNECTING;
            } else {
                round = sRound;
            }
        }
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // the user's event sequence so far: only what happens from now on is delivered
                    final long seq = call("GET", "/chat/users/" + enc(userId) + "/events?after=0", null).getAsJsonObject().get("seq").getAsLong();
                    final User user;
                    String token;
                    synchronized (SendBird.class) {
                        if (round != sRound) {
                            throw new SendBirdException("Connection was closed.", 800200);
                        }
                        if (sCurrentUser == null) {
                            sCurrentUser = new User(userId, "", "");
                        }
                        user = sCurrentUser;
                        sState = ConnectionState.OPEN;
                        if (!sPolling) {
                            sPolling = true;
                            startPolling(round, userId, seq);
                        }
                        token = sPendingPushToken;
                        sPendingPushToken = null;
                    }
                    if (token != null) {
                        try {
                            call("PUT", "/chat/users/" + enc(userId) + "/push", obj("token", token));
                        } catch (SendBirdException e) {
                            // the connection stands; the app registers the token again later
                        }
                    }
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) handler.onConnected(user, null);
                        }
                    });
                } catch (final SendBirdException e) {
                    synchronized (SendBird.class) {
                        if (round == sRound && sState == ConnectionState.CONNECTING) {
                            sState = ConnectionState.CLOSED;
                        }
                    }
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) handler.onConnected(null, e);
                        }
                    });
                }
            }
        });
    }

    public static void disconnect(final DisconnectHandler handler) {
        synchronized (SendBird.class) {
            sRound++;
            sPolling = false;
            sState = ConnectionState.CLOSED;
            sUserId = null;
            sCurrentUser = null;
        }
        main(new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.onDisconnected();
            }
        });
    }

    public static ConnectionState getConnectionState() {
        return sState;
    }

    public static User getCurrentUser() {
        return sCurrentUser;
    }

    public static void registerPushTokenForCurrentUser(final String token, final RegisterPushTokenWithStatusHandler handler) {
        synchronized (SendBird.class) {
            if (sCurrentUser == null) {
                // registered by the next connect
                sPendingPushToken = token;
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) handler.onRegistered(PushTokenRegistrationStatus.PENDING, null);
                    }
                });
                return;
            }
        }
        work(new Job() {
            @Override
            Object run() throws SendBirdException {
                return call("PUT", "/chat/users/" + enc(userId()) + "/push", obj("token", token));
            }

            @Override
            void done(Object result, SendBirdException e) {
                if (handler != null) handler.onRegistered(e == null ? PushTokenRegistrationStatus.SUCCESS : PushTokenRegistrationStatus.ERROR, e);
            }
        });
    }

    /**
     * The token argument is never read and the DELETE names no token, unlike the SDK, which
     * unregisters only the token given.
     */
    public static void unregisterPushTokenForCurrentUser(final String token, final UnregisterPushTokenHandler handler) {
        work(new Job() {
            @Override
            Object run() throws SendBirdException {
                return call("DELETE", "/chat/users/" + enc(userId()) + "/push", null);
            }

            @Override
            void done(Object result, SendBirdException e) {
                if (handler != null) handler.onUnregistered(e);
            }
        });
    }

    public static void updateCurrentUserInfo(final String nickname, final String profileUrl, final UserInfoUpdateHandler handler) {
        work(new Job() {
            @Override
            Object run() throws SendBirdException {
                JsonObject body = obj("nickname", nickname);
                body.addProperty("profileUrl", profileUrl);
                return new User(call("PUT", "/chat/users/" + enc(userId()), body).getAsJsonObject());
            }

            @Override
            void done(Object result, SendBirdException e) {
                if (e == null && sCurrentUser != null && sCurrentUser.getUserId().equals(((User) result).getUserId())) {
                    sCurrentUser = (User) result;
                }
                if (handler != null) handler.onUpdated(e);
            }
        });
    }

    /** The local server keeps no files: the image's own file URI becomes the profile URL. */
    public static void updateCurrentUserInfoWithProfileImage(String nickname, File profileImage, UserInfoUpdateHandler handler) {
        updateCurrentUserInfo(nickname, profileImage == null ? null : profileImage.toURI().toString(), handler);
    }

    public static void addChannelHandler(String identifier, ChannelHandler handler) {
        synchronized (sChannelHandlers) {
            sChannelHandlers.put(identifier, handler);
        }
    }

    public static ChannelHandler removeChannelHandler(String identifier) {
        synchronized (sChannelHandlers) {
            return sChannelHandlers.remove(identifier);
        }
    }

    public static void addConnectionHandler(String identifier, ConnectionHandler handler) {
        synchronized (sConnectionHandlers) {
            sConnectionHandlers.put(identifier, handler);
        }
    }

    public static ConnectionHandler removeConnectionHandler(String identifier) {
        synchronized (sConnectionHandlers) {
            return sConnectionHandlers.remove(identifier);
        }
    }

    // ---- events: polled while connected, handed to the handlers on the main thread ----

    private static void startPolling(final int round, final String userId, final long firstSeq) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                long seq = firstSeq;
                int failures = 0;
                while (round == sRound) {
                    try {
                        JsonObject answer = call("GET", "/chat/users/" + enc(userId) + "/events?after=" + seq, null).getAsJsonObject();
                        if (round != sRound) return;
                        if (failures > 0) {
                            failures = 0;
                            sState = ConnectionState.OPEN;
                            connectionEvent(2);
                        }
                        for (JsonElement event : answer.getAsJsonArray("events")) {
                            deliver(userId, event.getAsJsonObject());
                        }
                        seq = Math.max(seq, answer.get("seq").getAsLong());
                        Thread.sleep(POLL_MS);
                    } catch (SendBirdException e) {
                        if (round != sRound) return;
                        if (++failures == 1) {
                            sState = ConnectionState.CONNECTING;
                            connectionEvent(1);
                        } else if (failures > RECONNECT_TRIES) {
                            synchronized (SendBird.class) {
                                if (round != sRound) return;
                                sRound++;
                                sPolling = false;
                                sState = ConnectionState.CLOSED;
                            }
                            connectionEvent(3);
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }

    /** 1 reconnect started, 2 succeeded, 3 failed. */
    private static void connectionEvent(final int what) {
        main(new Runnable() {
            @Override
            public void run() {
                ArrayList<ConnectionHandler> handlers;
                synchronized (sConnectionHandlers) {
                    handlers = new ArrayList<>(sConnectionHandlers.values());
                }
                for (ConnectionHandler h : handlers) {
                    if (what == 1) h.onReconnectStarted();
                    else if (what == 2) h.onReconnectSucceeded();
                    else h.onReconnectFailed();
                }
            }
        });
    }

    private static void deliver(String userId, JsonObject event) {
        final String type = str(event, "type");
        JsonElement channel = event.get("channel");
        final JsonObject channelJson;
        try {
            channelJson = channel != null && channel.isJsonObject() ? channel.getAsJsonObject()
                    : call("GET", "/chat/channels/" + enc(str(event, "channelUrl")) + "?userId=" + enc(userId), null).getAsJsonObject();
        } catch (SendBirdException e) {
            return; // the channel is gone
        }
        JsonElement message = event.get("message");
        final UserMessage received = "message".equals(type) && message != null && message.isJsonObject() ? new UserMessage(message.getAsJsonObject()) : null;
        main(new Runnable() {
            @Override
            public void run() {
                GroupChannel groupChannel = GroupChannel.upsert(channelJson);
                ArrayList<ChannelHandler> handlers;
                synchronized (sChannelHandlers) {
                    handlers = new ArrayList<>(sChannelHandlers.values());
                }
                User me = sCurrentUser;
                for (ChannelHandler h : handlers) {
                    if (received != null && (me == null || !me.getUserId().equals(received.getSender().getUserId()))) {
                        h.onMessageReceived(groupChannel, received);
                    }
                    if ("read".equals(type)) {
                        h.onReadReceiptUpdated(groupChannel);
                    }
                    h.onChannelChanged(groupChannel);
                }
            }
        });
    }

    // ---- the plumbing the other classes of this stand-in share ----

    /** A call run on a worker thread whose result is handed back on the main thread. */
    static abstract class Job {
        abstract Object run() throws SendBirdException;

        abstract void done(Object result, SendBirdException e);
    }

    static void work(final Job job) {
        sJobs.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                SendBirdException error = null;
                try {
                    result = job.run();
                } catch (SendBirdException e) {
                    error = e;
                }
                final Object r = result;
                final SendBirdException e = error;
                main(new Runnable() {
                    @Override
                    public void run() {
                        job.done(r, e);
                    }
                });
            }
        });
    }

    static void main(Runnable r) {
        sMain.post(r);
    }

    static String userId() throws SendBirdException {
        User user = sCurrentUser;
        if (user == null) {
            throw new SendBirdException("Connection must be made before you call this.", 800101);
        }
        return user.getUserId();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static JsonElement parse(byte[] data) {
        try {
            return new JsonParser().parse(new String(data, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] bytes(JsonElement json) {
        try {
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One HTTP exchange with the local server; an answer of 400 or above becomes the exception. */
    static JsonElement call(String method, String path, JsonObject body) throws SendBirdException {
        String base = System.getProperty("bangbang.server");
        if (base == null) {
            throw new SendBirdException("No chat server: system property bangbang.server is not set.", 800120);
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Accept", "application/json");
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write(bytes(body));
                out.close();
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buffer.write(b, 0, n);
                in.close();
            }
            String text = buffer.toString("UTF-8");
            if (code >= 400) {
                throw new SendBirdException(text.isEmpty() ? method + " " + path + ": HTTP " + code : text, code);
            }
            return text.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
        } catch (SendBirdException e) {
            throw e;
        } catch (Exception e) {
            throw new SendBirdException(e.toString(), 800120);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
