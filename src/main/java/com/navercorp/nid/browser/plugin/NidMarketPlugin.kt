/*
 * Holds an Android Context given at construction and declares no other members.
 */
package com.navercorp.nid.browser.plugin

import android.content.Context

internal class NidMarketPlugin(val context: Context) {

}
