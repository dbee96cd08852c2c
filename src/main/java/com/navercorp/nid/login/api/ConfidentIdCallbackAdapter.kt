/*
 * Adapts the network-layer confident-ID callback to the public CheckConfidentIdCallback. On
 * success it saves a map of IDs that have a confident ID through NidAccountManager, then hands the
 * caller the DTO as JSON.
 */
package com.navercorp.nid.login.api

import com.google.gson.Gson
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.callback.NidCheckConfidentIdCallback
import com.navercorp.nid.login.network.model.CheckConfidentIdDto

internal class ConfidentIdCallbackAdapter(private val callback: CheckConfidentIdCallback)
    : NidCheckConfidentIdCallback() {

    override fun onSuccess(dto: CheckConfidentIdDto) {
        NidLog.d("NidCheckConfidentIdCallback", "called onResult()")
        NidLog.d("NidCheckConfidentIdCallback", "onResult() | result : $dto")

        // Starts from the inherited requestParams; only when retMsg equals "success" ignoring case
        // is each ID in retData set to "y", e.g. retData ["a","b"] adds a→y and b→y.
        val confidentIdMap: MutableMap<String, String> = requestParams
        if (dto.retMsg.equals("success", true)) {
            dto.retData?.forEach { accountId ->
                confidentIdMap[accountId] = "y"
            }
        }

        NidAccountManager.setHasConfidentId(NidAppContext.getCtx(), confidentIdMap)
        val data = ResponseData()
        data.mContent = Gson().toJson(dto)
        callback.onResult(data)
    }

    override fun onError(e: Throwable) {
        NidLog.d("NidApiCallback", "called onExceptionOccurred()")
        NidLog.d("NidApiCallback", "onExceptionOccurred() | e : ${e.message}")

        // Throwables that are not Exceptions, such as Error subclasses, are only logged.
        if (e is Exception) {
            callback.onExceptionOccured(e)
        }
    }

    override fun onFinished() {
        NidLog.d("NidApiCallback", "called onRequestStart()")
        callback.onRequestStart()
    }
}
