/*
 * Loads a paged list of user notifications from ServiceRepository into a Groupie adapter and
 * publishes the screen state through LiveData. The screen calls loadAlarmList(null) for the first
 * page. Scrolling calls loadMoreAlarmList, which finds the timestamp of the last notification row
 * and passes it back into loadAlarmList. Each page is added to shared lists, and the adapter is
 * then rebuilt from them, together with a read-marker row and a loading row. A second flow checks
 * whether a member's profile is open and may unlock it first; it reports through navigator, which
 * must be assigned before those calls.
 */
package com.synelia.bangbang.view.main.alarm

import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.ListLoadingItem
import com.synelia.bangbang.adapter.item.NoticeAlarmItem
import com.synelia.bangbang.adapter.item.NoticeHereReaded
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.UserNotification
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import timber.log.Timber

class NoticeAlarmViewModel() : BaseViewModel() {
    private val repository = ServiceRepository
    /**
     * A click on a NoticeAlarmItem posts its notification to notificationAction. Clicks on the
     * read-marker and loading rows are ignored.
     */
    val alarmListAdapter by lazy {
        GroupAdapter<ViewHolder>().apply {
            setOnItemClickListener { item, view ->
                if (item is NoticeAlarmItem)
                    notificationAction.value = item.getUserNotification()
            }
        }
    }
    /**
     * A page of exactly this size means more may follow, so a loading row is appended. A shorter
     * page gets no loading row, so scrolling cannot request another page.
     */
    val MAX_COUNT = 20
    val NO_ALARM_LIST = "NoAlarmList"
    val SHOW_LIST = "ShowList"

    /**
     * Set when a page comes back empty and checked by loadMoreAlarmList. Nothing in this class
     * sets it back to false.
     */
    var isListFinish = false
    /**
     * Set by loadMoreAlarmList before a request and cleared by both callbacks of loadAlarmList, so
     * only one page request runs at a time.
     */
    var isLoading = false

    lateinit var navigator: NoticeAlarmNavigator
    val notificationAction by lazy {
        MutableLiveData<UserNotification>()
    }

    val viewAction by lazy {
        MutableLiveData<String>()
    }

    /**
     * Both lists get the same items in the same order and are only cleared together. This lets
     * loadMoreAlarmList use an adapter position as an index into origin.
     */
    var notiCache = ArrayList<UserNotification>()
    var origin = ArrayList<UserNotification>()

    fun clear() {
        notiCache.clear()
        origin.clear()
        alarmListAdapter.clear()
    }


    /**
     * A null timestamp requests the first page. A non-null timestamp requests the page after that
     * notification.
     */
    fun loadAlarmList(timestamp: String?) {
        disposable += repository.getNotification(timestamp)
                .base()
                .subscribe({ response ->
                    if (response.serverCode == SERVER_SUCCESS) {
                        // The first page replaces whatever rows were shown before.
                        if (timestamp == null) {
                            alarmListAdapter.clear()
                        }
                        viewAction.value = SHOW_LIST
                        // Only the current last row is checked each time, so the loading row has
                        // to be removed before the read marker underneath it is exposed.
                        if (timestamp != null && alarmListAdapter.itemCount > 0) {
                            if (alarmListAdapter.getItem(alarmListAdapter.itemCount - 1) is ListLoadingItem) {
                                alarmListAdapter.removeGroup(alarmListAdapter.itemCount - 1)
                            }
                            if (alarmListAdapter.getItem(alarmListAdapter.itemCount - 1) is NoticeHereReaded) {
                                alarmListAdapter.removeGroup(alarmListAdapter.itemCount - 1)
                            }
                        }
                        response.results?.let { list ->
                            list.notificationList?.let { notis ->

                                if (timestamp != null) {                         // loadMore
                                    // An empty follow-up page ends paging but leaves the list that
                                    // is already shown in place.
                                    if (notis.size == 0) {
                                        isListFinish = true
                                    } else {

                                        notis.forEach {
                                            Timber.d("noti" + it.sendMemberNickname)
                                            notiCache.add(it)
                                            origin.add(it)
                                        }
                                        notiCache.sortedBy {
                                            it.timestamp
                                        }.sortedBy {
                                            it.senderId
                                        }
                                        // The whole adapter is rebuilt from notiCache, so earlier
                                        // pages are re-added together with the new one.
                                        alarmListAdapter.clear()
                                        Timber.d("noticash size = " + notiCache.size)
                                        // Each row gets the previous row's senderId (0 if null),
                                        // and the first row gets -1. For example, senders 5, 5, 7
                                        // receive previous ids -1, 5, 5.
                                        notiCache.forEachIndexed { index, userNotification ->
                                            if (index != 0)
                                                alarmListAdapter.add(NoticeAlarmItem(userNotification, notiCache[index - 1].senderId ?: 0))
                                            else
                                                alarmListAdapter.add(NoticeAlarmItem(userNotification, -1))
                                        }
                                        // AlarmReadPosition holds the row count stored on an
                                        // earlier load. If the adapter now has more rows, a marker
                                        // is placed after all notification rows. Example: stored
                                        // 20 with 40 rows, so the marker becomes row 41. A full
                                        // page then adds the loading row, which makes 42, and 42
                                        // is stored.
                                        val lastReadCount = Prefs.getInt("AlarmReadPosition", 0)
                                        Timber.d("ALARM?_LAST_READ_SIZE $lastReadCount")
                                        Timber.d("ALARM?_ADAPTER_SIZE? ${alarmListAdapter.itemCount}")
                                        if (lastReadCount < alarmListAdapter.itemCount) {
                                            alarmListAdapter.add(NoticeHereReaded())
                                        }
                                        if (notis.size == MAX_COUNT) {
                                            alarmListAdapter.add(ListLoadingItem())
                                        }
                                        Timber.d("ALARM?_PUT ALARM_READ_SIZE ${alarmListAdapter.itemCount}")
                                        if (lastReadCount < alarmListAdapter.itemCount)
                                            Prefs.putInt("AlarmReadPosition", alarmListAdapter.itemCount)
                                    }
                                } else {                            // load
                                    // An empty first page switches the screen to its no-alarms
                                    // state and stops paging.
                                    if (notis.size == 0) {
                                        isListFinish = true
                                        viewAction.value = NO_ALARM_LIST
                                    } else {
                                        notis.forEach {
                                            notiCache.add(it)
                                            origin.add(it)
                                        }
                                        notiCache.sortedBy {
                                            it.timestamp
                                        }.sortedBy {
                                            it.senderId
                                        }
                                        alarmListAdapter.clear()
                                        Timber.d("noticash2 size " + notiCache.size)
                                        notiCache.forEachIndexed { index, userNotification ->
                                            if (index != 0)
                                                alarmListAdapter.add(NoticeAlarmItem(userNotification, notiCache[index - 1].senderId ?: 0))
                                            else
                                                alarmListAdapter.add(NoticeAlarmItem(userNotification, -1))
                                        }
                                        // Same read-marker and stored-count steps as the follow-up
                                        // branch above.
                                        val lastReadCount = Prefs.getInt("AlarmReadPosition", 0)
                                        Timber.d("ALARM?_LAST_READ_SIZE $lastReadCount")
                                        Timber.d("ALARM?_ADAPTER_SIZE? ${alarmListAdapter.itemCount}")
                                        if (lastReadCount < alarmListAdapter.itemCount) {
                                            alarmListAdapter.add(NoticeHereReaded())
                                        }
                                        if (notis.size == MAX_COUNT) {
                                            alarmListAdapter.add(ListLoadingItem())
                                        }
                                        Timber.d("ALARM?_PUT ALARM_READ_SIZE ${alarmListAdapter.itemCount}")
                                        if (lastReadCount < alarmListAdapter.itemCount)
                                            Prefs.putInt("AlarmReadPosition", alarmListAdapter.itemCount)
                                    }
                                }
                            }
                        }
                    }
                    // Any answer frees isLoading, so the next scroll can ask again.
                    isLoading = false
                }, {
                    // Any failure, including one on a follow-up page, switches the screen to its
                    // no-alarms state.
                    viewAction.value = NO_ALARM_LIST
                    ApiManager.errorToast(it)
                    isLoading = false
                })
    }


    fun loadMoreAlarmList() {
        Timber.d("isLoading${isLoading}")
        Timber.d("isListFinish$isListFinish")
        // A request is sent only when the last row is the loading row, which appears only after a
        // full page.
        if (!isLoading && !isListFinish) {
            isLoading = true
            if (alarmListAdapter.itemCount > 0) {
                val lastItem = alarmListAdapter.getItem(alarmListAdapter.itemCount - 1)
                // Above the loading row there is either a notification or the read marker
                if (lastItem is ListLoadingItem) {
                    // The row above the loading row is either the last notification or the read
                    // marker. In the marker case, the notification sits one row higher.
                    val last = alarmListAdapter.getItem(alarmListAdapter.itemCount - 2)
                    if (last is NoticeAlarmItem) {
                        // The adapter position of a notification row equals its index in origin,
                        // because rows are added in notiCache order.
                        loadAlarmList(origin[alarmListAdapter.getAdapterPosition(last)].timestamp)
                    } else {
                        val last2 = alarmListAdapter.getItem(alarmListAdapter.itemCount - 3)
                        if (last2 is NoticeAlarmItem) {
                            loadAlarmList(origin[alarmListAdapter.getAdapterPosition(last2)].timestamp)
                        }
                    }
                }
            }
        }
    }

    /**
     * An open profile is shown at once. Otherwise a popup is shown, and its confirm action unlocks
     * the profile through openAnotherProfile.
     */
    fun isOpenProfile(memberId: Int, memberImage: String) {
        disposable += repository.getIsProfileOpened(memberId)
                .base()
                .subscribe({
                    // A null results leaves the screen unchanged.
                    it.results?.let { result ->
                        if (result.open) {
                            navigator.openMemberDetail(memberId)
                        } else {
                            navigator.showCustomPopup(R.string.profile_show, R.string.use_profile_need_fire_2) {
                                openAnotherProfile(memberId, memberImage)
                            }
                        }
                    }
                }, {
                    ApiManager.errorToast(it)
                })
    }

    private fun openAnotherProfile(memberId: Int, memberImage: String) {
        disposable += repository.openAnotherProfile(memberId)
                .base()
                .subscribe({ response ->
                    if (response.errorCode != null) {
                        // For ERR0012 the current cash is fetched (0 if absent) and shown in the
                        // not-enough popup along with the member image.
                        if (response.errorCode == "ERR0012") {
                            disposable += repository.getHavingCash()
                                    .base()
                                    .subscribe({ it ->
                                        navigator.notEnoughFirePopup(R.string.to_unlock_alarm, R.string.you_need_some_fire, it.results?.cash
                                                ?: 0, memberImage)
                                    }, {
                                        navigator.dismissLoading()
                                        ApiManager.errorToast(it)
                                    })
                        } else {
                            // Any other error code shows the server's message, or the generic
                            // error string if there is none.
                            navigator.showToastMessage(response.errorCodeMsg ?: R.string.error_occur)
                        }
                    } else {
                        // With no error code, the unlock went through and the member detail opens.
                        navigator.openMemberDetail(memberId)
                    }
                }, {
                    ApiManager.errorToast(it)
                })
    }
}
