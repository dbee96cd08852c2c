/*
 * Answers LoginInfoService queries from NidLoginManager, reporting its effective ID as the id.
 */
package com.navercorp.nid.login.ext

import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.nelo.base.LoginInfoService

class NaverLoginSdkLoginInfoService : LoginInfoService {
    override fun id(): String? = NidLoginManager.effectiveId

    override fun idNo(): String? = NidLoginManager.idNo
}
