/*
 * Builds and holds one shared concurrent map of device and app attributes. initialize must run
 * first: it sets context from AppLogger, creates or reads a persistent install ID through
 * StorageAdapter's content URIs, and fills the map with session, platform, carrier, locale and
 * process entries. updateNetworkHost and updateNetworkType later overwrite the "host" and
 * "NetworkType" entries from ConnectivityManager, and both need context to be set already.
 * getProjectVersion reads a stored version for a token from the same storage.
 */
package com.naver.nelo.sdk.android.log

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.utils.AndroidUtil
import com.naver.nelo.sdk.android.utils.NetworkUtil
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import com.naver.nelo.sdk.android.utils.RuntimeUtils.logger
import com.naver.nelo.sdk.android.utils.StringUtils
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
internal object BasicInfoManager {
    /**
     * Assigned only in initialize; the network update methods throw
     * UninitializedPropertyAccessException if they are called before it.
     */
    lateinit var context: Context
    /**
     * A concurrent map, so the network update methods can replace entries while other threads read
     * it.
     */
    val basicInfo: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    /**
     * True only when initialize found no device ID file and generated a new install ID in this
     * process.
     */
    var isNewInstall = false

    /**
     * Queries every row of the install-ID URI with no selection and keeps column 0 of the last
     * row. It returns an empty string when there are no rows or the query throws.
     */
    private fun getInstallId(): String {
        var resultData = ""
        var installIdCursor: Cursor? = null

        try {
            installIdCursor = StorageAdapter.db.query(
                StorageAdapter.uriInstallId,
                null,
                null,
                null,
                null
            )

            if (installIdCursor != null && installIdCursor.count > 0) {
                while (installIdCursor.moveToNext()) {
                    val columnIndex = 0
                    resultData = installIdCursor.getString(columnIndex)
                }
            }
        } catch (e: Exception) {
            logger.logWarn("getInstallId error", e)
        } finally {
            // Closes the cursor on every path, including after an exception.
            installIdCursor?.close()
        }
        return resultData
    }

    /**
     * Inserts the ID as a new row; a failure is only logged, so initialize still uses the
     * generated value for this session.
     */
    private fun commitInstallId(installIdValue: String) {
        try {
            val values = ContentValues().apply {
                put(StorageAdapter.COLUMN_INSTALL_ID, installIdValue)
            }
            StorageAdapter.db.insert(StorageAdapter.uriInstallId, values)
        } catch (e: Exception) {
            logger.logWarn("commitInstallId error", e)
        }
    }

    /**
     * token is passed as the selection argument. The last matching row wins, and
     * "NoSavedVersion" is returned when nothing is stored or the query fails.
     */
    internal fun getProjectVersion(token: String): String {
        var version = "NoSavedVersion"
        var projectVersionCursor: Cursor? = null
        try {
            projectVersionCursor = StorageAdapter.db.query(
                StorageAdapter.uriProjectVersion,
                null,
                token,
                null,
                null
            )
            if (projectVersionCursor != null && projectVersionCursor.count > 0) {
                while (projectVersionCursor.moveToNext()) {
                    val columnIndex = 0
                    version = projectVersionCursor.getString(columnIndex)
                }
            }
        } catch (e: Exception) {
            logger.logWarn("getProjectVersion error", e)
        } finally {
            projectVersionCursor?.close()
        }

        return version
    }

    /**
     * InstallID Generate
     */
    fun initialize() {
        // There are three separate try blocks. A failure in the first returns before processName
        // is added; a failure only in the last leaves all earlier entries in place.
        try {
            context = AppLogger.getContext()
            var installIdValue = ""

            // Whether the device ID file exists picks the branch. If it is absent, a new random
            // UUID is stored; if it is present, the stored ID is read back, which gives an empty
            // string if the read fails.
            if (!RuntimeUtils.getDeviceIdFile(context).exists()) {
                /**
                 * 1. 최초 SDK 로딩시 동작 지점
                 * ContentProvider 에서  Nelo SDK  접근하여 InstallID 생성.
                 */
                isNewInstall = true

                val uuid = UUID.randomUUID()
                val installID = uuid.toString()
                // UUID.toString() yields a 36-character string, for example
                // "123e4567-e89b-12d3-a456-426614174000".
                val installIDLog = StringUtils.defaultIfEmpty(installID, "")

                if (!TextUtils.isEmpty(installIDLog)) {
                    commitInstallId(installIDLog)
                }
                // The generated ID is used for this session whether or not the insert succeeded.
                installIdValue = installIDLog
            } else {
                /**
                 * 2. 이후 부터 SDK 로딩 및 그 이후의 오류 로그 전송 시 동작 지점
                 */
                installIdValue = getInstallId()
            }

            basicInfo.also {

                // A new SessionID is made on every initialize call, while NeloInstallID comes from
                // storage across runs.
                val sessionID = UUID.randomUUID()
                it.put("SessionID", StringUtils.defaultIfEmpty(sessionID.toString(), "-"))
                it.put("NeloInstallID", installIdValue)
                it.put("Platform", "Android " + Build.VERSION.RELEASE)
                it.put("DeviceModel", Build.MODEL)
                it.put("NeloSDK", "1.2.0")
                it.put("Rooted", if (AndroidUtil.isRooted()) "Rooted" else "Not Rooted")

                // Carrier is "Unknown" when there is no TelephonyManager; otherwise the operator
                // name goes through defaultIfEmpty with "Unknown" as the default.
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                it.put(
                    "Carrier",
                    if (telephonyManager == null) "Unknown" else StringUtils.defaultIfEmpty(
                        telephonyManager.networkOperatorName,
                        "Unknown"
                    )
                )

                // CountryCode prefers the network country ISO, then the default locale's country,
                // then "Unknown". With no TelephonyManager it is "Unknown" without looking at the
                // locale.
                val telephonyManager1 =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                it.put(
                    "CountryCode",
                    if (telephonyManager1 == null) "Unknown" else StringUtils.defaultIfEmpty(
                        telephonyManager1.networkCountryIso,
                        StringUtils.defaultIfEmpty(
                            Locale.getDefault().country,
                            "Unknown"
                        )
                    )
                )

                // Only the language code is stored, for example "en", not the country part of the
                // locale.
                val locale: Locale = Locale.getDefault()
                it.put(
                    "Locale",
                    StringUtils.defaultIfEmpty(
                        locale.language,
                        "Unknown"
                    )
                )
                it.put(
                    "logSource",
                    "nelo2-android"
                )

                it.put(
                    "logType",
                    "nelo2-log"
                )

            }
        } catch (e: Exception) {
            logger.logError("BasicInfoManager, init error", e)
            return
        }

        // Stays "unknown" unless the lookup below succeeds. An empty process name becomes "unknown
        // process", so the two texts tell a failed lookup apart from an empty name.
        var processName: String = "unknown"

        try {
            processName = try {
                val appProcessName: String = context.applicationInfo.processName
                if (appProcessName.length > 0) appProcessName else "unknown process"
            } catch (e: Exception) {
                logger.logDebug("AppInfoUtils, getProcessName error", e)
                "unknown"
            }
        } catch (e: Exception) {
            logger.logError("BasicInfoManager, init error", e)
            return
        }

        try {
            basicInfo.also {
                it.put("processName", processName)
            }
        } catch (e: Exception) {
            logger.logError("BasicInfoManager, init error", e)
        }
    }

    /**
     * Sets the "host" entry to "localhost" when there is no ConnectivityManager, otherwise to the
     * result of findHostAddress. Each call overwrites the previous value.
     */
    fun updateNetworkHost() {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager

        var host: String
        if (connectivityManager == null) {
            logger.logWarn("NetworkUtil, getCurrentNetworkIPAddress  connectivityManager is null: localhost")
            host = "localhost"
        } else {
            host = findHostAddress(connectivityManager)
        }
        basicInfo["host"] = host
        logger.logDebug("updateNetworkHost, Thread = ${Thread.currentThread()}")
    }

    /**
     * Maps the active network's legacy type constant to a label. The five mobile variants all
     * become "Cellular". No ConnectivityManager, no active network, or any unlisted type such as
     * TYPE_VPN all become "No Connection".
     */
    fun updateNetworkType() {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager
        val networkTypeName: String
        if (connectivityManager == null) {
            logger.logWarn("NetworkUtil, getCurrentNetwork  connectivityManager is null : No Connection")
            networkTypeName = "No Connection"
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo == null) {
                logger.logWarn("NetworkUtil, getCurrentNetwork  networlList is null : No Connection")
                networkTypeName = "No Connection"
            } else {
                networkTypeName = when (val networkType = activeNetworkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE,
                    ConnectivityManager.TYPE_MOBILE_DUN,
                    ConnectivityManager.TYPE_MOBILE_HIPRI,
                    ConnectivityManager.TYPE_MOBILE_MMS,
                    ConnectivityManager.TYPE_MOBILE_SUPL -> "Cellular"
                    ConnectivityManager.TYPE_WIFI -> "Wi-Fi"
                    ConnectivityManager.TYPE_WIMAX -> "WIMAX"
                    ConnectivityManager.TYPE_ETHERNET -> "Ethernet"
                    ConnectivityManager.TYPE_BLUETOOTH -> "Bluetooth"
                    else -> {
                        "No Connection"
                    }
                }
            }
        }
        basicInfo["NetworkType"] = networkTypeName
        logger.logDebug("updateNetworkType, Thread = ${Thread.currentThread()}, NETWORK_TYPE = ${basicInfo["NetworkType"]}")
    }

    private fun findHostAddress(connectivityManager: ConnectivityManager): String {
        try {
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val networkInterface = en.nextElement()
                val enumIp: Enumeration<InetAddress> =
                    networkInterface.inetAddresses
                while (enumIp.hasMoreElements()) {
                    val inetAddress = enumIp.nextElement()
                    // IPv6 addresses are skipped, so the loop only ever returns IPv4 text.
                    if (inetAddress is Inet6Address) {
                        continue
                    }
                    if (!inetAddress.isLoopbackAddress) {
                        // With no active network, or a type name containing neither word, no
                        // address matches and the search ends at the host-name fallback.
                        if (activeNetwork?.typeName?.contains("WIFI") == true) {
                            for (prefix in NetworkUtil.wifiInterfaceNames) {
                                if (networkInterface.displayName.startsWith(prefix)) {
                                    return inetAddress.hostAddress
                                        ?: "localhost"
                                }
                            }
                        } else if (activeNetwork?.typeName?.contains("MOBILE") == true) {
                            for (prefix in NetworkUtil.cellularInterfaceNames) {
                                if (networkInterface.displayName.startsWith(prefix)) {
                                    return inetAddress.hostAddress
                                        ?: "localhost"
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.logWarn("NetworkUtil, [getCurrentNetworkIPAddress] Exception", e)
        }

        // Reached when no interface matched or enumeration threw. A lookup failure or an empty
        // name yields "localhost".
        var hostName = try {
            InetAddress.getLocalHost().hostName ?: "localhost"
        } catch (e: Exception) {
            logger.logWarn(
                "NetworkUtil, [getCurrentNetworkIPAddress] error occur when get HostName",
                e
            )
            "localhost"
        }

        if (hostName.isEmpty()) {
            hostName = "localhost"
        }
        return hostName
    }

}
