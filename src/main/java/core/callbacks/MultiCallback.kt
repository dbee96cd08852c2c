/*
 * Serves as both a Volley response listener and a LiveData observer; the target and type code
 * given at construction decide what each callback does. For type 6, a response becomes a
 * JavaScript event in the target activity's web view. For any other type, the response is
 * forwarded to the target as a string listener. An observed true value finishes the target browser
 * activity.
 */
package core.callbacks

import android.util.Log
import androidx.lifecycle.Observer
import com.android.volley.Response
import com.naver.shopping.biztalk.activity.BiztalkMainActivity
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.browser.ui.viewmodel.NidWebBrowserViewModel
import org.json.JSONObject

class MultiCallback(
    private val target: Any?,
    private val type: Int
) : Response.Listener<Any?>, Observer<Any?> {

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
        @Suppress("UNCHECKED_CAST")
        val listener = target as Response.Listener<String?>?
        val body = response as String?
        Log.d("BiztalkApp", "(onResponse)(response:$body)")
        // If the target is null, the body is only logged and goes nowhere else.
        listener?.onResponse(body)
      }
    }
  }

  override fun onChanged(value: Any?) {
    val activity = target as NidWebBrowserActivity
    val isLoginCompleted = value as Boolean
    if (isLoginCompleted) {
      activity.viewModel
      activity.setResult(0)
      activity.finish()
    }
  }

}
