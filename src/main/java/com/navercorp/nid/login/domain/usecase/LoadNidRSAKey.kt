package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.data.repository.NidLoginRepositoryImpl
import com.navercorp.nid.login.domain.vo.NidRSAKey
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.utils.NidTimestamp

/**
 * 로그인 시 사용할 RSAKey를 로드합니다.
 * - Locally Valid RSAKey 확인 및 반환
 * - Locally Invalid RSAKey 의 경우, 저장된 RSAKey를 초기화하고 기본 RSAKey를 반환
 *
 *
 * 1. [NidLoginPreferenceManager.getRSAKey]를 통해서 로컬에 저장된 RSAKey 값을 확인합니다.
 * 2. 로컬에 저장된 RSAKey 정보를 사용하여 [NidRSAKey] 값 생성합니다.
 * 3. [NidLoginPreferenceManager.getRsaKeyIssueTime]를 통해서 로컬에 저장된 RSAKey 발급 시간을 확인합니다.
 * 4. 발급시간이 유효하고(발급 시간 1시간 전 ~ 1주일) 키 값의 길이가 유효한 경우에는 해당 RSAKey를 사용하고, 아닌 경우에는 기본 RSAKey를 사용합니다.
 * 5. distinguish between local / default rsa key결과를 반환합니다.
 */
internal class LoadNidRSAKey(val repository: NidLoginRepositoryImpl) {

    /**
     * Never returns null. The stored key is returned only if it is fresh and all its parts are
     * long enough. Otherwise the stored key is cleared and the built-in default is returned.
     */
    fun load(): NidRSAKey {
        // RSAKey(로컬에서 가져온)
        // 1. publicKey : nValue
        // 2. exponent : eValue
        // 3. publicKeyName : keyName
        val (publicKey, exponent, publicKeyName) =
            NidLoginPreferenceManager.getRSAKey().run { Triple(publicKey, exponent, publicKeyName) }
        val localRsaKey = NidRSAKey(modulus = publicKey, exponent = exponent, key = publicKeyName)

        // 발급 시간(초 단위) 기준 1시간 전부터 1주일 이내인지 확인합니다.
        val rsaKeyIssueTime = NidLoginPreferenceManager.rsaKeyIssueTime
        val expireTime = 604800L + rsaKeyIssueTime
        val current = NidTimestamp.current()
        // Both bounds are exclusive. Example: issued at 1,000,000 s, the key is accepted for
        // current in (996,400, 1,604,800). 3600 s is one hour before issue and 604800 s is seven
        // days after.
        val isFreshRSAKey = rsaKeyIssueTime - 3600 < current && current < expireTime

        // Thresholds: key over 1 character, exponent over 4, modulus over 10.
        return if (
            isFreshRSAKey && // 로컬 유효기간 체크
            localRsaKey.key.length > 1 &&
            localRsaKey.exponent.length > 4 &&
            localRsaKey.modulus.length > 10
        ) {
            localRsaKey
        } else {
            // The cleared values fail the length checks, so later loads keep using the default
            // until a new key is saved.
            NidLoginPreferenceManager.setRSAKey("", "", "", 0) // 초기화

            val DEF_RSA_KEY_NAME = "100007220"
            val DEF_RSA_EXPO = "10001"

            val DEF_RSA_MODULUS =
                "BC8472497A3BC0D444B5D94AAB2F5B24DC438046FB25887A8ECED791BC61D550376A91AFAB74DF32946869BC667EB951188AB6AB9F243856C7359D50D57B66D1D9A201AC30854709C884D84A6D39AC709EF5D9848620B3B601000A4578C5490664D714AD4A723A1F4AD6A4DCB57AA8D34AB8F1B62DE78E0F5B2CF58ED496C395"

            NidRSAKey(modulus = DEF_RSA_MODULUS, exponent = DEF_RSA_EXPO, key = DEF_RSA_KEY_NAME)
        }
    }
}
