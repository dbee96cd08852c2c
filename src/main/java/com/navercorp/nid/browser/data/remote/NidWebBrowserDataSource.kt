/*
 * Declares a data source built from a NidWebBrowserApi, which is not kept as a property.
 */
package com.navercorp.nid.browser.data.remote

import com.navercorp.nid.browser.base.network.NidWebBrowserApi

class NidWebBrowserDataSource(
    api: NidWebBrowserApi
)
