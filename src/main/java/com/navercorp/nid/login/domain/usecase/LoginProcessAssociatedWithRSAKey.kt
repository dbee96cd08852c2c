/*
 * Stores an RSA key from a login reply into preferences with the current time as its issue time.
 * LoadNidRSAKey later reads that key back if it is still fresh.
 */
package com.navercorp.nid.login.domain.usecase

import android.content.Context
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.legacy.crypto.RSAKeyManager
import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidRSAKey
import com.navercorp.nid.preference.NidLoginPreferenceManager

/**
 * 로그인 성공/실패에 대한 RSAkeys 를 처리합니다.
 */
internal class LoginProcessAssociatedWithRSAKey(impl: NidLoginRepositoryImpl) {

        fun save(nidRSAKey: NidRSAKey?) {
            // With no key, or any field null, nothing is stored and the stored key is left
            // unchanged.
            if (nidRSAKey == null) return

            //Tiger 서버에서 내려받은 RSAKey 유효성검사 ,RSA 키가 있을경우 저장 수행
            val modulus = nidRSAKey.modulus ?: return
            val exponent = nidRSAKey.exponent ?: return
            val key = nidRSAKey.key ?: return

            // Each part needs more than four characters. An exponent of "10001" passes; "101" does
            // not, and the key is dropped silently.
            if (key.length > 4 && exponent.length > 4 && modulus.length > 4) {
                val ctx: Context = NidAppContext.getCtx()
                RSAKeyManager(ctx)

                // Stored in seconds since the epoch. LoadNidRSAKey adds its one-week window,
                // 604800 seconds, to this value.
                val issueTimeInSec: Long =
                    System.currentTimeMillis() / 1000L

                // setRSAKey takes key name, exponent and modulus in that order, the reverse of
                // NidRSAKey's field order.
                NidLoginPreferenceManager.setRSAKey(
                    key,
                    exponent, modulus,
                    issueTimeInSec
                )
            }
        }

}
