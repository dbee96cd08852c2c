/*
 * Turns the server's login reply into the domain login result. On success it reads the login info,
 * turns the user info's "yes" flags into booleans, works out the effective id and the full id from
 * the reply's id and the id the user typed, and copies the OAuth token pair and RSA key. A failure
 * reply becomes a result with all four parts null, and an exception reply is thrown again to the
 * caller.
 */
package com.navercorp.nid.login.data.repository.mapper

import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.base.network.response.NidApiResult
import com.navercorp.nid.login.data.remote.dto.LoginResult
import com.navercorp.nid.login.domain.vo.NidLoginResult
import com.navercorp.nid.login.domain.vo.NidOAuth
import com.navercorp.nid.login.domain.vo.NidRSAKey
import com.navercorp.nid.login.domain.vo.NidUserInfo

/**
 * 로그인 관련 DTO를 VO로 매핑하는 변역기입니다. (mapLoginResult)
 */
internal object NidLoginMapper {

    /**
     * userInputId is the id as the user typed it. It is used wherever the reply's id is null,
     * blank or too short to trust.
     */
    fun mapLoginResult(userInputId: String, apiResult: NidApiResult<LoginResult>): NidLoginResult {
        return when (apiResult) {
            is NidApiResult.Success -> {
                val loginResultDto = apiResult.data
                val loginInfo = loginResultDto.loginInfo.toNidLoginInfo()

                val nidUserInfoDto = loginResultDto.userInfo
                // Only the exact string "yes" counts as true. A null value, "YES" or "y" all give
                // false.
                val isJunior = nidUserInfoDto.junior == "yes"
                val isNbp = nidUserInfoDto.nbpTerms == "yes"
                val isAdult = nidUserInfoDto.adult == "yes"
                val isRealName = nidUserInfoDto.realName == "yes"

                val id = nidUserInfoDto.id
                val idNo = nidUserInfoDto.idNo
                val idType = nidUserInfoDto.idType
                val privateSign = nidUserInfoDto.privateSign
                val birthday = nidUserInfoDto.birthday
                val confidentialId = nidUserInfoDto.confidentialId
                val isGroup = nidUserInfoDto.isGroup

                // 아이디 처리 방식
                val userId: String =
                    if (id.isNullOrBlank()) NaverAccount.getRidOfNaverEmail(userInputId) else id

                // An example: a blank reply id with the input "someone" gives a userId that is the
                // input after NaverAccount.getRidOfNaverEmail. A group id is then cut down with
                // getEffectiveIdFromFullId.
                val userEffectiveId = if (NaverAccount.isGroupId(userId)) {
                    // id가 그룹아이디이면 유효아이디로 분리
                    NaverAccount.getEffectiveIdFromFullId(userId)
                } else {
                    // id is effectiveId
                    userId
                }

                // fullId 추출 방식
                val fullId =
                    if (id == null) {
                        userInputId
                    } else {
                        // The typed id wins when it is a group id, or when the reply id has two or
                        // fewer characters. With id "ab" and input "someone", fullId is "someone".
                        val tempFullId =
                            if (NaverAccount.isGroupId(userInputId) ||
                                id.length <= 2
                            ) {
                                userInputId
                            } else {
                                id
                            }

                        // This keeps fullId from being empty when the user typed nothing. With
                        // input "" and id "ab", tempFullId is "" and fullId becomes "ab".
                        if (tempFullId.isEmpty()) id else tempFullId
                    }

                // map user info data
                val nidUserInfo = nidUserInfoDto.run {
                    NidUserInfo(
                        id,
                        idNo,
                        idType,
                        isJunior,
                        privateSign,
                        birthday,
                        isAdult,
                        confidentialId,
                        isRealName,
                        isGroup,
                        /* uses effective id */
                        effectiveId = userEffectiveId,
                        naverFullId = fullId
                    )
                }

                // map oauth data
                val nidOAuth =
                    loginResultDto.oAuth?.run { NidOAuth(token, tokenSecret) }

                // map rsa data
                val nidRSAKey =
                    loginResultDto.rsaKey?.run {
                        // When a field is missing, it takes the same built-in modulus, exponent
                        // and key name that LoadNidRSAKey falls back to. A key present in the
                        // reply is never left partly null.
                        NidRSAKey(
                            nvalue
                                ?: "BC8472497A3BC0D444B5D94AAB2F5B24DC438046FB25887A8ECED791BC61D550376A91AFAB74DF32946869BC667EB951188AB6AB9F243856C7359D50D57B66D1D9A201AC30854709C884D84A6D39AC709EF5D9848620B3B601000A4578C5490664D714AD4A723A1F4AD6A4DCB57AA8D34AB8F1B62DE78E0F5B2CF58ED496C395",
                            evalue ?: "10001",
                            keyName
                                ?: "100007220"
                        )
                    }

                // oAuth or rsaKey absent from the reply gives a null nidOAuth or nidRSAKey. Login
                // info and user info are always set on success.
                NidLoginResult(loginInfo, nidUserInfo, nidOAuth, nidRSAKey)
            }

            is NidApiResult.Failure -> NidLoginResult(null, null, null, null)
            is NidApiResult.Exception -> throw apiResult.e
        }
    }
}
