package com.navercorp.nid.webkit.js

/**
 * Marks an interface whose [com.navercorp.nid.webkit.annotation.NidAbsJSInterface] methods a web
 * page may call.
 */
interface OnNidJavaScriptInterface
