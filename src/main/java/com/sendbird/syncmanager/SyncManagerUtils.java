/*
 * Static helpers that turn channel-list query settings into stable keys, numeric codes and paging
 * offsets for the cache to compare and store.
 */
package com.sendbird.syncmanager;

import androidx.annotation.NonNull;

import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelListQuery;

import java.util.Collections;
import java.util.List;

class SyncManagerUtils {
    private static final String CUSTOM_TYPE_DELIMITER = "_CT_DELIMITER_";

    /**
     * Sorts the caller's list in place, so the same types in any order give the same key; for
     * example, ["b","a"] becomes "a_CT_DELIMITER_b". A null list gives an empty string.
     */
    static String concatenateCustomTypes(List<String> customTypes) {
        if (customTypes == null) {
            return "";
        }

        Collections.sort(customTypes);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < customTypes.size(); i++) {
            builder.append(customTypes.get(i));
            if (i != customTypes.size() - 1) {
                builder.append(CUSTOM_TYPE_DELIMITER);
            }
        }

        return builder.toString();
    }

    /**
     * Fixed codes 0 to 3 for the four listed orders; any other order also gets 3.
     */
    static int orderToCode(GroupChannelListQuery.Order order) {
        switch (order) {
            case CHRONOLOGICAL:
                return 0;
            case CHANNEL_NAME_ALPHABETICAL:
                return 1;
            case METADATA_VALUE_ALPHABETICAL:
                return 2;
            case LATEST_LAST_MESSAGE:
                return 3;
        }
        return 3;
    }

    /**
     * `CHANNEL_NAME_ALPHABETICAL` offsets by name and `CHRONOLOGICAL` by creation time.
     * `LATEST_LAST_MESSAGE` uses the last message's time, or the creation time when there is no
     * last message. Any other order gets an empty string.
     */
    static String getOffset(@NonNull GroupChannel channel, GroupChannelListQuery query) {
        if (query.getOrder() == GroupChannelListQuery.Order.CHANNEL_NAME_ALPHABETICAL) {
            return channel.getName();
        } else if (query.getOrder() == GroupChannelListQuery.Order.CHRONOLOGICAL) {
            return String.valueOf(channel.getCreatedAt());
        } else if (query.getOrder() == GroupChannelListQuery.Order.LATEST_LAST_MESSAGE) {
            long offset = channel.getLastMessage() == null ? channel.getCreatedAt() : channel.getLastMessage().getCreatedAt();
            return String.valueOf(offset);
        }

        return "";
    }
}
