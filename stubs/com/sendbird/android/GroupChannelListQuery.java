// Stands in for the SendBird Android SDK's GroupChannelListQuery (the SDK is not served by any
// registry): pages through the current user's channels as the local server lists them.
package com.sendbird.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelListQuery {
    public enum Order {CHRONOLOGICAL, LATEST_LAST_MESSAGE, CHANNEL_NAME_ALPHABETICAL, METADATA_VALUE_ALPHABETICAL}

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> channels, SendBirdException e);
    }

    private int mLimit = 20;
    /** Channels without a message are left out, as the SDK does by default. */
    private boolean mIncludeEmpty = false;
    /** Channels already handed out by next(). */
    private int mOffset = 0;
    private boolean mHasNext = true;

    GroupChannelListQuery() {
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    /** The server lists channels by latest activity, the only order a query can have here. */
    public Order getOrder() {
        return Order.LATEST_LAST_MESSAGE;
    }

    public boolean isIncludeEmpty() {
        return mIncludeEmpty;
    }

    /** No custom type filter can be set. */
    public List<String> getCustomTypesFilter() {
        return null;
    }

    public boolean hasNext() {
        return mHasNext;
    }

    /** The next page of at most limit channels; an empty list when all have been handed out. */
    public void next(final GroupChannelListQueryResultHandler handler) {
        SendBird.work(new SendBird.Job() {
            @Override
            Object run() throws SendBirdException {
                List<JsonObject> channels = new ArrayList<>();
                for (JsonElement c : SendBird.call("GET", "/chat/users/" + SendBird.enc(SendBird.userId()) + "/channels", null).getAsJsonArray()) {
                    JsonElement last = c.getAsJsonObject().get("lastMessage");
                    if (mIncludeEmpty || (last != null && last.isJsonObject())) channels.add(c.getAsJsonObject());
                }
                return channels;
            }

            @Override
            @SuppressWarnings("unchecked")
            void done(Object result, SendBirdException e) {
                List<GroupChannel> page = new ArrayList<>();
                if (e == null) {
                    List<JsonObject> all = (List<JsonObject>) result;
                    for (int i = mOffset; i < all.size() && page.size() < mLimit; i++) page.add(GroupChannel.upsert(all.get(i)));
                    mOffset += page.size();
                    mHasNext = mOffset < all.size();
                }
                if (handler != null) handler.onResult(e == null ? page : null, e);
            }
        });
    }

    public byte[] serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("limit", mLimit);
        json.addProperty("includeEmpty", mIncludeEmpty);
        return SendBird.bytes(json);
    }

    public static GroupChannelListQuery buildFromSerializedData(byte[] data) {
        JsonObject json = SendBird.parse(data).getAsJsonObject();
        GroupChannelListQuery query = new GroupChannelListQuery();
        query.mLimit = json.get("limit").getAsInt();
        query.mIncludeEmpty = json.get("includeEmpty").getAsBoolean();
        return query;
    }
}
