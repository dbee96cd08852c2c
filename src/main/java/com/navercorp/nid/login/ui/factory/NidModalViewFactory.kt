package com.navercorp.nid.login.ui.factory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.modal.NidSimpleLoginModalView

/**
 * Builds the two modals of NidModalViewActivity, new or restored; other fragments are built by
 * the default factory.
 */
class NidModalViewFactory : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            NidLoginModalView::class.java.name -> NidLoginModalView()
            NidSimpleLoginModalView::class.java.name -> NidSimpleLoginModalView()
            else -> super.instantiate(classLoader, className)
        }
    }
}
