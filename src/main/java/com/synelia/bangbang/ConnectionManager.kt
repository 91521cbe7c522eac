/*
 * Shares one SendBird connection among screens. Each screen registers a handler by id and is told,
 * at once or after a connect attempt, whether the connection is up. It then hears every reconnect
 * success or failure. The companion's map is the only state. A listener is added to SendBird once,
 * when the companion is first used, and it forwards reconnect events to a snapshot of the map in
 * registration order. A handler stays in the map until it is removed by its id.
 */
package com.synelia.bangbang

import android.os.Handler
import android.os.Looper
import com.pixplicity.easyprefs.library.Prefs
import com.sendbird.android.SendBird
import com.synelia.bangbang.util.MEMBER_ID

/**
 * Keeps the SendBird connection of the chat screens. Screens make instances ad hoc, so the
 * handlers live in the companion: one registry that every instance shares. Handlers are called on
 * the main thread.
 */
class ConnectionManager {

    interface ConnectionManagementHandler {
        fun onConnected(reconnect: Boolean)
        fun onConnectedFailed()
        fun onReconnectFailed()
    }

    /**
     * Registers the handler under handlerId, replacing one of the same id. An open connection is
     * reported at once; otherwise SendBird connects as the stored member and the handler hears
     * how that went, unless it was removed meanwhile.
     */
    fun addConnectionManagementHandler(handlerId: String, handler: ConnectionManagementHandler) {
        // Registered before connecting, so the handler already receives reconnect events while the
        // first connect is pending. Re-adding an existing id keeps its place in the LinkedHashMap
        // order.
        synchronized(handlers) { handlers[handlerId] = handler }
        onMain {
            // Any state other than OPEN starts a new connect. A missing member id makes the user
            // id "0".
            if (SendBird.getConnectionState() == SendBird.ConnectionState.OPEN) {
                handler.onConnected(false)
            } else {
                // The SendBird user id is the member id as text.
                SendBird.connect(Prefs.getInt(MEMBER_ID, 0).toString()) { _, e ->
                    if (synchronized(handlers) { handlers[handlerId] === handler }) {
                        // Reached only if this id still maps to this very handler, so a result for
                        // a removed or replaced handler is dropped.
                        if (e != null) handler.onConnectedFailed() else handler.onConnected(false)
                    }
                }
            }
        }
    }

    fun removeConnectionManagementHandler(handlerId: String) {
        // Removing an unknown id does nothing. A connect still in flight for this id will then not
        // call the old handler.
        synchronized(handlers) { handlers.remove(handlerId) }
    }

    companion object {
        private const val CONNECTION_HANDLER_ID = "CONNECTION_MANAGER"
        /**
         * Guarded by synchronizing on the map itself wherever it is read or written.
         */
        private val handlers = LinkedHashMap<String, ConnectionManagementHandler>()
        private val mainHandler = Handler(Looper.getMainLooper())

        init {
            // SendBird's reconnection events go to every registered handler.
            SendBird.addConnectionHandler(CONNECTION_HANDLER_ID, object : SendBird.ConnectionHandler {
                override fun onReconnectStarted() {}

                override fun onReconnectSucceeded() {
                    registered().forEach { it.onConnected(true) }
                }

                override fun onReconnectFailed() {
                    registered().forEach { it.onReconnectFailed() }
                }
            })
        }

        /**
         * Copies the values under the lock, so handlers may add or remove entries while being
         * notified without changing the loop.
         */
        private fun registered() = synchronized(handlers) { handlers.values.toList() }

        private fun onMain(block: () -> Unit) {
            // Runs at once when already on the main thread, so the OPEN check and onConnected
            // happen before add returns; otherwise the block is posted.
            if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
        }
    }
}
