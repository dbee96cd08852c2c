package com.navercorp.nid.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.notification.network.RefreshPushTokenTask
import com.navercorp.nid.preference.LoginPreferenceManager
import com.navercorp.nid.preference.NidLoginPreferenceManager
import java.util.Locale

/**
 * NID 푸시 알림 관련 처리
 * - 푸시 페이로드 확인, Notification ID 관리, FcmDeviceToken 갱신
 *
 */
@Keep
object NidNotification {

    /**
     * NOTI(Noti) 전용 Push Service Code
     * [고정]
     */
    const val PUSH_SERVICE_CODE = "nid"
    const val SIGN_PUSH_SERVICE_CODE = "auth"

    const val TAG: String = "NidNotification"

    /**
     * Noti Push Bundle Key
     * [고정]
     * Noti 수신한 페이로드 안에 있는 각각의 Key와 동일하게 매칭
     */
    const val PUSH_KEY_ID = "id"
    const val PUSH_KEY_MSG = "msg"

    const val PUSH_KEY_PID = "pid"
    const val PUSH_KEY_P_DATA = "p"
    const val PUSH_KEY_DEVICE_ID = "deviceId"
    const val PUSH_KEY_SESSION_KEY = "sessionKey"


    /**
     * Notification[ID]
     */
    var nid_push_id: Int = 0

    /**
     * Noti ID 생성 및 저장
     */
    private fun saveNotificationId(serviceId: String, pid: String) {
        NidLog.d(TAG, "called saveNotificationId()")

        // Equal inputs always give the same ID. For example, serviceId "nid" and pid "12" hash
        // "me_nid12". Different inputs can still collide.
        nid_push_id = String.format(Locale.ROOT, "me_%s%s", serviceId, pid).hashCode()
        NidLog.d(TAG, String.format(Locale.ROOT, "saveNotificationId | nid_push_id : %s", nid_push_id))
    }

    /**
     * serviceId 가 nid 또는 auth 이고 sessionKey 가 존재하면 true 를 반환
     */
    fun checkNidServiceCode(serviceId: String, sessionKey: String?) : Boolean {
        NidLog.d(TAG, String.format(Locale.ROOT, "called checkNidServiceCode() | serviceId : %s", serviceId))
        NidLog.d(TAG, String.format(Locale.ROOT, "called checkNidServiceCode() | sessionKey : %s",  sessionKey))


        /// [Step1] Input Parameter Validation <br/>
        if (PUSH_SERVICE_CODE != serviceId
            && SIGN_PUSH_SERVICE_CODE != serviceId) {
            return false
        }
        /* [Step2] sessionKey 확인 */
        if (sessionKey.isNullOrEmpty()) {
            return false
        }
        NidLog.d(TAG, "checkNidServiceCode() | return true")
        return true
    }

    /**
     * [Notification] Notification ID를 이용하여 푸시 메시지 취소
     */
    fun removeNotification(context: Context) {
        NidLog.d(TAG, "called removeNotification()")

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(nid_push_id)
        // nid_push_id holds one value, so only the most recently saved notification is cancelled.
        nid_push_id = 0
    }

    /**
     * FcmDeviceToken을 갱신하고자 할 때 사용
     */
    fun updateDeviceTokenToNidApis(context: Context, fcmDeviceToken: String?) {
        // A null or empty token is ignored, so the stored token is never cleared here.
        if (fcmDeviceToken.isNullOrEmpty()) {
            return
        }

        LoginPreferenceManager(context)
        // The old token must be read before it is overwritten below; otherwise the comparison
        // would always see two equal values.
        val prefFcmDeviceToken = NidLoginPreferenceManager.naverAppFcmDeviceToken
        NidLog.d(TAG,
            String.format(Locale.ROOT, "updateDeviceTokenToNidApis() | save fcmDeviceToken : %s", prefFcmDeviceToken)
        )
        NidLog.d(TAG,
            String.format(Locale.ROOT, "updateDeviceTokenToNidApis() | new  fcmDeviceToken : %s", fcmDeviceToken)
        )
        NidLoginPreferenceManager.naverAppFcmDeviceToken = fcmDeviceToken

        // 이전에 저장된 deviceToken 과 비교해서 다른경우 혹은 서버로 전송되지 않은 경우에
        if (TextUtils.isEmpty(prefFcmDeviceToken) || prefFcmDeviceToken != fcmDeviceToken) {
            val refreshPushTokenTask = RefreshPushTokenTask(context, fcmDeviceToken)
            refreshPushTokenTask.execute()
        }
    }

    fun isEnableNaverSignChannel(context: Context): Boolean {
        val notificationCompat = NotificationManagerCompat.from(context)
        // The app-wide switch is checked first, because disabling it blocks every channel whatever
        // its importance.
        if (!notificationCompat.areNotificationsEnabled()) {
            return false
        }

        /* if Channel is null, then return false */
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID_NAVER_SIGN)

        NidLog.d(TAG, String.format(Locale.ROOT, "NaverSign Notification Importance : %s", notificationChannel?.importance))
        // A channel set to IMPORTANCE_NONE is blocked, so it counts the same as a missing channel.
        if (notificationChannel == null || notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
            NidLog.d(TAG, "NaverSign Channel is null or Notifcation Importance is none.")
            return false
        }
        return true
    }


    const val PUSH_KEY_TWO_STEP_ACTION = "2nd_action"
    const val PUSH_KEY_CERTIFICATE_TYPE = "certificateType"
    const val PUSH_KEY_AUTH_TYPE = "authType"
    const val PUSH_KEY_FAILURE_MESSAGE = "failureMessage"
    const val PUSH_KEY_SESSION_TOKEN = "sessionToken"
    const val PUSH_KEY_ID_NO = "idNo"
    /**
     * Both two-step message values below start with this prefix.
     */
    const val TWO_STEP_MESSAGE_PREFIX = "member_2ndauth"
    const val TWO_STEP_MESSAGE_REGISTRATION = "member_2ndauth_reg"
    const val TWO_STEP_MESSAGE_AUTHENTICATION = "member_2ndauth_auth"
    const val CHANNEL_ID_TWO_STEP ="b_login_2nd_auth_notification"
    const val CHANNEL_ID_NAVER_SIGN = "b_naver_sign_notification"

    /**
     * 네이버앱에서 처리해야하는 푸시인지 아닌지 확인합니다.<br/>
     * 다음 로직을 따릅니다<br/>
     * 1. 'authType' 키에 해당하는 값이 존재하는가?<br/>
     * 2. 'msg' 키에 해당하는 값이 존재하는가?<br/>
     * 3. 'p' 키에 해당하는 값이 존재하며 쉼표로 나눈 세 번째 항목이 있는가?<br/>
     * 4. 세 번째 항목(서비스 코드)이 'nid' 로 시작하거나 'auth' 로 끝나는가?<br/>
     *
     * @param pushPayload Bundle 형태의 데이터를 받습니다.
     * @return 네이버 앱에서 처리해야하는 푸시 데이터라면 True, 그렇지 않다면 False 입니다.
     */
    fun isNidBundle(pushPayload: Bundle): Boolean {
        NidLog.d(TAG, String.format(Locale.ROOT, "called isNidBundle() | pushPayload : %s", pushPayload))

        /* 1. 'authType' 필수값 존재 여부 */
        val authType = pushPayload.getString(PUSH_KEY_AUTH_TYPE)
        if (authType.isNullOrEmpty()) {
            return false
        }

        /* 2. 'msg' 필수값 존재 여부 */
        val msg = pushPayload.getString(PUSH_KEY_MSG)
        if (msg.isNullOrEmpty()) {
            return false
        }

        /* 2. 'p' 필수값 존재 여부 */
        val pData = pushPayload.getString(PUSH_KEY_P_DATA)
        if (pData.isNullOrEmpty()) {
            return false
        }

        /* 3. 'p' 규칙 존재 여부 */
        val pDataRegexArr = pData.split(",".toRegex()).toTypedArray()
        if (pDataRegexArr.size < 3) {
            return false
        }
        val serviceCode = pDataRegexArr[2]

        /* 4. 'p' 필수값 및 규칙 존재 여부 */
        if (!serviceCode.startsWith(PUSH_SERVICE_CODE) && !serviceCode.endsWith(SIGN_PUSH_SERVICE_CODE)) {
            return false
        }

        /// [Step5] Notification ID 저장
        val pid = pushPayload.getString(PUSH_KEY_PID)
        // serviceCode already passed the check above, so it is never empty here.
        val notificationServiceId = if (serviceCode.isNullOrEmpty()) ""else serviceCode
        // A missing pid is hashed as empty, so all such pushes with one service code share one ID.
        val notificationMsgId = 	if (pid.isNullOrEmpty()) "" else pid
        // A true result also overwrites nid_push_id, replacing any earlier ID.
        saveNotificationId(notificationServiceId, notificationMsgId)

        NidLog.d(TAG, String.format(Locale.ROOT, "isNidBundle | return true"))
        return true
    }
}
