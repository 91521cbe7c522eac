/*
 * Describes which messages a channel collection keeps, and turns that description into a JSON
 * string and back so a stored filter can be rebuilt later. toJson writes the type filter by its
 * enum name, the custom type and, when present, the sender ids as an array. The string constructor
 * reads the same keys. A null custom type or sender list writes no value and reads back as null,
 * so the round trip keeps nulls.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Which messages of a channel a collection holds: a message type, a custom type and sender
 * ids. The message_chunk table stores it as the JSON of toJson().</p>
 */
public class MessageFilter {
    /**
     * Never null after the string constructor, which starts from ALL; the public constructor
     * stores whatever it is given.
     */
    private BaseChannel.MessageTypeFilter mMessageTypeFilter;
    private String mCustomType;
    private List<String> mSenderUserIds;

    /**
     * @param customType    null or empty for any custom type.
     * @param senderUserIds null or empty for any sender.
     */
    public MessageFilter(BaseChannel.MessageTypeFilter messageTypeFilter, String customType, List<String> senderUserIds) {
        mMessageTypeFilter = messageTypeFilter;
        mCustomType = customType;
        mSenderUserIds = senderUserIds;
    }

    /**
     * Rebuilds a filter from toJson(); an unreadable string gives the filter that lets every
     * message pass.
     */
    MessageFilter(String json) {
        // Set before parsing, so a string that fails to parse still leaves a type filter of ALL.
        mMessageTypeFilter = BaseChannel.MessageTypeFilter.ALL;
        try {
            JSONObject object = new JSONObject(json);
            mMessageTypeFilter = BaseChannel.MessageTypeFilter.valueOf(object.getString("messageTypeFilter"));
            // optString with a null fallback gives null when the key is absent, which is how a
            // null custom type comes back.
            mCustomType = object.optString("customType", null);
            JSONArray senders = object.optJSONArray("senderUserIds");
            // A missing array leaves mSenderUserIds null, meaning any sender, rather than an empty
            // list.
            if (senders != null) {
                mSenderUserIds = new ArrayList<>();
                for (int i = 0; i < senders.length(); i++) {
                    mSenderUserIds.add(senders.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    BaseChannel.MessageTypeFilter getMessageTypeFilter() {
        return mMessageTypeFilter;
    }

    String getCustomType() {
        return mCustomType;
    }

    List<String> getSenderUserIds() {
        return mSenderUserIds;
    }

    String toJson() {
        try {
            JSONObject object = new JSONObject();
            // The enum name is written so that valueOf in the string constructor can read it back.
            object.put("messageTypeFilter", mMessageTypeFilter.name());
            object.put("customType", mCustomType);
            if (mSenderUserIds != null) {
                object.put("senderUserIds", new JSONArray(mSenderUserIds));
            }
            return object.toString();
        } catch (JSONException e) {
            // The keys are fixed strings and the values are strings or an array, so a failure here
            // is treated as a broken state rather than bad input.
            throw new IllegalStateException(e);
        }
    }
}
