/*
 * Holds network interface names grouped as Wi-Fi or cellular, and "eth" appears in both lists.
 */
package com.naver.nelo.sdk.android.utils

object NetworkUtil {
    val wifiInterfaceNames = arrayOf("wlan", "eth", "tiwlan", "athwlan", "ra")
    val cellularInterfaceNames = arrayOf(
        "rmnet", "ppp", "pdp", "pnp", "rmnet_sdio", "uwbr", "wimax", "vsnet", "usb", "ccmni", "eth"
    )
}
