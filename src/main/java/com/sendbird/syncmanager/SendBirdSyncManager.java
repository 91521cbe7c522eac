package com.sendbird.syncmanager;

import android.content.Context;

import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

/**
 * <p>SendBirdSyncManager is an add-on of SendBird SDK.
 * It provides local cache and synchronization for channels and messages.</p>
 */
public class SendBirdSyncManager {
    /**
     * Setting value for {@code SendBirdSyncManager.setLoggerLevel}. Disables log output.
     *
     * @see #setLoggerLevel(int)
     */
    public static final int LOGGER_NONE = 0;
    /**
     * Setting value for {@code SendBirdSyncManager.setLoggerLevel}. Enables info log output.
     *
     * @see #setLoggerLevel(int)
     */
    public static final int LOGGER_INFO = 1;

    private static final String VERSION = "1.1.2";
    private static final String TAG = "SendBirdSyncManager";
    private static SendBirdSyncManager sInstance;
    /**
     * Static, so the user id outlives the instance and is replaced on every setup call.
     */
    private static String mCurrentUserId;

    private Options mOptions;
    boolean mIsPaused = false;

    private SendBirdSyncManager(Options options) {
        mOptions = options;
    }

    /**
     * Sets up SendBirdSyncManager.
     *
     * @param userId  Current user id for specifying device owner.
     * @param handler The callback that is notified when initialization is complete.
     */
    public static void setup(Context context, String userId, final CompletionHandler handler) {
        setup(context, userId, new Options(), handler);
    }

    /**
     * Sets up SendBirdSyncManager.
     *
     * @param userId  Current user id for specifying device owner.
     * @param options Options for changing SDK behavior.
     * @param handler The callback that is notified when initialization is complete.
     */
    public static void setup(Context context, String userId, Options options, final CompletionHandler handler) {
        // Without a context or user id, nothing is initialized and the handler gets
        // INVALID_PARAMETER.
        if (context == null || userId == null) {
            if (handler != null) {
                handler.onCompleted(SyncManagerError.getException(SyncManagerError.ERR_CODE_INVALID_PARAMETER));
            }
            return;
        }

        // Options take effect only on the first setup; later calls keep the first Options object.
        if (sInstance == null) {
            sInstance = new SendBirdSyncManager(options);
        }

        SendBirdSyncManager.mCurrentUserId = userId;

        // Preferences and database are initialized before the managers, whose setup runs next.
        SharedPreferencesManager.init(context);
        DatabaseController.init(context);
        ChannelManager.init();
        MessageManager.init();

        // Channel setup finishes before message setup starts. The handler receives only the
        // message manager's result.
        ChannelManager.getInstance().setup(new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                MessageManager.getInstance().setup(new CompletionHandler() {
                    @Override
                    public void onCompleted(SendBirdException e) {
                        if (handler != null) {
                            handler.onCompleted(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gets an instance of SendBirdSyncManager.
     *
     * @return {@code SendBirdSyncManager} instance
     */
    public static SendBirdSyncManager getInstance() {
        if (SendBirdSyncManager.sInstance == null) {
            throw new RuntimeException(SyncManagerError.getException(SyncManagerError.ERR_CODE_SETUP_NOT_CALLED));
        }

        return SendBirdSyncManager.sInstance;
    }

    /**
     * Resumes synchronization for channels and messages.
     */
    public void resumeSync() {
        Logger.d(TAG, "resumeSync");

        // The flag changes before the managers resume, so isPaused() is already false while they
        // restart.
        mIsPaused = false;
        MessageManager.getInstance().resumeSync();
        ChannelManager.getInstance().resumeSync();
    }

    /**
     * Pauses synchronization for channels and messages.
     */
    public void pauseSync() {
        Logger.d(TAG, "pauseSync");

        mIsPaused = true;
        MessageManager.getInstance().pauseSync();
        ChannelManager.getInstance().pauseSync();
    }

    /**
     * Clears local caches of channels and messages.
     */
    public void clearCache() {
        Logger.d(TAG, "clearCache");

        // Managers clear their in-memory state before the database and preferences are cleared.
        ChannelManager.getInstance().clearCache();
        MessageManager.getInstance().clearCache();

        DatabaseController.getInstance().clearCache();
        SharedPreferencesManager.getInstance().clearCache();
    }

    /**
     * Clears local caches related to the given user id.
     */
    public void clearCache(String userId) {
        Logger.d(TAG, "clearCache. userId = " + userId);

        // Message collections are cleared whatever the user id. Shared preferences are not touched
        // here.
        ChannelManager.getInstance().clearCache(userId);
        MessageManager.getInstance().clearCache();

        DatabaseController.getInstance().clearCache(userId);
    }

    /**
     * Gets {@code Options} object.
     *
     * @return Options object.
     */
    public Options getOptions() {
        return mOptions;
    }

    String getUserId() {
        return mCurrentUserId;
    }

    boolean isPaused() {
        return mIsPaused;
    }

    void reset() {
        mCurrentUserId = "";
        mIsPaused = false;
    }

    /**
     * Unlike the public Options setter, this skips the 200 minimum. It does nothing when setup was
     * given null options.
     */
    void setMessageCollectionCapacity(int capacity) {
        if (mOptions != null) {
            mOptions.mMessageCollectionCapacity = capacity;
        }
    }

    /**
     * Set logger level for debugging.
     *
     * @param level Logger level.
     */
    public static void setLoggerLevel(int level) {
        Logger.sLevel = level;
    }

    /**
     * Returns version of SDK.
     *
     * @return version of SDK
     */
    public static String getSDKVersion() {
        return VERSION;
    }

    /**
     * <p>Options for changing SDK behavior.</p>
     */
    public static class Options {
        /**
         * Default 1000. The public setter refuses values below 200.
         */
        private int mMessageCollectionCapacity = 1000;
        private MessageResendPolicy mMessageResendPolicy = MessageResendPolicy.NONE;

        /**
         * Retrieves the message collection capacity.
         *
         * @return The message collection capacity.
         */
        public int getMessageCollectionCapacity() {
            return mMessageCollectionCapacity;
        }

        /**
         * <p>Sets the message collection capacity.</p>
         *
         * @param capacity If a value of the {@code capacity} parameter is less than 200, an error is logged and the current value is kept.
         */
        public void setMessageCollectionCapacity(int capacity) {
            // 200 is accepted; 199 is logged as an error and the previous value stays.
            if (capacity < 200) {
                Logger.e(TAG, "setMessageCollectionCapacity. input value should be larger than 200. your input is " + capacity);
                return;
            }

            mMessageCollectionCapacity = capacity;
        }

        /**
         * Retrieves the message resend policy.
         *
         * @return The policy of message resend.
         */
        public MessageResendPolicy getMessageResendPolicy() {
            return mMessageResendPolicy;
        }

        /**
         * <p>Sets the message resend policy.</p>
         *
         * @param policy The message resend policy. The default value is {@code MessageResendPolicy.NONE}.
         */
        public void setMessageResendPolicy(MessageResendPolicy policy) {
            mMessageResendPolicy = policy;
        }
    }

    /**
     * <p>Message resend policy.</p>
     */
    public enum MessageResendPolicy {
        /**
         * Do not resend messages.
         */
        NONE,
    }
}
