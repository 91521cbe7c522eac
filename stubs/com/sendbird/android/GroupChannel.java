// Stands in for the SendBird Android SDK's GroupChannel (the SDK is not served by any registry):
// a chat room of members, read from the local server. As in the SDK, one object stands for one
// channel: what the server tells later is written into the object the app already holds.
package com.sendbird.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChannel extends BaseChannel {
    public interface GroupChannelGetHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface GroupChannelJoinHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelInviteHandler {
        void onResult(SendBirdException e);
    }

    /** The channels read so far, by URL; touched on the main thread only. */
    private static final Map<String, GroupChannel> sChannels = new HashMap<>();

    GroupChannel(JsonObject json) {
        super(json);
    }

    /** The one object of the channel, brought up to the server's latest word. */
    static GroupChannel upsert(JsonObject json) {
        String url = SendBird.str(json, "url");
        GroupChannel channel = sChannels.get(url);
        if (channel == null) {
            channel = new GroupChannel(json);
            sChannels.put(url, channel);
        } else {
            channel.mJson = json;
        }
        return channel;
    }

    public static void getChannel(final String url, final GroupChannelGetHandler handler) {
        SendBird.work(new SendBird.Job() {
            @Override
            Object run() throws SendBirdException {
                return SendBird.call("GET", "/chat/channels/" + SendBird.enc(url) + "?userId=" + SendBird.enc(SendBird.userId()), null);
            }

            @Override
            void done(Object result, SendBirdException e) {
                if (handler != null) handler.onResult(e == null ? upsert(((JsonElement) result).getAsJsonObject()) : null, e);
            }
        });
    }

    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    public void join(final GroupChannelJoinHandler handler) {
        SendBird.work(new Change("/join") {
            @Override
            JsonObject body() throws SendBirdException {
                return SendBird.obj("userId", SendBird.userId());
            }

            @Override
            void done(Object result, SendBirdException e) {
                super.done(result, e);
                if (handler != null) handler.onResult(e);
            }
        });
    }

    public void inviteWithUserIds(final List<String> userIds, final GroupChannelInviteHandler handler) {
        SendBird.work(new Change("/invite") {
            @Override
            JsonObject body() {
                JsonObject body = new JsonObject();
                body.add("userIds", SendBird.array(userIds));
                return body;
            }

            @Override
            void done(Object result, SendBirdException e) {
                super.done(result, e);
                if (handler != null) handler.onResult(e);
            }
        });
    }

    /** Tells the server that the current user has read the channel. */
    public void markAsRead() {
        SendBird.work(new Change("/read") {
            @Override
            JsonObject body() throws SendBirdException {
                return SendBird.obj("userId", SendBird.userId());
            }
        });
    }

    /** A call on the channel (join, invite: POST; read: PUT) whose answer, the channel, replaces this one's data. */
    private abstract class Change extends SendBird.Job {
        private final String mAction;

        Change(String action) {
            mAction = action;
        }

        abstract JsonObject body() throws SendBirdException;

        @Override
        Object run() throws SendBirdException {
            return SendBird.call("/read".equals(mAction) ? "PUT" : "POST", "/chat/channels/" + SendBird.enc(getUrl()) + mAction, body());
        }

        @Override
        void done(Object result, SendBirdException e) {
            if (e == null) {
                mJson = ((JsonElement) result).getAsJsonObject();
                upsert(mJson);
            }
        }
    }

    public List<User> getMembers() {
        List<User> members = new ArrayList<>();
        if (mJson.has("members")) {
            for (JsonElement m : mJson.getAsJsonArray("members")) members.add(new User(m.getAsJsonObject()));
        }
        return members;
    }

    public boolean isPublic() {
        JsonElement e = mJson.get("isPublic");
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    public long getCreatedAt() {
        return SendBird.num(mJson, "createdAt");
    }

    public int getUnreadMessageCount() {
        return (int) SendBird.num(mJson, "unreadMessageCount");
    }

    public BaseMessage getLastMessage() {
        JsonElement m = mJson.get("lastMessage");
        return m == null || !m.isJsonObject() ? null : new UserMessage(m.getAsJsonObject());
    }

    /** How many members, the sender aside, have not read the message yet. */
    public int getReadReceipt(BaseMessage message) {
        JsonObject receipts = mJson.has("readReceipts") && mJson.get("readReceipts").isJsonObject() ? mJson.getAsJsonObject("readReceipts") : new JsonObject();
        String sender = message instanceof UserMessage ? ((UserMessage) message).getSender().getUserId() : null;
        int unread = 0;
        for (User member : getMembers()) {
            if (!member.getUserId().equals(sender) && SendBird.num(receipts, member.getUserId()) < message.getCreatedAt()) unread++;
        }
        return unread;
    }
}
