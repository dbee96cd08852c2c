/*
 * Immutable value holding one account's login profile, with nullable strings, non-null flags, and
 * defaults for the last two fields.
 */
package com.navercorp.nid.login.domain.vo

data class NidUserInfo(
	val id: String?,
	val idNo: String?,
	val idType: String?,
	val isJunior: Boolean,
	val privateSign: String?,
	val birthday: String?,
	val isAdult: Boolean,
	val confidentialId: String?,
	val isRealName: Boolean,
	val isGroup: String?,
	val effectiveId: String?,
	val naverFullId: String?,
	val isNbpTerms: Boolean = false,
	val me2DayId: String? = null
)
