/*
 * Hosts the login modal or the simple-login modal as a fragment in one container and turns the
 * modal's outcome into an activity result. The intent extra names the modal type. onResume picks
 * the fragment once, and the view model's flag stops later resumes from replacing it. The view
 * model also holds the NidModalViewCallback registered in onCreate, through which the fragments
 * report success, cancel, a switch to another modal or an expired token. Success finishes with
 * 1001, and a cancel finishes with 1003.
 */
package com.navercorp.nid.login.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.Keep
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.databinding.NidModalViewActivityBinding
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.factory.NidModalViewFactory
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.modal.NidModalViewCallback
import com.navercorp.nid.login.ui.modal.NidSimpleLoginModalView
import com.navercorp.nid.login.ui.viewmodel.NidModalViewActivityViewModel
import login.popup.listeners.PopupClickListener

@Keep
class NidModalViewActivity : NidActivityBase() {
    /**
     * The binding exists from onCreate until onDestroy. Reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: NidModalViewActivityBinding? = null
    private val binding get() = _binding!!
    /**
     * The view model outlives configuration-driven recreation, so the already-shown flag persists
     * and a recreated activity does not add the modal a second time.
     */
    private val viewModel: NidModalViewActivityViewModel by viewModels()
    private val broadcastSender: NidBroadcastSender by lazy {
        NidBroadcastSender(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory has to be set before super.onCreate, because that call restores saved
        // fragments through the fragment manager's factory.
        supportFragmentManager.fragmentFactory = NidModalViewFactory()
        super.onCreate(savedInstanceState)
        _binding = NidModalViewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initView()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NidLog.d(TAG, "called onConfigurationChanged(newConfig)")
    }

    override fun onResume() {
        super.onResume()

        // onResume runs on every return to the foreground, and the flag makes the choice below
        // happen only once.
        if (viewModel.isAlreadyShowModalView()) {
            return
        }

        viewModel.setAlreadyShowModalView(true)
        val modalType = intent.getStringExtra(EXTRA_MODAL_VIEW_TYPE)

        // Modal selection: LOGIN shows the login modal, and SIMPLE shows the simple modal only
        // while at least one account is stored. A SIMPLE request with zero accounts, a missing
        // extra or any other value falls back to the login modal.
        if (modalType == NidModalViewType.LOGIN.name) {
            showLoginModalView()
        } else if (modalType == NidModalViewType.SIMPLE.name) {
            if (NidAccountManager.getAccountCount() > 0) {
                showSimpleLoginModalView()
            } else {
                showLoginModalView()
            }
        } else {
            showLoginModalView()
        }
    }

    private fun initObserver() {
        // The callback is stored in the view model rather than passed to the fragments, so
        // fragments created by the factory can reach it.
        viewModel.setCallback(
            object : NidModalViewCallback {
                override fun onSuccess() {
                    NidLog.d(TAG, "NidModalViewCallback#onSuccess()")
                    setResult(RESULT_SUCCESS_LOGIN)
                    finish()
                }

                override fun onCancel() {
                    NidLog.d(TAG, "NidModalViewCallback#onCancel()")
                    setResult(RESULT_ERROR)
                    finish()
                }

                // A SIMPLE switch checks the account count again, because accounts can be removed
                // while a modal is showing.
                override fun onTransaction(type: NidModalViewType) {
                    when (type) {
                        NidModalViewType.SIMPLE -> {
                            if (NidAccountManager.getAccountCount() > 0) {
                                showSimpleLoginModalView()
                            } else {
                                showLoginModalView()
                            }
                        }

                        // The saved-accounts menu's one-time number opens its own screen.
                        NidModalViewType.OTN -> NLoginGlobalUIManager.startOtnViewActivity(this@NidModalViewActivity)

                        else -> {
                            showLoginModalView()
                        }
                    }
                }

                // The token, id and shared flag are ignored here, and the user is sent back to the
                // login modal.
                override fun onExpiredToken(expiredToken: String?, id: String?, isSharedAccount: Boolean) {
                    showLoginModalView()
                }
            },
        )
    }

    private fun initView() {
        // A tap outside the modal area is handled by PopupClickListener with action 5.
        binding.outside.setOnClickListener(PopupClickListener(this, 5))
    }

    /**
     * This gives the same result as the callback's onCancel: RESULT_ERROR, and then the activity
     * finishes.
     */
    internal fun onCancelClicked(view: View) {
        setResult(RESULT_ERROR)
        finish()
    }

    private fun showLoginModalView() {
        val dialogFragment =
            supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                NidLoginModalView::class.java.name,
            )
        supportFragmentManager.beginTransaction().apply {
            // replace keeps at most one modal in the container, and the commit is applied
            // asynchronously by the fragment manager.
            replace(binding.container.id, dialogFragment)
        }.commit()
    }

    private fun showSimpleLoginModalView() {
        val dialogFragment =
            supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                NidSimpleLoginModalView::class.java.name,
            )
        supportFragmentManager.beginTransaction().apply {
            replace(binding.container.id, dialogFragment)
        }.commit()
    }

    @Keep
    companion object {
        const val TAG = "NidModalViewActivity"
        private const val EXTRA_MODAL_VIEW_TYPE = "MODAL_VIEW_TYPE"
        private const val RESULT_SUCCESS_LOGIN = 1001
        private const val RESULT_ERROR = 1003

        /**
         * The caller picks the modal type explicitly, though onResume may still fall back to login
         * for SIMPLE when no accounts exist.
         */
        fun getIntent(context: Context, type: NidModalViewType): Intent {
            return Intent(context, NidModalViewActivity::class.java).apply {
                putExtra(EXTRA_MODAL_VIEW_TYPE, type.name)
            }
        }

        fun getIntent(context: Context): Intent {
            // The type is fixed from the account count at the time the intent is built. If the
            // last account is removed before onResume, the SIMPLE check there falls back to login.
            val type =
                if (NidAccountManager.getAccountCount() > 0) {
                    NidModalViewType.SIMPLE
                } else {
                    NidModalViewType.LOGIN
                }

            return Intent(context, NidModalViewActivity::class.java).apply {
                putExtra(EXTRA_MODAL_VIEW_TYPE, type.name)
            }
        }
    }
}
