package com.navercorp.nid.webkit

/**
 * The page-loading moments a listener can be set for.
 */
enum class WebLoadingState {
    PageStarted,
    PageFinished
}
