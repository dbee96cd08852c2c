/*
 * Sends a log message to the remote log API as a JSON body that joins device and app state with
 * project details. sendLog builds a new device-info object on each call, adds the level, project
 * and timestamped message, turns it into a request body and posts it through the remote source.
 * The local source supplies both the optional login info and the project choice.
 */
package com.navercorp.nid.nelo.data.repository

import com.navercorp.nid.NidAppContext
import com.navercorp.nid.core.ext.refine
import com.navercorp.nid.core.ext.toRequestBody
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.nelo.data.local.NeloLocalDataSource
import com.navercorp.nid.nelo.data.remote.NeloRemoteDataSource
import com.navercorp.nid.nelo.domain.repository.NeloLogRepository
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.NidNetworkUtil
import com.navercorp.nid.utils.NidSystemInfo
import com.navercorp.nid.utils.NidTimestamp
import org.json.JSONObject

internal class NeloLogRepositoryImpl(
    private val localDataSource: NeloLocalDataSource,
    private val remoteDataSource: NeloRemoteDataSource
) : NeloLogRepository {

    fun buildDeviceInfo(): JSONObject {
        return JSONObject().also {
            it.put("Platform", "Android ${AppUtil.getRelease()}")
            it.put("DeviceModel", AppUtil.getModel().refine())
            it.put("NetworkType", NidNetworkUtil.state())
            it.put("DeviceLocked", NidSystemInfo.isDeviceLocked())
            it.put("BiometricEnrolled", NidSystemInfo.isBiometricEnrolled())
            it.put("PowerSaveMode", NidSystemInfo.isPowerSaveMode())
            it.put("DozeMode", NidSystemInfo.isDozeMode())
            // With no login-info service or a null idNo, the literal text "null" is stored rather
            // than leaving the key out.
            it.put("idNo", localDataSource.loginInfoService?.idNo() ?: "null")
            it.put("ServiceCode", NaverLoginSdk.serviceCode)
            it.put("ApplicationId", AppUtil.getPackageName(NidAppContext.getCtx()))
            it.put("ApplicationVersion", AppUtil.getApplicationVersion())
        }
    }


    override suspend fun sendLog(msg: String) {
        val body = "timestamp: ${NidTimestamp.current()}, msg: $msg"
        remoteDataSource.neloApi.postLog(
            buildDeviceInfo().also {
                it.put("logLevel", "INFO")
                // getProject is called twice, but both calls read the same build type, so name and
                // version come from one project.
                it.put("projectName", localDataSource.getProject().id)
                it.put("projectVersion", localDataSource.getProject().toModuleVersion())
                it.put("body", body)
            }.toRequestBody()
        )
    }
}
