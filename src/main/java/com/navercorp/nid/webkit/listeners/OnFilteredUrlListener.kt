package com.navercorp.nid.webkit.listeners

/**
 * Told about URLs that a [UrlPredicate] picked.
 */
interface OnFilteredUrlListener
