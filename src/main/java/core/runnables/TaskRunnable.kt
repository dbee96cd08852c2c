package core.runnables

import android.app.job.JobParameters
import android.util.Log
import androidx.fragment.app.strictmode.Violation
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.callback.SSOLoginCallback
import com.navercorp.nid.webkit.NidWebView

/**
 * The type picks the action, and target and argument must match that branch's casts; unknown types
 * hand the login result to the SSO callback.
 */
class TaskRunnable(
    private val target: Any?,
    private val argument: Any?,
    private val type: Int
) : Runnable {

  override fun run() {
    when (type) {
      2 -> {
        val name = target as String?
        val violation = argument as Violation
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $name", violation)
        // After logging, the violation propagates out of run() to whatever thread executes this
        // runnable.
        throw violation
      }
      // Passing false tells JobScheduler the job does not need rescheduling.
      3 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters?, false)
      4 -> {
        val webView = target as NidWebView
        val url = argument as String
        NidLog.d("NidWebBrowserActivity", "loadUrl(url) in XwhaleWebView")
        webView.webView.loadUrl(url)
      }
      else -> (target as SSOLoginCallback).onSSOLoginFinished((argument as LoginResult).isLoginSuccess, argument)
    }
  }

}
