package com.navercorp.nid.webkit.listeners

/**
 * Decides which URLs a registered [OnFilteredUrlListener] is for.
 */
interface UrlPredicate
