package com.navercorp.nid.browser.base.network

/**
 * Retrofit service of the web browser screen's login host (https://nid.naver.com/).
 */
interface NidWebBrowserApi
