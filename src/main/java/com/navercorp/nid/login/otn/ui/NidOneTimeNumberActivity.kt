package com.navercorp.nid.login.otn.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.naver.shopping.biztalk.R
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.otn.OneTimeLoginNumberManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.otn.OneTimeNumberClickListener

/**
 * Shows the one-time login number of the logged-in account, fetched (or read back while still
 * valid) by [OneTimeLoginNumberManager].
 */
class NidOneTimeNumberActivity : NidActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nid_one_time_number_activity)
        findViewById<View>(R.id.otn_back).setOnClickListener(OneTimeNumberClickListener(this, 0))
        findViewById<View>(R.id.otn_help).setOnClickListener(OneTimeNumberClickListener(this, 1))

        val numberView = findViewById<TextView>(R.id.otn_number)
        numberView.text = OneTimeLoginNumberManager.ONETIME_EXCEPTION_NUMBER
        CoroutineScope(Dispatchers.Main).launch {
            val otn = withContext(Dispatchers.IO) {
                OneTimeLoginNumberManager.getOneTimeLoginNumber(
                    this@NidOneTimeNumberActivity,
                    NidLoginManager.getNaverFullId(),
                    NidLoginManager.getEffectiveId()
                )
            }
            numberView.text = otn.number
        }
    }
}
