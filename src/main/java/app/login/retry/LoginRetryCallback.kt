package app.login.retry

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.info.NidLoginInfoActivity
import com.navercorp.nid.login.normal.NidLoginActivity
import com.navercorp.nid.utils.NetworkState

/**
 * execute ignores kind. Each method casts the three fields to its own types, so a mismatch throws
 * ClassCastException.
 */
class LoginRetryCallback(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val kind: Int
) : SynchronizationGuard.CriticalSection<Any?>, NetworkState.RetryListener {

    // kind 1 retries from the login info screen, any other kind hands the result to the login screen
    override fun a(useCellular: Boolean) {
        when (kind) {
            1 -> {
                val activity = target as NidLoginInfoActivity
                val loginId = firstArg as String
                val connCallback = secondArg as NaverLoginConnectionDefaultCallBack
                // For kind 1 nothing happens when useCellular is false. The other branch always
                // passes the flag through.
                if (useCellular) {
                    activity.tryAddSharedAccount(loginId, connCallback)
                }
            }
            else -> NidLoginActivity.n(
                target as NidLoginActivity,
                firstArg as String,
                secondArg as NaverLoginConnectionDefaultCallBack,
                useCellular
            )
        }
    }

    // stores the event and schedules its upload inside the scheduler's critical section
    override fun execute(): Any? {
        // These fields must hold a DefaultScheduler, a TransportContext and an EventInternal.
        val scheduler = target as DefaultScheduler
        val transportContext = firstArg as TransportContext
        val event = secondArg as EventInternal
        (scheduler.eventStore as SQLiteEventStore).persist(transportContext, event)
        (scheduler.workScheduler as JobInfoScheduler).schedule(transportContext, 1, false)
        // The critical section has no result, so null is returned.
        return null
    }
}
