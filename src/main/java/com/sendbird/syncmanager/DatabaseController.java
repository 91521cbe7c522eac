/*
 * Keeps a per-user on-device cache of group channels, messages, message chunks and saved group
 * channel list queries in four SQLite tables, through one shared SQLiteOpenHelper instance.
 * init(context) must run before getInstance(), and deinit() clears that instance. Most operations
 * take a handler, start a new Thread and call a synchronized private helper that touches the
 * database, then report through the handler on that worker thread. Any exception becomes the error
 * code ERR_CODE_DATABASE_IO_ERROR. Upserts try an insert first, and a failed insert (-1) falls
 * back to an update of the row with the same key. Messages are never physically deleted by id; a
 * flag hides them from reads instead.
 */
package com.sendbird.syncmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelListQuery;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every table carries user_id in its primary key, so cached data of several users can coexist in
 * the one file. The synchronized private helpers lock on this single instance, which serializes
 * their database access across the worker threads.
 */
class DatabaseController extends SQLiteOpenHelper {
    private static final String TAG = DatabaseController.class.getSimpleName();
    /**
     * Set only by init and cleared by deinit; getInstance reads it without taking the class lock.
     */
    private static DatabaseController sInstance;

    private static final String DATABASE_NAME = "sync_manager.db";
    /**
     * A fresh install goes straight to onCreate at this version, while an existing file at a lower
     * version goes through onUpgrade, so both paths must end with the same tables and columns.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Throws a RuntimeException if init has not run yet or deinit has run since, so callers need
     * no null check.
     */
    static DatabaseController getInstance() {
        if (sInstance == null)
            throw new RuntimeException("DatabaseController hans't been initialized. Try DatabaseController.init first");
        return sInstance;
    }

    /**
     * Synchronized so that two threads calling at once cannot create two helpers; later calls are
     * ignored and keep the first context.
     */
    static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseController(context);
        }
    }

    /**
     * Only drops the reference and does not call close(); the next init builds a new helper over
     * the same database file.
     */
    static void deinit() {
        sInstance = null;
    }

    private DatabaseController(Context context) {
        // A null cursor factory selects the default cursor. SQLiteOpenHelper opens the file
        // lazily, so onCreate or onUpgrade runs at the first getReadableDatabase or
        // getWritableDatabase call, which happens on a worker thread here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (channel_url, user_id) is what makes a second insert of the same
        // channel for the same user fail, which upsertChannels relies on to switch to an update.
        // serialized_data holds the whole channel, and created_at is copied out of it.
        String sql = "CREATE TABLE IF NOT EXISTS group_channel ("
                + "channel_url TEXT, "
                + "user_id TEXT, "
                + "created_at INTEGER, "
                + "serialized_data BLOB, "
                + "PRIMARY KEY (channel_url, user_id))";
        db.execSQL(sql);

        // Keyed by (message_id, user_id). is_deleted and is_visible are stored as 0/1 integers,
        // and every read in this class demands is_deleted = 0 and is_visible = 1.
        sql = "CREATE TABLE IF NOT EXISTS message ("
                + "message_id INTEGER, "
                + "user_id TEXT, "
                + "created_at INTEGER, "
                + "updated_at INTEGER, "
                + "channel_url TEXT, "
                + "serialized_data BLOB, "
                + "is_deleted INTEGER, "
                + "is_visible INTEGER,"
                + "PRIMARY KEY (message_id, user_id))";
        db.execSQL(sql);

        // A chunk records a created_at range [start_at, end_at] of one channel and a filter as
        // JSON text. start_synced and end_synced default to 0, which is read back as false.
        sql = "CREATE TABLE IF NOT EXISTS message_chunk ("
                + "chunk_id TEXT, "
                + "user_id TEXT, "
                + "channel_url TEXT, "
                + "start_at INTEGER, "
                + "end_at INTEGER, "
                + "filter TEXT, "
                + "start_synced INTEGER DEFAULT 0, "
                + "end_synced INTEGER DEFAULT 0, "
                + "PRIMARY KEY (chunk_id, user_id))";
        db.execSQL(sql);

        // A saved query is identified by user, joined custom types string, include-empty flag and
        // order code together. That is the same tuple that reads and updates match on.
        sql = "CREATE TABLE IF NOT EXISTS group_channel_list_query ("
                + "user_id TEXT, "
                + "custom_types TEXT, "
                + "include_empty INTEGER, "
                + "channel_order INTEGER, "
                + "save_point TEXT, "
                + "serialized_data BLOB, "
                + "PRIMARY KEY (user_id, channel_order, custom_types, include_empty))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "onUpgrade. oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // The steps are cumulative and run in order. From version 1 both steps run; from version 2
        // only the version 3 step runs; from version 3 nothing runs.
        if (oldVersion < 2) {
            upgradeToVersion2(db);
        }

        if (oldVersion < 3) {
            upgradeToVersion3(db);
        }

        Logger.d(TAG, "onUpgrade. finished.");
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        Logger.d(TAG, "upgradeToVersion2");
        // Existing rows get 0 in the new columns, and the loops below then backfill the real
        // values from each row's serialized blob.
        db.execSQL("ALTER TABLE group_channel ADD COLUMN created_at INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE message ADD COLUMN updated_at INTEGER DEFAULT 0;");

        // update group channels
        try {
            // Each row's blob is rebuilt as a GroupChannel to read its created_at. An exception on
            // any row ends the loop, so later rows keep 0, and the message table is still
            // processed because its block has its own try.
            Cursor cursor = db.query("group_channel", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                    GroupChannel channel = (GroupChannel) GroupChannel.buildFromSerializedData(bytes);

                    ContentValues cv = new ContentValues();
                    cv.put("created_at", channel.getCreatedAt());
                    // The blob is re-serialized and written back together with the new created_at
                    // column.
                    cv.put("serialized_data", channel.serialize());
                    // The row is matched by the URL read from the blob and by the user_id read
                    // from the row itself.
                    db.update("group_channel", cv, "channel_url = ? AND user_id = ?", new String[]{channel.getUrl(), userId});
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // update messages
        try {
            // Same backfill for messages, but only updated_at is written and the stored blob is
            // left as it was.
            Cursor cursor = db.query("message", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                    BaseMessage message = BaseMessage.buildFromSerializedData(bytes);

                    ContentValues cv = new ContentValues();
                    cv.put("updated_at", message.getUpdatedAt());
                    // The message id is bound as text; the INTEGER column affinity makes SQLite
                    // compare it as a number.
                    db.update("message", cv, "message_id = ? AND user_id = ?", new String[]{String.valueOf(message.getMessageId()), userId});
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds only the list query table. IF NOT EXISTS with the same definition as onCreate means a
     * table that already exists is left untouched.
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS group_channel_list_query ("
                + "user_id TEXT, "
                + "custom_types TEXT, "
                + "include_empty INTEGER, "
                + "channel_order INTEGER, "
                + "save_point TEXT, "
                + "serialized_data BLOB, "
                + "PRIMARY KEY (user_id, channel_order, custom_types, include_empty))";
        db.execSQL(sql);
    }

    /**
     * Result arrives on a new worker thread. No row gives an empty list, not null. Rows with a
     * null blob, or whose blob does not rebuild as a GroupChannel, are skipped, so the list can be
     * shorter than the row count.
     */
    void getAllChannels(final String userId, final ChannelContainer.GetChannelsHandler handler) {
        Logger.d(TAG, "getAllChannels. userId = " + userId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = getAllChannelsFromDb(userId);
                    // An empty result is reported as success with an empty list, so callers can
                    // tell "nothing cached" apart from a read error, where the list is null.
                    if (cursor == null || cursor.getCount() == 0) {
                        if (handler != null) {
                            handler.onResult(new ArrayList<GroupChannel>(), null);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    List<GroupChannel> channels = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                        if (bytes != null) {
                            BaseChannel baseChannel = BaseChannel.buildFromSerializedData(bytes);
                            if (baseChannel instanceof GroupChannel) {
                                channels.add((GroupChannel) baseChannel);
                            }
                        }
                    }

                    cursor.close();
                    if (handler != null) {
                        handler.onResult(channels, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Any failure while reading or deserializing is reported as the single
                        // error code ERR_CODE_DATABASE_IO_ERROR, with no partial result.
                        handler.onResult(null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Reports (channel, null) when found, (null, null) when no row matches, and (null, error) on
     * failure.
     */
    void getChannel(final String userId, final String channelUrl, final ChannelContainer.GetChannelHandler handler) {
        Logger.d(TAG, "getChannel. userId = " + userId + " , channelUrl = " + channelUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = getChannelFromDb(userId, channelUrl);
                    if (cursor == null || cursor.getCount() == 0) {
                        if (handler != null) {
                            handler.onResult(null, null);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    // The query is limited to one row, so a single moveToNext positions the cursor
                    // on the only match.
                    cursor.moveToNext();
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                    if (handler != null) {
                        // The blob is rebuilt and cast to GroupChannel. If it is some other
                        // channel type, the cast throws and the catch reports the database error
                        // code instead.
                        handler.onResult((GroupChannel) BaseChannel.buildFromSerializedData(bytes), null);
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * The result list holds each channel that was inserted or whose update changed at least one
     * row, in input order. For example, input [A new, B already cached] yields [A, B]. A channel
     * whose fallback update matched no row is left out. channels.size() is evaluated on the
     * calling thread, so a null list throws there before any thread starts.
     */
    void upsertChannels(final String userId, final List<GroupChannel> channels, final ChannelContainer.UpdateChannelHandler handler) {
        Logger.d(TAG, "upsertChannels. userId = " + userId + " , channel list size = " + channels.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<GroupChannel> newChannels = new ArrayList<>();

                    for (GroupChannel channel : channels) {
                        long rowId = insertChannelToDb(userId, channel);
                        // insertChannelToDb returns -1 for any failed insert, which is taken to
                        // mean a row with this key already exists.
                        if (rowId == -1) {
                            int affectedRows = updateChannelToDb(userId, channel);
                            if (affectedRows > 0) {
                                newChannels.add(channel);
                            }
                        } else {
                            newChannels.add(channel);
                        }
                    }

                    if (handler != null) {
                        handler.onResult(newChannels, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Completion is reported with no error even when no row matched, because the delete count is
     * ignored.
     */
    void deleteChannel(final String userId, final String channelUrl, final CompletionHandler handler) {
        Logger.d(TAG, "deleteChannel. userId = " + userId + " , channel url = " + channelUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteChannelFromDb(userId, channelUrl);
                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }


    /**
     * Each URL is deleted in its own statement with no enclosing transaction. An exception partway
     * leaves the earlier deletes applied and reports the error.
     */
    void deleteChannels(final String userId, final List<String> channelUrls, final CompletionHandler handler) {
        Logger.d(TAG, "deleteChannels. userId = " + userId + " , channel url list size = " + channelUrls.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String channelUrl : channelUrls) {
                        deleteChannelFromDb(userId, channelUrl);
                    }
                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Returns an open cursor that the calling worker must close. The synchronized lock covers only
     * building the query, not the later iteration.
     */
    private synchronized Cursor getAllChannelsFromDb(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("group_channel", null, "user_id = ?", new String[]{userId}, null, null, null);
    }

    private synchronized Cursor getChannelFromDb(String userId, String channelUrl) {
        SQLiteDatabase db = getReadableDatabase();
        // The final "1" is the LIMIT argument, so at most one row comes back.
        return db.query("group_channel", null, "channel_url = ? AND user_id = ?", new String[]{channelUrl, userId}, null, null, null, "1");
    }

    /**
     * insertOrThrow throws on a primary key conflict, and every exception is mapped to -1. Callers
     * treat -1 as "exists, update instead".
     */
    private synchronized long insertChannelToDb(String userId, GroupChannel channel) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("channel_url", channel.getUrl());
        cv.put("created_at", channel.getCreatedAt());
        cv.put("serialized_data", channel.serialize());
        try {
            return db.insertOrThrow("group_channel", null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Key columns are not rewritten. The return value is the number of rows changed, 0 when the
     * channel is not cached for this user.
     */
    private synchronized int updateChannelToDb(String userId, GroupChannel channel) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("created_at", channel.getCreatedAt());
        cv.put("serialized_data", channel.serialize());
        return db.update("group_channel", cv, "channel_url = ? AND user_id = ?", new String[]{channel.getUrl(), userId});
    }

    private synchronized int deleteChannelFromDb(String userId, String channelUrl) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("group_channel", "channel_url = ? AND user_id = ?", new String[]{channelUrl, userId});
    }

    /**
     * Returns messages whose created_at lies within the chunk's bounds inclusive, ordered oldest
     * first. For example, chunk 100..200 returns messages at 100, 150 and 200 but not one at 201.
     * Rows with null blobs are skipped, and an empty result gives an empty list.
     */
    void getMessagesByChunk(final String userId, final MessageChunk chunk, final MessageContainer.GetMessagesHandler handler) {
        Logger.d(TAG, "getMessagesByChunk. userId = " + userId + " , channelUrl = " + chunk.getChannelUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = getMessagesBetweenTimestampFromDb(userId, chunk.getChannelUrl(), chunk.getStartAt(), chunk.getEndAt());
                    if (cursor == null || cursor.getCount() == 0) {
                        if (handler != null) {
                            handler.onResult(new ArrayList<BaseMessage>(), null);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    List<BaseMessage> messages = new ArrayList<BaseMessage>();
                    while (cursor.moveToNext()) {
                        byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                        if (bytes != null) {
                            BaseMessage message = BaseMessage.buildFromSerializedData(bytes);
                            messages.add(message);
                        }
                    }

                    if (handler != null) {
                        handler.onResult(messages, null);
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }


    /**
     * isNext selects messages at or after ts, otherwise at or before ts. Both directions are
     * sorted oldest first and have no row limit, and a message created exactly at ts is included
     * either way.
     */
    void getMessagesByTimestamp(final String userId, final String channelUrl, final long ts,
                                final boolean isNext, final MessageContainer.GetMessagesHandler handler) {
        Logger.d(TAG, "getMessagesByTimestamp. userId = " + userId + " , channelUrl = " + channelUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = getMessagesByTimestampFromDb(userId, channelUrl, ts, isNext);
                    if (cursor == null || cursor.getCount() == 0) {
                        if (handler != null) {
                            handler.onResult(new ArrayList<BaseMessage>(), null);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    List<BaseMessage> messages = new ArrayList<BaseMessage>();
                    while (cursor.moveToNext()) {
                        byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                        if (bytes != null) {
                            BaseMessage message = BaseMessage.buildFromSerializedData(bytes);
                            messages.add(message);
                        }
                    }

                    if (handler != null) {
                        handler.onResult(messages, null);
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Messages with id 0 are skipped and never stored. The handler gets two lists: newly inserted
     * messages, and existing ones whose stored copy was older. A message that is neither, for
     * example an equal updated_at, appears in neither list.
     */
    void upsertMessages(final String userId, final List<BaseMessage> messages, final boolean isVisible, final MessageContainer.UpsertMessageHandler handler) {
        Logger.d(TAG, "upsertMessages. userId = " + userId + " , message list size = " + messages.size() + " , isVisible = " + isVisible);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BaseMessage> insertedMessages = new ArrayList<>();
                    List<BaseMessage> updatedMessages = new ArrayList<>();

                    for (BaseMessage message : messages) {
                        // Id 0 is excluded before any write, so no row with message_id 0 can be
                        // created here.
                        if (message.getMessageId() == 0) {
                            continue;
                        }

                        long rowId = insertMessageToDb(userId, message, isVisible);
                        // An update is attempted only after the insert failed, which the primary
                        // key makes happen when (message_id, user_id) already exists.
                        if (rowId == -1) {
                            int affectedRows = updateMessageToDb(userId, message, isVisible);
                            if (affectedRows > 0) {
                                updatedMessages.add(message);
                            }
                        } else {
                            insertedMessages.add(message);
                        }
                    }

                    if (handler != null) {
                        handler.onResult(insertedMessages, updatedMessages, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * A soft delete: each matching row gets is_deleted = 1 and stays in the table. A later upsert
     * of the same id fails to insert, and its update does not reset is_deleted, so the message
     * stays hidden from reads.
     */
    void removeMessages(final String userId, final List<Long> messageIds, final CompletionHandler handler) {
        Logger.d(TAG, "removeMessages. userId = " + userId + " , message list size = " + messageIds.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Long messageId : messageIds) {
                        removeMessageFromDb(userId, messageId);
                    }
                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Timestamps are bound as strings; the INTEGER affinity of created_at makes SQLite compare
     * them numerically, so 99 < 100 holds as numbers and not as text.
     */
    private synchronized Cursor getMessagesBetweenTimestampFromDb(String userId, String channelUrl, long startAt, long endAt) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("message", null,
                "channel_url = ? AND "
                        + "user_id = ? AND "
                        + "created_at >= ? AND "
                        + "created_at <= ? AND "
                        + "is_deleted = 0 AND "
                        + "is_visible = 1",
                new String[]{channelUrl, userId, String.valueOf(startAt), String.valueOf(endAt)}, null, null, "created_at ASC");
    }

    /**
     * Only the comparison on created_at changes with isNext; the three bound arguments keep the
     * same order in both cases.
     */
    private synchronized Cursor getMessagesByTimestampFromDb(String userId, String channelUrl, long timestamp, boolean isNext) {
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "channel_url = ? AND "
                + "user_id = ? AND "
                + "is_deleted = 0 AND "
                + "is_visible = 1 AND "
                + (isNext ? "created_at >= ?" : "created_at <= ?");

        return db.query("message", null,
                whereClause,
                new String[]{channelUrl, userId, String.valueOf(timestamp)}, null, null, "created_at ASC");
    }

    /**
     * New rows always start with is_deleted = 0, and is_visible follows the caller's flag.
     */
    private synchronized long insertMessageToDb(String userId, BaseMessage message, boolean isVisible) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("channel_url", message.getChannelUrl());
        cv.put("user_id", userId);
        cv.put("message_id", message.getMessageId());
        cv.put("created_at", message.getCreatedAt());
        cv.put("updated_at", message.getUpdatedAt());
        cv.put("serialized_data", message.serialize());
        cv.put("is_deleted", 0);
        cv.put("is_visible", isVisible ? 1 : 0);

        try {
            return db.insertOrThrow("message", null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * user_id is not in the values, so the row keeps its key. The updated_at < ? guard lets only a
     * newer copy overwrite. For example, stored 500 and incoming 600 changes one row, while
     * incoming 500 changes none.
     */
    private synchronized int updateMessageToDb(String userId, BaseMessage message, boolean isVisible) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("channel_url", message.getChannelUrl());
        cv.put("message_id", message.getMessageId());
        cv.put("created_at", message.getCreatedAt());
        cv.put("updated_at", message.getUpdatedAt());
        cv.put("serialized_data", message.serialize());
        // Visibility can only be raised here: an update with isVisible false leaves a stored 1
        // unchanged, it never writes 0.
        if (isVisible) {
            cv.put("is_visible", 1);
        }

        return db.update("message", cv,
                "message_id = ? AND "
                        + "user_id = ? AND "
                        + "updated_at < ?",
                new String[]{String.valueOf(message.getMessageId()), userId, String.valueOf(message.getUpdatedAt())});
    }

    /**
     * Returns how many rows were flagged, which is 0 when the message is not cached for this user;
     * callers ignore the count.
     */
    private synchronized int removeMessageFromDb(String userId, Long messageId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_deleted", 1);
        return db.update("message", cv, "message_id = ? AND user_id = ?", new String[]{String.valueOf(messageId), userId});
    }

    /**
     * Chunks are rebuilt column by column rather than from a blob, in no particular order since
     * the query has no ORDER BY. The filter JSON text is handed to the MessageFilter constructor.
     */
    void getAllMessageChunks(final String userId, final MessageChunkContainer.GetMessageChunksHandler handler) {
        Logger.d(TAG, "getAllMessageChunks. userId = " + userId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = getAllMessageChunksFromDb(userId);
                    if (cursor == null || cursor.getCount() == 0) {
                        if (handler != null) {
                            handler.onResult(new ArrayList<MessageChunk>(), null);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    List<MessageChunk> chunks = new ArrayList<MessageChunk>();
                    while (cursor.moveToNext()) {
                        String chunkId = cursor.getString(cursor.getColumnIndex("chunk_id"));
                        String channelUrl = cursor.getString(cursor.getColumnIndex("channel_url"));
                        long startAt = cursor.getLong(cursor.getColumnIndex("start_at"));
                        long endAt = cursor.getLong(cursor.getColumnIndex("end_at"));
                        String filter = cursor.getString(cursor.getColumnIndex("filter"));
                        // Only a stored 1 reads as true; 0, the column default, and any other
                        // value read as false.
                        boolean startSynced = cursor.getInt(cursor.getColumnIndex("start_synced")) == 1;
                        boolean endSynced = cursor.getInt(cursor.getColumnIndex("end_synced")) == 1;

                        MessageChunk chunk = new MessageChunk(chunkId, channelUrl, startAt, endAt, new MessageFilter(filter), startSynced, endSynced);
                        chunks.add(chunk);
                    }

                    if (handler != null) {
                        handler.onResult(chunks, null);
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Insert first, then update on -1. Completion reports no error even when the update changed no
     * row, because its count is ignored.
     */
    void upsertChunk(final String userId, final MessageChunk chunk, final CompletionHandler handler) {
        Logger.d(TAG, "upsertChunk. userId = " + userId + " , channelUrl = " + chunk.getChannelUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long rowId = insertChunkToDb(userId, chunk);
                    if (rowId == -1) {
                        updateChunkToDb(userId, chunk);
                    }

                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Each chunk is matched by its chunk_id and the user; no transaction wraps the loop, so a
     * failure partway keeps the earlier deletes.
     */
    void deleteChunks(final String userId, final List<MessageChunk> chunks, final CompletionHandler handler) {
        Logger.d(TAG, "deleteChunks. userId = " + userId + " , chunk list size = " + chunks.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (MessageChunk chunk : chunks) {
                        deleteChunkFromDb(userId, chunk);
                    }

                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    private synchronized Cursor getAllMessageChunksFromDb(String userId) {
        SQLiteDatabase db = getReadableDatabase();

        return db.query("message_chunk", null, "user_id = ?", new String[]{userId}, null, null, null);
    }

    /**
     * The filter is stored as its toJson() text, which getAllMessageChunks passes back into new
     * MessageFilter(...).
     */
    private synchronized long insertChunkToDb(String userId, MessageChunk chunk) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("chunk_id", chunk.getChunkId());
        cv.put("channel_url", chunk.getChannelUrl());
        cv.put("start_at", chunk.getStartAt());
        cv.put("end_at", chunk.getEndAt());
        cv.put("filter", chunk.getFilter().toJson());
        cv.put("start_synced", chunk.isStartSynced() ? 1 : 0);
        cv.put("end_synced", chunk.isEndSynced() ? 1 : 0);
        try {
            return db.insertOrThrow("message_chunk", null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * All columns are rewritten, including the key columns with the same values they are matched
     * on, so the key of the row does not change.
     */
    private synchronized int updateChunkToDb(String userId, MessageChunk chunk) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("chunk_id", chunk.getChunkId());
        cv.put("channel_url", chunk.getChannelUrl());
        cv.put("start_at", chunk.getStartAt());
        cv.put("end_at", chunk.getEndAt());
        cv.put("filter", chunk.getFilter().toJson());
        cv.put("start_synced", chunk.isStartSynced() ? 1 : 0);
        cv.put("end_synced", chunk.isEndSynced() ? 1 : 0);
        return db.update("message_chunk", cv, "chunk_id = ? AND user_id = ?", new String[]{chunk.getChunkId(), userId});
    }

    private synchronized int deleteChunkFromDb(String userId, MessageChunk chunk) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("message_chunk", "chunk_id = ? AND user_id = ?", new String[]{chunk.getChunkId(), userId});

    }

    /**
     * Reports (query, savePoint, null) for a match, (null, null, null) when nothing is stored, and
     * (null, null, error) on failure. It overloads the private synchronous method of the same
     * name, which builds the cursor.
     */
    void getGroupChannelListQueryFromDb(final String userId, final List<String> customTypes,
                                        final boolean includeEmpty, final GroupChannelListQuery.Order order,
                                        final ChannelContainer.GetGroupChannelListQueryHandler handler) {
        Logger.d(TAG, "getGroupChannelListQueryFromDb. customTypes = " + customTypes + ", includeEmpty = " + includeEmpty);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = getGroupChannelListQueryFromDb(userId, customTypes, includeEmpty, order);
                    if (cursor == null || cursor.getCount() == 0) {
                        if (handler != null) {
                            handler.onResult(null, null, null);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }

                    // Only the first row is used: the break after the callback stops the loop, so
                    // the handler fires at most once even if several rows match.
                    while (cursor.moveToNext()) {
                        byte[] bytes = cursor.getBlob(cursor.getColumnIndex("serialized_data"));
                        String savePoint = cursor.getString(cursor.getColumnIndex("save_point"));
                        GroupChannelListQuery groupChannelListQueryFromDb = GroupChannelListQuery.buildFromSerializedData(bytes);
                        if (handler != null) {
                            handler.onResult(groupChannelListQueryFromDb, savePoint, null);
                        }
                        break;
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onResult(null, null, SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * Stores the serialized query with its save point under the key the query itself supplies
     * (custom types, include-empty flag, order). There is no log line here, unlike the other
     * operations.
     */
    void upsertGroupChannelListQuery(final String userId, final GroupChannelListQuery query, final String savePoint, final CompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long rowId = insertGroupChannelListQueryToDb(userId, query, savePoint);
                    if (rowId == -1) {
                        updateGroupChannelListToDb(userId, query, savePoint);
                    }

                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    void deleteGroupChannelListQuery(final String userId, final GroupChannelListQuery query, final CompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is taken from the query object. Because no order is passed, stored
                    // queries of every order with the same custom types and include-empty flag are
                    // removed.
                    deleteGroupChannelListQueryFromDb(userId, query.getCustomTypesFilter(), query.isIncludeEmpty());
                    if (handler != null) {
                        handler.onCompleted(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_DATABASE_IO_ERROR));
                    }
                }
            }
        }).start();
    }

    /**
     * custom_types and channel_order are matched through the same SyncManagerUtils encodings used
     * when writing, and include_empty as "1" or "0". This makes a lookup with the same parameters
     * find the row that the upsert stored.
     */
    private synchronized Cursor getGroupChannelListQueryFromDb(String userId, List<String> customTypes, boolean includeEmpty, GroupChannelListQuery.Order order) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("group_channel_list_query", null,
                "user_id = ? AND custom_types = ? AND include_empty = ? AND channel_order = ?",
                new String[]{userId, SyncManagerUtils.concatenateCustomTypes(customTypes), String.valueOf(includeEmpty ? 1 : 0), String.valueOf(SyncManagerUtils.orderToCode(order))}, null, null, null);
    }

    /**
     * A second save for the same (user, order, custom types, include-empty) tuple fails here on
     * the primary key, returns -1 and goes to the update.
     */
    private synchronized long insertGroupChannelListQueryToDb(String userId, GroupChannelListQuery query, String savePoint) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("custom_types", SyncManagerUtils.concatenateCustomTypes(query.getCustomTypesFilter()));
        cv.put("include_empty", query.isIncludeEmpty() ? 1 : 0);
        cv.put("channel_order", SyncManagerUtils.orderToCode(query.getOrder()));
        cv.put("serialized_data", query.serialize());
        cv.put("save_point", savePoint);

        try {
            return db.insertOrThrow("group_channel_list_query", null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * customTypes is computed once for the WHERE clause; the values repeat the same key fields, so
     * the match and the written key agree.
     */
    private synchronized int updateGroupChannelListToDb(String userId, GroupChannelListQuery query, String savePoint) {
        SQLiteDatabase db = getWritableDatabase();
        String customTypes = SyncManagerUtils.concatenateCustomTypes(query.getCustomTypesFilter());

        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("custom_types", SyncManagerUtils.concatenateCustomTypes(query.getCustomTypesFilter()));
        cv.put("include_empty", query.isIncludeEmpty() ? 1 : 0);
        cv.put("channel_order", SyncManagerUtils.orderToCode(query.getOrder()));
        cv.put("serialized_data", query.serialize());
        cv.put("save_point", savePoint);
        return db.update("group_channel_list_query", cv,
                "user_id = ? AND custom_types = ? AND include_empty = ? AND channel_order = ?",
                new String[]{userId, customTypes, String.valueOf(query.isIncludeEmpty() ? 1 : 0), String.valueOf(SyncManagerUtils.orderToCode(query.getOrder()))});
    }

    /**
     * The key used here has no channel_order, so one call can delete several rows that differ only
     * in order.
     */
    private synchronized int deleteGroupChannelListQueryFromDb(String userId, List<String> customTypes, boolean includeEmpty) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("group_channel_list_query",
                "user_id = ? AND custom_types = ? AND include_empty = ?",
                new String[]{userId, SyncManagerUtils.concatenateCustomTypes(customTypes), String.valueOf(includeEmpty ? 1 : 0)});
    }

    /**
     * Runs synchronously on the caller's thread and empties every table for all users while
     * keeping the schema. It holds the same lock as the helpers, so it waits for any database step
     * in progress.
     */
    synchronized void clearCache() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("group_channel", null, null);
        db.delete("message", null, null);
        db.delete("message_chunk", null, null);
        db.delete("group_channel_list_query", null, null);
    }

    /**
     * Same as above but only for rows of the given user; other users' cached data stays.
     */
    synchronized void clearCache(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("group_channel", "user_id = ?", new String[]{userId});
        db.delete("message", "user_id = ?", new String[]{userId});
        db.delete("message_chunk", "user_id = ?", new String[]{userId});
        db.delete("group_channel_list_query", "user_id = ?", new String[]{userId});
    }
}
