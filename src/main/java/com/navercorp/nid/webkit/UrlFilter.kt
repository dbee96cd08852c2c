package com.navercorp.nid.webkit

/**
 * A URL filter entry of a web view's filter set.
 */
class UrlFilter
