/*
 * Holds the optional login-info source and picks the log project by build type: release builds log
 * to REAL, others to DEV.
 */
package com.navercorp.nid.nelo.data.local

import com.navercorp.nid.BuildConfig
import com.navercorp.nid.nelo.NeloProject
import com.navercorp.nid.nelo.base.LoginInfoService

class NeloLocalDataSource(
    val loginInfoService: LoginInfoService?
) {
    fun getProject(): NeloProject {
        return if (BuildConfig.BUILD_TYPE == "release")
            NeloProject.NID_SDK_ANDROID_REAL
        else
            NeloProject.NID_SDK_ANDROID_DEV
    }
}
