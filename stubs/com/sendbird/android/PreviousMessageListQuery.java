// Stands in for the SendBird Android SDK's PreviousMessageListQuery (the SDK is not served by any
// registry): pages backwards through a channel's messages, from the newest.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviousMessageListQuery {
    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    private final BaseChannel mChannel;
    /** The oldest message loaded so far; the next page ends before it. */
    private long mOldestCreatedAt = Long.MAX_VALUE;
    private long mOldestId = Long.MAX_VALUE;

    PreviousMessageListQuery(BaseChannel channel) {
        mChannel = channel;
    }

    /** Up to limit older messages, oldest first, or newest first when reverse. */
    public void load(final int limit, final boolean reverse, final MessageListQueryResult handler) {
        SendBird.work(new SendBird.Job() {
            @Override
            Object run() throws SendBirdException {
                return mChannel.before(mOldestCreatedAt, mOldestId, false, limit);
            }

            @Override
            @SuppressWarnings("unchecked")
            void done(Object result, SendBirdException e) {
                List<BaseMessage> messages = e == null ? (List<BaseMessage>) result : new ArrayList<BaseMessage>();
                if (!messages.isEmpty()) {
                    mOldestCreatedAt = messages.get(0).getCreatedAt();
                    mOldestId = messages.get(0).getMessageId();
                }
                if (reverse) Collections.reverse(messages);
                if (handler != null) handler.onResult(messages, e);
            }
        });
    }
}
