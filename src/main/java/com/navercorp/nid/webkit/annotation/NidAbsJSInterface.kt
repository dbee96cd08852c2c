package com.navercorp.nid.webkit.annotation

/**
 * Names the JavaScript function a method of a [com.navercorp.nid.webkit.js.OnNidJavaScriptInterface]
 * answers to.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class NidAbsJSInterface(val name: String)
