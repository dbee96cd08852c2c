package com.naver.shopping.biztalk.service

import android.util.Log
import com.navercorp.nid.login.callback.LogoutEventCallback

// 로그아웃 결과를 로깅하기 위한 이벤트 리스너
class LogoutEventLogger : LogoutEventCallback {
    /**
     * Only logs; it takes no part in the logout itself.
     */
    override fun onLogoutStart() {
        // 로그아웃 시작 로그 기록
        Log.d("Login", "logout start")
    }

    override fun onLogoutResult(result: Boolean) {
        // 로그아웃 결과를 로그로 기록
        Log.d("Login", "logout result: $result")
    }
}
