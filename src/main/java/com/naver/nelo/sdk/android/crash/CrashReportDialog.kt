/*
 * Activity started by CrashHandler in DIALOG mode that asks the user whether to send the crash
 * report. onCreate reads the BrokenInfo extra before building the content, because
 * buildContentLayout takes its details text from that extra. It then shows an AlertDialog with OK
 * and Cancel. Both buttons and a back-key cancel end up in onClick: OK queues the stored crash log
 * and requests sending. Every path through onClick then writes the crash timestamp that
 * CrashHandler checks for its two-second grace period, and finishes the activity.
 */
package com.naver.nelo.sdk.android.crash

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.util.Date

class CrashReportDialog: Activity(), DialogInterface.OnClickListener {

    var dialog: AlertDialog? = null

    var brokenInfo: BrokenInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            RuntimeUtils.logger.logInfo("creating CrashReportDialog")
            // Gives AppLogger a context here, since the process that launched this activity kills
            // itself right after starting it.
            AppLogger.initialize(applicationContext)
            val builder = AlertDialog.Builder(this)
            // Null when the extra is missing; the dialog then has no icon, no title and empty
            // details, and OK sends nothing.
            brokenInfo = intent.getParcelableExtra<BrokenInfo>("BROKEN_INFO")
            if (brokenInfo != null) {
                // 0 or less means no icon.
                if (brokenInfo!!.iconResId > 0) {
                    builder.setIcon(brokenInfo!!.iconResId)
                }
                // The title is taken from CrashConfig.dialogTitle.
                builder.setTitle(brokenInfo!!.title)
            }
            builder.setView(buildContentLayout())
            builder.setPositiveButton(android.R.string.ok, this)
            builder.setNegativeButton(android.R.string.cancel, this)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(666)
            dialog = builder.create()
            // Touches outside the dialog do not dismiss it; the back key cancels it like the
            // cancel button, so the user always leaves through onClick.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnCancelListener { onClick(it, DialogInterface.BUTTON_NEGATIVE) }
            dialog?.show()
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("creating CrashReportDialog error", e)
        }
    }

    /**
     * Builds a padded vertical layout whose ScrollView takes the remaining weight, so long details
     * text can scroll. The same RuntimeUtils.dp2px value pads all four sides.
     */
    fun buildContentLayout(): LinearLayout {
        val wrapper = LinearLayout(this)
        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.setPadding(
            RuntimeUtils.dp2px(this), RuntimeUtils.dp2px(this), RuntimeUtils.dp2px(this), RuntimeUtils.dp2px(this)
        )
        wrapper.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        wrapper.isFocusable = true
        wrapper.isFocusableInTouchMode = true
        val detailWrapper = ScrollView(this@CrashReportDialog)
        wrapper.addView(
            detailWrapper, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
            )
        )
        val detailContainer = LinearLayout(this@CrashReportDialog)
        detailContainer.orientation = LinearLayout.VERTICAL
        detailWrapper.addView(detailContainer)
        val detailTxt = TextView(this)
        if (brokenInfo != null) {
            detailTxt.text = brokenInfo?.details
        }
        detailContainer.addView(detailTxt)
        return wrapper
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                if (brokenInfo != null) {
                    // Throws when log is null; the catch logs a warning and the dialog still
                    // closes below.
                    val log = brokenInfo!!.log!!
                    NeloMessages.enqueueEvent(log)
                    NeloMessages.sendCrash()
                }
            } catch (e: Exception) {
                RuntimeUtils.logger.logWarn("CrashReportDialog onClick error")
            }
        }
        // Runs for every button, so a crash within 2 seconds of closing the dialog goes straight
        // to the previous handler without opening a new dialog.
        AppLogger.getContext().getSharedPreferences("custom_dialog_on_crash", Context.MODE_PRIVATE).edit()
            .putLong("last_crash_timestamp", Date().time).commit()
        finish()
    }
}
