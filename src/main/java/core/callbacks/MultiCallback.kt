package core.callbacks

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.lifecycle.Observer
import com.android.volley.Response
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.scheduling.persistence.a_2
import com.google.android.datatransport.runtime.scheduling.persistence.f
import com.google.android.datatransport.runtime.scheduling.persistence.g_2
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.naver.shopping.biztalk.activity.BiztalkMainActivity
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.browser.ui.viewmodel.NidWebBrowserViewModel
import org.json.JSONObject

/**
 * The type picks the branch in every callback, and target must be the class that branch casts to,
 * or the cast throws ClassCastException.
 */
class MultiCallback(
    private val target: Any?,
    private val type: Int
) : InputConnectionCompat.OnCommitContentListener, SynchronizationGuard.CriticalSection<Any?>,
    Response.Listener<Any?>, Observer<Any?> {

  /**
   * Any type other than 2, 3 or 4 falls into the WorkInitializer branch.
   */
  override fun execute(): Any? {
    return when (type) {
      2 -> (target as SQLiteEventStore).b()
      3 -> {
        val store = (target as Uploader).i as SQLiteEventStore
        store.C(f(store, 0))
        null
      }
      4 -> {
        val store = target as SQLiteEventStore
        val builder = ClientMetrics.Builder()
        val map = HashMap<Any?, Any?>()
        val database: SQLiteDatabase = store.l()
        // The query runs inside a transaction that is only marked successful once the metrics are
        // built; endTransaction in finally closes it even when the query throws.
        database.beginTransaction()
        val metrics = try {
          val result = SQLiteEventStore.N(
              database.rawQuery(
                  "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                  arrayOf<String>()),
              g_2(store, map, builder, 2)) as ClientMetrics
          database.setTransactionSuccessful()
          result
        } finally {
          database.endTransaction()
        }
        metrics
      }
      else -> {
        val initializer = target as WorkInitializer
        val eventStore = initializer.b as SQLiteEventStore
        @Suppress("UNCHECKED_CAST")
        for (transportContext in eventStore.C(a_2(0)) as Iterable<TransportContext>) {
          (initializer.c as JobInfoScheduler).a(transportContext, 1, false)
        }
        null
      }
    }
  }

  override fun onResponse(response: Any?) {
    when (type) {
      6 -> {
        val activity = target as BiztalkMainActivity
        val photoUrl = response as String?
        val script = "window.photoUrl = " + JSONObject.quote(photoUrl) +
            "; var evt = new CustomEvent(\"photoUrl\"); window.dispatchEvent(evt);"
        activity.webView.loadUrl("javascript: $script")
      }
      else -> {
        // Any type other than 6 logs the body and forwards it; a null target drops it after
        // logging.
        @Suppress("UNCHECKED_CAST")
        val listener = target as Response.Listener<String?>?
        val body = response as String?
        Log.d("BiztalkApp", "(onResponse)(response:$body)")
        listener?.onResponse(body)
      }
    }
  }

  override fun onChanged(value: Any?) {
    val activity = target as NidWebBrowserActivity
    val isLoginCompleted = value as Boolean
    // Only true finishes the activity with result 0; a null value fails the Boolean cast.
    if (isLoginCompleted) {
      activity.b.value as NidWebBrowserViewModel
      activity.setResult(0)
      activity.finish()
    }
  }

}
